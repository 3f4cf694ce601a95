package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.view.PreferenceCheckBoxView;
import br.com.renrabex.taxifonecliente.view.PreferenceSpinnerView;
import br.com.renrabex.taxifonecliente.view.PreferenceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The local options of the request under EXTRA_CALL_TAXI_REQUEST that the stored config allows:
 * passengers up to maxpassageiros, luggage up to maxbagagens, accessibility, air conditioning,
 * the optional and the special taxi, car type and driver language. OK returns RESULT_OK with the
 * request holding the choices.
 */
public class CallTaxiPreferencesActivity extends AppCompatActivity {

    public static final String EXTRA_CALL_TAXI_REQUEST = "CallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST";

    private CallTaxiRequest request;
    private LinearLayout containerLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_call_taxi_preferences_activity);
        setSupportActionBar(findViewById(R.id.actionbar_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.preferences);

        request = (CallTaxiRequest) getIntent().getSerializableExtra(EXTRA_CALL_TAXI_REQUEST);
        containerLinearLayout = findViewById(R.id.containerLinearLayout);
        ConfigResponse config = Preferences.getConfigResponse();

        if (config.showQtdePassageiros())
            addSpinner("passengers", getString(R.string.passengers_title), numbers(1, config.getMaxPassageiros()),
                    String.valueOf(request.getPassangers()));
        if (config.showQtdeBagagens())
            addSpinner("volumes", getString(R.string.luggage_title), numbers(0, config.getMaxBagagens()),
                    String.valueOf(request.getVolumes()));
        if (config.showAccessibility())
            addCheckBox("accessibility", getString(R.string.accessibility), request.isAccessibility());
        if (config.showArCondicionado())
            addCheckBox("air_conditioner", getString(R.string.air_conditioner), request.isAirConditioner());
        if (!LangUtil.isNullOrEmpty(config.getTaxiOpcional()))
            addCheckBox("taxi_opcional", config.getTaxiOpcional(), request.isTaxiOpcional());
        if (!LangUtil.isNullOrEmpty(config.getTaxiEspecial()))
            addCheckBox("taxi_especial", config.getTaxiEspecial(), request.isTaxiEspecial());
        if (!config.getCarTypeList().isEmpty())
            addSpinner("car_type", getString(R.string.car_type), config.getCarTypeList(), request.getCarType());
        if (!config.getDriverLanguageList().isEmpty())
            addSpinner("driver_language", getString(R.string.driver_language), config.getDriverLanguageList(),
                    request.getDriverLanguage());

        findViewById(R.id.okButton).setOnClickListener(view -> {
            save();
            finish();
        });
    }

    private static List<String> numbers(int from, int to) {
        List<String> numbers = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            numbers.add(String.valueOf(i));
        }
        return numbers;
    }

    private void addSpinner(String key, String title, List<String> items, String value) {
        PreferenceSpinnerView view = new PreferenceSpinnerView(this);
        view.setTitle(title);
        view.setKey(key);
        view.setItems(items);
        view.setValue(value);
        containerLinearLayout.addView(view);
    }

    private void addCheckBox(String key, String title, boolean value) {
        PreferenceCheckBoxView view = new PreferenceCheckBoxView(this);
        view.setTitle(title);
        view.setKey(key);
        view.setValue(value);
        containerLinearLayout.addView(view);
    }

    private void save() {
        for (int i = 0; i < containerLinearLayout.getChildCount(); i++) {
            PreferenceView view = (PreferenceView) containerLinearLayout.getChildAt(i);
            String value = String.valueOf(view.getValue());
            switch (view.getKey()) {
                case "passengers": request.setPassangers(Integer.parseInt(value)); break;
                case "volumes": request.setVolumes(Integer.parseInt(value)); break;
                case "accessibility": request.setAccessibility(Boolean.parseBoolean(value)); break;
                case "air_conditioner": request.setAirConditioner(Boolean.parseBoolean(value)); break;
                case "taxi_opcional": request.setTaxiOpcional(Boolean.parseBoolean(value)); break;
                case "taxi_especial": request.setTaxiEspecial(Boolean.parseBoolean(value)); break;
                case "car_type": request.setCarType(value); break;
                default: request.setDriverLanguage(value);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CALL_TAXI_REQUEST, request));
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
