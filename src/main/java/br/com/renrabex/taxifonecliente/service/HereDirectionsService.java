package br.com.renrabex.taxifonecliente.service;

import android.util.Log;

import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Distance and time by HERE routing, with the config's "app_id:app_code" keys tried in turn.
 */
public class HereDirectionsService extends DirectionsService {
    private static final String TAG = HereDirectionsService.class.getSimpleName();
    private static final String ROUTE_URL = "https://route.api.here.com/routing/7.2/calculateroute.json";

    /**
     * Never returns null: when no key gets a route, the straight-line estimate is returned. With
     * shortestRoute, alternatives are asked for and the shortest in meters is taken.
     */
    @Override
    public DistanceAndTime calculateDistanceAndTime(LatLng origin, LatLng destination, boolean shortestRoute) {
        for (String key : getConfig().getGeocodeKeyHereList()) {
            try {
                String url = String.format(Locale.ENGLISH, "%s?app_id=%s&app_code=%s&waypoint0=geo!%f,%f&waypoint1=geo!%f,%f&mode=fastest;car;traffic:disabled%s",
                        ROUTE_URL, key.split(":")[0], key.split(":")[1], origin.latitude, origin.longitude,
                        destination.latitude, destination.longitude, shortestRoute ? "&alternatives=2" : "");
                Log.d(TAG, "chamando serviço de rotas here; url: " + url.split("\\?")[0]);
                HttpRequest request = HttpRequest.get(url);
                if (!request.ok()) {
                    // registra o erro no servidor e tenta a próxima chave
                    if (getConfig().isReportServiceError()) {
                        TaxifoneServiceClientFactory.create().serviceError("here_directions", key, String.valueOf(request.code()), request.body());
                    }
                    continue;
                }
                JSONArray routes = new JSONObject(request.body()).getJSONObject("response").getJSONArray("route");
                JSONObject summary = null;
                for (int i = 0; i < routes.length(); i++) {
                    JSONObject routeSummary = routes.getJSONObject(i).getJSONObject("summary");
                    if (summary == null || routeSummary.getInt("distance") < summary.getInt("distance")) {
                        summary = routeSummary;
                    }
                }
                if (summary == null) break;
                DistanceAndTime distanceAndTime = new DistanceAndTime();
                distanceAndTime.distanceInKm = ((double) summary.getInt("distance")) / 1000;
                int timeInSeconds = summary.getInt("travelTime");
                // Rounded up to whole minutes, at least 1, as GoogleDirectionsService does.
                distanceAndTime.timeInMinutes = timeInSeconds < 60 ? 1 : (int) Math.ceil(((double) timeInSeconds) / 60);
                return distanceAndTime;
            } catch (Exception e) {
                Log.e(TAG, "erro inesperado", e);
            }
        }
        return createStraightLineDistanceAndTime(origin, destination);
    }
}
