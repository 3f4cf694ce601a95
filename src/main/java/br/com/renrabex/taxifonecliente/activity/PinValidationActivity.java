/*
 * Shows the PIN layout and title. The confirm button sets RESULT_OK and closes the screen, so the
 * opener's result callback learns that confirmation happened.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.renrabex.taxifonecliente.R;

/**
 * Validation of the account's PIN; confirming gives RESULT_OK.
 */
public class PinValidationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_validation_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.pin_validation_title);
        findViewById(R.id.confirmButton).setOnClickListener(view -> {
            // Leaving any other way, such as with back, keeps Android's default RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }
}
