package br.com.renrabex.taxifonecliente.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;

/**
 * Holds the application context and the state shared by the screens during one process.
 */
public class TaxifoneClientApplication extends Application {

    private static Context context;

    private static boolean loginDoneInCurrentSession;

    /**
     * Set by the splash once it has scheduled the config request.
     */
    public static boolean splashScreenActivityShown;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PreferencesUtils.init(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The version name with the dots removed, e.g. "2.0.1" gives "201".
     */
    public static String getVersionNameWithoutDots() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.replace(".", "");
        } catch (Exception e) {
            Log.e("TaxifoneClientApplication", "versão não encontrada", e);
            return "";
        }
    }

    public static void setLoginDoneInCurrentSession(boolean loginDone) {
        loginDoneInCurrentSession = loginDone;
    }

    public static class State {

        public static int foursquareVenuesSearchCalls;

        public static class NewRequest {

            /**
             * Set after a ride was requested, so the next request starts from a clean screen.
             */
            public static boolean cleanData;
        }
    }
}
