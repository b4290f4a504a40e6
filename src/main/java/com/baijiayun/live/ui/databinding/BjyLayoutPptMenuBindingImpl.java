/*
 * Keeps the menu's views in step with the PPTViewModel through a dirty-flag rebind cycle. Setting
 * the model or calling invalidateAll sets flags and requests a rebind. executeBindings then clears
 * the flags and recomputes every view's visibility, selection and click listener from the model
 * and its live room. Nothing here is observed, so a change in the room shows only after the next
 * rebind.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.BR;
import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.ppt.PPTViewModel;

/**
 * Binds bjy_layout_ppt_menu (layout/) to its PPTViewModel: the buttons call the view model, and
 * each rebind shows what the room allows now: start class for whom may start it before the class,
 * raise hand for students (selected while the hand is up or the student speaks), microphone and
 * camera in speaker mode (selected while on), the brush when the user may draw. The screen calls
 * invalidateAll() when the view model reports a change.
 */
public class BjyLayoutPptMenuBindingImpl extends BjyLayoutPptMenuBinding {
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 4 are the tagged views with expressions; these two have ids only.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ppt_menu_hands_up_countdown_tv, 5);
        sViewsWithIds.put(R.id.ppt_menu_pen_iv, 6);
    }

    // dirty flag
    private long mDirtyFlags = -1L;

    public BjyLayoutPptMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has seven slots: the root at 0, then start class 1, hand 2, audio 3, video 4,
        // countdown 5 and pen 6, as the constructor below unpacks them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private BjyLayoutPptMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (ImageView) bindings[2]
            , (ImageView) bindings[6]
            , (TextView) bindings[1]
            , (ImageView) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        this.pptMenuStartClassTv.setTag(null);
        this.pptMenuHandsUpIv.setTag(null);
        this.pptMenuAudioIv.setTag(null);
        this.pptMenuVideoIv.setTag(null);
        setRootTag(root);
        // The first bind happens only when the scheduled rebind runs or pending bindings are
        // executed; until then the views keep the layout's defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns 0x2 instead of OR-ing it in, which drops a pending 0x1; executeBindings
            // does not look at which bit is set, so any nonzero value rebinds everything.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true right after construction, because the field starts at -1, and stays
            // true until executeBindings clears it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.pptviewmodel == variableId) {
            setPptviewmodel((PPTViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPptviewmodel(@Nullable PPTViewModel pptviewmodel) {
        this.mPptviewmodel = pptviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // requestRebind coalesces, so several setter calls before the next frame lead to a single
        // executeBindings pass.
        notifyPropertyChanged(BR.pptviewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the model is read, so a change that arrives during this
            // pass sets them again and schedules another pass.
            mDirtyFlags = 0;
        }
        final PPTViewModel pptviewmodel = mPptviewmodel;
        // With no model the views keep what the last bind or the layout gave them, including any
        // earlier click listeners.
        if (pptviewmodel == null) {
            return;
        }
        LiveRoom liveRoom = pptviewmodel.getLiveRoom();
        boolean isStaff = pptviewmodel.isTeacherOrAssistant();
        // safeUnbox turns a null LiveData value into false, so speaker mode counts as off until a
        // value arrives.
        boolean speaker = ViewDataBinding.safeUnbox(pptviewmodel.getEnableSpeakerMode().getValue());
        pptMenuStartClassTv.setVisibility(pptviewmodel.canStartClass() && !liveRoom.isClassStarted() ? View.VISIBLE : View.GONE);
        pptMenuHandsUpIv.setVisibility(isStaff ? View.GONE : View.VISIBLE);
        // Any status other than 0 selects the icon; for teachers and assistants the icon is
        // hidden, but its selection is still updated.
        pptMenuHandsUpIv.setSelected(pptviewmodel.getRouterViewModel().getSpeakApplyStatusValue() != 0);
        pptMenuAudioIv.setVisibility(speaker ? View.VISIBLE : View.GONE);
        // Selection reflects the recorder when bound, not the click itself, so the result of
        // changeAudio appears only after the next rebind.
        pptMenuAudioIv.setSelected(liveRoom.getRecorder().isAudioAttached());
        pptMenuVideoIv.setVisibility(speaker ? View.VISIBLE : View.GONE);
        pptMenuVideoIv.setSelected(liveRoom.getRecorder().isVideoAttached());
        pptMenuPenIv.setVisibility(pptviewmodel.isEnableDrawing() ? View.VISIBLE : View.GONE);
        // The listeners capture the model read in this pass and keep calling it until a later
        // rebind replaces them; the pen gets no listener here.
        pptMenuStartClassTv.setOnClickListener(v -> pptviewmodel.startClass());
        pptMenuHandsUpIv.setOnClickListener(v -> pptviewmodel.speakApply());
        pptMenuAudioIv.setOnClickListener(v -> pptviewmodel.changeAudio());
        pptMenuVideoIv.setOnClickListener(v -> pptviewmodel.changeVideo());
    }
}
