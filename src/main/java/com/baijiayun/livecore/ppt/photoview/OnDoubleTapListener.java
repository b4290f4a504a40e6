/*
 * PhotoViewAttacher calls onDoubleTapConfirmed before its own double-tap zoom, whether or not
 * zooming is then allowed.
 */
package com.baijiayun.livecore.ppt.photoview;

import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

/**
 * A double tap on a board: on a shape that can be edited (a text), or elsewhere.
 */
public interface OnDoubleTapListener {

    void onDoubleTapConfirmed();

    void onDoubleTapOnShape(Shape shape);
}
