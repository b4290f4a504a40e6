/*
 * The factor is relative to the scale before this step, not the total zoom.
 */
package com.baijiayun.livecore.ppt.photoview;

/**
 * A zoom step of a PhotoView: the factor of this step and its focus point.
 */
public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
