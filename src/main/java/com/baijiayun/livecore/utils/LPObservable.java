package com.baijiayun.livecore.utils;

import g.a.n;
import g.a.q;

public class LPObservable {
    private LPObservable() {
    }

    /**
     * Thin wrapper so callers build observables through the SDK rather than the library directly.
     */
    public static <T> n<T> create(q<T> source) {
        return n.create(source);
    }

}
