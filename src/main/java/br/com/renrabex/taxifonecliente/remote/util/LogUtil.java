/*
 * Builds a log tag from the class's simple name, without the package, for example
 * TaxifoneServiceClient.
 */
package br.com.renrabex.taxifonecliente.remote.util;

public class LogUtil {

    public static String getTag(Class<?> type) {
        return type.getSimpleName();
    }
}
