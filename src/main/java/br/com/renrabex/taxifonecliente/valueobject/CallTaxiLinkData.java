package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;

/**
 * The estimate a link brings in its "json" parameter: min and max price, distance in km and time
 * in seconds.
 */
public class CallTaxiLinkData implements Serializable {

    public Double estimateMin;
    public Double estimateMax;
    public Double distance;
    public Double timeInSeconds;
}
