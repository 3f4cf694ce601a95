/*
 * Holds one route price: its type, label, discount text, price with and without discount, step
 * size and kind. Kind holds "p" or "c" by the constants, though the setter does not enforce this.
 * getDiscountSteps builds the selectable discount amounts from the discount text and the step.
 * Parsing and validating the discount text is handed to RidePrice.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import br.com.renrabex.taxifonecliente.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class RoutePriceValue implements Serializable {

    public static final String KIND_PARTICULAR = "p", KIND_COMPANY = "c";

    private String type = "";
    private String label = "";
    private String discount;
    private BigDecimal price;
    private BigDecimal priceWithDiscount;
    private Double discountStep;
    private String kind;
    private Boolean hasTip;

    public List<Double> getDiscountSteps() {

        // With no discount text or no step there is nothing to build, so the result is empty.
        if (StringUtils.isNullOrEmpty(discount) || discountStep == null) return Collections.emptyList();

        List<Double> discountList = new ArrayList<>();

        discountList.add(0.0);

        // The 0.0 added above is thrown away here. When the discount is not valid, the caller gets
        // an empty list, not [0.0].
        if (!hasDiscount()) return Collections.emptyList();

        double maxDiscount = getDiscountValue();

        double currentDiscount = 0.0;

        // Adds each whole step that stays strictly below the maximum, then the maximum itself. For
        // example, a discount parsed as 10.0 with step 2.5 gives 0.0, 2.5, 5.0, 7.5, 10.0. A step
        // of 4.0 gives 0.0, 4.0, 8.0, 10.0. A step at or above the maximum gives just 0.0 and the
        // maximum.
        while ((currentDiscount += discountStep) < maxDiscount) {
            discountList.add(currentDiscount);
        }

        discountList.add(maxDiscount);

        return discountList;

    }

    public boolean hasDiscount() {
        return RidePrice.isDiscountValid(discount);
    }

    public double getDiscountValue() {
        return RidePrice.parseDiscountString(discount);
    }

    public String getType() {
        return type;
    }

    public RoutePriceValue setType(String type) {
        this.type = type;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public RoutePriceValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getDiscount() {
        return discount;
    }

    public RoutePriceValue setDiscount(String discount) {
        this.discount = discount;
        return this;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public RoutePriceValue setPrice(BigDecimal price) {
        this.price = price;
        return this;
    }

    public BigDecimal getPriceWithDiscount() {
        return priceWithDiscount;
    }

    public RoutePriceValue setPriceWithDiscount(BigDecimal priceWithDiscount) {
        this.priceWithDiscount = priceWithDiscount;
        return this;
    }

    public Double getDiscountStep() {
        return discountStep;
    }

    public void setDiscountStep(Double discountStep) {
        this.discountStep = discountStep;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Boolean getHasTip() {
        return hasTip;
    }

    public void setHasTip(Boolean hasTip) {
        this.hasTip = hasTip;
    }
}
