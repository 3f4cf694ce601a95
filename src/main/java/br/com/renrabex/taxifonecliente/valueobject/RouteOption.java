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

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getValues() {
        return values;
    }
}
