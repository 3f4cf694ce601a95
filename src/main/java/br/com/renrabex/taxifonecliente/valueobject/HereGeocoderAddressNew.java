/*
 * Holds the same address parts as the legacy HereGeocoderAddress, but read from the v1 reply's
 * camelCase keys, with countryCode where the legacy class has Country; Gson leaves a field null
 * when its key is absent.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * The address of an item of the HERE v1 reverse geocoder reply.
 */
public class HereGeocoderAddressNew {

    @SerializedName("label")
    private String label;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("state")
    private String state;
    @SerializedName("city")
    private String city;
    @SerializedName("district")
    private String district;
    @SerializedName("street")
    private String street;
    /**
     * houseNumber and postalCode are Strings, so leading zeros and letters are kept as sent.
     */
    @SerializedName("houseNumber")
    private String houseNumber;
    @SerializedName("postalCode")
    private String postalCode;

    public String getLabel() {
        return label;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
