/*
 * Moves itself inside its parent as a finger drags it, by setting its own x and y. The last raw
 * touch point is kept between events, and each move shifts the view by the finger's travel since
 * the previous event, clamped so the view stays within the parent's bounds.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A small window the user can drag around inside its parent.
 */
public class DragFrameLayout extends FrameLayout {
    private float lastX;
    private float lastY;

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, and coordinates
                // local to it would shift with every step. Returning true claims the gesture so
                // the later moves arrive here.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float x = getX() + event.getRawX() - lastX;
                float y = getY() + event.getRawY() - lastY;
                if (parent != null) {
                    // Example: a parent 1080 wide with a view 300 wide keeps x within 0..780; a
                    // view wider than its parent ends up at x 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
