package br.com.renrabex.taxifonecliente.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The local preferences of a ride request.
 */
public class CallTaxiPreferencesActivity extends AppCompatActivity {

    public static final String EXTRA_CALL_TAXI_REQUEST = "CallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST";
}
