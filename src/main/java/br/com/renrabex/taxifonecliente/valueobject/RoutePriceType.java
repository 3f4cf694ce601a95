/*
 * Describes a pricing mode by name, with one label for particular customers and one for company
 * customers. The six constants are the known names, but setName accepts any string and nothing
 * here checks it against them. The setters return this, so they can be chained.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import android.util.Log;

import java.io.Serializable;

public class RoutePriceType implements Serializable {

    public static final String
            NAME_ESTIMATION_WITHOUT_DISCOUNT = "estimation_without_discount",
            NAME_ESTIMATION_WITH_DISCOUNT = "estimation_with_discount",
            NAME_FIXED_WITHOUT_DISCOUNT = "fixed_without_discount",
            NAME_FIXED_WITH_DISCOUNT = "fixed_with_discount",
            NAME_RANGE = "range",
            NAME_HIDDEN = "hidden";

    private String name;
    private String labelParticular, labelCompany;

    public String getName() {
        return name;
    }

    public RoutePriceType setName(String name) {
        this.name = name;
        return this;
    }

    public String getLabelParticular() {
        return labelParticular;
    }

    public RoutePriceType setLabelParticular(String labelParticular) {
        this.labelParticular = labelParticular;
        return this;
    }

    public String getLabelCompany() {
        return labelCompany;
    }

    public RoutePriceType setLabelCompany(String labelCompany) {
        // Writes the company label to the debug log on every call, before storing it.
        Log.d("debug", "labelCompany = " + labelCompany);
        this.labelCompany = labelCompany;
        return this;
    }
}
