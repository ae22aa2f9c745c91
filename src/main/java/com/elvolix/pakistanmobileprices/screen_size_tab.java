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

/**
 * Tab listing screen sizes. Tapping one opens brand_detail filtered by that size.
 */
public class screen_size_tab extends Fragment {
    ListView lv;
    /**
     * A field kept across onCreateView calls, which is why it is cleared before refilling; a
     * recreated view would otherwise list every size twice.
     */
    ArrayList<String> lvarray = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_size_tab, container, false);
        lv = (ListView) view.findViewById(R.id.listView);

        // The row position is the filter code, from "Less Then 3 Inch" as 0 to "7.0 - 8.9 inch"
        // as 4. Keep this order.
        lvarray.clear();
        lvarray.add("Less Then 3 Inch");
        lvarray.add("3.0 - 4.0 inch");
        lvarray.add("4.1 - 4.9 inch");
        lvarray.add("5.0 - 6.9 inch");
        lvarray.add("7.0 - 8.9 inch");

        lv.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.lv_item, R.id.item_tv, lvarray));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                Bundle bundle = new Bundle();
                // The position goes out as a string, tagged by act "screen_size".
                bundle.putString("myData", String.valueOf(position));
                // act names the filter that myData belongs to; both extras are plain strings.
                bundle.putString("act","screen_size");
                Intent in = new Intent(getActivity(), brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });

        return view;
    }
}
