package br.com.renrabex.taxifonecliente.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Null when the value is empty or doesn't match the pattern.
     */
    public static Date parse(String value, String pattern) {
        if (StringUtils.isNullOrEmpty(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (Exception e) {
            return null;
        }
    }
}
