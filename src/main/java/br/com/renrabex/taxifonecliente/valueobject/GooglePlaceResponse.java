/*
 * Gson fills the reply's status string and the list of predictions; predictions is null, not
 * empty, when the JSON lacks that key.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target of the Google place autocomplete reply.
 */
public class GooglePlaceResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("predictions")
    private List<GooglePlacePrediction> predictions;

    public String getStatus() {
        return status;
    }

    public List<GooglePlacePrediction> getPredictions() {
        return predictions;
    }
}
