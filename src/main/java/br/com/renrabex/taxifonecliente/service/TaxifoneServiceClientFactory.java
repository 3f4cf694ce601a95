package br.com.renrabex.taxifonecliente.service;

import android.content.Context;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.service.FakeTaxifoneServiceRequest;
import br.com.renrabex.taxifonecliente.remote.service.TaxifoneServiceClient;

public class TaxifoneServiceClientFactory {

    private static final int TIMEOUT = 15 * 1000;

    /**
     * The request is the fake one with its fake mode off, so every call reaches the server.
     */
    public static TaxifoneServiceClient create() {
        Context context = TaxifoneClientApplication.getContext();
        return new TaxifoneServiceClient(new FakeTaxifoneServiceRequest(context.getString(R.string.company_code),
                TIMEOUT, context, TaxifoneClientApplication.getVersionNameWithoutDots()));
    }
}
