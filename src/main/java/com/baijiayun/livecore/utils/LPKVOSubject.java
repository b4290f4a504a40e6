/*
 * Pairs a volatile field holding the latest value with a serialized publish processor that pushes
 * each new non-null value to current subscribers.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * A value that can be watched: every setParameter stores the value and tells the observers, who
 * see only the values set after they subscribed (read getParameter for the current one).
 */
public class LPKVOSubject<T> {
    private volatile T parameter;
    /**
     * toSerialized lets setParameter be called from several threads without breaking the
     * processor's one-at-a-time delivery.
     */
    private final FlowableProcessor<T> processor = PublishProcessor.<T>create().toSerialized();

    public LPKVOSubject() {
    }

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    public T getParameter() {
        return parameter;
    }

    /**
     * Stores the value and emits it; a null value is stored but not emitted.
     */
    public void setParameter(T parameter) {
        this.parameter = parameter;
        if (parameter != null) {
            processor.onNext(parameter);
        }
    }

    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }

    public Flowable<T> newObservableOfParameterChanged() {
        // Each call wraps the same processor in its own unbounded buffer, so a slow subscriber
        // queues values instead of failing with MissingBackpressureException.
        return processor.onBackpressureBuffer();
    }
}
