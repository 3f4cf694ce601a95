/*
 * Keeps, for each level of the company tree, the list on offer and the chosen item as observable
 * fields for the layout to bind. Choosing at any level runs a chain of private select methods:
 * each stores its item, puts that item's children in the next list and picks among them with pick,
 * down to the cost centre. The constructor starts the chain at the company, so every level below
 * is filled at once. The spinner callbacks restart the chain only from the level whose item really
 * changed.
 */
package br.com.renrabex.taxifonecliente.feature.calltaxicompany;

import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableField;

import com.annimon.stream.function.Function;

import java.util.List;

import br.com.renrabex.taxifonecliente.model.Company;
import br.com.renrabex.taxifonecliente.model.Department;
import br.com.renrabex.taxifonecliente.model.Level1;
import br.com.renrabex.taxifonecliente.model.Level2;
import br.com.renrabex.taxifonecliente.model.Unit;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.util.LangUtil;

/**
 * State of the company selection: company, level 1, level 2, unit, department and cost centre,
 * each a list and its chosen item. Choosing an item fills the list below it and chooses there the
 * login's default when the list holds it, otherwise the first item, and so on down the tree.
 */
public class CallTaxiCompanyVM {

    /**
     * Each list field is set before its chosen field is picked, and the lists below a null choice
     * become null.
     */
    public final ObservableField<List<Company>> companyListObservable = new ObservableField<>();
    public final ObservableField<Company> companyObservable = new ObservableField<>();
    public final ObservableField<List<Level1>> level1ListObservable = new ObservableField<>();
    public final ObservableField<Level1> level1Observable = new ObservableField<>();
    public final ObservableField<List<Level2>> level2ListObservable = new ObservableField<>();
    public final ObservableField<Level2> level2Observable = new ObservableField<>();
    public final ObservableField<List<Unit>> unitListObservable = new ObservableField<>();
    public final ObservableField<Unit> unitObservable = new ObservableField<>();
    public final ObservableField<List<Department>> departmentListObservable = new ObservableField<>();
    public final ObservableField<Department> departmentObservable = new ObservableField<>();
    public final ObservableField<List<String>> costCenterListObservable = new ObservableField<>();
    public final ObservableField<String> costCenterObservable = new ObservableField<>();

    /**
     * Never null: a missing login reply is swapped for a new, empty LoginResponse, so the default
     * getters can always be called.
     */
    private final LoginResponse defaults;

    /**
     * @param loginResponse the session's login reply with the default ids; may be null
     */
    public CallTaxiCompanyVM(List<Company> companies, LoginResponse loginResponse) {
        defaults = loginResponse != null ? loginResponse : new LoginResponse();
        companyListObservable.set(companies);
        // Starts the whole chain: with companies empty, pick gives null, so every list and choice
        // below ends up null.
        selectCompany(pick(companies, defaults.getEmpresaIdDefault(), Company::getId));
    }

    /**
     * A list's section shows only when the list has items.
     */
    public int listSectionVisibility(List<?> list) {
        return LangUtil.isNullOrEmpty(list) ? View.GONE : View.VISIBLE;
    }

    /**
     * The company section shows only when there is more than one company to choose from.
     */
    public int companySectionVisibility(List<Company> companies) {
        // A single company is already chosen by pick, so the spinner shows only when there is a
        // real choice; null and one item both give GONE.
        return companies != null && companies.size() > 1 ? View.VISIBLE : View.GONE;
    }

    public void companyOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Compares references, not equals. The list items are the same objects the view model
        // holds, so a spinner reporting its current item (as it does when first laid out) does not
        // rerun the chain. The chain would otherwise reset the lower choices to defaults.
        if (parent.getItemAtPosition(position) != companyObservable.get()) {
            selectCompany((Company) parent.getItemAtPosition(position));
        }
    }

    public void level1OnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != level1Observable.get()) {
            selectLevel1((Level1) parent.getItemAtPosition(position));
        }
    }

    public void level2OnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != level2Observable.get()) {
            selectLevel2((Level2) parent.getItemAtPosition(position));
        }
    }

    public void unitOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != unitObservable.get()) {
            selectUnit((Unit) parent.getItemAtPosition(position));
        }
    }

    public void departmentOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != departmentObservable.get()) {
            selectDepartment((Department) parent.getItemAtPosition(position));
        }
    }

    public void costCenterOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Has no guard: the cost centre is the last level, so setting it again changes nothing
        // else.
        costCenterObservable.set((String) parent.getItemAtPosition(position));
    }

    private void selectCompany(Company company) {
        companyObservable.set(company);
        List<Level1> levels = company != null ? company.getLevels1() : null;
        level1ListObservable.set(levels);
        // Each level reads its own default from the login reply, so a default lower down counts
        // only if it lies under the item chosen above.
        selectLevel1(pick(levels, defaults.getNivel1IdDefault(), Level1::getId));
    }

    private void selectLevel1(Level1 level1) {
        level1Observable.set(level1);
        List<Level2> levels = level1 != null ? level1.getLevels2() : null;
        level2ListObservable.set(levels);
        selectLevel2(pick(levels, defaults.getNivel2IdDefault(), Level2::getId));
    }

    private void selectLevel2(Level2 level2) {
        level2Observable.set(level2);
        List<Unit> units = level2 != null ? level2.getUnits() : null;
        unitListObservable.set(units);
        selectUnit(pick(units, defaults.getUnidadeIdDefault(), Unit::getId));
    }

    private void selectUnit(Unit unit) {
        unitObservable.set(unit);
        List<Department> departments = unit != null ? unit.getDepartments() : null;
        departmentListObservable.set(departments);
        selectDepartment(pick(departments, defaults.getDepartamentoIdDefault(), Department::getId));
    }

    private void selectDepartment(Department department) {
        departmentObservable.set(department);
        List<String> costCenters = department != null ? department.getCostCenters() : null;
        costCenterListObservable.set(costCenters);
        // Cost centres are plain strings, so the identity function makes pick compare the default
        // with the names themselves.
        costCenterObservable.set(pick(costCenters, defaults.getCentroCustoDefault(), costCenter -> costCenter));
    }

    /**
     * The item whose id is defaultId, else the first item; null for no items.
     */
    private static <T> T pick(List<T> items, String defaultId, Function<T, String> idOf) {
        // Null or empty lists give null, and the caller then sets the next list to null as well.
        if (LangUtil.isNullOrEmpty(items)) {
            return null;
        }
        for (T item : items) {
            // Finds the first item whose id equals defaultId; a null defaultId never matches. With
            // units A (id "7") and B (id "9"), default "9" gives B.
            if (defaultId != null && defaultId.equals(idOf.apply(item))) {
                return item;
            }
        }
        // With no match, falls back to the first item: for units A (id "7") and B (id "9") with
        // default "5", the result is A.
        return items.get(0);
    }
}
