/*
 * Root object of a geocoder JSON reply. Gson fills items from the "items" key, and callers read
 * the list back through getItems.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HereGeocoderResponseRootNew {


    /**
     * Stays null when the reply carries no "items" key.
     */
    @SerializedName("items")
    private ArrayList<HereGeocoderItems> items;

    public ArrayList<HereGeocoderItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<HereGeocoderItems> items) {
        this.items = items;
    }
}
