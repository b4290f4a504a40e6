/*
 * Coordinates all audio and video transport for a live room, choosing at init between an RTC
 * engine (BJYRtcEngine, with a BLiveRtmpEngine alongside for pulled streams) and the LivePlayer,
 * depending on the server's rtcType. It owns one player and one recorder and translates each
 * engine's callbacks into calls on them. Events about the current user's own stream go to the
 * recorder, events about other streams go to the player, and broader failures go to the
 * LPAVListener or the room error listener. Many RTC callbacks are re-posted to the main looper
 * before they touch the player or recorder. In RTC mode the room is joined and left as a
 * speak-queue observable flips webrtc mode, and destroy releases the player and recorder first,
 * then the engines, and disposes that subscription last.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.context.BLiveError;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.blive.player.BLiveRtmpEventObserver;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.WebrtcDebugLog;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 音视频音视频管理类
 */

public class LPAVManagerImpl implements LPAVManager {
    private static final String TAG = "LPAVManagerImpl";

    /**
     * Supplies room, user, partner config, speak-queue state and the room error listener; it is
     * assigned only in the constructor and read throughout.
     */
    private LPSDKContext sdkContext;

    /**
     * Non-null only between initWebrtcEngine and a release or destroy. Many callback paths test
     * it, so events arriving after leaveRoom or destroy are dropped.
     */
    private BJYRtcEngine rtcEngine;

    /**
     * An LPRTCPlayerBase subclass in RTC mode, or LPPlayerImpl in LivePlayer mode. Callbacks reach
     * the matching handlers through casts or instanceof checks.
     */
    private LPPlayer player;
    /**
     * An LPRTCRecorderImpl in RTC mode, or LPRecorderImpl in LivePlayer mode, mirroring the player
     * field.
     */
    private LPRecorder recorder;
    /**
     * Created only in LivePlayer mode, and released by destroy only in that mode.
     */
    private LivePlayer livePlayer;
    /**
     * Set up in RTC mode, or in LivePlayer mode when TCP playback with ijk is chosen.
     * destroyWebrtcEngine disposes it but never clears this reference.
     */
    private BLiveRtmpEngine rtmpEngine;

    /**
     * Set by setLPPlayerListener and cleared at the start of destroy. Direct calls null-check it;
     * player and recorder handlers receive it as an argument instead.
     */
    private LPAVListener avListener;

    // 默认使用webrtc
    private boolean useWebRTC = true;

    /**
     * Stored by init before initWebrtcEngine reads its rtcType, webRTCInfo and signal URL.
     */
    private LPMediaServerInfoModel mediaServerInfo;
    /**
     * Read only when initWebrtcEngine creates an engine, so setRemoteDefaultVideoStreamType takes
     * effect at the next engine creation, not on an engine that already exists.
     */
    private BJYRtcCommon.DualStreamType remoteDefaultStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW;

    /**
     * Created lazily by setOnWebrtcStreamStats. While it exists, both stream-stats callbacks feed
     * it every sample.
     */
    private WebrtcDebugLog webrtcDebugLog;

    /**
     * Guards joinRtcRoom and leaveRoom so each runs at most once per join/leave cycle.
     */
    private boolean joinedRoom;
    /**
     * Set at the start of destroy, so main-thread tasks already posted, such as disconnect reports
     * and error handling, turn into no-ops.
     */
    private boolean destroyed;

    /**
     * Held so destroy can dispose the webrtc-mode subscription started in subscribe.
     */
    private Disposable webrtcModeSubscription;
    // 加入房间参数
    private Map<String, Object> joinParams = new HashMap<>();

    /**
     * Moves engine callbacks onto the main thread and schedules the delayed RTMP retry;
     * joinRtcRoom, a new RTMP error and destroyWebrtcEngine all remove that retry from it.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered on each new engine in initWebrtcEngine. Callbacks that are not posted to
     * mainThreadHandler run on whichever thread the engine calls them from.
     */
    private final BJYRtcEventObserver rtcEventObserver = new BJYRtcEventObserver() {

        // Logs the event and forwards the engine's result code unchanged to the RTC recorder.
        @Override
        public void onJoinRoomResult(int errorCode) {

            AliYunLogHelper.getInstance().addDebugLog("onJoinRoomResult 加入房间成功");
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).onJoinRoomResult(errorCode);
            }
        }

        @Override
        public void onSubscribeResult(int i, String streamid, String audiourl) {
            // Posted so the player handles the subscribe result on the main thread, where it is
            // dropped if the engine has been released in the meantime.
            mainThreadHandler.post(() -> notifySubscribeResult(streamid, i, audiourl));
        }

        @Override
        public void onUnsubscribeResult(int i, String streamid) {
            mainThreadHandler.post(() -> notifyUnsubscribeResult(streamid, i));
        }

        // Runs on the engine's calling thread. An error code of -1 is reported as a connection
        // failure for that stream, and any other code as a play failure.
        @Override
        public void onSubscribeFailed(String streamid, int i, String error, String audiourl) {
            if (avListener != null) {
                if (i == -1) {
                    avListener.onAVConnectFailed(streamid);
                } else {
                    avListener.onAVPlayFailed(streamid);
                }
            }
            AliYunLogHelper.getInstance().addErrorLog("onSubscribeFailed 订阅失败 errorCode=" + i + ", errorMsg=" + error + ", serverAddress=" + audiourl);
        }

        @Override
        public void onPublishResult(int errorCode, String streamid) {
            mainThreadHandler.post(() -> notifyPublishResult(streamid, errorCode));
        }

        @Override
        public void onUnpublishResult(int errorCode, String streamid) {
            mainThreadHandler.post(() -> notifyUnpublishResult(streamid, errorCode));
        }

        @Override
        public void onPublishServerReceived(String audiourl) {
            // The publish server address becomes the recorder's uplink info.
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).setUpLinkInfo(audiourl);
            }
        }

        @Override
        public void onStreamInfo(HashMap<String, String> stringStringHashMap) {
            ((LPRTCRecorderImpl) recorder).onStreamInfo(stringStringHashMap);
        }

        // Same split as onSubscribeFailed, but always attributed to the current user, since only
        // the local stream is published: -1 means connection failure, and anything else means
        // publish failure.
        @Override
        public void onPublishFailed(int i, String error, String audiourl) {
            if (avListener != null) {
                if (i == -1) {
                    avListener.onAVConnectFailed(sdkContext.getCurrentUser().userId);
                } else {
                    avListener.onAVPublishFailed(sdkContext.getCurrentUser().userId);
                }
            }
            AliYunLogHelper.getInstance().addErrorLog("onPublishFailed 推流失败 errorCode=" + i + ", errorMsg=" + error + ", serverAddress=" + audiourl);
        }

        @Override
        public void onLocalStreamStats(BJYRtcEventObserver.LocalStreamStats linkStats) {
            // Packet-loss data reaches the recorder only for a known session type and while both
            // recorder and engine exist; the debug log below gets every sample regardless.
            if (linkStats.sessionType != BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN && recorder != null && rtcEngine != null) {
                ((LPRTCRecorderImpl) recorder).getPacketLossSubject().setParameter(linkStats);
            }

            if (webrtcDebugLog != null) {
                webrtcDebugLog.putLocalStreamState(linkStats);
            }
        }

        @Override
        public void onRemoteStreamStats(String streamid, BJYRtcEventObserver.RemoteStreamStats linkStats) {
            // Remote stats feed the player's downlink loss rate under the same known-session and
            // live-engine conditions as the local stats.
            if (linkStats.sessType != BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN && player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).setDownLinkLossRate(linkStats);
            }

            if (webrtcDebugLog != null) {
                webrtcDebugLog.putRemoteStreamState(linkStats);
            }
        }

        @Override
        public void onDisconnected(int code, final String error) {
            // Every playing user, the local one included, gets a connect-failure callback on each
            // disconnect; only the room-level error below is throttled.
            if (avListener != null) {
                for (String userId : getPlayingUserIds()) {
                    avListener.onAVConnectFailed(userId);
                }
            }
            long time = System.currentTimeMillis();
            //2s内只回调一次
            if (time - lastDisconnectTime > 2000) {
                mainThreadHandler.post(() -> reportDisconnected(error));
            }
            // Updated on every call, reported or not, so a steady run of disconnects closer than 2
            // s apart stays suppressed.
            lastDisconnectTime = time;
        }

        // Starts at 0, so the first disconnect always passes the throttle, because current epoch
        // milliseconds are far above 2000.
        private long lastDisconnectTime;

        @Override
        public void onFirstFrameAvailable(String streamid, int mediatype) {
            // When the stream belongs to the speak queue's as-camera user and a replaced user
            // exists, the event carries the replaced user's id instead.
            if (sdkContext.getSpeakQueueVM().hasAsCameraUser() && TextUtils.equals(streamid, sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().getUserId())) {
                IUserModel replacedUser = sdkContext.getSpeakQueueVM().getReplacedUser();
                if (replacedUser != null) {
                    streamid = replacedUser.getUserId();
                }
            }
            // Copied into an effectively final local because the lambda cannot capture the
            // reassigned parameter.
            String finalStreamid = streamid;
            mainThreadHandler.post(() -> notifyFirstFrameAvailable(finalStreamid, mediatype));
        }

        @Override
        public void onPublishFreeze(BJYRtcCommon.BJYEngineType enginetype, String streamid, boolean issafety) {
            // A publish freeze is reported as lag type 1 on the current user's id, whatever engine
            // type or stream id the engine passes.
            LPLogger.d("onPublishFreeze");
            if (avListener != null) {
                avListener.onPlayLag(sdkContext.getCurrentUser().userId, 1);
            }
        }

        @Override
        public void onAbnormalDisconnect(String name, String error) {

        }

        @Override
        public void onOccurError(BJYRtcErrors errors) {
            // Error handling is deferred to the main thread; see handleOccurError for which codes
            // get routed where.
            mainThreadHandler.post(() -> handleOccurError(errors));
        }

        @Override
        public void onStreamConnectionChange(int connectNum, String streamid, BJYRtcCommon.BJYStreamState streamState) {
            mainThreadHandler.post(() -> notifyStreamConnectionChange(streamid, connectNum, streamState));
        }

        @Override
        public void onAudioVolumeIndication(HashMap<String, String> volumeInfo) {
            for (Map.Entry<String, String> entry : volumeInfo.entrySet()) {

                // A null level counts as 0. Levels above 160 map to HIGH, 86 to 160 to MIDDLE, 1
                // to 85 to LOW, and 0 or less to NONE; for example 100 gives MIDDLE and 85 gives
                // LOW.
                int value = entry.getValue() == null ? 0 : Integer.parseInt(entry.getValue());
                LPConstants.VolumeLevel volumeLevle = null;
                if (value > 0) {
                    if (value > 160) {
                        volumeLevle = LPConstants.VolumeLevel.HIGH;
                    } else if (value > 85) {
                        volumeLevle = LPConstants.VolumeLevel.MIDDLE;
                    } else {
                        volumeLevle = LPConstants.VolumeLevel.LOW;
                    }
                } else {
                    volumeLevle = LPConstants.VolumeLevel.NONE;
                }

                // Key "0" carries the local capture level and goes to the recorder's volume
                // subject; every other key is treated as a remote id and handed to the player.
                if (entry.getKey().equals("0")) {
                    if (recorder != null && ((LPRTCRecorderImpl) recorder).getVolumeSubject() != null) {
                        ((LPRTCRecorderImpl) recorder).getVolumeSubject().setParameter(volumeLevle);
                    }
                } else {
                    if (player != null && rtcEngine != null) {
                        ((LPRTCPlayerBase) player).setVolumeLevel(entry.getKey(), volumeLevle);
                    }
                }
            }
        }

        @Override
        public void onScreenCaptureStarted() {
            LPLogger.d("onScreenCaptureStarted");
            // Screen-capture state changes are posted to the main thread, and the helpers forward
            // them only when the recorder is the RTC one.
            mainThreadHandler.post(() -> notifyScreenCaptureStarted());
        }

        @Override
        public void onScreenCaptureStoped(int i) {
            LPLogger.d("onScreenCaptureStoped");
            mainThreadHandler.post(() -> notifyScreenCaptureStopped(i));
        }

        @Override
        public void onScreenCapturePaused() {
            LPLogger.d("onScreenCapturePaused");
            mainThreadHandler.post(() -> notifyScreenCapturePaused());
        }

        @Override
        public void onScreenCaptureResumed() {
            LPLogger.d("onScreenCaptureResumed");
            mainThreadHandler.post(() -> notifyScreenCaptureResumed());
        }

        @Override
        public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode bjyStateCode, Object o) {

        }

        @Override
        public void onPhoneStatus(boolean b) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }

        @Override
        public void onGetServersResult(Map<String, JSONArray> map) {

        }

        @Override
        public void onSwitchRole(BLiveDef.BLiveRoleType roleType) {
            // Role switches are only logged here; the role itself is requested from
            // onWebrtcModeChanged.
            LPLogger.d("onSwitchRole:" + roleType);
        }

        @Override
        public void onUserJoined_Agora(String s) {

        }

        @Override
        public void onTokenExpired_Agora() {

        }

        @Override
        public void onUserOffline_Agora(String s, int i) {

        }

        @Override
        public void onKickout(String s) {

        }

        @Override
        public void onMixStreamAdded(String streamId, MixSteamAddressBean mixSteamAddressBean) {
            // Mix-stream add, update and remove events are posted and reach the player only while
            // the engine is still present.
            mainThreadHandler.post(() -> notifyMixStreamAdded(streamId, mixSteamAddressBean));
        }

        @Override
        public void onMixStreamUpdate(String streamId, MixSteamAddressBean mixSteamAddressBean) {
            mainThreadHandler.post(() -> notifyMixStreamUpdate(streamId, mixSteamAddressBean));
        }

        @Override
        public void onMixStreamRemoved(String streamId) {
            mainThreadHandler.post(() -> notifyMixStreamRemoved(streamId));
        }

        @Override
        public void onRemoteVideoAvailable(String uid, int sessionType) {
            // Remote audio and video availability travel the same posted, engine-checked path to
            // the player.
            mainThreadHandler.post(() -> notifyRemoteVideoAvailable(uid, sessionType));
        }

        @Override
        public void onRemoteAudioAvailable(String uid, int sessionType) {
            mainThreadHandler.post(() -> notifyRemoteAudioAvailable(uid, sessionType));
        }

        @Override
        public void onRemoteStreamLost(String userID, double playlevel, double duplevel) {

        }

        @Override
        public void onStreamLost(double playLevel, double duplevel) {

        }

        @Override
        public void onRtcLag(String streamid) {
            if (avListener != null) {
                // RTC lag on a stream is reported as lag type 1 for that stream id; onRtcLagV1
                // below does the same through the V1 listener method.
                avListener.onPlayLag(streamid, 1);
            }
        }

        @Override
        public void onScreenshotReady(String uid, String path) {
            // The screenshot uid and file path are wrapped into one model and pushed to the
            // recorder's screenshot subject on the calling thread.
            LPVideoScreenshot videoScreenshot = new LPVideoScreenshot();
            videoScreenshot.setUserId(uid);
            videoScreenshot.setPath(path);
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).getScreenshotSubject().setParameter(videoScreenshot);
            }
        }

        @Override
        public void onFrameResolutionChanged(int width, int height, int trackId, int rotation, String uid) {
            // Not posted: the player receives size changes on the engine's thread, and only while
            // the engine exists.
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).notifyVideoSizeChanged(uid, rotation, width, height);
            }
        }

        @Override
        public void onVideoResolution(final int videoResolutionIndex, final String uid) {
            // The resolution index is passed to the player's setVideoDefinition unchanged, on the
            // main thread.
            mainThreadHandler.post(() -> notifyVideoResolution(uid, videoResolutionIndex));
        }

        @Override
        public void onRtcLagV1(String streamid) {
            if (avListener != null) {
                avListener.onPlayLagV1(streamid, 1);
            }
        }

        // After destroy, the room error -35 is skipped, but the disconnect reason is still logged.
        private void reportDisconnected(String error) {
            if (!destroyed) {
                sdkContext.getRoomErrorListener().onError(new LPError(-35, "音视频服务器连接已断开"));
            }
            AliYunLogHelper.getInstance().addErrorLog("onDisconnected 断开连接：" + error);
        }

        // Each notify helper runs on the main thread and drops the event when the player is gone
        // or the engine was cleared, for example by leaveRoom or destroy between posting and
        // running.
        private void notifyStreamConnectionChange(String streamid, int connectNum, BJYRtcCommon.BJYStreamState streamState) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).handleStreamState(streamid, connectNum, streamState);
            }
        }

        private void notifySubscribeResult(String streamid, int i, String audiourl) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).handleSubscribeResult(streamid, i, audiourl);
            }
        }

        private void notifyUnsubscribeResult(String streamid, int i) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).handleUnsubscribeResult(streamid, i);
            }
        }

        // Routes by owner: a stream id equal to the current user's id goes to the recorder, and
        // any other id goes to the player. The sdkContext check returns before the current user is
        // read.
        private void notifyPublishResult(String streamid, int i) {
            if (sdkContext == null) {
                return;
            }
            if (sdkContext.getCurrentUser().getUserId().equals(streamid)) {
                if (recorder != null) {
                    ((LPRTCRecorderImpl) recorder).onPublishResult(i, streamid);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onPublishResult(i, streamid);
                }
            }
        }

        // Uses the same routing as notifyPublishResult, but the player side is reached through
        // onUnPublish.
        private void notifyUnpublishResult(String streamid, int i) {
            if (sdkContext == null) {
                return;
            }
            if (sdkContext.getCurrentUser().getUserId().equals(streamid)) {
                if (recorder != null) {
                    ((LPRTCRecorderImpl) recorder).onUnpublishResult(i, streamid);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onUnPublish(i, streamid);
                }
            }
        }

        private void notifyMixStreamAdded(String streamId, MixSteamAddressBean mixSteamAddressBean) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onMixStreamAdded(streamId, mixSteamAddressBean);
            }
        }

        private void notifyMixStreamUpdate(String streamId, MixSteamAddressBean mixSteamAddressBean) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onMixStreamUpdate(streamId, mixSteamAddressBean);
            }
        }

        private void notifyMixStreamRemoved(String streamId) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onMixStreamRemoved(streamId);
            }
        }

        private void notifyRemoteVideoAvailable(String uid, int sessionType) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onRemoteVideoAvailable(uid, sessionType);
            }
        }

        private void notifyRemoteAudioAvailable(String uid, int sessionType) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onRemoteAudioAvailable(uid, sessionType);
            }
        }

        private void notifyVideoResolution(String uid, int videoResolutionIndex) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).setVideoDefinition(uid, videoResolutionIndex);
            }
        }

        private void notifyFirstFrameAvailable(String streamid, int mediatype) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onFirstFrameAvailable(streamid, mediatype);
            }
        }

        private void notifyScreenCaptureStarted() {
            // Uses instanceof rather than a null check, so an LPRecorderImpl from LivePlayer mode
            // never receives screen-capture callbacks.
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureStarted();
            }
        }

        private void notifyScreenCaptureStopped(int errorCode) {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureStoped(errorCode);
            }
        }

        private void notifyScreenCapturePaused() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCapturePaused();
            }
        }

        private void notifyScreenCaptureResumed() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureResumed();
            }
        }

        // Ignores errors arriving after destroy or after the engine is gone, and logs every other
        // error. Code 20004 goes to the recorder, 20006 and 11003 become room errors -51 and -50,
        // and -1309, -1308 and -7001 share the recorder's screen-share error path. All other codes
        // are only logged.
        @SuppressWarnings("checkstyle:FallThrough")
        private void handleOccurError(BJYRtcErrors errors) {
            if (errors == null || destroyed || rtcEngine == null) {
                return;
            }
            LPLogger.e(TAG, "onOccurError " + errors.getErrCode() + ", msg:" + errors.getErrDescription());
            AliYunLogHelper.getInstance().addErrorLog("onOccurError webrtc出错 " + errors.getErrCode() + ", msg:" + errors.getErrDescription());

            switch (errors.getErrCode()) {
                case 20004:
                    if (recorder != null) {
                        ((LPRTCRecorderImpl) recorder).onOccurError(errors);
                    }
                    break;
                case 20006:
                    sdkContext.getRoomErrorListener().onError(new LPError(-51, "超过当前设备支持最大渲染路数"));
                    break;
                case 11003:
                    sdkContext.getRoomErrorListener().onError(new LPError(-50, "无摄像头权限"));
                    break;
                case -1309:
                case -1308:
                case -7001:
                    if (recorder != null) {
                        ((LPRTCRecorderImpl) recorder).onScreenShareError();
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Receives events from the RTMP engine. Unlike the RTC observer, it calls the player on the
     * calling thread; only lag reports are posted.
     */
    private BLiveRtmpEventObserver rtmpEventObserver = new BLiveRtmpEventObserver() {
        // The last height from onFrameResolutionChanged, shared across all streams and used only
        // to grade lag reports.
        private int videoHeight;

        @Override
        public void onOccurError(BLiveError bLiveError, String streamId) {
            // Error -73 with an RTC player schedules resetMainStream for that stream after 5 s.
            // Removing the pending runnable first means a burst of errors restarts the delay, and
            // only the latest stream id is retried.
            if (bLiveError.getCode() == -73 && player instanceof LPRTCPlayerBase) {
                mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
                rtmpRetryRunnable.setMediaId(streamId);
                mainThreadHandler.postDelayed(rtmpRetryRunnable, 5000);
            }
            AliYunLogHelper.getInstance().addErrorLog("ijk error " + bLiveError.getMessage());
        }

        @Override
        public void onFrameResolutionChanged(int width, int height, int i, int rotation, String mediaId) {
            videoHeight = height;
            if (player != null) {
                if (player instanceof LPRTCPlayerBase) {
                    ((LPRTCPlayerBase) player).notifyVideoSizeChanged(mediaId, rotation, width, height);
                } else if (player instanceof LPPlayerImpl) {
                    // LPPlayerImpl keys streams by int, so a non-numeric mediaId prints the
                    // exception and falls back to id 0.
                    int id = 0;
                    try {
                        id = Integer.parseInt(mediaId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ((LPPlayerImpl) player).onStreamVideoSizeChanged(id, width, height);
                }
            }
        }

        @Override
        public void onRemoteVideoAvailable(String streamId, int sessionType) {

        }

        @Override
        public void onFirstFrameAvailable(String mediaId, int sessionType) {
            AliYunLogHelper.getInstance().addDebugLog(LPAVManagerImpl.class.getSimpleName(), "ijk onFirstFrameAvailable uid=" + mediaId + ", sessionType=" + sessionType);
            // Applies the same as-camera to replaced-user substitution as the RTC first-frame
            // callback before routing to the player.
            if (sdkContext.getSpeakQueueVM().hasAsCameraUser() && TextUtils.equals(mediaId, sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().getUserId())) {
                IUserModel replacedUser = sdkContext.getSpeakQueueVM().getReplacedUser();
                if (replacedUser != null) {
                    mediaId = replacedUser.getUserId();
                }
            }
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onFirstFrameAvailable(mediaId, sessionType);
            } else if (player instanceof LPPlayerImpl) {
                // For LPPlayerImpl, the first frame counts as play success; as above, an
                // unparsable id becomes 0.
                int uid = 0;
                try {
                    uid = Integer.parseInt(mediaId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ((LPPlayerImpl) player).onAVPlaySuccess(uid);
            }
        }

        @Override
        public void onSeekComplete(String streamId, int sessionType) {
            // Seek, buffering and completion events are meaningful only to the RTC player and are
            // dropped in LivePlayer mode.
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onSeekComplete(streamId, sessionType);
            }
        }

        @Override
        public void onBufferingUpdate(String streamId, int sessionType, int percent) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onBufferingUpdate(streamId, sessionType, percent);
            }
        }

        @Override
        public void onCompletion(String streamId, int sessionType) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onCompletion(streamId, sessionType);
            }
        }

        private void notifyRtmpLag() {
            if (avListener != null) {
                avListener.onRtmpLag(heightToLevel(videoHeight));
            }
        }

        // Buckets a frame height into a level from 5 down to 1. For example, 720 gives 4, 539
        // gives 2, and anything below 180, including the initial 0, gives -1.
        int heightToLevel(int height) {
            if (height >= 1080) {
                return 5;
            }

            if (height >= 720) {
                return 4;
            }

            if (height >= 540) {
                return 3;
            }

            if (height >= 360) {
                return 2;
            }

            if (height >= 180) {
                return 1;
            }

            return -1;
        }

        @Override
        public void onRtmpLag(String streamId) {
            // The stream id is not used; the level comes from the most recent frame height of any
            // stream.
            mainThreadHandler.post(this::notifyRtmpLag);
        }
    };

    /**
     * A single shared instance, so removeCallbacks can cancel the pending retry from joinRtcRoom,
     * a new -73 error or engine teardown.
     */
    private final RtmpRetryRunnable rtmpRetryRunnable = new RtmpRetryRunnable();

    /**
     * Holds the stream id of the latest -73 error. run re-checks the player type and id because
     * the player may have been replaced or cleared during the 5 s delay.
     */
    class RtmpRetryRunnable implements Runnable {
        private String mediaId;

        private RtmpRetryRunnable() {}

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        @Override
        public void run() {
            if (player instanceof LPRTCPlayerBase && !TextUtils.isEmpty(mediaId)) {
                ((LPRTCPlayerBase) player).resetMainStream(mediaId);
            }
        }
    }

    /**
     * Registered on the LivePlayer only in LivePlayer mode; it forwards to LPPlayerImpl or
     * LPRecorderImpl through instanceof checks.
     */
    private LivePlayer.LivePlayerListener livePlayerListener = new LivePlayer.LivePlayerListener() {
        @Override
        public void onOpenCameraSuccess() {

        }

        @Override
        public void onOpenAudioRecordSuccess() {

        }

        @Override
        public void onStreamVideoSizeChanged(int uid, int width, int height) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onStreamVideoSizeChanged(uid, width, height);
            }
        }

        @Override
        public void onOpenCameraFailed(boolean isAuthorized) {
            LPLogger.e(TAG, "onOpenCameraFailed " + isAuthorized);
            if (avListener != null) {
                avListener.onOpenCameraFailed(isAuthorized);
            }
        }

        @Override
        public void onOpenAudioRecordFailed(boolean isAuthorized) {
            LPLogger.e(TAG, "onOpenAudioRecordFailed " + isAuthorized);
            if (avListener != null) {
                avListener.onOpenAudioRecordFailed(isAuthorized);
            }
        }

        @Override
        public void onAVConnectSuccess(int uid) {

        }

        @Override
        public void onAVConnectFailed(int uid) {
            LPLogger.d(TAG, "onAVConnectFailed : " + uid);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).handleAVConnectFailed(uid, avListener);
            }
        }

        @Override
        public void onAVPlaySuccess(int uid) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlaySuccess(uid);
            }
        }

        @Override
        public void onAVPlayFailed(int uid) {
            LPLogger.d(TAG, "onAVPlayFailed : " + uid);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).handleAVPlayFailed(uid, avListener);
            }
        }

        @Override
        public void onAVPlayLag(int uid, int type) {
            // Lag on the recorder's own stream id goes to the recorder, and lag on any other uid
            // goes to the player.
            if (uid == recorder.getStreamId()) {
                if (recorder instanceof LPRecorderImpl) {
                    ((LPRecorderImpl) recorder).onPlayLag(uid, type, avListener);
                }
            } else {
                if (player instanceof LPPlayerImpl) {
                    ((LPPlayerImpl) player).handleAVPlayLag(uid, type, avListener);
                }
            }
        }

        @Override
        public void onAVPlaySwitch(int uid) {
            LPLogger.e(TAG, "onAVPlaySwitch " + uid);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).handleAVPlaySwitch(uid, avListener);
            }
        }

        @Override
        public void onDownserverDisconnect(int uid) {
            // The player first handles the disconnect itself; the same uid is then also treated as
            // a play switch through onAVPlaySwitch.
            LPLogger.e(TAG, "onDownserverDisconnect : " + uid);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).handleDownserverDisconnect(uid, avListener);
            }
            onAVPlaySwitch(uid);
        }

        @Override
        public void onUpserverDisconnect(int uid) {
            // An upstream server disconnect is handled exactly like a connect failure for that
            // uid.
            onAVConnectFailed(uid);
        }

        @Override
        public void onAVSpeechLevelReport(int volume) {
            if (avListener != null) {
                avListener.onAVSpeechLevelReport(volume);
            }
        }

        @Override
        public void onAVAudioData(byte[] data) {
            if (avListener != null) {
                avListener.onAVAudioData(data);
            }
        }
    };

    /**
     * Only stores the context; no engine, player or recorder exists until init runs.
     */
    public LPAVManagerImpl(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    @Override
    public void init(int localUid, LPMediaServerInfoModel mediaServerInfoModel) {
        this.mediaServerInfo = mediaServerInfoModel;
        this.useWebRTC = mediaServerInfoModel.rtcType != 0;
        AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl初始化， webrtc类型:" + mediaServerInfoModel.rtcType);
        if (useWebRTC) {
            initWebrtcEngine();
            initRtmpEngine();
            // RTC mode creates the engine, player and recorder, prepares the RTMP engine, then
            // starts following webrtc mode, which drives later joins and leaves.
            subscribe();
        } else {
            // The LivePlayer is constructed once, and UDP upstream support is switched on before
            // that construction.
            if (livePlayer == null) {
                LivePlayer.setUpstreamSupportUdp(true);
                livePlayer = new LivePlayer(sdkContext.getContext());
            }
            livePlayer.setLocalUserId(localUid);

            livePlayer.setAudioMode(LiveSDK.getAudioOutput().getVoiceType());
            // Assistants skip the mic volume setting; other users get the level from the context.
            if (sdkContext.getCurrentUser() != null && sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
                livePlayer.setVolumeLevel(sdkContext.getMicVolumeLevel());
            }

            // Recorder and player are created only when absent, so a repeated init reuses them and
            // only refreshes the LivePlayer settings.
            if (recorder == null) {
                recorder = new LPRecorderImpl(livePlayer, mediaServerInfoModel, sdkContext);
            }
            if (player == null) {
                player = new LPPlayerImpl(livePlayer, mediaServerInfoModel, sdkContext);
                // TCP playback through ijk is chosen for mock-live or push-live rooms, or when
                // disablePlayTcpWithIjkLtVersion is non-zero and below the fixed threshold; a
                // value of 0 never enables it by itself.
                boolean isPlayTcpWithIjk = sdkContext.getRoomInfo().isMockLive || sdkContext.getRoomInfo().isPushLive || (20221202L > sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion && sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion != 0);
                if (isPlayTcpWithIjk) {
                    initRtmpEngine();
                    player.setPlayTcpWitIjk(true);
                }
            }
            // The listener is attached last, after player and recorder exist to receive its
            // forwarded events.
            livePlayer.setLivePlayerListener(livePlayerListener);
        }
    }

    @Override
    public void setLPPlayerListener(LPAVListener listener) {
        this.avListener = listener;
    }

    /**
     * Does nothing while an engine exists, so the repeated calls from joinRtcRoom cost nothing.
     * After releaseWebrtcRoom clears the engine, it fetches a new one and hands it to the existing
     * player and recorder instead of recreating them.
     */
    private void initWebrtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = BJYRtcEngine.getInstance();
            if (recorder == null) {
                recorder = new LPRTCRecorderImpl(rtcEngine, sdkContext);
            } else {
                recorder.setWebrtcEngine(rtcEngine);
            }
            if (player == null) {
                // The flag picks the replace-style RTC player over the multi-stream one; it is
                // read only when no player exists yet.
                if (LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA) {
                    player = new LPRTCPlayerReplaceImpl(rtcEngine, sdkContext);
                } else {
                    player = new LPRTCPlayerMultiImpl(rtcEngine, sdkContext);

                }
            } else {
                player.setWebrtcEngine(rtcEngine);
            }

            String videoCodec = sdkContext.getPartnerConfig().webRTCCodec;
            // Only lowercase "h264" is rewritten; any other configured codec is passed through as
            // is.
            if ("h264".equals(videoCodec)) {
                videoCodec = "H264";
            }
            // joinParams is never cleared, so keys from an earlier call persist and any key
            // written again is overwritten.
            joinParams.put("roomid", sdkContext.getRoomInfo().roomId);
            joinParams.put("username", sdkContext.getCurrentUser().getName());
            joinParams.put("uid", sdkContext.getCurrentUser().getUserId());
            joinParams.put("usernumber", sdkContext.getCurrentUser().getNumber());
            joinParams.put("video_codec", videoCodec);
            joinParams.put("webrtc_info", mediaServerInfo.webRTCInfo);
            joinParams.put("buffer_tcp_default", sdkContext.getPartnerConfig().avConfig.bufferTcpDefault);

            // The small-stream height and ratio are sent only when a positive height is
            // configured.
            if (sdkContext.getPartnerConfig().videoStreamLowHeight > 0) {
                joinParams.put("small_stream_height", sdkContext.getPartnerConfig().videoStreamLowHeight);
                joinParams.put("small_stream_ratio", sdkContext.getPartnerConfig().videoStreamLowRatio);
            }
            BJYRtcCommon.BJYEngineType bjyEngineType;
            // rtcType 2 to 5 each select a specific engine type, and every other value falls back
            // to the BJY engine.
            switch (mediaServerInfo.rtcType){
                case 5:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD;
                    break;
                case 4:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC;
                    break;
                case 3:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT;
                    break;
                case 2:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA;
                    break;
                default:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
                    break;
            }
            // engine_type is put first, so a same-named key in webRTCInfo would override it,
            // whereas disable_frame_dropper is put after the copy and always wins.
            Map<String, Object> mapInfo = new HashMap<>();
            mapInfo.put("engine_type", bjyEngineType);

            // Uppercases the server's video_codec in place, so mediaServerInfo keeps the
            // uppercased value for later engine creations too.
            if (mediaServerInfo.webRTCInfo.get("video_codec") != null) {
                String codecString = (String) mediaServerInfo.webRTCInfo.get("video_codec");
                if (!TextUtils.isEmpty(codecString)) {
                    mediaServerInfo.webRTCInfo.put("video_codec", codecString.toUpperCase());
                }
            }
            mapInfo.putAll(mediaServerInfo.webRTCInfo);

            mapInfo.put("disable_frame_dropper", true);

            // Only the BJY engine type receives an explicit signal server, built as a wss URL from
            // the configured host.
            if (bjyEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                joinParams.put("bjy_signal_server", "wss://" + mediaServerInfo.webRTCSignalUrl);
            }

            mapInfo.put("extra_params", sdkContext.getRoomInfo().rtcExtConfig);
            mapInfo.put("support_blive", sdkContext.enableBLive());

            rtcEngine.initEngine(sdkContext.getContext(), mapInfo);

            rtcEngine.setEncVideoMirrorModeLandScape(LiveSDK.IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE);

            // A room with enableLiveSell equal to 0 encodes in landscape mode; any other value
            // selects portrait.
            rtcEngine.setVideoResolutionMode(sdkContext.getRoomInfo().enableLiveSell == 0 ? BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_LANDSCAPE : BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_PORTRAIT);
            rtcEngine.setRtcEngineObserver(rtcEventObserver);
            rtcEngine.setRemoteDefaultVideoStreamType(remoteDefaultStreamType);

            //设置webrtc使用扬声器模式
            rtcEngine.enableSpeakerphone(true);
            List<Map<String, Object>> blockConfig = sdkContext.getPartnerConfig().lpMediaBlockConfig;
            // A null or empty block config leaves the engine's own setting untouched.
            if (blockConfig != null && !blockConfig.isEmpty()) {
                rtcEngine.setBlockConfig(blockConfig);
            }
            // With BLive enabled, the room is joined right away; otherwise joining waits for
            // webrtc mode. joinRtcRoom calls back into this method, which returns at once because
            // the engine is already set.
            if (sdkContext.enableBLive()) {
                joinRtcRoom();
            }
        }
    }

    /**
     * Fetches the RTMP engine from the context and registers this class's observer on it each time
     * it is called.
     */
    private void initRtmpEngine() {
        rtmpEngine = BLiveRtmpEngine.getInstance(sdkContext.getContext());
        rtmpEngine.setRtmpEngineObserver(rtmpEventObserver);
    }

    /**
     * Disposes the engine and has the player and recorder leave, but keeps both objects so a later
     * join can reuse them with a new engine.
     */
    private void releaseWebrtcRoom() {
        if (rtcEngine != null) {
            rtcEngine.dispose();
        }

        if (player != null) {
            player.leaveRoom();
        }
        if (recorder != null) {
            recorder.leaveRoom();
        }

        rtcEngine = null;
    }

    @Override
    public boolean isUseWebRTC() {
        return useWebRTC;
    }

    /**
     * Cancels any pending RTMP retry, recreates the engine if a leave released it, and joins with
     * the accumulated joinParams.
     */
    private void joinRtcRoom() {
        if (joinedRoom) {
            return;
        }
        BJYRtcEngine bjyRtcEngine;
        mainThreadHandler.removeCallbacks(rtmpRetryRunnable);

        initWebrtcEngine();
        bjyRtcEngine = rtcEngine;

        int result = bjyRtcEngine.joinRoom(joinParams);
        // Dual-teacher rooms with webRTCType 4 get a 270-degree encoder rotation, applied after
        // the join call.
        if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 4) {
            rtcEngine.setVideoEncoderRotation(BJYRtcCommon.VideoRotation.Rotation_270);
        }
        LPLogger.d(TAG, "joinRoom");
        // A -2 result is reported as room error -41, yet joinedRoom is still set, so no further
        // join is attempted until leaveRoom resets it.
        if (result == -2) {
            sdkContext.getRoomErrorListener().onError(new LPError(-41, "暂不支持您的设备"));
        }
        joinedRoom = true;
    }

    /**
     * Without an active join this is a no-op; otherwise it releases the whole engine via
     * releaseWebrtcRoom.
     */
    private void leaveRoom() {
        if (!joinedRoom) {
            return;
        }
        LPLogger.d(TAG, "leaveRoom");
        releaseWebrtcRoom();
        joinedRoom = false;
    }

    @Override
    public void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener) {
        if (isUseWebRTC() && rtcEngine != null && interval > 0) {
            if (webrtcDebugLog == null) {
                webrtcDebugLog = new WebrtcDebugLog();
            }
            webrtcDebugLog.setListener(interval, listener);
        }
    }

    /**
     * Applies only when mix streaming is supported, and copies one stream's volume fraction onto
     * the other. For example, voice-call volume 4 of max 5 with a music max of 15 sets music to
     * round(4/5*15) = 12; with mix mode off, the direction is reversed.
     */
    private void adjustMixStreamVolume() {
        if (sdkContext.getSpeakQueueVM().isSupportMixStreaming()) {
            final int flag = AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
            AudioManager audioMan = (AudioManager) sdkContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (sdkContext.getSpeakQueueVM().isMixModeOn()) {
                audioMan.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(audioMan.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 1f / audioMan.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * audioMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), flag);
            } else {
                audioMan.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(audioMan.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f / audioMan.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * audioMan.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)), flag);
            }
        }
    }

    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        this.remoteDefaultStreamType = streamType;
    }

    /**
     * Called from init in RTC mode. distinctUntilChanged means a repeated identical value neither
     * rejoins nor leaves, and handling runs on the main thread.
     */
    private void subscribe() {
        webrtcModeSubscription = sdkContext.getSpeakQueueVM().getObservableOfWebrtcMode()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWebrtcModeChanged);
    }

    /**
     * Volume is rebalanced on every change before the room state is touched.
     */
    private void onWebrtcModeChanged(Boolean webrtcMode) throws Exception {
        adjustMixStreamVolume();
        if (webrtcMode) {
            // With BLive, the engine stays joined from init and only switches to the anchor role;
            // without it, turning webrtc mode on performs the actual join.
            if (sdkContext.enableBLive()) {
                rtcEngine.switchRole(BLiveDef.BLiveRoleType.BLiveRoleAnchor);
            } else {
                joinRtcRoom();
            }
        } else {
            // With BLive, the engine stays alive and only drops to the audience role while the
            // player and recorder leave; without BLive, the whole engine is released.
            if (sdkContext.enableBLive()) {
                rtcEngine.switchRole(BLiveDef.BLiveRoleType.BLiveRoleAudience);
                if (player != null) {
                    player.leaveRoom();
                }
                if (recorder != null) {
                    recorder.leaveRoom();
                }
            } else {
                leaveRoom();
            }
        }
    }

    /**
     * The local user is always listed first; remote users are added only when their media model
     * has audio or video on.
     */
    private List<String> getPlayingUserIds() {
        List<String> list = new ArrayList<>();
        list.add(sdkContext.getCurrentUser().userId);
        if (player != null && player.getChmUserMediaModel() != null) {
            for (Map.Entry<String, LPMediaModel> entry : player.getChmUserMediaModel().entrySet()) {
                LPMediaModel mediaModel = entry.getValue();
                if (mediaModel != null && (mediaModel.audioOn || mediaModel.videoOn)) {
                    list.add(entry.getKey());
                }
            }
        }
        return list;
    }

    @Override
    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public LPPlayer getPlayer() {
        return player;
    }

    @Override
    public LPRecorder getRecorder() {
        return recorder;
    }

    /**
     * Marks the manager destroyed before anything else, so posted callbacks that check the flag
     * stop reporting.
     */
    @Override
    public void destroy() {
        AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl 销毁");
        destroyed = true;
        this.avListener = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        // Runs after the player and recorder are nulled, so its setWebrtcEngine(null) calls are
        // skipped on this path.
        destroyWebrtcEngine();

        if (webrtcDebugLog != null) {
            webrtcDebugLog.setListener(0, null);
            webrtcDebugLog.release();
            webrtcDebugLog = null;
        }

        // The LivePlayer is released here only in LivePlayer mode, and its listener is detached
        // first.
        if (!useWebRTC) {
            if (livePlayer != null) {
                livePlayer.setLivePlayerListener(null);
                livePlayer.release();
                livePlayer = null;
            }
        }
        LPRxUtils.dispose(webrtcModeSubscription);
    }

    /**
     * Besides the RTC engine, also disposes the RTMP engine and cancels a pending retry; the
     * rtmpEngine field keeps its reference.
     */
    private void destroyWebrtcEngine() {
        LPLogger.d(TAG, "destroyWebrtcEngine");
        if (rtcEngine != null) {
            rtcEngine.dispose();
            rtcEngine = null;
        }
        if (player != null) {
            player.setWebrtcEngine(null);
        }
        if (recorder != null) {
            recorder.setWebrtcEngine(null);
        }
        if (rtmpEngine != null) {
            rtmpEngine.dispose();
            mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
        }
    }
}
