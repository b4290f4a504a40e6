/*
 * SmallBlackboardView calls instantiate and destroy for each board the pager builds or drops, and
 * calls onPageChange with the page's index and layer.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

/**
 * The owner of a SmallBlackboardView sets up each page's board and hears which page shows.
 */
public interface IWhiteboardViewCallback {

    /**
     * A board for the layer was created, width by height pixels.
     */
    void instantiateWhiteboardView(WhiteboardView whiteboardView, String layer, int width, int height);

    void destroyWhiteboardView(WhiteboardView whiteboardView);

    void onPageChange(int index, String layer);
}
