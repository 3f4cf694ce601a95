/*
 * Robolectric tests of the card list and the add form. The list is opened as the menu does,
 * through ApplicationNavigator and the intent it starts, and a card is added by firing the
 * toolbar's add action, building the form from the started intent, filling it and handing its
 * result back to the list. The saved config supplies the card brands, Visa at position 0 and
 * Mastercard at 1, which the row summaries and the returned card's network rely on. The tests
 * cover listing, keeping cards across reopenings, replacement by alias, returning a card to a
 * caller, and form validation.
 */
package br.com.renrabex.taxifonecliente.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditCardListActivityTest {

    @Before
    public void saveConfigWithCardBrands() {
        // Saved before each test because the form's network spinner takes its brands from the
        // saved config.
        new ConfigService().saveConfig(new Gson().fromJson("{'bandeiras_ccred': 'Visa|Mastercard'}", ConfigResponse.class));
    }

    private static CreditCardListActivity openListFromTheMenu() {
        // A bare Activity starts the list, so the list is created from the very intent the
        // navigator builds.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        new ApplicationNavigator(menu).showCreditCardListScreen();
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // Idling the main looper lets work the list posted while loading finish before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Fills the card form and presses OK. */
    private static void fill(CreditCardAddScanActivity form, String alias, int network, String number) {
        ((EditText) form.findViewById(R.id.aliasEditText)).setText(alias);
        ((Spinner) form.findViewById(R.id.networkSpinner)).setSelection(network);
        ((EditText) form.findViewById(R.id.numberEditText)).setText(number);
        ((EditText) form.findViewById(R.id.expiryEditText)).setText("12/30");
        form.findViewById(R.id.okButton).performClick();
    }

    /** The add action, the form filled, and its result handed to the list. */
    private static void addCard(CreditCardListActivity list, String alias, int network, String number) {
        ((Toolbar) list.findViewById(R.id.actionbar_toolbar)).getMenu().performIdentifierAction(R.id.action_add_credit_card, 0);
        // The add action starts the form for a result; the returned record keeps the intent needed
        // to deliver that result back.
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        CreditCardAddScanActivity form = Robolectric.buildActivity(CreditCardAddScanActivity.class, started.intent).setup().get();
        fill(form, alias, network, number);
        // A valid form finishes itself, so its result code and intent are already set when they
        // are handed to the list.
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** "count: alias / summary" of the first row. */
    private static String rows(CreditCardListActivity list) {
        ListView listView = list.findViewById(R.id.creditCardsListView);
        // Builds the first row through the adapter rather than from the list's children; the list
        // must hold at least one card.
        View row = listView.getAdapter().getView(0, null, listView);
        return listView.getCount() + ": " + ((TextView) row.findViewById(R.id.titleTextView)).getText()
                + " / " + ((TextView) row.findViewById(R.id.descriptionTextView)).getText();
    }

    @Test
    public void aCardAddedFromTheMenuIsListedAndKeptAndItsAliasReplacesTheOldOne() {
        CreditCardListActivity list = openListFromTheMenu();
        addCard(list, "Pessoal", 1, "5555666677778888");

        // Mastercard is index 1 of the saved brands, and the summary ends with the number's last
        // four digits.
        assertEquals("1: Pessoal / Mastercard, final 8888", rows(list));
        // Opened from the menu rather than for a result, so adding a card leaves the list open.
        assertFalse(list.isFinishing());
        // A second list reads the cards saved by the first.
        CreditCardListActivity reopened = openListFromTheMenu();
        assertEquals("1: Pessoal / Mastercard, final 8888", rows(reopened));
        // Same alias with another brand and number: the count stays 1 and the row shows the new
        // card.
        addCard(reopened, "Pessoal", 0, "4111111111111111");
        assertEquals("1: Pessoal / Visa, final 1111", rows(reopened));
    }

    @Test
    public void openedForAResultTheListHandsTheNewCardBack() {
        CreditCardListActivity list = openListFromTheMenu();
        // Setting a calling activity makes the list behave as opened for a result.
        shadowOf(list).setCallingActivity(new ComponentName(list, Activity.class));
        addCard(list, "Empresa", 0, "4000000000000002");

        // Opened for a result, the list finishes after the add and returns the new card under
        // EXTRA_CREDIT_CARD.
        assertTrue(list.isFinishing());
        CreditCardValues card = (CreditCardValues) shadowOf(list).getResultIntent()
                .getSerializableExtra(CreditCardAddScanActivity.EXTRA_CREDIT_CARD);
        assertEquals("Empresa Visa 12/30", card.getAlias() + " " + card.getNetwork() + " " + card.getExpiry());
    }

    @Test
    public void anEmptyAliasOrANumberWithOtherThanDigitsIsRefused() {
        // Built without an intent, the form is checked on its own.
        CreditCardAddScanActivity form = Robolectric.buildActivity(CreditCardAddScanActivity.class).setup().get();
        // An alias of only a space counts as empty, so the form stays open and shows the
        // fill-all-fields toast.
        fill(form, " ", 0, "4111111111111111");
        assertFalse(form.isFinishing());
        assertEquals("Preencha todos os campos do cartão.", ShadowToast.getTextOfLatestToast());

        // Once the alias passes, a hyphen in the number is refused with its own digits-only
        // message.
        fill(form, "Pessoal", 0, "4111-1111");
        assertFalse(form.isFinishing());
        assertEquals("O número do cartão deve conter apenas dígitos.", ShadowToast.getTextOfLatestToast());
    }
}
