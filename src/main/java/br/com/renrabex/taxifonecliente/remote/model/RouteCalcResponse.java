/*
 * Holds the calculateRoute reply. TaxifoneServiceClient.calculateRoute throws with getError when
 * the status check fails, and otherwise parses getRouteData into RouteData with Gson.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of calculateRoute: the route data as JSON (valueobject.RouteData) in route_data.
 */
public class RouteCalcResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("error")
    private String error;
    @SerializedName("route_data")
    private String routeData;

    public boolean isStatusSuccess() {
        // Only the exact text "1" succeeds, so null and every other code count as failure.
        return "1".equals(status);
    }

    public String getError() {
        return error;
    }

    public String getRouteData() {
        return routeData;
    }
}
