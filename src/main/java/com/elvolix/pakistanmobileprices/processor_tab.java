/*
 * Shows a fixed list of processor core counts, and tapping a row opens brand_detail. The row
 * position is passed as a string under "myData", with "processor" under "act". The receiving
 * screen maps those positions back to core counts in the order the rows are added here.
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

public class processor_tab extends Fragment {
    ListView lv;
    ArrayList<String> lvarray = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.processor_tab, container, false);
        lv = (ListView) view.findViewById(R.id.listView);

        // lvarray outlives the view, so it is cleared before refilling whenever onCreateView runs
        // again.
        lvarray.clear();
        lvarray.add("Single Core");
        lvarray.add("Dual Core");
        lvarray.add("Quad Core");
        lvarray.add("Octa Core");

        lv.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.lv_item, R.id.item_tv, lvarray));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                Bundle bundle = new Bundle();
                // For example, "Quad Core" is row 2 and is sent as "2".
                bundle.putString("myData", String.valueOf(position));
                bundle.putString("act","processor");
                Intent in = new Intent(getActivity(), brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });

        return view;
    }
}
