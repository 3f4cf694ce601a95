/*
 * Exercises the Taxifone service client under Robolectric against a local server that a JUnit rule
 * holds, so preferences and an application context exist. Before each test, PropertiesUpdater
 * loads the client properties that TaxifoneServiceClientFactory.create() reads. Each test then
 * makes real calls. It checks the parsed reply and the form fields the server recorded under each
 * request path in received. The tests cover login statuses, config parsing and saving, and moving
 * to the next host when one fails.
 */
package br.com.renrabex.taxifonecliente.service;

import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.remote.model.ConfigRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    @Before
    public void readProperties() throws Exception {
        // Runs before every test so each factory-built client reads current properties; the first
        // code given here is the value the login test expects back as company_code.
        new PropertiesUpdater("0001", "201", RuntimeEnvironment.getApplication()).updateIfNeeded();
    }

    /**
     * Leaves every optional key unset, so a test can check that such keys are left out of the sent
     * form.
     */
    private static LoginRequest login(String email, String password) {
        LoginRequest request = new LoginRequest();
        request.setAction(LoginRequest.ACTION_LOGIN);
        request.setEmail(email);
        request.setPassword(password);
        return request;
    }

    @Test
    public void loginWithTheRightPasswordFillsTheProfileAndSendsOptionalKeysOnlyWhenSet() throws Exception {
        LoginRequest request = login("cliente@mail.example", "segredo1");
        request.setNotificationToken("token-1");

        LoginResponse response = TaxifoneServiceClientFactory.create().loginSync(request);

        assertTrue(response.isStatusSuccess());
        assertEquals("Cliente Exemplo", response.getName());
        assertEquals("14900000000", response.getMobile());
        assertTrue(response.isAccountTypeCorporate());
        assertTrue(response.getEmpresas().contains("'nome': 'Empresa 1'"));
        assertEquals("4", response.getDepartamentoIdDefault());
        // received holds, per request path, the form fields the server got, so this shows what
        // loginSync actually put on the wire.
        Map<String, String> sent = standIn.server.received.get("/login");
        assertEquals("token-1", sent.get("notification_token"));
        assertEquals("0001", sent.get("company_code"));
        // Neither key was set on the request, so their absence shows unset optional fields are
        // omitted rather than sent empty.
        assertFalse(sent.containsKey("new_pswrd"));
        assertFalse(sent.containsKey("fcbkid"));
    }

    @Test
    public void aWrongPasswordGivesTheErrorStatusAndText() throws Exception {
        LoginResponse response = TaxifoneServiceClientFactory.create().loginSync(login("cliente@mail.example", "errada"));

        assertFalse(response.isStatusSuccess());
        assertFalse(response.isStatusPinNotValidated());
        assertEquals("E-mail ou senha inválidos.", response.getError());
        // A second account whose reply carries the PIN-not-validated status, showing that flag is
        // kept apart from a plain failure.
        assertTrue(TaxifoneServiceClientFactory.create().loginSync(login("pin@mail.example", "segredo3"))
                .isStatusPinNotValidated());
    }

    @Test
    public void theConfigIsParsedAndSavedWhereBothReadersSeeIt() {
        // A leading pipe gives an empty first entry: "|Inglês|Espanhol" becomes "", "Inglês",
        // "Espanhol", as the assertion below checks.
        standIn.server.taxifone.config.put("driver_language", "|Inglês|Espanhol");
        // config reports through a handler; StandInServer.result turns that callback into a
        // returned ConfigResponse.
        ConfigResponse config = StandInServer.result(handler -> TaxifoneServiceClientFactory.create().config(new ConfigRequest(), handler));
        assertEquals(2.30, config.getTarifaKmB1(), 0.001);
        assertEquals(java.util.Arrays.asList("", "Inglês", "Espanhol"), config.getDriverLanguageList());
        assertEquals("Estação da Luz", config.getPointsItems().get(0).name);
        assertEquals("stub-foursquare-secret", config.getFoursquareClientIdsAndSecrets().get("stub-foursquare-id"));
        // After the save, Preferences.getConfigResponse and a direct PreferencesUtils read of the
        // "config" key must both see the saved values.
        new ConfigService().saveConfig(config);
        assertEquals("SP", Preferences.getConfigResponse().getTarifaEstado());
        assertTrue(PreferencesUtils.getObject("config", ConfigResponse.class).showAgenda());
    }

    @Test
    public void aHostThatRefusesHandsOverToTheNextOne() throws Exception {
        Preferences.service.setHostsString("down.invalid,127.0.0.1");

        assertTrue(TaxifoneServiceClientFactory.create().loginSync(login("cliente@mail.example", "segredo1")).isStatusSuccess());
        assertEquals("127.0.0.1", Preferences.service.getHostsCurrentHost());
    }
}
