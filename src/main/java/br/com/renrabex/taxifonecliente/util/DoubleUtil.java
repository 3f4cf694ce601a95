package br.com.renrabex.taxifonecliente.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

    /**
     * Half-up rounding to the given decimals, e.g. -23.550525 to 5 gives -23.55053.
     */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
