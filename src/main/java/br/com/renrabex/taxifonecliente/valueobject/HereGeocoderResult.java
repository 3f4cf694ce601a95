package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * One Result of the legacy HERE geocoder reply.
 */
public class HereGeocoderResult {

    @SerializedName("Location")
    private HereGeocoderLocation location;

    public HereGeocoderLocation getLocation() {
        return location;
    }
}
