package br.com.renrabex.taxifonecliente.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permission to show notifications, asked at run time from Android 13 on.
 */
public class NotificationPermissionUtils {

    /**
     * Not the location request's code, so the screen's permission result tells them apart.
     */
    public static final int REQUEST_CODE_NOTIFICATIONS = 1001;

    /**
     * Asks for POST_NOTIFICATIONS on API 33+ when it is not granted yet.
     */
    public static void checkAndRequestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_CODE_NOTIFICATIONS);
        }
    }
}
