package br.com.renrabex.taxifonecliente.valueobject;

import br.com.renrabex.taxifonecliente.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A ride's price: the full value, the value with the discount, the discount as the server or the
 * config writes it ("10%", "R$1.00"), the discount step and the tariff flag it was priced with.
 */
public class RidePrice implements Serializable {

    public static final String VARIATION_B1 = "B1";
    public static final String VARIATION_B2 = "B2";

    private final String label;
    private final BigDecimal value;
    private final BigDecimal withDiscount;
    private final String discountString;
    private final Double discountStep;
    private final String variation;

    public RidePrice(String label, BigDecimal value, BigDecimal withDiscount, String discountString, Double discountStep,
                     String variation) {
        this.label = label;
        this.value = value;
        this.withDiscount = withDiscount;
        this.discountString = discountString;
        this.discountStep = discountStep;
        this.variation = variation;
    }

    /**
     * A discount string is valid when a number above zero can be read from it: "10%", "R$1.00"
     * and "5,5" are valid; "", "0%" and "abc" are not.
     */
    public static boolean isDiscountValid(String discountString) {
        return parseDiscountString(discountString) > 0;
    }

    /**
     * The number in a discount string, "," read as the decimal point: "10%" gives 10, "R$1.00"
     * gives 1, "5,5%" gives 5.5; 0 when there is none.
     */
    public static double parseDiscountString(String discountString) {
        if (StringUtils.isNullOrEmpty(discountString)) {
            return 0;
        }
        String number = discountString.replace(",", ".").replaceAll("[^0-9.]", "");
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasDiscount() {
        return withDiscount != null && isDiscountValid(discountString);
    }

    /**
     * The value with the discount when there is one, else the full value.
     */
    public BigDecimal get() {
        return get(hasDiscount());
    }

    /**
     * The value with the discount when asked for and there is one, else the full value.
     */
    public BigDecimal get(boolean discount) {
        return discount && withDiscount != null ? withDiscount : value;
    }

    public String getLabel() {
        return label;
    }

    public BigDecimal getValue() {
        return value;
    }

    public BigDecimal getWithDiscount() {
        return withDiscount;
    }

    public String getDiscountString() {
        return discountString;
    }

    public Double getDiscountStep() {
        return discountStep;
    }

    public String getVariation() {
        return variation;
    }
}
