/*
 * Holds one car type offered for a route: its type, label, price, options, image, coupon and
 * estimate message. The setters for type, label, show_panel1, price and options return this, so
 * they can be chained. The setters for image, coupon and message return void and cannot be
 * chained. The class is Serializable, so any referenced value present at serialization time must
 * be serializable too.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteCarType implements Serializable {

    /**
     * Type and label start as "" rather than null, so an object built without setting them yields
     * empty text.
     */
    private String type = "";
    private String show_panel1;
    private RoutePrice price;
    private ArrayList<RouteOption> options;
    private String label = "";
    private String imageUrl;
    private RouteCoupon coupon;
    private String messageEstimative;

    /**
     * Falls back to type only when label is null. An empty label is returned as is, so "" is not
     * replaced.
     */
    public String getLabel() {
        if (label == null) {
            return type;
        }
        return label;
    }

    public String getType() {
        return type;
    }

    public String getShow_panel1() {
        return show_panel1;
    }

    public RouteCarType setType(String type) {
        this.type = type;
        return this;
    }

    public RouteCarType setLabel(String label) {
        this.label = label;
        return this;
    }

    public RouteCarType setShow_panel1(String show_panel1) {
        this.show_panel1 = show_panel1;
        return this;
    }

    public RoutePrice getPrice() {
        return price;
    }

    public RouteCarType setPrice(RoutePrice price) {
        this.price = price;
        return this;
    }

    public ArrayList<RouteOption> getOptions() {
        return options;
    }

    public RouteCarType setOptions(ArrayList<RouteOption> options) {
        this.options = options;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public RouteCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(RouteCoupon coupon) {
        this.coupon = coupon;
    }

    public String getMessageEstimative() {
        return messageEstimative;
    }

    public void setMessageEstimative(String messageEstimative) {
        this.messageEstimative = messageEstimative;
    }
}
