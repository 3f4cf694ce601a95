/*
 * Stand-in for iPag's card token API at /service/resources/card_tokens, with the basic auth of
 * the config's ipag_id and ipag_key (else 401). Sent a card (number, expiry MM/yy, cpf), it
 * creates a token: active, expiring at the end of the card's month, the holder's CPF; an expiry it
 * can't read gets 400. Asked for a token (?token=...), one it created or one of data/cards.xml
 * gets its expiry, active flag and holder CPF; an unknown token gets 404.
 */
package stubserver;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

public class IpagDesk implements StubServer.Desk {

    private final Element cards;
    private final TaxifoneDesk taxifone;

    IpagDesk(StubServer server, TaxifoneDesk taxifone) throws Exception {
        this.cards = TaxifoneDesk.read(server.data("cards.xml"));
        this.taxifone = taxifone;
    }

    @Override
    public synchronized StubServer.Reply answer(String path, Map<String, String> params) {
        if (!path.equals("/service/resources/card_tokens")) {
            return null;
        }
        String credentials = taxifone.config.get("ipag_id") + ":" + taxifone.config.get("ipag_key");
        if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
                .equals(params.get("Authorization"))) {
            return StubServer.Reply.json(401, "{\"error\": \"unauthorized\"}");
        }
        if (params.containsKey("number")) {
            try {
                YearMonth expiry = YearMonth.parse(params.get("expiry"), DateTimeFormatter.ofPattern("MM/yy"));
                Element card = cards.getOwnerDocument().createElement("card");
                card.setAttribute("token", "tok-" + UUID.randomUUID());
                card.setAttribute("expires_at", expiry.atEndOfMonth() + " 23:59:59");
                card.setAttribute("is_active", "true");
                card.setAttribute("cpf", params.getOrDefault("cpf", ""));
                cards.appendChild(card);
                params.put("token", card.getAttribute("token"));
            } catch (RuntimeException e) {
                return StubServer.Reply.json(400, "{\"error\": \"invalid card\"}");
            }
        }
        for (Element card : TaxifoneDesk.children(cards)) {
            if (card.getAttribute("token").equals(params.get("token"))) {
                return StubServer.Reply.json(200, "{\"id\": " + PriceDesk.json(card.getAttribute("token"))
                        + ", \"attributes\": {\"expires_at\": " + PriceDesk.json(card.getAttribute("expires_at"))
                        + ", \"card\": {\"is_active\": " + card.getAttribute("is_active")
                        + "}, \"holder\": {\"cpf\": " + PriceDesk.json(card.getAttribute("cpf")) + "}}}");
            }
        }
        return StubServer.Reply.json(404, "{\"error\": \"token not found\"}");
    }
}
