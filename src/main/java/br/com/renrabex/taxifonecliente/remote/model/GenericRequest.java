/*
 * Holds any number of key/value params and merges them onto the params that AndroidRequest
 * supplies. TaxifoneServiceClient uses it to build small requests inline with chained put calls,
 * for example lat and lng.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request whose params are put one by one.
 */
public class GenericRequest extends AndroidRequest {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public GenericRequest put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        // putAll runs after super.getParams(), so a key put here replaces a base param that has
        // the same key.
        params.putAll(values);
        return params;
    }
}
