/*
 * Stand-in for the AppUtils class of the adavlissoftware commons library, which no registry
 * serves: a simple dialog with one button and a long toast.
 */
package br.com.adavlissoftware.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class AppUtils {

    public static void showSimpleDialog(Context context, String title, String message, String buttonText) {
        showSimpleDialog(context, title, message, buttonText, null);
    }

    public static void showSimpleDialog(Context context, String title, String message, String buttonText,
                                        DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
