package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;

/**
 * A car type that accepts coupons; the label titles the coupon field.
 */
public class RouteCoupon implements Serializable {

    private String label;

    public String getLabel() {
        return label;
    }
}
