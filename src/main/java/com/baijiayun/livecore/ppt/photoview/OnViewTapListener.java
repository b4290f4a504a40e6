/*
 * Called only for a confirmed single tap, never for either tap of a double tap.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.view.View;

/**
 * A single tap on a PhotoView, at view coordinates x and y.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
