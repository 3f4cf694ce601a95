/*
 * Holds a ride request as mutable state that callers fill through the setters and setOrigin, then
 * flattens into a key-value map in getParams. The map starts from the base keys and adds this
 * class's keys in a fixed order, with the route options last. Most fields go out as stored. A few
 * object fields are reduced to a single value, and routeData and valorBandeiradaResponse are only
 * carried, never put in the map. Nothing is validated, so any field left unset reaches the map as
 * null, 0 or false.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import android.location.Address;

import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A ride request as the call screen builds it and the call method sends it. It travels between
 * the screens as an extra, so everything it holds is Serializable.
 */
public class CallTaxiRequest extends AndroidRequest implements Serializable {

    /**
     * Primitive, so it is sent as 0 when setSeq is never called.
     */
    private int seq;
    private String email;
    private String password;
    private String version;
    private String re;
    private String cpf;
    private String name;
    private String mobile;
    private String address;
    private String addressWithoutNumber;
    private String district;
    private String city;
    private String state;
    private String zipCode;
    /**
     * Boxed so that a missing coordinate stays null instead of becoming 0.0; only setOrigin
     * assigns lat and lng.
     */
    private Double lat;
    private Double lng;
    private String reference;
    private String obs;
    private String destination;
    private String destinationLatLng;
    private String requestType;
    /**
     * The field keeps this spelling, but getParams sends it under the key "passengers".
     */
    private int passangers;
    private int volumes;
    private boolean accessibility;
    private boolean airConditioner;
    private boolean taxiOpcional;
    private boolean taxiEspecial;
    private String carType;
    private String driverLanguage;
    /**
     * Only the result of getType leaves this object; the rest of the price value stays on the
     * client.
     */
    private RoutePriceValue payment;
    /**
     * Only the card token is sent, under "credit_card_token".
     */
    private CreditCardValues creditCard;
    private String creditCardOption;
    private String companyId;
    private String companyName;
    private String level1Id;
    private String level2Id;
    private String centroCustoUnidadeId;
    private String centroCustoDepartamentoId;
    private String centroCusto;
    private String extra1;
    private String extra2;
    private String senhaEticket;
    private String promoCode;
    private String coupon;
    /**
     * Boxed with three states: TRUE, FALSE, or null when not decided yet; withDiscount folds the
     * last two together.
     */
    private Boolean discount;
    private Double discountPercent;
    private String tip;
    private String value;
    private String carID;
    private Double estimatedValue;
    /**
     * Sent as a compact local-time string, never as a timestamp.
     */
    private Date date;
    private String answer;
    private String paypalCustomerId;
    private String paypalUserCpf;
    private String paypalDeviceData;
    private RouteCarType routeCarType;
    /**
     * Carried between screens only; getParams does not read it.
     */
    private RouteData routeData;
    private Double routeDistanceInKm;
    private Integer routeTimeInMinutes;
    /**
     * Carried only, like routeData; getParams does not read it.
     */
    private ValorBandeiradaResponse valorBandeiradaResponse;
    /**
     * Final and in insertion order, so the options are sent in the order they were first set.
     */
    private final LinkedHashMap<String, String> preferences = new LinkedHashMap<>();

    /**
     * The params of the call method. The payment goes as its type, the booking date as
     * "yyyyMMddHHmm", the discount as "1" or "0", and each route option under "pref_" + its name.
     */
    @Override
    public Map<String, Object> getParams() {
        // The base call returns a new map, so each call builds its own map and later edits to the
        // result do not touch this object.
        Map<String, Object> params = super.getParams();
        // Keys go in even when their value is null or default, because LinkedHashMap accepts null
        // values; every key below is present in every map.
        params.put("seq", seq);
        params.put("email", email);
        params.put("password", password);
        params.put("version", version);
        params.put("re", re);
        params.put("cpf", cpf);
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("address", address);
        params.put("address_without_number", addressWithoutNumber);
        params.put("district", district);
        params.put("city", city);
        params.put("state", state);
        params.put("zipcode", zipCode);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("reference", reference);
        params.put("obs", obs);
        params.put("destination", destination);
        params.put("destination_latlng", destinationLatLng);
        params.put("request_type", requestType);
        // The key here is spelled "passengers", unlike the field.
        params.put("passengers", passangers);
        params.put("volumes", volumes);
        params.put("accessibility", accessibility);
        params.put("air_conditioner", airConditioner);
        params.put("taxi_opcional", taxiOpcional);
        params.put("taxi_especial", taxiEspecial);
        params.put("car_type", carType);
        params.put("driver_language", driverLanguage);
        params.put("credit_card_option", creditCardOption);
        params.put("companyid", companyId);
        params.put("company_name", companyName);
        params.put("level1_id", level1Id);
        params.put("level2_id", level2Id);
        // The two cost-center ids are sent under the shorter keys "unidade_id" and
        // "departamento_id".
        params.put("unidade_id", centroCustoUnidadeId);
        params.put("departamento_id", centroCustoDepartamentoId);
        params.put("centro_custo", centroCusto);
        params.put("extra1", extra1);
        params.put("extra2", extra2);
        params.put("senha_eticket", senhaEticket);
        params.put("promo_code", promoCode);
        params.put("coupon", coupon);
        params.put("discount_percent", discountPercent);
        params.put("tip", tip);
        params.put("value", value);
        params.put("car_id", carID);
        params.put("estimated_value", estimatedValue);
        params.put("answer", answer);
        params.put("paypal_customer_id", paypalCustomerId);
        params.put("paypal_user_cpf", paypalUserCpf);
        params.put("paypal_device_data", paypalDeviceData);
        params.put("distance_km", routeDistanceInKm);
        params.put("time_minutes", routeTimeInMinutes);
        // A null payment gives a null "payment" value and no call on the object; otherwise only
        // its type is sent.
        params.put("payment", payment != null ? payment.getType() : null);
        params.put("credit_card_token", creditCard != null ? creditCard.getIpagToken() : null);
        // Only the type is sent, and only when a route car type was set.
        params.put("route_car_type", routeCarType != null ? routeCarType.getType() : null);
        // Sent as text, not as a boolean; a discount that is null or FALSE gives "0".
        params.put("discount", withDiscount() ? "1" : "0");
        // Gives twelve digits with no separators (year, month, day, 24-hour hour, minute) in the
        // device's default time zone. Locale.US keeps the digits ASCII on any device locale. A new
        // formatter is made on each call because SimpleDateFormat must not be shared across
        // threads.
        params.put("date", date != null ? new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(date) : null);
        // Added last. No fixed key starts with "pref_", so an option cannot overwrite one:
        // setPreference("x", "1") sends "pref_x" = "1".
        for (Map.Entry<String, String> preference : preferences.entrySet()) {
            params.put("pref_" + preference.getKey(), preference.getValue());
        }
        return params;
    }

    /**
     * Fills the origin fields from the address: street and number, the street alone, district,
     * city, state, zip code and coordinates.
     */
    public void setOrigin(Address origin) {
        // origin must be non-null, since every line here calls a method on it.
        address = AddressService.formatStreetAndNumber(origin);
        // The street name alone, kept apart from the formatted street and number above.
        addressWithoutNumber = origin.getThoroughfare();
        district = origin.getSubLocality();
        city = origin.getSubAdminArea();
        state = origin.getAdminArea();
        zipCode = origin.getPostalCode();
        // Android's getLatitude and getLongitude throw when no coordinate was assigned, so the
        // has-check comes first and a missing coordinate is sent as null.
        lat = origin.hasLatitude() ? origin.getLatitude() : null;
        lng = origin.hasLongitude() ? origin.getLongitude() : null;
    }

    /**
     * True only when the discount was turned on; null (not decided yet) counts as off.
     */
    public boolean withDiscount() {
        // Comparing through Boolean.TRUE avoids the NullPointerException that unboxing a null
        // discount would throw.
        return Boolean.TRUE.equals(discount);
    }

    /**
     * The route options chosen, by name.
     */
    public Map<String, String> getPreferences() {
        // Returns the live map rather than a copy, so changes made through it change what
        // getParams sends.
        return preferences;
    }

    /**
     * Null when no option of that name was set; the stored values are always Strings.
     */
    public Object getPreference(String name) {
        return preferences.get(name);
    }

    /**
     * Setting a name again replaces its value, and the name keeps its first position in the sent
     * order.
     */
    public void setPreference(String name, String value) {
        preferences.put(name, value);
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressWithoutNumber() {
        return addressWithoutNumber;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getObs() {
        return obs;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationLatLng() {
        return destinationLatLng;
    }

    public void setDestinationLatLng(String destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public int getPassangers() {
        return passangers;
    }

    /**
     * Sent as "passengers"; 0 when never set.
     */
    public void setPassangers(int passangers) {
        this.passangers = passangers;
    }

    public int getVolumes() {
        return volumes;
    }

    public void setVolumes(int volumes) {
        this.volumes = volumes;
    }

    public boolean isAccessibility() {
        return accessibility;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }

    public boolean isAirConditioner() {
        return airConditioner;
    }

    public void setAirConditioner(boolean airConditioner) {
        this.airConditioner = airConditioner;
    }

    public boolean isTaxiOpcional() {
        return taxiOpcional;
    }

    public void setTaxiOpcional(boolean taxiOpcional) {
        this.taxiOpcional = taxiOpcional;
    }

    public boolean isTaxiEspecial() {
        return taxiEspecial;
    }

    public void setTaxiEspecial(boolean taxiEspecial) {
        this.taxiEspecial = taxiEspecial;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDriverLanguage() {
        return driverLanguage;
    }

    public void setDriverLanguage(String driverLanguage) {
        this.driverLanguage = driverLanguage;
    }

    public RoutePriceValue getPayment() {
        return payment;
    }

    /**
     * The payment object is kept whole here, but getParams sends only its type.
     */
    public void setPayment(RoutePriceValue payment) {
        this.payment = payment;
    }

    public CreditCardValues getCreditCard() {
        return creditCard;
    }

    /**
     * The card object is kept whole here, but getParams sends only its token.
     */
    public void setCreditCard(CreditCardValues creditCard) {
        this.creditCard = creditCard;
    }

    public String getCreditCardOption() {
        return creditCardOption;
    }

    public void setCreditCardOption(String creditCardOption) {
        this.creditCardOption = creditCardOption;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLevel1Id(String level1Id) {
        this.level1Id = level1Id;
    }

    public void setLevel2Id(String level2Id) {
        this.level2Id = level2Id;
    }

    public void setCentroCustoUnidadeId(String centroCustoUnidadeId) {
        this.centroCustoUnidadeId = centroCustoUnidadeId;
    }

    public void setCentroCustoDepartamentoId(String centroCustoDepartamentoId) {
        this.centroCustoDepartamentoId = centroCustoDepartamentoId;
    }

    public String getCentroCusto() {
        return centroCusto;
    }

    public void setCentroCusto(String centroCusto) {
        this.centroCusto = centroCusto;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getSenhaEticket() {
        return senhaEticket;
    }

    public void setSenhaEticket(String senhaEticket) {
        this.senhaEticket = senhaEticket;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public Boolean getDiscount() {
        return discount;
    }

    /**
     * Passing null resets the choice to undecided, which is sent as "0".
     */
    public void setDiscount(Boolean discount) {
        this.discount = discount;
    }

    public Double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public Double getEstimatedValue() {
        return estimatedValue;
    }

    public void setEstimatedValue(Double estimatedValue) {
        this.estimatedValue = estimatedValue;
    }

    public Date getDate() {
        return date;
    }

    /**
     * A null date sends a null "date" value.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setPaypalCustomerId(String paypalCustomerId) {
        this.paypalCustomerId = paypalCustomerId;
    }

    public void setPaypalUserCpf(String paypalUserCpf) {
        this.paypalUserCpf = paypalUserCpf;
    }

    public void setPaypalDeviceData(String paypalDeviceData) {
        this.paypalDeviceData = paypalDeviceData;
    }

    public RouteCarType getRouteCarType() {
        return routeCarType;
    }

    public void setRouteCarType(RouteCarType routeCarType) {
        this.routeCarType = routeCarType;
    }

    public RouteData getRouteData() {
        return routeData;
    }

    /**
     * Not sent; it only travels with the request.
     */
    public void setRouteData(RouteData routeData) {
        this.routeData = routeData;
    }

    public Double getRouteDistanceInKm() {
        return routeDistanceInKm;
    }

    /**
     * Sent as "distance_km".
     */
    public void setRouteDistanceInKm(Double routeDistanceInKm) {
        this.routeDistanceInKm = routeDistanceInKm;
    }

    public Integer getRouteTimeInMinutes() {
        return routeTimeInMinutes;
    }

    /**
     * Sent as "time_minutes".
     */
    public void setRouteTimeInMinutes(Integer routeTimeInMinutes) {
        this.routeTimeInMinutes = routeTimeInMinutes;
    }

    public ValorBandeiradaResponse getValorBandeiradaResponse() {
        return valorBandeiradaResponse;
    }

    /**
     * Not sent; it only travels with the request.
     */
    public void setValorBandeiradaResponse(ValorBandeiradaResponse valorBandeiradaResponse) {
        this.valorBandeiradaResponse = valorBandeiradaResponse;
    }
}
