/*
 * Books rides on the server of the StandInServer rule through the app's own client call, then
 * drives HistoryListActivity and AgendaDetailActivity under Robolectric to check listing, details,
 * cancelling and refused requests. book sends the request the call screen would and returns the
 * ride code, which tests use to match rows, detail texts and the status the server stores.
 * startList reaches the list through ApplicationNavigator, so it gets the same intent the menu
 * builds. The cancel flag in that intent chooses between booked rides only and the plain history.
 */
package br.com.renrabex.taxifonecliente.activity;

import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static br.com.renrabex.taxifonecliente.StandInServer.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiResponse;
import br.com.renrabex.taxifonecliente.remote.model.ConfigRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.RouteCarType;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;
import br.com.renrabex.taxifonecliente.view.AgendaDetailFragment;

import java.text.NumberFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RideHistoryTest {

    /**
     * The rule's server keeps the booked rides, so tests read a ride's status straight from
     * standIn.server.rides.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * GregorianCalendar months count from 0, so 4 is the fifth month, which the list and detail
     * show as /05/.
     */
    private final Date bookedAt = new GregorianCalendar(2030, 4, 20, 14, 30).getTime();

    @Before
    public void logIn() throws Exception {
        // Runs before each test. The account is saved whole because the list and detail screens
        // read it to sign their requests, as the refused history test shows by changing its
        // password.
        new PropertiesUpdater("0001", "201", RuntimeEnvironment.getApplication()).updateIfNeeded();
        LoginRequest account = new LoginRequest();
        account.setEmail("cliente@mail.example");
        account.setPassword("segredo1");
        account.setName("Cliente Exemplo");
        account.setCompanyid("3");
        account.setRe("1");
        account.setMobile("14900000000");
        PreferencesUtils.setObject("account", account);
    }

    /**
     * Books a ride from Rua Augusta, 100 through the client's call as the call screen sends it:
     * the price it showed, with the discount on (the percent of a chosen step, or none sent for
     * the payment's own discount); its code.
     */
    private String book(Date date, String destination, double shownPrice, Double discountPercent) {
        CallTaxiRequest request = new CallTaxiRequest();
        request.setEmail("cliente@mail.example");
        request.setPassword("segredo1");
        Address origin = new Address(Locale.US);
        origin.setThoroughfare("Rua Augusta");
        origin.setSubThoroughfare("100");
        request.setOrigin(origin);
        request.setDestination(destination);
        request.setDate(date);
        request.setRouteCarType(new RouteCarType().setType("comum"));
        request.setPayment(new RoutePriceValue().setType("Dinheiro"));
        request.setEstimatedValue(shownPrice);
        // Discount on with a null percent sends no step, so the payment's own discount applies:
        // with 36 shown, the detail expects 40 before the discount and 4 off, and 40 - 4 = 36.
        request.setDiscount(true);
        request.setDiscountPercent(discountPercent);
        // result blocks until the client's handler is called and returns its response, so the ride
        // exists on the server before the test goes on.
        CallTaxiResponse response = result(handler -> TaxifoneServiceClientFactory.create().call(request, handler));
        return response.getCode();
    }

    private String book(Date date, String destination) {
        // The plain booking shows 36 with no step percent, giving the 40, 4 and 36 figures checked
        // in the detail test.
        return book(date, destination, 36.0, null);
    }

    private static HistoryListActivity startList(boolean cancelAgenda) {
        // A bare Activity is the caller, so ApplicationNavigator builds the intent the menu would;
        // the recorded intent then starts the list.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        new ApplicationNavigator(menu).showHistoryListScreen(cancelAgenda);
        return Robolectric.buildActivity(HistoryListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private static HistoryListActivity openList(boolean cancelAgenda) {
        HistoryListActivity list = startList(cancelAgenda);
        // The list fetches its rides in the background and gets its adapter only when they arrive.
        await(() -> rows(list).getAdapter() != null);
        return list;
    }

    private static ListView rows(Activity list) {
        return list.findViewById(R.id.historyListView);
    }

    private static Intent detailIntent(String code) {
        // The cancel flag is set as if the detail were opened from the booked-rides list, which is
        // where the cancel button belongs.
        return new Intent(RuntimeEnvironment.getApplication(), AgendaDetailActivity.class)
                .putExtra(AgendaDetailFragment.EXTRA_IN_RIDE_CODE, code)
                .putExtra(HistoryListActivity.EXTRA_CANCEL_AGENDA, true);
    }

    private static AgendaDetailActivity openDetail(Intent intent) {
        AgendaDetailActivity detail = Robolectric.buildActivity(AgendaDetailActivity.class, intent).setup().get();
        // Details load in the background; the content layout turns visible only once they are
        // shown.
        await(() -> shown(detail, R.id.contentLinearLayout));
        return detail;
    }

    private static AgendaDetailActivity openRow(HistoryListActivity list, int row) {
        // The row view is passed as null; position and id are both the row index.
        rows(list).performItemClick(null, row, row);
        return openDetail(shadowOf(list).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Cancel, then Yes; the toast it ends with. */
    private static String cancel(Activity detail) {
        detail.findViewById(R.id.btnCancel).performClick();
        // Yes is the dialog's positive button; the outcome is reported by a toast, success or the
        // server's refusal alike.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aBookedRideIsListedShownAndCancelled() {
        String code = book(bookedAt, "Av. Paulista, 1000");
        // An undated booking: it must count neither in the booked rides nor in the cancel list.
        book(null, "Av. Paulista, 1000");
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.setCompanyId("3");
        configRequest.setRe("1");
        configRequest.setMobile("14900000000");
        // The config is fetched from the server with the account's company, re and mobile, then
        // saved, so its count reflects both bookings and only the dated one counts.
        new ConfigService().saveConfig(result(handler -> TaxifoneServiceClientFactory.create().config(configRequest, handler)));
        assertEquals(1, Preferences.getConfigResponse().getQtdePedidosAgendadosAsInt());

        HistoryListActivity list = openList(true);
        assertEquals(1, rows(list).getAdapter().getCount());
        // A row holds the code, the booking date and time, a line break, then the origin street
        // and number.
        assertEquals(code + " - 20/05/2030 14:30\nRua Augusta, 100", rows(list).getAdapter().getItem(0));
        AgendaDetailActivity detail = openRow(list, 0);

        assertEquals(code, text(detail, R.id.codeTextView));
        assertEquals("AGENDADA", text(detail, R.id.statusTextView));
        assertEquals("Rua Augusta, 100", text(detail, R.id.addressTextView));
        assertEquals("20/05/2030 14:30", text(detail, R.id.agendaTextView));
        assertEquals("Av. Paulista, 1000", text(detail, R.id.destinationEditText));
        // Price and discount are expected in the default locale's currency format, while the final
        // price is expected as the plain text "R$ 36.0".
        assertEquals(NumberFormat.getCurrencyInstance().format(40.0), text(detail, R.id.priceTextView));
        assertEquals(NumberFormat.getCurrencyInstance().format(4.0), text(detail, R.id.discountTextView));
        assertEquals("R$ 36.0", text(detail, R.id.finalPriceTextView));
        assertFalse(shown(detail, R.id.discount2Layout));

        assertEquals("Agendamento " + code + " cancelado.", cancel(detail));
        assertEquals("CANCELADA", standIn.server.rides.find(code).fields.get("status"));
        // The saved config's count drops to 0 after cancelling, although the test fetches no new
        // config.
        assertEquals(0, PreferencesUtils.getObject("config", ConfigResponse.class).getQtdePedidosAgendadosAsInt());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void thePlainHistoryListsAnOpenRideWithoutCancelBookingDateOrDestination() {
        // A price of 13.6297 shown with a 10% step. The detail expects 13.63 final and 1.51 off,
        // which fits 13.6297 / 0.9 ≈ 15.144, of which 10% rounds to 1.51.
        String code = book(null, null, 13.6297, 10.0);

        HistoryListActivity list = openList(false);
        assertEquals(1, rows(list).getAdapter().getCount());
        AgendaDetailActivity detail = openRow(list, 0);
        assertEquals(code, text(detail, R.id.codeTextView));
        assertEquals("R$ 13.63", text(detail, R.id.finalPriceTextView));
        assertEquals(NumberFormat.getCurrencyInstance().format(1.51), text(detail, R.id.discountTextView));
        assertTrue(shown(detail, R.id.discountLayout) && shown(detail, R.id.priceLayout));
        assertFalse(shown(detail, R.id.discount2Layout));
        // An undated ride opened from the plain history shows no cancel button, no booking date
        // and no destination.
        assertFalse(shown(detail, R.id.btnCancel));
        assertFalse(shown(detail, R.id.agendaLinearLayout));
        assertFalse(shown(detail, R.id.destinationLayout));
    }

    @Test
    public void aRefusedHistoryShowsTheServersError() {
        book(null, null);
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        // Only the saved password changes, so the server still holds the old one and refuses the
        // list's request.
        account.setPassword("trocada");
        PreferencesUtils.setObject("account", account);

        startList(false);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins the screen's own prefix with the server's message.
        assertEquals("Erro ao obter o histórico de pedidos: E-mail ou senha inválidos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookingCancelledBeforeItsDetailsLoadEndsTheScreenAndTheLoadIsDropped() throws Exception {
        standIn.loadConfig();
        String code = book(bookedAt, null);
        // Tasks handed to AsyncTask from here on are queued until runAll, so the detail's load is
        // set up but has not run when cancel is tapped.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<AgendaDetailActivity> detail = Robolectric.buildActivity(AgendaDetailActivity.class, detailIntent(code)).setup();

        assertEquals("Agendamento " + code + " cancelado.", cancel(detail.get()));
        assertTrue(detail.get().isFinishing());
        // The screen goes through to destroy before the held load runs. runAll then lets the load
        // finish after the screen is gone, and idling the main looper runs whatever it posted,
        // which must not throw.
        detail.pause().stop().destroy();
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRefusedCancelShowsTheServersError() {
        // An undated ride opened with the cancel flag: the server refuses it because it is not a
        // booking.
        String code = book(null, "Av. Paulista, 1000");

        AgendaDetailActivity detail = openDetail(detailIntent(code));
        assertEquals("Pedido " + code + " não é um agendamento desta conta.", cancel(detail));
        assertEquals("ABERTA", standIn.server.rides.find(code).fields.get("status"));
        // After a refused cancel the screen stays open.
        assertFalse(detail.isFinishing());
    }
}
