/*
 * Stand-in for the Taxifone server's pricing: calculateRoute (the car types of
 * stubs/server/data/cartypes.xml priced for the route, each payment with its discount, and a
 * coupon checked against the coupons there) and originNonStandard (a city's own discount and
 * descriptions, for origins outside the config's standard cities).
 */
package stubserver;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PriceDesk implements StubServer.Desk {

    /** Roads are longer than the straight line by this factor. */
    static final double ROAD_FACTOR = 1.3;
    static final double KM_PER_HOUR = 30;

    private final Element pricing;
    private final TaxifoneDesk taxifone;

    PriceDesk(StubServer server, TaxifoneDesk taxifone) throws Exception {
        this.pricing = TaxifoneDesk.read(server.data("cartypes.xml"));
        this.taxifone = taxifone;
    }

    @Override
    public StubServer.Reply answer(String path, Map<String, String> params) {
        if (path.equals("/calculateRoute")) {
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("status", "1");
            reply.put("error", "");
            reply.put("route_data", routeData(params));
            return StubServer.Reply.xml(StubServer.response(reply));
        } else if (path.equals("/originNonStandard")) {
            return StubServer.Reply.xml(StubServer.response(originNonStandard(params)));
        }
        return null;
    }

    private String routeData(Map<String, String> params) {
        double km = ROAD_FACTOR * StubServer.distanceKm(number(params, "origin_lat"), number(params, "origin_lng"),
                number(params, "destination_lat"), number(params, "destination_lng"));
        int minutes = Math.max(1, (int) Math.ceil(km / KM_PER_HOUR * 60));
        boolean flagOne = isFlagOne(params.get("date"));
        String code = params.get("coupon");
        Element coupon = null;
        if (code != null && !code.isEmpty()) {
            for (Element e : elements("coupon")) {
                if (e.getAttribute("code").equalsIgnoreCase(code.trim())) {
                    coupon = e;
                }
            }
        }
        List<String> carTypes = new ArrayList<>();
        for (Element carType : elements("carType")) {
            carTypes.add(carType(carType, km, flagOne, coupon));
        }
        String couponValid = code == null || code.isEmpty() ? "null" : String.valueOf(coupon != null);
        String couponMessage = code == null || code.isEmpty() ? null
                : coupon != null ? coupon.getAttribute("message") : "Cupom inválido.";
        return "{\"route\":{\"distanceInKm\":" + round(km) + ",\"timeInMinutes\":" + minutes + ",\"variation\":\""
                + (flagOne ? "B1" : "B2") + "\"},\"carTypes\":[" + String.join(",", carTypes) + "],\"couponValid\":"
                + couponValid + ",\"couponMessage\":" + json(couponMessage) + "}";
    }

    private String carType(Element carType, double km, boolean flagOne, Element coupon) {
        Element tariff = child(carType, "tariff");
        double price = Math.max(number(tariff, "flagFall") + km * number(tariff, flagOne ? "kmB1" : "kmB2"),
                number(tariff, "minimum"));
        double couponPercent = coupon == null ? 0 : number(coupon, "percent");
        List<String> values = new ArrayList<>();
        for (Element payment : TaxifoneDesk.children(carType)) {
            if (!payment.getTagName().equals("payment")) {
                continue;
            }
            double percent = discount(payment) + couponPercent;
            values.add("{\"type\":" + json(payment.getAttribute("type")) + ",\"label\":" + json(payment.getAttribute("label"))
                    + ",\"kind\":" + json(payment.getAttribute("kind")) + ",\"price\":" + round(price)
                    + (percent > 0 ? ",\"discount\":" + json(format(percent) + "%") + ",\"priceWithDiscount\":" + round(price * (1 - percent / 100)) : "")
                    + (payment.hasAttribute("discountStep") ? ",\"discountStep\":" + payment.getAttribute("discountStep") : "")
                    + (payment.hasAttribute("hasTip") ? ",\"hasTip\":" + payment.getAttribute("hasTip") : "") + "}");
        }
        List<String> options = new ArrayList<>();
        for (Element option : TaxifoneDesk.children(carType)) {
            if (option.getTagName().equals("option")) {
                List<String> optionValues = new ArrayList<>();
                for (String value : option.getAttribute("values").split("\\|")) {
                    if (!value.isEmpty()) {
                        optionValues.add(json(value));
                    }
                }
                options.add("{\"name\":" + json(option.getAttribute("name")) + ",\"label\":" + json(option.getAttribute("label"))
                        + ",\"type\":" + json(option.getAttribute("type")) + ",\"values\":[" + String.join(",", optionValues) + "]}");
            }
        }
        Element priceType = child(carType, "priceType");
        Element discount = child(carType, "discount");
        Element couponLabel = child(carType, "coupon");
        return "{\"type\":" + json(carType.getAttribute("type")) + ",\"label\":" + json(carType.getAttribute("label"))
                + (carType.hasAttribute("show_panel1") ? ",\"show_panel1\":" + json(carType.getAttribute("show_panel1")) : "")
                + (carType.hasAttribute("messageEstimative") ? ",\"messageEstimative\":" + json(carType.getAttribute("messageEstimative")) : "")
                + ",\"price\":{\"type\":{\"name\":" + json(priceType.getAttribute("name")) + ",\"labelParticular\":"
                + json(priceType.getAttribute("labelParticular")) + ",\"labelCompany\":" + json(priceType.getAttribute("labelCompany")) + "}"
                + ",\"values\":[" + String.join(",", values) + "]"
                + (discount == null ? "" : ",\"discountConfig\":{\"label\":" + json(discount.getAttribute("label")) + ",\"message\":"
                + json(discount.getAttribute("message")) + ",\"showValue\":" + discount.getAttribute("showValue")
                + ",\"applyByDefault\":" + discount.getAttribute("applyByDefault") + "}")
                + "},\"options\":[" + String.join(",", options) + "]"
                + (couponLabel == null ? "" : ",\"coupon\":{\"label\":" + json(couponLabel.getAttribute("label")) + "}") + "}";
    }

    /** The discount percent of a payment of a car type, as calculateRoute gives it; 0 when none. */
    double paymentDiscount(String carType, String payment) {
        for (Element type : elements("carType")) {
            if (type.getAttribute("type").equals(carType)) {
                for (Element value : TaxifoneDesk.children(type)) {
                    if (value.getTagName().equals("payment") && value.getAttribute("type").equals(payment)) {
                        return discount(value);
                    }
                }
            }
        }
        return 0;
    }

    private static double discount(Element payment) {
        return payment.getAttribute("discount").isEmpty() ? 0
                : Double.parseDouble(payment.getAttribute("discount").replace("%", ""));
    }

    private Map<String, String> originNonStandard(Map<String, String> params) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", "1");
        reply.put("error", "");
        for (Element city : elements("city")) {
            if (city.getAttribute("name").equalsIgnoreCase(params.get("city")) && city.getAttribute("state").equalsIgnoreCase(params.get("state"))) {
                reply.put("msg", "");
                reply.put("desconto", city.getAttribute("desconto"));
                reply.put("desconto_msg", city.getAttribute("desconto_msg"));
                reply.put("desconto_valor", city.getAttribute("desconto_valor"));
                reply.put("fixed_price", "0");
                reply.put("ride_cost_descr_particular", city.getAttribute("descr_particular"));
                reply.put("ride_cost_descr_company", city.getAttribute("descr_company"));
                return reply;
            }
        }
        reply.put("msg", "Não há valores cadastrados para " + params.get("city") + "; o valor mostrado é uma estimativa.");
        return reply;
    }

    /** Flag 1 from the config's flag-1 start hour until its flag-2 start hour, at the booking date or now. */
    private boolean isFlagOne(String date) {
        Calendar when = Calendar.getInstance();
        if (date != null && date.length() == 12) {
            when.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                    Integer.parseInt(date.substring(6, 8)), Integer.parseInt(date.substring(8, 10)), Integer.parseInt(date.substring(10, 12)));
        }
        int minutes = when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE);
        return minutes >= minutes(taxifone.config.get("tarifa_bandeira1_inicio")) && minutes < minutes(taxifone.config.get("tarifa_bandeira2_inicio"));
    }

    private static int minutes(String hour) {
        String[] parts = hour.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private List<Element> elements(String name) {
        List<Element> found = new ArrayList<>();
        for (Element e : TaxifoneDesk.children(pricing)) {
            if (e.getTagName().equals(name)) {
                found.add(e);
            }
        }
        return found;
    }

    private static Element child(Element parent, String name) {
        for (Element e : TaxifoneDesk.children(parent)) {
            if (e.getTagName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private static double number(Map<String, String> params, String name) {
        return Double.parseDouble(params.get(name));
    }

    private static double number(Element e, String attribute) {
        return Double.parseDouble(e.getAttribute(attribute));
    }

    private static String round(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String format(double value) {
        return value % 1 == 0 ? String.valueOf((long) value) : String.valueOf(value);
    }

    static String json(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
