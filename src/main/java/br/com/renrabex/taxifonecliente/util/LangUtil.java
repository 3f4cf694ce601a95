/*
 * Null-or-empty checks for strings, collections and plain objects, and a fallback for null values.
 */
package br.com.renrabex.taxifonecliente.util;

import java.util.Collection;

public class LangUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    /**
     * Dispatches on the runtime type, so a String or Collection passed as Object still gets the
     * emptiness check. Any other object is empty only when null.
     */
    public static boolean isNullOrEmpty(Object value) {
        if (value instanceof String) {
            return isNullOrEmpty((String) value);
        }
        if (value instanceof Collection) {
            return isNullOrEmpty((Collection<?>) value);
        }
        return value == null;
    }

    /**
     * valueOrElse(null, x) gives x; orElse itself may be null.
     */
    public static <T> T valueOrElse(T value, T orElse) {
        return value != null ? value : orElse;
    }
}
