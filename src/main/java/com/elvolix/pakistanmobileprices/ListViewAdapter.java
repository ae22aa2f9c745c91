/*
 * Shows a searchable list of mobile names and opens the detail screen for a tapped row. The
 * constructor keeps the caller's list as the displayed list and copies its contents into arraylist
 * as the full set. filter rebuilds the displayed list from that copy and then refreshes the view.
 * Rows are recycled, and each row keeps its text view in a ViewHolder stored as the view's tag.
 */
package com.elvolix.pakistanmobileprices;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * This is the displayed list, and it is the same object the caller passed in, so filter also
     * changes the caller's list.
     */
    private List<mobile_object> mobile_object = null;
    /**
     * This holds the full set as it stood at construction and is the source for every filter;
     * later changes to the caller's list do not reach it.
     */
    private ArrayList<mobile_object> arraylist;

    public ListViewAdapter(Context context, List<mobile_object> mobile_object) {
        mContext = context;
        this.mobile_object = mobile_object;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<mobile_object>();
        this.arraylist.addAll(mobile_object);
    }

    public class ViewHolder {
        TextView mob_nametv;
    }

    @Override
    public int getCount() {
        return mobile_object.size();
    }

    @Override
    public mobile_object getItem(int position) {
        return mobile_object.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // On first inflate the holder is stored as the tag, so a recycled view gets its text view
        // back without another findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item, null);
            // Locate the TextView in the row layout
            holder.mob_nametv = (TextView) view.findViewById(R.id.product_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.mob_nametv.setText(mobile_object.get(position).getMob_name());
        // Listen for ListView Item Click
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the detail screen for the clicked mobile
                Intent intent = new Intent(mContext,mobile_detail.class);
                // The listener is attached again on every getView call, so a recycled row opens
                // the mobile now at its position. The id is read from the displayed list when the
                // row is tapped.
                intent.putExtra("mob_id",
                        (mobile_object.get(position).getMob_id()));
                intent.putExtra("status","first");
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    // Filters the list by mobile name
    public void filter(String charText) {
        // The query and every name are lowercased with the same locale, so the match ignores case;
        // for example, "GAL" matches "Galaxy J7".
        charText = charText.toLowerCase(Locale.getDefault());
        mobile_object.clear();
        // An empty query restores every mobile from the full set, in its original order.
        if (charText.length() == 0) {
            mobile_object.addAll(arraylist);
        }
        else
        {
            for (mobile_object wp : arraylist)
            {
                // A name is kept if the query appears anywhere in it, and the kept names stay in
                // full-set order.
                if (wp.getMob_name().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    mobile_object.add(wp);
                }
            }
        }
        // This makes the ListView read the count and rows again from the rebuilt list.
        notifyDataSetChanged();
    }
}
