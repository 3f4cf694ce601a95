package br.com.renrabex.taxifonecliente.service;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A geocoder over a web service: addresses of a position, of a typed name and of a place id.
 */
public abstract class TaxifoneGeocoder {

    /** The user's position when the geocoder was made, to bias searches; may be null. */
    protected final LatLng currentLatLng;

    protected TaxifoneGeocoder(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public abstract List<Address> findFromLocation(Double latitude, Double longitude);

    public abstract List<Address> findFromLocationName(String locationName, int maxResults);

    public abstract Address findFromPlaceId(String placeId);
}
