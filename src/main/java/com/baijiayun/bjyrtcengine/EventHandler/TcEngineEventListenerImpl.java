/*
 * Turns callbacks from the Tencent TRTC engine into calls on a BJYRtcEventObserver, and keeps
 * per-remote-user state in a map of TencentPeer keyed by the integer user id. The audio and video
 * availability callbacks find or create a peer and record which tracks are attached. A publish
 * result fires once, on the first available track, and an unpublish fires only when both tracks
 * are gone. Statistics callbacks are copied into stream-stats objects that go to both the observer
 * and the TcAdapter. Plain public methods without @Override simply log and forward ids they
 * receive to the observer. setLocalUserId must run before the local first-frame callbacks, because
 * they dereference the local peer.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.os.Bundle;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.TencentPeer;
import com.baijiayun.bjyrtcengine.TcAdapter;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.utils.LogUtil;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcEngineEventListenerImpl extends TRTCCloudListener {

    private static final String TAG = "TcAdapterListener";
    private BJYRtcEventObserver mObserver;
    private TcAdapter mTcAdateper;
    /**
     * Remote peers keyed by the parsed integer id. Entries are created on room enter or on track
     * availability. unsubscribed resets an entry, and unpublish or onExitRoom removes entries, so
     * the flags on a removed user start fresh the next time.
     */
    private final Map<Integer, TencentPeer> mAllPeers = new HashMap<>();
    /**
     * Only its publish-fired flag is used here. It stays null until setLocalUserId is called.
     */
    private TencentPeer mLocalUserPeer;


    public void setEngineObserver(BJYRtcEventObserver observer) {
        mObserver = observer;
    }

    public void setTcAdapter(TcAdapter adapter) {
        mTcAdateper = adapter;
    }

    public void setLocalUserId(final String uid) {
        // Integer.parseInt throws NumberFormatException for a non-numeric uid. Each call replaces
        // the peer, which clears its publish flag.
        mLocalUserPeer = new TencentPeer(Integer.parseInt(uid));
    }


    /**
     * The observer is set separately. Until setEngineObserver is called, callbacks only log and
     * update peer state.
     */
    public TcEngineEventListenerImpl(TcAdapter adapter) {
        mTcAdateper = adapter;
    }


    @Override
    public void onEnterRoom(long result) {
        LogUtil.d(TAG, "onEnterRoomResult: status code is "+result);
        // The engine gives the time taken on success and a negative error code on failure; the
        // observer gets 0 or that code.
        if(mObserver!=null)
            mObserver.onJoinRoomResult(result < 0 ? (int) result : 0);
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtil.d(TAG, "onExitRoomResult: status code is "+reason);
        // Clearing the map lets a rejoin start with fresh first-frame and publish flags. The
        // observer is not notified here.
        mAllPeers.clear();
    }

    public void onUnpublishResult(int sessType, String uid) {
        LogUtil.d(TAG, "onUnpublishResult: uid = [" + uid + "] sType = [" + sessType);
        if (null != mObserver) {
            mObserver.onUnpublishResult(sessType, uid);
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String s) {
        LogUtil.d(TAG, "onRemoteUserEnterRoom "+s);
        int uid = Enums.userIdToUid(s);
        // A repeated enter for a uid that is already known does nothing, so the publish result
        // fires once per map entry.
        if(!mAllPeers.containsKey(uid))
        {
            TencentPeer peer = new TencentPeer(uid);

            // The peer is stored even with no observer. Only the local peer's flag is set below;
            // the new remote peer keeps its own flag unset for the availability callbacks.
            mAllPeers.put(uid, peer);
            if(mObserver != null)
            {
                final String BJYuid = Enums.convertBRTCUidToBJYUid(uid);
                final int sType = Enums.getSessionTypeFromUserId(uid);
                if(mLocalUserPeer != null)
                    mLocalUserPeer.setHasFiredPublishResult(true);
                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + BJYuid+", sessType=" + sType + ", from onUserJoined");
                mObserver.onPublishResult(sType, BJYuid);
            }
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String s, int i) {
        LogUtil.d(TAG, "onRemoteUserLeaveRoom : uid is ["+s+"]  var2: "+i);
        // -1 marks a failed parse. A user id that really parses to -1 also returns early.
        int uid = -1;
        try {
            uid = Integer.parseInt(s);
        }catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        if(uid == -1) return;
        String userId = Enums.convertTencentUidToBJYUid(uid);
        int sessionType = Enums.getSessionTypeFromUserId(
                uid);
        if (mObserver != null) {
            // 只对会话类型为0的用户通知上层onUnpublishResult
            if(sessionType != 0) return;
            // Removal happens only when an observer is present and the session type is 0. Users of
            // other session types keep their map entries.
            mAllPeers.remove(uid);
            mObserver.onUnpublishResult(sessionType, userId);
        }
    }

    public void onSubscribedResult(int sType, String uid) {
        LogUtil.d(TAG, "onSubscribeResult : sType is [" + sType + "] uid is [" + uid + "]");
        if(null != mObserver)
        {
            mObserver.onSubscribeResult(sType, uid, null);
        }
    }

    public void unsubscribed(int sType, String uid) {
        LogUtil.d(TAG, "onUnsubscribeResult: uid = [" + uid + "] sType = [" + sType);
        // Enums.convertUid combines uid and sType into a string used as the map key. parseInt
        // throws if that string is not numeric.
        int combinedUid = Integer.parseInt(Enums.convertUid(uid, sType));
        // 此处恢复到初始状态
        mAllPeers.put(combinedUid, new TencentPeer(combinedUid));
        if(mObserver != null) {
            mObserver.onUnsubscribeResult(sType, uid);
        }
    }

    public void onRemoteVideoAvailable(String uid, int sessionType) {
        LogUtil.d(TAG, "onRemoteVideoAvailable , uid:["+uid+"], sType :["+sessionType+"]");
        int realId;
        try {
            // realId is the combined map key for the peer. If conversion fails, nothing reaches
            // the observer.
            realId = Integer.parseInt(Enums.convertUid(uid, sessionType));
        }catch (Exception e)
        {
            LogUtil.d(TAG, "uid convert error!!!");
            e.printStackTrace();
            return;
        }

        if (mObserver != null) {
            mObserver.onRemoteVideoAvailable(uid, sessionType);
            // 尚未回调过首帧时在此补发onFirstFrameAvailable
            if(mAllPeers.containsKey(realId)) {
                TencentPeer peer = mAllPeers.get(realId);
                // onFirstVideoFrame sets the same flag, so the first-frame callback fires once per
                // peer, from whichever path comes first.
                if (peer  != null && !peer.hasFiredFirstVideoFrame()) {
                    peer.setmHasFiredFirstVideoFrame(true);
                    mObserver.onFirstFrameAvailable(uid, sessionType);
                }
            }
        }
    }

    public void onRtcLag(String allText) {
        if(mObserver != null) {
            mObserver.onRtcLag(allText);
        }
    }

    public void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String renderView, boolean freezed) {
        if(null != mObserver) {
            mObserver.onPublishFreeze(engineType, renderView, freezed);
        }
    }

    @Override
    public void onError(int i, String s, Bundle bundle) {
        LogUtil.d(TAG, "onError: status code is "+s);
        // 屏幕采集出错时停止屏幕采集
        if(i == -1308)
        {
            // Capture is stopped before the observer hears of the error, whether or not an
            // observer is set.
            mTcAdateper.stopScreenCapture();
        }


        if(null != mObserver) {
            mObserver.onOccurError(new BJYRtcErrors(i, s));
        }
    }

    public void onPublishResult(int sType, String uid) {
        if(null != mObserver)
        {
            // The local flag is set only when an observer exists, matching the other places that
            // fire a publish result.
            if(null != mLocalUserPeer)
                mLocalUserPeer.setHasFiredPublishResult(true);
            mObserver.onPublishResult(sType, uid);
        }
    }

    @Override
    public void onScreenCaptureStarted() {
        if (mObserver != null) {
            mObserver.onScreenCaptureStarted();
        }
    }


    @Override
    public void onScreenCapturePaused() {
        if (mObserver != null) {
            mObserver.onScreenCapturePaused();
        }
    }

    @Override
    public void onScreenCaptureResumed() {
        if (mObserver != null) {
            mObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void onScreenCaptureStopped(int reason) {
        if (mObserver != null) {
            mObserver.onScreenCaptureStoped(reason);
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isavailable) {
        // Integer.parseInt throws on a non-numeric engine id, before any state changes.
        int uid = Integer.parseInt(userId);
        TencentPeer currentTcPeer;
        // Get-or-create keeps one peer per uid, so audio and video state for a user lives on the
        // same object.
        if(mAllPeers.containsKey(uid))
        {
            currentTcPeer = mAllPeers.get(uid);
        }else {
            currentTcPeer = new TencentPeer(uid);
            mAllPeers.put(uid, currentTcPeer);
        }
        if(currentTcPeer  != null)
            currentTcPeer.setAudioAttach(isavailable);
        if(!mAllPeers.containsKey(uid))
            mAllPeers.put(uid, currentTcPeer);

        final String id = Enums.convertTencentUidToBJYUid(uid);
        final int type = Enums.getSessionTypeFromUserId(uid);
        LogUtil.d(TAG, "onUserAudioAvailable: The userId is:[" + id + "] Session Type is : [" + type + "] isPublish :[" + isavailable + "]");
        if (mObserver == null) return;
        // The publish result fires only for the first track to arrive. Remote audio availability
        // is reported on every true callback.
        if (isavailable) {
            if (!currentTcPeer.hasFiredPublishResult()) {
                currentTcPeer.setHasFiredPublishResult(true);
                mObserver.onPublishResult(type, id);
            }
            mObserver.onRemoteAudioAvailable(id, type);
        } else {
            // Example: audio on fires publish. Video on fires nothing more. Audio off does nothing
            // while video is attached. Video off then fires unpublish and removes the peer.
            if (currentTcPeer.hasFiredPublishResult() && !currentTcPeer.isVideoAttach()) {
                currentTcPeer.setHasFiredPublishResult(false);
                mAllPeers.remove(uid);
                mObserver.onUnpublishResult(type, id);
            }
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isavailable) {
        int uid = Integer.parseInt(userId);
        TencentPeer currentTcPeer;
        if(mAllPeers.containsKey(uid))
        {
            currentTcPeer = mAllPeers.get(uid);
        }else {
            currentTcPeer = new TencentPeer(uid);
            mAllPeers.put(uid, currentTcPeer);
        }
        currentTcPeer.setVideoAttach(isavailable);
        LogUtil.d(TAG, "Current peers count is :["+mAllPeers.size()+"]");
        final String id = Enums.convertTencentUidToBJYUid(uid);
        final int type = Enums.getSessionTypeFromUserId(uid);
        // Freeze checking for this engine user id is switched off when video goes away.
        // onFirstVideoFrame switches it back on.
        if(!isavailable && mTcAdateper != null) {
            mTcAdateper.EnableCheckFreezed(isavailable, userId);
        }
        LogUtil.d(TAG, "onUserVideoAvailable: The userId is:[" + id + "] Session Type is : [" + type + "] isPublish :[" + isavailable + "]");
        if (null!= mObserver) {
            if (isavailable) {
                if (!currentTcPeer.hasFiredPublishResult()) {
                    LogUtil.d(TAG, "[callback] onPublishResult : The userId is:[" + id + "] Session Type is : [" + type);
                    currentTcPeer.setHasFiredPublishResult(true);
                    mObserver.onPublishResult(type, id);
                }
                // The converted id and type are routed through onRemoteVideoAvailable. It rebuilds
                // the map key through Enums.convertUid and may fire the first-frame callback.
                onRemoteVideoAvailable(id, type);
            } else {
                // Mirrors the audio path: unpublish waits until audio is also detached.
                if (currentTcPeer.hasFiredPublishResult() && !currentTcPeer.isAudioAttach()) {
                    LogUtil.d(TAG, "[callback] onUnPublishResult : The userId is:[" + id + "] Session Type is : [" + type);
                    currentTcPeer.setHasFiredPublishResult(false);
                    mAllPeers.remove(uid);
                    mObserver.onUnpublishResult(type, id);
                }
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(String s, boolean b) {
        LogUtil.d(TAG, "onUserSubStreamAvailable : The uid is ["+s+"] publish or unpub "+b);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        LogUtil.d(TAG, "[call back] onFirstVideoFrame: userId == [" + userId + "]streamType == [" + streamType + "]");
        if (userId == null)
            return;
        int uid = Integer.parseInt(userId);
        final String BJYuid = Enums.convertTencentUidToBJYUid(uid);
        final int sessionType = Enums.getSessionTypeFromUserId(uid);
        // 只对已记录的用户回调首帧
        TencentPeer currentTcPeer = mAllPeers.get(uid);
        if (null != mObserver) {
            if(currentTcPeer != null)
            {
                // Setting the flag stops onRemoteVideoAvailable from firing the first-frame
                // callback a second time for this peer.
                currentTcPeer.setmHasFiredFirstVideoFrame(true);
                mObserver.onFirstFrameAvailable(BJYuid, sessionType);
                if(mTcAdateper != null)
                {
                    mTcAdateper.EnableCheckFreezed(true, userId);
                }
            }
        }
    }

    /**
     * First audio frames produce no callback. Audio presence is reported through
     * onUserAudioAvailable.
     */
    @Override
    public void onFirstAudioFrame(String userId) {
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.d(TAG, "onSendFirstLocalAudioFrame Success!");
        // Only the local publish flag is set; the observer is not called. With an observer set,
        // mLocalUserPeer must be non-null here.
        if(null != mObserver && !mLocalUserPeer.hasFiredPublishResult()) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onSendFirstLocalVideoFrame(int i) {
        LogUtil.d(TAG, "onSendFirstLocalVideoFrame:Code is ["+i+"]");
        if(null != mObserver && !mLocalUserPeer.hasFiredPublishResult()) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
        for (TRTCStatistics.TRTCRemoteStatistics remoteStat : trtcStatistics.remoteArray) {

            if(mObserver == null)
                continue;
            final String uid = remoteStat.userId;
            // Integer.valueOf throws on a non-numeric userId. A null peer means the stats still
            // reach the observer but skip the adapter.
            TencentPeer peer = mAllPeers.get(Integer.valueOf(uid));

            BJYRtcEventObserver.RemoteStreamStats remoteStreamStats = new BJYRtcEventObserver.RemoteStreamStats();
            remoteStreamStats.receivedVideoBitrate = remoteStat.videoBitrate;
            remoteStreamStats.receivedAudioBitrate = remoteStat.audioBitrate;
            remoteStreamStats.width = remoteStat.width;
            remoteStreamStats.height = remoteStat.height;
            remoteStreamStats.fps = remoteStat.frameRate;
            remoteStreamStats.uid = uid;
            // Every remote stat is labelled camera-master, whichever stream it came from.
            remoteStreamStats.sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            remoteStreamStats.receivedVideoLostRate = remoteStat.finalLoss;

            if(mObserver != null)
                mObserver.onRemoteStreamStats(uid, remoteStreamStats);
            if(mTcAdateper != null && peer != null) {
                mTcAdateper.pushRemoteStreamStats(uid, remoteStreamStats, peer.isVideoAttach(), peer.isAudioAttach());
                // updateRemoteStreamDimension returning true triggers a resolution-change event
                // carrying the new width and height.
                if (mTcAdateper.updateRemoteStreamDimension(uid, remoteStreamStats.width, remoteStreamStats.height)) {
                    if(mObserver != null)
                    {
                        LogUtil.i(TAG, "Video resolution changed, uid=" + remoteStreamStats.uid + ", new size:" + remoteStreamStats.width + "x" + remoteStreamStats.height);
                        int integerIdForSession = Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER);
                        mObserver.onFrameResolutionChanged(remoteStreamStats.width, remoteStreamStats.height, 0, integerIdForSession, remoteStreamStats.uid);
                    }
                }
            }
        }
        for(TRTCStatistics.TRTCLocalStatistics localStat : trtcStatistics.localArray)
        {
            if(mObserver != null) {
                BJYRtcEventObserver.LocalStreamStats localStreamStats = new BJYRtcEventObserver.LocalStreamStats();
                localStreamStats.audioBitrateSent = localStat.audioBitrate;
                localStreamStats.videoBitrateSent = localStat.videoBitrate;
                localStreamStats.fpsSent = localStat.frameRate;
                localStreamStats.width = localStat.width;
                localStreamStats.height = localStat.height;
                localStreamStats.sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                //上下行统计  videoPacketsLostRateSent
                if(trtcStatistics.upLoss != 100)
                {
                    localStreamStats.videoPacketsLostRateSent = trtcStatistics.upLoss;
                    localStreamStats.uploadLossRate = trtcStatistics.upLoss;
                }
                localStreamStats.downloadLossRate = trtcStatistics.downLoss;

                // The adapter gets the same object the observer receives next.
                if(mTcAdateper != null)
                    mTcAdateper.pushLoaclStreamStats(localStreamStats);
                if(mObserver != null)
                    mObserver.onLocalStreamStats(localStreamStats);
            }
        }
    }

    /**
     * Warnings, network quality, user enter and exit, and volume callbacks are accepted and
     * dropped without reaching the observer.
     */
    @Override
    public void onWarning(int i, String s, Bundle bundle) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
    public void onUserEnter(String s) {

    }

    @Override
    public void onUserExit(String s, int i) {

    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {

    }
}
