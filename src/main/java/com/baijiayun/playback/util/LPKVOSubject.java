/*
 * Keeps one value and mirrors its non-null changes into a BehaviorSubject, so every watcher starts
 * from the latest emitted value.
 */
package com.baijiayun.playback.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A value that can be watched: each new subscriber gets the current value, then every change.
 */
public class LPKVOSubject<T> {
    private volatile T parameter;
    private final BehaviorSubject<T> subject;

    public LPKVOSubject(T initial) {
        parameter = initial;
        // With a null start there is no default, so watchers see nothing until the first non-null
        // set.
        subject = initial == null ? BehaviorSubject.create() : BehaviorSubject.createDefault(initial);
    }

    public T getParameter() {
        return parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        // Null is stored but not emitted, because Rx streams reject null, so watchers keep the
        // last value while getParameter returns null.
        if (parameter != null) {
            subject.onNext(parameter);
        }
    }

    public Observable<T> newObservableOfParameterChanged() {
        return subject;
    }

    public Flowable<T> newFlowableOfParameterChanged() {
        return subject.toFlowable(BackpressureStrategy.LATEST);
    }
}
