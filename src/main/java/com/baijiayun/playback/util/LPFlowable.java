/*
 * Creates Flowables whose emitter buffers every event without bound until the subscriber requests
 * it, so no event is dropped.
 */
package com.baijiayun.playback.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

public class LPFlowable {

    private LPFlowable() {
    }

    /**
     * Events a subscriber has not taken yet are kept.
     */
    public static <T> Flowable<T> create(FlowableOnSubscribe<T> source) {
        return Flowable.create(source, BackpressureStrategy.BUFFER);
    }
}
