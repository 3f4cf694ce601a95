/*
 * Stand-in for the Taxifone server's ride side: call (books a ride, now or at a date), history,
 * status and cancel, on rides kept in memory. The account is the one TaxifoneDesk authenticates
 * (email and password) or identifies (companyid, re and name or mobile).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RideDesk implements StubServer.Desk {

    /** A ride waiting for a taxi, a booked one, a cancelled one (the status element). */
    public static final String OPEN = "ABERTA", BOOKED = "AGENDADA", CANCELLED = "CANCELADA";

    /** A stored ride: its owner's email and the elements the status method sends. */
    public static class Ride {
        public final String email;
        public final Map<String, String> fields = new LinkedHashMap<>();

        Ride(String email) {
            this.email = email;
        }
    }

    private final TaxifoneDesk taxifone;
    private final PriceDesk prices;
    private final AtomicInteger nextCode = new AtomicInteger(5001);
    public final List<Ride> rides = new CopyOnWriteArrayList<>();

    RideDesk(TaxifoneDesk taxifone, PriceDesk prices) {
        this.taxifone = taxifone;
        this.prices = prices;
    }

    @Override
    public StubServer.Reply answer(String path, Map<String, String> params) {
        switch (path) {
            case "/call":
                return StubServer.Reply.xml(StubServer.response(call(params)));
            case "/history":
                return StubServer.Reply.xml(history(params));
            case "/status":
                Ride ride = find(params.get("code"));
                return StubServer.Reply.xml(StubServer.response(ride != null ? ride.fields
                        : Map.of("error", "Pedido não encontrado.")));
            case "/cancel":
                return StubServer.Reply.xml(StubServer.response(cancel(params)));
            default:
                return null;
        }
    }

    /** How many rides of the account have this status. */
    public int count(TaxifoneDesk.Account account, String status) {
        int count = 0;
        for (Ride ride : rides) {
            if (ride.email.equals(account.get("email")) && status.equals(ride.fields.get("status"))) {
                count++;
            }
        }
        return count;
    }

    public Ride find(String code) {
        for (Ride ride : rides) {
            if (ride.fields.get("code").equals(code)) {
                return ride;
            }
        }
        return null;
    }

    private Map<String, String> call(Map<String, String> params) {
        Map<String, String> reply = new LinkedHashMap<>();
        TaxifoneDesk.Account account = taxifone.authenticate(params.get("email"), params.get("password"));
        String date = nonNull(params.get("date"));
        if (account == null) {
            reply.put("status", "2");
            reply.put("error", "E-mail ou senha inválidos.");
        } else if (nonNull(params.get("address")).isEmpty()) {
            reply.put("status", "0");
            reply.put("error", "Endereço de origem não informado.");
        } else if (count(account, OPEN) > 0 && nonNull(params.get("answer")).isEmpty()) {
            reply.put("status", "3");
            reply.put("question", "Você já tem um pedido em andamento. Deseja pedir outro táxi?");
            reply.put("force_call", "1");
        } else {
            Ride ride = new Ride(account.get("email"));
            ride.fields.put("status", date.isEmpty() ? OPEN : BOOKED);
            ride.fields.put("code", String.valueOf(nextCode.getAndIncrement()));
            ride.fields.put("taxi_id", "");
            ride.fields.put("payment", nonNull(params.get("payment")));
            ride.fields.put("date", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()));
            ride.fields.put("date_scheduled", date);
            for (String field : new String[] {"address", "district", "city", "state", "destination"}) {
                ride.fields.put(field, nonNull(params.get(field)));
            }
            putPrices(ride, params);
            rides.add(ride);
            reply.put("status", "1");
            reply.put("error", "");
            reply.put("code", ride.fields.get("code"));
            reply.put("obs", date.isEmpty() ? "Acompanhe seu pedido pela tela de status."
                    : "Agendado para " + date.substring(6, 8) + "/" + date.substring(4, 6) + " às "
                    + date.substring(8, 10) + ":" + date.substring(10, 12) + ".");
        }
        return reply;
    }

    /**
     * The final price is the estimated value, the price the call screen showed; the price before
     * the discount and the discount follow from the discount that was on: its percent when sent,
     * else the payment's discount for the route car type; none with discount=0. Each to the cent.
     */
    private void putPrices(Ride ride, Map<String, String> params) {
        String estimated = nonNull(params.get("estimated_value"));
        if (estimated.isEmpty()) {
            return;
        }
        double finalPrice = cents(Double.parseDouble(estimated));
        double percent = !"1".equals(params.get("discount")) ? 0
                : params.get("discount_percent") != null ? Double.parseDouble(params.get("discount_percent"))
                : prices.paymentDiscount(params.get("route_car_type"), params.get("payment"));
        double price = cents(finalPrice / (1 - percent / 100));
        double discount = cents(price - finalPrice);
        ride.fields.put("price", String.valueOf(price));
        ride.fields.put("discount", discount > 0 ? String.valueOf(discount) : "");
        ride.fields.put("final_price", String.valueOf(finalPrice));
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private String history(Map<String, String> params) {
        TaxifoneDesk.Account account = taxifone.authenticate(params.get("email"), params.get("password"));
        if (account == null) {
            return StubServer.response(Map.of("status", "0", "error", "E-mail ou senha inválidos."));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><response><status>1</status><agenda>");
        for (Ride ride : rides) {
            if (ride.email.equals(account.get("email"))) {
                xml.append("<taxi>");
                for (Map.Entry<String, String> e : ride.fields.entrySet()) {
                    xml.append('<').append(e.getKey()).append('>').append(StubServer.escape(e.getValue()))
                            .append("</").append(e.getKey()).append('>');
                }
                xml.append("</taxi>");
            }
        }
        return xml.append("</agenda></response>").toString();
    }

    /** A booked ride of the account that companyid, re and name identify becomes cancelled. */
    private Map<String, String> cancel(Map<String, String> params) {
        TaxifoneDesk.Account account = taxifone.identify(params);
        Ride ride = find(params.get("code"));
        Map<String, String> reply = new LinkedHashMap<>();
        if (account != null && ride != null && ride.email.equals(account.get("email"))
                && BOOKED.equals(ride.fields.get("status"))) {
            ride.fields.put("status", CANCELLED);
            reply.put("status", "1");
            reply.put("error", "");
        } else {
            reply.put("status", "0");
            reply.put("error", "Pedido " + params.get("code") + " não é um agendamento desta conta.");
        }
        return reply;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
