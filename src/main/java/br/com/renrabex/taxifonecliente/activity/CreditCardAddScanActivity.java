package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.adavlissoftware.commons.utils.AppUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;

/**
 * Entry of a new card. Scanning needs a camera, so this is a plain form: alias, network (the
 * config's card brands), number and expiry. OK returns the card under EXTRA_CREDIT_CARD.
 */
public class CreditCardAddScanActivity extends AppCompatActivity {

    public static final String EXTRA_CREDIT_CARD = "EXTRA_CREDIT_CARD";

    private EditText aliasEditText;
    private Spinner networkSpinner;
    private EditText numberEditText;
    private EditText expiryEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_add);
        setSupportActionBar(findViewById(R.id.actionbar_toolbar));
        getSupportActionBar().setTitle(R.string.ccard_add);

        aliasEditText = findViewById(R.id.aliasEditText);
        networkSpinner = findViewById(R.id.networkSpinner);
        numberEditText = findViewById(R.id.numberEditText);
        expiryEditText = findViewById(R.id.expiryEditText);
        networkSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                Preferences.getConfigResponse().getBandeirasCCred()));
        findViewById(R.id.okButton).setOnClickListener(view -> returnCreditCard());
    }

    /**
     * Refuses an empty field or a number with anything but digits; otherwise returns the card.
     */
    private void returnCreditCard() {
        String alias = aliasEditText.getText().toString().trim();
        String network = (String) networkSpinner.getSelectedItem();
        String number = numberEditText.getText().toString().trim();
        String expiry = expiryEditText.getText().toString().trim();

        if (alias.isEmpty() || StringUtils.isNullOrEmpty(network) || number.isEmpty() || expiry.isEmpty()) {
            AppUtils.showToastLong(this, getString(R.string.ccard_fill_all_fields));
        } else if (!number.matches("[0-9]+")) {
            AppUtils.showToastLong(this, getString(R.string.ccard_number_digits_only));
        } else {
            CreditCardValues creditCard = new CreditCardValues();
            creditCard.setAlias(alias);
            creditCard.setNetwork(network);
            creditCard.setNumber(number);
            creditCard.setExpiry(expiry);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CREDIT_CARD, creditCard));
            finish();
        }
    }
}
