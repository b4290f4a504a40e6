/*
 * Keeps the preview pager alive through the pointer error that a pinch on a zoomed page can raise,
 * by catching it in both touch entry points.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the chat picture preview. A pinch on a zoomable page can end with a pointer index
 * that ViewPager no longer knows; that IllegalArgumentException is dropped, so the pinch just
 * doesn't page.
 */
public class ChatPicturePreviewViewPager extends ViewPager {

    public ChatPicturePreviewViewPager(Context context) {
        super(context);
    }

    public ChatPicturePreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the gesture with the page under the finger.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event counts as unhandled, so the pager does not move on it.
            return false;
        }
    }
}
