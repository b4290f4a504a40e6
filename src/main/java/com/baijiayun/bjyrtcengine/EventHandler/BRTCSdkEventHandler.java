/*
 * Receives the BLive SDK's room, stream, screen-capture and statistics callbacks and relays them
 * to a BJYRtcEventObserver. It converts each SDK string user id to a BRTC integer uid, and from
 * that to a BJY uid and a session type, using Enums. A uid-keyed map of BRTCPeer records whether
 * each remote user has audio or video attached and whether a publish result was already reported.
 * This lets the audio and video availability callbacks share one publish/unpublish pair per user.
 * Most handlers do nothing until setRtcEngineObserver is called, and the local first-frame
 * handlers need setLocalUserId to have run first.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.os.Bundle;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BRTCAdapter;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.BRTCPeer;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.utils.LogUtil;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.listener.BLiveListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.model.output.BRTCStatistics;

public class BRTCSdkEventHandler implements BLiveListener {

    private static final String TAG = "bjyrtc-BRTCEventHandler";

    // Event handler observer
    private BJYRtcEventObserver mRtcEventObserver = null;

    // Local user peer
    private BRTCPeer mLocalUserPeer;

    // All known peers keyed by BRTC uid
    private final ConcurrentHashMap<Integer, BRTCPeer> mAllPeers = new ConcurrentHashMap<>();

    /**
     * Becomes true only when onEnterRoom runs with an observer set, and false again in onExitRoom.
     */
    private boolean isJoined = false;

    /**
     * Receives every local statistics entry in onStatistics, ahead of the observer.
     */
    private BRTCAdapter mBRTCAdapter;

    /**
     * Reports the join flag; it stays false if the room was entered before an observer was
     * attached.
     */
    public boolean getJoinRoomState(){
        return isJoined;
    }

    public BRTCSdkEventHandler(BRTCAdapter adapter){
        this.mBRTCAdapter = adapter;
    }

    @Override
    public void onError(int errorCode, String errMsg, Bundle extinfo) {
        // The SDK error code and message are wrapped unchanged into a BJYRtcErrors for the
        // observer.
        LogUtil.i(TAG, "onError: " + errorCode + ", errMsg=" + errMsg);
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onOccurError(new BJYRtcErrors(errorCode, errMsg));
        }
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtil.i(TAG, "onLeaveRoom, reason: " + reason);
        // Clearing the peers drops every publish/attach flag, so users seen again after
        // re-entering get fresh publish results.
        mAllPeers.clear();
        isJoined = false;
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onTryToReconnect() {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onEnterRoom(long elapsed) {
        if (mRtcEventObserver != null) {
            LogUtil.i(TAG, "onEnterRoom, roomId: " + elapsed);
            // Join success is always reported as result 0; the join flag is set only in this
            // branch, so without an observer the state is not recorded.
            mRtcEventObserver.onJoinRoomResult(0);
            isJoined = true;
        }
    }

    @Override
    public void onEnterBLiveRoom(long elapsed) {

    }

    @Override
    public void onExitBLiveRoom(int reason) {

    }

    @Override
    public void onFirstAudioFrame(String userId) {
        if (mRtcEventObserver == null) {
            return;
        }
        // The peer is created here if absent, so later availability callbacks find the same
        // BRTCPeer instead of a new one.
        int brtcUid = Enums.userIdToUid(userId);
        BRTCPeer visPeer = null;
        if (mAllPeers.containsKey(brtcUid)) {
            visPeer = mAllPeers.get(brtcUid);
        } else {
            visPeer = new BRTCPeer(brtcUid);
            mAllPeers.put(brtcUid, visPeer);
        }

        LogUtil.d(TAG, "[callback] onRemoteAudioAvailable, uid=" + Enums.convertBRTCUidToBJYUid(brtcUid) + ", sessType=" + Enums.getSessionTypeFromUserId(brtcUid) + ", from onFirstRemoteAudioFrame");
        if (visPeer != null) {
            // Only the peer flag is updated; no observer callback is made from this handler.
            visPeer.setHasFiredAudioAvailable(true);
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int extra) {
        int brtcUid = Enums.userIdToUid(userId);
        int visSessionType = Enums.getSessionTypeFromUserId(brtcUid);
        // The BRTC uid is mapped to the BJY uid and session type the observer expects; the log
        // prints the raw BRTC uid.
        String bjyUid = Enums.convertBRTCUidToBJYUid(brtcUid);
        LogUtil.i(TAG, "onFirstVideoFrameRendered, uid=" + brtcUid);
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onFirstFrameAvailable(bjyUid,visSessionType);
        }
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdId, int errCode, int missed) {

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {

    }

    @Override
    public void onScreenCapturePaused() {
        if(mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCapturePaused();
        }
    }

    @Override
    public void onScreenCaptureResumed() {
        if(mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void onScreenCaptureStarted() {
        if(mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStarted();
        }
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        if(mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStoped(reason);
        }
    }

    /**
     * 远端用户推流回调
     * 说明有用户加入房间，并推流成功。
     * @param userId 远端用户ID
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
        int brtcUid = Enums.userIdToUid(userId);
        // Only the first enter for a uid creates a peer and reports a publish result; repeats are
        // ignored. The peer's publish flag is left unset, so a later available(true) callback for
        // the same uid still calls onPublishResult.
        if (!mAllPeers.containsKey(brtcUid)) {
            BRTCPeer visPeer = new BRTCPeer(brtcUid);
            mAllPeers.put(brtcUid, visPeer);
            LogUtil.i(TAG,"onUserJoined, uid= " + brtcUid + ", current peers count:" + mAllPeers.size());
            if (mRtcEventObserver != null) {
                // 发布流成功事件回调
                String bjyUid = Enums.convertBRTCUidToBJYUid(brtcUid);
                int sessType = Enums.getSessionTypeFromUserId(brtcUid);
                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + bjyUid + ", sessType=" + sessType + ", from onUserJoined");
                mRtcEventObserver.onPublishResult(sessType, bjyUid);
            }
        }
    }

    /**
     * 远端用户停止推流回调
     * 说明有用户离开房间，并停止推流。
     * @param userId 远端用户ID
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        int brtcUid = Enums.userIdToUid(userId);
        String bjyUid = Enums.convertBRTCUidToBJYUid(brtcUid);
        LogUtil.i(TAG, "onUserLeave, uid: " + brtcUid + ", bjyUid: " + bjyUid);
        int visSessionType = Enums.getSessionTypeFromUserId(brtcUid);
        if (mRtcEventObserver != null) {
            // The peer is removed only when an observer is set; without one, its flags survive
            // into any later session of that uid.
            mAllPeers.remove(brtcUid);
            mRtcEventObserver.onUnpublishResult(visSessionType, bjyUid);
        }
    }

    @Override
    public void onMixStreamAdded(String streamId, MixSteamAddressBean mixSteamAddressBean) {
        if(mRtcEventObserver != null){
            mRtcEventObserver.onMixStreamAdded(streamId, mixSteamAddressBean);
        }
    }

    @Override
    public void onMixStreamRemoved(String streamId) {
        if(mRtcEventObserver != null){
            mRtcEventObserver.onMixStreamRemoved(streamId);
        }
    }

    @Override
    public void onMixStreamUpdate(String streamId, MixSteamAddressBean mixSteamAddressBean) {
        if(mRtcEventObserver != null){
            mRtcEventObserver.onMixStreamUpdate(streamId, mixSteamAddressBean);
        }
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] data) {

    }

    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> volumes, int totalVolume) {
    }

    @Override
    public void onStatistics(BRTCStatistics statistics){
        // Both arrays are iterated directly, so the SDK must supply them non-null, though they may
        // be empty.
        ArrayList<BRTCStatistics.BRTCLocalStatistics> localArray = statistics.localArray;
        List<BRTCStatistics.BRTCRemoteStatistics> remoteArray = statistics.remoteArray;
        BJYRtcEventObserver.RemoteStreamStats remoteStats;
        BJYRtcEventObserver.LocalStreamStats localStats;

        for(BRTCStatistics.BRTCRemoteStatistics remoteStat: remoteArray){
            // The remote stats carry the SDK's userId string as is, not the converted BJY uid used
            // by other callbacks.
            String uid = remoteStat.userId;
            remoteStats = new BJYRtcEventObserver.RemoteStreamStats();
            remoteStats.uid = uid;
            remoteStats.fps = remoteStat.frameRate;
            remoteStats.height = remoteStat.height;
            remoteStats.receivedVideoBitrate = remoteStat.videoBitrate;
            remoteStats.receivedAudioBitrate = remoteStat.audioBitrate;
            remoteStats.width = remoteStat.width;
            // Every remote entry is reported as the camera-master session, whatever stream it came
            // from.
            remoteStats.sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            remoteStats.receivedVideoLostRate = remoteStat.finalLoss;
            if(mRtcEventObserver != null){
                mRtcEventObserver.onRemoteStreamStats(uid,remoteStats);
            }
        }

        // Each local entry becomes one LocalStreamStats. The loss rates come from the whole
        // statistics object, so every entry in a batch shares the same up/down loss values.
        for(BRTCStatistics.BRTCLocalStatistics localStat: localArray){
            localStats = new BJYRtcEventObserver.LocalStreamStats();
            localStats.audioBitrateSent = localStat.audioBitrate;
            localStats.videoBitrateSent = localStat.videoBitrate;
            localStats.fpsSent = localStat.frameRate;
            localStats.width = localStat.width;
            localStats.height = localStat.height;
            localStats.sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            localStats.videoPacketsLostRateSent = statistics.upLoss;
            localStats.uploadLossRate = statistics.upLoss;
            localStats.downloadLossRate = statistics.downLoss;
            if(mBRTCAdapter != null){
                // The adapter gets the object before the observer, and both hold the same
                // instance.
                mBRTCAdapter.pushLocalStreamStats(localStats);
            }

            if(mRtcEventObserver != null){
                mRtcEventObserver.onLocalStreamStats(localStats);
            }
        }
    }

    @Override
    public void onStartTranscode(String streamId) {

    }

    @Override
    public void onStopTranscode(String streamId) {

    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {

    }

    @Override
    public void onSwitchRole(BLiveDef.BLiveRoleType roleType) {
        if(mRtcEventObserver != null){
            mRtcEventObserver.onSwitchRole(roleType);
        }
    }

    /**
     * 远端用户停止/恢复向本地发送音频数据的回调
     * @param userId 远端用户ID
     * @param available 是否有音频流
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // The uid is converted before the peer lookup, so audio and video callbacks for one user
        // share a single map entry.
        int brtcUid = Enums.userIdToUid(userId);
        int visSessionType = Enums.getSessionTypeFromUserId(brtcUid);
        String bjyUid = Enums.convertBRTCUidToBJYUid(brtcUid);
        BRTCPeer visPeer = null;
        if (mAllPeers.containsKey(brtcUid)) {
            visPeer = mAllPeers.get(brtcUid);
        } else {
            visPeer = new BRTCPeer(brtcUid);
            mAllPeers.put(brtcUid, visPeer);
        }
        if (visPeer != null) {
            // The attach state is stored before deciding on events, because the unpublish check in
            // onUserVideoAvailable reads it.
            visPeer.setAudioAttach(available);
        }
        LogUtil.d(TAG, "onUserAudioAvailable(uid:" + bjyUid + ", sessType: " + visSessionType + ", available: " + available + "), current peers count: " + mAllPeers.size());
        if (mRtcEventObserver != null) {
            if (available) {
                // The publish flag makes onPublishResult fire once per peer, whichever of audio or
                // video arrives first. onRemoteAudioAvailable still fires on every available=true.
                if ((visPeer != null) && (!visPeer.hasFiredPublishResult())) {
                    visPeer.setHasFiredPublishResult(true);
                    // 发布流成功事件回调
                    mRtcEventObserver.onPublishResult(visSessionType, bjyUid);
                }
                mRtcEventObserver.onRemoteAudioAvailable(bjyUid,visSessionType);
            } else {
                // 防止同一个用户多次触发BJYRtcEventObserver.onUnpublishResult
                if ((visPeer != null) && visPeer.hasFiredPublishResult() && !visPeer.isVideoAttach()) {
                    visPeer.setHasFiredPublishResult(false);
                    // Removing the peer means the next availability callback builds a fresh
                    // BRTCPeer with cleared flags, so a returning user is published again.
                    mAllPeers.remove(brtcUid);
                    // 取消流成功事件回调
                    mRtcEventObserver.onUnpublishResult(visSessionType, bjyUid);
                }
            }
        }
    }

    /**
     * 远端用户停止/恢复向本地发送视频数据的回调
     * @param userId 远端用户ID
     * @param available 是否有视频流
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        int brtcUid = Enums.userIdToUid(userId);
        int visSessionType = Enums.getSessionTypeFromUserId(brtcUid);
        String bjyUid = Enums.convertBRTCUidToBJYUid(brtcUid);
        BRTCPeer visPeer = null;
        if (mAllPeers.containsKey(brtcUid)) {
            visPeer = mAllPeers.get(brtcUid);
        } else {
            visPeer = new BRTCPeer(brtcUid);
            mAllPeers.put(brtcUid, visPeer);
        }
        if (visPeer != null) {
            visPeer.setVideoAttach(available);
        }
        LogUtil.d(TAG, "onUserVideoAvailable(uid:" + bjyUid + ", sessType: " + visSessionType + ", available: " + available + "), current peers count: " + mAllPeers.size());
        if (mRtcEventObserver != null) {
            if (available) {
                // This log is written on every available=true, even when the publish result below
                // is suppressed because the flag is already set.
                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + bjyUid + ", sessType=" + visSessionType + ", from onUserVideoAvailable");
                if ((visPeer != null) && (!visPeer.hasFiredPublishResult())) {
                    visPeer.setHasFiredPublishResult(true);
                    // 发布流成功事件回调
                    mRtcEventObserver.onPublishResult(visSessionType, bjyUid);
                }
                mRtcEventObserver.onRemoteVideoAvailable(bjyUid, visSessionType);
            } else {
                LogUtil.d(TAG, "[callback] onUnpublishResult, uid=" + bjyUid + ", sessType=" + visSessionType + ", from onUserVideoAvailable");
                // This mirrors the audio path: unpublish happens only after both tracks are gone
                // and a publish was reported. This stops a second onUnpublishResult when audio was
                // already off.
                if ((visPeer != null) && (!visPeer.isAudioAttach()) && visPeer.hasFiredPublishResult()) {
                    visPeer.setHasFiredPublishResult(false);
                    mAllPeers.remove(brtcUid);
                    // 取消发布流事件回调
                    mRtcEventObserver.onUnpublishResult(visSessionType, bjyUid);
                }
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {

    }

    /**
     * 设置本地用户ID
     */
    public void setLocalUserId(String userId) {
        LogUtil.i(TAG, "setLocalUserId: " + userId);
        // userId must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException and no local peer is set.
        mLocalUserPeer = new BRTCPeer(Integer.parseInt(userId));
    }

    /**
     * 设置接口回调
     */
    public void setRtcEngineObserver(BJYRtcEventObserver eventObserver) {
        // Once set, most handlers start forwarding events; events handled earlier are not
        // replayed.
        mRtcEventObserver = eventObserver;
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.d(TAG, "onSendFirstLocalAudioFrame Success!");
        // mLocalUserPeer is dereferenced whenever an observer is set, so setLocalUserId must come
        // first. Only the local publish flag is set; the observer is not called.
        if ((mRtcEventObserver != null) && (!mLocalUserPeer.hasFiredPublishResult())) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    /**
     * 本地视频首包回调
     */
    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        LogUtil.d(TAG, "onSendFirstLocalVideoFrame, uid=" + streamType);
        // This follows the audio handler: whichever local first frame comes first sets the shared
        // flag, and the other then finds it already set.
        if ((mRtcEventObserver != null) && (!mLocalUserPeer.hasFiredPublishResult())) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }
}
