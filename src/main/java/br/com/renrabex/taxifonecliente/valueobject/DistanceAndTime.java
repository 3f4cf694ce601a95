package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;

/**
 * A route's length and duration; isStraightLine when estimated from the straight line because no
 * route service answered.
 */
public class DistanceAndTime implements Serializable {

    public double distanceInKm;
    public int timeInMinutes;
    public boolean isStraightLine;
}
