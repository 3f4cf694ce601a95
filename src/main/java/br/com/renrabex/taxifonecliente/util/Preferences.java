/*
 * Gives named getters and setters over PreferencesUtils keys, so callers never repeat key strings.
 * Plain values go through setString and getString, and objects through setObject and getObject.
 * The link data is kept as raw JSON and decoded with Gson on each read. Three nested holders group
 * the rest: Service locates the server with per-run overrides, User keeps the login in memory, and
 * Paypal only reads.
 */
package br.com.renrabex.taxifonecliente.util;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.valueobject.CallTaxiLinkData;
import br.com.renrabex.taxifonecliente.valueobject.PaypalIpagUserData;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;

import com.google.gson.Gson;

/**
 * Typed access to what the app keeps between runs. Everything is stored through PreferencesUtils,
 * so the config read here is the same object stored under "config".
 */
public class Preferences {

    /**
     * Key names are the storage identity; renaming one loses what earlier runs stored under the
     * old name.
     */
    private static final String CONFIG = "config";
    private static final String CALL_TAXI_LINK_DATA = "callTaxiLinkData";
    private static final String LAST_PAYMENT_TYPE_PARTICULAR = "lastPaymentTypeParticular";
    private static final String LAST_PAYMENT_TYPE_COMPANY = "lastPaymentTypeCompany";
    private static final String LAST_ROUTE_PAYMENT_TYPE_PARTICULAR = "lastRoutePaymentTypeParticular";
    private static final String LAST_ROUTE_PAYMENT_TYPE_COMPANY = "lastRoutePaymentTypeCompany";
    private static final String LAST_PAYMENT_CREDIT_CARD = "lastPaymentCreditCard";
    private static final String LAST_PAYMENT_CREDIT_CARD_OPTION = "lastPaymentCreditCardOption";

    /**
     * Created once at class load. Service and Paypal keep no fields of their own, so each call
     * goes to PreferencesUtils, while User's state lives in this single instance.
     */
    public static final Service service = new Service();
    public static final User user = new User();
    public static final Paypal paypal = new Paypal();

    public static ConfigResponse getConfigResponse() {
        return PreferencesUtils.getObject(CONFIG, ConfigResponse.class);
    }

    /**
     * The "json" parameter of the link that opened the app.
     */
    public static void setCallTaxiLinkData(String json) {
        // Stored unparsed, so malformed JSON fails only when getCallTaxiLinkData runs Gson on it.
        PreferencesUtils.setString(CALL_TAXI_LINK_DATA, json);
    }

    /**
     * The estimate of the link that opened the app, null when none did.
     */
    public static CallTaxiLinkData getCallTaxiLinkData() {
        String json = PreferencesUtils.getString(CALL_TAXI_LINK_DATA);
        // Gson builds a new object on each call, so changes to a returned object are not saved.
        return json == null ? null : new Gson().fromJson(json, CallTaxiLinkData.class);
    }

    public static String getLastPaymentTypeParticular() {
        return PreferencesUtils.getString(LAST_PAYMENT_TYPE_PARTICULAR);
    }

    public static void setLastPaymentTypeParticular(String type) {
        PreferencesUtils.setString(LAST_PAYMENT_TYPE_PARTICULAR, type);
    }

    public static String getLastPaymentTypeCompany() {
        return PreferencesUtils.getString(LAST_PAYMENT_TYPE_COMPANY);
    }

    public static void setLastPaymentTypeCompany(String type) {
        PreferencesUtils.setString(LAST_PAYMENT_TYPE_COMPANY, type);
    }

    /**
     * Unlike the plain payment types above, the route variants are stored as whole RoutePriceValue
     * objects.
     */
    public static RoutePriceValue getLastRoutePaymentTypeParticular() {
        return PreferencesUtils.getObject(LAST_ROUTE_PAYMENT_TYPE_PARTICULAR, RoutePriceValue.class);
    }

    public static void setLastRoutePaymentTypeParticular(RoutePriceValue value) {
        PreferencesUtils.setObject(LAST_ROUTE_PAYMENT_TYPE_PARTICULAR, value);
    }

    public static RoutePriceValue getLastRoutePaymentTypeCompany() {
        return PreferencesUtils.getObject(LAST_ROUTE_PAYMENT_TYPE_COMPANY, RoutePriceValue.class);
    }

    public static void setLastRoutePaymentTypeCompany(RoutePriceValue value) {
        PreferencesUtils.setObject(LAST_ROUTE_PAYMENT_TYPE_COMPANY, value);
    }

    public static CreditCardValues getLastPaymentCreditCard() {
        return PreferencesUtils.getObject(LAST_PAYMENT_CREDIT_CARD, CreditCardValues.class);
    }

    public static void setLastPaymentCreditCard(CreditCardValues creditCard) {
        PreferencesUtils.setObject(LAST_PAYMENT_CREDIT_CARD, creditCard);
    }

    public static String getLastPaymentCreditCardOption() {
        return PreferencesUtils.getString(LAST_PAYMENT_CREDIT_CARD_OPTION);
    }

    public static void setLastPaymentCreditCardOption(String option) {
        PreferencesUtils.setString(LAST_PAYMENT_CREDIT_CARD_OPTION, option);
    }

    /**
     * Where the Taxifone server is: the hosts and port read from the company's properties, and
     * the overrides that servers-by-location sets for the current run. An override, when set,
     * wins over the stored value.
     */
    public static class Service {

        private static final String HOSTS = "service.hosts";
        private static final String PORT = "service.port";
        private static final String CURRENT_HOST = "service.currentHost";
        private static final String UPDATED_AT = "service.updatedAt";
        /**
         * Overrides have their own keys, so setting one never overwrites the hosts and port read
         * from the properties.
         */
        private static final String HOSTS_OVERRIDE = "service.hostsOverride";
        private static final String PORT_OVERRIDE = "service.portOverride";
        private static final String CURRENT_HOST_OVERRIDE = "service.currentHostOverride";

        /**
         * Comma-separated hosts, e.g. "a.example,b.example".
         */
        public String getHostsString() {
            // Any non-null override wins, even an empty string.
            String override = PreferencesUtils.getString(HOSTS_OVERRIDE);
            return override != null ? override : PreferencesUtils.getString(HOSTS);
        }

        public void setHostsString(String hosts) {
            PreferencesUtils.setString(HOSTS, hosts);
        }

        public String getHostsPort() {
            String override = PreferencesUtils.getString(PORT_OVERRIDE);
            // Same rule as the hosts: a non-null port override hides the stored port.
            return override != null ? override : PreferencesUtils.getString(PORT);
        }

        public void setHostsPort(String port) {
            PreferencesUtils.setString(PORT, port);
        }

        /**
         * The host that answered last, tried first next time.
         */
        public String getHostsCurrentHost() {
            // The key follows whether a hosts override exists, so the remembered host pairs with
            // the list that getHostsString returns.
            String override = PreferencesUtils.getString(HOSTS_OVERRIDE);
            return PreferencesUtils.getString(override != null ? CURRENT_HOST_OVERRIDE : CURRENT_HOST);
        }

        public void setHostsCurrentHost(String host) {
            String override = PreferencesUtils.getString(HOSTS_OVERRIDE);
            // The key is chosen at call time, so a host remembered before an override appeared
            // stays under CURRENT_HOST.
            PreferencesUtils.setString(override != null ? CURRENT_HOST_OVERRIDE : CURRENT_HOST, host);
        }

        /**
         * When the properties were last read, in milliseconds; 0 when never.
         */
        public long getPropertiesUpdatedAt() {
            String value = PreferencesUtils.getString(UPDATED_AT);
            // Stored as text. A stored value that is not a number makes Long.parseLong throw
            // NumberFormatException.
            return value == null ? 0 : Long.parseLong(value);
        }

        public void setPropertiesUpdatedAt(long time) {
            // String.valueOf matches the parseLong in the getter.
            PreferencesUtils.setString(UPDATED_AT, String.valueOf(time));
        }

        public void setHostsStringOverride(String hosts) {
            // Called by ServersByLocationService; from then on getHostsString returns this value.
            PreferencesUtils.setString(HOSTS_OVERRIDE, hosts);
        }

        /**
         * Comma-separated like the hosts, one port for each host.
         */
        public void setHostsPortOverride(String ports) {
            // Read back through getHostsPort, which returns this whole string when it is set.
            PreferencesUtils.setString(PORT_OVERRIDE, ports);
        }

        public void setHostsCurrentHostOverride(String host) {
            // ServersByLocationService passes null here each time it stores new override hosts.
            PreferencesUtils.setString(CURRENT_HOST_OVERRIDE, host);
        }
    }

    /**
     * The login reply of this session, kept in memory only.
     */
    public static class User {

        /**
         * Lives only as long as the process; nothing in this class writes it to storage.
         */
        private LoginResponse loginResponse;

        public LoginResponse getLoginResponse() {
            return loginResponse;
        }

        public void setLoginResponse(LoginResponse loginResponse) {
            this.loginResponse = loginResponse;
        }
    }

    /**
     * Only reads; this class writes neither of these keys.
     */
    public static class Paypal {

        public PaypalIpagUserData getPaypalIpagUserData() {
            return PreferencesUtils.getObject("paypalIpagUserData", PaypalIpagUserData.class);
        }

        public String getPaypalDeviceData() {
            return PreferencesUtils.getString("paypalDeviceData");
        }
    }
}
