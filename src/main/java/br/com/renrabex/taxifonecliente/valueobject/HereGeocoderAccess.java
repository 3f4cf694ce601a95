package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * An access point of an item of the HERE v1 geocoder reply.
 */
public class HereGeocoderAccess {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;
}
