package br.com.renrabex.taxifonecliente.remote.model;

import br.com.renrabex.taxifonecliente.model.PointOfInterest;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of the config method. Each field holds the text of the element named in its annotation;
 * the same names are used when the object is stored with Gson.
 */
public class ConfigResponse implements Serializable {

    /**
     * These on/off fields are read only through isTrue, so values such as "yes" count as off.
     */
    @SerializedName("particular")
    private String particular;
    @SerializedName("empresa")
    private String empresa;
    @SerializedName("accessibility")
    private String accessibility;
    @SerializedName("agenda")
    private String agenda;
    /**
     * Read through toInt; a missing or non-numeric limit becomes 0, which hides the matching count
     * field.
     */
    @SerializedName("maxbagagens")
    private String maxBagagens;
    @SerializedName("maxpassageiros")
    private String maxPassageiros;
    @SerializedName("arcondicionado")
    private String arCondicionado;
    /**
     * "|" separated lists, returned as new lists on each call.
     */
    @SerializedName("forma_pgto")
    private String formaPagamento;
    @SerializedName("forma_pgto_empresa")
    private String formaPgtoEmpresa;
    @SerializedName("bandeiras_ccred")
    private String bandeirasCCred;
    @SerializedName("image_splash")
    private String imageSplash;
    /**
     * The only field with a setter, so it can be updated after the reply is parsed.
     */
    @SerializedName("QtdePedidosAgendados")
    private String qtdePedidosAgendados;
    /**
     * Handed out both as raw text and split into a list through getGeocodeKeyHereList.
     */
    @SerializedName("geocode_key_here")
    private String geocodeKeyHere;
    @SerializedName("geocode_key_here_new")
    private String geocodeKeyHereNew;
    @SerializedName("place_autocomplete_key")
    private String placeAutocompleteKey;
    @SerializedName("multispectral_api_key")
    private String multispectralApiKey;
    @SerializedName("report_service_error")
    private String reportServiceError;
    @SerializedName("calcula_valor_corrida")
    private String calcularValorCorrida;
    @SerializedName("remote_route_calc")
    private String remoteRouteCalc;
    @SerializedName("url_menu")
    private String urlMenu;
    @SerializedName("forcar_informar_cartao")
    private String forcarInformarCartao;
    /**
     * Unlike the flags above, these two are handed out as raw text, not through isTrue.
     */
    @SerializedName("taxi_especial")
    private String taxiEspecial;
    @SerializedName("taxi_opcional")
    private String taxiOpcional;
    @SerializedName("paypal_user")
    private String paypalUser;
    @SerializedName("paypal_plus_profile")
    private String paypalPlusProfile;
    @SerializedName("ipag_auth")
    private String ipagAuth;
    @SerializedName("ipag_id")
    private String ipagId;
    @SerializedName("ipag_key")
    private String ipagKey;
    @SerializedName("ipag_card_token")
    private String ipagCardToken;
    /**
     * These two lists are paired by position in getFoursquareClientIdsAndSecrets.
     */
    @SerializedName("foursquare_client_id")
    private String foursquareClientId;
    @SerializedName("foursquare_client_secret")
    private String foursquareClientSecret;
    @SerializedName("parceiros")
    private String parceiros;
    @SerializedName("menu_report")
    private String menuReport;
    @SerializedName("client_site")
    private String clientSite;
    @SerializedName("whatsapp_cell")
    private String whatsappCell;
    @SerializedName("share_app")
    private String shareApp;
    @SerializedName("mode_day_night")
    private String modeDayNight;
    @SerializedName("extra1")
    private String extra1;
    @SerializedName("extra2")
    private String extra2;
    @SerializedName("discount2_label")
    private String discount2Label;
    /**
     * The discount text fields are handed out raw; only desconto_default is read as a flag.
     */
    @SerializedName("desconto")
    private String desconto;
    @SerializedName("desconto_default")
    private String descontoDefault;
    @SerializedName("desconto_msg")
    private String descontoMsg;
    @SerializedName("desconto_valor")
    private String descontoValor;
    @SerializedName("car_type")
    private String carType;
    @SerializedName("driver_language")
    private String driverLanguage;
    @SerializedName("moto_taxi")
    private String motoTaxi;
    @SerializedName("tarifa_cidade")
    private String tarifaCidade;
    @SerializedName("tarifa_estado")
    private String tarifaEstado;
    @SerializedName("tarifa_bandeirada")
    private String tarifaBandeirada;
    @SerializedName("tarifa_km_b1")
    private String tarifaKmB1;
    @SerializedName("tarifa_km_b2")
    private String tarifaKmB2;
    @SerializedName("tarifa_moto_bandeirada")
    private String tarifaMotoBandeirada;
    @SerializedName("tarifa_moto_km_b1")
    private String tarifaMotoKmB1;
    @SerializedName("tarifa_moto_km_b2")
    private String tarifaMotoKmB2;
    @SerializedName("tarifa_fator")
    private String tarifaFator;
    /**
     * The start values of the two fare bands are handed out as raw text.
     */
    @SerializedName("tarifa_bandeira1_inicio")
    private String tarifaBandeira1Inicio;
    @SerializedName("tarifa_bandeira2_inicio")
    private String tarifaBandeira2Inicio;
    @SerializedName("fixed_price")
    private String fixedPrice;
    @SerializedName("ride_cost")
    private String rideCost;
    @SerializedName("ride_cost_descr_particular")
    private String rideCostDescrParticular;
    @SerializedName("ride_cost_descr_company")
    private String rideCostDescrCompany;
    @SerializedName("ride_cost_min")
    private String rideCostMin;
    @SerializedName("ride_cost_min_w_disc")
    private String rideCostMinWithDiscount;
    /**
     * Scaled through getStraightLineFactor, which replaces a missing or non-positive value with 1.
     */
    @SerializedName("straight_line_factor")
    private String straightLineFactor;
    @SerializedName("level_1_name")
    private String level1Name;
    @SerializedName("level_2_name")
    private String level2Name;
    /**
     * JSON text kept as a string, parsed only in getPointsItems.
     */
    @SerializedName("points")
    private String points;

    /**
     * "1" and "true" (any case) are true; anything else, null included, is false.
     */
    private static boolean isTrue(String value) {
        // No trimming is done, so " 1" counts as false, while "TRUE" counts as true.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Splits a "|" list keeping empty entries, e.g. "|Inglês" gives ["", "Inglês"]; a null or
     * empty value gives an empty list.
     */
    private static List<String> toList(String value) {
        // A new ArrayList is returned because Arrays.asList has a fixed size. Callers can then add
        // to or remove from the list.
        if (StringUtils.isNullOrEmpty(value)) {
            return new ArrayList<>();
        }
        // The limit -1 keeps trailing empty entries: "a|b|" gives ["a", "b", ""], where the
        // default limit would drop the last one.
        return new ArrayList<>(Arrays.asList(value.split("\\|", -1)));
    }

    /**
     * Trims first, so " 4 " gives 4. A null value, "4.5" or a number past int range all throw
     * inside the try and give 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Commas become dots, so "3,50" gives 3.5. "1.234,56" becomes "1.234.56", which fails to parse
     * and gives 0. A null value also gives 0.
     */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim().replace(",", "."));
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean showParticular() {
        return isTrue(particular);
    }

    public boolean showEmpresa() {
        return isTrue(empresa);
    }

    public boolean showAccessibility() {
        return isTrue(accessibility);
    }

    public boolean showAgenda() {
        return isTrue(agenda);
    }

    public int getMaxBagagens() {
        return toInt(maxBagagens);
    }

    public int getMaxPassageiros() {
        return toInt(maxPassageiros);
    }

    /**
     * Any count of 0 or below, including a missing one, hides the field.
     */
    public boolean showQtdeBagagens() {
        return getMaxBagagens() > 0;
    }

    public boolean showQtdePassageiros() {
        return getMaxPassageiros() > 0;
    }

    public boolean showArCondicionado() {
        return isTrue(arCondicionado);
    }

    public List<String> getFormaPagamentoList() {
        return toList(formaPagamento);
    }

    public List<String> getFormaPgtoEmpresaList() {
        return toList(formaPgtoEmpresa);
    }

    public List<String> getBandeirasCCred() {
        return toList(bandeirasCCred);
    }

    public String getImageSplash() {
        return imageSplash;
    }

    public String getQtdePedidosAgendados() {
        return qtdePedidosAgendados;
    }

    /**
     * 0 when the count is not a number.
     */
    public int getQtdePedidosAgendadosAsInt() {
        // A null count also gives 0, through the exception caught in toInt.
        return toInt(qtdePedidosAgendados);
    }

    public void setQtdePedidosAgendados(String qtdePedidosAgendados) {
        this.qtdePedidosAgendados = qtdePedidosAgendados;
    }

    /**
     * The legacy HERE key, "app_id:app_code", or several of them separated by "|".
     */
    public String getGeocodeKeyHere() {
        return geocodeKeyHere;
    }

    public List<String> getGeocodeKeyHereList() {
        return toList(geocodeKeyHere);
    }

    /**
     * The HERE apiKey of the newer services.
     */
    public String getGeocodeKeyHereNew() {
        return geocodeKeyHereNew;
    }

    public String getPlaceAutocompleteKey() {
        return placeAutocompleteKey;
    }

    public List<String> getPlaceAutocompleteKeyList() {
        return toList(placeAutocompleteKey);
    }

    public String getMultispectralApiKey() {
        return multispectralApiKey;
    }

    public boolean isReportServiceError() {
        return isTrue(reportServiceError);
    }

    public boolean isCalcularValorCorrida() {
        return isTrue(calcularValorCorrida);
    }

    public boolean isRemoteRouteCalc() {
        return isTrue(remoteRouteCalc);
    }

    public String getUrlMenu() {
        return urlMenu;
    }

    public boolean forcarInformarCartao() {
        return isTrue(forcarInformarCartao);
    }

    public String getTaxiEspecial() {
        return taxiEspecial;
    }

    public String getTaxiOpcional() {
        return taxiOpcional;
    }

    public String getPaypalUser() {
        return paypalUser;
    }

    public String getPaypalPlusProfile() {
        return paypalPlusProfile;
    }

    public String getIpagAuth() {
        return ipagAuth;
    }

    public String getIpagId() {
        return ipagId;
    }

    public String getIpagKey() {
        return ipagKey;
    }

    public boolean useIpagCardToken() {
        return isTrue(ipagCardToken);
    }

    /**
     * Pairs the "|" lists of client ids and secrets by position, keeping their order.
     */
    public Map<String, String> getFoursquareClientIdsAndSecrets() {
        Map<String, String> idsAndSecrets = new LinkedHashMap<>();
        List<String> ids = toList(foursquareClientId);
        List<String> secrets = toList(foursquareClientSecret);
        // Stops at the shorter list: ids "a|b|c" with secrets "x|y" give {a=x, b=y}. A repeated id
        // keeps its first position but takes the later secret.
        for (int i = 0; i < ids.size() && i < secrets.size(); i++) {
            idsAndSecrets.put(ids.get(i), secrets.get(i));
        }
        return idsAndSecrets;
    }

    public String getParceiros() {
        return parceiros;
    }

    public String getMenuReport() {
        return menuReport;
    }

    public String getClientSite() {
        return clientSite;
    }

    public String getWhatsappCell() {
        return whatsappCell;
    }

    public String getShareApp() {
        return shareApp;
    }

    public boolean enableModeDayNight() {
        return isTrue(modeDayNight);
    }

    public boolean showExtra1() {
        return isTrue(extra1);
    }

    public boolean showExtra2() {
        return isTrue(extra2);
    }

    public String getDiscount2Label() {
        return discount2Label;
    }

    public String getDesconto() {
        return desconto;
    }

    public boolean isDescontoDefault() {
        return isTrue(descontoDefault);
    }

    public String getDescontoMsg() {
        return descontoMsg;
    }

    public String getDescontoValor() {
        return descontoValor;
    }

    public List<String> getCarTypeList() {
        return toList(carType);
    }

    public List<String> getDriverLanguageList() {
        return toList(driverLanguage);
    }

    public boolean isMotoTaxi() {
        return isTrue(motoTaxi);
    }

    public List<String> getTarifaCidadeList() {
        return toList(tarifaCidade);
    }

    public String getTarifaEstado() {
        return tarifaEstado;
    }

    public double getTarifaBandeirada() {
        return toDouble(tarifaBandeirada);
    }

    public double getTarifaKmB1() {
        return toDouble(tarifaKmB1);
    }

    public double getTarifaKmB2() {
        return toDouble(tarifaKmB2);
    }

    public double getTarifaMotoBandeirada() {
        return toDouble(tarifaMotoBandeirada);
    }

    public double getTarifaMotoKmB1() {
        return toDouble(tarifaMotoKmB1);
    }

    public double getTarifaMotoKmB2() {
        return toDouble(tarifaMotoKmB2);
    }

    public double getTarifaFator() {
        return toDouble(tarifaFator);
    }

    public String getTarifaBandeira1Inicio() {
        return tarifaBandeira1Inicio;
    }

    public String getTarifaBandeira2Inicio() {
        return tarifaBandeira2Inicio;
    }

    public boolean isFixedPrice() {
        return isTrue(fixedPrice);
    }

    public String getRideCost() {
        return rideCost;
    }

    public String getRideCostDescrParticular() {
        return rideCostDescrParticular;
    }

    public String getRideCostDescrCompany() {
        return rideCostDescrCompany;
    }

    public double getRideCostMin() {
        return toDouble(rideCostMin);
    }

    public double getRideCostMinWithDiscount() {
        return toDouble(rideCostMinWithDiscount);
    }

    /**
     * 1 when not configured, so straight-line distances are not scaled.
     */
    public double getStraightLineFactor() {
        // A negative or zero factor also falls back to 1, while "1,3" gives 1.3.
        double factor = toDouble(straightLineFactor);
        return factor > 0 ? factor : 1;
    }

    public String getLevel1Name() {
        return level1Name;
    }

    public String getLevel2Name() {
        return level2Name;
    }

    /**
     * The points of interest of the "points" JSON; empty when there are none or it can't be read.
     */
    public List<PointOfInterest> getPointsItems() {
        try {
            // Gson returns null for a null or "null" text, and that becomes an empty list.
            // Malformed JSON throws and is caught below. A new Gson instance is made on each call.
            List<PointOfInterest> items = new Gson().fromJson(points, new TypeToken<List<PointOfInterest>>() {}.getType());
            return items != null ? items : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
