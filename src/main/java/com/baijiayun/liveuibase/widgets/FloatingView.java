/*
 * Adds itself to the window manager as an overlay window and moves that window as the finger
 * moves. Touches reach the child as usual until the finger passes the touch slop. From then on the
 * child gets a cancel, and the gesture moves the window through params.x and params.y. show and
 * dismiss check getParent, so repeated calls do nothing.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown over other apps in its own window (it needs the overlay permission), dragged by
 * touch. It holds the given view or the given layout.
 */
public class FloatingView extends FrameLayout {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatingView(Context context, int layoutId) {
        // Inflated without a parent; the child is made to fill this frame when it is added.
        this(context, LayoutInflater.from(context).inflate(layoutId, null));
    }

    public FloatingView(Context context, View view) {
        super(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; earlier releases take
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
        // the drag arithmetic depends on.
        params.gravity = Gravity.START | Gravity.TOP;
    }

    /**
     * Shows the view at the top-left corner in its own size.
     */
    public void show() {
        show(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    /**
     * Shows the view with this size (pixels) at x, y from the top-left corner.
     */
    public void show(int width, int height, int x, int y) {
        if (getParent() != null) {
            return;
        }
        params.width = width;
        params.height = height;
        params.x = x;
        params.y = y;
        windowManager.addView(this, params);
    }

    public void dismiss() {
        if (getParent() != null) {
            windowManager.removeViewImmediate(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay fixed while the window moves
                // under the finger. View-local coordinates would shift along with the window.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The child gets a cancel so that a press it began, such as a click, ends without
                // firing.
                if (!dragging && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging && getParent() != null) {
                    // A window at (100, 50) and a finger moved by (30, -20) puts the window at
                    // (130, 30).
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                break;
            default:
                break;
        }
        // Once dragging starts, the rest of the gesture, including the final up, is consumed here.
        // dragging resets only at the next down.
        return dragging || super.dispatchTouchEvent(event);
    }
}
