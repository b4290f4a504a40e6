/*
 * A static helper that callers can use in teardown without checking the subscription first;
 * calling it again on the same subscription does nothing.
 */
package com.baijiayun.groupclassui.util;

import io.reactivex.disposables.Disposable;

/**
 * Rx helpers of the group-class windows.
 */
public class RxUtil {

    private RxUtil() {
    }

    /**
     * Disposes a subscription that may be null or already disposed.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
