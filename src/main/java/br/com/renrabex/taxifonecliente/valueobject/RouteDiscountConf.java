package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;

/**
 * The discount offered on a car type: the switch's label, the message shown when it is turned on
 * (URL-encoded HTML; a question when it holds "?"), whether the amount is shown and whether the
 * discount starts on.
 */
public class RouteDiscountConf implements Serializable {

    private String label;
    private String message;
    private boolean showValue;
    private boolean applyByDefault;

    public String getLabel() {
        return label;
    }

    public RouteDiscountConf setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public RouteDiscountConf setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isShowValue() {
        return showValue;
    }

    public RouteDiscountConf setShowValue(boolean showValue) {
        this.showValue = showValue;
        return this;
    }

    public boolean isApplyByDefault() {
        return applyByDefault;
    }

    public RouteDiscountConf setApplyByDefault(boolean applyByDefault) {
        this.applyByDefault = applyByDefault;
        return this;
    }
}
