package com.elvolix.pakistanmobileprices;

import android.content.Context;

import java.util.ArrayList;

/**
 * The for-sale rows of the used-phone search, which has no brand of its own to pass.
 */
public class CustomAdapterForSaleSearch extends CustomAdapterForSale {

    public CustomAdapterForSaleSearch(Context context, ArrayList<String> models, ArrayList<String> prices, ArrayList<String> brands, ArrayList<String> cities, ArrayList<String> imgs, ArrayList<String> dates) {
        // The null brand is ignored by the parent; each row still shows its listing's own brand.
        super(context, models, prices, null, brands, cities, imgs, dates);
    }
}
