/*
 * Stand-in for androidx.databinding.ViewDataBinding of the data binding runtime
 * (androidx.databinding:databinding-runtime), which no registry serves: the base of the generated
 * bindings, with the members they call. Rebinds are posted to the main looper, as the real one
 * posts them to the next frame.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {

    private final View root;
    private final Observable[] sources;
    private final Observable.OnPropertyChangedCallback[] listeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pendingRebind;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            pendingRebind = false;
            executePendingBindings();
        }
    };

    /**
     * @param localFieldCount how many observables the binding listens to, each in its own slot
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        sources = new Observable[localFieldCount];
        listeners = new Observable.OnPropertyChangedCallback[localFieldCount];
        for (int i = 0; i < localFieldCount; i++) {
            final int localFieldId = i;
            listeners[i] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int fieldId) {
                    if (onFieldChange(localFieldId, sender, fieldId)) {
                        requestRebind();
                    }
                }
            };
        }
    }

    /**
     * Finds the bound views under root: a tag "layout/name_N" or "binding_N" puts the view at
     * index N, an id listed in viewsWithIds at the index listed there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String && (((String) tag).startsWith("layout/") || ((String) tag).startsWith("binding_"))) {
            String text = (String) tag;
            index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /**
     * Makes slot localFieldId listen to observable (none when null) instead of its previous one.
     *
     * @return whether the slot changed
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = sources[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(listeners[localFieldId]);
        }
        sources[localFieldId] = observable;
        if (observable != null) {
            observable.addOnPropertyChangedCallback(listeners[localFieldId]);
        }
        return true;
    }

    /**
     * Called when the observable in slot localFieldId reports a change; true requests a rebind.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    /**
     * Schedules one executePendingBindings on the main looper.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        handler.post(rebind);
    }

    /**
     * Writes what changed into the views now.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Links the root view to this binding (its tag, as the real runtime does where views have no
     * keyed tags).
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The layouts included in a binding's layout; none in this app.
     */
    protected static class IncludedLayouts {
    }
}
