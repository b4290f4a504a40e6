/*
 * Wraps a WhiteboardView, flagged as a small-course blackboard, in a vertical ScrollView without a
 * scrollbar; getView gives that ScrollView to lay out. Callers attach the room and doc list, size
 * the board with resize, and move it with scrollToRatio.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.WhiteboardView;

import java.util.List;

/**
 * The blackboard of a small-class playback: one tall whiteboard, as many screens high as the room
 * has blackboard pages, scrolled to where the recording was.
 */
public class SmallCourseBlackboardView {
    private final ScrollView scrollView;
    private final WhiteboardView whiteboardView;

    public SmallCourseBlackboardView(Context context) {
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        whiteboardView = new WhiteboardView(context);
        whiteboardView.setIsSmallCourseBlackboard(true);
        // Height wraps content until resize gives it an explicit one.
        scrollView.addView(whiteboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void attachRoom(PBRoom room) {
        whiteboardView.attachPBRoom(room);
    }

    public void setDocList(List<DocListViewModelImpl.DocItem> docList) {
        whiteboardView.setDocList(docList);
    }

    public View getView() {
        return scrollView;
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    /**
     * Sizes the board to the width and the whole height of its pages.
     */
    public void resize(int width, int height) {
        // Never null here, because the constructor added the board with layout params.
        ViewGroup.LayoutParams params = whiteboardView.getLayoutParams();
        // Layout params are set only when the size changes, since setLayoutParams requests a new
        // layout; the board's current size is updated on every call.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            whiteboardView.setLayoutParams(params);
        }
        whiteboardView.setCurrentWidth(width);
        whiteboardView.setCurrentHeight(height);
    }

    /**
     * Scrolls to the share of the board's height (0 to 1).
     */
    public void scrollToRatio(float ratio) {
        // Uses the laid-out height, which is 0 before layout, so the board then stays at the top.
        // Example: height 3000 and ratio 0.25 scroll to 750, with any fraction cut off.
        scrollView.scrollTo(0, (int) (whiteboardView.getHeight() * ratio));
    }
}
