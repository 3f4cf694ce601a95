/*
 * Gson model of one department in the company JSON, holding its id, name and cost-centre names.
 */
package br.com.renrabex.taxifonecliente.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A department of a unit, with the names of its cost centres.
 */
public class Department {

    @SerializedName("id")
    private String id;
    @SerializedName("nome")
    private String name;
    @SerializedName("centrosDeCusto")
    private List<String> costCenters;

    public String getId() {
        return id;
    }

    public List<String> getCostCenters() {
        // Never returns null, so code walking the tree needs no null checks here.
        return costCenters != null ? costCenters : Collections.<String>emptyList();
    }

    @Override
    public String toString() {
        // Returns the name, which may be null when the JSON has no nome.
        return name;
    }
}
