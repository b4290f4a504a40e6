/*
 * Wraps Observable.create without adding any behaviour, so callers build plain Observables through
 * one entry point.
 */
package com.baijiayun.playback.util;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class LPObservable {

    private LPObservable() {
    }

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source);
    }
}
