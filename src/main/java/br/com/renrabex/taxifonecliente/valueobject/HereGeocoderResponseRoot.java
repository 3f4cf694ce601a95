package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target of the legacy HERE reverse geocoder (6.2) reply.
 */
public class HereGeocoderResponseRoot {

    @SerializedName("Response")
    private HereGeocoderResponse response;

    public HereGeocoderResponse getResponse() {
        return response;
    }
}
