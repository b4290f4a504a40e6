/*
 * Adds nothing to MultiSwitchCompat; the three constructors hand their arguments straight to it.
 * All switching and drawing come from that class, and this one serves as a named type for layouts.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

/**
 * The switch of the settings pages: on/off, or one of several sub options (definitions, lines).
 */
public class SettingSwitch extends MultiSwitchCompat {

    public SettingSwitch(Context context) {
        super(context);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
