/*
 * Shows a fixed list of phone price ranges, and tapping a row opens brand_detail. The row's
 * position is passed as a string under "myData", with "price" under "act". The receiving screen
 * must therefore read positions 0 to 9 in the order the rows are added here.
 */
package com.elvolix.pakistanmobileprices;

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

public class price_tab extends Fragment {
    ListView lv;
    ArrayList<String> lvarray = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.price_tab, container, false);
        lv = (ListView) view.findViewById(R.id.listView);

        // lvarray is a field, and onCreateView can run again when the fragment's view is rebuilt;
        // clearing first stops the rows from being added twice.
        lvarray.clear();
        lvarray.add("Price < 5,000");
        lvarray.add("5,001 - 10,000");
        lvarray.add("10,001 - 15,000");
        lvarray.add("15,001 - 20,000");
        lvarray.add("20,001 - 25,000");
        lvarray.add("25,001 - 30,000");
        lvarray.add("30,001 - 40,000");
        lvarray.add("40,001 - 50,000");
        lvarray.add("Price > 50,000");
        lvarray.add("All Prices");

        lv.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.lv_item, R.id.item_tv, lvarray));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                Bundle bundle = new Bundle();
                // For example, "Price > 50,000" is row 8 and is sent as "8", and "All Prices" is
                // sent as "9".
                bundle.putString("myData", String.valueOf(position));
                bundle.putString("act","price");
                Intent in = new Intent(getActivity(), brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });

        return view;
    }
}
