/*
 * Keeps its position in checkedPosition and maps it onto the inherited checked state, which is
 * true only at position 0. With sub options, the text also shows the option at that position.
 * Every path that moves the position ends in showPosition, and the listener is told only when the
 * position really changes.
 */
package com.baijiayun.liveuibase.widgets.switchCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A switch with positions. Without sub options it has two: 0 is on (checked), 1 is off. With a
 * list of sub options it has one position per option, shows the option of its position, and a
 * tap moves to the next one. Its listener gets the new position whenever the position changes.
 */
public class MultiSwitchCompat extends SwitchCompat {

    /**
     * Gets the position; set as a plain CompoundButton listener it gets 0 for checked and 1 for
     * unchecked.
     */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
        void onCheckedChanged(MultiSwitchCompat view, int position);

        @Override
        default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A null view reaches the position method when this listener is registered on a button
            // of another class.
            onCheckedChanged(buttonView instanceof MultiSwitchCompat ? (MultiSwitchCompat) buttonView : null, isChecked ? 0 : 1);
        }
    }

    private List<String> subOptions = new ArrayList<>();
    private int checkedPosition;
    private OnCheckedChangeListener onPositionChangeListener;

    public MultiSwitchCompat(Context context) {
        super(context);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An overload: a listener typed as the nested interface is kept here, apart from
     * CompoundButton's own listener.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onPositionChangeListener = listener;
    }

    /**
     * Null counts as empty and the list is copied. A position that is now out of range falls back
     * to 0 without notifying, e.g. position 3 when only two options remain.
     */
    public void setSubOptionList(List<String> options) {
        subOptions = options == null ? new ArrayList<>() : new ArrayList<>(options);
        if (checkedPosition >= positionCount()) {
            checkedPosition = 0;
        }
        showPosition();
    }

    public void setCheckedPosition(int position) {
        // Out-of-range positions are ignored without notifying anyone.
        if (position < 0 || position >= positionCount()) {
            return;
        }
        boolean changed = position != checkedPosition;
        checkedPosition = position;
        showPosition();
        if (changed && onPositionChangeListener != null) {
            onPositionChangeListener.onCheckedChanged(this, position);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The super constructor sets the checked state before the fields exist.
        if (subOptions == null || subOptions.isEmpty()) {
            // Plain two-state mode. CompoundButton.toggle calls this override too, so a tap on a
            // switch without options also updates the position and notifies.
            boolean changed = checked != isChecked();
            super.setChecked(checked);
            checkedPosition = checked ? 0 : 1;
            if (changed && onPositionChangeListener != null) {
                onPositionChangeListener.onCheckedChanged(this, checkedPosition);
            }
        } else {
            // With a single option, position 1 is out of range, so setChecked(false) does nothing.
            setCheckedPosition(checked ? 0 : 1);
        }
    }

    @Override
    public void toggle() {
        if (subOptions.isEmpty()) {
            super.toggle();
        } else {
            // Cycles through the options, e.g. with three options position 2 goes to 0.
            setCheckedPosition((checkedPosition + 1) % positionCount());
        }
    }

    private int positionCount() {
        return subOptions.isEmpty() ? 2 : subOptions.size();
    }

    private void showPosition() {
        if (subOptions.isEmpty()) {
            super.setChecked(checkedPosition == 0);
            return;
        }
        setText(subOptions.get(checkedPosition));
        super.setChecked(checkedPosition == 0);
    }
}
