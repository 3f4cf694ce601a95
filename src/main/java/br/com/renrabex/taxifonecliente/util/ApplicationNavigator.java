package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;

/**
 * Opens the app's screens from any activity.
 */
public class ApplicationNavigator {

    private final Activity activity;

    public ApplicationNavigator(Activity activity) {
        this.activity = activity;
    }
}
