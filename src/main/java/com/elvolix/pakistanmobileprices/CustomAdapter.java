/*
 * Turns parallel brand, model and price lists into phone rows, one per model entry, each inflated
 * fresh from mobile_list_item. A single flag, fixed at construction, decides for every row whether
 * the price is formatted and shown or hidden. The brand argument is taken but not stored.
 */
package com.elvolix.pakistanmobileprices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Phone rows built from parallel lists read at the same index: brand and model, and the price
 * only when mob_status is true (phones available in the market).
 */
public class CustomAdapter extends BaseAdapter {
    ArrayList<String> model;
    ArrayList<String> price;
    ArrayList<String> brand;
    /**
     * One flag for the whole list: true formats each row's price, false hides every price view.
     */
    Boolean mob_status;
    private LayoutInflater inflater = null;

    public CustomAdapter(Context context, ArrayList<String> models, ArrayList<String> prices, String mob_brand, Boolean mob_status, ArrayList<String> brands) {
        model = models;
        price = prices;
        brand = brands;
        this.mob_status = mob_status;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows the model list alone, so brand, and price when it is shown, must hold
        // at least as many entries or the get in getView throws.
        return model.size();
    }

    @Override
    public Object getItem(int itemPosition) {
        // Returns the position itself, not the row's data.
        return itemPosition;
    }

    @Override
    public long getItemId(int itemPosition) {
        return itemPosition;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.mobile_list_item, null);
        ((TextView) rowView.findViewById(R.id.brand)).setText(brand.get(itemPosition));
        ((TextView) rowView.findViewById(R.id.model)).setText(model.get(itemPosition));
        TextView pricetv = (TextView) rowView.findViewById(R.id.price);
        // The price string must parse as a number here, because Double.parseDouble throws on
        // anything else. mobile_specification.priceWithoutDecimal then formats it before it is
        // wrapped as Price: .../-.
        if (mob_status) {
            pricetv.setText("Price: " + mobile_specification.priceWithoutDecimal(Double.parseDouble(price.get(itemPosition))) + "/-");
        } else {
            // GONE rather than INVISIBLE, so the row collapses and leaves no blank price line.
            pricetv.setVisibility(View.GONE);
        }
        return rowView;
    }
}
