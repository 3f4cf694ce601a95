/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler
 * generates and no registry serves. This app binds through static adapters only, so the
 * component has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
