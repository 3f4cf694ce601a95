/*
 * Estimates driving distance and travel time between two map points. The static create method
 * picks the concrete subclass from the stored config: HereDirectionsService when a HERE geocode
 * key is set, otherwise GoogleDirectionsService. Subclasses implement calculateDistanceAndTime and
 * can fall back to createStraightLineDistanceAndTime, which scales the direct distance by a
 * configured factor. Config is loaded once per instance through the lazy getConfig cache and
 * shared by subclasses.
 */
package br.com.renrabex.taxifonecliente.service;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.Coordinate;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DirectionsService {
    private static final String TAG = DirectionsService.class.getSimpleName();

    public static DirectionsService create() {
        // A null or empty HERE key falls through to the Google branch, so Google is used when no
        // HERE key is configured.
        if (!StringUtils.isNullOrEmpty(Preferences.getConfigResponse().getGeocodeKeyHere())) {
            return new HereDirectionsService();
        } else {
            return new GoogleDirectionsService();
        }
    }

    /**
     * Fallback used when no routing answer is available; it needs no network and reads only the
     * straight-line factor from config.
     */
    protected DistanceAndTime createStraightLineDistanceAndTime(LatLng prevPos, LatLng nextPos) {
        Log.d(TAG, String.format("calculando tempo e distância em linha reta; origem: %f,%f; destino: %f,%f",
                prevPos.latitude, prevPos.longitude, nextPos.latitude, nextPos.longitude));
        Location prevLoc = new Location("");
        prevLoc.setLatitude(prevPos.latitude);
        prevLoc.setLongitude(prevPos.longitude);
        Location nextLoc = new Location("");
        nextLoc.setLatitude(nextPos.latitude);
        nextLoc.setLongitude(nextPos.longitude);
        DistanceAndTime distanceAndTime = new DistanceAndTime();
        // Marks the result so callers can tell it is an estimate rather than a routed distance.
        distanceAndTime.isStraightLine = true;
        // distanceTo returns metres; multiplying by the straight-line factor stands in for road
        // detours, and dividing by 1000 gives km. Example: 3000 m with factor 1.3 gives 3.9 km.
        distanceAndTime.distanceInKm = (prevLoc.distanceTo(nextLoc) * getConfig().getStraightLineFactor() / 1000);
        // Assumes two minutes per km, truncated by the int cast: 3.9 km gives 7.8, then 7 minutes;
        // anything under 0.5 km gives 0.
        distanceAndTime.timeInMinutes = (int) (distanceAndTime.distanceInKm * 2);
        return distanceAndTime;
    }

    public Integer estimateTimeInMinutesBing(LatLng origin, LatLng destination, String key) {
        Integer timeInMinutes = 0;
        try {
            String url = String.format("http://dev.virtualearth.net/REST/V1/Routes/Driving?o=json&avoid=minimizeTolls&wp.0=%f,%f&wp.1=%f,%f&key=%s",
                    origin.latitude, origin.longitude, destination.latitude, destination.longitude, key);
            Log.d(LogUtil.getTag(getClass()), "estimando tempo de trajeto: " + url);
            HttpRequest request = HttpRequest.get(url);
            // A non-OK HTTP answer returns null, while an exception during the request or parsing
            // is logged and leaves the initial 0, so callers can see either value on failure.
            if (!request.ok()) return null;
            JSONObject jsonResponse = new JSONObject(request.body());
            // travelDuration is in seconds and is read from resourceSets[0].resources[0]; the
            // integer division by 60 truncates before Math.round, so 119 s gives 1 minute.
            timeInMinutes = Math.round(((JSONArray) ((JSONObject) ((JSONArray) jsonResponse.get("resourceSets")).get(0)).get("resources")).getJSONObject(0).getInt("travelDuration") / 60);
            // A trip under 60 s would read as 0 minutes, so it is raised to 1.
            if (timeInMinutes == 0) {
                timeInMinutes = 1;
            }
        } catch (Exception e) {
            Log.e(TAG, "erro ao estimar tempo de trajeto", e);
        }
        return timeInMinutes;
    }

    protected DistanceAndTime calculateDistanceAndTimeMultispectral(LatLng origin, LatLng destination) {
        // LinkedHashMap keeps insertion order, so Gson writes the fields in the order they are
        // put.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Coordinates go longitude first, then latitude, origin before destination, joined with
        // semicolons.
        String[] coords = new String[4];
        coords[0] = String.valueOf(origin.longitude);
        coords[1] = String.valueOf(origin.latitude);
        coords[2] = String.valueOf(destination.longitude);
        coords[3] = String.valueOf(destination.latitude);
        params.put("coordenadas", TextUtils.join(";", coords));
        params.put("evitaAreaDeRisco", "false");
        params.put("evitaCondominio", "true");
        params.put("executaRotaIncompleta", "true");
        params.put("exibeCaminhoDetalhado", "false");
        params.put("nome", "MinhaRota");
        params.put("ordenada", "false");
        params.put("resumido", "true");
        params.put("tipo", "distancia");
        // The service ticket comes from the stored config on each call, not from the cached
        // getConfig value.
        params.put("ticket", Preferences.getConfigResponse().getMultispectralApiKey());
        String url = "http://www.geoportal.com.br/WS/service.asmx/rota";
        HttpRequest request = HttpRequest.post(url).send(new Gson().toJson(params));
        if (!request.ok()) return null;
        try {
            new JSONObject(request.body()).getJSONArray("");
        } catch (Exception e) {
            Log.e(TAG, "erro ao estimar trajeto", e);
        }
        return null;
    }

    /**
     * Delegates to the subclass without alternative-route selection; a null result becomes 0
     * minutes.
     */
    public Integer estimateTimeInMinutes(LatLng origin, LatLng destination, String type, String key) {
        DistanceAndTime distanceAndTime = calculateDistanceAndTime(origin, destination, false);
        return distanceAndTime != null ? distanceAndTime.timeInMinutes : 0 ;
    }

    /**
     * The boolean asks for the shortest of the alternative routes; GoogleDirectionsService
     * compares route distances when it is true.
     */
    public abstract DistanceAndTime calculateDistanceAndTime(LatLng prevPos, LatLng nextPos, boolean checkAlternativeRoutes);

    public static LatLng toLatLng(Coordinate c) {
        return new LatLng(c.getLatitude(), c.getLongitude());
    }

    public static LatLng toCoordinate(LatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude);
    }

    private ConfigResponse config;

    /**
     * Loaded from Preferences on first use and then kept for the life of this instance, so later
     * config changes are not seen by an existing service.
     */
    protected ConfigResponse getConfig() {
        if (config == null) {
            config = Preferences.getConfigResponse();
        }
        return config;
    }
}
