/*
 * Ends Rx work only while it is still live: it disposes a non-null Disposable that is not yet
 * disposed, and fails an emitter only if its subscriber remains.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.context.LPError;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

public class LPRxUtils {

    private LPRxUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Fails the stream with the error, unless its subscriber has already gone.
     */
    public static <T> void onError(ObservableEmitter<T> emitter, LPError error) {
        // Calling onError on a disposed create-emitter would send the error to
        // RxJavaPlugins.onError as undeliverable, so that call is skipped.
        if (!emitter.isDisposed()) {
            emitter.onError(error);
        }
    }
}
