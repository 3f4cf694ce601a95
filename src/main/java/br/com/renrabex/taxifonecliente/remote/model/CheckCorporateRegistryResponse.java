/*
 * A plain Serializable holder of name, email and password, filled only through its setters. Any
 * value never set stays null, and nothing here checks or converts what it holds.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import java.io.Serializable;

/**
 * The registry data handed to the confirmation screen.
 */
public class CheckCorporateRegistryResponse implements Serializable {

    private String name;
    private String email;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
