/*
 * Adds companyid, re and mobile to the base keys. Any setter left uncalled still puts its key in
 * the map, with a null value, because getParams adds all three regardless.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import java.util.Map;

/**
 * The account's identifiers, when there is a saved account; empty otherwise.
 */
public class ConfigRequest extends AndroidRequest {

    private String companyId;
    private String re;
    private String mobile;

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        params.put("companyid", companyId);
        params.put("re", re);
        params.put("mobile", mobile);
        return params;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
