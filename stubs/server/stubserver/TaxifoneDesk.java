/*
 * Stand-in for the Taxifone server's account side: the company's properties, config, login
 * (actions login, registry and update), checkAuth, serversByLocation and serviceError, plus the sponsor
 * image the config names. Accounts, config and regions are read from stubs/server/data.
 * The config counts the booked and open rides (kept by RideDesk) of the account it identifies.
 */
package stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class TaxifoneDesk implements StubServer.Desk {

    /** An account of accounts.xml, or one made by the registry action. */
    public static class Account {
        public final Map<String, String> fields = new LinkedHashMap<>();

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    private final StubServer server;
    /** By email. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The config elements, in their order; tests may change them and add others. */
    public final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Map<String, String>> regions = new ArrayList<>();
    /** Every serviceError reported, its params. */
    public final List<Map<String, String>> serviceErrors = new CopyOnWriteArrayList<>();

    TaxifoneDesk(StubServer server) throws Exception {
        this.server = server;
        for (Element e : children(read(server.data("config.xml")))) {
            config.put(e.getTagName(), e.getTextContent().replace("{base}", server.base()));
        }
        for (Element e : children(read(server.data("accounts.xml")))) {
            Account account = new Account();
            for (Element field : children(e)) {
                account.fields.put(field.getTagName(), field.getTextContent());
            }
            accounts.put(account.get("email"), account);
        }
        for (Element e : children(read(server.data("regions.xml")))) {
            Map<String, String> region = new LinkedHashMap<>();
            for (Element field : children(e)) {
                region.put(field.getTagName(), field.getTextContent().replace("{port}", String.valueOf(server.getPort())));
            }
            regions.add(region);
        }
    }

    static Element read(Path file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
    }

    static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }

    /** The account with this email and password, else null. */
    public Account authenticate(String email, String password) {
        Account account = email == null ? null : accounts.get(email);
        return account != null && account.get("password").equals(password) ? account : null;
    }

    /**
     * The account with the params' companyid and re (absent as empty) and the name or mobile sent
     * (at least one of them), else null.
     */
    public Account identify(Map<String, String> params) {
        String name = nonNull(params.get("name"));
        String mobile = nonNull(params.get("mobile"));
        for (Account account : accounts.values()) {
            if ((!name.isEmpty() || !mobile.isEmpty())
                    && account.get("companyid").equals(nonNull(params.get("companyid")))
                    && account.get("re").equals(nonNull(params.get("re")))
                    && (name.isEmpty() || account.get("name").equals(name))
                    && (mobile.isEmpty() || account.get("mobile").equals(mobile))) {
                return account;
            }
        }
        return null;
    }

    @Override
    public StubServer.Reply answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/properties":
                return new StubServer.Reply(200, "text/plain; charset=UTF-8",
                        ("hosts=127.0.0.1\nport=" + server.getPort() + "\n").getBytes("UTF-8"));
            case "/sponsor.png":
                return new StubServer.Reply(200, "image/png", Files.readAllBytes(server.data("sponsor.png")));
            case "/config":
                return StubServer.Reply.xml(config(params));
            case "/login":
                return StubServer.Reply.xml(login(params));
            case "/checkAuth":
                return StubServer.Reply.xml(checkAuth(params));
            case "/serversByLocation":
                return StubServer.Reply.xml(serversByLocation(params));
            case "/serviceError":
                serviceErrors.add(params);
                return StubServer.Reply.xml(StubServer.response(Map.of("status", "1")));
            default:
                return null;
        }
    }

    private String config(Map<String, String> params) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", "1");
        synchronized (config) {
            reply.putAll(config);
        }
        Account account = identify(params);
        if (account != null) {
            reply.put("QtdePedidosAgendados", String.valueOf(server.rides.count(account, RideDesk.BOOKED)));
            reply.put("TemPedidoEmAndamento", String.valueOf(server.rides.count(account, RideDesk.OPEN)));
        }
        return StubServer.response(reply);
    }

    private String login(Map<String, String> params) {
        Map<String, String> reply = new LinkedHashMap<>();
        String action = params.get("action");
        if ("registry".equals(action)) {
            String email = params.get("email");
            if (email == null || email.isEmpty() || accounts.containsKey(email)) {
                reply.put("status", "0");
                reply.put("error", "E-mail inválido ou já cadastrado.");
                return StubServer.response(reply);
            }
            Account account = new Account();
            for (String field : new String[] {"email", "password", "name", "mobile", "cpf", "gender"}) {
                account.fields.put(field, params.get(field));
            }
            account.fields.put("pin_validated", "1");
            accounts.put(email, account);
            reply.put("status", "1");
            reply.put("pin", "0");
            reply.put("error", "");
            for (String field : new String[] {"mobile", "name", "cpf", "email", "re", "companyid"}) {
                reply.put(field, account.get(field));
            }
            return StubServer.response(reply);
        }
        if ("update".equals(action)) {
            Account account = authenticate(params.get("email"), params.get("password"));
            if (account == null) {
                reply.put("status", "0");
                reply.put("error", "E-mail ou senha inválidos.");
            } else {
                for (String field : new String[] {"mobile", "name", "cpf", "gender"}) {
                    if (params.get(field) != null) {
                        account.fields.put(field, params.get(field));
                    }
                }
                reply.put("status", "1");
                reply.put("error", "");
            }
            return StubServer.response(reply);
        }
        if (!"login".equals(action)) {
            reply.put("status", "0");
            reply.put("error", "Ação desconhecida: " + action);
            return StubServer.response(reply);
        }
        Account account = authenticate(params.get("email"), params.get("password"));
        if (account == null) {
            reply.put("status", "0");
            reply.put("error", "E-mail ou senha inválidos.");
        } else if (!"1".equals(account.get("pin_validated"))) {
            reply.put("status", "2");
            reply.put("error", "PIN não validado.");
        } else {
            reply.put("status", "1");
            reply.put("pin", "");
            for (String field : new String[] {"name", "email", "companyid", "client_code", "mobile", "re", "cpf", "gender",
                    "account_type", "empresas", "empresa_id_default", "nivel1_id_default", "nivel2_id_default",
                    "unidade_id_default", "departamento_id_default", "centro_custo_default"}) {
                reply.put(field, account.get(field));
            }
            reply.put("error", "");
        }
        return StubServer.response(reply);
    }

    private String checkAuth(Map<String, String> params) {
        Map<String, String> reply = new LinkedHashMap<>();
        for (Account account : accounts.values()) {
            boolean byFacebook = !account.get("fcbkid").isEmpty() && account.get("fcbkid").equals(params.get("fcbkid"));
            boolean byMobile = !account.get("mobile").isEmpty() && account.get("mobile").equals(params.get("mobile"))
                    && account.get("companyid").equals(nonNull(params.get("companyid")))
                    && account.get("re").equals(nonNull(params.get("re")));
            if (byFacebook || byMobile) {
                reply.put("status", "1");
                reply.put("password_status", account.get("password").isEmpty() ? "0" : "1");
                reply.put("email", account.get("email"));
                return StubServer.response(reply);
            }
        }
        reply.put("status", "0");
        reply.put("error", "Conta não encontrada.");
        return StubServer.response(reply);
    }

    /** The hosts of the region whose centre is nearest to the position. */
    private String serversByLocation(Map<String, String> params) {
        double lat = Double.parseDouble(params.get("lat"));
        double lng = Double.parseDouble(params.get("lng"));
        Map<String, String> nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (Map<String, String> region : regions) {
            double km = StubServer.distanceKm(lat, lng, Double.parseDouble(region.get("lat")), Double.parseDouble(region.get("lng")));
            if (km < nearestKm) {
                nearest = region;
                nearestKm = km;
            }
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", nearest == null ? "0" : "1");
        reply.put("servers", nearest == null ? "" : nearest.get("servers"));
        reply.put("ports", nearest == null ? "" : nearest.get("ports"));
        return StubServer.response(reply);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
