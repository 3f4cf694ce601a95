package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

/**
 * The Location of a legacy HERE geocoder result: its address and display position.
 */
public class HereGeocoderLocation {

    @SerializedName("Address")
    private HereGeocoderAddress address;
    @SerializedName("DisplayPosition")
    private HereGeocoderDisplayPosition displayPosition;

    public HereGeocoderAddress getAddress() {
        return address;
    }

    public HereGeocoderDisplayPosition getDisplayPosition() {
        return displayPosition;
    }
}
