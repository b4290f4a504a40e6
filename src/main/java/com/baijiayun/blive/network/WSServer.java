/*
 * Base class for a WebSocket server connection. It builds the client with a 10-second ping and
 * registers itself as the client's listener. It also holds the failover state (backup list, index
 * and reconnect count) that subclasses update on failure. connect() resolves the address through
 * getCurrentIpAddress before each attempt. Every listener callback here does nothing except
 * onReconnect, so subclasses override the ones they need.
 */
package com.baijiayun.blive.network;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.utils.BLiveLogger;
import com.baijiayun.blive.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import okio.ByteString;

import java.util.List;

public abstract class WSServer implements BJNetworkClientListener {

    /**
     * Ping interval in seconds for the underlying network client.
     */
    private static final int PING_INTERVAL = 10;
    protected final Gson gson;
    protected final JsonParser jsonParser;
    /**
     * -1 means no backup is selected, so the client's own address is used.
     */
    protected int backupIndex;
    protected int reconnectCount;
    protected List<Agent> backupIpAddrs;
    protected BJWebSocketClient wsClient;

    public WSServer(String clientName) {
        this(clientName, 0);
    }

    public WSServer(String clientName, int outerPort) {
        gson = JsonUtils.gson;
        jsonParser = new JsonParser();
        backupIndex = -1;
        reconnectCount = 0;
        BJNetworkClient.Builder builder = new BJNetworkClient.Builder().setUnCheckCertificate(false);
        BJNetworkClient client = builder.pingIntervalAtSeconds(PING_INTERVAL).build();
        wsClient = new BJWebSocketClient(clientName, client);
        wsClient.setListener(this);
        if (outerPort == 0) {
            wsClient.setAddress("wss://" + clientName);
        } else {
            wsClient.setAddress("wss://" + clientName + ":" + outerPort);
        }
        wsClient.setLogLevel(BLiveLogger.enable ? BJWebSocketClient.LogLevel.Info : BJWebSocketClient.LogLevel.None);
    }

    public WSServer() {
        this("");
    }

    public void connect() {
        // Sets the address again before each attempt, so a backup chosen by a failure handler
        // takes effect.
        wsClient.setAddress(getCurrentIpAddress());
        wsClient.connect();
    }

    public void disconnect() {
        wsClient.disconnect();
    }

    public String getCurrentIpAddress() {
        // Returns the selected backup URL only when the list is non-empty and an index has been
        // chosen.
        return (backupIpAddrs != null) && (!backupIpAddrs.isEmpty()) && (backupIndex >= 0) ?
                backupIpAddrs.get(backupIndex).getUrl() :
                wsClient.getAddress();
    }

    // region -------------------- WebSocketClient Delegate
    public BJNetworkClientState getWSConnectionState() {
        return wsClient.getState();
    }

    @Override
    public void onClose(IBJNetworkClient bjNetworkClient) {

    }

    @Override
    public void onMessage(IBJNetworkClient bjNetworkClient, ByteString bytes) {

    }

    @Override
    public void onMessage(IBJNetworkClient bjNetworkClient, String msg) {

    }

    @Override
    public void onSentMessageFailure(IBJNetworkClient bjNetworkClient, BJMessageBody bjMessageBody) {

    }

    @Override
    public void onStateChanged(IBJNetworkClient bjNetworkClient, BJNetworkClientState bjNetworkClientState) {

    }

    @Override
    public void onReconnect(IBJNetworkClient bjNetworkClient) {
        // Handles a reconnect notice only by disconnecting the client.
        wsClient.disconnect();
    }

    // endregion

    protected void sendMessage(String json) {
        wsClient.sendMessage(json);
    }

    public void setAddress(String address, int outerPort) {
        if (address.contains(":")) {
            wsClient.setAddress("wss://" + address);
        } else {
            wsClient.setAddress("wss://" + address + ":" + outerPort);
        }
    }

    public void setClientName(String clientName) {
        wsClient.setClientName(clientName);
    }

    public void setAddress(String address) {
        wsClient.setAddress(address);
    }
}
