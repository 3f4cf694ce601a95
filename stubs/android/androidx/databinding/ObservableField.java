/*
 * Stand-in for androidx.databinding.ObservableField of the data binding runtime
 * (androidx.databinding:databinding-runtime), which no registry serves.
 */
package androidx.databinding;

import java.io.Serializable;

/**
 * A value that tells its callbacks when another value (by reference) is set.
 */
public class ObservableField<T> extends BaseObservable implements Serializable {

    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
