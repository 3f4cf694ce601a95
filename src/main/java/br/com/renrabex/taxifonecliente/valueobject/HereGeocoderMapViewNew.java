package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * The bounding box of an item of the HERE v1 geocoder reply.
 */
public class HereGeocoderMapViewNew {

    @SerializedName("west")
    private double west;

    @SerializedName("south")
    private double south;

    @SerializedName("east")
    private double east;

    @SerializedName("north")
    private double north;
}
