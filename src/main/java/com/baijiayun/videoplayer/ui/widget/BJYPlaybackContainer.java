/*
 * Replaces whatever child it holds with the new view, stretched to fill the whole area.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The big area of the playback screen: it holds one view at a time (the courseware or a video).
 */
public class BJYPlaybackContainer extends FrameLayout {

    public BJYPlaybackContainer(Context context) {
        this(context, null);
    }

    public BJYPlaybackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(View view) {
        removeAllViews();
        // The view is first detached from any earlier parent, since addView throws when a child
        // already has one; this lets a view move here from another container. The view must not be
        // null.
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
