/*
 * Gson model of a second level in the company JSON, holding its id, name and units.
 */
package br.com.renrabex.taxifonecliente.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A second level of a company, holding units.
 */
public class Level2 {

    @SerializedName("id")
    private String id;
    @SerializedName("nome")
    private String name;
    @SerializedName("unidades")
    private List<Unit> units;

    public String getId() {
        return id;
    }

    public List<Unit> getUnits() {
        // When unidades is absent this gives an empty list, never null, so callers can loop at
        // once.
        return units != null ? units : Collections.<Unit>emptyList();
    }

    @Override
    public String toString() {
        // Returns the name; null when the JSON has no nome.
        return name;
    }
}
