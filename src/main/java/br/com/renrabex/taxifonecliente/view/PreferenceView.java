package br.com.renrabex.taxifonecliente.view;

/**
 * A view that edits one ride preference: its key and the value chosen.
 */
public interface PreferenceView {

    String getKey();

    Object getValue();
}
