package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Response object of the legacy HERE geocoder reply.
 */
public class HereGeocoderResponse {

    @SerializedName("View")
    private List<HereGeocoderView> view;

    public List<HereGeocoderView> getView() {
        return view;
    }
}
