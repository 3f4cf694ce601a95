/*
 * Formats an amount as currency with the given locale's symbol and separators.
 */
package br.com.renrabex.taxifonecliente.util;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyUtil {

    public static String format(Double value, Locale locale) {
        return NumberFormat.getCurrencyInstance(locale).format(value);
    }
}
