/*
 * Holds the login reply after TaxifoneServiceClient has turned the XML into JSON and Gson has
 * mapped it here. Every field is a String, status included, because the XML reader makes every
 * leaf text. The boolean helpers turn the status code and the account type into checks, and the
 * getters hand back the raw values.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login method. The names are the reply's elements; "email" is also the name the
 * saved account uses, so the account stored under "account" reads back as this class.
 */
public class LoginResponse {

    /**
     * Status codes are compared as text. A status outside these two, or a missing one, makes both
     * isStatus methods return false, so a caller needs a third branch for anything else.
     */
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_PIN_NOT_VALIDATED = "2";

    @SerializedName("status")
    private String status;
    @SerializedName("error")
    private String error;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;
    @SerializedName("cpf")
    private String cpf;
    @SerializedName("companyid")
    private String companyid;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("re")
    private String re;
    @SerializedName("account_type")
    private String accountType;
    @SerializedName("empresas")
    private String empresas;
    @SerializedName("empresa_id_default")
    private String empresaIdDefault;
    @SerializedName("nivel1_id_default")
    private String nivel1IdDefault;
    @SerializedName("nivel2_id_default")
    private String nivel2IdDefault;
    @SerializedName("unidade_id_default")
    private String unidadeIdDefault;
    @SerializedName("departamento_id_default")
    private String departamentoIdDefault;
    @SerializedName("centro_custo_default")
    private String centroCustoDefault;

    /**
     * The constant is the receiver of equals, so a reply without a status element gives false
     * instead of throwing.
     */
    public boolean isStatusSuccess() {
        return STATUS_SUCCESS.equals(status);
    }

    public boolean isStatusPinNotValidated() {
        return STATUS_PIN_NOT_VALIDATED.equals(status);
    }

    /**
     * The match ignores case, so "Corporate" and "CORPORATE" both count. A null account type gives
     * false because the literal is the receiver.
     */
    public boolean isAccountTypeCorporate() {
        return "corporate".equalsIgnoreCase(accountType);
    }

    public String getError() {
        return error;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getCpf() {
        return cpf;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRe() {
        return re;
    }

    /**
     * The company tree as JSON, single-quoted as the server sends it.
     */
    public String getEmpresas() {
        return empresas;
    }

    /**
     * The default ids come back as raw strings, one for each level. Nothing here checks that they
     * appear in the tree that getEmpresas returns.
     */
    public String getEmpresaIdDefault() {
        return empresaIdDefault;
    }

    public String getNivel1IdDefault() {
        return nivel1IdDefault;
    }

    public String getNivel2IdDefault() {
        return nivel2IdDefault;
    }

    public String getUnidadeIdDefault() {
        return unidadeIdDefault;
    }

    public String getDepartamentoIdDefault() {
        return departamentoIdDefault;
    }

    public String getCentroCustoDefault() {
        return centroCustoDefault;
    }
}
