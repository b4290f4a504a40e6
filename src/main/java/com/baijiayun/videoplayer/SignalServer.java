/*
 * Connects a signal analysis engine to the websocket server base. The constructor registers this
 * server as the engine's listener, and both onSignalRecv overloads pass received signals on
 * through the dispatch methods of LPWSServer.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;

import java.util.List;

public class SignalServer extends LPWSServer implements SAEngine.OnSignalListener {

    public SignalServer(SAEngine engine) {
        this.engine = engine;
        engine.setOnSignalListener(this);
    }

    public SAEngine engine;

    public final SAEngine getEngine() {
        return engine;
    }

    @Override
    public void onSignalRecv(SAEngine analysisModule, List<? extends BaseSignal> signalItems) {
        for (BaseSignal signal : signalItems) {
            dispatchJson(null, signal.getJson());
        }
    }

    @Override
    public void onSignalRecv(SAEngine analysisModule, List<? extends BaseSignal> signalItems, String method) {
        // Empty lists are skipped; otherwise the whole list goes out with its method in one call.
        if (!signalItems.isEmpty()) {
            dispatchList(null, signalItems, method);
        }
    }

    @Override
    public void onFailure(IBJNetworkClient bjNetworkClient, Throwable throwable) {
    }

    @Override
    public void onReconnect(IBJNetworkClient bjNetworkClient) {

    }
}
