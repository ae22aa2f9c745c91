/*
 * Shows a list of reviews with one row per entry, built from three lists (names, dates, review
 * texts) that are read by the same position. Each row is inflated from the mob_review layout, and
 * its three text views are filled from those lists.
 */
package com.elvolix.pakistanmobileprices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterReviews extends BaseAdapter {
    String model;
    ArrayList<String> name;
    ArrayList<String> date;
    ArrayList<String> review;
    Context context;
    Boolean mob_status;
    private LayoutInflater inflater=null;
    /**
     * The lists are kept by reference and must stay in step: entry i of each one belongs to the
     * same review.
     */
    public CustomAdapterReviews(Context context,ArrayList<String> names,ArrayList<String> dates, ArrayList<String> reviews) {
        name=names;
        date=dates;
        review = reviews;
        this.context= context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The row count follows the review list, so the name and date lists must hold at least as
        // many entries or get throws IndexOutOfBoundsException.
        return review.size();
    }

    @Override
    public Object getItem(int itemPosition) {
        // This returns the position itself rather than the review; callers read the data from the
        // lists by that index.
        return itemPosition;
    }

    @Override
    public long getItemId(int itemPosition) {
        return itemPosition;
    }

    public class Holder
    {
        TextView nametv,datetv,reviewtv;
    }
    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        // Every call inflates and fills a new row for itemPosition.
        Holder holder=new Holder();
        View rowView= inflater.inflate(R.layout.mob_review, null);
        holder.nametv=(TextView) rowView.findViewById(R.id.nametv);
        holder.datetv= (TextView) rowView.findViewById(R.id.datetv);
        holder.reviewtv=(TextView)rowView.findViewById(R.id.reviewtv);

        holder.nametv.setText(name.get(itemPosition));
        holder.datetv.setText(date.get(itemPosition));
        holder.reviewtv.setText(review.get(itemPosition));

        return rowView;
    }

}
