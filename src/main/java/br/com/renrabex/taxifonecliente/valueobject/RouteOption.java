package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An option a car type offers: "boolean" (on or off) or "list" (one of its values).
 */
public class RouteOption implements Serializable {

    private String name;
    private String label;
    private String type;
    private ArrayList<String> values = new ArrayList<>();

    public String getName() {
        return name;
    }

    public RouteOption setName(String name) {
        this.name = name;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public RouteOption setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getType() {
        return type;
    }

    public RouteOption setType(String type) {
        this.type = type;
        return this;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public RouteOption setValues(ArrayList<String> values) {
        this.values = values;
        return this;
    }
}
