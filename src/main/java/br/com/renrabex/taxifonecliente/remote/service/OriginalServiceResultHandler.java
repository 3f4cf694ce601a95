package br.com.renrabex.taxifonecliente.remote.service;

/**
 * Result of an asynchronous call of TaxifoneServiceClient, delivered on the main thread.
 */
public interface OriginalServiceResultHandler {

    void onSucess(Object object);

    void onFailure(String errorMessage);
}
