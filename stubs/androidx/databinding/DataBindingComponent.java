// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler writes
// for an app that declares instance binding adapters. This app declares none, so it has no members;
// the generated bindings only pass it along.
package androidx.databinding;

public interface DataBindingComponent {
}
