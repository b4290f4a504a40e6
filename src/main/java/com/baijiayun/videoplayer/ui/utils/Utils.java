/*
 * Static helpers for converting dp to pixels, reading the screen size from the display metrics and
 * clipping a view to rounded corners.
 */
package com.baijiayun.videoplayer.ui.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Sizes and shapes for the player's screens.
 */
public class Utils {

    private Utils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive sizes. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Clips the view to a rectangle with rounded corners of the radius.
     */
    public static void setRoundCorner(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Uses the view's size at the moment the outline is requested, not at the time
                // setRoundCorner was called.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without this, the outline would shape only the shadow and not the drawn content.
        view.setClipToOutline(true);
    }
}
