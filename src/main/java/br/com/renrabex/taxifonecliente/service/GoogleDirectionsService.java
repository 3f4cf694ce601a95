/*
 * Google Directions implementation of DirectionsService. calculateDistanceAndTime builds the
 * request URL, fetches it through doRequest, which repeats the request when the status is not OK,
 * and reads distance and duration from the first leg of the chosen route. A missing response, an
 * empty route list or any exception falls back to the base straight-line estimate, so the method
 * does not return null.
 */
package br.com.renrabex.taxifonecliente.service;

import android.util.Log;

import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleDirectionsService extends DirectionsService {
    private final static String TAG = GoogleDirectionsService.class.getSimpleName();

    private ConfigResponse config;

    @Override
    public DistanceAndTime calculateDistanceAndTime(LatLng origin, LatLng destination, boolean shortestRoute) {
        try {
            String url;
            String apiKey = null;
            // Without an autocomplete key the request carries no key and does not ask for
            // alternatives, so shortest-route selection has only the returned routes to compare.
            if (StringUtils.isNullOrEmpty(getConfig().getPlaceAutocompleteKey())) {
                url = String.format("https://maps.googleapis.com/maps/api/directions/json?origin=%s,%s&destination=%s,%s", Double.toString(origin.latitude), Double.toString(origin.longitude), Double.toString(destination.latitude), Double.toString(destination.longitude));
            } else {
                // The chosen key is also passed to doRequest so that a final failure is reported
                // against it.
                apiKey = GooglePlaceService.getCurrentApiKey(getConfig().getPlaceAutocompleteKeyList());
                url = String.format("https://maps.googleapis.com/maps/api/directions/json?origin=%s,%s&destination=%s,%s&alternatives=true&key=%s",
                        Double.toString(origin.latitude), Double.toString(origin.longitude), Double.toString(destination.latitude), Double.toString(destination.longitude), apiKey);
            }
            JSONObject jsonResponse = doRequest(url, apiKey, 0);
            if (jsonResponse == null) {
                return createStraightLineDistanceAndTime(origin, destination);
            }

            JSONArray routesArray = (JSONArray) jsonResponse.get("routes");
            if (routesArray.length() == 0) return createStraightLineDistanceAndTime(origin, destination);
            int routeToUseIndex = 0;
            // Example: first-leg distances of 5200, 4800 and 4800 m pick index 1, since only a
            // strictly smaller value replaces the current choice and i == 0 seeds the minimum.
            if (shortestRoute) {
                // se quer a rota mais curta, pega ela pelo menor tamanho em metros
                int minLength = 0;
                for (int i = 0; i < routesArray.length(); i++) {
                    JSONObject routeObj = (JSONObject) routesArray.get(i);
                    JSONArray leg = (JSONArray) routeObj.get("legs");
                    JSONObject distance = (JSONObject) ((JSONObject) leg.get(0)).get("distance");
                    int distanceMeters = distance.getInt("value");
                    if (i == 0 || distanceMeters < minLength) {
                        routeToUseIndex = i;
                        minLength = distanceMeters;
                    }
                }
            }

            JSONObject route = (JSONObject) routesArray.get(routeToUseIndex);
            JSONArray leg = (JSONArray) route.get("legs");
            JSONObject distanceAndTimeJsonObj = (JSONObject) leg.get(0);
            DistanceAndTime distanceAndTime = new DistanceAndTime();
            // The leg distance is in metres; dividing by 1000 as a double keeps fractions, so 4800
            // gives 4.8 km.
            distanceAndTime.distanceInKm = ((double) ((JSONObject) distanceAndTimeJsonObj.get("distance")).getInt("value")) / 1000;
            int timeInSeconds = ((JSONObject) distanceAndTimeJsonObj.get("duration")).getInt("value");
            // Duration is in seconds and rounds up to whole minutes: 61 s gives 2 and 120 s gives
            // 2; anything under 60 s gives 1.
            distanceAndTime.timeInMinutes = timeInSeconds < 60 ? 1 : (int) Math.ceil(((double) timeInSeconds) / 60);
            return distanceAndTime;
        } catch (Exception e) {
            Log.d(TAG, "erro inesperado", e);
            return createStraightLineDistanceAndTime(origin, destination);
        }
    }

    // TODO: este método poderia ser generico na classe abstrata (calculateDistanceAndTime para obter o json)
    private JSONObject doRequest(String url, String apiKey, int tries) {
        Log.d(TAG, "chamando serviço directions; tentativas: " + tries + "; url: " + url);
        HttpRequest request = HttpRequest.get(url);
        // An HTTP failure returns null at once with no retry; only a non-OK status in a readable
        // body is retried.
        if (!request.ok()) return null;
        try {
            JSONObject jsonResponse = new JSONObject(request.body());
            String status = jsonResponse.getString("status");
            if (status.equals("OK")) {
                return jsonResponse;
            } else if (tries < 2) {
                Thread.sleep(500); // espera 500 milissegundos
                // Once tries reaches 2 the status is reported to the server only when config
                // enables it, and null is returned either way.
                return doRequest(url, apiKey, tries + 1);
            } else if (getConfig().isReportServiceError()) {
                // registra o erro no servidor
                TaxifoneServiceClientFactory.create().serviceError("google_directions", apiKey, status, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "erro inesperado", e);
        }
        return null;
    }

}
