/*
 * Sends companyid, re, mobile and the Facebook user id after the base keys. The last goes under
 * "fcbkid". All four are fixed in the constructor, so each call to getParams gives the same keys
 * and values.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import java.util.Map;

public class CheckAuthRequest extends AndroidRequest {

    private final String companyid;
    private final String re;
    private final String mobile;
    private final String facebookUserId;

    public CheckAuthRequest(String companyid, String re, String mobile, String facebookUserId) {
        this.companyid = companyid;
        this.re = re;
        this.mobile = mobile;
        this.facebookUserId = facebookUserId;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        params.put("companyid", companyid);
        params.put("re", re);
        params.put("mobile", mobile);
        params.put("fcbkid", facebookUserId);
        return params;
    }
}
