package br.com.renrabex.taxifonecliente.remote.model;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the requests to the Taxifone server.
 */
public abstract class AndroidRequest {

    /**
     * A new map on each call, holding what every request carries: the company code and the app
     * version. Subclasses add their own keys to it.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("company_code", TaxifoneClientApplication.getContext().getString(R.string.company_code));
        params.put("app_version", TaxifoneClientApplication.getVersionNameWithoutDots());
        return params;
    }
}
