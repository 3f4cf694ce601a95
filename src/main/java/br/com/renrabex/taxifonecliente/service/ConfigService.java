package br.com.renrabex.taxifonecliente.service;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;

public class ConfigService {

    /**
     * Stored under "config", the one place Preferences.getConfigResponse() also reads.
     */
    public void saveConfig(ConfigResponse config) {
        PreferencesUtils.setObject("config", config);
    }

    /**
     * Prices come from the server's route calculation when the stored config turns it on and the
     * request has a car type of that calculation.
     */
    public boolean remoteRouteCalcEnabled(RouteCarType routeCarType) {
        ConfigResponse config = Preferences.getConfigResponse();
        return routeCarType != null && config != null && config.isRemoteRouteCalc();
    }
}
