/*
 * A LinkedList that trims its head after each add, keeping the newest elements, and averages them
 * as numbers.
 */
package com.baijiayun.livecore.utils;

import java.util.LinkedList;

/**
 * A queue that keeps only the newest limit elements: adding to a full queue drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        // super.remove takes the head, the oldest element. Example: limit 3 after adding 1, 2, 3,
        // 4 holds 2, 3, 4 with average 3.0; with a limit of 0 or less every add empties the list
        // yet still returns true.
        while (size() > limit) {
            super.remove();
        }
        return added;
    }

    /**
     * The mean of the numbers kept; 0 for an empty queue.
     */
    public double getAverage() {
        if (isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (E e : this) {
            // An element that is not a Number throws ClassCastException here.
            sum += ((Number) e).doubleValue();
        }
        return sum / size();
    }
}
