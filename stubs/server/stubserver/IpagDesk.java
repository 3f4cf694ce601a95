/*
 * Stand-in for iPag's card token API (GET /service/resources/card_tokens?token=...): with the
 * basic auth of the config's ipag_id and ipag_key, a token of data/cards.xml gets its expiry,
 * active flag and holder CPF; an unknown token gets 404, wrong credentials 401.
 */
package stubserver;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class IpagDesk implements StubServer.Desk {

    private final Element cards;
    private final TaxifoneDesk taxifone;

    IpagDesk(StubServer server, TaxifoneDesk taxifone) throws Exception {
        this.cards = TaxifoneDesk.read(server.data("cards.xml"));
        this.taxifone = taxifone;
    }

    @Override
    public StubServer.Reply answer(String path, Map<String, String> params) {
        if (!path.equals("/service/resources/card_tokens")) {
            return null;
        }
        String credentials = taxifone.config.get("ipag_id") + ":" + taxifone.config.get("ipag_key");
        if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
                .equals(params.get("Authorization"))) {
            return StubServer.Reply.json(401, "{\"error\": \"unauthorized\"}");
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
