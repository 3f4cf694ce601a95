package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One View of the legacy HERE geocoder reply.
 */
public class HereGeocoderView {

    @SerializedName("Result")
    private List<HereGeocoderResult> result;

    public List<HereGeocoderResult> getResult() {
        return result;
    }
}
