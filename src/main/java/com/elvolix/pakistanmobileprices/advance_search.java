/*
 * Builds the advanced search form: eight spinners filled from fixed option arrays, and a button
 * that turns the current selections into a query string and opens brand_detail with it. The brand
 * is sent as its text, the price as its position mod 10, and every other criterion as its raw
 * position. Because of this, reordering any array changes the numbers the server receives. The
 * string travels as "myData" with act "advance_search". brand_detail passes it on as the brand
 * name, and the result list appends it after "&brand=" in its search URL, so its own pairs become
 * query parameters.
 */
package com.elvolix.pakistanmobileprices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class advance_search extends Fragment {
    /**
     * These are kept as fields so the click listener can read each spinner's selection at the
     * moment of the click.
     */
    Spinner brand,prices,network,os,camera,ram,processor,screen_size;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advance_search, container, false);
        inflater.inflate(R.layout.ram_tab, container, false);
        // Brands are sent as text; available_mobile later replaces spaces with %20, so "Apple
        // iphone" becomes "Apple%20iphone", and "All Brands" is sent literally the same way.
        String[] brand_array = new String[]{"All Brands","Samsung","Huawei","QMobile","Nokia", "Lenovo", "Apple iphone", "Sony", "Infinix", "LG", "Xiaomi", "Alcatel", "HTC", "Microsoft", "Rivo", "OPPO", "Haier", "Mobilink JazzX", "Motorola", "BlackBerry", "VOICE", "iNew", "OPhone", "Calme", "GRight", "G'Five", "Club","Sony Ericsson"};
        // Positions map to the numbers sent. For example, "5,001 - 10,000" sends price=2, and
        // both "All Prices" entries send price=0.
        String[] price_array = new String[]{ "All Prices", "Price < 5,000", "5,001 - 10,000", "10,001 - 15,000", "15,001 - 20,000", "20,001 - 25,000", "25,001 - 30,000", "30,001 - 40,000", "40,001 - 50,000", "Price > 50,000","All Prices"};
        // For these criteria the index is the value sent; for example, "4G" sends network=3, and
        // each "All ..." entry at index 0 sends 0.
        String[] network_array = new String[]{"All Network","2G", "3G", "4G", "4G LTE"};
        String[] camera_array = new String[]{ "All Camera","16 MP Camera","13 MP Camera", "8 MP Camera","5 MP Camera","3 MP Camera","2 MP Camera","1 MP Camera","VGA Camera","Without Camera"};
        String[] ram_array = new String[]{"All RAM" ,"256 MB RAM" ,"512 MB RAM", "1 GB RAM","2 GB RAM","3 GB RAM","4 GB & above RAM"};
        String[] os_array = new String[]{"All Smart Phones","Android","IOs","Windows","Symbian Phones"};
        String[] processor_array = new String[]{"All Processor", "Single Core", "Dual Core", "Quad Core", "Octa Core"};
        String[] screen_array = new String[]{"All Screen Sizes","Less Then 3 Inch", "3.0 - 4.0 inch", "4.1 - 4.9 inch", "5.0 - 6.9 inch", "7.0 - 8.9 inch"};
        brand = (Spinner)view.findViewById(R.id.brand);
        prices = (Spinner)view.findViewById(R.id.price);
        network = (Spinner)view.findViewById(R.id.network);
        os = (Spinner)view.findViewById(R.id.os);
        camera = (Spinner)view.findViewById(R.id.camera);
        ram = (Spinner)view.findViewById(R.id.ram);
        processor = (Spinner)view.findViewById(R.id.processor);
        screen_size = (Spinner)view.findViewById(R.id.screen_size);
        Button sendbtn = (Button)view.findViewById(R.id.advance_search_btn);
        // The listener is attached before the adapters are set, which works because it reads the
        // spinners only when clicked, and by then all eight have their options.
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, Samsung with the last "All Prices", "8 MP Camera" and every other
                // spinner left on its first entry gives
                // "&brand=Samsung&price=0&network=0&os=0&camera=3&ram=0&processor=0&screen_size=0".
                String url = "&brand=" + brand.getSelectedItem().toString() + "&price=" + (prices.getSelectedItemPosition() % 10) + "&network=" + network.getSelectedItemPosition() + "&os=" + os.getSelectedItemPosition() + "&camera=" + camera.getSelectedItemPosition() + "&ram=" + ram.getSelectedItemPosition() + "&processor=" + processor.getSelectedItemPosition() + "&screen_size=" + screen_size.getSelectedItemPosition();
                Log.w("url",""+url);
                Bundle bundle = new Bundle();
                bundle.putString("myData", url);
                // With this act, brand_detail shows only the Available and Coming Soon tabs.
                bundle.putString("act", "advance_search");
                Intent in = new Intent(getActivity(), brand_detail.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        // Every spinner follows the same pattern: the simple item layout for the closed spinner
        // and the dropdown layout for the open list.
        ArrayAdapter<String> screen_size_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, screen_array);
        screen_size_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screen_size.setAdapter(screen_size_adapter);

        ArrayAdapter<String> processor_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, processor_array);
        processor_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        processor.setAdapter(processor_adapter);


        ArrayAdapter<String> ram_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ram_array);
        ram_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ram.setAdapter(ram_adapter);

        ArrayAdapter<String> camera_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, camera_array);
        camera_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        camera.setAdapter(camera_adapter);

        ArrayAdapter<String> os_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, os_array);
        os_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        os.setAdapter(os_adapter);

        ArrayAdapter<String> network_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, network_array);
        network_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        network.setAdapter(network_adapter);

        ArrayAdapter<String> brand_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, brand_array);
        brand_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brand.setAdapter(brand_adapter);

        ArrayAdapter<String> price_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, price_array);
        price_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prices.setAdapter(price_adapter);
        return view;    }
}
