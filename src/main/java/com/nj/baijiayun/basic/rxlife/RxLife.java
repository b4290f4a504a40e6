/*
 * Builds a converter that cuts an Observable off at the owner's ON_DESTROY event, through a
 * lifecycle observer that lives only as long as the subscription.
 */
package com.nj.baijiayun.basic.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

/**
 * Ties a request to a lifecycle: the stream ends when the owner is destroyed, so its result is
 * dropped.
 */
public class RxLife {

    public static <T> ObservableConverter<T, Observable<T>> scope(LifecycleOwner owner) {
        Observable<Object> destroyed = Observable.create(emitter -> {
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            owner.getLifecycle().addObserver(observer);
            // Disposing the stream removes the observer, so the lifecycle no longer holds the
            // emitter once takeUntil ends.
            emitter.setCancellable(() -> owner.getLifecycle().removeObserver(observer));
        });
        // When destroyed emits, takeUntil completes downstream and disposes the request upstream.
        return upstream -> upstream.takeUntil(destroyed);
    }
}
