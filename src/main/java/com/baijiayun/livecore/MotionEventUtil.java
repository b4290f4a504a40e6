/*
 * Extracts the pointer index packed into the action bits; ACTION_POINTER_DOWN for the second
 * pointer gives 1.
 */
package com.baijiayun.livecore;

import android.view.MotionEvent;

/**
 * Reads parts of a MotionEvent action.
 */
class MotionEventUtil {

    private MotionEventUtil() {
    }

    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
