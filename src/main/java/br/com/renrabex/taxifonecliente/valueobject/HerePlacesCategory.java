package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * A category of a HERE place.
 */
public class HerePlacesCategory {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
