/*
 * Every scroll change is forwarded at once and also posts a delayed stop check again, so a fling
 * keeps pushing the check back until it settles. dispatchTouchEvent records whether a finger is
 * down; the check gives up while one is, and lifting the finger posts it again if a scroll is
 * pending. The report clears the scrolled flag, so one scroll yields one stop.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The scroll view of the shared blackboard. Positions are given as a ratio of the scroll range
 * (0 at the top, 1 at the bottom), so every screen size agrees on them. Scrolling by hand can be
 * forbidden; a scroll is reported stopped once the finger is up and the position has held for a
 * moment, once per scroll.
 */
public class BlackboardScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollStopped(float ratio);

        void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    private static final long STOP_DELAY_MS = 100;

    private ScrollViewListener scrollViewListener;
    private boolean forbidScroll;
    private boolean touching;
    private boolean scrolled;
    /**
     * A single Runnable, so removeCallbacks can cancel the pending check before a new one is
     * posted.
     */
    private final Runnable stopCheck = this::reportStopped;

    public BlackboardScrollView(Context context) {
        super(context);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * The user can no longer scroll; scrollTo and smoothScrollTo still move the board.
     */
    public void setForbidScroll() {
        forbidScroll = true;
    }

    /**
     * How far the board scrolls: its content's height less the visible height, at least 0.
     */
    public int getScrollViewHeight() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        // E.g. an 800 px view with no padding over a 2000 px child scrolls 1200 px.
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, child.getHeight() - visible);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing interception leaves the touch to the children.
        return !forbidScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !forbidScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Tracked here because dispatch sees every event, even when forbidScroll makes
            // onTouchEvent refuse them.
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (scrolled) {
                scheduleStopCheck();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        scrolled = true;
        scheduleStopCheck();
    }

    private void scheduleStopCheck() {
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY_MS);
    }

    private void reportStopped() {
        if (touching || !scrolled) {
            return;
        }
        scrolled = false;
        if (scrollViewListener == null) {
            return;
        }
        int range = getScrollViewHeight();
        // E.g. scrollY 600 of a 1200 range reports 0.5; a range of 0 reports 0 rather than
        // dividing by zero.
        scrollViewListener.onScrollStopped(range == 0 ? 0f : getScrollY() * 1f / range);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A check still pending would otherwise run after the view has left the window.
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}
