/*
 * Declares the playback side of a live room. Remote media is addressed by mediaId and drawn into
 * an LPVideoView, RTMP streams are addressed by streamId with their own play, pause, seek, rate
 * and stop calls, and the mixed stream can move between CDNs by index. State comes back through
 * registered LPPlayerListener callbacks and through Flowable and Observable getters for volume,
 * network quality, loss rate and video size. In LPPlayerBase, release disposes subscriptions and
 * drops the SDK context, so it has to be the last call.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface LPPlayer {
    /**
     * In LPPlayerBase a listener equal to one already registered is not added twice.
     */
    void addPlayerListener(LPPlayerListener lpPlayerListener);

    void changeVideoDefinition(String mediaId, LPConstants.VideoDefinition videoDefinition);

    @Deprecated
    void enableSpeakerPhone(boolean enable);

    int getCDNCountOfMixStream();

    int getCDNIndexOfMixStream();

    List<LPLoginModel.LPNetworkCDN> getCDNListOfMixStream();

    /**
     * LPPlayerBase returns its live table, not a copy, so callers see later updates and any write
     * changes the player's own state.
     */
    ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel();

    ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream();

    int getCurrentPositionOfRtmpStream(String streamId);

    int getDurationOfRtmpStream(String streamId);

    @Deprecated
    LPConstants.LPLinkType getLinkType();

    Observable<Integer> getObservableOfCDNCountOfMixStream();

    Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate();

    @Deprecated
    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();

    /**
     * LPPlayerBase creates one subject per mediaId on first request and reuses it, so every
     * subscriber for that id shares the same values.
     */
    Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String mediaId);

    @Deprecated
    Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType();

    Observable<LPVideoSizeModel> getObservableOfVideoSizeChange();

    Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String mediaId);

    @Deprecated
    Map<Object, Object> getStreamInfo(int index);

    LPConstants.VideoDefinition getVideoDefinition(String mediaId);

    boolean isAudioPlaying(String mediaId);

    boolean isRemoteAudioAvailable(String mediaId);

    boolean isRemoteVideoAvailable(String mediaId);

    boolean isVideoPlaying(String mediaId);

    void leaveRoom();

    void muteAllRemoteAudio(boolean mute);

    void muteAllRemoteVideo(boolean mute);

    void muteRemoteAudio(String mediaId, boolean mute);

    void muteRemoteVideo(String mediaId, boolean mute);

    void pauseRtmpStream(String streamId);

    void playAVClose(String mediaId);

    void playAudio(String mediaId);

    void playAudioOfRtmpStream(String streamId);

    void playVideo(String mediaId, LPVideoView videoView);

    /**
     * LPRTCPlayerMultiImpl ignores videoDefinition here and forwards to the two-argument form.
     */
    void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition);

    void playVideoOfRtmpStream(String streamId, LPVideoView lPVideoContainer);

    void release();

    void removePlayerListener(LPPlayerListener lpPlayerListener);

    void replay(String mediaId);

    void resumeRtmpStream(String streamId);

    void seekRtmpStream(String streamId, int position);

    void setCDNResolution(LPConstants.LPCDNResolution cdnResolution);

    @Deprecated
    boolean setLinkType(LPConstants.LPLinkType lpLinkType);

    @Deprecated
    boolean setLinkTypeTcpWithCdn(String cdnDomain);

    @Deprecated
    void setPlayTcpWitIjk(boolean isPlayTcpWitIjk);

    void setRateOfRtmpStream(String streamId, float rate);

    void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType dualStreamType);

    void setWebrtcEngine(BJYRtcEngine rtcEngine);

    void stopRtmpStream(String streamId);

    @Deprecated
    boolean switchUdpDownLinkServer();

    /**
     * Takes an index into getCDNListOfMixStream, counted against getCDNCountOfMixStream.
     */
    boolean switchCDNOfMixStream(int cdnIndex);
}
