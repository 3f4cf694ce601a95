/*
 * Gson fills the JSON keys place_id and description into read-only fields; a missing key leaves
 * its field null.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * One suggestion of Google place autocomplete.
 */
public class GooglePlacePrediction {

    @SerializedName("place_id")
    private String placeId;
    @SerializedName("description")
    private String description;

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return description;
    }
}
