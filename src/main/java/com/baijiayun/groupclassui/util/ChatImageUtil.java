/*
 * A static helper with no state; it writes the fitted size back into the array it is given.
 */
package com.baijiayun.groupclassui.util;

/**
 * Sizes of chat images.
 */
public class ChatImageUtil {

    private ChatImageUtil() {
    }

    /**
     * Fits {width, height} in place: the longer side is cut down to max keeping the ratio, then a
     * side under min is raised to min (max when that side is also the longer one, so min never
     * passes max). An unknown size (0 or less) becomes max by max.
     */
    public static void calculateImageSize(int[] size, int max, int min) {
        // The array must hold at least two entries, width first and height second.
        int width = size[0];
        int height = size[1];
        if (width <= 0 || height <= 0) {
            size[0] = max;
            size[1] = max;
            return;
        }
        int longer = Math.max(width, height);
        if (longer > max) {
            width = Math.round(width * 1f * max / longer);
            height = Math.round(height * 1f * max / longer);
        }
        // Example: 1000x200 with max 300 and min 100 first shrinks to 300x60, then the height is
        // raised to min, giving 300x100.
        size[0] = Math.min(Math.max(width, min), max);
        size[1] = Math.min(Math.max(height, min), max);
    }
}
