/*
 * Covers the offline parts of AddressService: formatting Android Address objects into display
 * strings, and filtering and sorting points of interest by distance. It also covers turning state
 * names into codes and mapping saved TaxifoneAddress rows to and from Address. Robolectric is used
 * only so android.location.Address can be built in a plain test.
 */
package br.com.renrabex.taxifonecliente.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.model.PointOfInterest;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressServiceTest {

    /**
     * Builds an Address in the pt-BR locale with the district fixed to Consolação and the city to
     * São Paulo; only the place name, street, number and state vary.
     */
    private static Address address(String feature, String street, String number, String state) {
        Address address = new Address(new Locale("pt", "BR"));
        address.setFeatureName(feature);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setSubLocality("Consolação");
        address.setSubAdminArea("São Paulo");
        address.setAdminArea(state);
        return address;
    }

    /**
     * Builds a point of interest with only its name and coordinates set.
     */
    private static PointOfInterest poi(String name, double lat, double lng) {
        PointOfInterest poi = new PointOfInterest();
        poi.name = name;
        poi.lat = lat;
        poi.lng = lng;
        return poi;
    }

    @Test
    public void formatExpandsAbbreviationsAndSkipsAStreetEqualToTheName() {
        // 'R.' is expanded to 'Rua' when the place name differs from the street.
        assertEquals("Padaria, Rua Augusta, 10, Consolação, São Paulo, SP", AddressService.format(address("Padaria", "R. Augusta", "10", "SP")));
        // When the place name is the street plus the number, it is not printed twice, and 'Av.'
        // becomes 'Avenida'.
        assertEquals("Avenida Paulista, 1578, Consolação, São Paulo, SP", AddressService.format(address("Av. Paulista, 1578", "Av. Paulista", "1578", "SP")));
        // Without the place name, the street keeps its abbreviation.
        assertEquals("R. Augusta, 10, Consolação, São Paulo, SP", AddressService.formatWithoutPlaceName(address("Padaria", "R. Augusta", "10", "SP")));
        // An address with no fields formats to an empty string.
        assertEquals("", AddressService.format(new Address(Locale.getDefault())));
    }

    @Test
    public void pointsOfInterestAreFilteredByDistanceAndTheNearestIsWithin200Metres() {
        LatLng origin = new LatLng(-23.550000, -46.630000);
        PointOfInterest far = poi("Longe", -23.560000, -46.630000); // ~1.1 km
        PointOfInterest near = poi("Perto", -23.550500, -46.630000); // ~55 m
        PointOfInterest mid = poi("Meio", -23.551500, -46.630000); // ~166 m
        List<PointOfInterest> pois = Arrays.asList(far, mid, near);

        // Only points within 500 m are kept, nearest first, and each point's name becomes the
        // thoroughfare of its Address.
        List<Address> kept = AddressService.filterByDistanceAndSortAndMapToAddress(500, origin, pois);
        assertEquals(Arrays.asList("Perto", "Meio"), Stream.of(kept).map(Address::getThoroughfare).toList());
        assertEquals("Perto", AddressService.getNearPointOfInterest(origin, pois).get().name);
        // When the only point is farther than 200 m, the result is empty.
        assertFalse(AddressService.getNearPointOfInterest(origin, Arrays.asList(far)).isPresent());
    }

    @Test
    public void statesAreNormalisedToTheirCodes() {
        // Full state names map to codes, including in lower case and without accents. A code stays
        // as it is, and an unknown name is left unchanged.
        for (String[] stateAndCode : new String[][] {{"São Paulo", "SP"}, {"sao paulo", "SP"}, {"RJ", "RJ"}, {"Buenos Aires", "Buenos Aires"}}) {
            Address address = address(null, null, null, stateAndCode[0]);
            AddressService.normalizeState(address);
            assertEquals(stateAndCode[1], address.getAdminArea());
        }
    }

    @Test
    public void savedAddressesConvertToAndFromAndroidAddresses() {
        TaxifoneAddress saved = new TaxifoneAddress();
        saved.setId(7L);
        saved.setType(TaxifoneAddress.TYPE_FAVORITE);
        saved.setName("Casa");
        saved.setPlaceName("Rua Augusta, 1508");
        saved.setStreet("Rua Augusta");
        saved.setWithoutNumber(true);
        saved.setState("Rio de Janeiro");
        saved.setStateCode("SP");

        // The saved id and type survive the conversion. The state code wins over the state name,
        // and with no coordinates the latitude stays at 0.
        Address address = AddressService.toAndroidAddress(saved);
        assertEquals(7, AddressService.getTaxifoneAddressId(address));
        assertEquals(TaxifoneAddress.TYPE_FAVORITE, AddressService.getTaxifoneAddressType(address));
        assertEquals("SP", address.getAdminArea());
        assertEquals(0, address.getLatitude(), 0);
        assertTrue(AddressService.getAddressWithoutNumber(address));

        // Converting back keeps the name, place name, state code and without-number flag.
        TaxifoneAddress back = AddressService.toTaxifoneAddress(address);
        assertEquals("Casa", back.getName());
        assertEquals("Rua Augusta, 1508", back.getPlaceName());
        assertEquals("SP", back.getStateCode());
        assertTrue(back.isWithoutNumber());

        saved.setStateCode(null);
        // With no state code, the state name is normalised instead, giving RJ.
        assertEquals("RJ", AddressService.toAndroidAddress(saved).getAdminArea());
        // An empty place name falls back to the street, and an unset latitude comes back as null
        // rather than 0.
        TaxifoneAddress unplaced = AddressService.toTaxifoneAddress(address("", "Rua B", null, "SP"));
        assertEquals("Rua B", unplaced.getPlaceName());
        assertNull(unplaced.getLatitude());
        // A plain Address with no saved flag gives null, not false.
        assertNull(AddressService.getAddressWithoutNumber(address("", "Rua B", null, "SP")));
    }
}
