package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson target of the HERE places autosuggest reply.
 */
public class HereAutoSuggestResult {

    @SerializedName("results")
    private List<HereAutoSuggestResultItem> results;

    /**
     * The suggestions; empty when the reply has none.
     */
    public List<HereAutoSuggestResultItem> getResults() {
        return results != null ? results : new ArrayList<>();
    }
}
