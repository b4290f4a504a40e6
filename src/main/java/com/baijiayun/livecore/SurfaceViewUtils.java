/*
 * Finds a SurfaceView by a depth-first search. A view matches itself, and a group is searched
 * child by child in index order. The first match at any depth wins, and isSurfaceView only asks
 * whether that search finds one.
 */
package com.baijiayun.livecore;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the SurfaceView that renders a video: the view itself or the first one inside it.
 */
public class SurfaceViewUtils {

    private SurfaceViewUtils() {
    }

    public static boolean isSurfaceView(View view) {
        return getSurfaceView(view) != null;
    }

    public static SurfaceView getSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView child = getSurfaceView(group.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        // Reached for a null view, for a plain view, and for a group with no SurfaceView at any
        // depth.
        return null;
    }
}
