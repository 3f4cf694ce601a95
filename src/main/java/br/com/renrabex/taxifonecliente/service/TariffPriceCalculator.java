package br.com.renrabex.taxifonecliente.service;

import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * Prices a ride by the config's tariff: (flag fall + km x rate) x factor, at least the minimum
 * price. The rate is flag 1's from the flag-1 start hour until the flag-2 start hour, flag 2's
 * otherwise; a moto taxi has its own tariff. A percent or fixed discount gives the discounted
 * price, which stays at or above the minimum price with discount and never exceeds the price.
 */
public class TariffPriceCalculator implements PriceCalculator {

    private final ConfigResponse config;
    private final boolean motorcycle;

    public TariffPriceCalculator(ConfigResponse config, boolean motorcycle) {
        this.config = config;
        this.motorcycle = motorcycle;
    }

    @Override
    public RidePrice calculate(DistanceAndTime distanceAndTime, Calendar when, String discount) {
        boolean flagOne = isFlagOne(when);
        double flagFall = motorcycle ? config.getTarifaMotoBandeirada() : config.getTarifaBandeirada();
        double kmRate = motorcycle
                ? (flagOne ? config.getTarifaMotoKmB1() : config.getTarifaMotoKmB2())
                : (flagOne ? config.getTarifaKmB1() : config.getTarifaKmB2());
        double factor = config.getTarifaFator() > 0 ? config.getTarifaFator() : 1;
        double price = Math.max((flagFall + distanceAndTime.distanceInKm * kmRate) * factor, config.getRideCostMin());

        BigDecimal withDiscount = null;
        if (RidePrice.isDiscountValid(discount)) {
            double amount = RidePrice.parseDiscountString(discount);
            double discounted = discount.contains("%") ? price * (1 - amount / 100) : price - amount;
            withDiscount = money(Math.min(price, Math.max(discounted, config.getRideCostMinWithDiscount())));
        }
        return new RidePrice(null, money(price), withDiscount, discount, null,
                flagOne ? RidePrice.VARIATION_B1 : RidePrice.VARIATION_B2);
    }

    /**
     * From "H:mm" flag-1 start (inclusive) to flag-2 start (exclusive); an unreadable hour counts
     * as flag 1.
     */
    private boolean isFlagOne(Calendar when) {
        int minutes = when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE);
        try {
            int start = toMinutes(config.getTarifaBandeira1Inicio());
            int end = toMinutes(config.getTarifaBandeira2Inicio());
            return minutes >= start && minutes < end;
        } catch (Exception e) {
            return true;
        }
    }

    private static int toMinutes(String hour) {
        String[] parts = hour.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static BigDecimal money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }
}
