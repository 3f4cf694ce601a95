package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.ConfigRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.service.ConfigService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;

/**
 * Hosts CallTaxiFragment (named in the layout), which reads this activity's extras
 * (CallTaxiFragment.EXTRA_*). While the screen is shown the stored config is fetched again from
 * the server every CONFIG_TRACKING_INTERVAL_MS, until the screen leaves or stopTrackingConfig().
 */
public class CallTaxiActivity extends AppCompatActivity {

    public static final long CONFIG_TRACKING_INTERVAL_MS = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable trackConfig = this::fetchConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_taxi_activity);
        setSupportActionBar(findViewById(R.id.actionbar_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.call_taxi_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(trackConfig, CONFIG_TRACKING_INTERVAL_MS);
    }

    @Override
    protected void onPause() {
        stopTrackingConfig();
        super.onPause();
    }

    /**
     * No more config fetches while this screen stays.
     */
    public void stopTrackingConfig() {
        handler.removeCallbacks(trackConfig);
    }

    private void fetchConfig() {
        LoginRequest loginRequest = PreferencesUtils.getObject("account", LoginRequest.class);
        ConfigRequest configRequest = new ConfigRequest();
        if (loginRequest != null) {
            configRequest.setCompanyId(loginRequest.getCompanyid());
            configRequest.setRe(loginRequest.getRe());
            configRequest.setMobile(loginRequest.getMobile());
        }
        TaxifoneServiceClientFactory.create().config(configRequest, new OriginalServiceResultHandler() {
            @Override
            public void onSucess(Object object) {
                new ConfigService().saveConfig((ConfigResponse) object);
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
        handler.postDelayed(trackConfig, CONFIG_TRACKING_INTERVAL_MS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
