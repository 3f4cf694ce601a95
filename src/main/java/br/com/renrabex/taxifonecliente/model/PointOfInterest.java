package br.com.renrabex.taxifonecliente.model;

import java.io.Serializable;

/**
 * A named place of the config's "points" list.
 */
public class PointOfInterest implements Serializable {

    public double lat;
    public double lng;
    public String name;
    public String descr;
}
