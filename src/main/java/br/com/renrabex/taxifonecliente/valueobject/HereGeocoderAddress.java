/*
 * Gson maps the capitalised JSON keys of the legacy address (Label, Country, State and so on) onto
 * read-only fields; any key absent from the reply leaves its field null.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * The Address of a legacy HERE geocoder location.
 */
public class HereGeocoderAddress {

    @SerializedName("Label")
    private String label;
    @SerializedName("Country")
    private String country;
    @SerializedName("State")
    private String state;
    @SerializedName("City")
    private String city;
    @SerializedName("District")
    private String district;
    @SerializedName("Street")
    private String street;
    /**
     * HouseNumber is kept as a String, so values with letters or ranges come through unchanged.
     */
    @SerializedName("HouseNumber")
    private String houseNumber;
    /**
     * PostalCode is a String too, keeping leading zeros.
     */
    @SerializedName("PostalCode")
    private String postalCode;

    public String getLabel() {
        return label;
    }

    public String getCountry() {
        return country;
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
