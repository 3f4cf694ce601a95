/*
 * Prices a ride on the device rather than taking route data from the server. calculate runs in the
 * background through the base task. It fills distanceAndTime, fetches non-standard city values if
 * needed, prices the ride with getPrice and wraps the result in routeData. showDialogs then runs
 * on the main thread with the same fields. getPrice picks the car or the motorcycle calculator,
 * and both can be replaced by the setters.
 */
package br.com.renrabex.taxifonecliente.asyncTask;

import android.app.AlertDialog;
import android.content.Context;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.ValorBandeiradaResponse;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.DirectionsService;
import br.com.renrabex.taxifonecliente.service.PriceCalculator;
import br.com.renrabex.taxifonecliente.service.TariffPriceCalculator;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.LocaleUtil;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;
import br.com.renrabex.taxifonecliente.valueobject.RouteDetails;
import br.com.renrabex.taxifonecliente.valueobject.RouteDiscountConf;
import br.com.renrabex.taxifonecliente.valueobject.RoutePrice;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceType;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Prices a ride on the device from the config's tariff. The distance and time come from
 * DirectionsService unless given; an origin outside the config's standard cities asks the server
 * for that city's discount and descriptions (originNonStandard). The route data holds one car
 * type, priced for each payment of the config.
 */
public class LocalCalculateRideCostAsyncTask extends CalculateRideCostAsyncTask {

    /**
     * Both start as TariffPriceCalculator from the config and differ only in the motorcycle flag;
     * getPrice picks one per call.
     */
    private PriceCalculator carCalculator;
    private PriceCalculator motorcycleCalculator;

    public LocalCalculateRideCostAsyncTask(Context context, ConfigResponse config) {
        super(context, config);
        carCalculator = new TariffPriceCalculator(config, false);
        motorcycleCalculator = new TariffPriceCalculator(config, true);
    }

    public LocalCalculateRideCostAsyncTask setValorBandeiradaResponse(ValorBandeiradaResponse valorBandeiradaResponse) {
        this.valorBandeiradaResponse = valorBandeiradaResponse;
        return this;
    }

    /**
     * Replacements must be set before execute, because calculate and showDialogs both price
     * through getPrice.
     */
    public void setCarCalculator(PriceCalculator carCalculator) {
        this.carCalculator = carCalculator;
    }

    public void setMotorcycleCalculator(PriceCalculator motorcycleCalculator) {
        this.motorcycleCalculator = motorcycleCalculator;
    }

    @Override
    protected void calculate() throws Exception {
        // A distance and time given through setDistanceAndTime skip the directions call; otherwise
        // both addresses are converted to coordinates and DirectionsService measures the trip.
        if (distanceAndTime == null) {
            distanceAndTime = DirectionsService.create().calculateDistanceAndTime(AddressService.addressToLatLng(originAddress, null),
                    AddressService.addressToLatLng(destinationAddress, null), true);
        }
        // A response preset through setValorBandeiradaResponse skips the server, and a standard
        // city never asks, so the field stays null and the config's values are used later on.
        if (valorBandeiradaResponse == null && !AddressService.isStandardCity(originAddress, config)) {
            valorBandeiradaResponse = TaxifoneServiceClientFactory.create()
                    .originNonStandard(originAddress.getSubAdminArea(), originAddress.getAdminArea());
        }
        // Priced once here; the variation goes into the route details and the values into every
        // payment entry.
        RidePrice price = getPrice();
        routeData = new RouteData()
                .setRoute(new RouteDetails()
                        .setDistanceInKm(distanceAndTime.distanceInKm)
                        .setTimeInMinutes(distanceAndTime.timeInMinutes)
                        .setVariation(price.getVariation()))
                .setCarTypes(new ArrayList<>(Collections.singletonList(createRouteCarType(price))));
    }

    /**
     * The price for the request's booking date (now when none), by the motorcycle tariff for a
     * special taxi when the config's special taxi is the moto taxi; the discount is the
     * non-standard city's when there is one, else the config's.
     */
    @Override
    public RidePrice getPrice() {
        // The calculator gets the booking date when the request has one, else the current time.
        Calendar when = Calendar.getInstance();
        if (callTaxiRequest != null && callTaxiRequest.getDate() != null) {
            when.setTime(callTaxiRequest.getDate());
        }
        // All three conditions must hold; a special taxi under a config without moto taxi is still
        // priced by the car tariff.
        boolean motorcycle = callTaxiRequest != null && callTaxiRequest.isTaxiEspecial() && config.isMotoTaxi();
        // The city's discount takes priority over the config's, following the same null check used
        // for the labels below.
        String discount = valorBandeiradaResponse != null ? valorBandeiradaResponse.getDescontoValor() : config.getDescontoValor();
        return (motorcycle ? motorcycleCalculator : carCalculator).calculate(distanceAndTime, when, discount);
    }

    /**
     * The request's car type (its type kept) priced as the config says: the ride_cost price type
     * with its descriptions, the discount offer, and one value for each payment of each kind.
     */
    private RouteCarType createRouteCarType(RidePrice price) {
        ValorBandeiradaResponse city = valorBandeiradaResponse;
        RoutePriceType priceType = new RoutePriceType()
                .setName(config.getRideCost())
                .setLabelParticular(city != null ? city.getRideCostDescrParticular() : config.getRideCostDescrParticular())
                .setLabelCompany(city != null ? city.getRideCostDescrCompany() : config.getRideCostDescrCompany());
        String discountLabel = city != null ? city.getDesconto() : config.getDesconto();
        // A null or empty label gives no discount config, yet each payment value still carries the
        // price's discounted amounts.
        RouteDiscountConf discountConfig = StringUtils.isNullOrEmpty(discountLabel) ? null : new RouteDiscountConf()
                .setLabel(discountLabel)
                .setMessage(city != null ? city.getDescontoMsg() : config.getDescontoMsg())
                .setShowValue(true)
                .setApplyByDefault(config.isDescontoDefault());
        // Particular payments come first, then company ones, all with the same price; two
        // particular and one company payment give three values that differ only in type and kind.
        ArrayList<RoutePriceValue> values = new ArrayList<>();
        addValues(values, config.getFormaPagamentoList(), RoutePriceValue.KIND_PARTICULAR, price);
        addValues(values, config.getFormaPgtoEmpresaList(), RoutePriceValue.KIND_COMPANY, price);
        // The type is empty when there is no request or the request has no car type.
        RouteCarType requestCarType = callTaxiRequest != null ? callTaxiRequest.getRouteCarType() : null;
        return new RouteCarType()
                .setType(requestCarType != null ? requestCarType.getType() : "")
                .setLabel(context.getString(R.string.taxi))
                .setPrice(new RoutePrice().setType(priceType).setValues(values).setDiscountConfig(discountConfig));
    }

    private static void addValues(List<RoutePriceValue> values, List<String> payments, String kind, RidePrice price) {
        // Each payment name serves as both type and label; an empty list adds nothing.
        for (String payment : payments) {
            RoutePriceValue value = new RoutePriceValue()
                    .setType(payment)
                    .setLabel(payment)
                    .setPrice(price.getValue())
                    .setPriceWithDiscount(price.getWithDiscount())
                    .setDiscount(price.getDiscountString());
            value.setKind(kind);
            values.add(value);
        }
    }

    @Override
    protected void showDialogs() {
        // Only a city response with a non-empty message shows this dialog, so standard cities
        // never do.
        if (showCityWithoutValuesDialog && valorBandeiradaResponse != null
                && !StringUtils.isNullOrEmpty(valorBandeiradaResponse.getMsg())) {
            new AlertDialog.Builder(context).setMessage(valorBandeiradaResponse.getMsg())
                    .setPositiveButton(android.R.string.ok, null).show();
        }
        // getPrice is called again on the main thread; with unchanged fields it gives the price
        // calculate used, formatted in the current locale.
        if (showEstimationDialog) {
            new AlertDialog.Builder(context)
                    .setMessage(String.format(LocaleUtil.getCurrent(context), context.getString(R.string.ride_cost_estimation),
                            getPrice().get().doubleValue()))
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
