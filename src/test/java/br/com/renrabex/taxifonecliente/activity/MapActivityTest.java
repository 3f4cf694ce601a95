package br.com.renrabex.taxifonecliente.activity;

import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.remote.model.ConfigRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.Preferences;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    private Activity map;

    @Before
    public void logIn() throws Exception {
        new PropertiesUpdater("0001", "201", RuntimeEnvironment.getApplication()).updateIfNeeded();
        LoginRequest account = new LoginRequest();
        account.setEmail("cliente@mail.example");
        account.setPassword("segredo1");
        PreferencesUtils.setObject("account", account);
    }

    /** Fetches the stand-in's config with the given elements changed and stores it. */
    private void loadConfig(String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            standIn.server.taxifone.config.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        AtomicReference<Object> config = new AtomicReference<>();
        TaxifoneServiceClientFactory.create().config(new ConfigRequest(), new OriginalServiceResultHandler() {
            @Override
            public void onSucess(Object object) {
                config.set(object);
            }

            @Override
            public void onFailure(String errorMessage) {
                config.set(errorMessage);
            }
        });
        await(() -> config.get() != null);
        new ConfigService().saveConfig((ConfigResponse) config.get());
    }

    /** Runs the main looper for the time given, frame by frame, and the drawer's slide with it. */
    private void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            map.findViewById(R.id.drawerLayout).computeScroll();
        }
    }

    /** The main screen, once the drawer it opens on a first start has closed again. */
    private void start() {
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle(2500);
        assertFalse(drawerOpen());
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) map.findViewById(R.id.drawerLayout)).isDrawerOpen(map.findViewById(R.id.googleDrawer));
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(map).getNextStartedActivity();
    }

    /** Taps the toolbar's menu button. */
    private void menuButton() {
        ViewGroup toolbar = map.findViewById(R.id.actionbar_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                ImageButton button = (ImageButton) toolbar.getChildAt(i);
                assertEquals(R.drawable.ic_menu, shadowOf(button.getDrawable()).getCreatedFromResId());
                button.performClick();
            }
        }
        idle(1000);
    }

    /** Opens the drawer, taps the entry: nothing starts before the drawer has closed. */
    private Intent afterClose(int entry) {
        menuButton();
        assertTrue(drawerOpen());
        map.findViewById(entry).performClick();
        assertNull(shadowOf(map).peekNextStartedActivity());
        idle(300);
        assertFalse(drawerOpen());
        return started();
    }

    private void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void assertLink(String url, int entry) {
        map.findViewById(entry).performClick();
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void everyEntryOpensItsScreenOrLinkAndCloseEndsTheMap() {
        loadConfig();
        start();
        assertEquals("cliente@mail.example", text(R.id.emailTextView));
        assertEquals("Versão 2.0.1", text(R.id.versionTextView));
        assertEquals("Site Taxifone", text(R.id.clientSiteTextView));
        assertEquals("Relatórios", text(R.id.menuReportTextView));

        assertScreen(SignupActivity.class, afterClose(R.id.meusDadosLayout));
        assertScreen(FavoriteListActivity.class, afterClose(R.id.enderecosFavoritosLayout));
        Intent history = afterClose(R.id.historicoDePedidosLayout);
        assertScreen(HistoryListActivity.class, history);
        assertFalse(history.getBooleanExtra(HistoryListActivity.EXTRA_CANCEL_AGENDA, true));
        Intent agenda = afterClose(R.id.cancelarAgendamentosLayout);
        assertScreen(HistoryListActivity.class, agenda);
        assertTrue(agenda.getBooleanExtra(HistoryListActivity.EXTRA_CANCEL_AGENDA, false));
        assertScreen(CreditCardListActivity.class, afterClose(R.id.cartoesDeCreditoLayout));
        assertScreen(PaypalManageActivity.class, afterClose(R.id.paypalLayout));
        assertScreen(MenuReportActivity.class, afterClose(R.id.menuReportLayout));
        assertScreen(PartnersActivity.class, afterClose(R.id.partnersLayout));
        Intent share = afterClose(R.id.shareLayout);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(standIn.server.taxifone.config.get("share_app"), share.getStringExtra(Intent.EXTRA_TEXT));

        assertLink("https://www.android.com/", R.id.headerRelativeLayout);
        assertLink("https://www.android.com/", R.id.clientSiteTextView);
        assertLink("https://api.whatsapp.com/send?phone=5511900000000&text=&source=&data=", R.id.whatsAppTextView);
        assertLink("https://portal.example/portal/termos/exibir?companyId=0001", R.id.termsTextView);

        afterClose(R.id.closeLayout);
        assertTrue(map.isFinishing());
    }

    @Test
    public void entriesTheConfigTurnsOffAreHiddenAndPaypalPlusTakesOverTheCards() {
        loadConfig("agenda", "0", "bandeiras_ccred", "", "ipag_card_token", "0", "paypal_user", "", "menu_report", "",
                "parceiros", "", "share_app", "", "client_site", "", "whatsapp_cell", "", "QtdePedidosAgendados", "2");
        start();
        for (int id : new int[] {R.id.cancelarAgendamentosLayout, R.id.cartoesDeCreditoLayout, R.id.paypalLayout, R.id.menuReportLayout,
                R.id.partnersLayout, R.id.shareLayout, R.id.clientSiteTextView, R.id.whatsAppTextView, R.id.contactLayout}) {
            assertEquals(View.GONE, map.findViewById(id).getVisibility());
        }
        menuButton();
        assertEquals(View.GONE, map.findViewById(R.id.requestsMarkerImageView).getVisibility());

        loadConfig("paypal_plus_profile", "stub-profile");
        start();
        assertScreen(PaypalPlusSetupActivity.class, afterClose(R.id.cartoesDeCreditoLayout));
    }

    @Test
    public void theBookedRidesMarkerTellsNoneOneAndMoreOnEachOpening() {
        loadConfig();
        start();
        ImageView marker = map.findViewById(R.id.requestsMarkerImageView);
        int[] markers = {0, R.drawable.ic_marcador_corridas_um, R.drawable.ic_marcador_corridas_um_mais};
        String[] counts = {"0", "1", "3"};
        for (int i : new int[] {1, 0, 2}) {
            ConfigResponse config = Preferences.getConfigResponse();
            config.setQtdePedidosAgendados(counts[i]);
            new ConfigService().saveConfig(config);
            menuButton();
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, marker.getVisibility());
            if (i > 0) {
                assertEquals(markers[i], shadowOf(marker.getDrawable()).getCreatedFromResId());
            }
            menuButton();
            assertFalse(drawerOpen());
        }
    }
}
