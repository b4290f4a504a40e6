/*
 * Two static functions on a seat count; the line count is built on the per-line count.
 */
package com.baijiayun.groupclassui.util;

/**
 * The grid of the gallery layout: as many tiles per line as lines, rounded up, so 5 seats take 3
 * per line on 2 lines.
 */
public class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * The tiles in one line for a grid of count seats: the square root rounded up, at least 1.
     */
    public static int getMaxNumPerLine(int count) {
        int perLine = (int) Math.ceil(Math.sqrt(count));
        return Math.max(perLine, 1);
    }

    /**
     * The lines a grid of count seats needs, at least 1.
     */
    public static int getLineCount(int count) {
        int perLine = getMaxNumPerLine(count);
        // Ceiling division: 7 seats give 3 per line and (7+2)/3 = 3 lines. A count of 0 gives 1
        // per line and 1 line.
        return Math.max((count + perLine - 1) / perLine, 1);
    }
}
