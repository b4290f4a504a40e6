/*
 * Stateless RxJava helpers: a dispose that tolerates null, and an observable that turns a view's
 * clicks into emissions.
 */
package com.baijiayun.liveuibase.utils;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Small RxJava helpers of the live UI.
 */
public class RxUtils {

    private RxUtils() {
    }

    /**
     * Disposes a subscription that may be null or already disposed.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * The clicks on a view, each emitting the view; disposing removes the click listener.
     */
    public static Observable<View> clicks(View view) {
        // Each subscription replaces the view's click listener, so a second subscriber takes the
        // clicks over from the first; the stream never completes on its own.
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(v);
                }
            });
            // MainThreadDisposable runs onDispose on the main thread even when dispose is called
            // from another thread, since views may only be touched there.
            emitter.setDisposable(new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    // Sets the listener to null outright, which also removes any listener set on
                    // the view after this subscription.
                    view.setOnClickListener(null);
                }
            });
        });
    }
}
