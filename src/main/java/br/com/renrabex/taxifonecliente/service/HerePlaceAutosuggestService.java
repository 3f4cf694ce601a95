/*
 * Fetches place and address suggestions for typed text from the HERE Places autosuggest endpoint.
 * search picks the active credential, and doSearch builds the request from the company code, the
 * map origin's country and the optional position, then maps the JSON reply with Gson. A non-OK
 * reply counts a try, may report the error, and retries with the credential from backupKey. The
 * active credential is a static field, so all instances share it and start from the last key that
 * got an OK reply.
 */
package br.com.renrabex.taxifonecliente.service;

import android.location.Address;
import android.util.Log;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.HereAutoSuggestResult;
import br.com.renrabex.taxifonecliente.valueobject.HereAutoSuggestResultItem;
import br.com.renrabex.taxifonecliente.view.MapFragment;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HerePlaceAutosuggestService {

    private static final String TAG = HerePlaceAutosuggestService.class.getCanonicalName();
    private static final int MAX_TRIES = 3;
    private static final String PLACE_AUTOCOMPLETE_URL = "https://places.api.here.com/places/v1/autosuggest";

    private final List<String> apiKeyList;
    /**
     * Shared by all instances. It is set to the first list entry on the first search and to
     * whichever key last got an OK reply.
     */
    private static String currentApiKey;
    private ConfigResponse config;

    public HerePlaceAutosuggestService(List<String> apiKeyList) {
        this.apiKeyList = apiKeyList;
    }

    /**
     * A null or empty query, or a search with no result, gives an empty list. apiKeyList must hold
     * at least one entry while currentApiKey is still unset.
     */
    public List<HereAutoSuggestResultItem> search(String query, LatLng location, Integer locationRadius) {
        if (StringUtils.isNullOrEmpty(query))
            return new ArrayList<>();

        if (currentApiKey == null) {
            currentApiKey = apiKeyList.get(0);
        }
        HereAutoSuggestResult result = doSearch(query, location, locationRadius, currentApiKey, 0);
        if (result == null)
            return new ArrayList<>();
        return result.getResults();
    }

    private HereAutoSuggestResult doSearch(String query, LatLng location, Integer locationRadius, String apiKey, int tries) {
        // Company code 0217 searches ARG, PRY and BRA, codes 0218 and 0224 search AGO, and any
        // other code searches BRA.
        String country = "BRA";
        if (TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0217")){
            country = "ARG, PRY, BRA";
        }else if (TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0218") || TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0224")){
            country = "AGO";
        }

        // The origin's country code replaces the default only for other company codes, because for
        // 0217, 0218 and 0224 the company value is set again afterwards.
        Address origin = MapFragment.getOrigin();
        if(origin != null &&
                StringUtils.isNotNullOrEmpty(origin.getCountryCode())) {
            country = origin.getCountryCode();
            if (TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0217")){
                country = "ARG, PRY, BRA";
            }else if (TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0218") || TaxifoneClientApplication.getContext().getResources().getString(R.string.company_code).equals("0224")){
                country = "AGO";
            }
        }

        // Each key must hold an id and a code separated by a colon, which become app_id and
        // app_code. The same country value fills both country and addressFilter.
        String url = String.format(
                Locale.ENGLISH,
                "%s?app_id=%s&app_code=%s&country=%s&addressFilter=countryCode=%s&result_types=address,place&size=10&q=%s",
                PLACE_AUTOCOMPLETE_URL,
                apiKey.split(":")[0],
                apiKey.split(":")[1],
                country,
                country,
                StringUtils.urlEncode(query));

        if (location != null) {
            // %f with Locale.ENGLISH gives six decimals and a decimal point, so -23.5 becomes
            // -23.500000.
            url += String.format(Locale.ENGLISH, "&at=%f,%f", location.latitude, location.longitude);
        }

        // the query string carries the api credentials, so only the base url is logged
        Log.d(TAG, "realizando pesquisa autosuggest here; url: " + url.split("\\?")[0]);
        HttpRequest request = null;
        try {
            request = HttpRequest.get(url);
            if (request.ok()) {
                // Remembers the key that worked, so later searches start with it.
                currentApiKey = apiKey;
                return new Gson().fromJson(request.body(), HereAutoSuggestResult.class);
            } else {
                // tries counts failed replies. Starting at 0, three failures raise it to 3 and the
                // next failure returns null, so at most four requests are made.
                if (tries < MAX_TRIES)
                    tries++;
                else
                    return null;

                if (getConfig().isReportServiceError())
                    TaxifoneServiceClientFactory.create().serviceError("here_place_autocomplete", apiKey, String.valueOf(
                            request.code()), null);

                // backupKey gives the second list entry unless it equals currentApiKey, which
                // changes only on success. With keys A and B, if A fails then B is retried until
                // it succeeds or the tries run out. Once B has succeeded, a later failure of B
                // finds no backup and returns null.
                String nextKey = backupKey();
                if (nextKey != null)
                    return doSearch(query, location, locationRadius, nextKey, tries);
                else
                    return null;
            }
        } catch (Exception e) {
            // Network, parsing and error-report failures all end here and make the search return
            // null.
            Log.e(TAG, "erro inesperado", e);
        }
        return null;
    }

    private String backupKey() {
        String nextKey = apiKeyList.size() > 1 ? apiKeyList.get(1) : null;
        return nextKey == null || nextKey.equals(currentApiKey) ? null : nextKey;
    }

    private ConfigResponse getConfig() {
        // Loaded from Preferences on first use and then cached for this instance's lifetime.
        if (config == null)
            config = Preferences.getConfigResponse();
        return config;
    }
}
