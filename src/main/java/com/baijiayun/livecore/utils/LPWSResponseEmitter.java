/*
 * Feeds LPWSServer responses for one key into RxJava Observable subscribers. Each subscribe adds
 * its emitter to a list shared by this instance and registers a listener under the key. When
 * supportSmallBlackboard is set, it also registers under the "s_"-prefixed form of the key. Any
 * such listener forwards each model or error to every emitter in the list. When a subscriber goes
 * away its emitter is removed, and the keys are unregistered once the list is empty.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private LPWSServer server;
    private String responseKey;
    private Class<T> clazz;
    private boolean supportSmallBlackboard;
    private ArrayList<ObservableEmitter<T>> observableEmitterList;

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        observableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(final ObservableEmitter<T> rxBusEmitter) {
        observableEmitterList.add(rxBusEmitter);
        LPWSServer.OnResponseModelListener<T> listener = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onError(Exception e) {
                // Iterates over a copy because onError ends the emitter and runs its cancellable,
                // which removes that emitter from the list during this loop.
                for (ObservableEmitter<T> observableEmitter : new ArrayList<>(observableEmitterList)) {
                    observableEmitter.onError(e);
                }
            }

            @Override
            public void onResponseModel(T t) {
                for (ObservableEmitter<T> observableEmitter : new ArrayList<>(observableEmitterList)) {
                    observableEmitter.onNext(t);
                }
            }
        };
        server.registerResponseListenerAndModel(clazz, listener, responseKey);
        if (supportSmallBlackboard) {
            server.registerResponseListenerAndModel(clazz, listener, "s_" + responseKey);
        }
        // Runs on dispose or after the emitter terminates. Unregistering waits for the last
        // emitter, so the remaining subscribers keep receiving.
        rxBusEmitter.setCancellable(() -> {
            rxBusEmitter.onComplete();
            observableEmitterList.remove(rxBusEmitter);
            if (observableEmitterList.isEmpty()) {
                server.unregisterResponseListener(responseKey);
                if (supportSmallBlackboard) {
                    server.unregisterResponseListener("s_" + responseKey);
                }
            }
        });
    }
}
