package com.baijiahulian.common.networkv2_ws.common;

import okio.ByteString;

/**
 * Stand-in for the maker's socket client listener (networkv2_ws): the events of an
 * IBJNetworkClient. BJWebSocketClient calls them one at a time, in order, on its own event thread.
 */
public interface BJNetworkClientListener {

    void onStateChanged(IBJNetworkClient client, BJNetworkClientState state);

    void onMessage(IBJNetworkClient client, String message);

    void onMessage(IBJNetworkClient client, ByteString message);

    /**
     * The connection could not be made or broke off.
     */
    void onFailure(IBJNetworkClient client, Throwable t);

    /**
     * Not called by these stand-ins.
     */
    void onReconnect(IBJNetworkClient client);

    /**
     * The connection was closed, by disconnect() or by the server.
     */
    void onClose(IBJNetworkClient client);

    /**
     * The message could not be written; it is back at the end of the request queue.
     */
    void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message);
}
