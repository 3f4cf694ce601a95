/*
 * Starts SplashScreenActivity under Robolectric with different saved accounts, intents and server
 * answers, and checks which screen it opens next and what it stores along the way. The start runs
 * partly in background tasks and partly in delayed main-thread steps. runUntil and next therefore
 * advance the main looper 100 ms per poll while await waits for the wanted condition or started
 * intent. Follow-up screens such as login, corporate confirmation and PIN validation are built
 * from the intent the splash started. Their results or intents lead back into the same or a new
 * splash that reaches the map.
 */
package br.com.renrabex.taxifonecliente.activity;

import static android.os.Looper.getMainLooper;
import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.entity.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.remote.model.CheckCorporateRegistryResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.service.TaxifoneAddressService;
import br.com.renrabex.taxifonecliente.util.Preferences;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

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
public class SplashScreenActivityTest {

    /**
     * Tests change the server's config and accounts directly through standIn.server.taxifone
     * before a start.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    @Before
    public void noSponsorImageNorPermissionRequest() {
        // An empty image_splash means no sponsor image is fetched or shown, so the splash goes on
        // without the four-second wait; the sponsor test sets it again.
        standIn.server.taxifone.config.put("image_splash", "");
        // Granted up front so that no notification permission request stops the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void saveAccount(String email, String password) {
        LoginRequest account = new LoginRequest();
        // ACTION_LOGIN is the action the login form saves too; the new-user test reads it back as
        // "login".
        account.setAction(LoginRequest.ACTION_LOGIN);
        account.setEmail(email);
        account.setPassword(password);
        PreferencesUtils.setObject("account", account);
    }

    private static Activity start(Intent intent) {
        // setup runs create, start and resume.
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    /** Runs the start's background steps and its delays until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        await(() -> {
            // Each poll advances virtual time by 100 ms, so postDelayed steps keep running while
            // await waits on the background work.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The screen the splash opens next. */
    private static Intent next(Activity activity) {
        // peek leaves the intent in place; get then consumes it.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aReturningUserIsLoggedInAndLandsOnTheMap() {
        saveAccount("cliente@mail.example", "segredo1");
        // A favorites list saved as a JSON string under favoritos; the start moves it into the
        // address store and then removes the preference.
        PreferencesUtils.setString("favoritos", "[{\"nome\": \"Casa\", \"logradouro\": \"Rua Augusta\", \"numero\": \"10\","
                + " \"bairro\": \"Consolação\", \"cidade\": \"São Paulo\", \"estado\": \"SP\", \"latitude\": -23.55, \"longitude\": -46.65}]");
        Activity splash = start(new Intent());

        assertScreen(MapActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        // After the map has started, the message still shows the properties-update text.
        assertEquals(splash.getString(R.string.updating_properties),
                ((TextView) splash.findViewById(R.id.messageTextView)).getText().toString());
        // Name and mobile come from the server's login answer; the mobile is also written back
        // into the saved account.
        assertEquals("Cliente Exemplo", Preferences.user.getLoginResponse().getName());
        assertEquals("14900000000", PreferencesUtils.getObject("account", LoginRequest.class).getMobile());
        // The move of the favorites can finish after the map opens, hence waiting for the
        // preference to go.
        await(() -> PreferencesUtils.getString("favoritos") == null);
        // subscribeOn(io) with blockingGet runs the query off the main thread and waits for its
        // list.
        List<TaxifoneAddress> favorites = new TaxifoneAddressService().findFavoritesAndRecent(false)
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("Casa", favorites.get(0).getName());
        // The place name is built from logradouro and numero: "Rua Augusta" + ", " + "10".
        assertEquals("Rua Augusta, 10", favorites.get(0).getPlaceName());
    }

    @Test
    public void aSplashSentToTheBackgroundAndBackGoesOnWithItsOneStart() {
        saveAccount("cliente@mail.example", "segredo1");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent()).setup();
        // Going to the background and back before any task has run must not queue a second start.
        splash.pause().stop().start().resume();

        // runAll returns how many tasks it ran: exactly one, although the splash resumed twice.
        assertEquals(1, background.runAll()); // the properties update
        // null puts back the normal executor, so the rest of the start runs on its own.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertScreen(MapActivity.class, next(splash.get()));
    }

    @Test
    public void aNewUserGetsTheLoginFormWhichRefusesAnEmptyFieldAndFilledEndsOnTheMap() {
        // With no saved account, the splash goes to the login form.
        Intent loginIntent = next(start(new Intent()));
        assertScreen(LoginTabsActivity.class, loginIntent);
        Activity login = Robolectric.buildActivity(LoginTabsActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("particular@mail.example");
        // Only the email is filled, so the tap must be refused.
        login.findViewById(R.id.loginButton).performClick();

        assertEquals(login.getString(R.string.login_fill_email_and_password), ShadowToast.getTextOfLatestToast());
        // The refused tap saves nothing and starts nothing.
        assertNull(PreferencesUtils.getString("account"));
        assertNull(shadowOf(login).peekNextStartedActivity());

        ((EditText) login.findViewById(R.id.passwordEditText)).setText("segredo2");
        login.findViewById(R.id.loginButton).performClick();
        // A filled form saves the account with the login action and the typed password, then
        // restarts the splash, which completes the login and opens the map.
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        assertEquals("login", account.getAction());
        assertEquals("segredo2", account.getPassword());
        Intent splashIntent = shadowOf(login).getNextStartedActivity();
        assertScreen(SplashScreenActivity.class, splashIntent);
        assertScreen(MapActivity.class, next(start(splashIntent)));
    }

    @Test
    public void aWrongPasswordGoesBackToTheLoginScreenWithTheServersMessage() {
        saveAccount("cliente@mail.example", "errada");

        Intent login = next(start(new Intent()));

        assertScreen(LoginTabsActivity.class, login);
        Activity loginScreen = Robolectric.buildActivity(LoginTabsActivity.class, login).setup().get();
        TextView message = loginScreen.findViewById(R.id.messageTextView);
        // The login screen shows the server's refusal message that the splash passed on.
        assertEquals("E-mail ou senha inválidos.", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void aCorporateAccountWithoutMobileConfirmsItsMobileAndReachesTheMap() {
        // This account is stored on the server without a mobile number, which sends the splash to
        // the confirmation screen.
        saveAccount("semcelular@mail.example", "segredo4");

        Intent confirm = next(start(new Intent()));

        assertScreen(ConfirmCorporateRegistryDataActivity.class, confirm);
        CheckCorporateRegistryResponse registry = (CheckCorporateRegistryResponse) confirm
                .getSerializableExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_CHECK_CORPORATE_REGISTRY_RESPONSE);
        assertEquals("Sem Celular", registry.getName());
        assertEquals("semcelular@mail.example", registry.getEmail());
        assertEquals("segredo4", registry.getPassword());
        assertEquals(1, confirm.getIntExtra(".EXTRA_IN_ACCOUNT_TYPE", 0));
        assertEquals("3", confirm.getStringExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_COMPANY_ID));
        assertEquals("7", confirm.getStringExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_RE));
        assertEquals("segredo4", confirm.getStringExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_PASSWORD));

        Activity screen = Robolectric.buildActivity(ConfirmCorporateRegistryDataActivity.class, confirm).setup().get();
        assertEquals("Sem Celular", ((TextView) screen.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("semcelular@mail.example", ((TextView) screen.findViewById(R.id.emailTextView)).getText().toString());
        screen.findViewById(R.id.confirmButton).performClick();
        // Confirming with an empty mobile is refused with a toast, and the screen stays open.
        assertEquals(screen.getString(R.string.mobile_required), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.mobileEditText)).setText("14988887777");
        screen.findViewById(R.id.confirmButton).performClick();
        Intent splash = next(screen);
        assertScreen(SplashScreenActivity.class, splash);
        // The confirmed mobile is stored both in the saved account and in the server's record for
        // that email.
        assertEquals("14988887777", PreferencesUtils.getObject("account", LoginRequest.class).getMobile());
        assertEquals("14988887777", standIn.server.taxifone.accounts.get("semcelular@mail.example").get("mobile"));
        assertScreen(MapActivity.class, next(start(splash)));
    }

    @Test
    public void aPinNotValidatedIsValidatedAndThenTheMapOpensWithTheMessage() {
        saveAccount("pin@mail.example", "segredo3");
        // The message extra has to survive the PIN step and reach the map.
        Activity splash = start(new Intent().putExtra(SplashScreenActivity.EXTRA_IN_MESSAGE, "Bem-vindo"));

        Intent pin = next(splash);
        assertScreen(PinValidationActivity.class, pin);
        // The splash waits for the PIN screen's result instead of finishing.
        assertFalse(splash.isFinishing());
        Activity pinScreen = Robolectric.buildActivity(PinValidationActivity.class, pin).setup().get();
        pinScreen.findViewById(R.id.confirmButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        // Robolectric does not route results between activities, so the PIN screen's OK result is
        // handed to the splash by hand.
        shadowOf(splash).receiveResult(pin, Activity.RESULT_OK, null);

        Intent map = shadowOf(splash).getNextStartedActivity();
        assertScreen(MapActivity.class, map);
        assertTrue(splash.isFinishing());
        Activity mapScreen = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        // The map shows the message given to the first splash intent.
        assertEquals("Bem-vindo", ((TextView) mapScreen.findViewById(R.id.messageTextView)).getText().toString());
    }

    @Test
    public void aServerDownWithoutSavedConfigAsksToTryAgain() {
        Preferences.service.setHostsString("down.invalid");
        Preferences.service.setHostsPort("1");
        Preferences.service.setPropertiesUpdatedAt(System.currentTimeMillis());
        Activity splash = start(new Intent());

        // Google's dialog about the missing Play services comes first
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && splash.getString(R.string.config_try_again)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The failed attempt saves no config.
        assertNull(Preferences.getConfigResponse());

        // The service is pointed at the rule's server on the loopback address before tapping try
        // again; with no saved account, the retry ends on the login form.
        Preferences.service.setHostsString("127.0.0.1");
        Preferences.service.setHostsPort(String.valueOf(standIn.server.getPort()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertScreen(LoginTabsActivity.class, next(splash));
    }

    @Test
    public void theJsonParameterOfALinkIsKept() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("taxifonecliente://corrida?json=%7B%22origem%22%3A%22Luz%22%7D"));
        // create alone is enough: onCreate stores the link's json parameter, decoded, under
        // callTaxiLinkData.
        Robolectric.buildActivity(SplashScreenActivity.class, link).create();

        assertEquals("{\"origem\":\"Luz\"}", PreferencesUtils.getString("callTaxiLinkData"));
    }

    @Test
    public void theSponsorImageIsShownFourSecondsThenCachedForTheNextStart() {
        // The image URL points at the rule's own server.
        standIn.server.taxifone.config.put("image_splash", standIn.server.base() + "/sponsor.png");
        Activity splash = start(new Intent());

        View layout = splash.findViewById(R.id.main_layout);
        // The image loads in the background and becomes the layout's background.
        runUntil(() -> layout.getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, splash.findViewById(R.id.text_copyrights).getVisibility());
        // No next screen starts while the image is shown.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Four more seconds of main-looper time let the splash go on to the login form.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertScreen(LoginTabsActivity.class, shadowOf(splash).getNextStartedActivity());

        // The request record is cleared, so the check below sees only what the second start
        // requests.
        standIn.server.received.clear();
        Activity again = start(new Intent());
        assertScreen(LoginTabsActivity.class, next(again));
        assertTrue(again.findViewById(R.id.main_layout).getBackground() instanceof BitmapDrawable);
        // The second start shows the image without requesting it again, so it was kept from the
        // first start.
        assertFalse(standIn.server.received.containsKey("/sponsor.png"));
    }
}
