/*
 * Holds the views of the company-selection screen's layout by id, plus the two variables the
 * layout binds: the view model and the company spinner's adapter. The activity calls inflate,
 * makes the root its content view, then hands over the view model and adapter through setVm and
 * setCompanySpinnerAdapter, which the concrete subclass implements. Afterwards the activity
 * reaches single views through these fields to set labels, read the extras and hook the OK button.
 */
package br.com.renrabex.taxifonecliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM;

/**
 * Binding of the layout new_call_taxi_company_activity (what the data binding compiler would
 * generate): its views by id and the variables vm and companySpinnerAdapter.
 */
public abstract class NewCallTaxiCompanyActivityBinding extends ViewDataBinding {

    /**
     * Typed as a plain View, but the activity casts it to Toolbar for setSupportActionBar, so the
     * view at this id must be a Toolbar or the cast throws.
     */
    @NonNull
    public final View actionbarToolbar;
    @NonNull
    public final LinearLayout companyLayout;
    /**
     * Shows the adapter given to setCompanySpinnerAdapter, which the activity builds from the same
     * company list it gives the view model.
     */
    @NonNull
    public final Spinner companySpinner;
    @NonNull
    public final LinearLayout costCenterLayout;
    @NonNull
    public final Spinner costCenterSpinner;
    @NonNull
    public final LinearLayout departmentLayout;
    @NonNull
    public final Spinner departmentSpinner;
    /**
     * Read only when the chosen company has an extra 1 label and no extra 1 value list; its text,
     * when not empty, becomes the request's first extra.
     */
    @NonNull
    public final EditText extra1EditText;
    @NonNull
    public final LinearLayout extra1Layout;
    /**
     * Read instead of the edit text when the company has an extra 1 value list; its selected item
     * becomes the first extra.
     */
    @NonNull
    public final Spinner extra1Spinner;
    @NonNull
    public final TextView extra1TextView;
    /**
     * Follows the same rule as the extra 1 fields, driven by the company's extra 2 label and list.
     */
    @NonNull
    public final EditText extra2EditText;
    @NonNull
    public final LinearLayout extra2Layout;
    @NonNull
    public final Spinner extra2Spinner;
    @NonNull
    public final TextView extra2TextView;
    @NonNull
    public final LinearLayout level1Layout;
    /**
     * Its text is set at creation to the config's name for level 1; level 2's label is set the
     * same way.
     */
    @NonNull
    public final TextView level1NameTextView;
    @NonNull
    public final Spinner level1Spinner;
    @NonNull
    public final LinearLayout level2Layout;
    @NonNull
    public final TextView level2NameTextView;
    @NonNull
    public final Spinner level2Spinner;
    @NonNull
    public final TextView level3NameTextView;
    @NonNull
    public final TextView level4NameTextView;
    @NonNull
    public final TextView level5NameTextView;
    /**
     * The activity's click listener stores the choice in the request and then closes the screen.
     */
    @NonNull
    public final Button okButton;
    @NonNull
    public final LinearLayout unitLayout;
    @NonNull
    public final Spinner unitSpinner;

    /**
     * Set through setVm; the activity sets it once, right after inflating.
     */
    @Nullable
    protected CallTaxiCompanyVM mVm;
    @Nullable
    protected ArrayAdapter mCompanySpinnerAdapter;

    /**
     * Takes every view already found; the superclass gets the component, the root and
     * localFieldCount, the number of observable fields the binding watches.
     */
    protected NewCallTaxiCompanyActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View actionbarToolbar, LinearLayout companyLayout, Spinner companySpinner,
            LinearLayout costCenterLayout, Spinner costCenterSpinner, LinearLayout departmentLayout,
            Spinner departmentSpinner, EditText extra1EditText, LinearLayout extra1Layout, Spinner extra1Spinner,
            TextView extra1TextView, EditText extra2EditText, LinearLayout extra2Layout, Spinner extra2Spinner,
            TextView extra2TextView, LinearLayout level1Layout, TextView level1NameTextView, Spinner level1Spinner,
            LinearLayout level2Layout, TextView level2NameTextView, Spinner level2Spinner,
            TextView level3NameTextView, TextView level4NameTextView, TextView level5NameTextView,
            Button okButton, LinearLayout unitLayout, Spinner unitSpinner) {
        super(bindingComponent, root, localFieldCount);
        this.actionbarToolbar = actionbarToolbar;
        this.companyLayout = companyLayout;
        this.companySpinner = companySpinner;
        this.costCenterLayout = costCenterLayout;
        this.costCenterSpinner = costCenterSpinner;
        this.departmentLayout = departmentLayout;
        this.departmentSpinner = departmentSpinner;
        this.extra1EditText = extra1EditText;
        this.extra1Layout = extra1Layout;
        this.extra1Spinner = extra1Spinner;
        this.extra1TextView = extra1TextView;
        this.extra2EditText = extra2EditText;
        this.extra2Layout = extra2Layout;
        this.extra2Spinner = extra2Spinner;
        this.extra2TextView = extra2TextView;
        this.level1Layout = level1Layout;
        this.level1NameTextView = level1NameTextView;
        this.level1Spinner = level1Spinner;
        this.level2Layout = level2Layout;
        this.level2NameTextView = level2NameTextView;
        this.level2Spinner = level2Spinner;
        this.level3NameTextView = level3NameTextView;
        this.level4NameTextView = level4NameTextView;
        this.level5NameTextView = level5NameTextView;
        this.okButton = okButton;
        this.unitLayout = unitLayout;
        this.unitSpinner = unitSpinner;
    }

    public abstract void setVm(@Nullable CallTaxiCompanyVM vm);

    public abstract void setCompanySpinnerAdapter(@Nullable ArrayAdapter companySpinnerAdapter);

    /**
     * Inflates the layout (not attached) and binds it.
     */
    @NonNull
    public static NewCallTaxiCompanyActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller must attach the root
        // itself, as the activity does through setContentView; no DataBindingComponent is passed.
        return new NewCallTaxiCompanyActivityBindingImpl(null,
                inflater.inflate(R.layout.new_call_taxi_company_activity, null, false));
    }
}
