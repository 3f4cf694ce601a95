/*
 * Builds the parameter map for a login, registration, update or migration request by adding this
 * object's fields onto the map returned by the parent's getParams. Callers fill fields through the
 * setters and then call getParams. Action, company id, re, name, gender, mobile, email, cpf and
 * password are put unconditionally. New password, Facebook user id and notification token are
 * added only when they hold text.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import android.util.Log;

import br.com.renrabex.taxifonecliente.util.StringUtils;

import java.util.Map;

public class LoginRequest extends AndroidRequest {

    /**
     * The action constants are the intended arguments for setAction, and getParams sends the
     * chosen one under the key "action".
     */
    public final static String ACTION_LOGIN = "login";
    public final static String ACTION_REGISTRY = "registry";
    public final static String ACTION_UPDATE = "update";
    public final static String ACTION_MIGRATE = "migrate";
    /**
     * The gender constants are sent verbatim under "gender" when passed to setGender, so their
     * exact spelling and case reach the server unchanged.
     */
    public final static String GENDER_MALE = "male";
    public final static String GENDER_FEMALE = "female";
    public final static String GENDER_OTHERS = "Others";

    private String action;
    private String companyid;
    private String re;
    private String name;
    private String mobile;
    private String email;
    private String cpf;
    private String password;
    private String empresasSerializadas;
    private String newPassword;
    private String facebookUserId;
    private String gender;
    private String notificationToken;

    @Override
    public Map<String, Object> getParams() {

        // Starting from the parent's map keeps its base parameters in the request, and any key put
        // below with the same name replaces the parent's value.
        Map<String, Object> params = super.getParams();

        params.put("action", getAction());
        params.put("companyid", getCompanyid());
        params.put("re", getRe());
        params.put("name", getName());
        params.put("gender", gender);
        params.put("mobile", getMobile());
        params.put("email", getEmail());
        params.put("cpf", getCpf());
        params.put("password", password);
        // Optional entries are skipped when null or empty, so the server receives no key rather
        // than a blank one. For example, a newPassword of "" leaves "new_pswrd" out entirely. The
        // map keys here differ from the field names.
        if(newPassword != null && !newPassword.isEmpty()) {
            params.put("new_pswrd", newPassword);
        }
        if(facebookUserId != null && !facebookUserId.isEmpty()){
            params.put("fcbkid", facebookUserId);
        }
        // The notification token is gated through StringUtils.isNullOrEmpty rather than the inline
        // null-and-isEmpty test used above.
        if(!StringUtils.isNullOrEmpty(notificationToken)) {
            params.put("notification_token", notificationToken);
        }

        return params;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmpresasSerializadas() {
        return empresasSerializadas;
    }

    public void setEmpresasSerializadas(String empresasSerializadas) {
        this.empresasSerializadas = empresasSerializadas;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public void setNotificationToken(String notificationToken) {
        // Only true or false is logged, recording whether a token was supplied without writing the
        // token itself.
        Log.i("Notifications", "notificationToken set: " + !StringUtils.isNullOrEmpty(notificationToken));
        this.notificationToken = notificationToken;
    }
}
