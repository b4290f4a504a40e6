/*
 * Flowable counterpart of the Observable bridge for LPWSServer responses on one key. Every
 * subscription adds its emitter to a shared list and registers a listener under the key, and under
 * "s_" plus the key when supportSmallBlackboard is true. Each listener pushes models and errors to
 * all listed emitters. Cancelling removes the emitter, and the last removal unregisters the keys.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private LPWSServer server;
    private String responseKey;
    private Class<T> clazz;
    private boolean supportSmallBlackboard;
    private ArrayList<FlowableEmitter<T>> flowableEmitterList;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        flowableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(final FlowableEmitter<T> rxBusEmitter) {
        flowableEmitterList.add(rxBusEmitter);
        LPWSServer.OnResponseModelListener<T> listener = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onError(Exception e) {
                // A snapshot is iterated because onError terminates the emitter and triggers its
                // cancellable, which removes the emitter from the list mid-loop.
                for (FlowableEmitter<T> flowableEmitter : new ArrayList<>(flowableEmitterList)) {
                    flowableEmitter.onError(e);
                }
            }

            @Override
            public void onResponseModel(T t) {
                for (FlowableEmitter<T> flowableEmitter : new ArrayList<>(flowableEmitterList)) {
                    flowableEmitter.onNext(t);
                }
            }
        };
        server.registerResponseListenerAndModel(clazz, listener, responseKey);
        if (supportSmallBlackboard) {
            server.registerResponseListenerAndModel(clazz, listener, "s_" + responseKey);
        }
        // Invoked on cancellation or termination. The server keys stay registered until no emitter
        // remains, so other subscribers are unaffected.
        rxBusEmitter.setCancellable(() -> {
            rxBusEmitter.onComplete();
            flowableEmitterList.remove(rxBusEmitter);
            if (flowableEmitterList.isEmpty()) {
                server.unregisterResponseListener(responseKey);
                if (supportSmallBlackboard) {
                    server.unregisterResponseListener("s_" + responseKey);
                }
            }
        });
    }
}
