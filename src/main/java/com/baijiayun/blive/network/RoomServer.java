/*
 * Keeps one JSON-RPC session with a room server over a WebSocket. Requests go out through
 * sendMessage(method, content) and are recorded in send order. Replies that carry an id are
 * matched against that order by judge, while pushes with no id go straight to handleMessage.
 * handleMessage decodes each message by its method and passes the result to an Rx subject, and
 * some of them are also reported through ReportManager. Login sets the gate: requests other than
 * login wait in waitingList until the login reply arrives. A heartbeat runs only while the socket
 * is connected.
 */
package com.baijiayun.blive.network;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.bean.LoginReq;
import com.baijiayun.blive.bean.LoginRes;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.bean.RpcReqModel;
import com.baijiayun.blive.bean.RpcResModel;
import com.baijiayun.blive.bean.User;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.utils.BLiveLogger;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class RoomServer extends WSServer {

    private static final String JSON_RPC = "jsonrpc";
    private static final String RESULT = "result";
    private static final String PARAMS = "params";
    private static final String METHOD = "method";
    private static final String ID = "id";
    private static final String TIMESTAMP = "timestamp";
    /**
     * Seconds between heartbeats. The first one is sent one full period after the connection comes
     * up.
     */
    private static final int HEART_PERIOD = 10;
    private static final String HEART_BEAT = "heartbeat";
    private static final String LOGIN_REQ = "loginReq";
    private static final String STREAM_ADDED = "streamAdded";
    private static final String STREAM_UPDATE = "streamUpdate";
    private static final String STREAM_REMOVED = "streamRemoved";
    private static final String MIX_NOTIFICATION = "mixedNotification";
    private static final String CONFLICT_LOGIN = "conflictLogin";
    private static final String SWITCH_ROLE = "switchRole";
    private static final String USER_UPDATE = "userUpdate";
    private static final String START_MIX_TRANSCODE = "startMixTranscode";
    private static final String STOP_MIX_TRANSCODE = "stopMixTranscode";
    private static final String KICK_OUT = "kickOutUser";
    private static final String RELEASE_ROOM = "releaseRoom";

    private static final String TAG = "BRoomServer";
    /**
     * Id of the last request sent. It is incremented before each send, so the first request
     * carries id 1. Disconnect does not reset it.
     */
    private volatile long rpcId = 0;
    private Disposable disposableOfHeartbeat;
    /**
     * Holds no value until the first login reply. sendMessage reads that empty state as "not
     * logged in yet" and holds other requests back.
     */
    private BehaviorSubject<Boolean> subjectOfLogin;
    private PublishSubject<String> subjectOfStartMixTranscode;
    private PublishSubject<String> subjectOfStopMixTranscode;
    private PublishSubject<User> subjectOfSwitchRole;
    private PublishSubject<Throwable> subjectOfFailure;
    private PublishSubject<Boolean> subjectOfConflictLogin;
    private PublishSubject<String> subjectOfKickOut;
    private PublishSubject<String> subjectOfReleaseRoom;

    /**
     * Requests that are sent but not yet answered, oldest at the head. A reply is handled only
     * when its id matches the head.
     */
    private final ConcurrentLinkedQueue<Task> workingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Replies that arrived before the reply to the current head, keyed by id. judge drains them
     * once their turn comes.
     */
    private final HashMap<Long, Task> cashQueue = new HashMap<>();
    /**
     * Requests made before any login reply. Their stored id is not used, because checkWaitingList
     * gives each one a fresh id.
     */
    private final List<Task> waitingList = new ArrayList<>();
    private ReportManager reportManager = ReportManager.getInstance();
    /**
     * Behavior subjects, so a late subscriber still receives the most recent stream event of each
     * kind.
     */
    private BehaviorSubject<MixSteamAddressBean> subjectOfMixAddressAdd,
            subjectOfMixAddressUpdate,
            subjectOfMixAddressRemove;

    public RoomServer() {
        setClientName(RoomServer.class.getSimpleName());
        subjectOfMixAddressAdd = BehaviorSubject.create();
        subjectOfMixAddressUpdate = BehaviorSubject.create();
        subjectOfMixAddressRemove = BehaviorSubject.create();
        subjectOfConflictLogin = PublishSubject.create();
        subjectOfKickOut = PublishSubject.create();
        subjectOfReleaseRoom = PublishSubject.create();
    }

    /**
     * One message, either sent or received. For a received reply, method starts null and is filled
     * in from the matching sent request.
     */
    private static class Task {
        public long id;
        public String method;
        public JsonObject content;

        public Task(long id, JsonObject content) {
            this.id = id;
            this.content = content;
        }

        public Task(long id, String method, JsonObject content) {
            this.id = id;
            this.method = method;
            this.content = content;
        }
    }

    /**
     * Runs after the login reply. It sends every held request with a new id, in the order the
     * requests were made. It calls the one-argument sendMessage directly, so it skips the login
     * gate. For example, if login was id 1, a switchRole held in the meantime goes out as id 2.
     */
    private void checkWaitingList() {
        for (Task task : waitingList) {
            rpcId++;
            workingQueue.add(new Task(rpcId, task.method, task.content));
            RpcReqModel model = new RpcReqModel();
            model.setId(rpcId);
            model.setMethod(task.method);
            model.setParams(task.content);
            sendMessage(gson.toJson(model));
        }
        waitingList.clear();
    }

    /**
     * Removes the head of the working queue and copies its method onto the reply, because a reply
     * carries only an id. judge calls this only after the head's id has matched. Any exception
     * from decoding is printed and dropped, so one bad reply does not stop later replies from
     * draining.
     */
    private void divideMessageThroughQueue(Task _task) {
        Task task = workingQueue.poll();
        if (task != null) {
            _task.method = task.method;
        }
        try {
            handleMessage(_task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the method name to an index, then runs that index's handler. The shared eventName,
     * sourceType (default 2) and jsonObject decide whether, and what, gets reported at the end.
     */
    private void handleMessage(Task _task) {
        JsonObject jsonObject = new JsonObject();
        long currentTimeMillis = System.currentTimeMillis();
        String eventName = "";
        int sourceType = 2;
        String method = _task.method;
        int i = -1;
        // A method not listed here, such as "heartbeat" or the empty string set for a push without
        // a method, leaves i at -1, so nothing is emitted or reported.
        switch (method) {
            case LOGIN_REQ:
                i = 0;
                break;
            case MIX_NOTIFICATION:
                i = 1;
                break;
            case STREAM_ADDED:
                i = 2;
                break;
            case STREAM_UPDATE:
                i = 3;
                break;
            case STREAM_REMOVED:
                i = 4;
                break;
            case CONFLICT_LOGIN:
                i = 5;
                break;
            case SWITCH_ROLE:
                i = 6;
                break;
            case USER_UPDATE:
                i = 7;
                break;
            case START_MIX_TRANSCODE:
                i = 8;
                break;
            case STOP_MIX_TRANSCODE:
                i = 9;
                break;
            case KICK_OUT:
                i = 10;
                break;
            case RELEASE_ROOM:
                i = 11;
                break;
        }

        switch (i) {
            case 0: {
                eventName = "";
                Type type = new TypeToken<RpcResModel<LoginRes>>() {
                }.getType();
                RpcResModel<LoginRes> model = gson.fromJson(_task.content, type);
                Log.i("login: ", _task.content.toString());
                // A missing result or a result whose code is non-zero emits false.
                if (model.getResult() != null) {
                    // The call id is stored even when the login code is non-zero.
                    String callId = model.getResult().getCallId();
                    if (callId != null) {
                        reportManager.setCallId(callId);
                    }
                    if (model.getResult().getCode() == 0) {
                        BLiveLogger.d("BRoomServer", "login success");
                        getSubjectOfLogin().onNext(true);

                    } else {
                        BLiveLogger.d("BRoomServer", "login fail");
                        getSubjectOfLogin().onNext(false);
                    }
                } else {
                    BLiveLogger.d("BRoomServer", "login fail");
                    getSubjectOfLogin().onNext(false);
                }
                // Flushes the held requests after success and after failure alike. The login
                // subject now holds a value, so later requests are sent at once.
                checkWaitingList();
                break;
            }
            case 1: {
                eventName = "";
                // This push is read straight from "params". It is reported only when a taskId is
                // present.
                if (_task.content.get(PARAMS) != null) {
                    JsonObject paramsJson = _task.content.get(PARAMS).getAsJsonObject();
                    if (paramsJson.has("taskId") && paramsJson.get("taskId") != null) {
                        jsonObject.addProperty("taskId", paramsJson.get("taskId").getAsString());
                        eventName = "mixedNotification";
                    }
                }
                break;
            }
            case 2: {
                eventName = "";
                Type type = new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType();
                // Stream pushes carry their data in "params"; pushResult moves it to "result" so
                // that RpcResModel can parse it. Only these stream events report with sourceType
                // 1.
                RpcResModel<MixSteamAddressBean> model = gson.fromJson(pushResult(_task.content), type);
                if (model.getResult() != null) {
                    subjectOfMixAddressAdd.onNext(model.getResult());
                    jsonObject.addProperty("taskId", model.getResult().getTaskId());
                    eventName = "streamAdded";
                    sourceType = 1;
                }
                break;
            }
            case 3: {
                eventName = "";
                Type type = new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType();
                RpcResModel<MixSteamAddressBean> model = gson.fromJson(pushResult(_task.content), type);
                if (model.getResult() != null) {
                    subjectOfMixAddressUpdate.onNext(model.getResult());
                    jsonObject.addProperty("taskId", model.getResult().getTaskId());
                    eventName = "streamUpdate";
                    sourceType = 1;
                }
                break;
            }
            case 4: {
                eventName = "";
                Type type = new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType();
                RpcResModel<MixSteamAddressBean> model = gson.fromJson(pushResult(_task.content), type);
                if (model.getResult() != null) {
                    subjectOfMixAddressRemove.onNext(model.getResult());
                    jsonObject.addProperty("taskId", model.getResult().getTaskId());
                    eventName = "streamRemove";
                    sourceType = 1;
                }
                break;
            }
            // Reads no payload. The push itself signals that this login was displaced.
            case 5:
                eventName = "";
                getSubjectOfConflictLogin().onNext(true);
                break;
            case 6: {
                eventName = "";
                Log.i("BRoomServer", "handleMessage: switch_role: " + _task.content);
                Type type = new TypeToken<RpcResModel<User>>() {
                }.getType();
                RpcResModel<User> model = gson.fromJson(_task.content, type);
                // This is the reply to switchRole, so its data is in "result". It is emitted only
                // when the inner code is 0.
                if (model.getResult() != null && model.getResult().getCode() == 0) {
                    getSubjectOfSwitchRole().onNext(model.getResult());
                }
                break;
            }
            case 7: {
                eventName = "";
                Log.i("BRoomServer", "handleMessage: user_update: " + _task.content);
                Type type = new TypeToken<RpcResModel<User>>() {
                }.getType();
                // A user update is not emitted to any subject. It is only reported, and only when
                // both userId and roleType are present.
                RpcResModel<User> model = gson.fromJson(pushResult(_task.content), type);
                if (model.getResult() != null
                        && model.getResult().getUserId() != null
                        && model.getResult().getRoleType() != null) {
                    User user = model.getResult();
                    eventName = "userUpdate";
                    sourceType = 1;
                    jsonObject.addProperty("userId", user.getUserId());
                    jsonObject.addProperty("roleType",
                            user.getRoleType().getType());
                }
                break;
            }
            case 8: {
                eventName = "";
                Type type = new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType();
                // This is the reply to startMixTranscode, so it is read from "result" rather than
                // "params".
                RpcResModel<MixSteamAddressBean> model = gson.fromJson(_task.content, type);
                if (model.getResult() != null) {
                    getSubjectOfStartMixTranscode().onNext(model.getResult().getTaskId());
                    jsonObject.addProperty("taskId", model.getResult().getTaskId());
                    // reported under the mix notification event name
                    eventName = "mixedNotification";
                }
                break;
            }
            case 9: {
                eventName = "";
                Type type = new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType();
                RpcResModel<MixSteamAddressBean> model = gson.fromJson(_task.content, type);
                if (model.getResult() != null) {
                    getSubjectOfStopMixTranscode().onNext(model.getResult().getTaskId());
                }
                break;
            }
            case 10: {
                eventName = "";
                // Emits the userId from "params". A push without params or without a userId is
                // ignored.
                JsonObject jsonObj = _task.content;
                if (jsonObj.has(PARAMS)) {
                    JsonObject params = jsonObj.get(PARAMS).getAsJsonObject();
                    if (params != null) {
                        if (params.has("userId")) {
                            String userId = params.get("userId").getAsString();
                            getSubjectOfKickOut().onNext(userId);
                        }
                    }
                }
                break;
            }
            case 11: {
                eventName = "";
                JsonObject jsonObj = _task.content;
                Log.i("releaseRoom", jsonObj.toString());
                if (jsonObj.has(PARAMS)) {
                    JsonObject params = jsonObj.get(PARAMS).getAsJsonObject();
                    if (params != null) {
                        if (params.has("reason")) {
                            String reason = params.get("reason").getAsString();
                            getSubjectOfReleaseRoom().onNext(reason);
                        }
                    }
                }
                break;
            }
        }
        // Only handlers that set eventName are reported. Replies to login, switchRole and
        // stopMixTranscode, and the conflict, kick-out and release pushes, report nothing here.
        if (!eventName.isEmpty()) {
            reportManager.reportRetrofit("action", eventName, currentTimeMillis, 1, currentTimeMillis, currentTimeMillis,
                    "", 200, jsonObject, sourceType);
        }
    }

    /**
     * A push (a message without id) carries its data in "params"; this puts it where an answer
     * carries its result, so both are read the same way.
     */
    private JsonObject pushResult(JsonObject push) {
        // For example, {"method":"streamAdded","params":{...}} becomes {"result":{...}}. The
        // method name is not carried over.
        JsonObject model = new JsonObject();
        model.add(RESULT, push.get(PARAMS));
        return model;
    }

    /**
     * Keeps reply handling in the order the requests were sent. For example, with ids 1, 2 and 3
     * outstanding, reply 2 arrives first and is cached. Reply 1 then matches the head and is
     * handled, reply 2 is pulled from the cache, and draining stops at 3 because 3 is not cached.
     */
    private void judge(Task _task) {
        if (_task != null) {
            // If nothing is outstanding, the reply is dropped without any handling.
            Task task = workingQueue.peek();
            if (task != null) {
                if (task.id == _task.id) {
                    divideMessageThroughQueue(_task);
                    task = workingQueue.peek();
                    // handle responses that arrived out of order and are now next in line
                    while (!cashQueue.isEmpty() && !workingQueue.isEmpty() && task != null && cashQueue.containsKey(task.id)) {
                        long id = task.id;
                        Task tempTask = cashQueue.get(id);
                        divideMessageThroughQueue(tempTask);
                        cashQueue.remove(id);

                        task = workingQueue.peek();
                    }
                } else {
                    // The reply is not for the head, so it waits here. It stays cached until the
                    // head's reply arrives or disconnect clears it.
                    cashQueue.put(_task.id, _task);
                }
            }
        }
    }

    private void requestHeart() {
        JsonObject params = new JsonObject();
        long curTime = System.currentTimeMillis();
        params.addProperty(TIMESTAMP, curTime);
        sendMessage(HEART_BEAT, params);
    }

    private Disposable subscribeHeartBeat() {
        // Each tick sends a heartbeat request on the main thread. Heartbeats enter the working
        // queue like any other request, so their replies must arrive for later replies to be
        // handled.
        return Flowable.interval(HEART_PERIOD, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    requestHeart();
                });
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Clears the outstanding and cached replies, but not waitingList, rpcId or the login
        // subject's value.
        workingQueue.clear();
        cashQueue.clear();
    }

    public PublishSubject<Boolean> getSubjectOfConflictLogin() {
        return subjectOfConflictLogin;
    }

    public PublishSubject<Throwable> getSubjectOfFailure() {
        // The failure, login, transcode and switch-role subjects are created on first request.
        // Callers should subscribe through these getters and not touch the fields directly.
        if (subjectOfFailure == null) {
            subjectOfFailure = PublishSubject.create();
        }
        return subjectOfFailure;
    }

    public PublishSubject<String> getSubjectOfKickOut() {
        return subjectOfKickOut;
    }

    public BehaviorSubject<Boolean> getSubjectOfLogin() {
        if (subjectOfLogin == null) {
            subjectOfLogin = BehaviorSubject.create();
        }
        return subjectOfLogin;
    }

    public BehaviorSubject<MixSteamAddressBean> getSubjectOfMixAddressAdd() {
        return subjectOfMixAddressAdd;
    }

    public BehaviorSubject<MixSteamAddressBean> getSubjectOfMixAddressRemove() {
        return subjectOfMixAddressRemove;
    }

    public BehaviorSubject<MixSteamAddressBean> getSubjectOfMixAddressUpdate() {
        return subjectOfMixAddressUpdate;
    }

    public PublishSubject<String> getSubjectOfReleaseRoom() {
        return subjectOfReleaseRoom;
    }

    public PublishSubject<String> getSubjectOfStartMixTranscode() {
        if (subjectOfStartMixTranscode == null) {
            subjectOfStartMixTranscode = PublishSubject.create();
        }
        return subjectOfStartMixTranscode;
    }

    public PublishSubject<String> getSubjectOfStopMixTranscode() {
        if (subjectOfStopMixTranscode == null) {
            subjectOfStopMixTranscode = PublishSubject.create();
        }
        return subjectOfStopMixTranscode;
    }

    public PublishSubject<User> getSubjectOfSwitchRole() {
        if (subjectOfSwitchRole == null) {
            subjectOfSwitchRole = PublishSubject.create();
        }
        return subjectOfSwitchRole;
    }

    public void login(LoginReq req) {
        // Serializes the request to a JsonObject for the params field. As the login method, it
        // always passes the login gate.
        JsonObject jsonObject = jsonParser.parse(gson.toJson(req)).getAsJsonObject();
        sendMessage(LOGIN_REQ, jsonObject);
    }

    @Override
    public void onFailure(IBJNetworkClient bjNetworkClient, Throwable t) {
        // Moves to the next backup address in a cycle before reconnecting. With 3 backups, the
        // index goes -1, 0, 1, 2, 0. With no backups, it reconnects to the current address.
        if (backupIpAddrs.size() > 0) {
            backupIndex = (backupIndex + 1) % backupIpAddrs.size();
        }
        ++reconnectCount;
        connect();
    }

    @Override
    public void onMessage(IBJNetworkClient networkClient, String message) {
        super.onMessage(networkClient, message);
        BLiveLogger.d(TAG, "res:" + message);
        // Each text frame must be a JSON object; anything else makes getAsJsonObject throw.
        JsonObject jsonObject = jsonParser.parse(message).getAsJsonObject();
        // A message without an id is a push and is handled at once. A message with an id is a
        // reply and goes through judge for ordering.
        if (!jsonObject.has(ID)) {
            String method = "";
            if (jsonObject.has(METHOD)) {
                method = jsonObject.get(METHOD).getAsString();
            }
            Task task = new Task(0, method, jsonObject);
            handleMessage(task);
        } else if (jsonObject.has(ID)) {
            // The id is read as an int and widened to long to be compared with the ids in the
            // working queue.
            int id = jsonObject.get(ID).getAsInt();
            Task task = new Task(id, jsonObject);
            judge(task);
        }
    }

    @Override
    public void onStateChanged(IBJNetworkClient networkClient, BJNetworkClientState state) {
        super.onStateChanged(networkClient, state);
        BLiveLogger.d(TAG, "onStateChanged:" + state);
        if (state == BJNetworkClientState.Connected) {
            // Starts the heartbeat on each Connected state and stops it on any other state.
            disposableOfHeartbeat = subscribeHeartBeat();
        } else {
            if (disposableOfHeartbeat != null) {
                disposableOfHeartbeat.dispose();
            }
        }
    }

    public void reset() {
        // Clears the failover position, so the next connect uses the client's own address and not
        // a backup.
        backupIndex = -1;
        reconnectCount = 0;
    }

    @Override
    protected void sendMessage(String message) {
        super.sendMessage(message);
        BLiveLogger.d(TAG, "req:" + message);
    }

    public void setBackupIpAddrs(List<Agent> backupIpAddrList) {
        if(backupIpAddrList != null) {
            // Copies the list, so later changes by the caller do not affect failover. A null list
            // becomes empty, which turns failover off.
            backupIpAddrs = new ArrayList<Agent>(backupIpAddrList);
        } else {
            backupIpAddrs = new ArrayList<Agent>();
        }
        backupIndex = -1;
    }

    public void startMixTranscode(BLiveDef.MixStreamParams params, String appId, String roomId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appId", appId);
        jsonObject.addProperty("roomId", roomId);
        // An empty or null mix-stream id is sent as "" and never as null.
        jsonObject.addProperty("taskId",
                TextUtils.isEmpty(params.getMixStreamId()) ? "" : params.getMixStreamId());
        // The whole params object is sent as "layouts".
        jsonObject.add("layouts", jsonParser.parse(gson.toJson(params)));

        long currentTimeMillis = System.currentTimeMillis();
        sendMessage(START_MIX_TRANSCODE, jsonObject);

        // report
        JsonObject js = new JsonObject();

        // The start request is reported at send time with an empty payload. Its reply is reported
        // separately in handleMessage.
        reportManager.reportRetrofit("action", START_MIX_TRANSCODE, currentTimeMillis, 1, currentTimeMillis, currentTimeMillis,
                "", 200, js, 2);
    }

    public void stopMixTranscode(String taskId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("taskId", taskId);
        // Asks the server to stop every output of this task.
        jsonObject.addProperty("stop", "all");

        long currentTimeMillis = System.currentTimeMillis();
        sendMessage(STOP_MIX_TRANSCODE, jsonObject);

        // report
        JsonObject js = new JsonObject();
        js.addProperty("taskId", taskId);

        reportManager.reportRetrofit("action", STOP_MIX_TRANSCODE, currentTimeMillis, 1, currentTimeMillis, currentTimeMillis,
                "", 200, js, 2);
    }

    public void switchRole(BLiveDef.BLiveRoleType roleType) {
        JsonObject jsonObject = new JsonObject();
        // Sends the numeric role type. The role-change result arrives through
        // getSubjectOfSwitchRole.
        jsonObject.addProperty("roleType", roleType.getType());

        long currentTimeMillis = System.currentTimeMillis();
        sendMessage(SWITCH_ROLE, jsonObject);

        reportManager.reportRetrofit("action", SWITCH_ROLE, currentTimeMillis, 1, currentTimeMillis, currentTimeMillis,
                "", 200, jsonObject, 2);
    }

    private void sendMessage(String method, JsonObject content) {

        // queue requests until a login response has arrived
        if (!LOGIN_REQ.equals(method) && getSubjectOfLogin().getValue() == null) {
            // The current rpcId stored here is not used; checkWaitingList reassigns the id when it
            // sends.
            waitingList.add(new Task(rpcId, method, content));
            BLiveLogger.d(TAG, "rs state error");
            return;
        }

        // The id is incremented before it is queued and sent, so the queued task and the wire
        // message share the same id that judge matches.
        rpcId++;
        workingQueue.add(new Task(rpcId, method, content));

        RpcReqModel model = new RpcReqModel();
        model.setId(rpcId);
        model.setMethod(method);
        model.setParams(content);
        sendMessage(gson.toJson(model));
    }
}
