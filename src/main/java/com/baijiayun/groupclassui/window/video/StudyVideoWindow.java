/*
 * Adds no behaviour to VideoWindow; its protected constructor limits creation to this package and
 * to subclasses.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;

/**
 * The video tile of a study room.
 */
public class StudyVideoWindow extends VideoWindow {

    protected StudyVideoWindow(Context context) {
        super(context);
    }
}
