/*
 * Binds the as-camera error panel's views to an ErrorViewModel and an ErrorFragment. Each setter
 * stores its variable, sets its dirty bit and asks for a rebind. executeBindings then takes and
 * clears the bits under the lock, and copies the model's three texts and the reason's visibility
 * into the views. Click listeners are attached only on a full invalidate. Clicks go through the
 * generated OnClickListener back into _internalCallbackOnClick, which reads the fragment at click
 * time. Every access to the dirty flags is synchronized on the binding, so setters can run while a
 * pass is pending.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

/**
 * Data binding for the as-camera error panel: the reason (hidden when empty) and the two buttons
 * take their texts from the ErrorViewModel; the buttons call the ErrorFragment's onNegative and
 * onPositive.
 */
public class UibaseFragmentErrorBindingImpl extends UibaseFragmentErrorBinding implements com.baijiayun.liveuibase.generated.callback.OnClickListener.Listener {

    /**
     * Layout ids of views that have no binding expression, each with its slot in the bindings
     * array; mapBindings uses this table to find them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The constraint container has an id and no expression: slot 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.base_error_main_container, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout boundRootView;
    @Nullable
    private final android.view.View.OnClickListener negativeCallback;
    @Nullable
    private final android.view.View.OnClickListener positiveCallback;
    // flag 0 (0x1L): errorFragment, flag 1 (0x2L): errorModel, flag 2 (0x4L): invalidate all
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills five slots: 0 is the root, 1 to 3 are the tagged reason view and the two
     * buttons, and 4 is the container found through sViewsWithIds.
     */
    public UibaseFragmentErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private UibaseFragmentErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange never reacts.
        // The casts follow the slot order; for example, the negative button is slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // The binding tags the layout put on these views were needed only by mapBindings, so they
        // are cleared here.
        this.baseErrorFragmentNegativeBtn.setTag(null);
        this.baseErrorFragmentPositiveBtn.setTag(null);
        this.fragmentErrorReason.setTag(null);
        this.boundRootView = (android.widget.RelativeLayout) bindings[0];
        this.boundRootView.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 tell _internalCallbackOnClick which button was clicked.
        negativeCallback = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 1);
        positiveCallback = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 2);
        // Runs the first full pass, which also attaches both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the initial -1 with only the invalidate-all bit. 0x4 also falls inside the
            // 0x7 mask, so a full pass refreshes both the texts and the listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for a variable id this layout does not declare, so generic callers can
        // tell the value was ignored.
        if (BR.errorFragment == variableId) {
            setErrorFragment((ErrorFragment) variable);
        } else if (BR.errorModel == variableId) {
            setErrorModel((ErrorViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setErrorFragment(@Nullable ErrorFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized(this) {
            // The bit is set under the lock before the rebind request, so the pending pass sees
            // it. Several setter calls before the next frame merge into one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    @Override
    public void setErrorModel(@Nullable ErrorViewModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step. A setter called during this pass sets
        // fresh bits and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ErrorFragment errorFragment = mErrorFragment;
        ErrorViewModel errorModel = mErrorModel;
        java.lang.String content = null;
        java.lang.String negativeText = null;
        java.lang.String positiveText = null;
        // 0 is View.VISIBLE, so with no fragment or no content the reason view stays shown.
        int reasonVisibility = 0;

        // 0x7: the fragment or the model changed, or everything was invalidated.
        if ((dirtyFlags & 0x7L) != 0) {
            if (errorModel != null) {
                content = errorModel.getContent();
                negativeText = errorModel.getNegativeText();
                positiveText = errorModel.getPositiveText();
            }
            // checkVisibility is asked only when there is both a fragment and a content. For
            // example, if the model is set but the fragment is not, the reason stays visible until
            // setErrorFragment triggers another pass.
            if (errorFragment != null && content != null) {
                reasonVisibility = errorFragment.checkVisibility(content);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentErrorReason, content);
            this.fragmentErrorReason.setVisibility(reasonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorFragmentNegativeBtn, negativeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorFragmentPositiveBtn, positiveText);
        }
        // Only a full invalidate attaches the listeners. They need no refresh when the fragment
        // changes, because each click reads mErrorFragment itself.
        if ((dirtyFlags & 0x4L) != 0) {
            this.baseErrorFragmentNegativeBtn.setOnClickListener(this.negativeCallback);
            this.baseErrorFragmentPositiveBtn.setOnClickListener(this.positiveCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // A click before setErrorFragment, or after the fragment is set to null, does nothing.
        ErrorFragment errorFragment = mErrorFragment;
        if (errorFragment == null) {
            return;
        }
        // 1 is the negative callback; any other id, in practice 2, goes to onPositive.
        if (sourceId == 1) {
            errorFragment.onNegative();
        } else {
            errorFragment.onPositive();
        }
    }
}
