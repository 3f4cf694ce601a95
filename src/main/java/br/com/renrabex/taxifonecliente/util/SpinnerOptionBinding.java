package br.com.renrabex.taxifonecliente.util;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.databinding.BindingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding adapters that give a spinner its options (each shown by its toString) and its selection.
 */
public class SpinnerOptionBinding {

    /**
     * Replaces the spinner's options; null means none.
     */
    @BindingAdapter("spinnerOptionList")
    public static void setspinnerOptionList(Spinner spinner, List<?> options) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item,
                options != null ? new ArrayList<Object>(options) : new ArrayList<>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Selects the option equal to the given one; an option the spinner doesn't hold changes nothing.
     */
    @BindingAdapter("spinnerOption")
    public static void setspinnerOption(Spinner spinner, Object option) {
        int position = ((ArrayAdapter<Object>) spinner.getAdapter()).getPosition(option);
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }
}
