/*
 * Bridges per-key server callbacks into one Observable source that all its subscriptions share.
 * Each subscription adds its emitter to a common list and registers a listener under the key. Each
 * listener sends every model or error to all emitters in the list. Cancelling removes the emitter
 * and releases the key once the list is empty.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feeds the messages that the server routes to one key into a stream, read as the given class.
 * One instance serves every subscriber of the
 * stream; the key is let go when the last one leaves.
 */
public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String responseKey;
    /**
     * Copy-on-write, so a listener can iterate this list while a cancellation removes an emitter
     * on another thread.
     */
    private final CopyOnWriteArrayList<ObservableEmitter<T>> emitters = new CopyOnWriteArrayList<>();

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        emitters.add(emitter);
        server.subscribe(clazz, new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onError(Exception e) {
                for (ObservableEmitter<T> each : emitters) {
                    // An error ends every current subscriber, not only the one whose subscription
                    // registered this listener.
                    each.onError(e);
                }
            }

            @Override
            public void onResponseModel(T model) {
                for (ObservableEmitter<T> each : emitters) {
                    each.onNext(model);
                }
            }
        }, responseKey);
        emitter.setCancellable(() -> {
            emitters.remove(emitter);
            if (emitters.isEmpty()) {
                server.unsubscribe(responseKey);
            }
        });
    }
}
