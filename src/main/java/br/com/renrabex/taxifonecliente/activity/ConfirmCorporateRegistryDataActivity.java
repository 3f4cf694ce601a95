package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.adavlissoftware.commons.utils.AppUtils;
import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CheckCorporateRegistryResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.ProgressDialogAsyncTask;

/**
 * Confirmation of the registry data of an account that has no mobile yet: shows its name and
 * e-mail and asks for the mobile, which the login's update action stores. Then the stored account
 * gets the mobile and the splash starts again to log in.
 */
public class ConfirmCorporateRegistryDataActivity extends AppCompatActivity {

    /**
     * A CheckCorporateRegistryResponse: name, e-mail and password.
     */
    public static final String EXTRA_IN_CHECK_CORPORATE_REGISTRY_RESPONSE =
            ConfirmCorporateRegistryDataActivity.class.getName() + ".EXTRA_IN_CHECK_CORPORATE_REGISTRY_RESPONSE";
    public static final String EXTRA_IN_COMPANY_ID = ConfirmCorporateRegistryDataActivity.class.getName() + ".EXTRA_IN_COMPANY_ID";
    public static final String EXTRA_IN_RE = ConfirmCorporateRegistryDataActivity.class.getName() + ".EXTRA_IN_RE";
    public static final String EXTRA_IN_PASSWORD = ConfirmCorporateRegistryDataActivity.class.getName() + ".EXTRA_IN_PASSWORD";

    private CheckCorporateRegistryResponse registry;
    private EditText mobileEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_registry_data_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.confirm_registry_data_title);

        registry = (CheckCorporateRegistryResponse) getIntent().getSerializableExtra(EXTRA_IN_CHECK_CORPORATE_REGISTRY_RESPONSE);
        ((TextView) findViewById(R.id.nameTextView)).setText(registry.getName());
        ((TextView) findViewById(R.id.emailTextView)).setText(registry.getEmail());
        mobileEditText = findViewById(R.id.mobileEditText);
        findViewById(R.id.confirmButton).setOnClickListener(view -> confirm());
    }

    /**
     * Refuses an empty mobile; otherwise sends the account's data with it (login, action update).
     */
    private void confirm() {
        String mobile = mobileEditText.getText().toString().trim();
        if (mobile.isEmpty()) {
            AppUtils.showToastLong(this, getString(R.string.mobile_required));
            return;
        }
        LoginRequest update = new LoginRequest();
        update.setAction(LoginRequest.ACTION_UPDATE);
        update.setName(registry.getName());
        update.setEmail(registry.getEmail());
        update.setPassword(getIntent().getStringExtra(EXTRA_IN_PASSWORD));
        update.setCompanyid(getIntent().getStringExtra(EXTRA_IN_COMPANY_ID));
        update.setRe(getIntent().getStringExtra(EXTRA_IN_RE));
        update.setMobile(mobile);
        new ProgressDialogAsyncTask<LoginResponse>(this, getString(R.string.loading)) {
            @Override
            protected LoginResponse doInBackground() throws Exception {
                return TaxifoneServiceClientFactory.create().loginSync(update);
            }

            @Override
            protected void onSuccess(LoginResponse response) {
                if (response.isStatusSuccess()) {
                    LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
                    account.setMobile(mobile);
                    PreferencesUtils.setObject("account", account);
                    startActivity(new Intent(activity, SplashScreenActivity.class));
                    finish();
                } else {
                    AppUtils.showToastLong(activity, response.getError());
                }
            }

            @Override
            protected void onError() {
                AppUtils.showToastLong(activity, getString(R.string.msg_service_unavailable));
            }
        }.execute();
    }
}
