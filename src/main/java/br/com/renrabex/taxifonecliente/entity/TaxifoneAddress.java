/*
 * Room entity for the taxifone_address table: each field is a column, and the type column tells a
 * favourite from a recent address. Besides plain getters and setters, it builds two display
 * strings from the stored address parts: a first line from street and number, and a second from
 * neighbourhood, city and state.
 */
package br.com.renrabex.taxifonecliente.entity;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import br.com.renrabex.taxifonecliente.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An address kept on the device: a favourite, named by the user, or a recent one.
 */
@Entity(tableName = "taxifone_address")
public class TaxifoneAddress {

    /**
     * Values meant for the type column; nothing in this class checks that type holds one of them.
     */
    public static final String TYPE_FAVORITE = "favorite";
    public static final String TYPE_RECENT = "recent";

    /**
     * Boxed so it can stay null before the first insert, which lets Room generate the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String type;
    private String name;
    private String placeName;
    private String placeSubtitle;
    private String description;
    private String reference;
    private String street;
    private String number;
    /**
     * Boxed, so it has three states: true, false and unknown (null).
     */
    private Boolean withoutNumber;
    private String neighborhood;
    private String city;
    private String state;
    private String stateCode;
    private String country;
    private String countryCode;
    private String postalCode;
    /**
     * Boxed with longitude, so a row can lack a position; callers must check for null before
     * unboxing.
     */
    private Double latitude;
    private Double longitude;
    /**
     * When it was last saved, in milliseconds; recents are listed newest first.
     */
    private long updatedAt;

    /**
     * The street and number, e.g. "Rua Augusta, 10"; without a street, the place name.
     */
    public String computePlaceName() {
        // With no street, the stored placeName is returned unchanged, and it may itself be null.
        if (StringUtils.isNullOrEmpty(street)) {
            return placeName;
        }
        // The number is added only when present: street "Rua Augusta" with number "" gives "Rua
        // Augusta", and with number "10" gives "Rua Augusta, 10".
        return StringUtils.isNullOrEmpty(number) ? street : street + ", " + number;
    }

    /**
     * Neighbourhood, city and state, e.g. "Consolação, São Paulo, SP".
     */
    public String computePlaceSubtitle() {
        List<String> values = new ArrayList<>();
        // The state code wins over the full state name. The full name is used only when the code
        // is null or empty.
        for (String value : new String[] {neighborhood, city, StringUtils.isNullOrEmpty(stateCode) ? state : stateCode}) {
            // Empty parts are skipped so no doubled or trailing commas appear: neighbourhood null,
            // city "Campinas", stateCode "" and state "São Paulo" give "Campinas, São Paulo".
            if (!StringUtils.isNullOrEmpty(value)) {
                values.add(value);
            }
        }
        // With all three parts empty the list is empty and the result is "", not null.
        return TextUtils.join(", ", values);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceSubtitle() {
        return placeSubtitle;
    }

    public void setPlaceSubtitle(String placeSubtitle) {
        this.placeSubtitle = placeSubtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Returns the boxed value; testing it directly in an if unboxes it and throws
     * NullPointerException when it is null.
     */
    public Boolean isWithoutNumber() {
        return withoutNumber;
    }

    public void setWithoutNumber(Boolean withoutNumber) {
        this.withoutNumber = withoutNumber;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * A primitive, so it reads 0 until set; a row saved without it sorts as oldest among recents.
     */
    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
