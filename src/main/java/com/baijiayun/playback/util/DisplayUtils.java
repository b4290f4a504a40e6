/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel: 10 dp at density
 * 2.75 gives 27.5 + 0.5, truncated to 28.
 */
package com.baijiayun.playback.util;

import android.content.Context;

public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
