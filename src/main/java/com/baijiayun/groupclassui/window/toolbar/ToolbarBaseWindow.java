/*
 * A base for toolbar windows that adds only the shared lastImageId field to InteractiveBaseWindow.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;

import com.baijiayun.groupclassui.window.InteractiveBaseWindow;

/**
 * A toolbar window: remembers the id of the tool last selected (-1 for none).
 */
public abstract class ToolbarBaseWindow extends InteractiveBaseWindow {

    /**
     * -1 is the no-selection value until a subclass records a tool.
     */
    protected int lastImageId = -1;

    public ToolbarBaseWindow(Context context) {
        super(context);
    }
}
