/*
 * Callbacks a gesture detector calls for each drag step, each fling and each pinch-scale step.
 */
package com.baijiayun.livecore;

/**
 * Drag, fling and scale steps reported by TouchGestureDetector.
 */
interface TouchGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
