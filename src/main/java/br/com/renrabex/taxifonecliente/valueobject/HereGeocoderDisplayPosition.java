/*
 * Gson reads the Latitude and Longitude keys into primitive doubles, so a missing key yields 0.0
 * rather than null.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * The DisplayPosition of a legacy HERE geocoder location.
 */
public class HereGeocoderDisplayPosition {

    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
