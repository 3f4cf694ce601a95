/*
 * Adds the company id, re, name and ride code to the base AndroidRequest params for the cancel
 * method. TaxifoneServiceClient.cancel sends it in the background.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import java.util.Map;

public class TaxiCancelRequest extends AndroidRequest {

    private String companyId;
    private String re;
    private String name;
    private String code;

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        // The wire key is "companyid", all lower case. A field that was never set stays null, and
        // toQueryString then leaves it out of the POST body.
        params.put("companyid", companyId);
        params.put("re", re);
        params.put("name", name);
        params.put("code", code);
        return params;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
