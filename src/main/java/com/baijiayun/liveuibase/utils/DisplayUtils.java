/*
 * Reads every size and class from the context's current resources each time, so the answers follow
 * rotation and configuration changes instead of being cached. The conversions round to the nearest
 * pixel for positive values, and the screen checks let layouts choose between pad and phone,
 * portrait and landscape, long and normal screens.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.baijiayun.liveuibase.base.BaseUIConstant;

/**
 * Screen sizes, dp conversion and screen classes (pad, portrait) of the live UI.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 2.75 is
        // 27.5, plus 0.5 is 28px. Negative values are not rounded to nearest, since the cast
        // truncates toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28px at density 2.75 is about 10.18, plus 0.5, which truncates
        // to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A pad is a screen whose smallest width is at least 600dp, the same line the sw600dp
     * layouts draw.
     */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Whether the screen is longer than 16:9 (long side over short side).
     */
    public static boolean isAspectRatioLarge(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Cross-multiplying avoids division. 2400x1080 gives 21600 against 17280, so the result is
        // true; 1920x1080 gives 17280 on both sides, so it is false. A zero short side answers
        // false.
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }

    /**
     * Height of the system navigation bar, 0 when the system declares none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The framework dimension is looked up by name, and an id of 0 means no such resource
        // exists.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Text colours that take {@code stateColor} in the given state and {@code normalColor}
     * otherwise.
     */
    public static ColorStateList getColorStateList(int stateColor, int normalColor, BaseUIConstant.ResStateType stateType) {
        // ColorStateList picks the first row that matches, so the empty state set placed second
        // catches every other state; swapping the rows would keep the state colour from ever
        // showing.
        int[][] states = new int[][]{new int[]{stateType.getAttr()}, new int[]{}};
        return new ColorStateList(states, new int[]{stateColor, normalColor});
    }
}
