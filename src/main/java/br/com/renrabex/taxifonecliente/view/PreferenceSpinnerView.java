/*
 * Stacks a title TextView over a dropdown Spinner to show a list preference through
 * PreferenceView. setItems must run before setValue, which looks the value up in the same list the
 * adapter shows. getValue returns the spinner's selected item, a String from that list.
 */
package br.com.renrabex.taxifonecliente.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * A titled list preference; its value is the item selected, the first one by default.
 */
public class PreferenceSpinnerView extends LinearLayout implements PreferenceView {

    private final TextView titleTextView;
    private final Spinner spinner;
    private String key;
    private List<String> items;

    public PreferenceSpinnerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleTextView = new TextView(context);
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        addView(titleTextView);
        addView(spinner);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setItems(List<String> items) {
        this.items = items;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        // The closed spinner and its open dropdown rows use separate platform layouts.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Selects the item equal to the value; an unknown value leaves the selection as it is.
     */
    public void setValue(String value) {
        // indexOf compares with equals, so the match is exact and case sensitive.
        int position = items.indexOf(value);
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        // Null when the list is empty, since the spinner then has no selected item.
        return spinner.getSelectedItem();
    }
}
