package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A route with the car types that can make it, each priced; couponValid is null when no coupon was
 * sent, else whether it was accepted, with the server's message.
 */
public class RouteData implements Serializable {

    private RouteDetails route;
    private ArrayList<RouteCarType> carTypes = new ArrayList<>();
    private Boolean couponValid;
    private String couponMessage;

    public RouteDetails getRoute() {
        return route;
    }

    public RouteData setRoute(RouteDetails route) {
        this.route = route;
        return this;
    }

    public ArrayList<RouteCarType> getCarTypes() {
        return carTypes;
    }

    public RouteData setCarTypes(ArrayList<RouteCarType> carTypes) {
        this.carTypes = carTypes;
        return this;
    }

    public Boolean getCouponValid() {
        return couponValid;
    }

    public String getCouponMessage() {
        return couponMessage;
    }
}
