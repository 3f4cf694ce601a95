package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.adavlissoftware.commons.utils.AppUtils;
import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.ProgressDialogAsyncTask;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry of a new card. Scanning needs a camera, so this is a plain form: alias, network (the
 * config's card brands), number and expiry. OK returns the card under EXTRA_CREDIT_CARD; with
 * iPag card tokens on, only once iPag gave it a token.
 */
public class CreditCardAddScanActivity extends AppCompatActivity {

    public static final String EXTRA_CREDIT_CARD = "EXTRA_CREDIT_CARD";

    private static final String IPAG_CARD_TOKENS_URL = "https://api.ipag.com.br/service/resources/card_tokens";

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
     * Refuses an empty field or a number with anything but digits; otherwise returns the card,
     * through iPag's token when tokens are on.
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
            if (PaymentService.isCreditCardIpagTokenEnabled(Preferences.getConfigResponse())) {
                createIpagTokenAndReturn(creditCard);
            } else {
                returnCreditCard(creditCard);
            }
        }
    }

    private void returnCreditCard(CreditCardValues creditCard) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CREDIT_CARD, creditCard));
        finish();
    }

    /**
     * Asks iPag for the card's token (number, expiry and the account's CPF as the holder's) with
     * the config's credentials, as the call screen checks it; the card goes back with it. A
     * refused request keeps the form open.
     */
    private void createIpagTokenAndReturn(CreditCardValues creditCard) {
        ConfigResponse config = Preferences.getConfigResponse();
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        new ProgressDialogAsyncTask<String>(this, getString(R.string.loading)) {
            @Override
            protected String doInBackground() throws Exception {
                Map<String, String> card = new LinkedHashMap<>();
                card.put("number", creditCard.getNumber());
                card.put("expiry", creditCard.getExpiry());
                card.put("cpf", account != null ? account.getCpf() : null);
                HttpRequest request = HttpRequest.post(IPAG_CARD_TOKENS_URL).header("Accept", "application/json")
                        .basic(config.getIpagId(), config.getIpagKey()).form(card);
                return request.code() == 200 ? new JSONObject(request.body()).getString("id") : null;
            }

            @Override
            protected void onSuccess(String token) {
                if (token == null) {
                    onError();
                } else {
                    creditCard.setIpagToken(token);
                    returnCreditCard(creditCard);
                }
            }

            @Override
            protected void onError() {
                AppUtils.showToastLong(activity, getString(R.string.ccard_token_refused));
            }
        }.execute();
    }
}
