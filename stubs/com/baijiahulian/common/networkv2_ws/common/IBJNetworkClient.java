package com.baijiahulian.common.networkv2_ws.common;

import java.util.List;

/**
 * Stand-in for the maker's socket client interface (networkv2_ws), as the callers use it; it is
 * implemented by BJWebSocketClient (OkHttp's WebSocket) and by the plain KCP stand-in.
 */
public interface IBJNetworkClient {

    void setListener(BJNetworkClientListener listener);

    void setAddress(String address);

    String getAddress();

    void setClientName(String clientName);

    void connect();

    void disconnect();

    /**
     * Sends now when connected; otherwise keeps the message in the request queue.
     */
    void sendMessage(String message);

    /**
     * The messages not sent yet, oldest first; the callers may change it.
     */
    List<BJMessageBody> getRequestQueue();

    BJNetworkClientState getState();

    BJNetworkClientType getClientType();
}
