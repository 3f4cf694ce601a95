/*
 * Stand-in for the outside web APIs the app calls for addresses and routes, by path: Google
 * directions, place autocomplete and details; HERE reverse geocoding (6.2 and v1), places
 * autosuggest and routing (7.2); Foursquare venue search; Bing driving route; the geoportal
 * geocoder (SERVMAPA XML). A position is answered with the nearest place of data/places.xml, a
 * search with the places whose text holds the typed text (nearest first), a route with the
 * straight line (haversine) times a road factor, driven at a mean speed. The keys accepted are
 * those the config data hands out when the server starts; any other gets the API's own refusal.
 */
package stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebApiDesk implements StubServer.Desk {

    /** The routes between two points, fastest first: road km per straight-line km, mean km/h. */
    private static final double[][] ROUTES = {{1.4, 36}, {1.25, 24}, {1.55, 40}};

    private final List<Map<String, String>> places = new ArrayList<>();
    /** The accepted keys; HERE and Foursquare pairs as "id:code" and "id:secret". */
    public final Set<String> keys = ConcurrentHashMap.newKeySet();

    WebApiDesk(StubServer server) throws Exception {
        for (Element e : TaxifoneDesk.children(TaxifoneDesk.read(server.data("places.xml")))) {
            Map<String, String> place = new LinkedHashMap<>();
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                place.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
            places.add(place);
        }
        Map<String, String> config = server.taxifone.config;
        for (String name : new String[] {"geocode_key_here", "geocode_key_here_new", "place_autocomplete_key", "bing_key", "multispectral_api_key"}) {
            keys.addAll(split(config.get(name)));
        }
        List<String> ids = split(config.get("foursquare_client_id"));
        List<String> secrets = split(config.get("foursquare_client_secret"));
        for (int i = 0; i < ids.size() && i < secrets.size(); i++) {
            keys.add(ids.get(i) + ":" + secrets.get(i));
        }
    }

    @Override
    public StubServer.Reply answer(String path, Map<String, String> params) {
        switch (path) {
            case "/maps/api/directions/json":
                return googleDirections(params);
            case "/routing/7.2/calculateroute.json":
                return hereRoute(params);
            case "/REST/V1/Routes/Driving":
                return bingRoute(params);
            case "/6.2/reversegeocode.json":
                return hereReverse(params);
            case "/v1/revgeocode":
                return hereReverseV1(params);
            case "/places/v1/autosuggest":
                return hereAutosuggest(params);
            case "/maps/api/place/autocomplete/json":
                return googleAutocomplete(params);
            case "/maps/api/place/details/json":
                return googleDetails(params);
            case "/v2/venues/search":
                return foursquare(params);
            case "/xgeocoder/cxinfo.aspx":
                return geoportal(params);
            default:
                return null;
        }
    }

    /**
     * The real Directions service also sends geocoded waypoints, steps and an overview polyline,
     * and writes long durations with hours. Here each route has only a summary and one leg, and
     * its duration text is whole minutes rounded up: 3,661 seconds gives (3661 + 59) / 60 = 62,
     * shown as "62 min".
     */
    private StubServer.Reply googleDirections(Map<String, String> p) {
        if (!keys.contains(p.get("key"))) {
            return json(200, obj("error_message", p.get("key") == null ? "You must use an API key to authenticate each request to Google Maps Platform APIs."
                    : "The provided API key is invalid.", "routes", List.of(), "status", "REQUEST_DENIED"));
        }
        List<Object> routes = new ArrayList<>();
        // With alternatives=true this stub always gives three routes, where the real service may
        // give fewer. Origin and destination must be "lat,lng" here, while the real service also
        // takes addresses and place IDs. Any other text makes latLng throw, and handle answers
        // that with a 500.
        for (int[] route : routes(latLng(p.get("origin")), latLng(p.get("destination")), "true".equals(p.get("alternatives")) ? ROUTES.length : 1)) {
            routes.add(obj("summary", "Rota " + (routes.size() + 1), "legs", List.of(obj(
                    "distance", obj("text", String.format(Locale.ENGLISH, "%.1f km", route[0] / 1000.0), "value", route[0]),
                    "duration", obj("text", (route[1] + 59) / 60 + " min", "value", route[1])))));
        }
        return json(200, obj("routes", routes, "status", "OK"));
    }

    private StubServer.Reply hereRoute(Map<String, String> p) {
        if (!keys.contains(p.get("app_id") + ":" + p.get("app_code"))) {
            return json(401, obj("_type", "ns2:RoutingServiceErrorType", "type", "PermissionError", "subtype", "InvalidCredentials",
                    "details", "This is not a valid app_id and app_code pair."));
        }
        int alternatives = p.containsKey("alternatives") ? Integer.parseInt(p.get("alternatives")) : 0;
        List<Object> routes = new ArrayList<>();
        for (int[] route : routes(latLng(p.get("waypoint0").replace("geo!", "")), latLng(p.get("waypoint1").replace("geo!", "")),
                Math.min(1 + alternatives, ROUTES.length))) {
            // travelTime repeats baseTime, so no traffic delay is ever added, and each route
            // carries only its summary, while real routing also returns waypoints and legs.
            routes.add(obj("summary", obj("distance", route[0], "baseTime", route[1], "travelTime", route[1], "_type", "RouteSummaryType")));
        }
        return json(200, obj("response", obj("route", routes, "language", "pt-br")));
    }

    private StubServer.Reply bingRoute(Map<String, String> p) {
        if (!keys.contains(p.get("key"))) {
            return json(401, obj("authenticationResultCode", "InvalidCredentials", "errorDetails",
                    List.of("Access was denied. You may have entered your credentials incorrectly, or you might not have access to the requested resource or operation."),
                    "resourceSets", List.of(), "statusCode", 401, "statusDescription", "Unauthorized"));
        }
        // Only one route is returned whatever maxSolutions asks, and travelDurationTraffic always
        // equals travelDuration, unlike the real Bing service.
        int[] route = routes(latLng(p.get("wp.0")), latLng(p.get("wp.1")), 1).get(0);
        return json(200, obj("authenticationResultCode", "ValidCredentials", "resourceSets", List.of(obj("estimatedTotal", 1, "resources",
                List.of(obj("distanceUnit", "Kilometer", "durationUnit", "Second", "travelDistance", route[0] / 1000.0,
                        "travelDuration", route[1], "travelDurationTraffic", route[1])))), "statusCode", 200, "statusDescription", "OK"));
    }

    private StubServer.Reply hereReverse(Map<String, String> p) {
        if (!keys.contains(p.get("app_id") + ":" + p.get("app_code"))) {
            return json(401, obj("_type", "ns2:Error", "type", "PermissionError", "subtype", "InvalidCredentials",
                    "Details", "invalid credentials for " + p.get("app_id")));
        }
        // The radius in prox is ignored, so the nearest place is returned however far away it
        // lies. The real reverse geocoder searches only within that radius and can return no
        // result.
        double[] at = latLng(p.get("prox"));
        Map<String, String> place = nearest(at);
        Map<String, Object> address = obj("Label", label(place), "Country", "BRA", "State", place.get("state"), "County", place.get("city"),
                "City", place.get("city"), "District", place.get("district"), "Street", place.get("street"),
                "HouseNumber", place.get("number"), "PostalCode", place.get("postalCode"));
        Map<String, Object> location = obj("LocationType", "point", "DisplayPosition", obj("Latitude", lat(place), "Longitude", lng(place)),
                "Address", address);
        Map<String, Object> result = obj("Relevance", 1.0, "Distance", metres(at, place), "MatchLevel", "houseNumber", "Location", location);
        return json(200, obj("Response", obj("View", List.of(obj("_type", "SearchResultsViewType", "ViewId", 0, "Result", List.of(result))))));
    }

    private StubServer.Reply hereReverseV1(Map<String, String> p) {
        if (!keys.contains(p.get("apiKey"))) {
            return json(401, obj("error", "Unauthorized", "error_description", "apiKey invalid. apiKey not found."));
        }
        double[] at = latLng(p.get("at"));
        Map<String, String> place = nearest(at);
        Map<String, Object> address = obj("label", label(place), "countryCode", "BRA", "countryName", "Brasil",
                "stateCode", place.get("state"), "state", place.get("stateName"), "city", place.get("city"),
                "district", place.get("district"), "street", place.get("street"), "postalCode", place.get("postalCode"),
                "houseNumber", place.get("number"));
        return json(200, obj("items", List.of(obj("title", label(place), "id", "here:af:" + place.get("id"), "resultType", "houseNumber",
                "address", address, "position", obj("lat", lat(place), "lng", lng(place)), "distance", metres(at, place)))));
    }

    private StubServer.Reply hereAutosuggest(Map<String, String> p) {
        if (!keys.contains(p.get("app_id") + ":" + p.get("app_code"))) {
            return json(401, obj("status", 401, "message", "Invalid app_id app_code combination"));
        }
        List<Object> results = new ArrayList<>();
        for (Map<String, String> place : search(p.get("q"), p.containsKey("at") ? latLng(p.get("at")) : null, 10)) {
            List<Double> position = List.of(lat(place), lng(place));
            Map<String, Object> address = obj("text", label(place), "street", place.get("street"), "house", place.get("number"),
                    "district", place.get("district"), "city", place.get("city"), "state", place.get("stateName"),
                    "countryCode", "BRA", "country", "Brasil", "postalCode", place.get("postalCode"));
            results.add(obj("title", title(place), "vicinity", place.get("district") + ", " + place.get("city") + " - " + place.get("state"),
                    "position", position, "id", place.get("id"), "resultType", place.get("name").isEmpty() ? "address" : "place",
                    "location", obj("position", position, "address", address)));
        }
        return json(200, obj("results", results));
    }

    private StubServer.Reply googleAutocomplete(Map<String, String> p) {
        if (!keys.contains(p.get("key"))) {
            return json(200, obj("error_message", "The provided API key is invalid.", "predictions", List.of(), "status", "REQUEST_DENIED"));
        }
        List<Object> predictions = new ArrayList<>();
        // An empty or missing input matches every place here, because every text contains "". The
        // real service rejects a request with no input as INVALID_REQUEST.
        for (Map<String, String> place : search(p.get("input"), p.containsKey("location") ? latLng(p.get("location")) : null, 5)) {
            String secondary = place.get("district") + ", " + place.get("city") + " - " + place.get("state") + ", Brasil";
            predictions.add(obj("description", title(place) + " - " + secondary, "place_id", place.get("id"),
                    "structured_formatting", obj("main_text", title(place), "secondary_text", secondary)));
        }
        return json(200, obj("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private StubServer.Reply googleDetails(Map<String, String> p) {
        if (!keys.contains(p.get("key"))) {
            return json(200, obj("error_message", "The provided API key is invalid.", "html_attributions", List.of(), "status", "REQUEST_DENIED"));
        }
        // Only placeid is read. The real service also accepts place_id, which here finds no place
        // and gives NOT_FOUND.
        Map<String, String> place = places.stream().filter(e -> e.get("id").equals(p.get("placeid"))).findFirst().orElse(null);
        if (place == null) {
            return json(200, obj("html_attributions", List.of(), "status", "NOT_FOUND"));
        }
        List<Object> components = new ArrayList<>();
        component(components, place.get("number"), place.get("number"), "street_number");
        component(components, place.get("street"), place.get("street"), "route");
        component(components, place.get("district"), place.get("district"), "sublocality_level_1", "sublocality", "political");
        component(components, place.get("city"), place.get("city"), "administrative_area_level_2", "political");
        component(components, place.get("stateName"), place.get("state"), "administrative_area_level_1", "political");
        component(components, "Brasil", "BR", "country", "political");
        component(components, place.get("postalCode"), place.get("postalCode"), "postal_code");
        return json(200, obj("html_attributions", List.of(), "result", obj("address_components", components,
                "formatted_address", label(place), "geometry", obj("location", obj("lat", lat(place), "lng", lng(place))),
                "name", title(place), "types", place.get("name").isEmpty() ? List.of("street_address") : List.of("point_of_interest", "establishment"),
                "vicinity", place.get("district") + ", " + place.get("city")), "status", "OK"));
    }

    private StubServer.Reply foursquare(Map<String, String> p) {
        if (!keys.contains(p.get("client_id") + ":" + p.get("client_secret"))) {
            return json(400, obj("meta", obj("code", 400, "errorType", "invalid_auth", "errorDetail", "Missing access credentials."), "response", obj()));
        }
        double[] ll;
        try {
            ll = latLng(p.get("ll"));
        } catch (RuntimeException e) {
            return json(400, obj("meta", obj("code", 400, "errorType", "param_error",
                    "errorDetail", "ll must be of the form XX.XX,YY.YY (received " + p.get("ll") + ")"), "response", obj()));
        }
        List<Object> venues = new ArrayList<>();
        // The limit and radius parameters are ignored, so this returns up to 30 matching venues at
        // any distance.
        for (Map<String, String> place : search(p.get("query"), ll, 30)) {
            Map<String, Object> location = obj("lat", lat(place), "lng", lng(place), "distance", metres(ll, place),
                    "postalCode", place.get("postalCode"), "cc", "BR", "city", place.get("city"), "state", place.get("state"), "country", "Brasil");
            if (!place.get("street").isEmpty()) {
                location.put("address", place.get("street") + (place.get("number").isEmpty() ? "" : ", " + place.get("number")));
            }
            venues.add(obj("id", place.get("id"), "name", title(place), "location", location));
        }
        return json(200, obj("meta", obj("code", 200), "response", obj("venues", venues)));
    }

    private StubServer.Reply geoportal(Map<String, String> p) {
        if (!keys.contains(p.get("Ticket"))) {
            return StubServer.Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SERVMAPA><ERRO>Ticket inválido</ERRO></SERVMAPA>");
        }
        Map<String, String> place = nearest(new double[] {Double.parseDouble(p.get("y")), Double.parseDouble(p.get("x"))});
        String number = place.get("number");
        return StubServer.Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SERVMAPA>"
                + "<INFO Categoria=\"Logradouros\" NroIni=\"" + number + "\" NroFim=\"" + number + "\" Bairro=\"" + StubServer.escape(place.get("district"))
                + "\" CEP=\"" + place.get("postalCode") + "\">" + StubServer.escape(place.get("street")) + "</INFO>"
                + "<INFO Categoria=\"Cidade\">" + StubServer.escape(place.get("city")) + "</INFO>"
                + "<INFO Categoria=\"Estado\">" + place.get("state") + "</INFO>"
                + "<INFO Categoria=\"Pais\">Brasil</INFO></SERVMAPA>");
    }

    /** The routes between two positions, fastest first: {metres, seconds}. */
    private static List<int[]> routes(double[] from, double[] to, int count) {
        double km = StubServer.distanceKm(from[0], from[1], to[0], to[1]);
        List<int[]> routes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            routes.add(new int[] {(int) Math.round(km * ROUTES[i][0] * 1000), (int) Math.round(km * ROUTES[i][0] / ROUTES[i][1] * 3600)});
        }
        return routes;
    }

    private Map<String, String> nearest(double[] at) {
        return places.stream().min(Comparator.comparingDouble(place -> metres(at, place))).get();
    }

    /** The places whose name, street, district or city hold the text (accents and case aside), nearest first. */
    private List<Map<String, String>> search(String text, double[] near, int max) {
        String wanted = plain(text);
        return places.stream()
                .filter(place -> plain(place.get("name") + " " + place.get("street") + " " + place.get("district") + " " + place.get("city")).contains(wanted))
                .sorted(Comparator.comparingDouble(place -> near == null ? 0 : metres(near, place)))
                .limit(max).collect(java.util.stream.Collectors.toList());
    }

    private static String plain(String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** The place's name, else its street and number. */
    private static String title(Map<String, String> place) {
        return !place.get("name").isEmpty() ? place.get("name")
                : place.get("street") + (place.get("number").isEmpty() ? "" : ", " + place.get("number"));
    }

    /** E.g. "Rua Augusta, 1508 - Consolação, São Paulo - SP, 01304-001, Brasil". */
    private static String label(Map<String, String> place) {
        String street = place.get("street").isEmpty() ? place.get("name") : place.get("street");
        return street + (place.get("number").isEmpty() ? "" : ", " + place.get("number")) + " - " + place.get("district") + ", "
                + place.get("city") + " - " + place.get("state") + ", " + place.get("postalCode") + ", Brasil";
    }

    private static void component(List<Object> components, String longName, String shortName, String... types) {
        if (!longName.isEmpty()) {
            components.add(obj("long_name", longName, "short_name", shortName, "types", Arrays.asList(types)));
        }
    }

    private static double lat(Map<String, String> place) {
        return Double.parseDouble(place.get("lat"));
    }

    private static double lng(Map<String, String> place) {
        return Double.parseDouble(place.get("lng"));
    }

    private static int metres(double[] at, Map<String, String> place) {
        return (int) Math.round(StubServer.distanceKm(at[0], at[1], lat(place), lng(place)) * 1000);
    }

    /** "lat,lng" (more parts, as a radius, are left aside); throws when it is no such pair. */
    private static double[] latLng(String value) {
        String[] parts = value.split(",");
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static List<String> split(String value) {
        return value == null || value.isEmpty() ? List.of() : Arrays.asList(value.split("\\|"));
    }

    private static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private static StubServer.Reply json(int code, Object value) {
        return StubServer.Reply.json(code, toJson(value));
    }

    /** Maps, lists, numbers, booleans and text as JSON; an empty text is left out of an object. */
    private static String toJson(Object value) {
        StringBuilder json = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!"".equals(e.getValue())) {
                    json.append(json.length() == 0 ? "" : ",").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
                }
            }
            return "{" + json + "}";
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                json.append(json.length() == 0 ? "" : ",").append(toJson(item));
            }
            return "[" + json + "]";
        }
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
