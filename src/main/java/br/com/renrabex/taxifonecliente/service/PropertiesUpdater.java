/*
 * Refreshes the stored Taxifone server hosts and port from the company's properties file when
 * nothing is stored or the stored copy is a day old. updateIfNeeded reads the current values from
 * Preferences.service and posts a progress message on the EventBus. It then fetches the URL built
 * from the company code and the version name, parses the body as Java properties and writes hosts,
 * port and timestamp back. Failure at any step throws before anything is written.
 */
package br.com.renrabex.taxifonecliente.service;

import android.content.Context;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.event.UserMessageEvent;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads the company's properties (the Taxifone server's hosts and port) from the address in the
 * properties_url resource.
 */
public class PropertiesUpdater {

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, small enough for int arithmetic before
     * widening to long.
     */
    private static final long MAX_AGE = 24 * 60 * 60 * 1000;
    /**
     * Fifteen seconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 15 * 1000;

    private final String companyCode;
    private final String versionNameWithoutDots;
    private final Context context;

    public PropertiesUpdater(String companyCode, String versionNameWithoutDots, Context context) {
        this.companyCode = companyCode;
        this.versionNameWithoutDots = versionNameWithoutDots;
        this.context = context;
    }

    /**
     * Only when no hosts are stored or they are older than a day. Throws when the properties
     * can't be read, keeping what was stored.
     */
    public void updateIfNeeded() throws IOException {
        // Skips only when hosts exist and are fresh. For example, 23 hours elapsed returns here,
        // while 25 hours refetches. getHostsString prefers a servers-by-location override when one
        // is set.
        if (!StringUtils.isNullOrEmpty(Preferences.service.getHostsString())
                && System.currentTimeMillis() - Preferences.service.getPropertiesUpdatedAt() < MAX_AGE) {
            return;
        }
        // Posted before the network call so the screen can show progress while it waits.
        EventBus.getDefault().post(new UserMessageEvent(context.getString(R.string.updating_properties)));
        // Company code and version are passed as format arguments in that order.
        String url = context.getString(R.string.properties_url, companyCode, versionNameWithoutDots);
        HttpRequest request = HttpRequest.get(url).connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        // Nothing has been written yet, so the timestamp stays old and the next call retries.
        if (!request.ok()) {
            throw new IOException("properties: " + request.code());
        }
        Properties properties = new Properties();
        properties.load(new StringReader(request.body()));
        String hosts = properties.getProperty("hosts");
        String port = properties.getProperty("port");
        // Both are checked before any write, so a partial file never replaces the stored pair.
        if (StringUtils.isNullOrEmpty(hosts) || StringUtils.isNullOrEmpty(port)) {
            throw new IOException("properties sem hosts ou porta");
        }
        Preferences.service.setHostsString(hosts);
        Preferences.service.setHostsPort(port);
        // Written after hosts and port.
        Preferences.service.setPropertiesUpdatedAt(System.currentTimeMillis());
    }
}
