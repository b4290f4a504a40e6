package com.baijiahulian.common.networkv2_ws.common;

import okio.ByteString;

/**
 * Stand-in for the maker's socket client listener (networkv2_ws): the events of an
 * IBJNetworkClient. BJWebSocketClient calls them one at a time, in order, on its own event thread.
 * The callbacks that some listeners leave out (the playback SignalServer) do nothing by default.
 */
public interface BJNetworkClientListener {

    void onMessage(IBJNetworkClient client, String message);

    /**
     * The connection could not be made or broke off.
     */
    void onFailure(IBJNetworkClient client, Throwable t);

    default void onStateChanged(IBJNetworkClient client, BJNetworkClientState state) {
    }

    default void onMessage(IBJNetworkClient client, ByteString message) {
    }

    /**
     * Not called by these stand-ins.
     */
    default void onReconnect(IBJNetworkClient client) {
    }

    /**
     * The connection was closed, by disconnect() or by the server.
     */
    default void onClose(IBJNetworkClient client) {
    }

    /**
     * The message could not be written; it is back at the end of the request queue.
     */
    default void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message) {
    }
}
