/*
 * Screen where the user picks the company of a ride and where it is charged. It reads a
 * CallTaxiRequest from its starting intent and builds the company list from the account saved in
 * preferences. A CallTaxiCompanyVM is built from that list and the login defaults and handed to
 * the binding, which keeps it in step with the spinners. OK copies the view model's choices and
 * the extra fields into the request and returns it as RESULT_OK. Leaving through up or back
 * returns no result and sets Constants.resetCompany instead.
 */
package br.com.renrabex.taxifonecliente.feature.calltaxicompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.databinding.NewCallTaxiCompanyActivityBinding;
import br.com.renrabex.taxifonecliente.local.Constants;
import br.com.renrabex.taxifonecliente.model.Company;
import br.com.renrabex.taxifonecliente.model.Department;
import br.com.renrabex.taxifonecliente.model.Level1;
import br.com.renrabex.taxifonecliente.model.Level2;
import br.com.renrabex.taxifonecliente.model.Unit;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;

/**
 * Lets the user choose the company of a company ride and where it is charged: levels, unit,
 * department, cost centre and the company's extras. OK returns the request with the choice;
 * leaving without OK asks the call-taxi screen to reset the request type.
 */
public class NewCallTaxiCompanyActivity extends AppCompatActivity {

    /**
     * Key for the request both when it comes in and when it goes back as the result.
     */
    public static final String EXTRA_CALL_TAXI_REQUEST = "NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST";

    private NewCallTaxiCompanyActivityBinding binding;

    private CallTaxiCompanyVM vm;

    /**
     * The same object read from the intent is filled in by save and sent back.
     */
    private CallTaxiRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NewCallTaxiCompanyActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar((Toolbar) binding.actionbarToolbar);
        // Must follow setSupportActionBar; before it, getSupportActionBar would return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.call_taxi_company_title);

        // The request must be present, since save writes into it without a check.
        request = (CallTaxiRequest) getIntent().getSerializableExtra(EXTRA_CALL_TAXI_REQUEST);

        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        // One list is shared by the view model and the adapter, so spinner items are the very
        // objects the view model compares by reference.
        List<Company> companies = Company.parseCompanies(account.getEmpresasSerializadas());
        vm = new CallTaxiCompanyVM(companies, Preferences.user.getLoginResponse());
        binding.setVm(vm);
        // simple_spinner_item shows each item's toString, which for Company is its name.
        binding.setCompanySpinnerAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, companies));

        ConfigResponse config = Preferences.getConfigResponse();
        // Only the first two level labels are set here, from the server config.
        binding.level1NameTextView.setText(config.getLevel1Name());
        binding.level2NameTextView.setText(config.getLevel2Name());

        binding.okButton.setOnClickListener(v -> {
            // save must come before finish, because a result set after the activity finishes is
            // not delivered.
            save();
            finish();
        });
    }

    /**
     * Writes the chosen company, levels, unit, department, cost centre and extras into the
     * request and sets it as the RESULT_OK result.
     */
    private void save() {
        Company company = vm.companyObservable.get();
        Level1 level1 = vm.level1Observable.get();
        Level2 level2 = vm.level2Observable.get();
        Unit unit = vm.unitObservable.get();
        Department department = vm.departmentObservable.get();

        // Levels below the company may be null when their list was empty; each is then written as
        // null.
        request.setCompanyId(company.getId());
        request.setCompanyName(company.getName());
        request.setLevel1Id(level1 != null ? level1.getId() : null);
        request.setLevel2Id(level2 != null ? level2.getId() : null);
        request.setCentroCustoUnidadeId(unit != null ? unit.getId() : null);
        request.setCentroCustoDepartamentoId(department != null ? department.getId() : null);
        request.setCentroCusto(vm.costCenterObservable.get());
        // When the company has no label for an extra, the extra is written as null. This also
        // clears any value the request carried.
        request.setExtra1(company.isShowExtra1()
                ? extraValue(company.getExtra1List(), binding.extra1Spinner, binding.extra1EditText) : null);
        request.setExtra2(company.isShowExtra2()
                ? extraValue(company.getExtra2List(), binding.extra2Spinner, binding.extra2EditText) : null);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CALL_TAXI_REQUEST, request);
        setResult(RESULT_OK, intent);
    }

    /**
     * The value chosen in the spinner when the extra has a list, else the one typed; none when
     * left empty.
     */
    private static String extraValue(List<String> values, Spinner spinner, EditText editText) {
        // An empty typed value becomes null, so no empty string is sent.
        String typed = editText.getText().toString();
        // The choice follows the company's list, not which view is shown: with values ["X", "Y"]
        // the spinner's item is used and any typed text is ignored; with values null and typed ""
        // the result is null.
        return LangUtil.isNullOrEmpty(values) ? (typed.isEmpty() ? null : typed) : (String) spinner.getSelectedItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The flag is set before finishing so the screen that resumes next sees it; returning
            // true keeps the default up handling from running.
            Constants.resetCompany = true;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Set before the default handling, which finishes the screen and leaves the result as
        // RESULT_CANCELED.
        Constants.resetCompany = true;
        super.onBackPressed();
    }
}
