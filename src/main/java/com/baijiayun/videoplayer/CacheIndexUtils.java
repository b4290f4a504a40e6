/*
 * Binary searches over signal lists already sorted by offsetTimeStampMs, giving either the end of
 * the slice up to a time or the last signal at or before it, plus a copy of a sub-range with its
 * bounds clamped.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches of time-ordered signal lists, by offsetTimeStampMs.
 */
public class CacheIndexUtils {

    private CacheIndexUtils() {
    }

    /**
     * The last signal at or before the time; the list's size when there is none.
     */
    public static int findIndex(List<? extends BaseSignal> list, int time) {
        int count = findIndex(list, time, false);
        // Times [100,200,300]: time 250 gives a count of 2 and so index 1; time 50 gives a count
        // of 0 and so 3, the list's size.
        return count == 0 ? list.size() : count - 1;
    }

    /**
     * How many signals lie at or before the time (before it when strict): the end of the slice
     * up to that time.
     */
    public static int findIndex(List<? extends BaseSignal> list, int time, boolean strict) {
        return findIndexFrom(list, 0, time, strict);
    }

    /**
     * As findIndex(list, time, strict), searching from the index given.
     */
    public static int findIndexFrom(List<? extends BaseSignal> list, int from, int time, boolean strict) {
        // from is clamped into 0..size, so a negative or too large start cannot index outside the
        // list.
        int low = Math.max(0, Math.min(from, list.size()));
        int high = list.size();
        while (low < high) {
            // The unsigned shift keeps the midpoint right even when low + high overflows an int.
            int mid = (low + high) >>> 1;
            int value = list.get(mid).offsetTimeStampMs;
            // Times [100,200,200,300] and time 200: the non-strict search returns 3 and the strict
            // one returns 1.
            if (strict ? value < time : value <= time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /**
     * The last signal at or before the time; the list's size when there is none.
     */
    public static int findNearestIndex(List<? extends BaseSignal> list, int time) {
        return findIndex(list, time);
    }

    /**
     * A copy of the part from start to end, both kept inside the list.
     */
    public static <T> List<T> subList(List<T> list, int start, int end) {
        int from = Math.max(0, Math.min(start, list.size()));
        // to never falls below from, so subList never throws: start 5 and end 2 on ten items give
        // an empty list.
        int to = Math.max(from, Math.min(end, list.size()));
        // The result is a new list, so later changes to the source do not reach it.
        return new ArrayList<>(list.subList(from, to));
    }
}
