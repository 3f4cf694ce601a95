/*
 * Builds a toast from a plain TextView instead of the platform's default toast layout, so its
 * colours and padding are set here.
 */
package br.com.renrabex.taxifonecliente.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A short toast with white text on a dark background.
     */
    public static void showDarkToastShort(Context context, String message) {
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        // 12 dp converted to pixels: at density 2.0 the padding is 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView((View) textView);
        toast.show();
    }
}
