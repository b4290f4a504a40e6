// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served
// here): the interface that every generated view-binding class implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /**
     * The root view of the layout that the binding was made for.
     */
    @NonNull
    View getRoot();
}
