/*
 * Builds a form of preference controls from the options of the car type chosen in a
 * CallTaxiRequest, prefills them from the request's stored preferences, and returns the edited
 * request as the activity result. onCreate reads the request from the intent and adds one spinner
 * per "list" option and one checkbox per "boolean" option to the container. save walks the
 * container's children, writes each PreferenceView's key and value back into the request, and sets
 * RESULT_OK with it. The OK button, the toolbar's up arrow and the back key each call save before
 * the activity closes.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.RouteOption;
import br.com.renrabex.taxifonecliente.view.PreferenceCheckBoxView;
import br.com.renrabex.taxifonecliente.view.PreferenceSpinnerView;
import br.com.renrabex.taxifonecliente.view.PreferenceView;

public class RouteCallTaxiPreferencesActivity extends AppCompatActivity {

    /**
     * Key used both for the request the caller sends in and for the edited request that save puts
     * into the result intent.
     */
    public static final String EXTRA_CALL_TAXI_REQUEST = "RouteCallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST";

    private CallTaxiRequest request;

    private LinearLayout containerLinearLayout;

    private Button okButton;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_call_taxi_preferences_activity);

        toolbar = (Toolbar) findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        containerLinearLayout = (LinearLayout) findViewById(R.id.containerLinearLayout);

        okButton = (Button) findViewById(R.id.okButton);

        Intent intent = getIntent();

        // The extra must be present and must have a route car type, because its options are read
        // on the next line.
        request = (CallTaxiRequest) intent.getSerializableExtra(EXTRA_CALL_TAXI_REQUEST);

        List<RouteOption> routeOptions = request.getRouteCarType().getOptions();

        for (RouteOption option : routeOptions) {

            // Options whose type is neither "list" nor "boolean" get no control, so save never
            // touches their stored preference.
            if ("list".equals(option.getType())) {
                PreferenceSpinnerView preferenceSpinnerView = new PreferenceSpinnerView(this);
                // An empty or null label falls back to the option name, which is also the key the
                // value is saved under.
                preferenceSpinnerView.setTitle(StringUtils.isNotNullOrEmpty(option.getLabel()) ? option.getLabel() : option.getName());
                preferenceSpinnerView.setKey(option.getName());
                preferenceSpinnerView.setItems(option.getValues());

                // A stored preference preselects the control; with none, the view keeps whatever
                // default it starts with.
                Object defaultValue = request.getPreference(option.getName());

                if (defaultValue != null) {
                    preferenceSpinnerView.setValue(defaultValue.toString());
                }

                preferenceSpinnerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                containerLinearLayout.addView(preferenceSpinnerView);

            } else if ("boolean".equals(option.getType())) {
                PreferenceCheckBoxView checkBoxView = new PreferenceCheckBoxView(this);
                checkBoxView.setTitle(StringUtils.isNotNullOrEmpty(option.getLabel()) ? option.getLabel() : option.getName());
                checkBoxView.setKey(option.getName());

                Object defaultValue = request.getPreference(option.getName());

                if (defaultValue != null) {
                    // save stores values as strings, so the value is parsed back here; any text
                    // other than "true" in any letter case gives false.
                    checkBoxView.setValue(Boolean.valueOf(defaultValue.toString()));
                }

                checkBoxView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                containerLinearLayout.addView(checkBoxView);
            }
        }

        okButton.setOnClickListener(v -> {
            save();
            finish();
        });
    }

    private void save() {

        View view;
        PreferenceView preferenceView;

        // Only PreferenceView children are read, and each value is stored through toString, so a
        // checkbox is saved as "true" or "false".
        for (int i = 0; i < containerLinearLayout.getChildCount(); i++) {
            view = containerLinearLayout.getChildAt(i);

            if (view instanceof PreferenceView) {
                preferenceView = (PreferenceView) view;
                request.setPreference(preferenceView.getKey(), preferenceView.getValue().toString());
            }
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CALL_TAXI_REQUEST, request);
        // The result is set before finish or super.onBackPressed so that it reaches the caller.
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow saves and closes exactly like the OK button.
        if (id == android.R.id.home) {
            save();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        save();
        super.onBackPressed();
    }
}
