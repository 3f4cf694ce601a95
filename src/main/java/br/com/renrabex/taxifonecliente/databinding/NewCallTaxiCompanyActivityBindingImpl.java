/*
 * Connects the call-taxi-company screen's views to a CallTaxiCompanyVM in both directions. Twelve
 * ObservableFields on the view model (company, unit, department, cost center, level 1 and level 2,
 * each as a list and as a selection) are watched, and each change sets its own bit in mDirtyFlags.
 * setVm and invalidateAll set two further bits. executeBindings takes the flags, re-reads only the
 * affected fields and writes spinner options, selections, texts and section visibilities. In the
 * other direction, six spinner item-selected callbacks share one dispatcher,
 * _internalCallbackOnItemSelected, which forwards each selection to the matching view-model
 * handler.
 */
package br.com.renrabex.taxifonecliente.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.renrabex.taxifonecliente.BR;
import br.com.renrabex.taxifonecliente.R;

/**
 * Implements the OnItemSelected listener interface so that every spinner callback object created
 * in the constructor calls back into this instance with its own source id.
 */
public class NewCallTaxiCompanyActivityBindingImpl extends NewCallTaxiCompanyActivityBinding implements br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected.Listener {

    /**
     * No other layouts are included in this one, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no bound expression; mapBindings finds them by id rather
     * than by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry puts a view at a fixed slot of the bindings array: slot 21 is the toolbar, 22
        // to 26 are the five level name text views and 27 is the OK button. These slots must match
        // the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_toolbar, 21);
        sViewsWithIds.put(R.id.level1NameTextView, 22);
        sViewsWithIds.put(R.id.level2NameTextView, 23);
        sViewsWithIds.put(R.id.level3NameTextView, 24);
        sViewsWithIds.put(R.id.level4NameTextView, 25);
        sViewsWithIds.put(R.id.level5NameTextView, 26);
        sViewsWithIds.put(R.id.okButton, 27);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Attached to costCenterSpinner; source id 6 routes to costCenterOnItemSelected.
     */
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback6;
    /**
     * Attached to level1Spinner; source id 2 routes to level1OnItemSelected.
     */
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback2;
    /**
     * Attached to departmentSpinner; source id 5 routes to departmentOnItemSelected.
     */
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback5;
    /**
     * Attached to companySpinner; source id 1 routes to companyOnItemSelected.
     */
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback1;
    /**
     * Attached to unitSpinner; source id 4 routes to unitOnItemSelected.
     */
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback4;
    /**
     * Attached to level2Spinner; source id 3 routes to level2OnItemSelected.
     */
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback3;

    /**
     * mapBindings walks the root view tree and fills an array of 28 slots (indices 0 to 27). The
     * size must be one more than the highest slot used, which is 27 for the OK button. Raising a
     * slot above 27 without raising this count would break the array lookup.
     */
    public NewCallTaxiCompanyActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to its view type and passes the slots in the order the superclass
     * constructor declares them, so the slot numbers and the parameter order must stay in step.
     * The 12 is the number of observable field slots, matching local field ids 0 to 11 in
     * onFieldChange and updateRegistration.
     */
    private NewCallTaxiCompanyActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 12
            , (android.view.View) bindings[21]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.EditText) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Spinner) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[19]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[22]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[27]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Spinner) bindings[8]
            );
        // Clears the tags that mapBindings used to locate the bound views, so those tags are not
        // left on the views after mapping.
        this.companyLayout.setTag(null);
        this.companySpinner.setTag(null);
        this.costCenterLayout.setTag(null);
        this.costCenterSpinner.setTag(null);
        this.departmentLayout.setTag(null);
        this.departmentSpinner.setTag(null);
        this.extra1EditText.setTag(null);
        this.extra1Layout.setTag(null);
        this.extra1Spinner.setTag(null);
        this.extra1TextView.setTag(null);
        this.extra2EditText.setTag(null);
        this.extra2Layout.setTag(null);
        this.extra2Spinner.setTag(null);
        this.extra2TextView.setTag(null);
        this.level1Layout.setTag(null);
        this.level1Spinner.setTag(null);
        this.level2Layout.setTag(null);
        this.level2Spinner.setTag(null);
        // The root LinearLayout sits at slot 0. It is kept here because it is not one of the views
        // passed to the superclass.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.unitLayout.setTag(null);
        this.unitSpinner.setTag(null);
        // Links the root view to this binding instance.
        setRootTag(root);
        // listeners
        mCallback6 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 6);
        // The number given to each callback is its source id. It selects the branch in
        // _internalCallbackOnItemSelected, so it must match the case labels there.
        mCallback2 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 2);
        mCallback5 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 5);
        mCallback1 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 1);
        mCallback4 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 4);
        mCallback3 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 3);
        // Runs last, after every view and callback field is assigned. The first executeBindings
        // then reads every field and attaches the selection listeners.
        invalidateAll();
    }

    /**
     * Replaces mDirtyFlags with only bit 14 (0x4000) instead of OR-ing it in. Every mask tested in
     * executeBindings (0x5001 to 0x5800, and 0x4000 alone) contains this bit, so one full pass
     * rebinds every view and attaches the listeners.
     */
    @Override
    public void invalidateAll() {
        // The flags are also changed from onFieldChange and setVm, so every read and write of
        // mDirtyFlags happens under this lock.
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Reports a pending rebind whenever any dirty bit is still set. This layout holds no child
     * bindings, so nothing else needs checking.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id to the matching setter. It returns false for any other id so
     * the caller knows this binding did not take the value. The cast throws if a value of the
     * wrong type arrives under a known id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM) variable);
        }
        else if (BR.companySpinnerAdapter == variableId) {
            setCompanySpinnerAdapter((android.widget.ArrayAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 12 (0x1000), which is in every field mask but not in the listener mask 0x4000. The
     * next pass re-reads and re-registers all twelve observables from the new view model and keeps
     * the listeners it already has. Those listeners read mVm when an event arrives, so events
     * still reach the new model.
     */
    public void setVm(@Nullable br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    /**
     * Only stores the reference. It sets no dirty bit and requests no rebind.
     */
    public void setCompanySpinnerAdapter(@Nullable android.widget.ArrayAdapter CompanySpinnerAdapter) {
        this.mCompanySpinnerAdapter = CompanySpinnerAdapter;
    }

    /**
     * The localFieldId is the slot given to updateRegistration in executeBindings. Each handler
     * sets the bit whose position equals that slot, for example slot 5 (unitObservable) sets 0x20.
     * A true return tells the base class that the change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmLevel1Observable((androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level1>) object, fieldId);
            case 1 :
                return onChangeVmLevel2Observable((androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level2>) object, fieldId);
            case 2 :
                return onChangeVmCompanyObservable((androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Company>) object, fieldId);
            case 3 :
                return onChangeVmUnitListObservable((androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Unit>>) object, fieldId);
            case 4 :
                return onChangeVmCompanyListObservable((androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Company>>) object, fieldId);
            case 5 :
                return onChangeVmUnitObservable((androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Unit>) object, fieldId);
            case 6 :
                return onChangeVmLevel1ListObservable((androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level1>>) object, fieldId);
            case 7 :
                return onChangeVmDepartmentObservable((androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Department>) object, fieldId);
            case 8 :
                return onChangeVmCostCenterListObservable((androidx.databinding.ObservableField<java.util.List<java.lang.String>>) object, fieldId);
            case 9 :
                return onChangeVmLevel2ListObservable((androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level2>>) object, fieldId);
            case 10 :
                return onChangeVmDepartmentListObservable((androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Department>>) object, fieldId);
            case 11 :
                return onChangeVmCostCenterObservable((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (BR._all) counts. ObservableField.set reports its change that way,
     * so any other field id is ignored and returns false.
     */
    private boolean onChangeVmLevel1Observable(androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level1> VmLevel1Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1: a new level 2 selection sets bit 0x2, so only the level2Spinner selection is
     * rebound.
     */
    private boolean onChangeVmLevel2Observable(androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level2> VmLevel2Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2: a new company sets bit 0x4. That one bit refreshes the company selection, both extra
     * sections, their spinners, edit texts and labels.
     */
    private boolean onChangeVmCompanyObservable(androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Company> VmCompanyObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3: a new unit list sets bit 0x8, refreshing the unit section visibility and the unit
     * spinner options.
     */
    private boolean onChangeVmUnitListObservable(androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Unit>> VmUnitListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4: a new company list sets bit 0x10, refreshing the company section visibility and the
     * company spinner options.
     */
    private boolean onChangeVmCompanyListObservable(androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Company>> VmCompanyListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5: a new unit selection sets bit 0x20, refreshing only the unit spinner selection.
     */
    private boolean onChangeVmUnitObservable(androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Unit> VmUnitObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6: a new level 1 list sets bit 0x40, refreshing the level 1 section visibility and
     * spinner options.
     */
    private boolean onChangeVmLevel1ListObservable(androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level1>> VmLevel1ListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7: a new department selection sets bit 0x80, refreshing only the department spinner
     * selection.
     */
    private boolean onChangeVmDepartmentObservable(androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Department> VmDepartmentObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8: a new cost center list sets bit 0x100, refreshing the cost center section and
     * spinner options.
     */
    private boolean onChangeVmCostCenterListObservable(androidx.databinding.ObservableField<java.util.List<java.lang.String>> VmCostCenterListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9: a new level 2 list sets bit 0x200, refreshing the level 2 section and spinner
     * options.
     */
    private boolean onChangeVmLevel2ListObservable(androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level2>> VmLevel2ListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10: a new department list sets bit 0x400, refreshing the department section and spinner
     * options.
     */
    private boolean onChangeVmDepartmentListObservable(androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Department>> VmDepartmentListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11: a new cost center string sets bit 0x800, refreshing only the cost center spinner
     * selection.
     */
    private boolean onChangeVmCostCenterObservable(androidx.databinding.ObservableField<java.lang.String> VmCostCenterObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes the flags under the lock. A change that arrives during this pass sets a
     * fresh bit and schedules another pass, so it is not lost. Each block runs when its own bit,
     * the vm bit (0x1000) or the full-rebind bit (0x4000) is set. For example,
     * level2Observable.set sets 0x2, so only the 0x5002 blocks run and only the level 2 selection
     * is rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // vm
        br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM vm = mVm;
        // These defaults only matter when a block runs with a null vm or a null field. For
        // example, a null company leaves both show flags false, so both extra layouts become GONE.
        // The section visibility ints stay 0, which equals View.VISIBLE, when vm is null.
        java.util.List<java.lang.String> vmExtra1List = null;
        java.util.List<java.lang.String> vmExtra2List = null;
        br.com.renrabex.taxifonecliente.model.Company vmCompanyObservableGet = null;
        boolean vmCompanyObservableGetShowExtra1 = false;
        boolean vmCompanyObservableGetShowExtra2 = false;
        int vmShowExtra1ViewVISIBLEViewGONE = 0;
        int vmShowExtra2ViewVISIBLEViewGONE = 0;
        java.lang.String vmExtra2 = null;
        java.util.List<br.com.renrabex.taxifonecliente.model.Company> vmCompanyListObservableGet = null;
        java.util.List<br.com.renrabex.taxifonecliente.model.Unit> vmUnitListObservableGet = null;
        int vmExtra2SpinnerVisibilityInt2Int8 = 0;
        java.lang.String vmExtra1 = null;
        int vmCompanySectionVisibilityInt = 0;
        java.lang.String vmCostCenterObservableGet = null;
        br.com.renrabex.taxifonecliente.model.Unit vmUnitObservableGet = null;
        int vmUnitSectionVisibilityInt = 0;
        int vmExtra1SpinnerVisibilityInt2Int8 = 0;
        boolean vmExtra1ListIsEmpty = false;
        java.util.List<br.com.renrabex.taxifonecliente.model.Level1> vmLevel1ListObservableGet = null;
        java.util.List<br.com.renrabex.taxifonecliente.model.Level2> vmLevel2ListObservableGet = null;
        boolean vmExtra2ListIsEmpty = false;
        int vmLevel1ListSectionVisibilityInt = 0;
        br.com.renrabex.taxifonecliente.model.Department vmDepartmentObservableGet = null;
        int vmExtra1EditTextVisibilityInt2Int8 = 0;
        br.com.renrabex.taxifonecliente.model.Level2 vmLevel2ObservableGet = null;
        int vmCostCenterListSectionVisibilityInt = 0;
        br.com.renrabex.taxifonecliente.model.Level1 vmLevel1ObservableGet = null;
        int vmLevel2ListSectionVisibilityInt = 0;
        java.util.List<br.com.renrabex.taxifonecliente.model.Department> vmDepartmentListObservableGet = null;
        int vmDepartmentSectionVisibilityInt = 0;
        int vmExtra2EditTextVisibilityInt2Int8 = 0;
        java.util.List<java.lang.String> vmCostCenterListObservableGet = null;

        // 0x5fff covers bits 0 to 12 plus bit 14, so the whole read phase is skipped when nothing
        // relevant is dirty.
        if ((dirtyFlags & 0x5fffL) != 0) {

                // updateRegistration moves slot 0's listener onto the field object the current vm
                // holds, dropping the listener on the previous one. This is why replacing vm
                // rewires change tracking. Passing null clears the slot.
                if ((dirtyFlags & 0x5001L) != 0) {
                        // read vm.level1Observable
                        androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level1> vmLevel1Observable = null;
                        if (vm != null) {
                            vmLevel1Observable = vm.level1Observable;
                        }
                        updateRegistration(0, vmLevel1Observable);


                        if (vmLevel1Observable != null) {
                            // read vm.level1Observable.get()
                            vmLevel1ObservableGet = vmLevel1Observable.get();
                        }
                }
                // Same pattern for slot 1. The level 2 selection is read only when the field
                // object exists.
                if ((dirtyFlags & 0x5002L) != 0) {
                        // read vm.level2Observable
                        androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level2> vmLevel2Observable = null;
                        if (vm != null) {
                            vmLevel2Observable = vm.level2Observable;
                        }
                        updateRegistration(1, vmLevel2Observable);


                        if (vmLevel2Observable != null) {
                            // read vm.level2Observable.get()
                            vmLevel2ObservableGet = vmLevel2Observable.get();
                        }
                }
                // Everything about the extra sections comes from the selected company. A change to
                // that one field recomputes six values for the two extra rows.
                if ((dirtyFlags & 0x5004L) != 0) {
                        // read vm.companyObservable
                        androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Company> vmCompanyObservable = null;
                        if (vm != null) {
                            vmCompanyObservable = vm.companyObservable;
                        }
                        updateRegistration(2, vmCompanyObservable);


                        if (vmCompanyObservable != null) {
                            // read vm.companyObservable.get()
                            vmCompanyObservableGet = vmCompanyObservable.get();
                        }

                        // With no company selected, the extra texts and lists stay null and both
                        // show flags stay false.
                        if (vmCompanyObservableGet != null) {
                            // read vm.companyObservable.get().extra2
                            vmExtra2 = vmCompanyObservableGet.getExtra2();
                            // read vm.companyObservable.get().extra1List
                            vmExtra1List = vmCompanyObservableGet.getExtra1List();
                            // read vm.companyObservable.get().extra2List
                            vmExtra2List = vmCompanyObservableGet.getExtra2List();
                            // read vm.companyObservable.get().showExtra1
                            vmCompanyObservableGetShowExtra1 = vmCompanyObservableGet.isShowExtra1();
                            // read vm.companyObservable.get().showExtra2
                            vmCompanyObservableGetShowExtra2 = vmCompanyObservableGet.isShowExtra2();
                            // read vm.companyObservable.get().extra1
                            vmExtra1 = vmCompanyObservableGet.getExtra1();
                        }
                    // These bits are OR-ed into the local copy only, recording which side of each
                    // condition was taken. They never reach mDirtyFlags. The view writes below
                    // test only 0x5004.
                    if((dirtyFlags & 0x5004L) != 0) {
                        if(vmCompanyObservableGetShowExtra1) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                    // Same branch marking for showExtra2, using bits 19 and 20.
                    if((dirtyFlags & 0x5004L) != 0) {
                        if(vmCompanyObservableGetShowExtra2) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
                        // read LangUtil.isNullOrEmpty(vm.extra1List)
                        vmExtra1ListIsEmpty = br.com.renrabex.taxifonecliente.util.LangUtil.isNullOrEmpty(vmExtra1List);
                        // read LangUtil.isNullOrEmpty(vm.extra2List)
                        vmExtra2ListIsEmpty = br.com.renrabex.taxifonecliente.util.LangUtil.isNullOrEmpty(vmExtra2List);
                        // read vm.showExtra1 ? View.VISIBLE : View.GONE
                        vmShowExtra1ViewVISIBLEViewGONE = (vmCompanyObservableGetShowExtra1) ? View.VISIBLE : View.GONE;
                        // read vm.showExtra2 ? View.VISIBLE : View.GONE
                        vmShowExtra2ViewVISIBLEViewGONE = (vmCompanyObservableGetShowExtra2) ? View.VISIBLE : View.GONE;
                    // Example: an empty extra1List gives extra1EditText VISIBLE and extra1Spinner
                    // GONE, and a non-empty list gives the reverse, so one of the two inputs
                    // shows. Their parent extra1Layout appears only when showExtra1 is true,
                    // whatever the list holds.
                    if((dirtyFlags & 0x5004L) != 0) {
                        if(vmExtra1ListIsEmpty) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                    // Marks bits 17 and 18 for the extra2List emptiness result. The edit text and
                    // spinner visibilities follow the same either-or rule as extra 1.
                    if((dirtyFlags & 0x5004L) != 0) {
                        if(vmExtra2ListIsEmpty) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }
                        // read LangUtil.isNullOrEmpty(vm.extra1List) ? View.VISIBLE : View.GONE
                        vmExtra1EditTextVisibilityInt2Int8 = (vmExtra1ListIsEmpty) ? View.VISIBLE : View.GONE;
                        // read LangUtil.isNullOrEmpty(vm.extra2List) ? View.VISIBLE : View.GONE
                        vmExtra2EditTextVisibilityInt2Int8 = (vmExtra2ListIsEmpty) ? View.VISIBLE : View.GONE;
                    // Marks bits 25 and 26 for the negated extra1List test that drives the
                    // extra1Spinner visibility.
                    if((dirtyFlags & 0x5004L) != 0) {
                        if(!vmExtra1ListIsEmpty) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
                    // Marks bits 23 and 24 for the negated extra2List test that drives the
                    // extra2Spinner visibility.
                    if((dirtyFlags & 0x5004L) != 0) {
                        if(!vmExtra2ListIsEmpty) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
                        // read !LangUtil.isNullOrEmpty(vm.extra1List) ? View.VISIBLE : View.GONE
                        vmExtra1SpinnerVisibilityInt2Int8 = (!vmExtra1ListIsEmpty) ? View.VISIBLE : View.GONE;
                        // read !LangUtil.isNullOrEmpty(vm.extra2List) ? View.VISIBLE : View.GONE
                        vmExtra2SpinnerVisibilityInt2Int8 = (!vmExtra2ListIsEmpty) ? View.VISIBLE : View.GONE;
                }
                // The view model decides the unit section visibility from the list it is given.
                // With a null vm the value stays 0 (View.VISIBLE) and the list stays null.
                if ((dirtyFlags & 0x5008L) != 0) {
                        // read vm.unitListObservable
                        androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Unit>> vmUnitListObservable = null;
                        if (vm != null) {
                            vmUnitListObservable = vm.unitListObservable;
                        }
                        updateRegistration(3, vmUnitListObservable);


                        if (vmUnitListObservable != null) {
                            // read vm.unitListObservable.get()
                            vmUnitListObservableGet = vmUnitListObservable.get();
                        }
                        if (vm != null) {
                            // read vm.listSectionVisibility(vm.unitListObservable.get())
                            vmUnitSectionVisibilityInt = vm.listSectionVisibility(vmUnitListObservableGet);
                        }
                }
                // Company uses companySectionVisibility rather than the listSectionVisibility
                // shared by the unit, level, department and cost center lists.
                if ((dirtyFlags & 0x5010L) != 0) {
                        // read vm.companyListObservable
                        androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Company>> vmCompanyListObservable = null;
                        if (vm != null) {
                            vmCompanyListObservable = vm.companyListObservable;
                        }
                        updateRegistration(4, vmCompanyListObservable);


                        if (vmCompanyListObservable != null) {
                            // read vm.companyListObservable.get()
                            vmCompanyListObservableGet = vmCompanyListObservable.get();
                        }
                        if (vm != null) {
                            // read vm.companySectionVisibility(vm.companyListObservable.get())
                            vmCompanySectionVisibilityInt = vm.companySectionVisibility(vmCompanyListObservableGet);
                        }
                }
                // Slot 5 registration and read of the selected unit.
                if ((dirtyFlags & 0x5020L) != 0) {
                        // read vm.unitObservable
                        androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Unit> vmUnitObservable = null;
                        if (vm != null) {
                            vmUnitObservable = vm.unitObservable;
                        }
                        updateRegistration(5, vmUnitObservable);


                        if (vmUnitObservable != null) {
                            // read vm.unitObservable.get()
                            vmUnitObservableGet = vmUnitObservable.get();
                        }
                }
                // Slot 6: the level 1 list also sets the visibility of its section through
                // listSectionVisibility.
                if ((dirtyFlags & 0x5040L) != 0) {
                        // read vm.level1ListObservable
                        androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level1>> vmLevel1ListObservable = null;
                        if (vm != null) {
                            vmLevel1ListObservable = vm.level1ListObservable;
                        }
                        updateRegistration(6, vmLevel1ListObservable);


                        if (vmLevel1ListObservable != null) {
                            // read vm.level1ListObservable.get()
                            vmLevel1ListObservableGet = vmLevel1ListObservable.get();
                        }
                        if (vm != null) {
                            // read vm.listSectionVisibility(vm.level1ListObservable.get())
                            vmLevel1ListSectionVisibilityInt = vm.listSectionVisibility(vmLevel1ListObservableGet);
                        }
                }
                // Slot 7 registration and read of the selected department.
                if ((dirtyFlags & 0x5080L) != 0) {
                        // read vm.departmentObservable
                        androidx.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Department> vmDepartmentObservable = null;
                        if (vm != null) {
                            vmDepartmentObservable = vm.departmentObservable;
                        }
                        updateRegistration(7, vmDepartmentObservable);


                        if (vmDepartmentObservable != null) {
                            // read vm.departmentObservable.get()
                            vmDepartmentObservableGet = vmDepartmentObservable.get();
                        }
                }
                // Slot 8: the cost center list holds plain strings, and its section visibility
                // comes from listSectionVisibility.
                if ((dirtyFlags & 0x5100L) != 0) {
                        // read vm.costCenterListObservable
                        androidx.databinding.ObservableField<java.util.List<java.lang.String>> vmCostCenterListObservable = null;
                        if (vm != null) {
                            vmCostCenterListObservable = vm.costCenterListObservable;
                        }
                        updateRegistration(8, vmCostCenterListObservable);


                        if (vmCostCenterListObservable != null) {
                            // read vm.costCenterListObservable.get()
                            vmCostCenterListObservableGet = vmCostCenterListObservable.get();
                        }
                        if (vm != null) {
                            // read vm.listSectionVisibility(vm.costCenterListObservable.get())
                            vmCostCenterListSectionVisibilityInt = vm.listSectionVisibility(vmCostCenterListObservableGet);
                        }
                }
                // Slot 9: the level 2 list and its section visibility.
                if ((dirtyFlags & 0x5200L) != 0) {
                        // read vm.level2ListObservable
                        androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level2>> vmLevel2ListObservable = null;
                        if (vm != null) {
                            vmLevel2ListObservable = vm.level2ListObservable;
                        }
                        updateRegistration(9, vmLevel2ListObservable);


                        if (vmLevel2ListObservable != null) {
                            // read vm.level2ListObservable.get()
                            vmLevel2ListObservableGet = vmLevel2ListObservable.get();
                        }
                        if (vm != null) {
                            // read vm.listSectionVisibility(vm.level2ListObservable.get())
                            vmLevel2ListSectionVisibilityInt = vm.listSectionVisibility(vmLevel2ListObservableGet);
                        }
                }
                // Slot 10: the department list and its section visibility.
                if ((dirtyFlags & 0x5400L) != 0) {
                        // read vm.departmentListObservable
                        androidx.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Department>> vmDepartmentListObservable = null;
                        if (vm != null) {
                            vmDepartmentListObservable = vm.departmentListObservable;
                        }
                        updateRegistration(10, vmDepartmentListObservable);


                        if (vmDepartmentListObservable != null) {
                            // read vm.departmentListObservable.get()
                            vmDepartmentListObservableGet = vmDepartmentListObservable.get();
                        }
                        if (vm != null) {
                            // read vm.listSectionVisibility(vm.departmentListObservable.get())
                            vmDepartmentSectionVisibilityInt = vm.listSectionVisibility(vmDepartmentListObservableGet);
                        }
                }
                // Slot 11: the selected cost center is a plain string, matched against the string
                // options list.
                if ((dirtyFlags & 0x5800L) != 0) {
                        // read vm.costCenterObservable
                        androidx.databinding.ObservableField<java.lang.String> vmCostCenterObservable = null;
                        if (vm != null) {
                            vmCostCenterObservable = vm.costCenterObservable;
                        }
                        updateRegistration(11, vmCostCenterObservable);


                        if (vmCostCenterObservable != null) {
                            // read vm.costCenterObservable.get()
                            vmCostCenterObservableGet = vmCostCenterObservable.get();
                        }
                }
        }
        // Each spinner's options block comes before its selection block. When both are dirty in
        // the same pass, the list reaches the spinner before the selection does.
        if ((dirtyFlags & 0x5010L) != 0) {

            this.companyLayout.setVisibility(vmCompanySectionVisibilityInt);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.companySpinner, vmCompanyListObservableGet);
        }
        // All extra-field views are written together under the company mask. Changing only
        // extra1List or extra2List inside an existing company object does not trigger this block;
        // only a new value in companyObservable does.
        if ((dirtyFlags & 0x5004L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.companySpinner, vmCompanyObservableGet);
            this.extra1EditText.setVisibility(vmExtra1EditTextVisibilityInt2Int8);
            this.extra1Layout.setVisibility(vmShowExtra1ViewVISIBLEViewGONE);
            this.extra1Spinner.setVisibility(vmExtra1SpinnerVisibilityInt2Int8);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.extra1Spinner, vmExtra1List);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extra1TextView, vmExtra1);
            this.extra2EditText.setVisibility(vmExtra2EditTextVisibilityInt2Int8);
            this.extra2Layout.setVisibility(vmShowExtra2ViewVISIBLEViewGONE);
            this.extra2Spinner.setVisibility(vmExtra2SpinnerVisibilityInt2Int8);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.extra2Spinner, vmExtra2List);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extra2TextView, vmExtra2);
        }
        // Runs only on a full rebind (bit 14), so the listeners are attached once and setVm does
        // not reattach them. Each listener resolves mVm when it fires.
        if ((dirtyFlags & 0x4000L) != 0) {

            // No nothing-selected handler or inverse binding listener is passed, so selections
            // reach the view model only through these item-selected callbacks, not through two-way
            // binding.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.companySpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback1, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.costCenterSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback6, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.departmentSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback5, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.level1Spinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback2, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.level2Spinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback3, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.unitSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback4, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x5100L) != 0) {

            this.costCenterLayout.setVisibility(vmCostCenterListSectionVisibilityInt);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.costCenterSpinner, vmCostCenterListObservableGet);
        }
        if ((dirtyFlags & 0x5800L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.costCenterSpinner, vmCostCenterObservableGet);
        }
        if ((dirtyFlags & 0x5400L) != 0) {

            this.departmentLayout.setVisibility(vmDepartmentSectionVisibilityInt);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.departmentSpinner, vmDepartmentListObservableGet);
        }
        if ((dirtyFlags & 0x5080L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.departmentSpinner, vmDepartmentObservableGet);
        }
        if ((dirtyFlags & 0x5040L) != 0) {

            this.level1Layout.setVisibility(vmLevel1ListSectionVisibilityInt);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.level1Spinner, vmLevel1ListObservableGet);
        }
        if ((dirtyFlags & 0x5001L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.level1Spinner, vmLevel1ObservableGet);
        }
        if ((dirtyFlags & 0x5200L) != 0) {

            this.level2Layout.setVisibility(vmLevel2ListSectionVisibilityInt);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.level2Spinner, vmLevel2ListObservableGet);
        }
        if ((dirtyFlags & 0x5002L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.level2Spinner, vmLevel2ObservableGet);
        }
        if ((dirtyFlags & 0x5008L) != 0) {

            this.unitLayout.setVisibility(vmUnitSectionVisibilityInt);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.unitSpinner, vmUnitListObservableGet);
        }
        if ((dirtyFlags & 0x5020L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.unitSpinner, vmUnitObservableGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // sourceId is the number each callback received in the constructor. The four callback
        // arguments (adapter view, item view, position, row id) are passed unchanged to the chosen
        // view-model handler.
        switch(sourceId) {
            // Source 1, companySpinner. mVm is read when the event fires, so a selection made
            // while no view model is set is dropped.
            case 1: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.companyOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            // Source 2, level1Spinner. It forwards to level1OnItemSelected when a view model is
            // set.
            case 2: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.level1OnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            // Source 3, level2Spinner. It forwards to level2OnItemSelected when a view model is
            // set.
            case 3: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.level2OnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            // Source 4, unitSpinner. It forwards to unitOnItemSelected when a view model is set.
            case 4: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.unitOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            // Source 5, departmentSpinner. It forwards to departmentOnItemSelected when a view
            // model is set.
            case 5: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.departmentOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            // Source 6, costCenterSpinner. It forwards to costCenterOnItemSelected when a view
            // model is set. Any other sourceId falls through the switch and does nothing.
            case 6: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.costCenterOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): vm.level1Observable
        flag 1 (0x2L): vm.level2Observable
        flag 2 (0x4L): vm.companyObservable
        flag 3 (0x8L): vm.unitListObservable
        flag 4 (0x10L): vm.companyListObservable
        flag 5 (0x20L): vm.unitObservable
        flag 6 (0x40L): vm.level1ListObservable
        flag 7 (0x80L): vm.departmentObservable
        flag 8 (0x100L): vm.costCenterListObservable
        flag 9 (0x200L): vm.level2ListObservable
        flag 10 (0x400L): vm.departmentListObservable
        flag 11 (0x800L): vm.costCenterObservable
        flag 12 (0x1000L): vm
        flag 14 (0x4000L): null
        flag 15 (0x8000L): vm.companyObservable.showExtra1 is false
        flag 16 (0x10000L): vm.companyObservable.showExtra1 is true
        flag 17 (0x20000L): LangUtil.isNullOrEmpty(vm.companyObservable.extra2List) is false
        flag 18 (0x40000L): LangUtil.isNullOrEmpty(vm.companyObservable.extra2List) is true
        flag 19 (0x80000L): vm.companyObservable.showExtra2 is false
        flag 20 (0x100000L): vm.companyObservable.showExtra2 is true
        flag 21 (0x200000L): LangUtil.isNullOrEmpty(vm.companyObservable.extra1List) is false
        flag 22 (0x400000L): LangUtil.isNullOrEmpty(vm.companyObservable.extra1List) is true
        flag 23 (0x800000L): !LangUtil.isNullOrEmpty(vm.companyObservable.extra2List) is false
        flag 24 (0x1000000L): !LangUtil.isNullOrEmpty(vm.companyObservable.extra2List) is true
        flag 25 (0x2000000L): !LangUtil.isNullOrEmpty(vm.companyObservable.extra1List) is false
        flag 26 (0x4000000L): !LangUtil.isNullOrEmpty(vm.companyObservable.extra1List) is true
    flag mapping end*/
}
