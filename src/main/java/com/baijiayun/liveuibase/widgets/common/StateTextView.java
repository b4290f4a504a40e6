/*
 * An AppCompatTextView with no behaviour of its own; its constructors pass straight to the
 * superclass, so any look it has comes from the attributes and state lists set on it.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the live UI's buttons and labels, whose look follows its state (enabled,
 * selected) through its background and text colour state lists.
 */
public class StateTextView extends AppCompatTextView {

    public StateTextView(Context context) {
        super(context);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
