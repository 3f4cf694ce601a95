package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Where a HERE place is: [latitude, longitude] and its address.
 */
public class HerePlacesLocation {

    @SerializedName("position")
    private List<Double> position;
    @SerializedName("address")
    private HerePlacesAddress address;

    public List<Double> getPosition() {
        return position;
    }

    public HerePlacesAddress getAddress() {
        return address;
    }
}
