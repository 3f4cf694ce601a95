/*
 * Gson maps one entry of a geocoder result list onto this object. Each field is bound by
 * @SerializedName to a JSON key, so the annotation decides the key, not the field name. Plain
 * getters and setters expose the values without changing them. Nested parts are held in their own
 * types: address, position, access points and map view.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HereGeocoderItems {


    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private String id;
    @SerializedName("resultType")
    private String resulType;
    @SerializedName("houseNumberType")
    private String houseNumberType;
    @SerializedName("address")
    private HereGeocoderAddressNew address;
    @SerializedName("position")
    private HereGeocoderPosition position;
    @SerializedName("access")
    private ArrayList<HereGeocoderAccess> access;
    @SerializedName("distance")
    private String distance;
    @SerializedName("mapView")
    private HereGeocoderMapViewNew mapView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResulType() {
        return resulType;
    }

    public void setResulType(String resulType) {
        this.resulType = resulType;
    }

    public String getHouseNumberType() {
        return houseNumberType;
    }

    public void setHouseNumberType(String houseNumberType) {
        this.houseNumberType = houseNumberType;
    }

    public HereGeocoderAddressNew getAddress() {
        return address;
    }

    public void setAddress(HereGeocoderAddressNew address) {
        this.address = address;
    }

    public HereGeocoderPosition getPosition() {
        return position;
    }

    public void setPosition(HereGeocoderPosition position) {
        this.position = position;
    }

    public ArrayList<HereGeocoderAccess> getAccess() {
        return access;
    }

    public void setAccess(ArrayList<HereGeocoderAccess> access) {
        this.access = access;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public HereGeocoderMapViewNew getMapView() {
        return mapView;
    }

    public void setMapView(HereGeocoderMapViewNew mapView) {
        this.mapView = mapView;
    }


}
