/*
 * Gson reads the place's display name from the "title" key into name, plus its location and
 * category list; HereAutoSuggestResultItem extends this with vicinity.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A place suggested by HERE autosuggest.
 */
public class HerePlacesResultItem {

    @SerializedName("title")
    private String name;
    @SerializedName("location")
    private HerePlacesLocation location;
    @SerializedName("categories")
    private List<HerePlacesCategory> categories;

    public String getName() {
        return name;
    }

    public HerePlacesLocation getLocation() {
        return location;
    }

    public List<HerePlacesCategory> getCategories() {
        return categories;
    }
}
