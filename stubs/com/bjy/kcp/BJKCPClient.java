package com.bjy.kcp;

import android.content.Context;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the maker's native KCP socket client. It never connects: connect() reports
 * Connecting, then Offline and onFailure to the listener on a thread of its own, so the callers
 * give up on KCP and fall back to the WebSocket client. What is sent stays in the request queue;
 * the other calls are only recorded.
 */
public class BJKCPClient implements IBJNetworkClient {

    private static volatile String logPath;

    private volatile String address;
    private volatile String clientName;
    private volatile BJNetworkClientListener listener;
    private volatile BJNetworkClientState state = BJNetworkClientState.Offline;
    private final List<BJMessageBody> requestQueue = Collections.synchronizedList(new ArrayList<BJMessageBody>());
    private volatile Map<String, String> clientInfo = new HashMap<>();
    private volatile int lastNetworkSwitch = -1;

    public BJKCPClient(String address) {
        this.address = address;
    }

    public static void setLogPath(Context context) {
        logPath = context.getCacheDir().getAbsolutePath();
    }

    public static void releaseKCPLogPath() {
        logPath = null;
    }

    public void notifyNetworkSwitch(int type) {
        lastNetworkSwitch = type;
    }

    public void setClientInfo(Map<String, String> info) {
        clientInfo = info == null ? new HashMap<String, String>() : new HashMap<>(info);
    }

    @Override
    public void setListener(BJNetworkClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    @Override
    public void connect() {
        final String target = address;
        state = BJNetworkClientState.Connecting;
        new Thread(() -> {
            BJNetworkClientListener current = listener;
            if (current != null) {
                current.onStateChanged(this, BJNetworkClientState.Connecting);
            }
            state = BJNetworkClientState.Offline;
            if (current != null) {
                current.onStateChanged(this, BJNetworkClientState.Offline);
                current.onFailure(this, new IOException("KCP is not available: " + target));
            }
        }, "BJKCPClient").start();
    }

    @Override
    public void disconnect() {
        state = BJNetworkClientState.Offline;
    }

    @Override
    public void sendMessage(String message) {
        requestQueue.add(new BJMessageBody(message));
    }

    @Override
    public List<BJMessageBody> getRequestQueue() {
        return requestQueue;
    }

    @Override
    public BJNetworkClientState getState() {
        return state;
    }

    @Override
    public BJNetworkClientType getClientType() {
        return BJNetworkClientType.KCP;
    }
}
