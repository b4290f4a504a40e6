/*
 * Uses the same fan-out as the Observable form, but over Flowable emitters. Each subscription
 * registers a listener for the key, and that listener forwards every model or error to all
 * collected emitters. The last cancellation unsubscribes the key.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Flowable form of LPWSResponseEmitter. A key that carries lists (doc_list, shape_list,
 * user_list, message_list) gives Lists of the class.
 */
public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private final LPWSServer server;
    /**
     * Class<?> lets a list key be given the element class while T is the list type. The cast to
     * Class<T> is unchecked, so the compiler does not check that the class matches T.
     */
    private final Class<?> clazz;
    private final String responseKey;
    private final CopyOnWriteArrayList<FlowableEmitter<T>> emitters = new CopyOnWriteArrayList<>();

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<?> clazz, String responseKey) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void subscribe(FlowableEmitter<T> emitter) {
        emitters.add(emitter);
        server.subscribe((Class<T>) clazz, new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onError(Exception e) {
                for (FlowableEmitter<T> each : emitters) {
                    each.onError(e);
                }
            }

            @Override
            public void onResponseModel(T model) {
                for (FlowableEmitter<T> each : emitters) {
                    // onNext goes to every emitter; what happens when one has not requested items
                    // depends on the strategy given to Flowable.create.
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
