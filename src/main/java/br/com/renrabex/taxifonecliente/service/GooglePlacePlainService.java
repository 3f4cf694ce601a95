/*
 * Wraps the Google Places Autocomplete and Place Details web endpoints with an API key and
 * optional session token fixed at construction. Both public methods reject an empty argument, then
 * call a private recursive variant that builds the URL, parses the JSON with Gson and returns data
 * only when the status is OK. A non-OK HTTP answer is retried up to MAX_TRIES more times, while a
 * non-OK status is not retried but reported to the server when config enables it; every failure
 * ends as an empty list or null.
 */
package br.com.renrabex.taxifonecliente.service;

import android.util.Log;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlaceDetailsResponse;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlaceDetailsResult;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlacePrediction;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlaceResponse;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serviço para obtenção dos locais pelo Google Place de forma "plain"
 */

public class GooglePlacePlainService {

    private static final String TAG = GooglePlacePlainService.class.getName();

    private static final String PLACE_AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/";
    private static final String PLACE_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/";

    /**
     * Counts retries after the first attempt: tries starts at 0 and a retry happens while tries is
     * below 3, so up to four requests are made.
     */
    private static final int MAX_TRIES = 3;

    private final String apiKey;
    /**
     * When non-null it is sent as sessiontoken on both requests, letting an autocomplete search
     * and the following details call share one session.
     */
    private final String sessionToken;

    public GooglePlacePlainService(String apiKey, String sessionToken) {
        this.apiKey = apiKey;
        this.sessionToken = sessionToken;
    }

    public List<GooglePlacePrediction> search(String input, LatLng near, Integer radius) {
        if (StringUtils.isNullOrEmpty(input)) {
            return new ArrayList<>();
        }
        GooglePlaceResponse response = search(input, near, radius, 0);
        // A failed search yields an empty list rather than null, so callers can iterate the result
        // directly.
        return response == null ? new ArrayList<>() : response.getPredictions();
    }

    private GooglePlaceResponse search(String input, LatLng near, Integer radius, int tries) {
        String url;
        // o país da pesquisa depende do código da empresa
        if (TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0218") ||
                TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0224")) {
            // The branches differ only in the country component; language pt and a radius of 50000
            // are common to all.
            url = String.format(Locale.ENGLISH, "%sjson?key=%s&language=pt&components=country:ao&radius=%d&input=%s", PLACE_AUTOCOMPLETE_URL, apiKey, 50000, StringUtils.urlEncode(input));
        } else if (TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0250")) {
            url = String.format(Locale.ENGLISH, "%sjson?key=%s&language=pt&components=country:co&radius=%d&input=%s", PLACE_AUTOCOMPLETE_URL, apiKey, 50000, StringUtils.urlEncode(input));
        } else {
            url = String.format(Locale.ENGLISH, "%sjson?key=%s&language=pt&components=country:br&radius=%d&input=%s", PLACE_AUTOCOMPLETE_URL, apiKey, 50000, StringUtils.urlEncode(input));
        }
        // Location bias is added only when a position is known; Locale.ENGLISH keeps a dot as
        // decimal separator whatever the device locale.
        if (near != null) {
            url += String.format(Locale.ENGLISH, "&location=%f,%f", near.latitude, near.longitude);
        }
        if (sessionToken != null) {
            url += String.format(Locale.ENGLISH, "&sessiontoken=%s", sessionToken);
        }
        Log.d(TAG, "realizando pesquisa autocomplete google; url: " + url);
        try {
            HttpRequest httpReq = HttpRequest.get(url);

            if (httpReq.ok()) {
                GooglePlaceResponse response = new Gson().fromJson(httpReq.body(), GooglePlaceResponse.class);
                // Any status other than OK is treated as a failure and is not retried.
                if (response != null && response.getStatus().equals("OK")) {
                    return response;
                } else if (getConfig().isReportServiceError()) {
                    // registra o erro no servidor
                    String status = response == null ? "" : response.getStatus();
                    TaxifoneServiceClientFactory.create().serviceError("google_place_autocomplete", apiKey, status, null);
                }
            } else if (tries < MAX_TRIES) {
                // faz nova tentativa
                return search(input, near, radius, tries + 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "erro inesperado", e);
        }
        return null;
    }

    public GooglePlaceDetailsResult fetchPlaceDetails(String placeId) {
        if (StringUtils.isNullOrEmpty(placeId)) {
            return null;
        }
        return fetchPlaceDetails(placeId, 0);
    }

    private GooglePlaceDetailsResult fetchPlaceDetails(String placeId, int tries) {
        // The fields parameter limits the details response to the listed fields.
        String url = String.format(Locale.ENGLISH, "%sjson?key=%s&language=pt&placeid=%s&fields=address_component,formatted_address,geometry,name,type,vicinity",
                PLACE_DETAILS_URL, apiKey, placeId);
        if (sessionToken != null) {
            url += String.format(Locale.ENGLISH, "&sessiontoken=%s", sessionToken);
        }
        Log.d(TAG, "obtendo detalhes do local google; url: " + url);
        try {
            HttpRequest httpReq = HttpRequest.get(url);

            if (httpReq.ok()) {
                GooglePlaceDetailsResponse response = new Gson().fromJson(httpReq.body(), GooglePlaceDetailsResponse.class);
                if (response != null && response.getStatus().equals("OK")) {
                    // Only the result part of the details response is returned.
                    return response.getResult();
                } else if (getConfig().isReportServiceError()) {
                    // registra o erro no servidor
                    String status = response == null ? "" : response.getStatus();
                    TaxifoneServiceClientFactory.create().serviceError("google_place_details", apiKey, status, null);
                }
            } else if (tries < MAX_TRIES) {
                // faz nova tentativa
                return fetchPlaceDetails(placeId, tries + 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "erro inesperado", e);
        }
        return null;
    }

    private ConfigResponse config;

    /**
     * Loaded from Preferences on first use and kept for the life of this instance; it is needed
     * only when deciding whether to report an error.
     */
    private ConfigResponse getConfig() {
        if (config == null) {
            config = Preferences.getConfigResponse();
        }
        return config;
    }
}
