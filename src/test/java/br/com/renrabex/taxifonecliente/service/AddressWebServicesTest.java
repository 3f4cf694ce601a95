package br.com.renrabex.taxifonecliente.service;

import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.app.MainDB;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.DistanceAndTime;
import br.com.renrabex.taxifonecliente.valueobject.GooglePlacePrediction;
import br.com.renrabex.taxifonecliente.valueobject.HereAutoSuggestResultItem;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AddressWebServicesTest {

    /**
     * These are the origin and destination for every directions test; the straight line between
     * them is about 2.51 km.
     */
    private static final LatLng MASP = new LatLng(-23.561414, -46.655881);
    private static final LatLng SE = new LatLng(-23.550650, -46.634240);

    @Rule
    public StandInServer standIn = new StandInServer();

    @Before
    public void loadConfig() throws Exception {
        standIn.loadConfig();
    }

    private Map<String, String> awaitServiceError(String service) {
        await(() -> !standIn.server.taxifone.serviceErrors.isEmpty());
        Map<String, String> error = standIn.server.taxifone.serviceErrors.get(0);
        assertEquals(service, error.get("service"));
        return error;
    }

    @Test
    public void googleDirectionsTakeTheShortestAlternativeInMinutesRoundedUp() throws Exception {
        // An empty HERE geocode key makes create pick the Google directions service.
        standIn.loadConfig("geocode_key_here", "");
        DirectionsService service = DirectionsService.create();
        assertTrue(service instanceof GoogleDirectionsService);

        // With true, the shortest alternative is taken: 471 s is 7.85 min, rounded up to 8.
        DistanceAndTime shortest = service.calculateDistanceAndTime(MASP, SE, true);
        assertEquals(3.137, shortest.distanceInKm, 0.0001);
        assertEquals(8, shortest.timeInMinutes); // 471 s
        // With false, the first route is taken: 351 s is 5.85 min, rounded up to 6.
        DistanceAndTime first = service.calculateDistanceAndTime(MASP, SE, false);
        assertEquals(3.514, first.distanceInKm, 0.0001);
        assertEquals(6, first.timeInMinutes); // 351 s
        assertEquals("stub-google-key", standIn.server.received.get("/maps/api/directions/json").get("key"));
    }

    @Test
    public void hereDirectionsUseTheHereKeyAndBingGivesWholeMinutes() {
        DirectionsService service = DirectionsService.create();
        assertTrue(service instanceof HereDirectionsService);

        DistanceAndTime route = service.calculateDistanceAndTime(MASP, SE, false);
        assertEquals(3.514, route.distanceInKm, 0.0001);
        assertEquals(6, route.timeInMinutes);
        assertEquals("stub-app-id", standIn.server.received.get("/routing/7.2/calculateroute.json").get("app_id"));

        assertEquals(Integer.valueOf(5), service.estimateTimeInMinutesBing(MASP, SE, "stub-bing-key")); // 351 s
        assertNull(service.estimateTimeInMinutesBing(MASP, SE, "unknown-key"));
    }

    @Test
    public void aRefusedKeyGivesTheStraightLineAndIsReported() throws Exception {
        standIn.server.taxifone.config.put("geocode_key_here", "");
        standIn.loadConfig("place_autocomplete_key", "revoked-key");

        // The refused request falls back to the straight line, stretched by 1.3: 2.51 km × 1.3 ≈
        // 3.26 km. The refusal is then reported with its key and status.
        DistanceAndTime straight = DirectionsService.create().calculateDistanceAndTime(MASP, SE, true);
        assertTrue(straight.isStraightLine);
        assertEquals(2.51 * 1.3, straight.distanceInKm, 0.02);
        assertEquals(6, straight.timeInMinutes);
        Map<String, String> error = awaitServiceError("google_directions");
        assertEquals("revoked-key", error.get("key"));
        assertEquals("REQUEST_DENIED", error.get("status"));
    }

    @Test
    public void reverseGeocodingGivesTheNearestAddressByEitherKeyOrThePointOfInterest() throws Exception {
        // a refused key: the multispectral geocoder answers
        for (String key : new String[] {"stub-app-id:stub-app-code", "stub-here-api-key", "refused-key"}) {
            // The three keys are an id:code pair, a single API key and a refused key, and each one
            // gives the same nearest address.
            List<Address> found = new HereWebTaxifoneGeocoder(key, MASP, "token").findFromLocation(-23.5579, -46.6617);
            Address address = found.get(0);
            assertEquals("Rua Augusta, 1508", address.getFeatureName());
            assertEquals("Consolação, São Paulo, SP", AddressService.getPlaceSubtitle(address));
            assertEquals("01304-001", address.getPostalCode());
            assertEquals(-23.5579, address.getLatitude(), 0);
        }

        // Near a point of interest, its name becomes the thoroughfare and its description the
        // address description.
        Address poi = new HereWebTaxifoneGeocoder("stub-here-api-key", MASP, "token").findFromLocation(-23.534390, -46.635140).get(0);
        assertEquals("Estação da Luz", poi.getThoroughfare());
        assertEquals("Entrada principal", AddressService.getAddressDescription(poi));
        assertEquals("Luz", poi.getSubLocality());
        assertEquals("SP", poi.getAdminArea());

        standIn.loadConfig("multispectral_api_key", "refused-ticket");
        // With the multispectral key refused as well, only the point of interest is left, without
        // a district.
        Address poiAlone = new HereWebTaxifoneGeocoder("refused-key", MASP, "token").findFromLocation(-23.534390, -46.635140).get(0);
        assertEquals("Estação da Luz", poiAlone.getThoroughfare());
        assertNull(poiAlone.getSubLocality());
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void theMultispectralXmlIsReadIntoAnAddress() {
        // Calls only the multispectral geocoder, with no key or token, and reads its answer into
        // the Address fields.
        Address address = new HereWebTaxifoneGeocoder(null, MASP, null).findFromLocationMultispectral(-23.5452, -46.6387).get(0);

        assertEquals("Praça Ramos de Azevedo", address.getFeatureName());
        assertEquals("República", address.getSubLocality());
        assertEquals("São Paulo", address.getSubAdminArea());
        assertEquals("SP", address.getAdminArea());
        assertEquals("Brasil", address.getCountryName());
        assertEquals("01037-010", address.getPostalCode());
        assertEquals("República, São Paulo, SP", AddressService.getPlaceSubtitle(address));
    }

    @Test
    public void autosuggestMovesToTheSecondKeyAfterARefusedFirstOne() throws Exception {
        // currentApiKey is static, so it is reset through reflection so that the search starts
        // from the first key whatever earlier tests did.
        Field current = HerePlaceAutosuggestService.class.getDeclaredField("currentApiKey");
        current.setAccessible(true);
        current.set(null, null);

        List<HereAutoSuggestResultItem> items = new HerePlaceAutosuggestService(
                Arrays.asList("refused-id:refused-code", "stub-app-id-2:stub-app-code-2")).search("paulista", SE, null);

        // The suggestion's vicinity becomes the subtitle 'Bela Vista, São Paulo - SP'.
        Address address = AddressService.toAndroidAddress(items.get(0), items.get(0).getVicinity());
        assertEquals("MASP", address.getFeatureName());
        assertEquals("Avenida Paulista", address.getThoroughfare());
        assertEquals("SP", address.getAdminArea());
        assertEquals("Bela Vista, São Paulo - SP", AddressService.getPlaceSubtitle(address));
        assertEquals("refused-id:refused-code", awaitServiceError("here_place_autocomplete").get("key"));
        assertEquals("stub-app-id-2", standIn.server.received.get("/places/v1/autosuggest").get("app_id"));
    }

    @Test
    public void aGoogleSuggestionsDetailsBecomeAnAddress() {
        String key = GooglePlaceService.getCurrentApiKey(Preferences.getConfigResponse().getPlaceAutocompleteKeyList());
        // The session token given here has to come back in the place details request.
        GooglePlacePlainService service = new GooglePlacePlainService(key, "session-1");

        GooglePlacePrediction prediction = service.search("augusta", MASP, null).get(0);
        // The details fetched by place id fill the street, number, city and state, and the
        // prediction's description becomes the subtitle.
        Address address = AddressService.toAndroidAddress(service.fetchPlaceDetails(prediction.getPlaceId()), prediction.getDescription());

        assertEquals("Rua Augusta", address.getThoroughfare());
        assertEquals("1508", address.getSubThoroughfare());
        assertEquals("São Paulo", address.getSubAdminArea());
        assertEquals("SP", address.getAdminArea());
        assertEquals(-23.557860, address.getLatitude(), 0);
        assertEquals(prediction.getDescription(), AddressService.getPlaceSubtitle(address));
        assertEquals("session-1", standIn.server.received.get("/maps/api/place/details/json").get("sessiontoken"));
    }

    @Test
    public void foursquareKeepsTheStatesVenuesWithAStreetAndSplitsTheNumber() {
        // Searching 'avenida' in SP near SE keeps three venues; a street such as 'Avenida
        // Paulista' and the number '1578' come back as separate fields.
        List<Address> venues = new FoursquareService().search(SE.latitude, SE.longitude, "avenida", "SP", true);

        assertEquals(3, venues.size());
        assertEquals("MASP", venues.get(0).getFeatureName());
        assertEquals("Avenida Paulista", venues.get(0).getThoroughfare());
        assertEquals("1578", venues.get(0).getSubThoroughfare());
        assertEquals("Terminal Rodoviário Tietê", venues.get(1).getFeatureName());
    }

    @Test
    public void theLocationSnapsToAFavouriteWithin100Metres() {
        TaxifoneAddress favourite = new TaxifoneAddress();
        favourite.setType(TaxifoneAddress.TYPE_FAVORITE);
        favourite.setLatitude(-23.557860);
        favourite.setLongitude(-46.661690);
        // blockingAwait waits until the favourite is written, so the lookup below can find it.
        MainDB.getInstance().taxifoneAddressDao().insertCompl(favourite).subscribeOn(Schedulers.io()).blockingAwait();

        // A point about 71 m away (0.00064° of latitude) snaps to the favourite, while one about
        // 238 m away comes back unchanged.
        assertEquals(new LatLng(-23.557860, -46.661690), locationBias(new LatLng(-23.5585, -46.6617)));
        LatLng far = new LatLng(-23.5600, -46.6617);
        assertEquals(far, locationBias(far));
    }

    private static LatLng locationBias(LatLng position) {
        // The AtomicReference carries the value from the subscription to the await loop, whichever
        // thread delivers it.
        AtomicReference<LatLng> result = new AtomicReference<>();
        AddressService.applyLocationBias(position).subscribe(result::set);
        await(() -> result.get() != null);
        return result.get();
    }
}
