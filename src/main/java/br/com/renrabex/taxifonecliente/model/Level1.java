/*
 * Gson model of one first level in the company JSON, holding its id, name and second levels.
 */
package br.com.renrabex.taxifonecliente.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A first level of a company (e.g. a board), holding second levels.
 */
public class Level1 {

    @SerializedName("id")
    private String id;
    @SerializedName("nome")
    private String name;
    @SerializedName("niveis2")
    private List<Level2> levels2;

    public String getId() {
        return id;
    }

    public List<Level2> getLevels2() {
        // An empty list is returned when niveis2 is absent, so loops over the tree need no null
        // check.
        return levels2 != null ? levels2 : Collections.<Level2>emptyList();
    }

    @Override
    public String toString() {
        // Returns the name, which is null when the JSON has no nome.
        return name;
    }
}
