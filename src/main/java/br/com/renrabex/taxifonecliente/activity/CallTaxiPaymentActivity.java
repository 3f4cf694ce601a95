package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.service.PaymentService;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.valueobject.RoutePriceValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment of the request under EXTRA_CALL_TAXI_REQUEST: the route car type's values for the
 * request type (the server's or the device's prices), else the stored config's list for a
 * particular or company request. A card payment also asks which stored card, an e-ticket its
 * password. OK returns RESULT_OK with the request holding the choice.
 */
public class CallTaxiPaymentActivity extends AppCompatActivity {

    public static final String EXTRA_CALL_TAXI_REQUEST = "CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST";

    private final CreditCardRepository creditCardRepository = new CreditCardRepository();
    private CallTaxiRequest request;
    private RadioGroup paymentRadioGroup;
    private Spinner creditCardSpinner;
    private EditText eticketPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_taxi_payment_activity);
        setSupportActionBar(findViewById(R.id.actionbar_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.payment);

        request = (CallTaxiRequest) getIntent().getSerializableExtra(EXTRA_CALL_TAXI_REQUEST);
        paymentRadioGroup = findViewById(R.id.paymentRadioGroup);
        creditCardSpinner = findViewById(R.id.creditCardSpinner);
        eticketPasswordEditText = findViewById(R.id.eticketPasswordEditText);

        for (RoutePriceValue payment : offeredPayments()) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(payment.getLabel());
            button.setTag(payment);
            paymentRadioGroup.addView(button);
            if (request.getPayment() != null && payment.getType().equals(request.getPayment().getType())) {
                button.setChecked(true);
            }
        }
        paymentRadioGroup.setOnCheckedChangeListener((group, checkedId) -> showPaymentDetails());

        List<String> cardOptions = new ArrayList<>();
        cardOptions.add(getString(R.string.ccard_select));
        for (CreditCardValues card : creditCardRepository.list()) {
            cardOptions.add(card.getAlias());
        }
        creditCardSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cardOptions));
        creditCardSpinner.setSelection(Math.max(0, cardOptions.indexOf(request.getCreditCardOption())));
        eticketPasswordEditText.setText(request.getSenhaEticket());
        showPaymentDetails();

        findViewById(R.id.okButton).setOnClickListener(view -> choose());
    }

    private List<RoutePriceValue> offeredPayments() {
        if (request.getRouteCarType() != null) {
            return request.getRouteCarType().getPrice().getValues(request.getRequestType());
        }
        ConfigResponse config = Preferences.getConfigResponse();
        List<RoutePriceValue> payments = new ArrayList<>();
        for (String name : "empresa".equals(request.getRequestType())
                ? config.getFormaPgtoEmpresaList() : config.getFormaPagamentoList()) {
            payments.add(new RoutePriceValue().setType(name).setLabel(name));
        }
        return payments;
    }

    private RoutePriceValue selectedPayment() {
        View button = paymentRadioGroup.findViewById(paymentRadioGroup.getCheckedRadioButtonId());
        return button == null ? null : (RoutePriceValue) button.getTag();
    }

    private void showPaymentDetails() {
        RoutePriceValue payment = selectedPayment();
        creditCardSpinner.setVisibility(PaymentService.isPaymentCreditCard(payment) ? View.VISIBLE : View.GONE);
        eticketPasswordEditText.setVisibility(PaymentService.isPaymentEticket(payment) ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the chosen payment, with its card or e-ticket password, and returns the request;
     * without a choice the screen just closes.
     */
    private void choose() {
        RoutePriceValue payment = selectedPayment();
        if (payment != null) {
            request.setPayment(payment);
            String cardOption = PaymentService.isPaymentCreditCard(payment) ? (String) creditCardSpinner.getSelectedItem() : null;
            request.setCreditCardOption(cardOption);
            request.setCreditCard(creditCardRepository.findByAlias(cardOption));
            request.setSenhaEticket(PaymentService.isPaymentEticket(payment)
                    ? eticketPasswordEditText.getText().toString() : null);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CALL_TAXI_REQUEST, request));
        }
        finish();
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
