package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether Google Play services, which the push registration needs, are usable on the device.
 */
public class GooglePlayServicesUtils {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * True when they are available; otherwise false, after showing Google's dialog when the user
     * can fix it (install or update).
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (availability.isUserResolvableError(resultCode)) {
            availability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } else {
            Log.i("GooglePlayServicesUtils", "Google Play services não suportado: " + resultCode);
        }
        return false;
    }
}
