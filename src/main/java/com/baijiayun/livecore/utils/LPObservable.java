/*
 * Static pass-through to RxJava's Observable.create; it adds no behavior of its own.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class LPObservable {
    private LPObservable() {
    }

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source);
    }

}
