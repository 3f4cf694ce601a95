/*
 * Searches Foursquare venues near a position, optionally matching typed text, and turns them into
 * Android Address suggestions. search tries each configured client id and secret pair in turn and
 * returns the list from the first pair that answers with HTTP 200 and a readable body, even when
 * that list is empty. Connection failures, non-200 answers (reported to the server when config
 * enables it) and parse errors move on to the next pair; if every pair fails, the result is an
 * empty list.
 */
package br.com.renrabex.taxifonecliente.service;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoursquareService {

    private final static String TAG = FoursquareService.class.getSimpleName();

    private final static String BASE_URL = "https://api.foursquare.com/v2/venues";
    private final static String SEARCH_URL = BASE_URL + "/search?v=20180323";

    private ConfigResponse config;

    public List<Address> search(Double lat, Double lng, String name, String filterByState, boolean onlyIfHasStreet) {
        // Config is reread on every search, so a changed set of client credentials takes effect on
        // the next call.
        config = Preferences.getConfigResponse();
        // Pairs are tried in the iteration order of the map the config returns.
        for (Map.Entry<String, String> entry : config.getFoursquareClientIdsAndSecrets().entrySet()) {
            // filtra locais do Foursquare de acordo com a posição atual
            String url = String.format("%s&client_id=%s&client_secret=%s&ll=%s,%s", SEARCH_URL, entry.getKey(), entry.getValue(), lat, lng);
            if (!StringUtils.isNullOrEmpty(name)) {
                // filtra locais do Foursquare de acordo com o texto digitado
                url += "&query=" + StringUtils.urlEncode(name);
            }
            // The secret is masked before logging so it does not reach the log output.
            Log.d(TAG, "pesquisando no foursquare: " + url.replace("client_secret=" + entry.getValue(), "client_secret=***"));
            // The connect wait is 15 s and the read wait 10 s, so one slow pair can hold the
            // caller for up to about 25 s before the next pair is tried.
            int maxWait = 15 * 1000;
            HttpRequest request = HttpRequest.get(url).connectTimeout(maxWait).readTimeout(10 * 1000);
            int code;
            try {
                // code() is what actually performs the request; the call counter is bumped only
                // after a response code arrives, so connection failures are not counted.
                code = request.code();
                TaxifoneClientApplication.State.foursquareVenuesSearchCalls++;
            } catch (Exception e) {
                Log.d(TAG, "erro inesperado", e);
                continue;
            }
            try {
                List<Address> suggestions = new ArrayList<Address>();
                // The body is parsed before the status check because error answers carry
                // meta.errorType and meta.errorDetail; a body that is not JSON throws and is
                // caught below, moving on to the next pair.
                JSONObject jsonResponse = new JSONObject(request.body());
                if (code != HttpURLConnection.HTTP_OK) {
                    // registra o erro no servidor
                    if (config.isReportServiceError()) {
                        JSONObject jsonError = jsonResponse.getJSONObject("meta");
                        TaxifoneServiceClientFactory.create().serviceError("foursquare_venues_search", entry.getKey(), jsonError.getString("errorType"), jsonError.getString("errorDetail"));
                    }
                    continue;
                }
                JSONArray jsonVenues = jsonResponse.getJSONObject("response").getJSONArray("venues");
                for (int i = 0; i < jsonVenues.length(); i++) {
                    JSONObject jsonPlace = jsonVenues.getJSONObject(i);
                    JSONObject jsonLocation = jsonPlace.getJSONObject("location");
                    if (!StringUtils.isNullOrEmpty(filterByState)) {
                        // filtra de acordo com estado
                        String placeState = jsonLocation.has("state") ? jsonLocation.getString("state") : null;
                        // The state match is exact and case-sensitive; when a filter is given,
                        // venues with no state are dropped.
                        if (placeState == null || !placeState.equals(filterByState)) {
                            continue;
                        }
                    }
                    Address address = new Address(Locale.getDefault());
                    address.setFeatureName(jsonPlace.getString("name"));
                    if (jsonLocation.has("address")) {
                        String street = jsonLocation.getString("address");
                        String number = null;
                        if (street.contains(",")) {
                            // se o número faz parte da string de endereço, coloca ele no sub thoroughfare
                            List<String> parts = new ArrayList<>();
                            // Example: "Av. B, Centro, 45" splits into three parts; the trailing "
                            // 45" is all digits, so street becomes "Av. B, Centro" and number
                            // "45". For "Rua A, 12B" the last part is not all digits, so the whole
                            // string stays the street and number stays null.
                            parts.addAll(Arrays.asList(street.split(",")));
                            if (parts.size() > 1) {
                                String lastPart = parts.remove(parts.size() - 1);
                                if (lastPart.trim().matches("\\d+")) {
                                    street = TextUtils.join(",", parts);
                                    number = lastPart.trim();
                                }
                            }
                        }
                        address.setThoroughfare(street);
                        address.setSubThoroughfare(number);
                    } else {
                        // A venue with no street is kept only when onlyIfHasStreet is false; its
                        // thoroughfare is then left unset.
                        if (onlyIfHasStreet) {
                            continue;
                        }
                    }
                    // Venues without both coordinates are skipped, so every returned Address has a
                    // position.
                    if (!jsonLocation.has("lat") || !jsonLocation.has("lng")) {
                        continue;
                    }
                    address.setLatitude(jsonLocation.getDouble("lat"));
                    address.setLongitude(jsonLocation.getDouble("lng"));
                    suggestions.add(address);
                }
                // Returning here ends the loop, so later credential pairs are used only when
                // earlier ones fail.
                return suggestions;
            } catch (Exception e) {
                Log.e(TAG, "erro ao ler resposta foursquare", e);
            }
        }
        return new ArrayList<>();
    }

}
