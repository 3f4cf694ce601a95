package br.com.renrabex.taxifonecliente.remote.service;

import android.content.Context;
import android.util.Log;

import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Sends a method of the Taxifone server as an HTTP POST to http://{host}:{port}/{method}, the
 * params form-encoded, and returns the XML reply. The hosts and ports come from
 * Preferences.service; a host that fails hands over to the next one.
 */
public class TaxifoneServiceRequest {

    private static final int MAX_ATTEMPTS = 3;

    private final int timeout;

    /**
     * The company code and version travel in each request's params (AndroidRequest), so only the
     * timeout, in milliseconds, is kept here.
     */
    public TaxifoneServiceRequest(String companyCode, int timeout, Context context, String versionCode) {
        this.timeout = timeout;
    }

    /**
     * Starts with serviceHost when it is one of the hosts, else with the first, and tries the
     * hosts in turn, MAX_ATTEMPTS times in all. The host that answers is remembered as the current
     * one. Null when every attempt failed or no host is known.
     */
    protected String tryToRequestUrlUpToMaxAttempts(String serviceHost, String method, Map<String, Object> params) {
        List<String> hosts = split(Preferences.service.getHostsString());
        List<String> ports = split(Preferences.service.getHostsPort());
        if (hosts.isEmpty() || ports.isEmpty()) {
            Log.e(LogUtil.getTag(getClass()), "nenhum servidor configurado");
            return null;
        }
        int first = Math.max(hosts.indexOf(serviceHost), 0);
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            int index = (first + attempt) % hosts.size();
            String host = hosts.get(index);
            // one port for every host, or a single port for all of them
            String port = ports.get(ports.size() > index ? index : 0);
            String url = "http://" + host + ":" + port + "/" + method;
            try {
                HttpRequest request = HttpRequest.post(url)
                        .connectTimeout(timeout)
                        .readTimeout(timeout)
                        .contentType(HttpRequest.CONTENT_TYPE_FORM, HttpRequest.CHARSET_UTF8)
                        .send(toQueryString(params));
                if (request.ok()) {
                    String body = request.body();
                    Preferences.service.setHostsCurrentHost(host);
                    return body;
                }
                Log.e(LogUtil.getTag(getClass()), "servidor " + host + " respondeu " + request.code() + " para " + method);
            } catch (Exception e) {
                Log.e(LogUtil.getTag(getClass()), "servidor " + host + " indisponível para " + method, e);
            }
        }
        return null;
    }

    /**
     * "key=value&..." with the values URL-encoded; null values are left out.
     */
    protected String toQueryString(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(StringUtils.urlEncode(entry.getKey())).append('=')
                    .append(StringUtils.urlEncode(entry.getValue().toString()));
        }
        return query.toString();
    }

    private static List<String> split(String value) {
        List<String> values = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(value)) {
            for (String item : Arrays.asList(value.split(","))) {
                if (!item.trim().isEmpty()) {
                    values.add(item.trim());
                }
            }
        }
        return values;
    }
}
