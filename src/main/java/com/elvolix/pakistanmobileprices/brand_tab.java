/*
 * Lists a fixed set of 24 brand names and opens brand_detail for the one tapped, with the name as
 * "myData" and act "brand". The list is filled again each time the view is created.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class brand_tab  extends Fragment {
    ArrayList<String> lvarray = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    Activity context;
    ListView lv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brand_tab, container, false);
        lv = (ListView)view.findViewById(R.id.listView);
        context = getActivity();
        // The field outlives the view, and onCreateView can run again on the same fragment, for
        // example when a pager recreates its page, so without this clear the names would appear
        // twice.
        lvarray.clear();
        lvarray.add("Samsung");
        lvarray.add("QMobile");
        lvarray.add("Huawei");
        lvarray.add("Apple");
        lvarray.add("HTC");
        lvarray.add("Nokia");
        lvarray.add("Sony");
        lvarray.add("LG");
        lvarray.add("Oppo");
        lvarray.add("Haier");
        lvarray.add("BlackBerry");
        lvarray.add("Voice");
        lvarray.add("Sony Ericsson");
        lvarray.add("Lenovo");
        lvarray.add("Microsoft");
        lvarray.add("Rivo");
        lvarray.add("HP");
        lvarray.add("GRight");
        lvarray.add("GFive");
        lvarray.add("ZTE");
        lvarray.add("Mobilink");
        lvarray.add("Alcatel");
        lvarray.add("Xiaomi");
        lvarray.add("Infinix");
        // The adapter reads lvarray directly, so a clicked position is also the index of that
        // brand in lvarray.
        lv.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.lv_item,R.id.item_tv ,lvarray));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The name reaches available_mobile as brand_name, where spaces become %20, so
                // "Sony Ericsson" becomes "Sony%20Ericsson".
                bundle.putString("myData", lvarray.get(position));
                // With act "brand", brand_detail shows all four tabs.
                bundle.putString("act","brand");
                Intent in = new Intent(getActivity(), brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        return view;    }

}
