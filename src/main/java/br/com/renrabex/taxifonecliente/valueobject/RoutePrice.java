package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a car type is priced (type), its values per payment and kind, and its discount.
 */
public class RoutePrice implements Serializable {

    private RoutePriceType type;
    private ArrayList<RoutePriceValue> values = new ArrayList<>();
    private RouteDiscountConf discountConfig;

    public RoutePriceType getType() {
        return type;
    }

    public RoutePrice setType(RoutePriceType type) {
        this.type = type;
        return this;
    }

    /**
     * The values of kind "c" for an "empresa" request, of kind "p" for any other, in their order.
     */
    public List<RoutePriceValue> getValues(String requestType) {
        String kind = "empresa".equals(requestType) ? RoutePriceValue.KIND_COMPANY : RoutePriceValue.KIND_PARTICULAR;
        List<RoutePriceValue> kindValues = new ArrayList<>();
        for (RoutePriceValue value : values) {
            if (kind.equals(value.getKind())) {
                kindValues.add(value);
            }
        }
        return kindValues;
    }

    public RoutePrice setValues(ArrayList<RoutePriceValue> values) {
        this.values = values;
        return this;
    }

    public RouteDiscountConf getDiscountConfig() {
        return discountConfig;
    }

    public RoutePrice setDiscountConfig(RouteDiscountConf discountConfig) {
        this.discountConfig = discountConfig;
        return this;
    }

    /**
     * Fixed prices are the "fixed_…" types; the others are estimates.
     */
    public boolean isFixed() {
        return type != null && type.getName() != null && type.getName().startsWith("fixed");
    }
}
