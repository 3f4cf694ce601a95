package br.com.renrabex.taxifonecliente.remote.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of originNonStandard: the discount and price descriptions that replace the config's for
 * an origin outside the config's standard cities; msg, when present, tells the user about that
 * city.
 */
public class ValorBandeiradaResponse implements Serializable {

    @SerializedName("msg")
    private String msg;
    @SerializedName("desconto")
    private String desconto;
    @SerializedName("desconto_msg")
    private String descontoMsg;
    @SerializedName("desconto_valor")
    private String descontoValor;
    @SerializedName("fixed_price")
    private String fixedPrice;
    @SerializedName("ride_cost_descr_particular")
    private String rideCostDescrParticular;
    @SerializedName("ride_cost_descr_company")
    private String rideCostDescrCompany;

    public String getMsg() {
        return msg;
    }

    public String getDesconto() {
        return desconto;
    }

    public String getDescontoMsg() {
        return descontoMsg;
    }

    public String getDescontoValor() {
        return descontoValor;
    }

    public boolean isFixedPrice() {
        return "1".equals(fixedPrice);
    }

    public String getRideCostDescrParticular() {
        return rideCostDescrParticular;
    }

    public String getRideCostDescrCompany() {
        return rideCostDescrCompany;
    }
}
