/*
 * Finds the user's preferred locale from a context's resource configuration.
 */
package br.com.renrabex.taxifonecliente.util;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LocaleUtil {

    /**
     * The first locale of the context's configuration.
     */
    public static Locale getCurrent(Context context) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        // Falls back to the JVM default locale when the configuration yields no first locale.
        return locale != null ? locale : Locale.getDefault();
    }
}
