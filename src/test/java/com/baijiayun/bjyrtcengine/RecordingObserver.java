/*
 * Records each engine callback as the string "name(arg, arg)" in arrival order, so tests can check
 * what was heard with heard or count instead of matching objects. Local and remote stats are kept
 * as objects in their own lists because tests read their fields. All three lists are synchronized,
 * so callbacks from engine threads and polling from the test thread can run at the same time.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The app's side of the engine in tests: every callback it hears, as "name(arg, arg)", in order.
 */
public class RecordingObserver extends BJYRtcEventObserver {
    /**
     * The text of each callback; tests clear it to look only at events that come after a given
     * step.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final List<LocalStreamStats> localStats = Collections.synchronizedList(new ArrayList<>());
    public final List<RemoteStreamStats> remoteStats = Collections.synchronizedList(new ArrayList<>());

    /**
     * Joins the arguments with ", " using their toString, so null shows as "null"; for example,
     * add("onPublishResult", 0, "1234") stores "onPublishResult(0, 1234)".
     */
    private void add(String name, Object... args) {
        StringBuilder text = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            text.append(i == 0 ? "" : ", ").append(args[i]);
        }
        events.add(text.append(')').toString());
    }

    /**
     * An exact match on the whole text, so every argument must match too; the synchronized list
     * locks contains by itself.
     */
    public boolean heard(String event) {
        return events.contains(event);
    }

    public int count(String event) {
        // frequency walks the whole list, so the lock is held across the entire count.
        synchronized (events) {
            return Collections.frequency(events, event);
        }
    }

    @Override public void onJoinRoomResult(int retCode) { add("onJoinRoomResult", retCode); }
    @Override public void onPublishResult(int retCode, String sessionId) { add("onPublishResult", retCode, sessionId); }
    /**
     * The params argument is dropped, so subscribe results are told apart only by code and session
     * id.
     */
    @Override public void onSubscribeResult(int retCode, String sessionId, String params) { add("onSubscribeResult", retCode, sessionId); }
    @Override public void onUnpublishResult(int retCode, String sessionId) { add("onUnpublishResult", retCode, sessionId); }
    @Override public void onUnsubscribeResult(int retCode, String sessionId) { add("onUnsubscribeResult", retCode, sessionId); }
    @Override public void onVideoResolution(int mode, String uid) { add("onVideoResolution", mode, uid); }
    @Override public void onDisconnected(int disconnectFrom, String errorCode) { add("onDisconnected", disconnectFrom, errorCode); }
    @Override public void onOccurError(BJYRtcErrors error) { add("onOccurError", error.getErrCode()); }
    @Override public void onKickout(String kickedUid) { add("onKickout", kickedUid); }
    /**
     * Here and in several callbacks below, only the name or the first values are kept; numbers,
     * maps and beans beyond those are not recorded.
     */
    @Override public void onRemoteStreamLost(String uid, double lostValue, double lostLimit) { add("onRemoteStreamLost", uid); }
    @Override public void onGetServersResult(Map<String, JSONArray> bjyServers) { add("onGetServersResult"); }
    @Override public void onNetworkQuality(String uid, int localQuality, int remoteQuality) { add("onNetworkQuality", uid, localQuality, remoteQuality); }
    @Override public void onStreamInfo(HashMap<String, String> streamInfoMap) { add("onStreamInfo"); }
    @Override public void onAudioVolumeIndication(HashMap<String, String> uidVolumeMap) { add("onAudioVolumeIndication"); }
    @Override public void onPublishFailed(int errCode, String sessionId, String msg) { add("onPublishFailed", errCode, sessionId); }
    @Override public void onSubscribeFailed(String sessionId, int errCode, String msg, String params) { add("onSubscribeFailed", sessionId, errCode); }
    @Override public void onSwitchRole(BLiveDef.BLiveRoleType roleType) { add("onSwitchRole", roleType); }
    @Override public void onRtcLagV1(String sessionId) { add("onRtcLagV1", sessionId); }
    @Override public void onPublishServerReceived(String sessionId) { add("onPublishServerReceived", sessionId); }
    @Override public void onRtcLag(String sessionId) { add("onRtcLag", sessionId); }
    @Override public void onMixStreamAdded(String sessionId, MixSteamAddressBean bean) { add("onMixStreamAdded", sessionId); }
    @Override public void onMixStreamUpdate(String sessionId, MixSteamAddressBean bean) { add("onMixStreamUpdate", sessionId); }
    @Override public void onMixStreamRemoved(String sessionId) { add("onMixStreamRemoved", sessionId); }
    /**
     * The userId is not recorded, so a freeze event matches only on engine type and flag.
     */
    @Override public void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String userId, boolean freezed) { add("onPublishFreeze", engineType, freezed); }
    @Override public void onAbnormalDisconnect(String errCode, String description) { add("onAbnormalDisconnect", errCode); }
    /**
     * Arguments are recorded in parameter order whatever the names say; the engine passes width
     * and height first, as the expected text 320, 240, 0, 0, 5678 in the stats test shows.
     */
    @Override public void onFrameResolutionChanged(int sessionType, int width, int height, int streamInfo, String errorMsg) { add("onFrameResolutionChanged", sessionType, width, height, streamInfo, errorMsg); }
    @Override public void onFirstFrameAvailable(String sessionId, int sessionType) { add("onFirstFrameAvailable", sessionId, sessionType); }
    @Override public void onRemoteVideoAvailable(String sessionId, int streamUid) { add("onRemoteVideoAvailable", sessionId, streamUid); }
    @Override public void onRemoteAudioAvailable(String sessionId, int streamUid) { add("onRemoteAudioAvailable", sessionId, streamUid); }
    @Override public void onPhoneStatus(boolean status) { add("onPhoneStatus", status); }
    @Override public void onStreamConnectionChange(int sessionType, String sessionId, BJYRtcCommon.BJYStreamState state) { add("onStreamConnectionChange", sessionType, sessionId, state); }
    @Override public void onStreamLost(double version, double minVersion) { add("onStreamLost"); }
    /**
     * Here too the engine's first argument is the uid and the second is the file path.
     */
    @Override public void onScreenshotReady(String path, String filename) { add("onScreenshotReady", path, filename); }
    @Override public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode code, Object params) { add("onVideoPreviewStateChanged_BJY", code); }
    @Override public void onUserJoined_Agora(String uid) { add("onUserJoined_Agora", uid); }
    @Override public void onUserOffline_Agora(String uid, int reason) { add("onUserOffline_Agora", uid); }
    @Override public void onScreenCaptureStarted() { add("onScreenCaptureStarted"); }
    @Override public void onScreenCaptureStoped(int reason) { add("onScreenCaptureStoped", reason); }
    @Override public void onScreenCapturePaused() { add("onScreenCapturePaused"); }
    @Override public void onScreenCaptureResumed() { add("onScreenCaptureResumed"); }
    @Override public void onTokenExpired_Agora() { add("onTokenExpired_Agora"); }
    @Override public void onEngineReady() { add("onEngineReady"); }
    /**
     * Stats bypass the text list, so they never show up in heard or count.
     */
    @Override public void onLocalStreamStats(LocalStreamStats stats) { localStats.add(stats); }
    @Override public void onRemoteStreamStats(String sessionId, RemoteStreamStats stats) { remoteStats.add(stats); }
}
