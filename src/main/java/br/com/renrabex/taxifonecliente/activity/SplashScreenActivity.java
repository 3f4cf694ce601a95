/*
 * Runs the app's startup chain on a splash screen, one asynchronous step at a time, with each step
 * starting the next from its callback. onStart begins with a network check, then refreshes
 * properties in the background; when the servers_by_location resource flag is set, it checks
 * location providers and permission, takes one fused location fix and updates the servers for it,
 * and both paths then reach the config request. The config response decides whether a sponsor
 * image is shown for four seconds, after which a stored account is logged in again or the login
 * screen opens. Failures show dialogs that retry the failed step or close the activity or the app,
 * and restartOnStart makes a return from the location settings rerun the chain from the start.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.androidservice.RegistrationIntentService;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.event.UserMessageEvent;
import br.com.renrabex.taxifonecliente.remote.model.CheckAuthRequest;
import br.com.renrabex.taxifonecliente.remote.model.CheckAuthResponse;
import br.com.renrabex.taxifonecliente.remote.model.CheckCorporateRegistryResponse;
import br.com.renrabex.taxifonecliente.remote.model.ConfigRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.remote.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.repository.FavoriteAddressRepository;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.service.ServersByLocationService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.DeviceUtil;
import br.com.renrabex.taxifonecliente.util.GooglePlayServicesUtils;
import br.com.renrabex.taxifonecliente.util.NotificationPermissionUtils;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Maybe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashScreenActivity extends AppCompatActivity {

    public static String TAG = "SplashScreenActivity";
    /**
     * Key of an extra on this activity's own intent that carries a message on to the next screen;
     * a failed direct login writes it, and showLoginScreen and showMapScreen read it.
     */
    public static String EXTRA_IN_MESSAGE = "EXTRA_IN_MESSAGE";

    /**
     * Request code of the PIN validation screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_VALIDATE_PIN = 0;
    /**
     * Delay in milliseconds that fetchConfigAndContinue waits before sending the config request.
     */
    private static final int SPLASH_DURATION = 500;
    /**
     * Shares the value 0 with REQUEST_CODE_VALIDATE_PIN without clashing, because permission
     * results and activity results come back through different callbacks.
     */
    private static final int PERMISSION_REQUEST_ACCESS_LOCATION = 0;
    /**
     * Preference key holding the address of the last image that was fully downloaded;
     * downloadAndShowSponsorImage compares it with the config's address to decide whether the
     * cached file can be reused.
     */
    private static final String SPONSOR_IMAGE_PREFS_KEY = "SPONSOR_IMAGE";
    /**
     * Name of the single cached image file in the app's internal files directory; each new
     * download overwrites it.
     */
    private static final String SPONSOR_IMAGE_FILE = "sponsor_image";
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Callback of the current location request, kept in a field so a retry can remove the previous
     * registration before adding a new one.
     */
    private LocationCallback locationCallback;
    /**
     * True until a start runs the chain, and again once the chain leaves for the location settings.
     */
    private boolean restartOnStart = true;

    private RelativeLayout mainLayout;
    private TextView messageTextView;
    private TextView textStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen_activity);

        // Layout whose background is replaced by the sponsor image when one is shown.
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        textStatus = (TextView) findViewById(R.id.text_copyrights);
        messageTextView.setText("");
        textStatus.setText("Acme Labs \u00A9"+ Calendar.getInstance().get(Calendar.YEAR));


        Intent intent = getIntent();
        // Deep-link handling: only an intent that has an action and data with a non-empty "json"
        // query parameter stores that parameter in preferences for a later screen; anything else
        // is ignored.
        if (intent != null && intent.getAction() != null) {
            Uri data = intent.getData();
            if (data != null) {
                String jsonParameter = data.getQueryParameter("json");
                if (!StringUtils.isNullOrEmpty(jsonParameter)) {
                    Preferences.setCallTaxiLinkData(jsonParameter);
                }
            }
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Forces light mode when a config cached from an earlier run enables day/night mode; on a
        // first run there is no cached config and nothing changes.
        if (Preferences.getConfigResponse() != null && Preferences.getConfigResponse().enableModeDayNight()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        FavoriteAddressRepository favoriteAddressRepository = new FavoriteAddressRepository();
        // Moves favorite addresses kept in preferences into the repository; this runs on every
        // creation of the splash screen.
        favoriteAddressRepository.migratePrefFavorites();

        NotificationPermissionUtils.checkAndRequestNotificationPermission(this);

        String notificationTitle = getIntent().getStringExtra("NotificationTitle");
        String notificationBody = getIntent().getStringExtra("NotificationBody");

        // Notification text passed in extras is shown in a plain dialog only when both the title
        // and the body are present.
        if (notificationTitle != null && notificationBody != null) {
            new AlertDialog.Builder(this)
                    .setTitle(notificationTitle)
                    .setMessage(notificationBody)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here is paired with unregistering in onStop, so user message events update
        // the text only while the activity is visible.
        EventBus.getDefault().register(this);

        // Runs on the first start, and coming back from the location settings screen restarts the
        // whole chain from the network check; other starts leave the running chain alone.
        if (restartOnStart) {
            // The flag is cleared before the chain starts, so a later start, such as one after a
            // dialog or the permission prompt, does not launch a second chain.
            restartOnStart = false;
            checkInternet();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMessageEvent event) {
        // Delivered on the main thread by the subscription's thread mode, so the view can be
        // changed directly.
        messageTextView.setText(event.getMessage());
    }

    private void checkInternet() {
        // Without a connection the dialog cannot be cancelled; Try again calls this method again,
        // and Close ends the whole process through closeApp.
        if (DeviceUtil.isNetworkConnected(this)) {
            fetchPropertiesAndContinue();
        } else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.network_connection_required)
                    .setPositiveButton(R.string.try_again, (dialogInterface, i) -> checkInternet())
                    .setNegativeButton(R.string.close, (dialogInterface, i) -> closeApp())
                    .show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchPropertiesAndContinue() {
        // Clear host overrides
        Preferences.service.setHostsStringOverride(null);
        Preferences.service.setHostsPortOverride(null);
        Preferences.service.setHostsCurrentHostOverride(null);

        // The properties refresh runs off the main thread; onPostExecute ignores the Boolean
        // result, so the chain continues whether or not the update succeeded.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Called with the company code resource and the app version without dots; any
                    // exception is logged and turned into false.
                    new PropertiesUpdater(getString(R.string.company_code), TaxifoneClientApplication.getVersionNameWithoutDots(),
                            SplashScreenActivity.this).updateIfNeeded();
                } catch (Exception e) {
                    Log.e("TaxifoneServiceClient", "erro ao atualizar properties", e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Resource flag that picks the branch: with it, servers are resolved from the
                // device location before config; without it, config is requested at once.
                if (SplashScreenActivity.this.getResources().getBoolean(R.bool.servers_by_location)) {
                    verifyIfLocationIsAvailableAndContinue();
                } else {
                    fetchConfigAndContinue();
                }
            }

        }.execute();
    }

    private void verifyIfLocationIsAvailableAndContinue() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Either the GPS provider or the network provider is enough to continue to the permission
        // check.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            requestLocationPermissionAndContinue();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.location_required)
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                        restartOnStart = true;
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    })
                    .setNegativeButton(R.string.no, (dialogInterface, i) -> SplashScreenActivity.this.finish())
                    .show();
        }
    }

    private void requestLocationPermissionAndContinue() {
        // Fine location is checked, while the request asks for both fine and coarse; the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            getLocationAndContinue();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_ACCESS_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_LOCATION:
                // Only the first entry is examined: permission and grant must both be at index 0.
                // A cancelled request gives empty arrays and falls through to the dialog, and so
                // does a grant of only coarse location, because index 0 holds the fine permission.
                if (permissions.length >= 1 &&
                        (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                                permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted, yay!
                        getLocationAndContinue();
                        return;
                    }
                }

                // Denial or cancellation shows a dialog that cannot be cancelled; Yes asks for the
                // permission again and No finishes the activity.
                new AlertDialog.Builder(this).setCancelable(false)
                        .setTitle(R.string.attention)
                        .setMessage("Se você não permitir o acesso a localização não será possível usar o app. Deseja tentar novamente?")
                        .setPositiveButton(R.string.yes, (dialogInterface, i) -> requestLocationPermissionAndContinue())
                        .setNegativeButton(R.string.no, (dialogInterface, i) -> SplashScreenActivity.this.finish())
                        .show();
                break;
        }
    }

    private void getLocationAndContinue() {
        // Shared failure path for a null location, an emitted error, or an exception thrown while
        // subscribing. It is wrapped in runOnUiThread so it can be called from any thread, and it
        // shows nothing once the activity is finishing.
        final Runnable runnable = () -> {
            if (!isFinishing()) {
                runOnUiThread(() -> {
                    new AlertDialog.Builder(SplashScreenActivity.this).setCancelable(false)
                            .setTitle(R.string.attention)
                            .setMessage("Não foi possível obter localização. Deseja tentar novamente?")
                            .setPositiveButton(R.string.yes,
                                    (dialog, which) -> getLocationAndContinue())
                            .setNegativeButton(R.string.no, (dialog, which) -> SplashScreenActivity.this.finish())
                            .show();
                });
            } else {
                Log.e(TAG, "Activity finalizada, não é possível exibir o AlertDialog.");
            }
        };

        try {
            // The subscription runs synchronously on the calling thread, with no scheduler, so the
            // location request is registered from the main thread.
            getCurrentLocationFused().subscribe((location) -> {
                if (location == null) {
                    runnable.run();
                } else {
                    // A fix goes on to the server lookup; each retry through the dialog starts a
                    // new Maybe and a new location request.
                    fetchServersByLocationAndContinue(location);
                }
            }, error -> {
                Log.e(TAG, "Erro ao obter localização:", error);
                runnable.run();
            });
        } catch (Throwable e) {
            Log.e(TAG, "Erro inesperado:", e);
            runnable.run();
        }
    }

    private Maybe<Location> getCurrentLocationFused() {
        // Emits at most one location: the first location result, or a TimeoutException when the
        // provider reports no availability and nothing arrives within five seconds.
        return Maybe.create((emitter) -> {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is checked here, so a device with just GPS enabled passes
            // verifyIfLocationIsAvailableAndContinue but gets this dialog. In this branch nothing
            // is emitted, and Yes restarts from the permission check.
            if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                new AlertDialog.Builder(this).setCancelable(false)
                        .setTitle(R.string.attention)
                        .setMessage("localização não disponível. Deseja tentar novamente?")
                        .setPositiveButton(R.string.yes,
                                (dialog, which) -> requestLocationPermissionAndContinue())
                        .setNegativeButton(R.string.no, (dialog, which) -> finish())
                        .show();
            } else {

                // Removes the callback from an earlier attempt so that two location requests never
                // run at the same time after a retry.
                if (locationCallback != null) {
                    mFusedLocationClient.removeLocationUpdates(locationCallback);
                }

                LocationRequest request = LocationRequest.create();
                // Zero intervals ask for a fix as soon as possible; balanced power accuracy keeps
                // it at roughly network precision.
                request.setInterval(0);
                request.setFastestInterval(0);
                request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                // Handler bound to the current looper, here the main thread, which runs the
                // timeout runnable.
                final Handler handler = new Handler();
                final Runnable onTimeoutRunnable = () -> {
                    // Checking isDisposed means a timeout that fires after a location was
                    // delivered, or after the subscriber went away, neither removes updates again
                    // nor emits an error.
                    if (!emitter.isDisposed()) {
                        mFusedLocationClient.removeLocationUpdates(locationCallback);
                        emitter.onError(new TimeoutException());
                    }
                };
                locationCallback = new LocationCallback() {

                    int locationCount = 0;

                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        locationCount++;

                        // The count is at least 1 on the first result, so the first batch ends the
                        // request, and its most recent location is emitted.
                        if (locationCount >= 1) {
                            mFusedLocationClient.removeLocationUpdates(this);
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(locationResult.getLastLocation());
                            }
                        }
                    }

                    @Override
                    public void onLocationAvailability(LocationAvailability locationAvailability) {
                        super.onLocationAvailability(locationAvailability);
                        // Each report of unavailability schedules another timeout five seconds
                        // later; reports of availability schedule nothing.
                        if (!locationAvailability.isLocationAvailable()) {
                            handler.postDelayed(onTimeoutRunnable, 5000);
                        }
                    }
                };

                // A null looper makes the client deliver callbacks on the calling thread's looper,
                // which is the main thread here.
                mFusedLocationClient.requestLocationUpdates(request, locationCallback, null);
            }

        });
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchServersByLocationAndContinue(Location location) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The server lookup runs off the main thread; update returns whether it
                    // succeeded, and any exception counts as false.
                    return new ServersByLocationService().update(location);
                } catch (Exception e) {
                    Log.e("TaxifoneServiceClient", "erro ao atualizar properties", e);
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    fetchConfigAndContinue();
                } else {
                    // The dialog's Try again repeats the lookup with the same location, without
                    // taking a new fix.
                    new AlertDialog.Builder(SplashScreenActivity.this).setCancelable(false)
                            .setTitle(R.string.attention)
                            .setMessage("Não foi possível obter configurações dos servidores.")
                            .setPositiveButton(R.string.try_again,
                                    (dialog, which) -> fetchServersByLocationAndContinue(location))
                            .setNegativeButton(R.string.close, (dialog, which) -> SplashScreenActivity.this.finish())
                            .show();
                }
            }

        }.execute();

    }

    private void fetchConfigAndContinue() {

        // The config request starts after SPLASH_DURATION milliseconds on the main thread's
        // handler, so the splash stays visible at least that long.
        new Handler().postDelayed(() -> {

            // The account saved under "account" by a successful login; when it is absent the
            // config request carries no company, RE or mobile.
            final LoginRequest loginRequest = PreferencesUtils.getObject("account", LoginRequest.class);

            ConfigRequest configRequest = new ConfigRequest();
            if (loginRequest != null) {
                configRequest.setCompanyId(loginRequest.getCompanyid());
                configRequest.setRe(loginRequest.getRe());
                configRequest.setMobile(loginRequest.getMobile());
            }
            TaxifoneServiceClientFactory.create().config(configRequest, new OriginalServiceResultHandler() {
                @Override
                public void onSucess(Object object) {
                    ConfigResponse configResponse = (ConfigResponse) object;

                    // The response is stored before the next step, because later steps, including
                    // checkAndSetAppModeStyle, read it back from preferences.
                    new ConfigService().saveConfig(configResponse);

                    // Moved to the UI thread because the next steps change views and start
                    // activities.
                    SplashScreenActivity.this.runOnUiThread(() -> downloadAndShowSponsorImage(loginRequest, configResponse));
                }

                @Override
                public void onFailure(String errorMessage) {
                    fetchConfigOnFailure(loginRequest);
                }
            });
        }, SPLASH_DURATION);

        // The registration service is started as soon as the config request is scheduled, without
        // waiting for its result, and only when Play Services checks out.
        if (GooglePlayServicesUtils.checkPlayServices(this)) {
            // Start the registration service
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        // Marked as shown at this point, even before the config answer arrives.
        TaxifoneClientApplication.splashScreenActivityShown = true;
    }

    private void fetchConfigOnFailure(LoginRequest loginRequest) {
        // Three outcomes: no cached config gives a dialog with Try again or Close; a cached config
        // with a saved password logs in with the saved account; otherwise the login screen opens.
        if (Preferences.getConfigResponse() == null) {
            new AlertDialog.Builder(SplashScreenActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.config_try_again)
                    .setPositiveButton(R.string.try_again, (dialogInterface, i) -> fetchConfigAndContinue())
                    .setNegativeButton(R.string.close, (dialogInterface, i) -> closeApp())
                    .show();

        } else if (loginRequest != null && !StringUtils.isNullOrEmpty(loginRequest.getPassword())) {
            login(loginRequest);
        } else {
            showLoginScreen();
        }
    }

    private void showSignupScreen() {
        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
        // The splash is finished after starting the next screen so it does not stay on the back
        // stack.
        finish();
    }

    private void login(final LoginRequest loginRequestParameter) {
        // A non-empty saved password selects the direct email login; without one, the check-auth
        // call runs instead.
        if (!StringUtils.isNullOrEmpty(loginRequestParameter.getPassword())) {
            // login direto
            new AsyncTask<Void, Void, LoginResponse>() {

                // Set by the background step when the call throws; the response is null only in
                // that case, so the flag is checked before the response is used.
                private boolean isError;

                @Override
                protected LoginResponse doInBackground(Void... params) {
                    try {
                        // The request is built fresh with only action, email and password, rather
                        // than sending the whole saved account.
                        LoginRequest request = new LoginRequest();
                        request.setAction(LoginRequest.ACTION_LOGIN);
                        request.setEmail(loginRequestParameter.getEmail());
                        request.setPassword(loginRequestParameter.getPassword());
                        return TaxifoneServiceClientFactory
                                .create()
                                .loginSync(request);
                    } catch (Exception e) {
                        Log
                                .e(LogUtil.getTag(TaxifoneServiceClient.class), "erro ao chamar serviço", e);
                        isError = true;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(LoginResponse loginResponse) {
                    if (isCancelled()) {
                        return;
                    }
                    if (isError) {
                        // When the activity is already finishing, a dialog cannot be shown, so a
                        // toast is shown and the login screen opens directly; otherwise a dialog's
                        // OK button opens the login screen.
                        if (SplashScreenActivity.this.isFinishing()) {
                            Toast.makeText(SplashScreenActivity.this,
                                    R.string.msg_service_unavailable,
                                    Toast.LENGTH_SHORT)
                                    .show();

                            showLoginScreen();
                        } else {
                            new AlertDialog.Builder(SplashScreenActivity.this).setTitle(R.string.attention)
                                    .setMessage(R.string.msg_service_unavailable)
                                    .setPositiveButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showLoginScreen();
                                                }
                                            })
                                    .show();
                        }
                    } else if (loginResponse.isStatusSuccess()) {
                        // login
                        // salva informacoes adicionais obtidas no login
                        loginRequestParameter.setMobile(loginResponse.getMobile());
                        loginRequestParameter.setName(loginResponse.getName());
                        loginRequestParameter.setGender(loginResponse.getGender());
                        loginRequestParameter.setCpf(loginResponse.getCpf());
                        loginRequestParameter.setCompanyid(loginResponse.getCompanyid());

                        loginRequestParameter.setRe(loginResponse.getRe());
                        loginRequestParameter
                                .setEmpresasSerializadas(loginResponse.getEmpresas());

                        // salva usuario logado
                        PreferencesUtils.setObject("account",
                                loginRequestParameter);
                        // account type: 1 = corporate, 2 = other
                        PreferencesUtils.setInt("account_type",
                                loginResponse.isAccountTypeCorporate() ? 1 : 2);
                        // salva o loginResponse na memoria de sessao
                        Preferences.user.setLoginResponse(loginResponse);
                        TaxifoneClientApplication
                                .setLoginDoneInCurrentSession(true);

                        Activity activity = SplashScreenActivity.this;

                        int accountType = loginResponse.isAccountTypeCorporate() ? 1 : 2;

                        // An account with no mobile number is sent to the registry confirmation
                        // screen, which receives the name, email and password; a corporate account
                        // (type 1) also gets its company id and RE.
                        if (StringUtils.isNullOrEmpty(loginRequestParameter.getMobile())) {
                            String tempPassword = loginRequestParameter.getPassword();

                            CheckCorporateRegistryResponse checkCorporateRegistryResponse = new CheckCorporateRegistryResponse();
                            checkCorporateRegistryResponse.setName(loginResponse.getName());
                            checkCorporateRegistryResponse.setEmail(loginResponse.getEmail());
                            checkCorporateRegistryResponse.setPassword(tempPassword);
                            checkCorporateRegistryResponse.setName(loginResponse.getName());

                            Intent intent = new Intent(SplashScreenActivity.this, ConfirmCorporateRegistryDataActivity.class);
                            intent.putExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_CHECK_CORPORATE_REGISTRY_RESPONSE,
                                    checkCorporateRegistryResponse);
                            intent.putExtra(".EXTRA_IN_ACCOUNT_TYPE", accountType);
                            if (accountType == 1) {
                                intent.putExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_COMPANY_ID,
                                        loginResponse.getCompanyid());
                                intent.putExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_RE,
                                        loginResponse.getRe());
                            }

                            intent.putExtra(ConfirmCorporateRegistryDataActivity.EXTRA_IN_PASSWORD, tempPassword);
                            activity.startActivity(intent);
                            activity.finish();
                            return;
                        }
                        // An account with a mobile number goes straight to the map screen.
                        activity.startActivity(new Intent(SplashScreenActivity.this, MapActivity.class));
                        activity.finish();
                    } else if (loginResponse.isStatusPinNotValidated()) {
                        // PIN não validado. Mostrar tela de validação
                        Intent intent = new Intent(SplashScreenActivity.this,
                                PinValidationActivity.class);
                        // The PIN screen is opened for a result, and this activity stays alive to
                        // receive it in onActivityResult.
                        SplashScreenActivity.this.startActivityForResult(intent, REQUEST_CODE_VALIDATE_PIN);
                    } else {
                        // The server's error text is stored on this activity's own intent, so
                        // showLoginScreen forwards it to the login tabs.
                        getIntent().putExtra(EXTRA_IN_MESSAGE, loginResponse.getError());
                        showLoginScreen();
                    }
                }

            }.execute((Void) null);
        } else {
            // login usando facebook
            new AsyncTask<Void, Void, CheckAuthResponse>() {

                private boolean isError;

                @Override
                protected CheckAuthResponse doInBackground(Void... params) {
                    // The check-auth request is built from the saved account's company id, RE,
                    // mobile and the stored external user id.
                    try {
                        CheckAuthRequest request = new CheckAuthRequest(loginRequestParameter.getCompanyid(),
                                loginRequestParameter.getRe(),
                                loginRequestParameter.getMobile(),
                                loginRequestParameter.getFacebookUserId());
                        return TaxifoneServiceClientFactory
                                .create()
                                .checkAuthSync(request);
                    } catch (Exception e) {
                        Log
                                .e(LogUtil.getTag(TaxifoneServiceClient.class), "erro ao chamar serviço", e);
                        isError = true;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(CheckAuthResponse checkAuthResponse) {
                    // Nothing happens once the task was cancelled.
                    if (isCancelled()) {
                        return;
                    }

                    // The check-auth response is not inspected: both branches open the login
                    // screen, and an error only adds a short toast.
                    if (isError) {
                        SplashScreenActivity.this.showLoginScreen();
                        Toast
                                .makeText(SplashScreenActivity.this,
                                        R.string.check_auth_error,
                                        Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        SplashScreenActivity.this.showLoginScreen();
                    }
                }

            }.execute((Void) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_VALIDATE_PIN:
                // A result of OK from PIN validation goes to the map screen; any other result
                // leaves without a next screen, because the splash finishes in both cases.
                if (resultCode == RESULT_OK) {
                    showMapScreen();
                }
                finish();
                break;

            default:
                break;
        }
    }

    public void showLoginScreen() {
        // Calls enableModeDayNight on the cached config without a null check, so a config must
        // already be stored before this is reached.
        checkAndSetAppModeStyle();

        Intent intent = new Intent(this, LoginTabsActivity.class);
        // Passes on a message stored in this activity's intent, for example the login error set in
        // the direct login path.
        if (getIntent().hasExtra(EXTRA_IN_MESSAGE)) {
            String message = getIntent().getStringExtra(EXTRA_IN_MESSAGE);
            intent.putExtra(LoginTabsActivity.EXTRA_IN_MESSAGE, message);
        }
        startActivity(intent);
        finish();
    }

    public void showMapScreen() {
        checkAndSetAppModeStyle();
        // Passes the same stored message to the navigator when there is one; the splash finishes
        // right after starting the map.
        if (getIntent().hasExtra(EXTRA_IN_MESSAGE)) {
            String message = getIntent().getStringExtra(EXTRA_IN_MESSAGE);
            new ApplicationNavigator(this).showMapScreen(message);
        } else {
            new ApplicationNavigator(this).showMapScreen();
        }
        finish();
    }

    private void checkAndSetAppModeStyle() {
        if (Preferences.getConfigResponse().enableModeDayNight()) {
            // Light mode is forced when the config enables day/night mode; otherwise the current
            // night mode setting is left unchanged.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public void showSetPasswordScreen(String email) {
        Intent intent = new Intent(SplashScreenActivity.this,
                SetPasswordActivity.class);
        if (email != null) {
            // A null email starts the screen without the extra; this activity is not finished
            // here.
            intent.putExtra("email", email);
        }
        startActivity(intent);
    }

    private void downloadAndShowSponsorImage(final LoginRequest loginRequest, ConfigResponse configResponse) {
        // With no image address in the config, the chain skips straight to login or the login
        // screen.
        if (StringUtils.isNullOrEmpty(configResponse.getImageSplash())) {
            checkLoginAndContinue(loginRequest);
        } else {
            String imageAddressUrl = configResponse.getImageSplash();
            if (!imageAddressUrl.startsWith("http://") && !imageAddressUrl.startsWith("https://")) {
                imageAddressUrl = "http://" + imageAddressUrl;
            }
            final String imageAddress = imageAddressUrl;

            // The anonymous subclass continues the chain after the download: success shows the new
            // file for four seconds, and failure continues at once without an image.
            DownloadSponsorImageAsyncTask asyncTask = new DownloadSponsorImageAsyncTask(imageAddress) {
                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        showSponsorImage(imageFile);
                        scheduleExitSponsorImageExhibition(loginRequest, 4000);
                    } else {
                        checkLoginAndContinue(loginRequest);
                    }
                }
            };

            String sponsorImagePrefs = PreferencesUtils.getString(SPONSOR_IMAGE_PREFS_KEY);
            // The download is skipped only when the stored address matches the new one and the
            // cached file is still present; a changed address or a missing file downloads the
            // image again.
            if (sponsorImagePrefs == null || !sponsorImagePrefs.equals(imageAddress)) {
                asyncTask.execute();
            } else {
                // carrega imagem do armazenamento interno
                File imageFile = new File(getFilesDir(), SPONSOR_IMAGE_FILE);
                if (imageFile.exists()) {
                    showSponsorImage(imageFile);
                    scheduleExitSponsorImageExhibition(loginRequest, 4000);
                } else {
                    asyncTask.execute();
                }
            }
        }
    }

    private void scheduleExitSponsorImageExhibition(final LoginRequest loginRequest, long delay) {
        if (loginRequest == null) {
            // After the display delay, an absent account opens the login screen and a stored
            // account is logged in again.
            new Handler().postDelayed(() -> showLoginScreen(), delay);
        } else {
            new Handler().postDelayed(() -> login(loginRequest), delay);
        }
    }

    private void showSponsorImage(File imageFile) {
        textStatus.setVisibility(View.GONE);
        // The bitmap is decoded from the stored file on the calling thread and set as the whole
        // layout's background.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        mainLayout.setBackgroundDrawable(bd);
    }

    private void checkLoginAndContinue(LoginRequest loginRequest) {
        // Same choice as after the image delay, made at once: no saved account opens the login
        // screen, otherwise login is attempted.
        if (loginRequest == null) {
            showLoginScreen();
        } else {
            login(loginRequest);
        }
    }

    private void closeApp() {
        // Ends the whole process, not only this activity; both Close buttons in the network and
        // config dialogs use it.
        System.exit(0);
    }

    private class DownloadSponsorImageAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set in doInBackground and read by the onPostExecute override in
         * downloadAndShowSponsorImage; it holds a value only once the download has started
         * writing.
         */
        protected File imageFile;
        private String imageAddress;

        public DownloadSponsorImageAsyncTask(String imageAddress) {
            this.imageAddress = imageAddress;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            InputStream inputStream = null;
            try {
                URL imageUrl = new URL(imageAddress);
                inputStream = imageUrl.openStream();

                imageFile = new File(getFilesDir(), SPONSOR_IMAGE_FILE);

                OutputStream outputStream = new FileOutputStream(imageFile);
                try {
                    // Copies the stream in 1024-byte chunks until read returns -1 at the end of
                    // the stream; a read of zero bytes writes nothing and loops again.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    // The address is recorded only after the copy loop ends without an exception,
                    // so a failed download from a new address leaves the old key and is tried
                    // again on the next run.
                    PreferencesUtils.setString(SPONSOR_IMAGE_PREFS_KEY, imageAddress);
                } finally {
                    // The output file is closed even when the copy throws; the exception still
                    // reaches the outer catch, which logs it and returns false.
                    outputStream.close();
                }

                return true;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // The input stream is closed in every case; an error while closing is only logged
                // and does not change the result.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
            return false;
        }
    }
}
