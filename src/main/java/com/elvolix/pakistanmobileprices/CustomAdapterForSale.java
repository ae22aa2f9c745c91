/*
 * Builds one row per used-phone listing from six parallel lists, filling the text views of
 * forsale_list_item and handing the picture to the shared image loader. The loader fetches the
 * picture from the for-sale upload folder. The row count comes from the model list, so each other
 * list must be at least as long. Unlike the new-phone rows, the price is shown as received, with
 * no number formatting.
 */
package com.elvolix.pakistanmobileprices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Rows of used phones for sale, built from parallel lists read at the same index: model, brand,
 * price, city, date and the listing's uploaded picture.
 */
public class CustomAdapterForSale extends BaseAdapter {
    /**
     * All six are read at the same index for a row. img holds only the picture's file name, which
     * is joined to the upload folder when the row is drawn.
     */
    ArrayList<String> model, price, brand, city, img, date;
    ImageLoader imageLoader;
    private LayoutInflater inflater = null;

    public CustomAdapterForSale(Context context, ArrayList<String> models, ArrayList<String> prices, String mob_brand, ArrayList<String> brands, ArrayList<String> cities, ArrayList<String> imgs, ArrayList<String> dates) {
        model = models;
        price = prices;
        brand = brands;
        city = cities;
        img = imgs;
        date = dates;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not every screen of these rows configures the shared loader; init is ignored once it is.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    @Override
    public int getCount() {
        // Only the size of model counts here, so a shorter city, date or img list throws when its
        // row is drawn.
        return model.size();
    }

    @Override
    public Object getItem(int itemPosition) {
        return itemPosition;
    }

    @Override
    public long getItemId(int itemPosition) {
        return itemPosition;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.forsale_list_item, null);
        ((TextView) rowView.findViewById(R.id.model)).setText(model.get(itemPosition));
        ((TextView) rowView.findViewById(R.id.brand)).setText(brand.get(itemPosition));
        ((TextView) rowView.findViewById(R.id.price)).setText("Price: " + price.get(itemPosition) + "/-");
        ((TextView) rowView.findViewById(R.id.city)).setText(city.get(itemPosition));
        ((TextView) rowView.findViewById(R.id.date)).setText(date.get(itemPosition));
        // displayImage loads the picture asynchronously, so the row is returned before its picture
        // appears.
        imageLoader.displayImage("http://www.mobileprices.example/web/upload/for_sale/" + img.get(itemPosition),
                (ImageView) rowView.findViewById(R.id.mob_img));
        return rowView;
    }
}
