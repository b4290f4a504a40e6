/*
 * Puts a content view in its own system window through WindowManager. show adds the window on the
 * first call and afterwards only updates its size and position; dismiss removes it. The attached
 * flag records whether the window is added and guards updates, removal and dragging. Touches pass
 * through to the content until a move goes more than 8 pixels, after which this view takes over
 * the gesture and moves the window by the finger's travel.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A window over other apps that holds the content view; it can be dragged.
 */
public class FloatingView extends FrameLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean attached;
    private float lastX;
    private float lastY;

    public FloatingView(Context context, View content) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Overlay type on API 26 and later, the older phone type before that; either type needs
        // the draw-over-other-apps permission before the window can be added.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // START|TOP gravity makes params.x and params.y offsets from the top-left corner of the
        // screen.
        params.gravity = Gravity.START | Gravity.TOP;
    }

    /**
     * Opens the window with the size and position, in pixels.
     */
    public void show(int width, int height, int x, int y) {
        params.width = width;
        params.height = height;
        params.x = x;
        params.y = y;
        if (!attached) {
            windowManager.addView(this, params);
            attached = true;
        } else {
            windowManager.updateViewLayout(this, params);
        }
    }

    public void dismiss() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        // Intercepts a move only once it is more than 8 pixels from the down point on either axis,
        // so taps and small jitters still reach the content.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getRawX() - lastX) > 8 || Math.abs(event.getRawY() - lastY) > 8);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && attached) {
            // Moves the window by the travel since the last event. On the first move after
            // interception, lastX and lastY still hold the down point, so the travel before
            // interception is included.
            params.x += (int) (event.getRawX() - lastX);
            params.y += (int) (event.getRawY() - lastY);
            lastX = event.getRawX();
            lastY = event.getRawY();
            windowManager.updateViewLayout(this, params);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
