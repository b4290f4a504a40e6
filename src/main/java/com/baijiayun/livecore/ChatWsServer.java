/*
 * Chat-channel WebSocket client. Each outgoing chat signal is built as a JSON object tagged with
 * message_type and sent through sendSignal: login, heartbeat, public and private messages,
 * translation, revoke, mute and whisper-history requests. sendSignal trims duplicate queued login
 * packets before sending. Incoming replies are exposed as lazily built, cached streams, each
 * filtered by its message_type. The heartbeat timer runs only while the client is Connected. On
 * failure the class schedules its own delayed retry, which proceeds only while the room server's
 * socket is Connected, steps through the backup addresses and re-sends the login saved by the last
 * sendLoginMessage call.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPRoomForbidAllModel;
import com.baijiayun.livecore.models.LPSignalUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPFlowable;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPWSResponseEmitterFlowable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import okio.ByteString;

public class ChatWsServer extends LPWSServer implements ChatServer {

    private static final String TAG = "LPChatServer";
    //login
    private static final String LOGIN_REQ = "login_req";
    private static final String LOGIN_RES = "login_res";
    //heart
    private static final String HEART_BEAT = "heart_beat";
    //message
    private static final String MESSAGE_SEND = "message_send";     //发送消息
    private static final String MESSAGE_RECEIVE = "message_receive";   //接收消息
    private static final String MESSAGE_WHISPER_SEND = "message_whisper_send";  //发送私聊消息
    private static final String MESSAGE_WHISPER_RECEIVE = "message_whisper_receive";    //接收私聊消息
    private static final String MESSAGE_TRANSLATE_SEND = "message_translate_send";  //发送翻译消息
    private static final String MESSAGE_TRANSLATE_RECEIVE = "message_translate_receive";    //接收翻译消息

    //revoke
    private static final String MESSAGE_REVOKE_REQ = "message_revoke_req";
    private static final String MESSAGE_REVOKE_RES = "message_revoke_res";
    private static final String MESSAGE_REVOKE = "message_revoke";
    //message forbid
    private static final String MESSAGE_SEND_FORBID_TRIGGER = "message_send_forbid_trigger";
    private static final String MESSAGE_SEND_FORBID_ALL_TRIGGER = "message_send_forbid_all_trigger";
    private static final String MESSAGE_WHISPER_LIST_REQ = "message_whisper_list_req";
    private static final String MESSAGE_WHISPER_LIST_RES = "message_whisper_list_res";

    /**
     * Checked with a strict greater-than, so two translation requests must be more than a full
     * second apart.
     */
    private static final int TRANSLATE_MIN_INTERVAL_MS = 1000;//翻译请求间隔最小时间

    private LPSDKContext sdkContext;

    /**
     * Clock time of the last translation actually sent; it starts at 0, so the first request
     * always passes the interval check.
     */
    private long lastTranslateTimeMs;

    private Flowable<LPResChatLoginModel> loginResponseFlowable;
    private Flowable<LPMessageModel> receiveMessageFlowable;
    private Flowable<LPMessageTranslateModel> translateMessageFlowable;
    private Flowable<LPMessageRevoke> messageRevokeFlowable;
    private Flowable<LPMessageRevoke> messageRevokeResFlowable;
    private Flowable<LPWhisperListModel> whisperListFlowable;

    /**
     * Created by onStateChanged on each Connected state and disposed there on any other state.
     */
    private Disposable heartBeatDisposable;


    /**
     * Read when onFailure schedules a retry, raised by tryReconnect only on the backup-address
     * path, and put back to 1 by resetReconnectDelay. Example: 1 s, then 2, 3, 4, 5, 5 and so on.
     */
    private int reconnectDelaySeconds = 1; // unit:s, 每次重连间隔时间都会+1, +到5后不再+



    /**
     * 协议心跳
     */
    private Disposable createHeartBeatTimer() {
        return Flowable.interval(10, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHeartBeatTick);
    }

    /**
     * revocer paramter
     */
    private String classId;
    private LPUserModel userModel;
    private String partnerId;

    /**
     * Pending retry timer from onFailure; a new one is scheduled only when this is null or already
     * disposed, so a burst of failures yields one retry.
     */
    private Disposable reconnectDisposable;

    /**
     * Runs on the main thread when the onFailure timer fires; the timer value is not used. Each
     * successful pass reconnects and re-sends the saved login. Nothing here schedules another
     * retry; the next one comes only from a later onFailure.
     */
    private void tryReconnect(Long heartBeat) throws Exception {
        //房间服务连接正常时才重连聊天服务
        boolean shouldReconnect = false;

        //已连接房间
        if (sdkContext.getRoomServer() instanceof RoomServerImpl) {
            // Only a RoomServerImpl whose socket is Connected allows the chat retry; any other
            // room server type or state leaves shouldReconnect false, and the method then does
            // nothing.
            RoomServerImpl roomServer = (RoomServerImpl) sdkContext.getRoomServer();
            shouldReconnect = roomServer.getWSConnectionState() == BJNetworkClientState.Connected;
        }
        //正常进入房间出错，不做重连
        if (shouldReconnect) {
            // Once every backup has been tried, the counters reset; with an empty backup list this
            // branch is taken on every retry. Example with two backups and backupIndex at -1:
            // retries use index 0, then 1, and the third retry resets to count 0, index -1.
            if (reconnectCount >= backupIpAddrs.size()) {//说连接次数超过ip列表个数
                //回到主聊天IP
                reconnectCount = 0;
                // -1 makes the next advance below land on index 0, since ++(-1) % n is 0.
                backupIndex = -1;
                connect();
                // Re-sends the login with the arguments saved by the last sendLoginMessage call.
                sendLoginMessage(classId, userModel, partnerId);
                return;
            }
            if (backupIpAddrs.size() > 0)
                backupIndex = ++backupIndex % backupIpAddrs.size();//保证ip取值只在列表范围内
            reconnectCount++;
            connect();
            sendLoginMessage(classId, userModel, partnerId);
            // The delay grows by one second per backup retry, capped at 5; the reset branch above
            // leaves it unchanged.
            if (reconnectDelaySeconds < 5) {
                reconnectDelaySeconds++;
            }
        }

    }

    private void onHeartBeatTick(Long heartBeat) throws Exception {
        sendHeartBeat();
    }

    /**
     * The heartbeat carries only message_type; sendSignal skips debug logging for it, so the
     * 10-second ticks don't fill the log.
     */
    protected void sendHeartBeat() {
        JsonObject object = new JsonObject();
        object.addProperty("message_type", HEART_BEAT);   //type
        sendSignal(LPJsonUtils.toString(object));
    }

    /**
     * Calls super(false) and names the client after this class; the other constructor passes the
     * live id, session and backup list instead and sets no client name.
     */
    public ChatWsServer(LPSDKContext sdkContext) {
        super(false);
        setClientName(ChatWsServer.class.getSimpleName());
        this.sdkContext = sdkContext;
    }

    public ChatWsServer(String liveId, int sessionId, ArrayList<LPIpAddress> backupIPList, LPSDKContext sdkContext) {
        super(liveId, sessionId, backupIPList, false);
        this.sdkContext = sdkContext;
    }


    /**
     * Built once and cached, so every caller shares one stream of login_res replies parsed into
     * LPResChatLoginModel.
     */
    public Flowable<LPResChatLoginModel> getObservableOfLoginResponse() {
        if (loginResponseFlowable == null)
            loginResponseFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPResChatLoginModel>(this, LPResChatLoginModel.class, LOGIN_RES));
        return loginResponseFlowable;
    }

    /**
     * Puts the retry delay back to 1 second; only tryReconnect raises it.
     */
    public void resetReconnectDelay() {
        reconnectDelaySeconds = 1;
    }

    /**
     * Stores its arguments before sending, so tryReconnect can replay the same login later.
     */
    public void sendLoginMessage(String classId, LPUserModel user, String partnerId) {

        this.classId = classId;
        this.userModel = user;
        this.partnerId = partnerId;

        JsonObject object = new JsonObject();
        object.addProperty("message_type", LOGIN_REQ);   //type
        object.addProperty("class_id", classId);
        object.addProperty("partner_id", partnerId);
        // The user is serialized to a string and parsed back, so it can be nested as a JSON
        // element under user.
        JsonElement u = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(user));
        object.add("user", u);
        sendSignal(LPJsonUtils.toString(object));
    }


    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        // Lazily created and cached; each call returns an Observable view of the one
        // message_revoke stream.
        if (messageRevokeFlowable == null) {
            messageRevokeFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPMessageRevoke>(this, LPMessageRevoke.class, MESSAGE_REVOKE));
        }
        return messageRevokeFlowable.toObservable();
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevokeRes() {
        // Same pattern for message_revoke_res, kept as a stream separate from message_revoke.
        if (messageRevokeResFlowable == null) {
            messageRevokeResFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPMessageRevoke>(this, LPMessageRevoke.class, MESSAGE_REVOKE_RES));
        }
        return messageRevokeResFlowable.toObservable();
    }

    @Override
    public Flowable<LPMessageModel> getObservableOfReceiveMessage() {
        // Public and whisper messages arrive on one merged stream, so subscribers can't tell them
        // apart by stream.
        if (receiveMessageFlowable == null) {
            receiveMessageFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPMessageModel>(this, LPMessageModel.class, MESSAGE_RECEIVE));
            // The merge is stored back in the field, so the cached value is the merged stream,
            // built only once.
            receiveMessageFlowable = receiveMessageFlowable.mergeWith(LPFlowable.create(new LPWSResponseEmitterFlowable<LPMessageModel>(this, LPMessageModel.class, MESSAGE_WHISPER_RECEIVE)));
        }
        return receiveMessageFlowable;
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        if (translateMessageFlowable == null) {
            // Cached stream of message_translate_receive replies, parsed into
            // LPMessageTranslateModel.
            translateMessageFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPMessageTranslateModel>(this, LPMessageTranslateModel.class, MESSAGE_TRANSLATE_RECEIVE));
        }
        return translateMessageFlowable.toObservable();
    }

    @Override
    public Observable<LPWhisperListModel> getObservableOfWhisperList() {
        if (whisperListFlowable == null) {
            // Cached stream of message_whisper_list_res replies, answering requestWhisperList.
            whisperListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPWhisperListModel>(this, LPWhisperListModel.class, MESSAGE_WHISPER_LIST_RES));
        }
        return whisperListFlowable.toObservable();
    }

    /**
     * All outgoing signals pass through here. It first prunes the client's pending request queue,
     * then logs the signal and hands it to the WebSocket client.
     */
    public void sendSignal(String content) {
        Iterator<BJMessageBody> iterator = wsClient.getRequestQueue().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            BJMessageBody message = iterator.next();
            // Only queued login packets identical to content are counted; the first match stays
            // queued and every later match is removed. Example: two queued copies of the same
            // login_req leave one copy, and content is then sent again below.
            if (message.getContent().equals(content) && content.contains(LOGIN_REQ)) {
                i++;
                if (i > 1) {
                    iterator.remove();
                }
            }
        }
        // Every signal except heartbeats is debug-logged in full.
        if (!content.contains(HEART_BEAT))
            LPLogger.d(TAG, "send signal" + content);

        // Sent whether or not any duplicates were found.
        wsClient.sendMessage(content);
    }

    @Override
    public void onFailure(IBJNetworkClient client, Throwable t) {
        //不走父类的重连机制
        if (reconnectDisposable == null || reconnectDisposable.isDisposed()) {
            // The delay is read now, so a delay raised by the pending tryReconnect applies only to
            // the timer of a later failure. The retry runs on the main thread, and failures
            // arriving while it is pending add no second timer.
            reconnectDisposable = Observable.timer(reconnectDelaySeconds, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::tryReconnect);
        }

        // Logged for every failure, including those that scheduled no new timer.
        AliYunLogHelper.getInstance().addErrorLog(getWSServerName() + " use " + wsClient.getClientType() + " onFailure");
    }

    @Override
    public String getWSServerName() {
        return "LPChatServer";
    }

    @Override
    public void onMessage(IBJNetworkClient client, ByteString webSocket) {

    }

    @Override
    public void onReconnect(IBJNetworkClient client) {
        // Answers a reconnect callback by disconnecting; in this class reconnection goes through
        // the onFailure timer and tryReconnect.
        disconnect();
    }

    @Override
    public void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message) {
        super.onSentMessageFailure(client, message);
        // A failed login is moved to the head of the request queue; removing it first keeps only
        // one copy there.
        if (message.getContent().contains(LOGIN_REQ)) {
            wsClient.getRequestQueue().remove(message);
            wsClient.getRequestQueue().add(0, message); //将之前丢失的请求登录包保存到队列前端
        }
    }

    @Override
    public void onClose(IBJNetworkClient client) {

    }

    @Override
    public void onStateChanged(IBJNetworkClient bjNetworkClient, BJNetworkClientState bjNetworkClientState) {
        // A heartbeat timer starts on each Connected state, and any other state disposes the
        // current one, so heartbeats stop whenever the link is not Connected.
        if (bjNetworkClientState == BJNetworkClientState.Connected) {
            heartBeatDisposable = createHeartBeatTimer();
        } else {
            if (heartBeatDisposable != null && !heartBeatDisposable.isDisposed()) {
                heartBeatDisposable.dispose();
            }
        }
    }


    @Override
    public void requestForbidAll(long classId, LPUserModel userModel, int status, int option) {
        // status is sent as group and option as duration, and classId goes out as a string;
        // message_type is added after model conversion, alongside the model's own fields.
        LPRoomForbidAllModel allModel = new LPRoomForbidAllModel();
        allModel.from = userModel;
        allModel.group = status;
        allModel.duration = option;
        allModel.classId = String.valueOf(classId);
        JsonObject json = LPJsonUtils.toJsonObject(allModel);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_TRIGGER);
        sendSignal(json.toString());
    }


    @Override
    public void requestForbidChat(long classId, LPUserModel from, LPUserModel to, long duration) {
        // Mutes one user: duration, sender, target and class id go into the model, then
        // message_type is added to its JSON.
        LPRoomForbidChatModel pro = new LPRoomForbidChatModel();
        pro.duration = duration;
        pro.from = from;
        pro.to = to;
        pro.classId = String.valueOf(classId);
        JsonObject json = LPJsonUtils.toJsonObject(pro);
        json.addProperty("message_type", MESSAGE_SEND_FORBID_TRIGGER);
        sendSignal(json.toString());
    }

    @Override
    public void requestMsgRevoke(String msgId, String fromUid, String classId, String userId) {
        // In audition mode, revoke requests are dropped silently, with no error and no log.
        if (sdkContext.isAudition()) {
            return;
        }

        JsonObject object = new JsonObject();
        object.addProperty("message_type", MESSAGE_REVOKE_REQ);   //type
        object.addProperty("class_id", classId);
        object.addProperty("user_id", userId);
        object.addProperty("id", msgId);
        object.addProperty("from_uid", fromUid);
        sendSignal(LPJsonUtils.toString(object));
    }

    @Override
    public void requestWhisperList(String classId, String userNumber, String partnerNumber, int start, int end) {

        // The end argument is sent under count, next to start.
        JsonObject object = new JsonObject();
        object.addProperty("message_type", MESSAGE_WHISPER_LIST_REQ);
        object.addProperty("class_id", classId);
        object.addProperty("user_num", userNumber);
        object.addProperty("talker_num", partnerNumber);
        object.addProperty("start", start);
        object.addProperty("count", end);
        sendSignal(object.toString());
    }

    @Override
    public void sendMessage(String msgId, LPMessageDataModel msgData, LPUserModel sendUser, IUserModel toUser, String translate, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUserModelList) {
        // In audition mode nothing is sent; a null msgData is handed to the overload that has no
        // data field.
        if (sdkContext.isAudition()) {
            return;
        }

        if (msgData == null) {
            sendMessage(msgId, sendUser, toUser, translate, reference, atUserModelList);
            return;
        }

        JsonObject object = new JsonObject();
        // The msgId argument is what fills the content field.
        object.addProperty("content", msgId);
        // channel is added only for a non-empty translate value.
        if (!TextUtils.isEmpty(translate)) {
            object.addProperty("channel", translate);
        }

        // A null toUser means public chat: to is -1 and a reference may be attached. A non-null
        // toUser makes a whisper carrying the target's id, number and profile, and any reference
        // is then not sent.
        if (toUser == null) {
            object.addProperty("to", "-1");//公聊参数to: -1
            if (reference != null)
                object.add("reference", LPJsonUtils.toJsonObject(reference));
            object.addProperty("message_type", MESSAGE_SEND); //公聊类型
        } else {
            object.addProperty("to", toUser.getUserId());//私聊人ID
            object.addProperty("to_num", toUser.getNumber());//私聊人NUM
            object.add("to_user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(toUser))));
            object.addProperty("message_type", MESSAGE_WHISPER_SEND); //私聊类型
        }

        // The sender goes through LPSignalUserModel.newLPUserModel before being nested under from.
        JsonElement u = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(sendUser)));
        object.add("from", u);

        // This data field is the only difference from the other overload.
        object.add("data", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(msgData)));

        //@用户列表
        if (atUserModelList != null && !atUserModelList.isEmpty()) {
            object.add("at", LPJsonUtils.toJsonArray(atUserModelList));
        }

        sendSignal(LPJsonUtils.toString(object));
    }

    @Override
    public void sendMessage(String msgId, LPUserModel sendUser, IUserModel toUser, String translate, LPMessageReferenceModel reference, Set<LPMessageAtUserModel> atUserModelList) {
        if (sdkContext.isAudition()) {
            return;
        }

        JsonObject object = new JsonObject();
        object.addProperty("content", msgId);
        if (!TextUtils.isEmpty(translate)) {
            object.addProperty("channel", translate);
        }

        if (toUser == null) {
            object.addProperty("to", "-1");//公聊参数to: -1
            if (reference != null)
                object.add("reference", LPJsonUtils.toJsonObject(reference));
            object.addProperty("message_type", MESSAGE_SEND); //公聊类型
        } else {
            object.addProperty("to", toUser.getUserId());//私聊人ID
            object.addProperty("to_num", toUser.getNumber());//私聊人NUM
            object.add("to_user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(toUser))));
            object.addProperty("message_type", MESSAGE_WHISPER_SEND); //私聊类型
        }

        JsonElement u = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(sendUser)));
        object.add("from", u);

        //@用户列表
        if (atUserModelList != null && !atUserModelList.isEmpty()) {
            object.add("at", LPJsonUtils.toJsonArray(atUserModelList));
        }

        sendSignal(LPJsonUtils.toString(object));
    }

    @Override
    public void sendTranslateMessage(String content, String messageId, String classId, String userId, String from, String to) {
        if (sdkContext.isAudition()) {
            return;
        }

        // Example: last send at 10000 ms. A call at 10900 gives 900, which is not above 1000, so
        // it is dropped with a warning. A call at 11001 gives 1001 and is sent.
        long currentTimeMs = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMs - lastTranslateTimeMs > TRANSLATE_MIN_INTERVAL_MS) {
            lastTranslateTimeMs = currentTimeMs;

            JsonObject object = new JsonObject();
            object.addProperty("message_type", MESSAGE_TRANSLATE_SEND);   //type
            object.addProperty("class_id", classId);
            object.addProperty("user_id", userId);
            object.addProperty("id", messageId);
            object.addProperty("content", content);
            object.addProperty("from", from);
            object.addProperty("to", to);
            sendSignal(LPJsonUtils.toString(object));
        } else {
            // Dropped requests leave lastTranslateTimeMs unchanged, so the window counts from the
            // last request actually sent.
            LPLogger.w("sendTranslateMessage must be invoked only once in one seconds");
        }

    }


}
