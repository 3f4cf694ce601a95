/*
 * Gson fills four bounding-box edges from the JSON keys north, south, east and west. No accessors
 * are declared, so only reflection-based code such as Gson reaches them.
 */
package br.com.renrabex.taxifonecliente.valueobject;

import com.google.gson.annotations.SerializedName;

public class HereGeocoderMapView {

	@SerializedName("north")
	private double northBound;

	@SerializedName("south")
	private double southBound;

	@SerializedName("east")
	private double eastBound;

	@SerializedName("west")
	private double westBound;

}
