/*
 * The shared state is the room server, the map of announced mixed streams, the join flag and
 * liveParams. liveParams must be set before the room queue runs, because both tasks and the role
 * handler read it. The queue holds AccessTask then LoginTask, and login connects to the address
 * that access sets. Room server events reach this class through subscriptions made in the
 * constructor, are handled on the main thread, and stop when destroy clears them.
 */
package com.baijiayun.blive.context;

import android.content.Context;

import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.bean.LoginReq;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.bean.RoomAccess;
import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.network.ReportManager;
import com.baijiayun.blive.network.RetrofitManager;
import com.baijiayun.blive.network.RoomServer;
import com.baijiayun.blive.player.BLiveView;
import com.baijiayun.blive.utils.BLiveLogger;
import com.baijiayun.blive.utils.SDKTaskQueue;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCDef;

/**
 * A BLive session. Entering the room asks the access service (at the BLive host) for the room
 * server and the report address, then logs in to the room server. Anchors are in the WebRTC room
 * as well, audiences are not: a role switch the room server confirms joins or leaves it. The room
 * server's mixed stream and transcode events go to the listener on the main thread.
 */
public class BLiveContextImpl implements BLiveContext {
    private static final String TAG = "BLiveContext";
    /**
     * Used when access fails without a server code: a network error, or code 0 with no room
     * server.
     */
    private static final int ERROR_ACCESS = -20;
    private static final int ERROR_LOGIN = -21;

    private final Context context;
    private final BRTC brtc;
    private final RoomServer roomServer = new RoomServer();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Mixed streams the room server has announced, by task id; playMixStream accepts only ids
     * present here.
     */
    private final Map<String, MixSteamAddressBean> mixStreams = new HashMap<>();
    private BLiveDef.BLiveParams liveParams;
    private BLiveListener listener;
    /**
     * Keeps a role switch from joining twice or from leaving a room that was never entered.
     */
    private boolean joinWebRTCRoom;
    /**
     * The mixed stream last accepted by playMixStream. It is cleared by stopMixStream for the same
     * id or by destroy.
     */
    private String playingMixStreamId;

    public BLiveContextImpl(Context context) {
        // The application context is kept so the session does not hold an activity; BRTC still
        // gets the context passed in.
        this.context = context.getApplicationContext();
        this.brtc = BRTC.sharedInstance(context);
        // Each subscription observes on the main thread, so the map, the flags and the listener
        // are used from one thread. destroy disposes all of them together.
        disposables.add(roomServer.getSubjectOfSwitchRole().observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> onRoleSwitched(user.getRoleType())));
        disposables.add(roomServer.getSubjectOfMixAddressAdd().observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    mixStreams.put(bean.getTaskId(), bean);
                    if (listener != null) {
                        listener.onMixStreamAdded(bean.getTaskId(), bean);
                    }
                }));
        disposables.add(roomServer.getSubjectOfMixAddressUpdate().observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    mixStreams.put(bean.getTaskId(), bean);
                    if (listener != null) {
                        listener.onMixStreamUpdate(bean.getTaskId(), bean);
                    }
                }));
        disposables.add(roomServer.getSubjectOfMixAddressRemove().observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    mixStreams.remove(bean.getTaskId());
                    if (listener != null) {
                        listener.onMixStreamRemoved(bean.getTaskId());
                    }
                }));
        disposables.add(roomServer.getSubjectOfStartMixTranscode().observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskId -> {
                    if (listener != null) {
                        listener.onStartTranscode(taskId);
                    }
                }));
        disposables.add(roomServer.getSubjectOfStopMixTranscode().observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskId -> {
                    if (listener != null) {
                        listener.onStopTranscode(taskId);
                    }
                }));
    }

    @Override
    public RoomServer getRoomServer() {
        return roomServer;
    }

    @Override
    public BLiveDef.BLiveParams getLiveParams() {
        return liveParams;
    }

    @Override
    public void setLiveParams(BLiveDef.BLiveParams params) {
        liveParams = params;
    }

    @Override
    public boolean isJoinWebRTCRoom() {
        return joinWebRTCRoom;
    }

    @Override
    public void setBLiveListener(BLiveListener listener) {
        this.listener = listener;
        // The same listener is handed to the BRTC engine, so engine callbacks reach it as well.
        brtc.setListener(listener);
    }

    private String userNumber() {
        // Missing extra params give an empty user number; liveParams itself must be set.
        return liveParams.getExtra() != null ? liveParams.getExtra().getUserNumber() : "";
    }

    @Override
    public SDKTaskQueue createRoomTaskQueue(SDKTaskQueue.BTaskQueueListener queueListener) {
        SDKTaskQueue queue = new SDKTaskQueue(queueListener);
        // Access is added first because login connects to the address it sets.
        queue.addTaskItem(new AccessTask());
        queue.addTaskItem(new LoginTask());
        return queue;
    }

    /**
     * Asks the access service for the room server and report addresses.
     */
    private class AccessTask extends SDKTaskQueue.TaskItem<RoomAccess> {
        /**
         * Kept so onCancel can dispose a request still in flight.
         */
        private Disposable request;

        @Override
        public String getTaskName() {
            return "access";
        }

        @Override
        public void run() {
            JsonObject body = new JsonObject();
            body.addProperty("appId", liveParams.appId);
            body.addProperty("roomId", liveParams.roomId);
            body.addProperty("userId", liveParams.userId);
            body.addProperty("sign", liveParams.sig);
            body.addProperty("roleType", liveParams.type.getType());
            // The request runs on the IO scheduler and its answer is handled on the main thread,
            // where roomServer and the task result are set.
            request = RetrofitManager.getApiService()
                    .getRoomAccess(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(access -> {
                        // Code 0 with a null or empty server list counts as refused too.
                        if (access.getCode() != 0 || access.getRoomServer() == null || access.getRoomServer().isEmpty()) {
                            BLiveLogger.d(TAG, "access refused: " + access.getCode() + " " + access.getMsg());
                            // The server's code is passed on when it is non-zero; otherwise
                            // ERROR_ACCESS, -20, is used.
                            setError(BLiveError.getNewError(access.getCode() != 0 ? access.getCode() : ERROR_ACCESS));
                            return;
                        }
                        // Reporting is set up only after a usable answer, with the report address
                        // that answer carries.
                        ReportManager.getInstance().initReport(liveParams.roomId, liveParams.appId, liveParams.userId, userNumber(),
                                liveParams.type.getType(), access.getReportUrl(), 2, context);
                        Agent primary = access.getRoomServer().get(0);
                        roomServer.setAddress(primary.getUrl());
                        // Backups are the entries after the first. An answer with servers A, B and
                        // C gives A as the address and B and C as backups; a single server gives
                        // none.
                        roomServer.setBackupIpAddrs(access.getRoomServer().subList(1, access.getRoomServer().size()));
                        setResult(access);
                    }, throwable -> {
                        BLiveLogger.d(TAG, "access failed: " + throwable);
                        setError(BLiveError.getNewError(ERROR_ACCESS));
                    });
        }

        @Override
        public void onCancel() {
            if (request != null) {
                request.dispose();
            }
        }
    }

    /**
     * Connects to the room server and logs in; an anchor then joins the WebRTC room.
     */
    private class LoginTask extends SDKTaskQueue.TaskItem<Boolean> {
        /**
         * Kept so onCancel can stop waiting for a login answer.
         */
        private Disposable answer;

        @Override
        public String getTaskName() {
            return "login";
        }

        @Override
        public void run() {
            Observable<Boolean> answers = roomServer.getSubjectOfLogin();
            // hasValue means an earlier result is held and would reach a new subscriber first.
            // Skipping one value leaves only the answer to this login.
            if (roomServer.getSubjectOfLogin().hasValue()) {
                answers = answers.skip(1);
            }
            // take(1) ends the wait after one answer, so later login results never reach this
            // task.
            answer = answers.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(success -> {
                if (!success) {
                    setError(BLiveError.getNewError(ERROR_LOGIN));
                    return;
                }
                // At login only an anchor enters the WebRTC room; an audience enters later only if
                // a role switch makes it an anchor.
                if (liveParams.type == BLiveDef.BLiveRoleType.BLiveRoleAnchor) {
                    joinWebRTCRoom();
                }
                setResult(true);
            });
            // The subscription above is made before connect and login, so an answer that arrives
            // quickly is not missed.
            roomServer.connect();
            roomServer.login(new LoginReq(liveParams.appId, liveParams.roomId, liveParams.userId, userNumber(),
                    liveParams.sig, liveParams.type.getType(), BLive.getSDKVersion()));
        }

        @Override
        public void onCancel() {
            if (answer != null) {
                answer.dispose();
            }
        }
    }

    private void joinWebRTCRoom() {
        // onRoleSwitched reads this flag to decide whether to enter or exit; the BRTC role used is
        // always anchor.
        joinWebRTCRoom = true;
        brtc.enterRoom(new BRTCDef.BRTCParams(liveParams.appId, liveParams.roomId, liveParams.userId, liveParams.sig,
                BRTCDef.BRTCRoleType.BRTCRoleAnchor));
    }

    /**
     * The room server confirmed a role: the session takes it, and the WebRTC room is joined by
     * an anchor and left by an audience.
     */
    private void onRoleSwitched(BLiveDef.BLiveRoleType roleType) {
        // Before the live params exist, or when the answer has no role, the switch is ignored and
        // the listener is not told.
        if (liveParams == null || roleType == null) {
            return;
        }
        // Stored first, so any later access or login request in this session sends the new role.
        liveParams.type = roleType;
        // For example, an audience promoted to anchor enters the room. An anchor confirmed as
        // anchor again is already inside, so the room is left alone.
        if (roleType == BLiveDef.BLiveRoleType.BLiveRoleAnchor && !joinWebRTCRoom) {
            joinWebRTCRoom();
        } else if (roleType == BLiveDef.BLiveRoleType.BLiveRoleAudience && joinWebRTCRoom) {
            joinWebRTCRoom = false;
            brtc.exitRoom();
        }
        // The listener hears every confirmed role, whether or not the room changed.
        if (listener != null) {
            listener.onSwitchRole(roleType);
        }
    }

    /**
     * Playing needs a mixed stream the room server announced.
     */
    @Override
    public void playMixStream(BLiveView view, String streamId, String userId, boolean enableAudio, boolean enableVideo) {
        // An id not yet announced, or already removed, is logged and ignored.
        if (!mixStreams.containsKey(streamId)) {
            BLiveLogger.d(TAG, "no mixed stream " + streamId);
            return;
        }
        playingMixStreamId = streamId;
    }

    @Override
    public void stopMixStream(String streamId, String userId) {
        // Stopping any stream other than the current one changes nothing; the match is by stream
        // id alone.
        if (streamId != null && streamId.equals(playingMixStreamId)) {
            playingMixStreamId = null;
        }
    }

    @Override
    public void startMixTranscode(BLiveDef.MixStreamParams params) {
        // Runs under this session's app and room, so liveParams must be set. The start is reported
        // later through the start-transcode subscription.
        roomServer.startMixTranscode(params, liveParams.appId, liveParams.roomId);
    }

    @Override
    public void stopMixTranscode(String taskId) {
        roomServer.stopMixTranscode(taskId);
    }

    @Override
    public void destroy() {
        // clear disposes every subscription, so no further room server events reach the map or the
        // listener.
        disposables.clear();
        roomServer.disconnect();
        RetrofitManager.destroy();
        joinWebRTCRoom = false;
        playingMixStreamId = null;
    }
}
