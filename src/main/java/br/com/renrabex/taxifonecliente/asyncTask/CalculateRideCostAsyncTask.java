package br.com.renrabex.taxifonecliente.asyncTask;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.util.Log;

import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.ValorBandeiradaResponse;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;

/**
 * Works out a ride's route and prices off the main thread, then calls the success listener on the
 * main thread. The setters chain; a distance and time given beforehand are used instead of asking
 * a directions service.
 */
public abstract class CalculateRideCostAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Called on the main thread once the task has its result.
     */
    public interface OnSuccessListener {
        void onSuccess(CalculateRideCostAsyncTask task);
    }

    protected final Context context;
    protected final ConfigResponse config;
    protected CallTaxiRequest callTaxiRequest;
    protected Address originAddress;
    protected Address destinationAddress;
    protected DistanceAndTime distanceAndTime;
    protected String coupon;
    protected boolean showCityWithoutValuesDialog = true;
    protected boolean showEstimationDialog = true;
    protected RouteData routeData;
    protected ValorBandeiradaResponse valorBandeiradaResponse;
    private OnSuccessListener onSuccess;

    protected CalculateRideCostAsyncTask(Context context, ConfigResponse config) {
        this.context = context;
        this.config = config;
    }

    public CalculateRideCostAsyncTask setCallTaxiRequest(CallTaxiRequest callTaxiRequest) {
        this.callTaxiRequest = callTaxiRequest;
        return this;
    }

    public CalculateRideCostAsyncTask setOriginAddress(Address originAddress) {
        this.originAddress = originAddress;
        return this;
    }

    public CalculateRideCostAsyncTask setDestinationAddress(Address destinationAddress) {
        this.destinationAddress = destinationAddress;
        return this;
    }

    /**
     * Kept only when both are known.
     */
    public CalculateRideCostAsyncTask setDistanceAndTime(Double distanceInKm, Integer timeInMinutes) {
        if (distanceInKm != null && timeInMinutes != null) {
            distanceAndTime = new DistanceAndTime();
            distanceAndTime.distanceInKm = distanceInKm;
            distanceAndTime.timeInMinutes = timeInMinutes;
        }
        return this;
    }

    public CalculateRideCostAsyncTask setCoupon(String coupon) {
        this.coupon = coupon;
        return this;
    }

    public CalculateRideCostAsyncTask setShowCityWithoutValuesDialog(boolean showCityWithoutValuesDialog) {
        this.showCityWithoutValuesDialog = showCityWithoutValuesDialog;
        return this;
    }

    public CalculateRideCostAsyncTask setShowEstimationDialog(boolean showEstimationDialog) {
        this.showEstimationDialog = showEstimationDialog;
        return this;
    }

    public CalculateRideCostAsyncTask setOnSuccess(OnSuccessListener onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public RouteData getRouteData() {
        return routeData;
    }

    public DistanceAndTime getDistanceAndTime() {
        return distanceAndTime;
    }

    public ValorBandeiradaResponse getValorBandeiradaResponse() {
        return valorBandeiradaResponse;
    }

    /**
     * The ride's price for the request's choices.
     */
    public abstract RidePrice getPrice();

    /**
     * Fills routeData and distanceAndTime; throws when they can't be had.
     */
    protected abstract void calculate() throws Exception;

    /**
     * Shows the dialogs asked for, on the main thread, after a successful calculation.
     */
    protected void showDialogs() {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            calculate();
            return true;
        } catch (Exception e) {
            Log.e(LogUtil.getTag(getClass()), "erro ao calcular valor da corrida", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            showDialogs();
            if (onSuccess != null) {
                onSuccess.onSuccess(this);
            }
        }
    }
}
