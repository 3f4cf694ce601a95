/*
 * Stand-in server, for tests and for trying the app on this machine. It plays the app's own
 * Taxifone server (the company's properties and the XML methods at /{method}) and the outside web
 * APIs the app calls, each answered by a Desk from the request and the server's state. Plain JDK:
 *   javac -d target/stubserver stubs/server/stubserver/*.java
 *   java -cp target/stubserver stubserver.StubServer [port]     (default 8765, data in stubs/server/data)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 8765;

    /** One area of the server: answers the paths it knows, null for the others. */
    public interface Desk {
        Reply answer(String path, Map<String, String> params) throws Exception;
    }

    /** An HTTP reply. */
    public static class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply xml(String xml) {
            return new Reply(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(int code, String json) {
            return new Reply(code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final Path dataDir;
    private final List<Desk> desks = new ArrayList<>();
    public final TaxifoneDesk taxifone;
    public final RideDesk rides;
    /** The params of the last request to each path. */
    public final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

    public StubServer(int port, Path dataDir) throws Exception {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        taxifone = new TaxifoneDesk(this);
        desks.add(taxifone);
        PriceDesk prices = new PriceDesk(this, taxifone);
        desks.add(prices);
        desks.add(rides = new RideDesk(taxifone, prices));
        desks.add(new WebApiDesk(this));
        desks.add(new IpagDesk(this, taxifone));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                Paths.get("stubs", "server", "data"));
        server.start();
        System.out.println("stand-in server at " + server.base());
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server's own address, e.g. http://127.0.0.1:8765 */
    public String base() {
        return "http://127.0.0.1:" + getPort();
    }

    public Path data(String name) {
        return dataDir.resolve(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                params.putAll(parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null) {
                params.put("Authorization", authorization);
            }
            received.put(path, params);
            reply = null;
            for (Desk desk : desks) {
                reply = desk.answer(path, params);
                if (reply != null) {
                    break;
                }
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** A {@code <response>} envelope with one element for each entry, values escaped. */
    public static String response(Map<String, ?> elements) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><response>");
        for (Map.Entry<String, ?> e : elements.entrySet()) {
            xml.append('<').append(e.getKey()).append('>')
                    .append(e.getValue() == null ? "" : escape(e.getValue().toString()))
                    .append("</").append(e.getKey()).append('>');
        }
        return xml.append("</response>").toString();
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Distance in km between two positions (haversine). */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
