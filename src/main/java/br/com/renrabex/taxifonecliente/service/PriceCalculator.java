package br.com.renrabex.taxifonecliente.service;

import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;

import java.util.Calendar;

/**
 * Prices a ride locally, without the server's route calculation.
 */
public interface PriceCalculator {

    /**
     * The price of a ride of that distance and time starting at that moment; discount is the
     * discount offered, as the config writes it ("5%", "R$1.00"), or null.
     */
    RidePrice calculate(DistanceAndTime distanceAndTime, Calendar when, String discount);
}
