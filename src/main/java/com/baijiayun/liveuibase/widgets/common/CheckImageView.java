/*
 * Image view that keeps two independent flags. The checked flag swaps the image between a checked
 * and an unchecked drawable and reports changes to a listener. The stateChecked flag adds a custom
 * attribute to the drawable state, so selectors in the background or image can react to it.
 * Drawables set after setChecked show only on the next setChecked call.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.R;

/**
 * Image view with a checked state: it shows the checked or unchecked drawable when they are set,
 * and tells its listener when the checked state changes. The drawable state
 * {@code bjlive_state_checked_img} is a second, separate flag for backgrounds.
 */
public class CheckImageView extends AppCompatImageView {

    /**
     * Custom state attribute merged into the drawable state while stateChecked is true.
     */
    private static final int[] STATE_CHECKED_IMG = {R.attr.bjlive_state_checked_img};

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    private boolean checked;
    private boolean stateChecked;
    private Drawable checkedDrawable;
    private Drawable unCheckedDrawable;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CheckImageView(Context context) {
        super(context);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Shows the drawable of the new state even when the state does not change; the listener is
     * told only of a change.
     */
    public void setChecked(boolean checked) {
        // Worked out before the field is overwritten; afterwards old and new would always be
        // equal.
        boolean changed = this.checked != checked;
        this.checked = checked;
        Drawable drawable = checked ? checkedDrawable : unCheckedDrawable;
        if (drawable != null) {
            setImageDrawable(drawable);
        }
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checked);
        }
    }

    public void setCheckedDrawable(Drawable drawable) {
        checkedDrawable = drawable;
    }

    public void setUnCheckedDrawable(Drawable drawable) {
        unCheckedDrawable = drawable;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public void setStateChecked(boolean stateChecked) {
        // Refreshes only on a real change, so repeated calls with the same value cost no
        // drawable-state rebuild.
        if (this.stateChecked != stateChecked) {
            this.stateChecked = stateChecked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved, because mergeDrawableStates writes into free slots of the
        // returned array and has no room otherwise.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (stateChecked) {
            // Merged only while stateChecked is true; otherwise the reserved slot stays unused.
            mergeDrawableStates(state, STATE_CHECKED_IMG);
        }
        return state;
    }
}
