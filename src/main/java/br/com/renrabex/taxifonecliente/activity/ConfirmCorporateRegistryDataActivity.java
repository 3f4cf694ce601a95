package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.renrabex.taxifonecliente.R;

/**
 * Confirmation of the registry data of an account that has no mobile yet.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar_toolbar));
        setTitle(R.string.confirm_registry_data_title);
    }
}
