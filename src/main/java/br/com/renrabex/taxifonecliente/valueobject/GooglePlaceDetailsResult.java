/*
 * Gson fills a place's name, its address components, its types and its coordinates, which sit two
 * levels down as geometry.location.lat and lng, mirrored by the nested Geometry and Location
 * classes.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A place of the Google place details reply.
 */
public class GooglePlaceDetailsResult {

    @SerializedName("name")
    private String name;
    @SerializedName("address_components")
    private List<GooglePlaceAddressComponent> addressComponents;
    @SerializedName("geometry")
    private Geometry geometry;
    @SerializedName("types")
    private List<String> types;

    public String getName() {
        return name;
    }

    public List<GooglePlaceAddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public List<String> getTypes() {
        return types;
    }

    /**
     * Mirrors the JSON "geometry" object; only its "location" key is read.
     */
    public static class Geometry {

        @SerializedName("location")
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        @SerializedName("lat")
        private double lat;
        @SerializedName("lng")
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
