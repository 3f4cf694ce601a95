package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;
import android.content.Intent;

import br.com.renrabex.taxifonecliente.activity.MapActivity;

/**
 * Opens the app's screens from any activity.
 */
public class ApplicationNavigator {

    private final Activity activity;

    public ApplicationNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * The main screen.
     */
    public void showMapScreen() {
        activity.startActivity(new Intent(activity, MapActivity.class));
    }

    /**
     * The main screen, showing the message.
     */
    public void showMapScreen(String message) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(MapActivity.EXTRA_IN_MESSAGE, message);
        activity.startActivity(intent);
    }
}
