/*
 * Shows a fixed list of camera-resolution labels in a ListView. Tapping a row opens brand_detail
 * with two extras: the row's position as a string under "myData", and "act" set to "camera".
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

public class camera_tab extends Fragment {
    ListView lv;
    private ArrayAdapter<String> arrayAdapter;
    ArrayList<String>lvarray =new ArrayList<String>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_tab, container, false);
        lv = (ListView) view.findViewById(R.id.listView);
        // onCreateView can run again when the view is rebuilt while the field keeps its items, so
        // clearing first stops the labels from being added twice.
        lvarray.clear();
        lvarray.add("16 MP Camera");
        lvarray.add("13 MP Camera");
        lvarray.add("8 MP Camera");
        lvarray.add("5 MP Camera");
        lvarray.add("3 MP Camera");
        lvarray.add("2 MP Camera");
        lvarray.add("1 MP Camera");
        lvarray.add("VGA Camera");
        lvarray.add("Without Camera");
        // Each row uses the lv_item layout, and its label goes into the item_tv view.
        lv.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.lv_item, R.id.item_tv, lvarray));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Bundle bundle = new Bundle();
                // Only the index is sent, so the order of the adds above defines its meaning:
                // tapping "8 MP Camera" sends "2".
                bundle.putString("myData", String.valueOf(position));
                bundle.putString("act","camera");
                Intent in = new Intent(getActivity(), brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        return view;
    }
}
