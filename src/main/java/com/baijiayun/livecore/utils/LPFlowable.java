/*
 * Wraps Flowable.create with one fixed backpressure strategy.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

public class LPFlowable {
    private LPFlowable() {
    }

    /**
     * Socket pushes must not be lost, so the flowable buffers what the subscriber has not taken
     * yet.
     */
    public static <T> Flowable<T> create(FlowableOnSubscribe<T> source) {
        // BUFFER holds every item in an unbounded queue until requested, so a slow subscriber
        // grows memory instead of getting MissingBackpressureException.
        return Flowable.create(source, BackpressureStrategy.BUFFER);
    }
}
