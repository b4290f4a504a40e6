/*
 * Base connection that talks to a server over either a WebSocket (wss) or a KCP client and routes
 * each incoming JSON text message to a listener registered under its "message_type" value, which
 * parses it into a model class. On a connection failure it walks a backup address list,
 * reconnecting once per entry, and only when those attempts are used up does it publish an LPError
 * on a lazily created failure subject. The failover position lives in backupIndex and
 * reconnectCount, which onFailure advances and reset() or setBackupIpAddrs rewind. Subclasses
 * supply a name for log lines and register their message handlers before traffic arrives.
 */
package com.baijiayun.livecore.network;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.bjy.kcp.BJKCPClient;
import com.google.gson.JsonObject;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LPWSServer implements BJNetworkClientListener {
    private static final String LOG_USE = " use ";
    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";

    /**
     * One entry per message type; registering the same type again replaces the earlier entry.
     */
    protected ConcurrentHashMap<String, ResponseListener> responseListeners;
    protected PublishSubject<LPError> subjectOfFailure;
    protected IBJNetworkClient wsClient;

    /**
     * 备用ip地址
     */
    protected List<LPIpAddress> backupIpAddrs;
    /**
     * 从ip列表中获取ip使用的索引
     */
    protected int backupIndex;

    /**
     * Failover attempts made so far; onFailure compares it with the backup list size to decide
     * between reconnecting and reporting an error.
     */
    protected int reconnectCount;

    protected LPWSServer(boolean isKcp) {
        this(null, isKcp);
    }

    protected LPWSServer(String address, boolean isKcp) {
        this(address, 0, isKcp);
    }

    protected LPWSServer(String address, int port, boolean isKcp) {
        this(address, port, null, isKcp);
    }

    protected LPWSServer(String address, List<LPIpAddress> addresses, boolean isKcp) {
        this(address, 0, addresses, isKcp);
    }

    /**
     * setBackupIpAddrs runs last so backupIpAddrs is never null when getCurrentIpAddress or
     * onFailure read it; a null list becomes an empty one.
     */
    protected LPWSServer(String address, int port, final List<LPIpAddress> addresses, boolean isKcp) {
        responseListeners = new ConcurrentHashMap<>();
        backupIndex = -1;
        reconnectCount = 0;

        if (isKcp) {
            wsClient = new BJKCPClient(address);
            wsClient.setListener(this);
        } else {
            wsClient = createWSClient(address, port);
        }

        //设置备用ip
        setBackupIpAddrs(addresses);
    }

    private IBJNetworkClient createWSClient(String address, int port) {
        // The WebSocket client pings every 10 seconds.
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .pingIntervalAtSeconds(10)
                .build();
        // Assigns the field as well as returning it; the constructor then stores the same instance
        // again.
        wsClient = new BJWebSocketClient(address, networkClient);
        ((BJWebSocketClient) wsClient).setLogLevel(LPLogger.enable ? BJWebSocketClient.LogLevel.Info : BJWebSocketClient.LogLevel.None);
        if (port == 0) {
            wsClient.setAddress("wss://" + address);
        } else {
            wsClient.setAddress("wss://" + address + ":" + port);
        }
        wsClient.setListener(this);
        return wsClient;
    }

    private void emitFailure(LPError error) {
        AliYunLogHelper.getInstance().addErrorLog("LPRoomServer 连接失败  use " + wsClient.getClientType() + " " + error.getMessage());
        getSubjectOfFailure().onNext(error);
    }

    public void connect() {
        // Setting the address before connecting is what makes failover take effect; with
        // backupIndex at -1 it just writes back the client's current address.
        wsClient.setAddress(getCurrentIpAddress());
        wsClient.connect();
        AliYunLogHelper.getInstance().addDebugLog(getWSServerName() + LOG_USE + " connect " + getCurrentIpAddress());
    }

    /**
     * Completes the failure subject so subscribers see onComplete.
     */
    public void disconnect() {
        wsClient.disconnect();
        if (subjectOfFailure != null) {
            subjectOfFailure.onComplete();
            subjectOfFailure = null;
        }
    }

    public BJNetworkClientType getClientType() {
        return wsClient.getClientType();
    }

    public String getCurrentIpAddress() {
        // Returns the backup's url for a WebSocket client and its kcpServer for a KCP client.
        if (!backupIpAddrs.isEmpty() && backupIndex >= 0) {
            LPIpAddress ipAddress = backupIpAddrs.get(backupIndex);
            return wsClient.getClientType() == BJNetworkClientType.WS ? ipAddress.url : ipAddress.kcpServer;
        }

        return wsClient.getAddress();
    }

    protected abstract String getWSServerName();

    /**
     * Created lazily. disconnect() completes it, and the next call creates a new one for the next
     * connection.
     */
    public PublishSubject<LPError> getSubjectOfFailure() {
        if (subjectOfFailure == null) {
            subjectOfFailure = PublishSubject.create();
        }
        return subjectOfFailure;
    }

    public BJNetworkClientState getWSConnectionState() {
        return wsClient.getState();
    }

    /**
     * 非重要消息不进行打印
     */
    protected boolean isImportantMessage(String messageType) {
        // Heartbeat and user-count messages skip the verbose log in onMessage.
        return !("heart_beat".equals(messageType) || "user_count_change".equals(messageType));
    }

    public void notifyNetworkSwitch(int type) {
        if (wsClient.getClientType() == BJNetworkClientType.KCP) {
            ((BJKCPClient) wsClient).notifyNetworkSwitch(type);
        }
    }

    @Override
    public void onFailure(IBJNetworkClient client, Throwable e) {
        // With two backups: the first failure moves backupIndex from -1 to 0 and reconnects (count
        // 1), the second moves to 1 (count 2), and the third finds 2 >= 2 and emits an error. With
        // an empty list the first failure emits at once. KCP and WebSocket clients report
        // different error codes.
        if (reconnectCount >= backupIpAddrs.size()) {
            if (wsClient.getClientType() == BJNetworkClientType.KCP) {
                emitFailure(new LPError(-69, e));
            } else {
                emitFailure(new LPError(-11, e));
            }
        } else {
            if (!backupIpAddrs.isEmpty()) {
                // The modulo wraps the index back to 0 past the end of the list.
                backupIndex = ++backupIndex % backupIpAddrs.size();
            }
            reconnectCount++;
            connect();
        }
    }

    @Override
    public void onMessage(IBJNetworkClient client, String text) {
        JsonObject json = LPJsonUtils.toJsonObject(text);
        String messageType = json.get(LP_WS_KEY_MESSAGE_TYPE).getAsString();
        ResponseListener listener = responseListeners.get(messageType);
        // Messages with no registered listener are dropped before any logging or parsing.
        if (listener == null) {
            return;
        }
        //重要消息进行打印
        if (isImportantMessage(messageType)) {
            AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + LOG_USE + wsClient.getClientType() + " 接收消息: " + LPJsonUtils.toString(json));
        }
        Class clazz = listener.clazz;
        if (clazz == null) {
            return;
        }

        LPDataModel model;
        // LPJsonModel receives the raw JsonObject unparsed; any other class is parsed from the
        // JSON and cast to LPDataModel, so registered classes must extend it.
        if (LPJsonModel.class.equals(clazz)) {
            model = new LPJsonModel();
            ((LPJsonModel) model).data = json;
        } else {
            model = (LPDataModel) LPJsonUtils.parseJsonObject(json, clazz);
        }

        OnResponseModelListener subListener = listener.listener;
        if (subListener != null) {
            subListener.onResponseModel(model);
        }
    }

    @Override
    public void onReconnect(IBJNetworkClient client) {
        // Calls the client's disconnect, not this class's disconnect(), so the failure subject
        // stays open.
        wsClient.disconnect();
    }

    @Override
    public void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message) {
        AliYunLogHelper.getInstance().addErrorLog(getWSServerName() + LOG_USE + wsClient.getClientType() + " 发送消息失败： " + message.getContent());
    }

    /**
     * Typically called before connect() so no early messages of this type are dropped.
     */
    public <T> void registerResponseListenerAndModel(Class<T> zClass, OnResponseModelListener<T> listener, String messageType) {
        ResponseListener boundListener = new ResponseListener();
        boundListener.responseKey = messageType;
        boundListener.clazz = zClass;
        boundListener.listener = listener;
        responseListeners.put(messageType, boundListener);
    }

    /**
     * After this the next connect() uses the client's own address again, and all backups become
     * available for failover once more.
     */
    public void reset() {
        backupIndex = -1;
        reconnectCount = 0;
    }

    protected void sendLoginRequest(String content) {
        wsClient.sendMessage(content);
    }

    public void setAddress(LPIpAddress ipAddress) {
        // connect() overwrites this with getCurrentIpAddress, so the address set here only stays
        // in use while backupIndex is -1.
        if (wsClient.getClientType() == BJNetworkClientType.WS) {
            wsClient.setAddress(ipAddress.url);
        } else {
            wsClient.setAddress(ipAddress.kcpServer);
        }
    }

    public void setBackupIpAddrs(List<LPIpAddress> backupIpAddrs) {
        if (backupIpAddrs != null) {
            // Stores a copy and rewinds backupIndex but leaves reconnectCount as it is.
            this.backupIpAddrs = new ArrayList<>(backupIpAddrs);
        } else {
            this.backupIpAddrs = new ArrayList<>();
        }
        backupIndex = -1;
    }

    /**
     * Only a KCP client takes client info; a WebSocket client ignores the call.
     */
    public void setClientInfo(Map<String, String> info) {
        if (wsClient.getClientType() == BJNetworkClientType.KCP) {
            ((BJKCPClient) wsClient).setClientInfo(info);
        }
    }

    public void setClientName(String clientName) {
        wsClient.setClientName(clientName);
    }

    public <T> void unregisterResponseListener(String messageType) {
        responseListeners.remove(messageType);
    }

    public interface OnResponseModelListener<T> {
        void onResponseModel(T model);

        void onError(Exception e);
    }

    /**
     * Binds a message type to the class its JSON is parsed into and the callback that receives the
     * result.
     */
    public static class ResponseListener {
        public String responseKey;
        public Class clazz;
        public OnResponseModelListener listener;
    }
}
