package br.com.renrabex.taxifonecliente.remote.model;

import java.io.Serializable;

/**
 * A credit card kept on the device and sent with a ride request.
 */
public class CreditCardValues implements Serializable {

    private String alias;
    private String network;
    private String number;
    private String expiry;
    private String ipagToken;

    /**
     * The last four digits, or the whole number when it is shorter; "" without a number.
     */
    public String lastNumberDigits() {
        if (number == null) {
            return "";
        }
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getIpagToken() {
        return ipagToken;
    }

    public void setIpagToken(String ipagToken) {
        this.ipagToken = ipagToken;
    }
}
