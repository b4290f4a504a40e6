/*
 * Binds the pad error dialog to three variables: a checkUnique flag, an ErrorFragmentModel and an
 * ErrorPadFragment. Each setter stores its value, sets one bit in mDirtyFlags under the object
 * lock and requests a rebind. executeBindings later takes and clears those bits, works out the
 * main message and the positive-button label from the current values, and writes them to the
 * views. The two buttons share listener objects that call back into _internalCallbackOnClick with
 * a source id. That method then calls onBack or retry on whichever fragment is set at click time.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;

/**
 * Implements the callback Listener so that the two OnClickListener objects created in the
 * constructor can route clicks back here by id.
 */
public class FragmentPadErrorBindingImpl extends FragmentPadErrorBinding implements com.baijiayun.liveuibase.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view IDs that carry no bound expression to their slots in the array filled by
        // mapBindings. Slots 4 to 6 are listed here, while slots 0 to 3 hold the root and the
        // three views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.live_common_dialog_root_container, 4);
        sViewsWithIds.put(R.id.live_base_dialog_main_display_container, 5);
        sViewsWithIds.put(R.id.live_base_dialog_tech, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout boundRootView;
    @Nullable
    private final android.view.View.OnClickListener retryCallback;
    @Nullable
    private final android.view.View.OnClickListener backCallback;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentPadErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a seven-slot array with the tagged views and the
        // views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPadErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 0 is the number of observable local fields, which agrees with onFieldChange
        // returning false for every change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Tags are cleared because mapBindings has already used them to locate these views.
        this.liveBaseDialogMainDisplay.setTag(null);
        this.liveBaseDialogNegative.setTag(null);
        this.liveBaseDialogPositiveRed.setTag(null);
        this.boundRootView = (android.widget.RelativeLayout) bindings[0];
        this.boundRootView.setTag(null);
        // Stores this binding on the root view, so the binding can be found again from that view
        // later.
        setRootTag(root);
        // listeners
        retryCallback = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 2);
        // Ids 1 and 2 are the sourceId values handled in _internalCallbackOnClick: 1 for back and
        // 2 for retry.
        backCallback = new com.baijiayun.liveuibase.generated.callback.OnClickListener(this, 1);
        // Requests the first full bind, and that bind is what attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of OR-ing into them. Only bit 0x8 is left, and it
                // counts as all three variables changing because the 0xb mask in executeBindings
                // includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags are checked, since sIncludes is null and there are no
        // nested bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than these three, so callers can tell that the variable
        // is not part of this layout. A value of the wrong type fails its cast with
        // ClassCastException.
        if (BR.checkUnique == variableId) {
            setCheckUnique((java.lang.Boolean) variable);
        }
        else if (BR.errorModel == variableId) {
            setErrorModel((com.baijiayun.liveuibase.error.ErrorFragmentModel) variable);
        }
        else if (BR.errorFragment == variableId) {
            setErrorFragment((com.baijiayun.liveuibase.error.ErrorPadFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCheckUnique(@Nullable java.lang.Boolean CheckUnique) {
        this.mCheckUnique = CheckUnique;
        synchronized(this) {
            // Set under the lock because executeBindings reads and clears the flags under the same
            // lock.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checkUnique);
        super.requestRebind();
    }
    @Override
    public void setErrorModel(@Nullable com.baijiayun.liveuibase.error.ErrorFragmentModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }
    @Override
    public void setErrorFragment(@Nullable com.baijiayun.liveuibase.error.ErrorPadFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized(this) {
            // Bit 0x4 is not part of any mask tested in executeBindings, so setting the fragment
            // changes no text. The fragment is read only when a button is clicked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes made inside the model objects never trigger
        // a rebind; only the setters do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a setter running during this pass
        // leaves fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checkUnique = mCheckUnique;
        com.baijiayun.liveuibase.error.ErrorFragmentModel errorModel = mErrorModel;
        boolean errorModelShowFinish = false;
        boolean notCheckUnique = false;
        java.lang.String errorModelTitleContent = null;
        java.lang.String enterOrRetryText = null;
        java.lang.String mainDisplayText = null;
        java.lang.String positiveText = null;

        // Mask 0xb covers checkUnique, errorModel and invalidate-all, and any one of them causes
        // both texts to be recomputed.
        if ((dirtyFlags & 0xbL) != 0) {
                // safeUnbox turns a null Boolean into false, so an unset checkUnique behaves as
                // false.
                boolean checkUniqueUnboxed = ViewDataBinding.safeUnbox(checkUnique);

                if (errorModel != null) {
                    // read errorModel.showFinish()
                    errorModelShowFinish = errorModel.showFinish();
                }
                // The derived bits 0x10 to 0x200 only record which branch results the code below
                // must compute.
                if ((dirtyFlags & 0xbL) != 0) {
                    if (errorModelShowFinish) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                notCheckUnique = !checkUniqueUnboxed;
                if ((dirtyFlags & 0xbL) != 0) {
                    if (notCheckUnique) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0x40L) != 0) {
                    dirtyFlags |= notCheckUnique ? 0x200L : 0x100L;
                }
        }
        // Title and content are joined directly, with nothing placed between them.
        if ((dirtyFlags & 0x10L) != 0) {
                java.lang.String errorModelTitle = null;
                java.lang.String errorModelContent = null;

                if (errorModel != null) {
                    // read errorModel.title
                    errorModelTitle = errorModel.getTitle();
                    // read errorModel.content
                    errorModelContent = errorModel.getContent();
                }

                // read errorModel.title + errorModel.content
                errorModelTitleContent = errorModelTitle + errorModelContent;
        }
        if ((dirtyFlags & 0x40L) != 0) {
                // Evaluated only when showFinish is false: the enter-room string when checkUnique
                // is false, and the retry string otherwise.
                enterOrRetryText = this.liveBaseDialogPositiveRed.getResources().getString(notCheckUnique ? R.string.base_live_enter_room : R.string.base_live_retry);
        }
        // Worked example with checkUnique true and showFinish false. notCheckUnique is false, so
        // bits 0x10 and 0x40 are set. The main text is title plus content, and the positive button
        // shows the retry string. If showFinish were true, the button would show the i-know
        // string.
        if ((dirtyFlags & 0xbL) != 0) {
                mainDisplayText = notCheckUnique ? this.liveBaseDialogMainDisplay.getResources().getString(R.string.base_live_teacher_in_error) : errorModelTitleContent;
                positiveText = errorModelShowFinish ? this.liveBaseDialogPositiveRed.getResources().getString(R.string.base_live_i_know) : enterOrRetryText;
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {
            // TextViewBindingAdapter.setText skips the update when the new text matches what the
            // view already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveBaseDialogMainDisplay, mainDisplayText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveBaseDialogPositiveRed, positiveText);
        }
        // Listeners are attached only on a full invalidate, because the callback objects never
        // change after construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.liveBaseDialogNegative.setOnClickListener(this.backCallback);
            this.liveBaseDialogPositiveRed.setOnClickListener(this.retryCallback);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.baijiayun.liveuibase.error.ErrorPadFragment errorFragment = mErrorFragment;
                // The fragment was copied into a local first, so a concurrent setErrorFragment
                // cannot turn it null between the check and the call. With no fragment set, the
                // click does nothing.
                if (errorFragment != null) {
                    errorFragment.onBack();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.baijiayun.liveuibase.error.ErrorPadFragment errorFragment = mErrorFragment;
                if (errorFragment != null) {
                    // Retry comes from the positive button, whose label depends on the current
                    // state, so the same call sits behind the enter-room, retry and i-know labels.
                    errorFragment.retry();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): checkUnique
        flag 1 (0x2L): errorModel
        flag 2 (0x4L): errorFragment
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): !checkUnique is false
        flag 5 (0x20L): !checkUnique is true
        flag 6 (0x40L): errorModel.showFinish() is false
        flag 7 (0x80L): errorModel.showFinish() is true
        flag 8 (0x100L): !checkUnique is false while errorModel.showFinish() is false
        flag 9 (0x200L): !checkUnique is true while errorModel.showFinish() is false
    flag mapping end*/
}
