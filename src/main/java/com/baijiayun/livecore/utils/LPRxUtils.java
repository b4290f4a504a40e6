/*
 * One static helper that ends an RxJava subscription.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.disposables.Disposable;

public class LPRxUtils {
    private LPRxUtils() {
    }

    /**
     * Disposes a subscription that may be null or already disposed.
     */
    public static void dispose(Disposable disposable) {
        // Null does nothing, so a field that was never subscribed can be passed the same way as a
        // live one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
