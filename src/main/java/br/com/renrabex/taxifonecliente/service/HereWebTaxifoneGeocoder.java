/*
 * Turns a latitude and longitude into an address list for the app's geocoder. findFromLocation
 * picks the HERE legacy or v1 reverse-geocoding URL by the shape of the key and sends it through
 * both doRequest and doRequestNew. It converts the first usable result with AddressService, and
 * when neither reply arrives it falls back to the multispectral XML service. A point of interest
 * from the cached config at the same location replaces the result. The multispectral path parses
 * XML with Simple into the nested SERVMAPA and INFO classes and fills one pt-BR Address from their
 * categories.
 */
package br.com.renrabex.taxifonecliente.service;

import android.location.Address;
import android.util.Log;

import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.model.PointOfInterest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.HereGeocoderResponseRoot;
import br.com.renrabex.taxifonecliente.valueobject.HereGeocoderResponseRootNew;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

public class HereWebTaxifoneGeocoder extends TaxifoneGeocoder
{
    private static final String TAG = HereWebTaxifoneGeocoder.class.getSimpleName();

    /**
     * Either an id and a code joined by a colon, for the legacy endpoint, or a single key for the
     * v1 endpoint.
     */
    private String key;

    private ConfigResponse config;
    private String RequestTest;
    /**
     * Sent as a Bearer Authorization header, and only by doRequestNew.
     */
    private String tokenHere;


    public HereWebTaxifoneGeocoder(String key, LatLng currentLatLng, String token_here)
    {
        super(currentLatLng);
        this.key = key;
        this.tokenHere = token_here;
    }

    /**
     * Plain GET whose JSON body Gson maps onto the legacy root. A non-OK status or any exception,
     * including one from an empty URL, gives null. tries is only logged.
     */
    private HereGeocoderResponseRoot doRequest(String url, int tries)
    {
        // the query string carries the api key, so only the base url is logged
        Log.d(TAG, "realizando geocodificação; tentativas: " + tries + "; url: " + url.split("\\?")[0]);
        HttpRequest request = null;
        try
        {
            request = HttpRequest.get(url);
            if (request.ok())
            {
                return new Gson().fromJson(request.body(), HereGeocoderResponseRoot.class);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "erro inesperado3", e);
        }
        return null;
    }

    /**
     * Works like doRequest but adds the bearer token and maps onto the v1 root, whose items
     * findFromLocation reads.
     */
    private HereGeocoderResponseRootNew doRequestNew(String url, int tries)
    {
        Log.d(TAG, "realizando geocodificação; tentativas: " + tries + "; url: " + url.split("\\?")[0]);
        HttpRequest request = null;

        try
        {
            request = HttpRequest.get(url).header("Authorization","Bearer " +this.tokenHere);

            if (request.ok())
            {
                return new Gson().fromJson(request.body(), HereGeocoderResponseRootNew.class);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "erro inesperado 2", e);
        }
        return null;
    }


    @Override
    public List<Address> findFromLocation(Double latitude, Double longitude)
    {
        List<Address> addressList = new ArrayList<>();
        String url = "";

        // Logs only whether a token is present, never its value.
        Log.i("TESTE APIKEY: ", ""+!StringUtils.isNullOrEmpty(this.tokenHere));

        // A null or empty key leaves url empty, so both requests fail inside their try and the
        // multispectral geocoder is asked instead.
        if (!StringUtils.isNullOrEmpty(key))
        {
            // A colon selects the legacy 6.2 endpoint with app_id and app_code; any other key
            // selects the v1 endpoint with apiKey. The two coordinate %s placeholders stay
            // unfilled until the format call below.
            if (key.contains(":")) {
                url = ("https://reverse.geocoder.api.here.com/6.2/reversegeocode.json?prox=%s,%s&mode=retrieveAddresses&maxresults=1")
                        + String.format("&app_id=%s&app_code=%s", key.split(":")[0], key.split(":")[1]);
            } else {
                url = ("https://revgeocode.search.hereapi.com/v1/revgeocode?at=%s%%2C%s&types=address&lang=pt-BR&limit=1")
                        + String.format("&apiKey=%s", key);
            }
        }


        // Double.toString fills in the coordinates the same way in any locale, and %%2C becomes
        // %2C, an encoded comma. For example, -23.5 and -46.6 give at=-23.5%2C-46.6.
        url = String.format(url, latitude.toString(), longitude.toString());

        Log.i("URL CHECK ", "Cheque sua url:"+url.split("\\?")[0]);

        // Both requests are always sent with the same URL. The legacy response wins when it holds
        // a Response; the v1 reply also parses into the legacy root, without one.
        HereGeocoderResponseRoot root = doRequest(url, 0);
        HereGeocoderResponseRootNew root_new = doRequestNew(url, 0);

        if (root != null && root.getResponse() != null)
            {
                if (root == null) {
                    addressList = this.findFromLocationMultispectral(latitude, longitude);

                    Log.i("Address ROOT1 ", ":"+addressList);

                } else {
                    try {
                        // Only the first result of the first view is used. An empty view or result
                        // list throws into the catch and leaves addressList empty, and the
                        // multispectral path is not tried.
                        Address address = AddressService.toAndroidAddress(root.getResponse().getView().get(0).getResult().get(0));
                        address.setLatitude(latitude);
                        address.setLongitude(longitude);
                        addressList.add(address);
                    } catch (Exception e) {
                        Log.e(TAG, "erro inesperado ao pesquisar endereço", e);
                    }
                }

            }else if (root_new != null){

                if (root_new == null) {
                    addressList = this.findFromLocationMultispectral(latitude, longitude);

                    Log.i("Address ROOT1 ", ":"+addressList);

                } else {

                    try {
                        // Only the first v1 item is used. A missing or empty item list is caught
                        // the same way and leaves the list empty.
                        Address address = AddressService.toAndroidAddress(root_new.getItems().get(0));
                        address.setLatitude(latitude);
                        address.setLongitude(longitude);
                        addressList.add(address);
                    } catch (Exception e) {
                        Log.e(TAG, "erro inesperado ao pesquisar endereço", e);
                    }
                }

            } else {
                // Neither request gave a reply: the multispectral geocoder answers instead.
                addressList = this.findFromLocationMultispectral(latitude, longitude);
            }


        //verifica se posição atual é o mesmo que ponto de interesse e retorna o ponto de interesse
        Optional<PointOfInterest> optionalPointOfInterest = Stream.of(getConfig().getPointsItems())
                        .filter(item -> AddressService.isSameLocation(new LatLng(latitude, longitude),
                                new LatLng(item.lat, item.lng))).findFirst();

        // A matching point of interest replaces the geocoded result and uses addressList.get(0), if
        // any, as its base address.
        if(optionalPointOfInterest.isPresent()) {
            // Only the first matching point in config order is used. Arrays.asList returns a
            // fixed-size list.
            List<Address> poiAddressList = Arrays.asList(AddressService.createPointOfInterestAddress(
                    optionalPointOfInterest.get(), new Locale("pt", "BR"), addressList.isEmpty() ? null : addressList.get(0)));
            return poiAddressList;
        }

        return addressList;
    }


    public List<Address> findFromLocationMultispectral(Double latitude, Double longitude){
        // x carries the longitude and y the latitude. Locale.ENGLISH keeps a decimal point in the
        // six-decimal %f values. The ticket is read straight from Preferences, not from the cached
        // config.
        String url = String.format(Locale.ENGLISH,
                "https://www.geoportal.com.br/xgeocoder/cxinfo.aspx?Ticket=%s&x=%f&y=%f",
                Preferences.getConfigResponse().getMultispectralApiKey(), longitude, latitude);
        Log.d(TAG, "realizando geocodificação multispectral: " + url.split("\\?")[0]);
        List<Address> addressList = new ArrayList<>();
        try {
            HttpRequest request = HttpRequest.get(url);
            if (request.ok()) {
                Persister persister = new Persister();


                // strict=false on the mapped classes lets unknown elements and attributes pass
                // without failing the read.
                MultispectralGeocodeServMapa servMapa = persister.read(MultispectralGeocodeServMapa.class, request.body());


                if (servMapa == null)
                    return addressList;

                Address address = new Address(new Locale("pt", "BR"));

                address.setLatitude(latitude);
                address.setLongitude(longitude);

                // Each INFO entry fills fields by its category, and a later entry of the same
                // category overwrites an earlier one. Categories with no branch, such as the Km
                // ones, are ignored.
                for (MultispectralGeocodeInfo info : servMapa.infoList) {
                    if (MultispectralGeocodeInfo.CATEGORIA_LOGRADOUROS.equals(info.categoria)) {
                        address.setThoroughfare(info.body);
                        address.setSubThoroughfare(info.nroIni);
                        address.setSubLocality(info.bairro);
                        address.setPostalCode(info.cep);
                    } else if (MultispectralGeocodeInfo.CATEGORIA_CIDADE.equals(info.categoria)) {
                        address.setSubAdminArea(info.body);
                    } else if (MultispectralGeocodeInfo.CATEGORIA_ESTADO.equals(info.categoria)) {
                        address.setAdminArea(info.body);
                    } else if (MultispectralGeocodeInfo.CATEGORIA_PAIS.equals(info.categoria)) {
                        address.setCountryName(info.body);
                    }
                }

                // The feature name and subtitle are built from the fields filled above, so these
                // steps must come after the loop.
                TaxifoneAddress taxifoneAddress = AddressService.toTaxifoneAddress(address);
                address.setFeatureName(taxifoneAddress.computePlaceName());
                AddressService.setPlaceSubtitle(address, taxifoneAddress.computePlaceSubtitle());
                addressList.add(address);
            }


        } catch (Exception e) {
            Log.e(TAG, "erro inesperado", e);
        }
        // Holds at most one address. It is empty on a non-OK status or any error.
        return addressList;
    }

    /**
     * Uses the same XML mapping as the multispectral lookup, for a body the caller already has.
     * Parse errors pass to the caller.
     */
    public MultispectralGeocodeServMapa parseMultispectralGeocodeResult(String xml) throws Exception {
        Persister persister = new Persister();
        MultispectralGeocodeServMapa servMapa = persister.read(MultispectralGeocodeServMapa.class, xml);
        return servMapa;
    }

    private ConfigResponse getConfig()
    {
        // Read once from Preferences and reused, so this instance does not see later config
        // changes.
        if (config == null)
        {
            config = Preferences.getConfigResponse();
        }
        return config;
    }

    /**
     * Returns null for every name and count, so callers must cope with null.
     */
    @Override
    public List<Address> findFromLocationName(String locationName, int maxResults)
    {
        return null;
    }

    @Override
    public Address findFromPlaceId(String placeId)
    {
        return null;
    }

    /**
     * Root SERVMAPA element whose INFO children sit inline directly under it.
     */
    @Root(name = "SERVMAPA", strict = false)
    public static class MultispectralGeocodeServMapa {
        @ElementList(entry = "INFO", inline = true)
        public List<MultispectralGeocodeInfo> infoList;
    }

    /**
     * Categoria is a required attribute. The number range, neighborhood and postal code attributes
     * are optional, and the element's text goes into body.
     */
    @Root(strict = false)
    public static class MultispectralGeocodeInfo {
        public static final String CATEGORIA_LOGRADOUROS = "Logradouros";
        public static final String CATEGORIA_CIDADE = "Cidade";
        public static final String CATEGORIA_ESTADO = "Estado";
        public static final String CATEGORIA_PAIS = "Pais";
        public static final String CATEGORIA_KM_PESADO = "KmPesado";
        public static final String CATEGORIA_KM_LEVE = "KmLeve";

        @Attribute(name = "Categoria")
        public String categoria;

        @Attribute(name = "NroFim", required = false)
        public String nroFim;

        @Attribute(name = "NroIni", required = false)
        public String nroIni;

        @Attribute(name = "Bairro", required = false)
        public String bairro;

        @Attribute(name = "CEP", required = false)
        public String cep;

        @Text
        public String body;
    }
}
