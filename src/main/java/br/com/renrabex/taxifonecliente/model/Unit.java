/*
 * Gson model of one unit in the company JSON, holding its id, name and departments.
 */
package br.com.renrabex.taxifonecliente.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A unit of a company's second level, holding departments.
 */
public class Unit {

    @SerializedName("id")
    private String id;
    @SerializedName("nome")
    private String name;
    @SerializedName("departamentos")
    private List<Department> departments;

    public String getId() {
        return id;
    }

    public List<Department> getDepartments() {
        // Gives an empty list rather than null when departamentos is absent, so the tree can be
        // walked without checks.
        return departments != null ? departments : Collections.<Department>emptyList();
    }

    @Override
    public String toString() {
        // Returns the name, which is null when the JSON has no nome.
        return name;
    }
}
