package br.com.renrabex.taxifonecliente.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the call method: status "1" booked (with the ride code and a note), "2" the account's
 * email or password refused, "3" a question to answer and resend, any other an error text.
 */
public class CallTaxiResponse {

    public static final String STATUS_AUTHENTICATION_ERROR = "2";

    @SerializedName("status")
    private String status;
    @SerializedName("code")
    private String code;
    @SerializedName("question")
    private String question;
    @SerializedName("force_call")
    private String forceCall;
    @SerializedName("error")
    private String error;
    @SerializedName("obs")
    private String obs;

    public boolean isStatusAuthenticationError() {
        return STATUS_AUTHENTICATION_ERROR.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getQuestion() {
        return question;
    }

    public String getForceCall() {
        return forceCall;
    }

    /**
     * True when a "no" to the question is resent too ("1").
     */
    public boolean isForceCall() {
        return "1".equals(forceCall);
    }

    public String getError() {
        return error;
    }

    public String getObs() {
        return obs;
    }
}
