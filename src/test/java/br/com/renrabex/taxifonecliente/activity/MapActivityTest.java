/*
 * Drives MapActivity under Robolectric against the server that the StandInServer rule runs, with
 * an account already signed in and a last known GPS position. Each test loads a config and then
 * starts the screen. It checks either what the drawer does or where the destination flow leads.
 * The drawer tests open the drawer through the toolbar button, tap an entry and read the intent
 * started once the drawer has closed. That needs the frame-by-frame idle helper, because the
 * drawer's slide only moves through computeScroll. The route tests wait for the origin address,
 * type a destination, pick a suggestion and follow the car-type list to the intent that Next
 * starts for CallTaxiActivity.
 */
package br.com.renrabex.taxifonecliente.activity;

import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.adapter.CarTypesAdapter;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.CallTaxiLinkData;
import br.com.renrabex.taxifonecliente.valueobject.RidePrice;
import br.com.renrabex.taxifonecliente.valueobject.RouteData;
import br.com.renrabex.taxifonecliente.view.CallTaxiFragment;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Each test calls loadConfig on this rule before start, either plainly or with key and value
     * pairs, so the screen reads the config that test is meant to see.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * The screen under test, set by start; every helper below reads from it, so start must run
     * first, and a second start replaces it.
     */
    private Activity map;

    @Before
    public void logIn() throws Exception {
        // Runs before each test and brings the stored properties up to date before any screen
        // reads them; the account saved next is the one the screen shows in the drawer header.
        new PropertiesUpdater("0001", "201", RuntimeEnvironment.getApplication()).updateIfNeeded();
        LoginRequest account = new LoginRequest();
        account.setEmail("cliente@mail.example");
        account.setPassword("segredo1");
        PreferencesUtils.setObject("account", account);
        // Fine location is granted so that start finds a position; the permission test denies it
        // again before starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the device's last known position: near the stand-in's Rua Augusta, 1508
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.55790);
        location.setLongitude(-46.66165);
        // Robolectric's LocationManager shadow hands this fix back as the last known GPS position,
        // and the origin test expects it to resolve to the Rua Augusta address.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper for the time given, frame by frame, and the drawer's slide with it. */
    private void idle(long millis) {
        // Time advances 16 ms at a time, so a span that is not a multiple of 16 is rounded up:
        // idle(2500) runs 157 frames, 2512 ms, and idle(300) runs 19 frames, 304 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // DrawerLayout moves a settling drawer from computeScroll, so each frame calls it
            // after the looper step; without this call the drawer's slide would not advance.
            map.findViewById(R.id.drawerLayout).computeScroll();
        }
    }

    /** The main screen, once the drawer it opens on a first start has closed again. */
    private void start() {
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // 2.5 s of frames gives the first-start drawer time to open and close; the assertion fails
        // the test if it is still open.
        idle(2500);
        assertFalse(drawerOpen());
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) map.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START);
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's menu button. */
    private void menuButton() {
        // The toolbar's navigation button is found as its ImageButton child. Every ImageButton
        // found must carry ic_menu, so any other image button in the toolbar would fail this
        // check.
        ViewGroup toolbar = map.findViewById(R.id.actionbar_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                ImageButton button = (ImageButton) toolbar.getChildAt(i);
                assertEquals(R.drawable.ic_menu, shadowOf(button.getDrawable()).getCreatedFromResId());
                button.performClick();
            }
        }
        // One second of frames lets the drawer finish its slide; calling this twice toggles the
        // drawer back to where it was.
        idle(1000);
    }

    /** Opens the drawer, taps the entry: nothing starts before the drawer has closed. */
    private Intent afterClose(int entry) {
        menuButton();
        assertTrue(drawerOpen());
        map.findViewById(entry).performClick();
        // Right after the tap nothing has started: the screen holds the start back until the
        // drawer has closed, so peeking must find nothing.
        assertNull(shadowOf(map).peekNextStartedActivity());
        // 300 ms of frames (19 steps) lets the drawer close and the held-back start run.
        idle(300);
        assertFalse(drawerOpen());
        // getNextStartedActivity consumes the intent, so the next call sees only what the next
        // entry starts.
        return shadowOf(map).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        // Only the target class name is compared; the component's package is not checked.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void assertLink(String url, int entry) {
        // These views are tapped without opening the drawer, and the link starts at once, unlike
        // the screen entries that wait for the drawer to close.
        map.findViewById(entry).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        // Action and data are joined in one string, so a failed match shows both in its message.
        assertEquals(Intent.ACTION_VIEW + " " + url, intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void everyEntryOpensItsScreenOrLinkTheMarkerCountsBookedRidesAndCloseEndsTheMap() throws Exception {
        standIn.loadConfig();
        start();
        assertEquals("cliente@mail.example", text(R.id.emailTextView));
        assertEquals("Versão 2.0.1", text(R.id.versionTextView));
        assertEquals("Site Taxifone", text(R.id.clientSiteTextView));
        assertEquals("Relatórios", text(R.id.menuReportTextView));

        // Each pair is a drawer entry and the screen its tap must start; afterClose opens the
        // drawer again for each one, since every tap closes it.
        Object[][] screens = {{R.id.meusDadosLayout, SignupActivity.class}, {R.id.enderecosFavoritosLayout, FavoriteListActivity.class},
                {R.id.cartoesDeCreditoLayout, CreditCardListActivity.class}, {R.id.paypalLayout, PaypalManageActivity.class},
                {R.id.menuReportLayout, MenuReportActivity.class}, {R.id.partnersLayout, PartnersActivity.class}};
        for (Object[] screen : screens) {
            assertScreen((Class<?>) screen[1], afterClose((int) screen[0]));
        }
        for (boolean cancelAgenda : new boolean[] {false, true}) {
            Intent history = afterClose(cancelAgenda ? R.id.cancelarAgendamentosLayout : R.id.historicoDePedidosLayout);
            assertScreen(HistoryListActivity.class, history);
            // The default passed is the opposite of the expected value, so an intent without the
            // extra fails in both rounds instead of passing on the default.
            assertEquals(cancelAgenda, history.getBooleanExtra(HistoryListActivity.EXTRA_CANCEL_AGENDA, !cancelAgenda));
        }
        Intent share = afterClose(R.id.shareLayout);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must be the server config's share_app value, unchanged.
        assertEquals(standIn.server.taxifone.config.get("share_app"), share.getStringExtra(Intent.EXTRA_TEXT));

        // The header and the client site text both open the same page.
        assertLink("https://www.android.com/", R.id.headerRelativeLayout);
        assertLink("https://www.android.com/", R.id.clientSiteTextView);
        assertLink("https://api.whatsapp.com/send?phone=5511900000000&text=&source=&data=", R.id.whatsAppTextView);
        // The companyId in the terms link is the same "0001" that logIn passed to
        // PropertiesUpdater.
        assertLink("https://portal.example/portal/termos/exibir?companyId=0001", R.id.termsTextView);

        ImageView marker = map.findViewById(R.id.requestsMarkerImageView);
        // Indexed by the booked-ride count: 1 maps to ic_marcador_corridas_um and 3 to
        // ic_marcador_corridas_um_mais. For count 0 the 0 at index 0 is compared with the 0 the
        // assertion uses for a hidden marker, and index 2 is never read.
        int[] markers = {0, R.drawable.ic_marcador_corridas_um, 0, R.drawable.ic_marcador_corridas_um_mais};
        // The order 1, 0, 3 makes the marker appear, hide and come back with another drawable, so
        // state left over from an earlier opening would show up.
        for (int count : new int[] {1, 0, 3}) { // the booked rides, read again on each opening
            ConfigResponse config = Preferences.getConfigResponse();
            config.setQtdePedidosAgendados(String.valueOf(count));
            // Saving through ConfigService stores the changed count where the screen reads it on
            // the next opening; the first menuButton opens the drawer and the second closes it.
            new ConfigService().saveConfig(config);
            menuButton();
            assertEquals(count == 0 ? View.GONE : View.VISIBLE, marker.getVisibility());
            assertEquals(markers[count], count == 0 ? 0 : shadowOf(marker.getDrawable()).getCreatedFromResId());
            menuButton();
        }

        // The close entry finishes the activity once the drawer has closed; the intent afterClose
        // returns is not used.
        afterClose(R.id.closeLayout);
        assertTrue(map.isFinishing());
    }

    @Test
    public void entriesTheConfigTurnsOffAreHiddenAndPaypalPlusTakesOverTheCards() throws Exception {
        // Key and value pairs: each one switches off an entry that is checked below.
        // QtdePedidosAgendados is 2, so the hidden marker cannot be explained by a zero count.
        standIn.loadConfig("agenda", "0", "bandeiras_ccred", "", "ipag_card_token", "0", "paypal_user", "", "menu_report", "",
                "parceiros", "", "share_app", "", "client_site", "", "whatsapp_cell", "", "QtdePedidosAgendados", "2");
        start();
        for (int id : new int[] {R.id.cancelarAgendamentosLayout, R.id.cartoesDeCreditoLayout, R.id.paypalLayout, R.id.menuReportLayout,
                R.id.partnersLayout, R.id.shareLayout, R.id.clientSiteTextView, R.id.whatsAppTextView, R.id.contactLayout}) {
            assertEquals(View.GONE, map.findViewById(id).getVisibility());
        }
        menuButton();
        // With agenda set to "0", the marker stays hidden even though the config reports two
        // booked rides.
        assertEquals(View.GONE, map.findViewById(R.id.requestsMarkerImageView).getVisibility());

        // A new config and a second start replace map; with paypal_plus_profile set, the cards
        // entry opens PaypalPlusSetupActivity instead of CreditCardListActivity.
        standIn.loadConfig("paypal_plus_profile", "stub-profile");
        start();
        assertScreen(PaypalPlusSetupActivity.class, afterClose(R.id.cartoesDeCreditoLayout));
    }

    /** Types the text and picks the suggestion at the position given; gives those listed. */
    private List<String> pickDestination(String text, int position) {
        // Waits until the origin address is shown, so typing happens on a screen that has finished
        // locating.
        await(() -> !text(R.id.originTitleTextView).isEmpty());
        ((EditText) map.findViewById(R.id.destinationEditText)).setText(text);
        // The suggestions arrive from background searches, hence the await. Their rows are read as
        // their toString text before the click clears them.
        ListView suggestions = map.findViewById(R.id.suggestionsListView);
        await(() -> suggestions.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            rows.add(suggestions.getItemAtPosition(i).toString());
        }
        // Robolectric's ListView shadow delivers the click to the list's item-click listener.
        shadowOf(suggestions).performItemClick(position);
        // Picking a suggestion removes the list's adapter at once.
        assertNull(suggestions.getAdapter());
        // The typed text is replaced by the picked place's name only after its details come back,
        // which is why this waits for the field to change.
        await(() -> !text(R.id.destinationEditText).equals(text));
        return rows;
    }

    /** Taps Next once it is on: the call screen's intent. */
    private Intent next() {
        // Next is only enabled once the screen has what the call needs, some of which comes from
        // background calls, hence the await.
        await(() -> map.findViewById(R.id.nextButton).isEnabled());
        map.findViewById(R.id.nextButton).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertScreen(CallTaxiActivity.class, intent);
        return intent;
    }

    /** A car type's row: its title and price. */
    private static String row(RecyclerView list, int position) {
        // getChildAt counts laid-out rows, so position is a row index only while every row is on
        // screen without scrolling, as with the two car types here.
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.titleTextView)).getText() + " " + ((TextView) row.findViewById(R.id.priceTextView)).getText();
    }

    private static boolean selected(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // A selected row is raised and not dimmed: its elevation view is shown and its opacity
        // overlay is gone, and both must hold.
        return row.findViewById(R.id.elevationView).getVisibility() == View.VISIBLE && row.findViewById(R.id.opacityView).getVisibility() == View.GONE;
    }

    @Test
    public void theOriginIsTheDevicesStreetAndAPickedDestinationListsTheCarTypesForNext() throws Exception {
        standIn.loadConfig();
        // Link data saved before start is handed on to the call screen; only estimateMin is
        // checked at the end, 80.5 in and 80.5 out.
        Preferences.setCallTaxiLinkData("{\"estimateMin\": 80.5, \"distance\": 31.2, \"timeInSeconds\": 2400}");
        start();
        await(() -> !text(R.id.originTitleTextView).isEmpty());
        // The title holds street and number, and the description holds district, city and state,
        // resolved from the position set in logIn.
        assertEquals("Rua Augusta, 1508 | Consolação, São Paulo, SP", text(R.id.originTitleTextView) + " | " + text(R.id.originDescriptionTextView));

        // HERE, Google (picked: its details give the address) and Foursquare
        assertEquals(Arrays.asList("Aeroporto de Guarulhos\nCumbica, Guarulhos - SP",
                "Aeroporto de Guarulhos - Cumbica, Guarulhos - SP, Brasil", "Aeroporto de Guarulhos"), pickDestination("aeroporto", 1));
        RecyclerView carTypes = map.findViewById(R.id.carTypesRecyclerView);
        await(() -> carTypes.getAdapter() != null);
        // 100 ms of frames lets the list lay out its rows so that getChildAt finds them.
        idle(100);
        assertEquals("Aeroporto de Guarulhos", text(R.id.destinationEditText));
        assertTrue(selected(carTypes, 0) && !selected(carTypes, 1));
        carTypes.getChildAt(1).findViewById(R.id.contentLayout).performClick();
        // Half a second of frames lets the tapped row take the selection and both rows redraw.
        idle(500);
        assertTrue(!selected(carTypes, 0) && selected(carTypes, 1));
        List<String> rows = Arrays.asList(row(carTypes, 0), row(carTypes, 1));
        assertEquals("Preço estimado", ((TextView) carTypes.getChildAt(1).findViewById(R.id.priceTitleTextView)).getText().toString().trim());

        Intent intent = next();
        CallTaxiRequest request = (CallTaxiRequest) intent.getSerializableExtra(CallTaxiFragment.EXTRA_REQUEST);
        // The request carries the car type of the row tapped last, which is the second.
        assertEquals("executivo", request.getRouteCarType().getType());
        RouteData route = request.getRouteData();
        // Each row must start with its label and a price in Locale.US format: a price of 30 reads
        // "R$ 30.00". startsWith allows more text after the price.
        for (int i = 0; i < 2; i++) { // the lowest of the car type's prices from the server
            RidePrice price = PaymentService.getMinAndMaxPriceOfCarType(route.getRoute(), route.getCarTypes().get(i), null);
            assertTrue(rows.get(i), rows.get(i).startsWith(String.format(Locale.US, "%s R$ %.2f", i == 0 ? "Táxi Comum" : "Executivo", price.get(true))));
        }
        // The origin comes from the device's position, and the destination from the picked
        // suggestion's details, which give Guarulhos as sub-admin area and SP as admin area.
        assertEquals("Rua Augusta", ((Address) intent.getParcelableExtra(CallTaxiFragment.EXTRA_ADDRESS)).getThoroughfare());
        Address destination = intent.getParcelableExtra(CallTaxiFragment.EXTRA_DESTINATION);
        assertEquals("Guarulhos SP", destination.getSubAdminArea() + " " + destination.getAdminArea());
        assertEquals(80.5, ((CallTaxiLinkData) intent.getSerializableExtra(CallTaxiFragment.EXTRA_CALL_TAXI_LINK_DATA)).estimateMin, 0);
    }

    /** One row bound in turn, as the list recycles it, to car types without a price, below 2.0 and above. */
    @Test
    public void aRowHidesAMissingOrTooLowPriceAndShowsItAgainWhenRecycled() {
        CallTaxiRequest request = new CallTaxiRequest();
        // Gson parses leniently here, so unquoted names and single-quoted strings are read. Type a
        // has no price value, b has 1.5 and c has 30.
        request.setRouteData(new Gson().fromJson("{route: {}, carTypes: [{type: 'a', price: {type: {name: 'hidden'}, values: [{kind: 'p'}]}},"
                + " {type: 'b', price: {type: {name: 'hidden'}, values: [{kind: 'p', price: 1.5}]}},"
                + " {type: 'c', price: {type: {name: 'hidden'}, values: [{kind: 'p', price: 30}]}}]}", RouteData.class));
        // The third type is the request's selected one.
        request.setRouteCarType(request.getRouteData().getCarTypes().get(2));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is never attached to a window; it is only the parent the holder is created for
        // and a constructor argument.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CarTypesAdapter adapter = new CarTypesAdapter(activity, request, list);
        // One holder is bound three times, as when the list recycles a row. The third bind has to
        // make the price visible again after two binds hid it, so a bind that only ever hides
        // would leave it GONE.
        CarTypesAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        int[] shown = new int[3];
        for (int i = 0; i < shown.length; i++) {
            adapter.onBindViewHolder(holder, i);
            shown[i] = holder.priceTextView.getVisibility();
        }
        assertArrayEquals(new int[] {View.GONE, View.GONE, View.VISIBLE}, shown);
    }

    @Test
    public void theLocationIsAskedForAndWithoutRemoteRouteCalculationNextTakesTheLocalCarType() throws Exception {
        // With remote route calculation off, no car-type list is built and Next uses the local
        // taxi type.
        standIn.loadConfig("remote_route_calc", "0");
        // Denied before start, so the screen has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Without a position, Next stays off.
        assertFalse(map.findViewById(R.id.nextButton).isEnabled());
        // The grant is set in the shadow first, so any permission check the screen makes after the
        // callback finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        pickDestination("ibirapuera", 0);
        Intent intent = next();
        CallTaxiRequest request = (CallTaxiRequest) intent.getSerializableExtra(CallTaxiFragment.EXTRA_REQUEST);
        assertEquals(map.getString(R.string.taxi), request.getRouteCarType().getLabel());
        assertNull(request.getRouteData());
        // In this mode the car-type list never receives an adapter.
        assertNull(((RecyclerView) map.findViewById(R.id.carTypesRecyclerView)).getAdapter());
        assertEquals("Parque Ibirapuera", ((Address) intent.getParcelableExtra(CallTaxiFragment.EXTRA_DESTINATION)).getFeatureName());
        // This test saved no link data, so the intent carries no such extra.
        assertFalse(intent.hasExtra(CallTaxiFragment.EXTRA_CALL_TAXI_LINK_DATA));
    }
}
