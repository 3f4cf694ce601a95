/*
 * Wraps one CheckBox in a LinearLayout so a boolean preference can be shown and read through
 * PreferenceView: the title becomes the box's text, setValue sets its checked state, and getValue
 * returns that state as a Boolean.
 */
package br.com.renrabex.taxifonecliente.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * A yes/no preference shown as a check box with the title as its text.
 */
public class PreferenceCheckBoxView extends LinearLayout implements PreferenceView {

    private final CheckBox checkBox;
    /**
     * Null until setKey is called.
     */
    private String key;

    public PreferenceCheckBoxView(Context context) {
        super(context);
        checkBox = new CheckBox(context);
        addView(checkBox);
    }

    public void setTitle(String title) {
        checkBox.setText(title);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(boolean value) {
        checkBox.setChecked(value);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return checkBox.isChecked();
    }
}
