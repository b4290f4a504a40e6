/*
 * ViewPager whose swiping can be switched off by flags that callers write directly. Gestures page
 * normally only when locked is false and pptAuth is true. At or past maxPageIndex, swipes toward a
 * later page are consumed without moving, and shapeTouchEnabled stops paging on every page.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom ViewPager that can be programmatically locked making it not respond to swipe gestures
 */
public class LockablePPTViewPager extends ViewPager {
    public boolean locked;
    public boolean pptAuth;

    public int currentPageIndex;
    public int maxPageIndex;
    private float rawX;
    public int mState;
    private boolean shapeTouchEnabled;

    public LockablePPTViewPager(Context context) {
        super(context);
    }

    public LockablePPTViewPager(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At or past the last page, the event is passed straight to onTouchEvent so that the drag
        // start is recorded, and interception is refused. The IllegalArgumentException that
        // ViewPager can throw is caught, and interception is refused then as well.
        if (!locked && pptAuth) {
            try {
                if (currentPageIndex >= maxPageIndex ) {
                    onTouchEvent(ev);
                    return false;
                }
                return !shapeTouchEnabled && super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!locked && pptAuth) {
            if (currentPageIndex >= maxPageIndex) {
                // Records the x position on ACTION_DOWN; a later move or up with a delta of 0 or
                // less is consumed. For example, down at 300 and move to 250 gives -50, so no
                // paging happens, while a move to 350 reaches super.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    rawX = ev.getRawX();
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
                    if (ev.getRawX() - rawX <= 0) {
                        return true;
                    }
                }
            }
            return !shapeTouchEnabled && super.onTouchEvent(ev);
        } else {
            // Returning true while locked or without auth consumes the gesture, so no scrolling
            // takes place.
            return true;
        }
    }


    public void setShapeTouchEnable(boolean enable) {
        shapeTouchEnabled = enable;
    }
}
