/*
 * Null-tolerant string helpers: emptiness tests, accent-insensitive comparison, and UTF-8 URL
 * encoding and decoding that fall back to the input instead of throwing.
 */
package br.com.renrabex.taxifonecliente.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Normalizer;

public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * "Cartão" equals "CARTAO"; two nulls are equal, a null and a value are not.
     */
    public static boolean equalsIgnoreCaseAndAccents(String value1, String value2) {
        if (value1 == null || value2 == null) {
            return value1 == value2;
        }
        return removeAccents(value1).equalsIgnoreCase(removeAccents(value2));
    }

    public static String removeAccents(String value) {
        if (value == null) {
            return null;
        }
        // NFD splits each accented letter into its base letter plus combining marks, and \p{M}
        // drops the marks: "ção" becomes "cao".
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
