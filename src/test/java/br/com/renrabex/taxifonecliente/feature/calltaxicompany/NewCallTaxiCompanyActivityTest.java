package br.com.renrabex.taxifonecliente.feature.calltaxicompany;

import static br.com.renrabex.taxifonecliente.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.StandInServer;
import br.com.renrabex.taxifonecliente.local.Constants;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewCallTaxiCompanyActivityTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * The account is kept so a test can rewrite its companies and store it again before opening
     * the activity.
     */
    private LoginRequest account;

    /** Config and login from the stand-in, kept as the splash keeps them. */
    @Before
    public void logIn() throws Exception {
        standIn.loadConfig();
        account = StandInServer.logIn("cliente@mail.example", "segredo1");
        // The flag is cleared before each test, so the back test sees it set by its own run and
        // not carried over from an earlier test.
        Constants.resetCompany = false;
    }

    /**
     * Starts the activity through create, start and resume with an empty request in the extra,
     * then idles so posted work has run before any assertion.
     */
    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCallTaxiCompanyActivity.class)
                .putExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST, new CallTaxiRequest());
        Activity activity = Robolectric.buildActivity(NewCallTaxiCompanyActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where posted Spinner selection
        // callbacks run; without it, dependent lists would still show their old contents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of the selected item through String.valueOf, which gives 'null' when
     * nothing is selected.
     */
    private static String selected(Activity activity, int id) {
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void opensOnTheLoginDefaultsRefillsBelowAChangedUnitAndReturnsTheChoice() {
        Activity activity = open();
        // On open, each level takes the login defaults; level 1 is read from a text view rather
        // than a spinner.
        assertEquals("Empresa 1", selected(activity, R.id.companySpinner));
        assertEquals("Diretoria", ((TextView) activity.findViewById(R.id.level1NameTextView)).getText().toString());
        assertEquals("Gerência Centro", selected(activity, R.id.level2Spinner));
        assertEquals("Unidade 2", selected(activity, R.id.unitSpinner));
        assertEquals("Departamento 4", selected(activity, R.id.departmentSpinner));
        assertEquals("E", selected(activity, R.id.costCenterSpinner));

        ((Spinner) activity.findViewById(R.id.unitSpinner)).setSelection(0);
        // After unit 0 is chosen, the departments refill to that unit's two and the first is
        // selected, and the cost centers refill with them.
        idle();
        Spinner departments = activity.findViewById(R.id.departmentSpinner);
        assertEquals(2, departments.getCount());
        assertEquals("Departamento 1", selected(activity, R.id.departmentSpinner));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.costCenterSpinner)).getCount());
        // Choosing the second department narrows the cost centers to one, which appears as A in
        // the result below.
        departments.setSelection(1);
        idle();
        assertEquals(1, ((Spinner) activity.findViewById(R.id.costCenterSpinner)).getCount());
        ((Spinner) activity.findViewById(R.id.extra1Spinner)).setSelection(1);
        ((EditText) activity.findViewById(R.id.extra2EditText)).setText("Sala 3");
        idle();

        // OK writes the choices into the request params, returns the request with RESULT_OK and
        // finishes the activity.
        activity.findViewById(R.id.okButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<String, Object> sent = ((CallTaxiRequest) shadowOf(activity).getResultIntent()
                .getSerializableExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST)).getParams();
        // Every id arrives as a string, and the extra fields carry the chosen or typed text rather
        // than an index.
        assertEquals("1", sent.get("companyid"));
        assertEquals("Empresa 1", sent.get("company_name"));
        assertEquals("1", sent.get("level1_id"));
        assertEquals("1", sent.get("level2_id"));
        assertEquals("1", sent.get("unidade_id"));
        assertEquals("2", sent.get("departamento_id"));
        assertEquals("A", sent.get("centro_custo"));
        assertEquals("Projeto B", sent.get("extra1"));
        assertEquals("Sala 3", sent.get("extra2"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutOkAsksTheCallScreenToResetTheRequestType() {
        Activity activity = open();
        // Going back without OK sets the shared reset flag and leaves the result cancelled.
        activity.onBackPressed();

        assertTrue(Constants.resetCompany);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void anExtraWithAListIsASpinnerWithoutOneAnEditTextAndACompanyWithoutExtrasHidesThem() {
        // Company 1 has a listed extra 1, shown as a spinner, and a free extra 2, shown as an edit
        // text.
        Activity activity = open();
        assertEquals("Projeto", ((TextView) activity.findViewById(R.id.extra1TextView)).getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.extra1Spinner));
        assertEquals(View.GONE, visibility(activity, R.id.extra1EditText));
        assertEquals(View.GONE, visibility(activity, R.id.extra2Spinner));
        assertEquals(View.VISIBLE, visibility(activity, R.id.extra2EditText));
        assertEquals(View.VISIBLE, visibility(activity, R.id.companyLayout));

        ((Spinner) activity.findViewById(R.id.companySpinner)).setSelection(1);
        // Switching to the second company, which has no extras, hides both extra sections and
        // loads that company's defaults: unit 7 and cost center F.
        idle();

        assertEquals(View.GONE, visibility(activity, R.id.extra1Layout));
        assertEquals(View.GONE, visibility(activity, R.id.extra2Layout));
        assertEquals("Unidade 7", selected(activity, R.id.unitSpinner));
        assertEquals("F", selected(activity, R.id.costCenterSpinner));
    }

    @Test
    public void aOneCompanyAccountHidesTheCompanySectionAndEmptyLevels() {
        // Replaces the account's companies with a single company that has one level-1 entry and
        // nothing below it. The account has to be stored under 'account' before open so the
        // activity reads it.
        account.setEmpresasSerializadas("[{'nome': 'Empresa 9', 'id': 9, 'niveis1': [{'id': 3, 'nome': 'Diretoria Leste'}]}]");
        PreferencesUtils.setObject("account", account);
        Activity activity = open();

        // With a single company the company chooser is hidden, and so are the levels that have no
        // entries.
        assertEquals(View.GONE, visibility(activity, R.id.companyLayout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.level1Layout));
        assertEquals(View.GONE, visibility(activity, R.id.level2Layout));
        assertEquals(View.GONE, visibility(activity, R.id.unitLayout));
        // The OK result still carries the company and level-1 ids, and no unit id.
        activity.findViewById(R.id.okButton).performClick();
        Map<String, Object> sent = ((CallTaxiRequest) shadowOf(activity).getResultIntent()
                .getSerializableExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST)).getParams();
        assertEquals("9", sent.get("companyid"));
        assertEquals("3", sent.get("level1_id"));
        assertNull(sent.get("unidade_id"));
    }
}
