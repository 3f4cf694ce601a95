/*
 * Gson fills the address parts of a HERE place from lower-case JSON keys; each field is a String
 * left null when its key is missing.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * The address of a HERE place.
 */
public class HerePlacesAddress {

    @SerializedName("text")
    private String text;
    @SerializedName("street")
    private String street;
    /**
     * The JSON key "house" carries the house number.
     */
    @SerializedName("house")
    private String house;
    @SerializedName("district")
    private String district;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    /**
     * Both countryCode and country are kept, each read from its own key.
     */
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("country")
    private String country;
    /**
     * A String, so leading zeros of the postal code are kept.
     */
    @SerializedName("postalCode")
    private String postalCode;

    public String getText() {
        return text;
    }

    public String getStreet() {
        return street;
    }

    public String getHouse() {
        return house;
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

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
