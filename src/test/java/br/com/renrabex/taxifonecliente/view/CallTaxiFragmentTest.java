/*
 * Drives the call-a-taxi screen end to end under Robolectric. Each test starts with a private
 * account logged in to a local server and the route between two fixed points. It then opens
 * CallTaxiActivity with the extras the main screen would send. Child screens for payment,
 * preferences, company and card are started from the recorded intent, and their result is handed
 * back. Server replies come off the main thread, so helpers idle the main looper and wait on
 * conditions before reading dialogs or text. Assertions check both the views and what the server
 * recorded: form fields per path and the rides list.
 */
package br.com.renrabex.taxifonecliente.view;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.activity.CallStatusActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPaymentActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPreferencesActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardAddScanActivity;
import br.com.renrabex.taxifonecliente.activity.FavoriteListActivity;
import br.com.renrabex.taxifonecliente.activity.LoginActivity;
import br.com.renrabex.taxifonecliente.activity.RouteCallTaxiPreferencesActivity;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.feature.calltaxicompany.NewCallTaxiCompanyActivity;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.remote.model.GenericRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.remote.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.service.TaxifoneAddressService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.CallTaxiLinkData;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;

import com.ptashek.widgets.datetimepicker.DateTimePicker;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallTaxiFragmentTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * Application context used for intents and the PropertiesUpdater; route is filled once per
     * test in logIn and shared by open and the company payment test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private RouteData route;

    /** The particular account logged in as the splash leaves it, with the stand-in's config and route. */
    @Before
    public void logIn() throws Exception {
        // Same properties load as the service tests, so factory clients made here and inside the
        // screens reach the local server.
        new PropertiesUpdater("0001", "201", context).updateIfNeeded();
        TaxifoneServiceClient client = TaxifoneServiceClientFactory.create();
        LoginRequest account = new LoginRequest();
        account.setAction(LoginRequest.ACTION_LOGIN);
        account.setEmail("particular@mail.example");
        account.setPassword("segredo2");
        // A synchronous login whose reply supplies the name and mobile stored with the account
        // below.
        LoginResponse login = client.loginSync(account);
        account.setName(login.getName());
        account.setMobile(login.getMobile());
        // The "account" key is what the refused-account test later reads, edits and writes back to
        // force an authentication failure.
        PreferencesUtils.setObject("account", account);
        // The company test overwrites this with 1 after logging in a different account.
        PreferencesUtils.setInt("account_type", 2);
        // The no-route test edits the server's config and calls loadConfig again before opening
        // the screen.
        standIn.loadConfig();
        // Same origin and destination coordinates that open puts on the intent; the first of the
        // route's car types goes on each request.
        route = client.calculateRoute(new GenericRequest().put("origin_lat", -23.5505).put("origin_lng", -46.6333)
                .put("destination_lat", -23.5874).put("destination_lng", -46.6576));
    }

    /**
     * The confirmation message joins thoroughfare, sub-admin area and admin area, e.g. "Rua
     * Augusta, 100, São Paulo, SP".
     */
    private static Address address(String street, double lat, double lng) {
        Address address = new Address(new Locale("pt", "BR"));
        address.setThoroughfare(street);
        address.setSubAdminArea("São Paulo");
        address.setAdminArea("SP");
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** The call screen as the main screen opens it: origin, destination and the route's first car type. */
    private CallTaxiActivity open(String originStreet, CallTaxiLinkData link) {
        CallTaxiRequest request = new CallTaxiRequest();
        request.setRouteData(route);
        request.setRouteCarType(route.getCarTypes().get(0));
        Intent intent = new Intent(context, CallTaxiActivity.class)
                .putExtra(CallTaxiFragment.EXTRA_REQUEST, request)
                .putExtra(CallTaxiFragment.EXTRA_ADDRESS, address(originStreet, -23.5505, -46.6333))
                .putExtra(CallTaxiFragment.EXTRA_DESTINATION, address("Avenida Paulista, 1000", -23.5874, -46.6576))
                .putExtra(CallTaxiFragment.EXTRA_CALL_TAXI_LINK_DATA, link);
        // setup() takes the activity through create, start and resume; idle() then runs work
        // posted during start-up before any view is read.
        CallTaxiActivity screen = Robolectric.buildActivity(CallTaxiActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private CallTaxiActivity open() {
        return open("Rua Augusta, 100", null);
    }

    /**
     * Runs the tasks queued on the main looper, so click handlers and posted UI updates finish
     * before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen the row starts for a result, lets the user act on it and hands its result back. */
    private static <T extends Activity> T child(Activity screen, int row, Class<T> type, Consumer<T> user) {
        screen.findViewById(row).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        T child = Robolectric.buildActivity(type, intent).setup().get();
        user.accept(child);
        child.findViewById(R.id.okButton).performClick();
        shadowOf(screen).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        return child;
    }

    /**
     * Matches the exact label text and checks that radio button; a label not found leaves the
     * group unchanged, and every child must be a TextView.
     */
    private static void check(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(label)) {
                ((RadioButton) group.getChildAt(i)).setChecked(true);
            }
        }
    }

    /**
     * Compares with equals on each adapter item, so items must be Strings to match; no match
     * leaves the selection where it was.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * The card spinner is only touched when a card alias is given, so cash-type payments keep the
     * spinner's default.
     */
    private static void pay(Activity screen, String label, String card) {
        child(screen, R.id.paymentLayout, CallTaxiPaymentActivity.class, payment -> {
            check(payment.findViewById(R.id.paymentRadioGroup), label);
            if (card != null) {
                select(payment.findViewById(R.id.creditCardSpinner), card);
            }
        });
    }

    /**
     * The most recent dialog shown by any activity, so a test reads whatever dialog the last
     * action brought up.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Screens use both AndroidX and platform AlertDialog, and each has its own getButton, hence
     * the instanceof choice; idle() lets the click's posted work run.
     */
    private static void press(int which) {
        Dialog dialog = dialog();
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    /** Yes on the dialog shown; the message of the dialog the server's reply leads to. */
    private static String yesAndReply() {
        // The dialog is kept so the wait ends only when a different dialog shows that is not the
        // progress dialog shown while the request runs.
        Dialog asked = dialog();
        press(BUTTON_POSITIVE);
        await(() -> dialog() != asked && !(dialog() instanceof ProgressDialog));
        return message();
    }

    /**
     * The price text is filled after the route is priced, which can arrive later, so tests wait
     * for a part of the text instead of reading it at once.
     */
    private static void awaitPrice(Activity screen, String part) {
        await(() -> text(screen, R.id.priceDescriptionTextView).contains(part));
    }

    @Test
    public void aLoggedInUserPaysConfirmsAndTheRideIsBooked() {
        CallTaxiActivity screen = open();
        assertEquals("Avenida Paulista, 1000", text(screen, R.id.destinationTitleTextView));
        pay(screen, "Dinheiro", null);
        assertEquals("Dinheiro", text(screen, R.id.paymentDescriptionTextView));
        awaitPrice(screen, "Particular R$ ");
        // Clearing the /config record and advancing the clock one tracking interval shows the open
        // screen keeps asking for config.
        standIn.server.received.remove("/config");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallTaxiActivity.CONFIG_TRACKING_INTERVAL_MS));
        await(() -> standIn.server.received.containsKey("/config"));

        screen.findViewById(R.id.btnNext).performClick();
        assertTrue(message().startsWith("Confirma o pedido de táxi em Rua Augusta, 100, São Paulo, SP?"));
        assertEquals("Acompanhe seu pedido pela tela de status.", yesAndReply());
        assertEquals("Dinheiro", standIn.server.rides.rides.get(0).fields.get("payment"));
        assertEquals("Rua Augusta, 100", standIn.server.rides.rides.get(0).fields.get("address"));
        // Two intervals with no /config after the booking show the tracking stops once the call is
        // placed.
        standIn.server.received.remove("/config");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * CallTaxiActivity.CONFIG_TRACKING_INTERVAL_MS));
        assertFalse(standIn.server.received.containsKey("/config"));
        // Yes on the success dialog leads to CallStatusActivity and finishes the call screen.
        press(BUTTON_POSITIVE);
        assertEquals(CallStatusActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextWithoutPaymentAsksForOneAndTheServersQuestionIsAnsweredAndResent() {
        CallTaxiActivity first = open();
        first.findViewById(R.id.btnNext).performClick();
        // With no payment chosen, Next shows this prompt instead of the confirmation, and Yes on
        // it opens the payment screen.
        assertEquals(first.getString(R.string.select_a_form_of_payment), message());
        press(BUTTON_POSITIVE);
        assertEquals(CallTaxiPaymentActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        pay(first, "Dinheiro", null);
        first.findViewById(R.id.btnNext).performClick();
        // Books one ride so the second booking below meets the server's in-progress question.
        yesAndReply();

        CallTaxiActivity second = open();
        pay(second, "Dinheiro", null);
        second.findViewById(R.id.btnNext).performClick();
        assertEquals("Você já tem um pedido em andamento. Deseja pedir outro táxi?", yesAndReply());
        // The first send has no answer field; only after Yes on the server's question is the
        // request sent again with answer "yes", giving two rides.
        assertNull(standIn.server.received.get("/call").get("answer"));
        assertEquals("Acompanhe seu pedido pela tela de status.", yesAndReply());
        assertEquals("yes", standIn.server.received.get("/call").get("answer"));
        assertEquals(2, standIn.server.rides.rides.size());
    }

    @Test
    public void aBookingDateIsCheckedAndTheBookingGetsItsCodeAndCounts() {
        CallTaxiActivity screen = open();
        screen.findViewById(R.id.bookingDateLayout).performClick();
        Dialog picker = dialog();
        // A time of now is rejected with minimum_date_warning; the picker is then opened again and
        // accepted as it comes up, and the date shows on the screen.
        Calendar soon = Calendar.getInstance();
        ((DateTimePicker) picker.findViewById(R.id.DateTimePicker))
                .updateTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        picker.findViewById(R.id.SetDateTime).performClick();
        assertEquals(screen.getString(R.string.minimum_date_warning), message());
        screen.findViewById(R.id.bookingDateLayout).performClick();
        dialog().findViewById(R.id.SetDateTime).performClick();
        assertFalse(text(screen, R.id.bookingDateDescriptionTextView).isEmpty());

        pay(screen, "Dinheiro", null);
        screen.findViewById(R.id.btnNext).performClick();
        assertTrue(message().startsWith("Confirma o agendamento de táxi para "));
        String reply = yesAndReply();
        // The reply quotes the code the server stored for the ride, followed by the booked time.
        assertTrue(reply.startsWith("Código do agendamento: " + standIn.server.rides.rides.get(0).fields.get("code") + "\nAgendado para "));
        assertEquals("AGENDADA", standIn.server.rides.rides.get(0).fields.get("status"));
        // The booking raises the scheduled-calls count kept in the saved config to 1.
        assertEquals(1, Preferences.getConfigResponse().getQtdePedidosAgendadosAsInt());
    }

    @Test
    public void theServersErrorIsShownAndARefusedAccountGoesToTheLoginScreen() {
        // An empty origin street makes the server refuse; its text is shown after the app's own
        // prefix.
        CallTaxiActivity screen = open("", null);
        pay(screen, "Dinheiro", null);
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("Não foi possível fazer o pedido: Endereço de origem não informado.", yesAndReply());

        // Changing the saved password makes the server refuse the account, so the screen must
        // toast auth_error_log_in_again, start LoginActivity and finish.
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        account.setPassword("trocada");
        PreferencesUtils.setObject("account", account);
        CallTaxiActivity refused = open();
        pay(refused, "Dinheiro", null);
        refused.findViewById(R.id.btnNext).performClick();
        press(BUTTON_POSITIVE);
        await(() -> refused.isFinishing());
        assertEquals(refused.getString(R.string.auth_error_log_in_again), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discountStepsChangeThePriceAndACouponIsAppliedOrRefused() {
        CallTaxiActivity screen = open();
        pay(screen, "Cartão App", null);
        // "Cartão App" brings the 20% discount and the tip row; spinner position 1 gives 5%, and
        // the price text must change.
        awaitPrice(screen, "(20% de desconto)");
        String full = text(screen, R.id.priceDescriptionTextView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipLayout).getVisibility());
        ((Spinner) screen.findViewById(R.id.discountSpinner)).setSelection(1);
        idle();
        assertTrue(text(screen, R.id.priceDescriptionTextView).endsWith("(5% de desconto)"));
        assertFalse(text(screen, R.id.priceDescriptionTextView).equals(full));

        ((EditText) screen.findViewById(R.id.couponEditText)).setText("bemvindo");
        screen.findViewById(R.id.couponApplyButton).performClick();
        await(() -> screen.findViewById(R.id.couponAppliedTextView).getVisibility() == View.VISIBLE);
        assertEquals("Cupom aplicado: 15% de desconto", text(screen, R.id.couponAppliedTextView));
        assertEquals("bemvindo", standIn.server.received.get("/calculateRoute").get("coupon"));
        ((EditText) screen.findViewById(R.id.couponEditText)).setText("XYZ");
        screen.findViewById(R.id.couponApplyButton).performClick();
        await(() -> "Cupom inválido.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.couponAppliedTextView).getVisibility());
    }

    @Test
    public void aDeepLinksEstimateIsPricedWithoutTheNetwork() {
        // With the server stopped, any network call fails, so the price can only come from the
        // link: here the shown value is estimateMax, 30.00.
        CallTaxiLinkData link = new CallTaxiLinkData();
        link.estimateMin = 20.0;
        link.estimateMax = 30.0;
        link.distance = 7.5;
        link.timeInSeconds = 900.0;
        standIn.server.stop();
        CallTaxiActivity screen = open("Rua Augusta, 100", link);
        pay(screen, "Dinheiro", null);
        assertEquals("Particular R$ 30.00 ", text(screen, R.id.priceDescriptionTextView));
    }

    /**
     * Runs the service on the io scheduler and blocks for the list; await calls this again until
     * the saved favourites match.
     */
    private static List<String> favorites() {
        List<String> names = new ArrayList<>();
        for (TaxifoneAddress address
                : new TaxifoneAddressService().findFavoritesAndRecent(false).subscribeOn(Schedulers.io()).blockingGet()) {
            names.add(address.getName());
        }
        return names;
    }

    @Test
    public void aFavouriteSavedOnTheCallScreenIsListedOpensTheCallScreenRestoredAndIsRemovedThere() {
        CallTaxiActivity screen = open();
        ((EditText) screen.findViewById(R.id.text_reference)).setText("Portão azul");
        // Checking the box opens a name dialog; Yes saves the current origin and reference under
        // that name.
        screen.<CheckBox>findViewById(R.id.favoriteCheckBox).setChecked(true);
        ((EditText) dialog().findViewById(R.id.favoriteNameEditText)).setText("Trabalho");
        press(BUTTON_POSITIVE);
        await(() -> favorites().contains("Trabalho"));

        new ApplicationNavigator(screen).showFavoriteListScreen();
        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.favoriteListView);
        await(() -> rows.getAdapter() != null);
        // Each row shows the favourite's name and street separated by a newline.
        assertEquals("Trabalho\nRua Augusta, 100", rows.getAdapter().getItem(0));
        // Tapping the row opens a call screen with origin, reference and the checked box restored;
        // unchecking there deletes the favourite.
        rows.performItemClick(null, 0, 0);
        CallTaxiActivity restored = Robolectric.buildActivity(CallTaxiActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Rua Augusta, 100", text(restored, R.id.originTitleTextView));
        assertEquals("Portão azul", text(restored, R.id.text_reference));
        CheckBox favorite = restored.findViewById(R.id.favoriteCheckBox);
        assertTrue(favorite.isChecked());
        favorite.setChecked(false);
        await(() -> favorites().isEmpty());
    }

    /**
     * Every card gets the same Visa number; token may be null for a card not yet tokenised.
     */
    private static CreditCardValues card(String alias, String token) {
        CreditCardValues card = new CreditCardValues();
        card.setAlias(alias);
        card.setNetwork("Visa");
        card.setNumber("4111111111111111");
        card.setIpagToken(token);
        return card;
    }

    /**
     * The card form filled and sent: with the stand-in's config it waits for iPag's token, and a
     * card that comes back is kept as the card list keeps it.
     */
    private static CreditCardAddScanActivity addCard(CreditCardAddScanActivity form, String alias, String expiry) {
        ((EditText) form.findViewById(R.id.aliasEditText)).setText(alias);
        ((EditText) form.findViewById(R.id.numberEditText)).setText("4111111111111111");
        ((EditText) form.findViewById(R.id.expiryEditText)).setText(expiry);
        // Counting toasts first lets the wait end on either outcome: the form finishing, or a new
        // toast if the token is refused.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.okButton).performClick();
        await(() -> form.isFinishing() || ShadowToast.shownToastCount() > toasts);
        // Only a finished form has a result with EXTRA_CREDIT_CARD, and that card is saved as the
        // card list saves it.
        if (form.isFinishing()) {
            new CreditCardRepository().save((CreditCardValues) shadowOf(form).getResultIntent()
                    .getSerializableExtra(CreditCardAddScanActivity.EXTRA_CREDIT_CARD));
        }
        return form;
    }

    private static CreditCardAddScanActivity addCard(String alias, String expiry) {
        return addCard(Robolectric.buildActivity(CreditCardAddScanActivity.class).setup().get(), alias, expiry);
    }

    @Test
    public void aCardAddedWithTokensOnPaysWithItsCheckedTokenAndIsPresetOnTheNextCallScreen() {
        // Month 13 is refused with ccard_token_refused and the form stays open, so the same form
        // is retried with 12/30.
        CreditCardAddScanActivity form = addCard("Novo", "13/30");
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.ccard_token_refused), ShadowToast.getTextOfLatestToast());
        addCard(form, "Novo", "12/30");
        String token = new CreditCardRepository().findByAlias("Novo").getIpagToken();
        assertTrue(token.startsWith("tok-"));

        CallTaxiActivity screen = open();
        pay(screen, "Cartão App", "Novo");
        screen.findViewById(R.id.btnNext).performClick();
        await(() -> message().startsWith("Confirma o pedido"));
        yesAndReply();
        // The saved token goes both to the card_tokens path and as credit_card_token on the call;
        // the next call screen comes up with this card already chosen.
        assertEquals(token, standIn.server.received.get("/service/resources/card_tokens").get("token"));
        assertEquals(token, standIn.server.received.get("/call").get("credit_card_token"));
        assertEquals("Cartão App, Novo", text(open(), R.id.paymentDescriptionTextView));
    }

    @Test
    public void anExpiredCardTokenIsRefusedAValidOneGivesTheHoldersCpfAndAReturnedCardIsSaved() {
        // A card dated 01/20 is listed but refused when the call is made, with
        // ccard_expired_select_another.
        addCard("Vencido", "01/20");
        new CreditCardRepository().save(card("Pessoal", "tok-visa-4242"));
        CallTaxiActivity screen = open();
        pay(screen, "Cartão App", "Vencido");
        screen.findViewById(R.id.btnNext).performClick();
        await(() -> screen.getString(R.string.ccard_expired_select_another).equals(ShadowToast.getTextOfLatestToast()));

        pay(screen, "Cartão App", "Pessoal");
        assertEquals("Cartão App, Pessoal", text(screen, R.id.paymentDescriptionTextView));
        screen.findViewById(R.id.btnNext).performClick();
        await(() -> message().startsWith("Confirma o pedido"));
        yesAndReply();
        // With a valid token, the call carries the holder's cpf along with the token.
        assertEquals("39053344705", standIn.server.received.get("/call").get("cpf"));
        assertEquals("tok-visa-4242", standIn.server.received.get("/call").get("credit_card_token"));

        // the card list's result to the "no card" prompt (company 0089) is kept on the device
        screen.getSupportFragmentManager().findFragmentById(R.id.callTaxiFragment).onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(CreditCardAddScanActivity.EXTRA_CREDIT_CARD, card("Novo", null)));
        // Index 2 because two cards, "Vencido" and "Pessoal", were saved before this one.
        assertEquals("Novo", new CreditCardRepository().list().get(2).getAlias());
    }

    @Test
    public void theRoutePreferencesChoicesComeBackIntoTheRequest() {
        CallTaxiActivity screen = open();
        child(screen, R.id.preferencesLayout, RouteCallTaxiPreferencesActivity.class, preferences -> {
            ViewGroup options = preferences.findViewById(R.id.containerLinearLayout);
            ((CheckBox) ((ViewGroup) options.getChildAt(0)).getChildAt(0)).setChecked(true);
            select((Spinner) ((ViewGroup) options.getChildAt(1)).getChildAt(1), "Inglês");
        });
        assertEquals("Porta-malas grande, Inglês", text(screen, R.id.preferencesDescriptionTextView));
    }

    @Test
    public void withoutTheServersRouteTheConfigsPaymentsAndLocalPreferencesAreOffered() throws Exception {
        // With remote_route_calc "0" reloaded, the preferences row opens
        // CallTaxiPreferencesActivity and payments come from the config.
        standIn.server.taxifone.config.put("remote_route_calc", "0");
        standIn.loadConfig();
        new CreditCardRepository().save(card("Pessoal", null));
        CallTaxiActivity screen = open();
        child(screen, R.id.preferencesLayout, CallTaxiPreferencesActivity.class, preferences -> {
            ViewGroup options = preferences.findViewById(R.id.containerLinearLayout);
            // Options at positions 0, 3 and 6 are passengers, air conditioning and car type,
            // joined in that order in the summary.
            select((Spinner) ((ViewGroup) options.getChildAt(0)).getChildAt(1), "3");
            ((CheckBox) ((ViewGroup) options.getChildAt(3)).getChildAt(0)).setChecked(true);
            select((Spinner) ((ViewGroup) options.getChildAt(6)).getChildAt(1), "Perua");
        });
        assertEquals("3 passageiros, Ar Condicionado, Perua", text(screen, R.id.preferencesDescriptionTextView));
        child(screen, R.id.paymentLayout, CallTaxiPaymentActivity.class, it -> {
            RadioGroup offered = it.findViewById(R.id.paymentRadioGroup);
            // Three options with "Paypal" third; choosing "Cartao App" leaves the spinner on its
            // ccard_select prompt, so Next asks for a card.
            assertEquals(3, offered.getChildCount());
            assertEquals("Paypal", ((TextView) offered.getChildAt(2)).getText().toString());
            check(offered, "Cartao App");
            assertEquals(it.getString(R.string.ccard_select), ((Spinner) it.findViewById(R.id.creditCardSpinner)).getSelectedItem());
        });
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.select_a_credit_card), message());
        pay(screen, "Cartao App", "Pessoal");
        assertEquals("Cartao App, Pessoal", text(screen, R.id.paymentDescriptionTextView));
        // Picking a saved card shows the discount row in this mode too.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.discountLayout).getVisibility());
    }

    @Test
    public void aCompanyRideWithARequiredExtraLeftEmptyIsRefused() throws Exception {
        // A company account, account_type 1, and config extra2 "1" make that extra field required.
        StandInServer.logIn("cliente@mail.example", "segredo1");
        PreferencesUtils.setInt("account_type", 1);
        standIn.loadConfig("extra2", "1");

        CallTaxiActivity screen = open();
        // The company screen is confirmed without filling anything, so the required extra stays
        // empty and Next refuses.
        child(screen, R.id.radioCompany, NewCallTaxiCompanyActivity.class, company -> { });
        pay(screen, "Voucher", null);
        screen.findViewById(R.id.btnNext).performClick();
        assertTrue(message().startsWith(screen.getString(R.string.select_a_value_for_the_field)));
    }

    @Test
    public void aCompanyRequestIsOfferedTheRoutesCompanyValuesAndAnETicketAsksItsPassword() {
        CallTaxiRequest request = new CallTaxiRequest();
        request.setRouteCarType(route.getCarTypes().get(0));
        request.setRequestType("empresa");
        Intent intent = new Intent(context, CallTaxiPaymentActivity.class).putExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST, request);
        CallTaxiPaymentActivity payment = Robolectric.buildActivity(CallTaxiPaymentActivity.class, intent).setup().get();
        RadioGroup offered = payment.findViewById(R.id.paymentRadioGroup);
        // A company request is offered two payment types; with e-Ticket chosen, the typed password
        // comes back as senhaEticket on the result.
        assertEquals(2, offered.getChildCount());
        check(offered, "e-Ticket");
        ((EditText) payment.findViewById(R.id.eticketPasswordEditText)).setText("4321");
        payment.findViewById(R.id.okButton).performClick();
        CallTaxiRequest chosen = (CallTaxiRequest) shadowOf(payment).getResultIntent()
                .getSerializableExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST);
        assertEquals("e-Ticket", chosen.getPayment().getType());
        assertEquals("4321", chosen.getSenhaEticket());
    }
}
