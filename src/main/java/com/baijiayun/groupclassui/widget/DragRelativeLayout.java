/*
 * Tracks each gesture from its down event, caught both in onInterceptTouchEvent and in
 * onTouchEvent, so the start is recorded whether or not a child takes the touch. Once a move
 * passes the slop, interception returns true and the rest of the gesture arrives at onTouchEvent.
 * There the finger's raw offset becomes new margins through moveTo, which clamps them, rewrites
 * the FrameLayout params and hands them to the listener. setDragParams may be called at any time
 * and takes effect on the next move.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A container that the user drags around its FrameLayout parent. A move past the touch slop
 * takes the gesture from the children; the container is then placed from the parent's top start
 * corner by its margins, kept within 0..maxLeftMargin and 0..maxTopMargin (the parent's free
 * room while no bound is set), and each new placement is reported.
 */
public class DragRelativeLayout extends RelativeLayout {

    public interface OnUpdateLayoutParamsListener {
        void onUpdateLayoutParams(FrameLayout.LayoutParams layoutParams);
    }

    private final int touchSlop;
    /**
     * -1 means no bound was set, and moveTo then uses the parent's size less this view's; a
     * negative value passed to setDragParams does the same.
     */
    private int maxLeftMargin = -1;
    private int maxTopMargin = -1;
    private OnUpdateLayoutParamsListener onUpdateLayoutParamsListener;
    /**
     * Raw screen coordinates, because the view moves under the finger and view-relative
     * coordinates would shift with it.
     */
    private float downRawX;
    private float downRawY;
    private int downLeft;
    private int downTop;
    private boolean dragging;

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragParams(int maxLeftMargin, int maxTopMargin) {
        this.maxLeftMargin = maxLeftMargin;
        this.maxTopMargin = maxTopMargin;
    }

    public void setOnUpdateLayoutParamsListener(OnUpdateLayoutParamsListener onUpdateLayoutParamsListener) {
        this.onUpdateLayoutParamsListener = onUpdateLayoutParamsListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // False keeps taps going to the children until the move becomes a drag.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && pastSlop(ev)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && pastSlop(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    // E.g. a down at raw (100, 200) with left 30 and top 40, then a move to (150,
                    // 190), gives moveTo(80, 30).
                    moveTo(downLeft + Math.round(ev.getRawX() - downRawX), downTop + Math.round(ev.getRawY() - downRawY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startGesture(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        downLeft = getLeft();
        downTop = getTop();
        dragging = false;
    }

    private boolean pastSlop(MotionEvent ev) {
        return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
    }

    private void moveTo(int left, int top) {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        int maxLeft = maxLeftMargin;
        int maxTop = maxTopMargin;
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            if (maxLeft < 0) {
                // E.g. a 1000 px parent and a 300 px view allow left margins 0..700; a view wider
                // than its parent gets a negative maximum, and the clamp below pins it at 0.
                maxLeft = parent.getWidth() - getWidth();
            }
            if (maxTop < 0) {
                maxTop = parent.getHeight() - getHeight();
            }
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = Math.max(0, Math.min(left, maxLeft));
        params.topMargin = Math.max(0, Math.min(top, maxTop));
        // Right and bottom margins are cleared so that only left and top place the view.
        params.rightMargin = 0;
        params.bottomMargin = 0;
        setLayoutParams(params);
        if (onUpdateLayoutParamsListener != null) {
            onUpdateLayoutParamsListener.onUpdateLayoutParams(params);
        }
    }
}
