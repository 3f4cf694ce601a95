/*
 * Mutable holder whose setters return this, so a route is built in one chain such as new
 * RouteDetails().setDistanceInKm(4.2).setTimeInMinutes(12).setVariation(RidePrice.VARIATION_B1).
 */
package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;

/**
 * The route priced: its length, duration and the tariff flag of its time.
 */
public class RouteDetails implements Serializable {

    private double distanceInKm;
    /**
     * An int, so a duration is held in whole minutes.
     */
    private int timeInMinutes;
    /**
     * Null until setVariation is called.
     */
    private String variation;

    public double getDistanceInKm() {
        return distanceInKm;
    }

    public RouteDetails setDistanceInKm(double distanceInKm) {
        this.distanceInKm = distanceInKm;
        return this;
    }

    public int getTimeInMinutes() {
        return timeInMinutes;
    }

    public RouteDetails setTimeInMinutes(int timeInMinutes) {
        this.timeInMinutes = timeInMinutes;
        return this;
    }

    public String getVariation() {
        return variation;
    }

    public RouteDetails setVariation(String variation) {
        this.variation = variation;
        return this;
    }
}
