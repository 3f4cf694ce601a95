package br.com.renrabex.taxifonecliente.repository;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The credit cards kept on the device, stored as one JSON list; the alias names a card.
 */
public class CreditCardRepository {

    private static final String CREDIT_CARDS = "creditCards";

    /**
     * The stored cards in the order they were first saved; an empty list when there are none.
     */
    public List<CreditCardValues> list() {
        CreditCardValues[] cards = PreferencesUtils.getObject(CREDIT_CARDS, CreditCardValues[].class);
        return cards == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(cards));
    }

    /**
     * Adds the card; a stored card with the same alias is replaced in its place.
     */
    public void save(CreditCardValues creditCard) {
        List<CreditCardValues> cards = list();
        int index = indexOf(cards, creditCard.getAlias());
        if (index < 0) {
            cards.add(creditCard);
        } else {
            cards.set(index, creditCard);
        }
        PreferencesUtils.setObject(CREDIT_CARDS, cards);
    }

    /**
     * Null when no stored card has the alias.
     */
    public CreditCardValues findByAlias(String alias) {
        List<CreditCardValues> cards = list();
        int index = indexOf(cards, alias);
        return index < 0 ? null : cards.get(index);
    }

    private static int indexOf(List<CreditCardValues> cards, String alias) {
        for (int i = 0; i < cards.size(); i++) {
            if (alias != null && alias.equals(cards.get(i).getAlias())) {
                return i;
            }
        }
        return -1;
    }
}
