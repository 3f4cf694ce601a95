package br.com.renrabex.taxifonecliente;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.ConfigRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.Preferences;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server on a free port for each test and points every HttpRequest at it
 * (same path and query, host 127.0.0.1); hosts ending in ".invalid" refuse the connection.
 */
public class StandInServer extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = new StubServer(0, Paths.get("stubs", "server", "data")).start();
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                return (HttpURLConnection) redirect(url).openConnection();
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return (HttpURLConnection) redirect(url).openConnection(proxy);
            }
        });
    }

    private URL redirect(URL url) throws IOException {
        if (url.getHost().endsWith(".invalid")) {
            throw new ConnectException("connection refused: " + url.getHost());
        }
        return new URL("http", "127.0.0.1", server.getPort(), url.getFile());
    }

    @Override
    protected void after() {
        HttpRequest.setConnectionFactory(HttpRequest.ConnectionFactory.DEFAULT);
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on the main thread
     * after a background step; fails after 10 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What an asynchronous client call hands its handler: the result, or the failure's message.
     */
    @SuppressWarnings("unchecked")
    public static <T> T result(Consumer<OriginalServiceResultHandler> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new OriginalServiceResultHandler() {
            @Override
            public void onSucess(Object object) {
                result.set(object);
            }

            @Override
            public void onFailure(String message) {
                result.set(message);
            }
        });
        await(() -> result.get() != null);
        return (T) result.get();
    }

    /**
     * Logs the account in and keeps it, with its companies, and the reply as the splash keeps them.
     */
    public static LoginRequest logIn(String email, String password) throws IOException {
        LoginRequest account = new LoginRequest();
        account.setAction(LoginRequest.ACTION_LOGIN);
        account.setEmail(email);
        account.setPassword(password);
        LoginResponse reply = TaxifoneServiceClientFactory.create().loginSync(account);
        account.setEmpresasSerializadas(reply.getEmpresas());
        PreferencesUtils.setObject("account", account);
        Preferences.user.setLoginResponse(reply);
        return account;
    }

    /**
     * Reads the properties (the stand-in's host and port), then fetches the config, with the
     * given elements changed, and saves it as the splash does.
     */
    public ConfigResponse loadConfig(String... namesAndValues) throws Exception {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            server.taxifone.config.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        new PropertiesUpdater("0001", "201", RuntimeEnvironment.getApplication()).updateIfNeeded();
        ConfigResponse config = result(handler -> TaxifoneServiceClientFactory.create().config(new ConfigRequest(), handler));
        new ConfigService().saveConfig(config);
        return config;
    }
}
