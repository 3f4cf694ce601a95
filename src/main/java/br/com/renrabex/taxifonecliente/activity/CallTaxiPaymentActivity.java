package br.com.renrabex.taxifonecliente.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The payment of a ride request.
 */
public class CallTaxiPaymentActivity extends AppCompatActivity {

    public static final String EXTRA_CALL_TAXI_REQUEST = "CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST";
}
