/*
 * Fragment listing four network types. Tapping one opens brand_detail with the tapped position as
 * the "myData" string and "network" as "act", so brand_detail receives an index into this list,
 * not its label.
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

public class network_tab extends Fragment {
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Backs the list; its order fixes the index sent on click, from 0 for "2G" to 3 for "4G LTE".
     */
    ArrayList<String> lvarray = new ArrayList();
    ListView lv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.network_tab, container, false);
        lv = (ListView) view.findViewById(R.id.listView);

        // The fragment keeps lvarray when only its view is recreated, so it is refilled from empty.
        lvarray.clear();
        lvarray.add("2G");
        lvarray.add("3G");
        lvarray.add("4G");
        lvarray.add("4G LTE");

        // Each row inflates R.layout.lv_item and shows its string in that layout's item_tv
        // TextView.
        lv.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.lv_item,R.id.item_tv, lvarray));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // The position is sent as text; tapping "4G" sends "2".
                bundle.putString("myData", String.valueOf(position));
                bundle.putString("act", "network");
                Intent in = new Intent(getActivity(),brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);

            }
        });


        return view;
    }
}
