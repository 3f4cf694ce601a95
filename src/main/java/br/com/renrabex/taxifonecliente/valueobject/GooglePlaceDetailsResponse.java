/*
 * Holds the reply's top-level status string and its single result place; Gson leaves either null
 * when the JSON lacks that key.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target of the Google place details reply.
 */
public class GooglePlaceDetailsResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private GooglePlaceDetailsResult result;

    public String getStatus() {
        return status;
    }

    public GooglePlaceDetailsResult getResult() {
        return result;
    }
}
