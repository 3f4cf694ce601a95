/*
 * Holds the cancel reply with status and error as raw strings. Unlike the other replies, it leaves
 * the reading of the status code to the caller.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import com.google.gson.annotations.SerializedName;

public class TaxiCancelResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("error")
    private String error;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
