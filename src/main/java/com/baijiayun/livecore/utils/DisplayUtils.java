/*
 * Converts dp to pixels, reads the screen height, and checks whether a context can still take an
 * image load.
 */
package com.baijiayun.livecore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Glide must not load into a view whose activity is finishing or destroyed; any other context
     * is fine.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        // Unwraps wrapper contexts until an Activity appears; a null base or a wrapper that wraps
        // itself stops the walk.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        // An application or other non-Activity context has no finishing state, so it counts as
        // usable.
        return true;
    }
}
