package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * One suggestion of HERE places autosuggest: a place with its location and address, which
 * AddressService.toAndroidAddress(item, item.getVicinity()) turns into an Address.
 */
public class HereAutoSuggestResultItem extends HerePlacesResultItem {

    @SerializedName("vicinity")
    private String vicinity;

    /**
     * The place's surroundings as one line, e.g. "Consolação, São Paulo - SP".
     */
    public String getVicinity() {
        return vicinity;
    }
}
