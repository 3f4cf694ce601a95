package br.com.renrabex.taxifonecliente.service;

import android.location.Location;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.event.UserMessageEvent;
import br.com.renrabex.taxifonecliente.remote.model.ServersByLocationResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the server which hosts serve the device's position and uses them for this run.
 */
public class ServersByLocationService {

    /**
     * False when the reply is not a success or names no hosts; the overrides then stay as they
     * were.
     */
    public boolean update(Location location) throws IOException {
        EventBus.getDefault().post(new UserMessageEvent(
                TaxifoneClientApplication.getContext().getString(R.string.searching_servers)));
        ServersByLocationResponse response = TaxifoneServiceClientFactory.create()
                .serversByLocation(location.getLatitude(), location.getLongitude());
        if (!response.isStatusSuccess() || StringUtils.isNullOrEmpty(response.getServers())) {
            return false;
        }
        Preferences.service.setHostsStringOverride(response.getServers());
        Preferences.service.setHostsPortOverride(response.getPorts());
        Preferences.service.setHostsCurrentHostOverride(null);
        return true;
    }
}
