package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;

/**
 * The PayPal customer kept by the PayPal setup.
 */
public class PaypalIpagUserData implements Serializable {

    private String customerId;
    private String cpf;

    public String getCustomerId() {
        return customerId;
    }

    public String getCpf() {
        return cpf;
    }
}
