/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter of the data binding adapters
 * (androidx.databinding:databinding-adapters), which no registry serves: only setText.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text unless the view already shows the same characters.
     */
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
