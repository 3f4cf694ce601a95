package br.com.renrabex.taxifonecliente.service;

import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Prices a ride at an estimate given from outside (a link's): the maximum cost when there is one,
 * else the minimum, whatever the distance, time or discount.
 */
public class CostMaxPriceCalculator implements PriceCalculator {

    private Double costMin;
    private Double costMax;

    public void setCostMin(Double costMin) {
        this.costMin = costMin;
    }

    public void setCostMax(Double costMax) {
        this.costMax = costMax;
    }

    @Override
    public RidePrice calculate(DistanceAndTime distanceAndTime, Calendar when, String discount) {
        Double cost = costMax != null ? costMax : costMin;
        return new RidePrice(null, cost == null ? null : BigDecimal.valueOf(cost), null, null, null, null);
    }
}
