/*
 * Gets the route and car types from the server and takes the ride's distance and time from it.
 * calculate sends the coordinates and coupon, plus the request's type and booking date when a
 * request is set. The route's distance and time are then copied into distanceAndTime for the
 * success listener. getPrice ignores the route and converts the request's chosen payment through
 * PaymentService.
 */
package br.com.renrabex.taxifonecliente.asyncTask;

import android.content.Context;

import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.GenericRequest;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Asks the server's route calculation for the car types and their prices from origin to
 * destination, for the request type, coupon and booking date. Route data given beforehand is
 * reused without asking again.
 */
public class RemoteCalculateRideCostAsyncTask extends CalculateRideCostAsyncTask {

    public RemoteCalculateRideCostAsyncTask(Context context, ConfigResponse config) {
        super(context, config);
    }

    public RemoteCalculateRideCostAsyncTask setRouteData(RouteData routeData) {
        this.routeData = routeData;
        return this;
    }

    @Override
    protected void calculate() throws Exception {
        // Route data given through setRouteData skips the server, yet distanceAndTime is still
        // filled from it below.
        if (routeData == null) {
            GenericRequest request = new GenericRequest()
                    .put("origin_lat", originAddress.getLatitude())
                    .put("origin_lng", originAddress.getLongitude())
                    .put("destination_lat", destinationAddress.getLatitude())
                    .put("destination_lng", destinationAddress.getLongitude())
                    .put("coupon", coupon);
            // Without a request only the coordinates and coupon are sent.
            if (callTaxiRequest != null) {
                request.put("request_type", callTaxiRequest.getRequestType());
                if (callTaxiRequest.getDate() != null) {
                    // Twelve digits from year to minute; Locale.US keeps the digits ASCII whatever
                    // the device language.
                    request.put("date", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(callTaxiRequest.getDate()));
                }
            }
            routeData = TaxifoneServiceClientFactory.create().calculateRoute(request);
        }
        // A fresh object replaces any distance and time set earlier, so the route's values always
        // win.
        distanceAndTime = new DistanceAndTime();
        distanceAndTime.distanceInKm = routeData.getRoute().getDistanceInKm();
        distanceAndTime.timeInMinutes = routeData.getRoute().getTimeInMinutes();
    }

    /**
     * The price of the request's payment, null before one is chosen.
     */
    @Override
    public RidePrice getPrice() {
        return callTaxiRequest == null || callTaxiRequest.getPayment() == null ? null
                : PaymentService.toRidePrice(callTaxiRequest.getPayment());
    }
}
