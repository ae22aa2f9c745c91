/*
 * Shows a fixed list of RAM sizes, and tapping a row opens brand_detail. The row position is
 * passed as a string under "myData", with "ram" under "act". The receiving screen must read
 * positions 0 to 5 in the order the rows are added here.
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

public class ram_tab extends Fragment {
    ListView lv;
    ArrayList<String> lvarray = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ram_tab, container, false);
        lv = (ListView) view.findViewById(R.id.listView);

        // lvarray is a field kept between view rebuilds, so it is cleared before refilling;
        // otherwise the rows would appear twice.
        lvarray.clear();
        lvarray.add("256 MB RAM");
        lvarray.add("512 MB RAM");
        lvarray.add("1 GB RAM");
        lvarray.add("2 GB RAM");
        lvarray.add("3 GB RAM");
        lvarray.add("4 GB & above RAM");

        lv.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.lv_item, R.id.item_tv, lvarray));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                Bundle bundle = new Bundle();
                // For example, "1 GB RAM" is row 2 and is sent as "2", and "4 GB & above RAM" is
                // sent as "5".
                bundle.putString("myData", String.valueOf(position));
                bundle.putString("act","ram");
                Intent in = new Intent(getActivity(), brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });

        return view;
    }
}
