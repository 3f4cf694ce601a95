/*
 * Every server method goes through the private call. It takes the params from the request object
 * and posts them through TaxifoneServiceRequest, starting at the host kept in Preferences.service.
 * It then turns the XML reply into a JSON tree with parseXml, and Gson maps that tree onto the
 * reply class. The async methods wrap call in async, which runs on the shared pool and posts
 * either the result or the exception's message to the handler. calculateRoute and history add a
 * status check and a second decoding step. The static executor and the stored current host are the
 * only state shared between calls.
 */
package br.com.renrabex.taxifonecliente.remote.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import br.com.renrabex.taxifonecliente.remote.model.AgendaItem;
import br.com.renrabex.taxifonecliente.remote.model.AndroidRequest;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiResponse;
import br.com.renrabex.taxifonecliente.remote.model.CheckAuthRequest;
import br.com.renrabex.taxifonecliente.remote.model.CheckAuthResponse;
import br.com.renrabex.taxifonecliente.remote.model.ConfigRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.GenericRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.remote.model.RouteCalcResponse;
import br.com.renrabex.taxifonecliente.remote.model.ServersByLocationResponse;
import br.com.renrabex.taxifonecliente.remote.model.TaxiCancelRequest;
import br.com.renrabex.taxifonecliente.remote.model.TaxiCancelResponse;
import br.com.renrabex.taxifonecliente.remote.model.ValorBandeiradaResponse;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;

/**
 * The methods of the Taxifone server. Each reply, the XML envelope {@code <response>...</response>},
 * is read into its response class: an element becomes the field named after it, an element with
 * children an object, and repeated elements a list. Sync methods throw when the server can't be
 * reached; async ones report to their handler on the main thread.
 */
public class TaxifoneServiceClient {

    /**
     * All instances share one cached pool. It creates threads as needed and reuses idle ones, so
     * concurrent calls don't queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final TaxifoneServiceRequest request;
    /**
     * The handler is bound to the main looper, so callbacks reach the handler on the UI thread
     * whichever pool thread ran the call. getMainLooper works from any thread, so the client can
     * also be built off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaxifoneServiceClient(TaxifoneServiceRequest request) {
        this.request = request;
    }

    public void config(ConfigRequest configRequest, OriginalServiceResultHandler handler) {
        async(() -> call("config", configRequest, ConfigResponse.class), handler);
    }

    /**
     * Blocks the caller through every retry and timeout in TaxifoneServiceRequest, so it belongs
     * on a background thread.
     */
    public LoginResponse loginSync(LoginRequest loginRequest) throws IOException {
        return call("login", loginRequest, LoginResponse.class);
    }

    public CheckAuthResponse checkAuthSync(CheckAuthRequest checkAuthRequest) throws IOException {
        return call("checkAuth", checkAuthRequest, CheckAuthResponse.class);
    }

    public ServersByLocationResponse serversByLocation(double latitude, double longitude) throws IOException {
        // The doubles are boxed, and toQueryString sends them with toString. For example, -23.5
        // goes out as lat=-23.5.
        return call("serversByLocation", new GenericRequest().put("lat", latitude).put("lng", longitude),
                ServersByLocationResponse.class);
    }

    /**
     * The server's route calculation: the car types that can make the route, each priced.
     */
    public RouteData calculateRoute(GenericRequest routeRequest) throws IOException {
        // The reply is decoded twice. First the XML is mapped to RouteCalcResponse, whose
        // route_data leaf holds JSON text, and then that text is parsed into RouteData.
        RouteCalcResponse response = call("calculateRoute", routeRequest, RouteCalcResponse.class);
        if (!response.isStatusSuccess()) {
            // The server's error text becomes the message. It is null when the reply had no error
            // element.
            throw new IOException(response.getError());
        }
        // Gson returns null for a null or empty route_data, so this method can return null without
        // throwing.
        return new Gson().fromJson(response.getRouteData(), RouteData.class);
    }

    /**
     * The discount and price descriptions of a city outside the config's standard cities.
     */
    public ValorBandeiradaResponse originNonStandard(String city, String state) throws IOException {
        // A null city or state is left out of the POST by toQueryString.
        return call("originNonStandard", new GenericRequest().put("city", city).put("state", state),
                ValorBandeiradaResponse.class);
    }

    public void call(CallTaxiRequest callTaxiRequest, OriginalServiceResultHandler handler) {
        // The lambda's three arguments resolve to the private call, not to this two-argument
        // overload.
        async(() -> call("call", callTaxiRequest, CallTaxiResponse.class), handler);
    }

    /**
     * One ride, by the "code" param.
     */
    public AgendaItem rideStatus(GenericRequest statusRequest) throws IOException {
        // AgendaItem's fields are read from the elements directly under the root of the status
        // reply.
        return call("status", statusRequest, AgendaItem.class);
    }

    /**
     * The account's rides (params "email" and "password"): each {@code <taxi>} inside
     * {@code <agenda>}, which reads as an object when there is one and as text when there is none.
     * A reply whose status isn't 1 throws with the server's error.
     */
    public List<AgendaItem> history(GenericRequest historyRequest) throws IOException {
        // The reply is read as a raw JsonObject because the shape of agenda changes with the
        // number of rides, so it can't be bound to a fixed class.
        JsonObject reply = call("history", historyRequest, JsonObject.class);
        // A reply without a status element is accepted. Only a status that is present and isn't
        // "1" fails.
        if (reply.has("status") && !"1".equals(reply.get("status").getAsString())) {
            throw new IOException(reply.has("error") ? reply.get("error").getAsString() : null);
        }
        JsonElement agenda = reply.get("agenda");
        List<AgendaItem> items = new ArrayList<>();
        // An empty agenda element parses to an empty-string primitive, so taxis is null and an
        // empty list comes back. One taxi child parses to an object, and two or more to a
        // JsonArray, as readElement builds them.
        JsonElement taxis = agenda != null && agenda.isJsonObject() ? agenda.getAsJsonObject().get("taxi") : null;
        if (taxis != null) {
            // A lone taxi object is wrapped in a one-element list, so both shapes go through the
            // same loop.
            for (JsonElement taxi : taxis.isJsonArray() ? taxis.getAsJsonArray() : Collections.singletonList(taxis)) {
                items.add(new Gson().fromJson(taxi, AgendaItem.class));
            }
        }
        return items;
    }

    public void cancel(TaxiCancelRequest cancelRequest, OriginalServiceResultHandler handler) {
        async(() -> call("cancel", cancelRequest, TaxiCancelResponse.class), handler);
    }

    /**
     * Reports a failure of an outside service (which service, the key used, its status and
     * detail). Sent in the background; the result is not awaited.
     */
    public void serviceError(String service, String key, String status, String detail) {
        // The request is built before the task is submitted, so the lambda captures the finished
        // params. Null arguments are dropped from the POST.
        GenericRequest errorRequest = new GenericRequest()
                .put("service", service)
                .put("key", key)
                .put("status", status)
                .put("detail", detail);
        EXECUTOR.execute(() -> {
            try {
                // Object.class accepts any reply shape, and the result is discarded. Failures are
                // only logged, because no caller waits on this call.
                call("serviceError", errorRequest, Object.class);
            } catch (Exception e) {
                Log.e(LogUtil.getTag(TaxifoneServiceClient.class), "erro ao registrar falha de serviço", e);
            }
        });
    }

    /**
     * Throws IOException in two cases. One is a null body, when every host failed; the other is a
     * body that can't be parsed or mapped, with the cause kept.
     */
    private <T> T call(String method, AndroidRequest androidRequest, Class<T> responseType) throws IOException {
        Map<String, Object> params = androidRequest.getParams();
        // The attempts start at the host that last answered, so after a failover, later calls go
        // straight to the working host.
        String xml = request.tryToRequestUrlUpToMaxAttempts(Preferences.service.getHostsCurrentHost(), method, params);
        if (xml == null) {
            throw new IOException("serviço " + method + " indisponível");
        }
        try {
            // Every leaf in the tree is a JSON string, which is why the reply classes keep String
            // fields and read the codes themselves.
            return new Gson().fromJson(parseXml(xml), responseType);
        } catch (Exception e) {
            throw new IOException("resposta inválida de " + method, e);
        }
    }

    /**
     * Any exception, including the parse errors that call wraps, becomes onFailure with its
     * message. Both outcomes are posted to mainHandler, never run on the pool thread, so handlers
     * may touch views.
     */
    private <T> void async(Callable<T> call, OriginalServiceResultHandler handler) {
        EXECUTOR.execute(() -> {
            try {
                T result = call.call();
                mainHandler.post(() -> handler.onSucess(result));
            } catch (Exception e) {
                Log.e(LogUtil.getTag(TaxifoneServiceClient.class), "erro ao chamar serviço", e);
                mainHandler.post(() -> handler.onFailure(e.getMessage()));
            }
        });
    }

    /**
     * The root element as a JSON object.
     */
    static JsonObject parseXml(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // An XML declaration can't be preceded by whitespace, so the body is trimmed before
        // parsing.
        parser.setInput(new StringReader(xml.trim()));
        // Skips the declaration, comments and whitespace up to the first start tag. Reaching the
        // end of the document first means there is no element at all.
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("xml sem elementos");
            }
        }
        JsonElement root = readElement(parser);
        // A root that holds only text, such as <response>ok</response>, gives an empty object, so
        // Gson leaves every field of the reply class at its default.
        return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
    }

    /**
     * Reads the element the parser is on: its text, or an object of its children.
     */
    private static JsonElement readElement(XmlPullParser parser) throws Exception {
        // Must be called with the parser on a START_TAG. It returns with the parser on the
        // matching END_TAG, which keeps the recursive calls aligned.
        JsonObject children = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                JsonElement child = readElement(parser);
                if (children == null) {
                    children = new JsonObject();
                }
                // For repeated names, the first element stays single, the second turns the entry
                // into an array of both, and later ones are appended. For example, three taxi
                // elements a, b, c give taxi: [a, b, c], while a single taxi stays a bare value.
                JsonElement previous = children.get(name);
                if (previous == null) {
                    children.add(name, child);
                } else if (previous.isJsonArray()) {
                    previous.getAsJsonArray().add(child);
                } else {
                    JsonArray list = new JsonArray();
                    list.add(previous);
                    list.add(child);
                    children.add(name, list);
                }
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                // Text is gathered even when children exist, but it is dropped whenever there are
                // children, so mixed content keeps only its elements.
                text.append(parser.getText());
            }
        }
        // Attributes are never read. An empty element such as <error/> gives the empty string, not
        // null.
        return children != null ? children : new JsonPrimitive(text.toString());
    }
}
