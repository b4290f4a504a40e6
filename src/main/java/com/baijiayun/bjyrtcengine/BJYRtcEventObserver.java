/*
 * Defines the callbacks an RTC engine invokes to report join, publish and subscribe outcomes,
 * stream and network changes, screen capture state and statistics to the app. Most methods are
 * abstract, so a subclass must implement each of them. onWarning, onEngineReady,
 * onLocalStreamStats and onRemoteStreamStats have empty bodies and need overriding only when used.
 * The nested WarningInfo, LocalStreamStats and RemoteStreamStats types are plain field holders
 * that the caller fills in and passes to those callbacks.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class BJYRtcEventObserver {
    public abstract void onJoinRoomResult(int retCode);
    public abstract void onPublishResult(int retCode, String sessionId);
    public abstract void onSubscribeResult(int retCode, String sessionId, String params);
    public abstract void onUnpublishResult(int retCode, String sessionId);
    public abstract void onUnsubscribeResult(int retCode, String sessionId);
    public abstract void onVideoResolution(int mode, String uid);
    public abstract void onDisconnected(int disconnectFrom, String errorCode);
    public abstract void onOccurError(BJYRtcErrors error);
    public abstract void onKickout(String kickedUid);
    @Deprecated
    public abstract void onRemoteStreamLost(String uid, double lostValue, double lostLimit);
    public abstract void onGetServersResult(Map<String, JSONArray> bjyServers);
    public abstract void onNetworkQuality(String uid, int localQuality, int remoteQuality);
    @Deprecated
    public abstract void onStreamInfo(HashMap<String, String> streamInfoMap);
    public abstract void onAudioVolumeIndication(HashMap<String, String> uidVolumeMap);
    public abstract void onPublishFailed(int errCode, String sessionId, String msg);
    /**
     * The argument order differs from onPublishFailed: sessionId comes first and errCode second,
     * followed by an extra params string.
     */
    public abstract void onSubscribeFailed(String sessionId, int errCode, String msg, String params);

    public abstract void onSwitchRole(BLiveDef.BLiveRoleType roleType); //切换角色
    public abstract void onRtcLagV1(String sessionId); //音视频卡顿
    public abstract void onPublishServerReceived(String sessionId); //流服务收到音视频流
    public abstract void onRtcLag(String sessionId); //卡顿通知
    public abstract void onMixStreamAdded(String sessionId, MixSteamAddressBean steamAddressBean);
    public abstract void onMixStreamUpdate(String sessionId, MixSteamAddressBean steamAddressBean);
    public abstract void onMixStreamRemoved(String sessionId);

    public abstract void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String userId, boolean freezed);

    public abstract void onAbnormalDisconnect(String errCode, String description);
    public abstract void onFrameResolutionChanged(int sessionType, int width, int height, int streamInfo, String errorMsg);
    public abstract void onFirstFrameAvailable(String sessionId, int sessionType);
    public abstract void onRemoteVideoAvailable(String sessionId, int streamUid);
    public abstract void onRemoteAudioAvailable(String sessionId, int streamUid);

    public abstract void onPhoneStatus(boolean status);
    public abstract void onStreamConnectionChange(int sessionType, String sessionId, BJYRtcCommon.BJYStreamState connectionChange);

    @Deprecated
    public abstract void onStreamLost(double version, double minVersion);

    public abstract void onScreenshotReady(String path, String filename);

    public abstract void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode bjyStateCode, Object params);

    public abstract void onUserJoined_Agora(String uid);
    public abstract void onUserOffline_Agora(String uid, int reason);

    public abstract void onScreenCaptureStarted();
    public abstract void onScreenCaptureStoped(int reason);
    public abstract void onScreenCapturePaused();
    public abstract void onScreenCaptureResumed();

    public abstract void onTokenExpired_Agora();
    /**
     * Plain holder with only the default constructor; its fields stay null until the sender sets
     * them.
     */
    public static class WarningInfo {
        public BJYRtcCommon.BJYSessionType sessionType;
        public String uid;
        public BJYRtcCommon.WarningCode code;
    }

    /**
     * Empty by default, so warnings are dropped unless a subclass overrides this method.
     */
    public void onWarning(WarningInfo warningInfo) {};

    public void onEngineReady() {

    }

    /**
     * All fields are public and unvalidated; unset ints and doubles read 0 and unset booleans read
     * false. Rates are ints in some fields and doubles in others, so check the type before
     * comparing values.
     */
    public static class LocalStreamStats  {
        public int width;
        public int height;
        public int fpsSent;
        public int videoRtt;  //视频发包rtt
        public int audioRtt; //音频发包rtt
        public int uploadLossRate; //上行丢包率
        public int downloadLossRate; //下行丢包率
        public double audioPacketsLostRateSent;  //音频发包丢包率
        public double videoPacketsLostRateSent;  //视频发包丢包率
        public double audioBitrateSent;
        public double videoBitrateSent;
        public BJYRtcCommon.BJYSessionType sessionType; //会话类型
        public boolean isAudioFreezed; //音频是否卡住
        public boolean isVideoFreezed; //视频是否卡住

    } ;

    public void onLocalStreamStats(LocalStreamStats localStreamStats) {

    };

    /**
     * The session field here is named sessType, unlike sessionType in LocalStreamStats, and the
     * user is identified by the uid field rather than by a separate callback argument.
     */
    public static class RemoteStreamStats {
        public String uid;
        public int width;
        public int height;
        public int fps;
        public int videoInterFrameDelayMax;
        public double receivedAudioLossRate; //丢包率
        public double receivedVideoLostRate; //丢包率
        public double receivedAudioBitrate;
        public double receivedVideoBitrate;
        public BJYRtcCommon.BJYSessionType sessType; //会话类型
        public boolean isAudioFreezed; //音频是否卡住
        public boolean isVideoFreezed; //视频是否卡住
    };
    /**
     * Receives the session id separately from the stats object; the default does nothing.
     */
    public void onRemoteStreamStats(String sessionId, RemoteStreamStats remoteStreamStats)
    {

    };
}
