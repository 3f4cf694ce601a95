/*
 * Converts addresses between Android Address objects, the stored TaxifoneAddress entity and the
 * HERE and Google place and geocoder result shapes, formats them into display strings, and
 * measures or compares map positions. Fields that Address has no slot for (description, subtitle,
 * name, category, stored id and type, favorite name and reference, without-number flag) go into
 * the Address extras Bundle under the key constants, through paired setters and getters that
 * create the Bundle on first write. normalizeState rewrites state names as two-letter codes once
 * the admin area is set. applyLocationBias loads favorite and recent addresses asynchronously and
 * moves the user's position onto the closest one when it is within 100 metres.
 */
package br.com.renrabex.taxifonecliente.service;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.model.PointOfInterest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.AppSchedulers;
import br.com.renrabex.taxifonecliente.util.BrazilUtils;
import br.com.renrabex.taxifonecliente.util.DoubleUtil;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlaceAddressComponent;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlaceDetailsResult;
import br.com.renrabex.taxifonecliente.valueobject.HereGeocoderAddressNew;
import br.com.renrabex.taxifonecliente.valueobject.HereGeocoderItems;
import br.com.renrabex.taxifonecliente.valueobject.HereGeocoderLocation;
import br.com.renrabex.taxifonecliente.valueobject.HereGeocoderResult;
import br.com.renrabex.taxifonecliente.valueobject.HerePlacesAddress;
import br.com.renrabex.taxifonecliente.valueobject.HerePlacesLocation;
import br.com.renrabex.taxifonecliente.valueobject.HerePlacesResultItem;
import br.com.renrabex.taxifonecliente.view.MapFragment;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and key constants, so it keeps no state between calls.
 */
public class AddressService {

    /**
     * Bundle keys shared by each setter and its getter; getPlaceNameFrom also reads the
     * description key directly, so a key value must stay the same in every place that uses it.
     */
    public static final String ADDRESS_EXTRA_DESCRIPTION = "description";
    public static final String ADDRESS_EXTRA_PLACE_SUBTITLE = "placeSubtitle";
    public static final String ADDRESS_EXTRA_CATEGORY = "category";
    public static final String ADDRESS_EXTRA_TAXIFONE_ADDRESS_ID = "ADDRESS_EXTRA_TAXIFONE_ADDRESS_ID";
    public static final String ADDRESS_EXTRA_TAXIFONE_ADDRESS_TYPE = "ADDRESS_EXTRA_TAXIFONE_ADDRESS_TYPE";
    public static final String ADDRESS_EXTRA_FAVORITE_NAME = "ADDRESS_EXTRA_FAVORITE_NAME";
    public static final String ADDRESS_EXTRA_FAVORITE_REFERENCE = "ADDRESS_EXTRA_FAVORITE_REFERENCE";
    public static final String ADDRESS_EXTRA_NAME = "name";
    public static final String ADDRESS_EXTRA_WITHOUT_NUMBER = "withoutNumber";

    /**
     * Takes the city from the sub-admin area and the state from the admin area, and checks them
     * against the configured tariff city list; the single configured tariff state is paired with
     * every city in that list.
     */
    public static boolean isStandardCity(Address address, ConfigResponse config) {
        return isCityInList(address.getSubAdminArea(), address.getAdminArea(), config.getTarifaCidadeList(), config.getTarifaEstado());
    }

    /**
     * Returns true at the first matching entry, and false for an empty list.
     */
    public static boolean isCityInList(String cidade, String estado, List<String> localList, String estadoTarifa) {
        for (int i = 0; i < localList.size(); i++) {
            boolean existeCidade = isSameCity(cidade, estado, localList.get(i), estadoTarifa);
            if (existeCidade) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the states and the cities must match under StringUtils.equalsIgnoreCaseAndAccents for
     * the result to be true.
     */
    public static boolean isSameCity(String city1, String state1, String city2, String state2) {
        return StringUtils.equalsIgnoreCaseAndAccents(state1, state2) && StringUtils.equalsIgnoreCaseAndAccents(city1, city2);
    }

    /**
     * Only the admin area (state) is checked, so an address with no street or city still counts as
     * valid if its state is filled.
     */
    public static boolean isOriginOrDestinationValid(Address address) {
        return address != null && !StringUtils.isNullOrEmpty(address.getAdminArea());
    }

    /**
     * Pairs each POI with its distance in metres from the origin, keeps those within the given
     * radius, sorts them nearest first and builds each Address with a pt-BR locale and no
     * template. For example, meters = 500 with POIs at 300 m and 700 m returns one address, for
     * the 300 m POI.
     */
    public static List<Address> filterByDistanceAndSortAndMapToAddress(final int meters, final LatLng origin, List<PointOfInterest> pois) {
        return Stream.of(pois)
                .map(poi -> {
                    // Location.distanceBetween writes the distance into index 0 of this
                    // one-element array.
                    float[] results = {0};
                    Location.distanceBetween(origin.latitude, origin.longitude, poi.lat, poi.lng, results);
                    return new Object[] {poi, results[0]};
                })
                .filter(o -> (float) o[1] <= meters)
                .sorted((o1, o2) -> Float.compare((float) o1[1], (float) o2[1]))
                .map(o -> createPointOfInterestAddress((PointOfInterest) o[0], new Locale("pt", "BR"), null))
                .toList();
    }

    /**
     * A non-null locale wins; with a null locale the template must be non-null or getLocale fails.
     * The POI name goes into the thoroughfare, not the feature name. The template, when given,
     * supplies neighborhood, city, state and postal code around the POI's own position.
     */
    public static Address createPointOfInterestAddress(PointOfInterest poi, Locale locale, Address addressTemplate) {
        Address address = new Address(locale != null ? locale : addressTemplate.getLocale());
        address.setLatitude(poi.lat);
        address.setLongitude(poi.lng);
        address.setThoroughfare(poi.name);
        if (!StringUtils.isNullOrEmpty(poi.descr)) {
            AddressService.setAddressDescription(address, poi.descr);
        }
        if (addressTemplate != null) {
            address.setSubLocality(addressTemplate.getSubLocality());
            address.setSubAdminArea(addressTemplate.getSubAdminArea());
            address.setAdminArea(addressTemplate.getAdminArea());
            address.setPostalCode(addressTemplate.getPostalCode());
        }
        return address;
    }

    /**
     * Keeps POIs within 200 metres of the position and returns the nearest one, or an empty
     * Optional when the list is empty or none is that close; the distance is computed once for the
     * filter and again for sorting.
     */
    public static Optional<PointOfInterest> getNearPointOfInterest(LatLng position, List<PointOfInterest> points) {
        return Stream.of(points)
                .filter(poi -> distanceBetween(position, new LatLng(poi.lat, poi.lng)) <= 200)
                .map(poi -> new Object[] {distanceBetween(position, new LatLng(poi.lat, poi.lng)), poi})
                .sorted((o1, o2) -> Double.compare((double) o1[0], (double) o2[0]))
                .findFirst()
                .map(o -> (PointOfInterest)o[1]);
    }

    /**
     * Joins feature name, "street, number", neighborhood, city and state with ", ", skipping empty
     * parts, and expands abbreviations in the name and street. For example, with the feature name
     * "Rua A, 10", street "R. A" and number "10", the street becomes "Rua A, 10", equals the name
     * already added, and is left out.
     */
    public static String format(Address address) {
        List<String> values = new ArrayList<>();
        if (!LangUtil.isNullOrEmpty(address.getFeatureName())) {
            values.add(replaceAbbreviations(address.getFeatureName()));
        }
        if (!LangUtil.isNullOrEmpty(address.getThoroughfare())) {
            String street = replaceAbbreviations(address.getThoroughfare());
            String number = address.getSubThoroughfare();
            if (!LangUtil.isNullOrEmpty(number)) {
                street += ", " + number;
            }
            // The only entry already in the list at this point is the feature name, so this check
            // removes a street that repeats the place name.
            if (!values.contains(street)) {
                values.add(street);
            }
        }
        if (!LangUtil.isNullOrEmpty(address.getSubLocality())) {
            values.add(address.getSubLocality());
        }
        if (!LangUtil.isNullOrEmpty(address.getSubAdminArea())) {
            values.add(address.getSubAdminArea());
        }
        if (!LangUtil.isNullOrEmpty(address.getAdminArea())) {
            values.add(address.getAdminArea());
        }
        return TextUtils.join(", ", values);
    }

    /**
     * Same parts as format without the feature name; abbreviations are left as they are and there
     * is no duplicate check.
     */
    public static String formatWithoutPlaceName(Address address) {
        List<String> values = new ArrayList<>();
        if (!LangUtil.isNullOrEmpty(address.getThoroughfare())) {
            String street = address.getThoroughfare();
            String number = address.getSubThoroughfare();
            if (!LangUtil.isNullOrEmpty(number)) {
                street += ", " + number;
            }
            values.add(street);
        }
        if (!LangUtil.isNullOrEmpty(address.getSubLocality())) {
            values.add(address.getSubLocality());
        }
        if (!LangUtil.isNullOrEmpty(address.getSubAdminArea())) {
            values.add(address.getSubAdminArea());
        }
        if (!LangUtil.isNullOrEmpty(address.getAdminArea())) {
            values.add(address.getAdminArea());
        }
        return TextUtils.join(", ", values);
    }

    /**
     * Produces "street, number", one of the two alone, or an empty string when neither is set.
     */
    public static String formatStreetAndNumber(Address address) {
        List<String> values = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(address.getThoroughfare())) {
            values.add(address.getThoroughfare());
        }
        if (!StringUtils.isNullOrEmpty(address.getSubThoroughfare())) {
            values.add(address.getSubThoroughfare());
        }
        return TextUtils.join(", ", values);
    }

    /**
     * No duplicate check, so a feature name equal to the street appears twice.
     */
    public static String formatFirstPartWithPlaceName(Address address) {
        List<String> values = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(address.getFeatureName())) {
            values.add(address.getFeatureName());
        }
        if (!StringUtils.isNullOrEmpty(address.getThoroughfare())) {
            values.add(address.getThoroughfare());
        }
        if (!StringUtils.isNullOrEmpty(address.getSubThoroughfare())) {
            values.add(address.getSubThoroughfare());
        }
        return TextUtils.join(", ", values);
    }

    /**
     * Returns only the area part (neighborhood, city, state); an address with none of these gives
     * an empty string.
     */
    public static String formatWithoutStreet(Address address) {
        List<String> values = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(address.getSubLocality())) {
            values.add(address.getSubLocality());
        }
        if (!StringUtils.isNullOrEmpty(address.getSubAdminArea())) {
            values.add(address.getSubAdminArea());
        }
        if (!StringUtils.isNullOrEmpty(address.getAdminArea())) {
            values.add(address.getAdminArea());
        }
        return TextUtils.join(", ", values);
    }

    /**
     * Lists street, number, neighborhood, city and state in the same order as
     * formatWithoutPlaceName, using StringUtils instead of LangUtil for the emptiness checks.
     */
    public static String compactDescription(Address address) {
        List<String> values = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(address.getThoroughfare())) {
            values.add(address.getThoroughfare());
        }
        if (!StringUtils.isNullOrEmpty(address.getSubThoroughfare())) {
            values.add(address.getSubThoroughfare());
        }
        if (!StringUtils.isNullOrEmpty(address.getSubLocality())) {
            values.add(address.getSubLocality());
        }
        if (!StringUtils.isNullOrEmpty(address.getSubAdminArea())) {
            values.add(address.getSubAdminArea());
        }
        if (!StringUtils.isNullOrEmpty(address.getAdminArea())) {
            values.add(address.getAdminArea());
        }
        return TextUtils.join(", ", values);
    }

    /**
     * A new Bundle is not attached to the address here, which is why each setter calls setExtras
     * after writing its key.
     */
    private static Bundle getAddressExtras(Address address) {
        return (address.getExtras()==null?new Bundle():address.getExtras());
    }

    public static void setAddressDescription(Address address, String description) {
        Bundle extras = getAddressExtras(address);
        extras.putString(ADDRESS_EXTRA_DESCRIPTION, description);
        address.setExtras(extras);
    }

    /**
     * Returns "" only when there is no Bundle; a Bundle without the key gives null from getString,
     * so callers can get either.
     */
    public static String getAddressDescription(Address address) {
        if (address.getExtras()!=null) {
            return address.getExtras().getString(ADDRESS_EXTRA_DESCRIPTION);
        } else {
            return "";
        }
    }

    public static void setPlaceSubtitle(Address address, String placeSubTitle) {
        Bundle extras = getAddressExtras(address);
        extras.putString(ADDRESS_EXTRA_PLACE_SUBTITLE, placeSubTitle);
        address.setExtras(extras);
    }

    /**
     * Uses the stored subtitle when it is non-empty, otherwise the first address line, otherwise
     * "".
     */
    public static String getPlaceSubtitle(Address address) {
        if (address.getExtras() != null && !StringUtils.isNullOrEmpty(address.getExtras().getString(ADDRESS_EXTRA_PLACE_SUBTITLE))) {
            return address.getExtras().getString(ADDRESS_EXTRA_PLACE_SUBTITLE, "");
        } else if (!StringUtils.isNullOrEmpty(address.getAddressLine(0))) {
            return address.getAddressLine(0);
        } else {
            return "";
        }
    }

    /**
     * Null means "unknown" and removes the key; true or false is stored and the Bundle attached.
     * With null on an address without extras, nothing is attached.
     */
    public static void setAddressWithoutNumber(Address address, Boolean withoutNumber) {
        Bundle extras = getAddressExtras(address);
        if (withoutNumber == null) {
            extras.remove(ADDRESS_EXTRA_WITHOUT_NUMBER);
        } else {
            extras.putBoolean(ADDRESS_EXTRA_WITHOUT_NUMBER, withoutNumber);
            address.setExtras(extras);
        }
    }

    /**
     * Returns null, not false, when the flag was never set, so the three states reach
     * toTaxifoneAddress unchanged.
     */
    public static Boolean getAddressWithoutNumber(Address address) {
        Bundle extra = address.getExtras();
        if (extra != null && extra.containsKey(ADDRESS_EXTRA_WITHOUT_NUMBER)) {
            return extra.getBoolean(ADDRESS_EXTRA_WITHOUT_NUMBER, false);
        } else {
            return null;
        }
    }

    public static void setAddressName(Address address, String name) {
        Bundle extras = getAddressExtras(address);
        extras.putString(ADDRESS_EXTRA_NAME, name);
        address.setExtras(extras);
    }

    /**
     * Like getAddressDescription, returns "" without a Bundle but null when the Bundle lacks the
     * key.
     */
    public static String getAddressName(Address address) {
        if (address.getExtras()!=null) {
            return address.getExtras().getString(ADDRESS_EXTRA_NAME);
        } else {
            return "";
        }
    }

    public static void setAddressCategory(Address address, String category) {
        Bundle extras = getAddressExtras(address);
        extras.putString(ADDRESS_EXTRA_CATEGORY, category);
        address.setExtras(extras);
    }

    public static void setFavoriteName(Address address, String name) {
        Bundle extras = getAddressExtras(address);
        extras.putString(ADDRESS_EXTRA_FAVORITE_NAME, name);
        address.setExtras(extras);
    }

    public static void setFavoriteReference(Address address, String reference) {
        Bundle extras = getAddressExtras(address);
        extras.putString(ADDRESS_EXTRA_FAVORITE_REFERENCE, reference);
        address.setExtras(extras);
    }

    /**
     * Unlike the name and description getters, this falls back to "" even when the Bundle lacks
     * the key.
     */
    public static String getAddressCategory(Address address) {
        if (address.getExtras()!=null) {
            return address.getExtras().getString(ADDRESS_EXTRA_CATEGORY, "");
        } else {
            return "";
        }
    }

    public static void setTaxifoneAddressId(Address address, long id) {
        Bundle extras = getAddressExtras(address);
        extras.putLong(ADDRESS_EXTRA_TAXIFONE_ADDRESS_ID, id);
        address.setExtras(extras);
    }

    /**
     * Gives 0 when no id was stored; toAndroidAddress stores an id only when the entity has one,
     * so such addresses read back as 0.
     */
    public static long getTaxifoneAddressId(Address address) {
        if (address.getExtras() != null) {
            return address.getExtras().getLong(ADDRESS_EXTRA_TAXIFONE_ADDRESS_ID, 0);
        } else {
            return 0;
        }
    }

    public static void setTaxifoneAddressType(Address address, String type) {
        Bundle extras = getAddressExtras(address);
        extras.putString(ADDRESS_EXTRA_TAXIFONE_ADDRESS_TYPE, type);
        address.setExtras(extras);
    }

    public static String getTaxifoneAddressType(Address address) {
        if (address.getExtras() != null) {
            return address.getExtras().getString(ADDRESS_EXTRA_TAXIFONE_ADDRESS_TYPE, "");
        } else {
            return "";
        }
    }

    /**
     * Builds two Locations with an empty provider and returns Location.distanceTo in metres,
     * widened from float.
     */
    public static double distanceBetween(LatLng orig, LatLng end) {
        Location l1 = new Location("");
        l1.setLatitude(orig.latitude);
        l1.setLongitude(orig.longitude);
        Location l2 = new Location("");
        l2.setLatitude(end.latitude);
        l2.setLongitude(end.longitude);
        return l1.distanceTo(l2);
    }

    /**
     * Compares both coordinates as text rounded to five decimals, so -23.550001 and -23.549996
     * both become "-23.55000" and count as the same place.
     */
    public static boolean isSameLocation(LatLng position1, LatLng position2) {
        return String.format("%.5f,%.5f", position1.latitude, position1.longitude).equals(String.format("%.5f,%.5f", position2.latitude, position2.longitude));
    }

    /**
     * Builds a pt-BR Address from the stored entity, putting the extra fields in the Bundle
     * through the setters above.
     */
    public static Address toAndroidAddress(TaxifoneAddress taxifoneAddress) {
        Address address = new Address(new Locale("pt", "BR"));

        if (taxifoneAddress.getId() != null) {
            setTaxifoneAddressId(address, taxifoneAddress.getId());
        }
        setTaxifoneAddressType(address, taxifoneAddress.getType());

        setAddressName(address, taxifoneAddress.getName());
        address.setFeatureName(taxifoneAddress.getPlaceName());
        setPlaceSubtitle(address, taxifoneAddress.getPlaceSubtitle());
        setAddressDescription(address, taxifoneAddress.getDescription());

        address.setThoroughfare(taxifoneAddress.getStreet());
        address.setSubThoroughfare(taxifoneAddress.getNumber());
        setAddressWithoutNumber(address, taxifoneAddress.isWithoutNumber());
        address.setSubLocality(taxifoneAddress.getNeighborhood());
        address.setSubAdminArea(taxifoneAddress.getCity());
        // Prefers the state code over the state name; normalizeState then turns a full name into a
        // code when BrazilUtils knows one.
        address.setAdminArea(!StringUtils.isNullOrEmpty(taxifoneAddress.getStateCode()) ? taxifoneAddress.getStateCode() : taxifoneAddress.getState());
        normalizeState(address);
        address.setCountryName(taxifoneAddress.getCountry());

        address.setPostalCode(taxifoneAddress.getPostalCode());

        // Missing coordinates become 0, so the Address always has latitude and longitude set.
        address.setLatitude(taxifoneAddress.getLatitude() != null ? taxifoneAddress.getLatitude() : 0);
        address.setLongitude(taxifoneAddress.getLongitude() != null ? taxifoneAddress.getLongitude() : 0);

        return address;
    }

    /**
     * Returns null for a null address. Both state and state code are taken from the admin area,
     * which normalizeState keeps as a two-letter code where it can.
     */
    public static TaxifoneAddress toTaxifoneAddress(Address address) {
        if (address == null) {
            return null;
        }
        TaxifoneAddress taxifoneAddress = new TaxifoneAddress();
        taxifoneAddress.setName(getAddressName(address));
        taxifoneAddress.setPlaceName(getPlaceNameFrom(address));
        taxifoneAddress.setPlaceSubtitle(getPlaceSubtitle(address));
        taxifoneAddress.setDescription(getAddressDescription(address));
        taxifoneAddress.setStreet(address.getThoroughfare());
        taxifoneAddress.setNumber(address.getSubThoroughfare());
        taxifoneAddress.setWithoutNumber(getAddressWithoutNumber(address));
        taxifoneAddress.setNeighborhood(address.getSubLocality());
        taxifoneAddress.setCity(address.getSubAdminArea());
        taxifoneAddress.setState(address.getAdminArea());
        taxifoneAddress.setStateCode(address.getAdminArea());
        taxifoneAddress.setCountry(address.getCountryName());
        taxifoneAddress.setCountryCode(address.getCountryCode());
        // Address.getLatitude and getLongitude throw IllegalStateException when no coordinate was
        // set; the catch leaves the entity's coordinates unset in that case.
        try {
            taxifoneAddress.setLatitude(address.getLatitude());
            taxifoneAddress.setLongitude(address.getLongitude());
        } catch (Exception ignored) {}

        return taxifoneAddress;
    }

    /**
     * Picks the feature name, else the stored description, else the street, which may itself be
     * null.
     */
    private static String getPlaceNameFrom(Address address) {
        if (!StringUtils.isNullOrEmpty(address.getFeatureName())) {
            return address.getFeatureName();
        } else if (address.getExtras() != null && !StringUtils.isNullOrEmpty(address.getExtras().getString(ADDRESS_EXTRA_DESCRIPTION))) {
            return address.getExtras().getString(ADDRESS_EXTRA_DESCRIPTION);
        } else {
            return address.getThoroughfare();
        }
    }

    /**
     * Maps a HERE places item: the place name becomes the feature name, the address text the
     * description, and the position list holds latitude at index 0 and longitude at index 1.
     */
    public static Address toAndroidAddress(HerePlacesResultItem place, String placeSubtitle) {
        HerePlacesLocation herePoi = place.getLocation();
        HerePlacesAddress poiAddress = herePoi.getAddress();
        Address address = new Address(new Locale("pt", "BR"));

        address.setFeatureName(place.getName());
        if (placeSubtitle != null) {
            setPlaceSubtitle(address, placeSubtitle);
        }
        setAddressDescription(address, poiAddress.getText());
        address.setThoroughfare(poiAddress.getStreet());
        address.setSubThoroughfare(poiAddress.getHouse());
        address.setSubLocality(poiAddress.getDistrict());
        address.setSubAdminArea(poiAddress.getCity());
        address.setAdminArea(poiAddress.getState());
        normalizeState(address);
        address.setCountryCode(poiAddress.getCountryCode());
        address.setCountryName(poiAddress.getCountry());
        address.setPostalCode(poiAddress.getPostalCode());
        address.setLatitude(herePoi.getPosition().get(0));
        address.setLongitude(herePoi.getPosition().get(1));

        // Only the first category id is kept, and only when the list has at least one entry.
        if (place.getCategories() != null && !place.getCategories().isEmpty()) {
            setAddressCategory(address, place.getCategories().get(0).getId());
        }
        return address;
    }

    /**
     * Maps a HERE geocoder item, falling back to the country code for the admin area when no state
     * is given; the country code also fills the country name.
     */
    public static Address toAndroidAddress(HereGeocoderItems resultItem) {
        HereGeocoderAddressNew address = resultItem.getAddress();
        Address result = new Address(new Locale("pt", "BR"));

        setAddressDescription(result, address.getLabel());

        result.setThoroughfare(address.getStreet());
        result.setSubThoroughfare(address.getHouseNumber());

        result.setSubLocality(address.getDistrict());

        result.setSubAdminArea(address.getCity());
        if (address.getState() != null) {
            result.setAdminArea(address.getState());
            AddressService.normalizeState(result);
        } else if (address.getCountryCode() != null) {
            result.setAdminArea(address.getCountryCode());
        }
        result.setCountryCode(address.getCountryCode());
        result.setCountryName(address.getCountryCode());
        result.setPostalCode(address.getPostalCode());

        result.setLatitude(resultItem.getPosition().getLat());
        result.setLongitude(resultItem.getPosition().getLng());


        // Feature name and subtitle are derived by the entity from the fields filled above, so
        // these steps must come after them; setPlaceSubtitle then overwrites the subtitle in the
        // extras.
        TaxifoneAddress taxifoneAddress = AddressService.toTaxifoneAddress(result);
        result.setFeatureName(taxifoneAddress.computePlaceName());
        AddressService.setPlaceSubtitle(result, taxifoneAddress.computePlaceSubtitle());

        return result;
    }

    /**
     * Same mapping as the HERE geocoder item converter for the result shape whose address comes
     * from getLocation, using the country value for the admin-area fallback, country code and
     * country name.
     */
    public static Address toAndroidAddress(HereGeocoderResult hereGeocoderResult) {
        HereGeocoderLocation herePoi = hereGeocoderResult.getLocation();
        Address address = new Address(new Locale("pt", "BR"));

        setAddressDescription(address, herePoi.getAddress().getLabel());

        address.setThoroughfare(herePoi.getAddress().getStreet());
        address.setSubThoroughfare(herePoi.getAddress().getHouseNumber());

        address.setSubLocality(herePoi.getAddress().getDistrict());

        address.setSubAdminArea(herePoi.getAddress().getCity());
        if (herePoi.getAddress().getState() != null) {
            address.setAdminArea(herePoi.getAddress().getState());
            AddressService.normalizeState(address);
        } else if (herePoi.getAddress().getCountry() != null) {
            address.setAdminArea(herePoi.getAddress().getCountry());
        }
        address.setCountryCode(herePoi.getAddress().getCountry());
        address.setCountryName(herePoi.getAddress().getCountry());
        address.setPostalCode(herePoi.getAddress().getPostalCode());

        // Coordinates come from the display position.
        address.setLatitude(herePoi.getDisplayPosition().getLatitude());
        address.setLongitude(herePoi.getDisplayPosition().getLongitude());


        // Must run last, after every field it reads has been set.
        TaxifoneAddress taxifoneAddress = AddressService.toTaxifoneAddress(address);
        address.setFeatureName(taxifoneAddress.computePlaceName());
        AddressService.setPlaceSubtitle(address, taxifoneAddress.computePlaceSubtitle());

        return address;
    }

    /**
     * Maps a Google place by scanning its address components; a component may carry several types,
     * and a later component of the same type overwrites an earlier one.
     */
    public static Address toAndroidAddress(GooglePlaceDetailsResult place, String placeSubtitle) {
        Address address = new Address(new Locale("pt", "BR"));

        address.setFeatureName(place.getName());
        if (placeSubtitle != null) {
            setPlaceSubtitle(address, placeSubtitle);
        }
        for (GooglePlaceAddressComponent component : place.getAddressComponents()) {
            if (component.getTypes().contains("route")) {
                address.setThoroughfare(component.getLongName());
            }
            if (component.getTypes().contains("street_number")) {
                address.setSubThoroughfare(component.getLongName());
            }
            if (component.getTypes().contains("sublocality_level_1")) {
                address.setSubLocality(component.getLongName());
            }
            if (component.getTypes().contains("administrative_area_level_2")) {
                address.setSubAdminArea(component.getLongName());
            }
            if (component.getTypes().contains("administrative_area_level_1")) {
                // The state takes the short name while the other parts take the long name;
                // normalizeState is not called on this path.
                address.setAdminArea(component.getShortName());
            }
            if (component.getTypes().contains("country")) {
                address.setCountryName(component.getLongName());
                address.setCountryCode(component.getShortName());
            }
            if (component.getTypes().contains("postal_code")) {
                address.setPostalCode(component.getLongName());
            }
        }
        address.setLatitude(place.getGeometry().getLocation().getLat());
        address.setLongitude(place.getGeometry().getLocation().getLng());

        // The place's type list is stored space-separated in the premises field, since Address has
        // no slot for it.
        if (place.getTypes() != null && !place.getTypes().isEmpty()) {
            address.setPremises(TextUtils.join(" ", place.getTypes()));
        }

        return address;
    }

    /**
     * Leaves a two-letter code that BrazilUtils.stateExists accepts unchanged; any other non-empty
     * value is replaced by BrazilUtils.stateNameToCode when that returns a non-empty code, and
     * kept as is otherwise.
     */
    public static void normalizeState(Address address) {
        String state = address.getAdminArea();
        if (state != null && state.length() == 2 && BrazilUtils.stateExists(state)) {
            return;
        }
        if (!StringUtils.isNullOrEmpty(address.getAdminArea())) {
            String code = BrazilUtils.stateNameToCode(state);
            if (!StringUtils.isNullOrEmpty(code)) {
                address.setAdminArea(code);
            }
        }
    }

    /**
     * Sorts the list in place, nearest first; a null location leaves the order untouched. Each
     * comparison rebuilds Locations, and addresses without coordinates make getLatitude throw.
     */
    public static void sortByDistance(List<Address> addresses, LatLng location) {
        if (location == null) return;

        final Location currentLocation = new Location("");
        currentLocation.setLatitude(location.latitude);
        currentLocation.setLongitude(location.longitude);

        Collections.sort(addresses, (a1, a2) -> {
            Float d1 = addressToLocation(a1, "").distanceTo(currentLocation);
            Float d2 = addressToLocation(a2, "").distanceTo(currentLocation);
            return d1.compareTo(d2);
        });
    }

    public static Location addressToLocation(Address address, String provider) {
        Location location = new Location(provider);
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        return location;
    }

    /**
     * Returns the default for a null address or when reading the coordinates throws, as Address
     * does when none were set.
     */
    public static LatLng addressToLatLng(Address address, LatLng defaultLatLng) {
        try {
            return (address != null ? new LatLng(address.getLatitude(), address.getLongitude()) : defaultLatLng);
        } catch (Exception e) {
            return defaultLatLng;
        }
    }

    public static Location latLngToLocation(LatLng location, String provider) {
        Location l = new Location(provider);
        l.setLatitude(location.latitude);
        l.setLongitude(location.longitude);
        return l;
    }

    /**
     * Compares at four decimal places.
     */
    public static boolean isSameLatLng(LatLng x, LatLng y) {
        return isSameLatLng(x, y, 4);
    }

    /**
     * Coordinates count as equal when both latitude and longitude match after DoubleUtil.round at
     * the given number of decimals.
     */
    public static boolean isSameLatLng(LatLng x, LatLng y, int decimals) {
        return DoubleUtil.round(x.latitude, decimals) == DoubleUtil.round(y.latitude, decimals) &&
                DoubleUtil.round(x.longitude, decimals) == DoubleUtil.round(y.longitude, decimals);
    }

    /**
     * Expands "R." to "Rua" and "Av." to "Avenida" anywhere in the text, so "Av. Paulista" becomes
     * "Avenida Paulista"; null or empty input gives "".
     */
    public static String replaceAbbreviations(String address) {
        return StringUtils.isNullOrEmpty(address) ? "" : address.replaceAll("R\\.", "Rua").replaceAll("Av\\.", "Avenida");
    }

    /**
     * Loads favorite and recent addresses on the IO scheduler, sorts them by distance to the user
     * and returns the closest one's position when it is within 100 metres, otherwise the user's
     * own. For example, a favorite 80 m away replaces the user's position, while one 150 m away
     * does not.
     */
    public static Single<LatLng> applyLocationBias(LatLng userLatLng) {
        return new TaxifoneAddressService().findFavoritesAndRecent(true)
                .compose(AppSchedulers.singleIO())
                .map(taxifoneAddresses -> {
                    if (taxifoneAddresses.isEmpty()) {
                        return userLatLng;
                    } else {
                        // Builds a fresh list, so sorting it does not touch the loaded entities.
                        List<Address> addresses = Stream.of(taxifoneAddresses).map(AddressService::toAndroidAddress).collect(Collectors.toList());
                        sortByDistance(addresses, userLatLng);

                        // The empty case returned above, so index 0 exists and is the nearest
                        // after sorting.
                        Address closest = addresses.get(0);
                        LatLng closestLatLng = new LatLng(closest.getLatitude(), closest.getLongitude());
                        float distance = AddressService.latLngToLocation(userLatLng, "").distanceTo(AddressService.latLngToLocation(closestLatLng, ""));
                        if (distance <= 100) {
                            Log.d(MapFragment.TAG, "Obter localiza\u00e7\u00e3o: usando endere\u00e7o favorito ou recente: " + closest.getFeatureName() + "; dist\u00e2ncia: " + distance);
                            return closestLatLng;
                        } else {
                            Log.d(MapFragment.TAG, "obter localiza\u00e7\u00e3o: usando localiza\u00e7\u00e3o atual; endere\u00e7o favorito ou recente mais pr\u00f3ximo: " + closest.getFeatureName() + "; dist\u00e2ncia: " + distance);
                            return userLatLng;
                        }

                    }
                });
    }

}
