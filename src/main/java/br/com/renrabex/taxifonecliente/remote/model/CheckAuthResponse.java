package br.com.renrabex.taxifonecliente.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of checkAuth: whether the account has a password, and its email.
 */
public class CheckAuthResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("password_status")
    private String passwordStatus;
    @SerializedName("email")
    private String email;

    public String getStatus() {
        return status;
    }

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public String getEmail() {
        return email;
    }
}
