/*
 * Pulls remote users' audio and video for the legacy path and keeps the bookkeeping that every
 * play call and native event goes through. All requests (`playVideo`, `playAudio`, `replay`, mute
 * and link changes) funnel into `startStream`. It closes any open stream of the user and opens a
 * new one with the current link type, server and mute state. The two player maps translate between
 * user ids and the ids the native players report, so the event handlers can name the user. Cloud
 * videos and media courseware go straight to the RTMP engine under their own stream ids and skip
 * these maps.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.blive.player.MediaPlayer;
import com.baijiayun.blive.player.SurfaceRenderView;
import com.baijiayun.livecore.StreamUrlUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player of the legacy (non-WebRTC) path: each remote user's stream is pulled by the native
 * LivePlayer from a down-link server over UDP or TCP, or over TCP through the CDN player when the
 * room plays TCP with it. Streams are keyed by the user id; the LivePlayer's events carry the
 * player id that playAV returned.
 */
public class LPPlayerImpl extends LPPlayerBase {
    private static final String TAG = "LPPlayerImpl";

    private LivePlayer livePlayer;
    private final LPMediaServerInfoModel serverInfo;
    /**
     * Description of each open stream by user id. It is put on every open and removed on close, so
     * it only holds users that are playing.
     */
    private final ConcurrentHashMap<String, LPAVMediaModel> chmUserStreams = new ConcurrentHashMap<>();
    /**
     * user id: player id of its open stream; player id: user id.
     */
    private final Map<String, Integer> userPlayers = new ConcurrentHashMap<>();
    /**
     * Kept as the exact inverse of `userPlayers`; both are written together in `startStream` and
     * cleared together in `closeStream`.
     */
    private final Map<Integer, String> playerUsers = new ConcurrentHashMap<>();
    /**
     * Users who asked for audio only. A later media update reopens their stream even without a
     * view. Cleared by `playAVClose` and `release`.
     */
    private final Set<String> audioRequested = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Users whose open stream carries video. It picks the success notice in `onAVPlaySuccess` and
     * lets a reopen keep the video.
     */
    private final Set<String> videoPlaying = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Mute choices survive reopening, since `startStream` reads them each time; muted video makes
     * it open audio only.
     */
    private final Set<String> mutedAudio = new HashSet<>();
    private final Set<String> mutedVideo = new HashSet<>();
    /**
     * Current down-link type. Every open reads it, and changing it through `setLinkType` or
     * `setLinkTypeTcpWithCdn` reopens all streams.
     */
    private final LPKVOSubject<LPConstants.LPLinkType> linkTypeSubject;
    private final LPKVOSubject<LPConstants.LPLinkType> presenterLinkTypeSubject = new LPKVOSubject<>();
    private final PublishSubject<LPVideoSizeModel> videoSizeSubject = PublishSubject.create();
    /**
     * Used only while the link is TCP; `setLinkType` clears it when switching to any other type.
     */
    private String cdnDomain;
    /**
     * Rotates through `serverInfo.downLinkServerList`. It is shared by all users, so one switch
     * moves every later open.
     */
    private int downLinkServerIndex;
    /**
     * Chooses the RTMP engine over `LivePlayer` for TCP streams; it is read both when a stream
     * opens and when it closes.
     */
    private boolean playTcpWithIjk;

    LPPlayerImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext sdkContext) {
        super(sdkContext);
        this.livePlayer = livePlayer;
        this.serverInfo = serverInfo;
        // A missing down-link type falls back to UDP.
        LPConstants.LPLinkType downLinkType = serverInfo.downLinkType == null ? LPConstants.LPLinkType.UDP : serverInfo.downLinkType;
        linkTypeSubject = new LPKVOSubject<>(downLinkType);
    }

    //region streams

    private String getUserKey(String mediaId) {
        return LPMediaIdUtils.getRealUserIdFromMediaId(mediaId);
    }

    /**
     * The down-link server to pull from: the room's list in turn, else the publisher's server.
     */
    private LPIpAddress getDownLinkServer(LPMediaModel mediaModel) {
        List<LPIpAddress> servers = serverInfo.downLinkServerList;
        if (servers != null && !servers.isEmpty()) {
            // Example: three servers and index 4 give 4 % 3 = 1, the second server.
            return servers.get(downLinkServerIndex % servers.size());
        }
        // Without a room list the index has no effect and every open goes to the publisher's
        // server.
        return mediaModel.publishServer;
    }

    /**
     * (Re)opens the user's stream, with video when withVideo and not muted. Without a published
     * media of the user the request waits for it.
     */
    private void startStream(String userId, boolean withVideo) {
        LPMediaModel mediaModel = mediaModels.get(userId);
        // Returns before `closeStream`, so an already open stream stays as it was when the media
        // is unknown or off; `handleMediaModel` closes it in the off case.
        if (mediaModel == null || (!mediaModel.audioOn && !mediaModel.videoOn)) {
            return;
        }
        LPIpAddress server = getDownLinkServer(mediaModel);
        if (server == null) {
            LPLogger.e(TAG, "no down-link server for " + userId);
            return;
        }
        // Closing first keeps at most one player per user and one entry in each map.
        closeStream(userId);
        // Video needs all three: the caller's wish, the publisher's video on, and no local video
        // mute.
        boolean video = withVideo && mediaModel.videoOn && !mutedVideo.contains(userId);
        LPConstants.LPLinkType linkType = linkTypeSubject.getParameter();
        String streamName = StreamUrlUtils.getStreamName(String.valueOf(serverInfo.roomId), userId, mediaModel.publishIndex);
        // The CDN domain replaces the server address only for TCP; UDP always goes to the chosen
        // server.
        String ipAndPort = !TextUtils.isEmpty(cdnDomain) && linkType == LPConstants.LPLinkType.TCP
                ? cdnDomain : new LPIpAddress(server.ipAddr, server.port).getAll();
        String url;
        LPVideoView videoView = videoViews.get(userId);
        // TCP carries the stream name in its url, so `LivePlayer` gets an empty name. UDP's url
        // holds just the server, so the name is passed separately.
        if (linkType == LPConstants.LPLinkType.TCP) {
            url = StreamUrlUtils.getTcpUrl(ipAndPort, streamName);
        } else {
            url = StreamUrlUtils.getUdpUrl(server.ipAddr, server.port);
        }
        // The RTMP engine takes the user id itself as its key and returns no id, so the parsed
        // user id goes into both maps; non-numeric user ids all become 0.
        if (linkType == LPConstants.LPLinkType.TCP && playTcpWithIjk) {
            SurfaceRenderView renderView = null;
            if (video && videoView != null) {
                renderView = new SurfaceRenderView(sdkContext.getContext());
                videoView.setHolderView(renderView);
            }
            BLiveRtmpEngine.getInstance(sdkContext.getContext()).playAV(userId, url, true, video, renderView, 0);
            userPlayers.put(userId, parseId(userId));
            playerUsers.put(parseId(userId), userId);
        } else {
            // A fresh `SurfaceView` is made for each open and handed to the user's view; with no
            // video or no view nothing is attached.
            View holder = null;
            if (video && videoView != null) {
                holder = new SurfaceView(sdkContext.getContext());
                videoView.setHolderView(holder);
            }
            int playerId = livePlayer.playAV(url, parseId(userId), linkType == LPConstants.LPLinkType.TCP ? "" : streamName, holder);
            userPlayers.put(userId, playerId);
            playerUsers.put(playerId, userId);
        }
        // Kept in step with what was opened, so `replay` and later reopens keep the video choice.
        if (video) {
            videoPlaying.add(userId);
        } else {
            videoPlaying.remove(userId);
        }
        // The descriptor copies server and mute state at this moment; `muteRemoteAudio` later
        // edits `isAudioOn` in place.
        LPAVMediaModel avMediaModel = new LPAVMediaModel();
        avMediaModel.tag = server.ipAddr;
        avMediaModel.userIpAddr = server.ipAddr;
        avMediaModel.userPort = server.port;
        avMediaModel.playUrl = url;
        avMediaModel.isVideoOn = video;
        avMediaModel.isAudioOn = mediaModel.audioOn && !mutedAudio.contains(userId);
        avMediaModel.userLinkType = linkType;
        avMediaModel.mediaType = video ? LPConstants.LPMediaType.Video : LPConstants.LPMediaType.Audio;
        chmUserStreams.put(userId, avMediaModel);
    }

    private void closeStream(String userId) {
        // No recorded player means nothing is open, so nothing is closed or removed.
        Integer playerId = userPlayers.remove(userId);
        if (playerId == null) {
            return;
        }
        playerUsers.remove(playerId);
        // The RTMP engine is stopped only when the flag is set and its state for the user is not
        // `UINT`. Otherwise `LivePlayer` closes the id, unless `release` already dropped it.
        if (playTcpWithIjk && BLiveRtmpEngine.getInstance(sdkContext.getContext()).getState(userId) != MediaPlayer.PLAYER_STATE.UINT) {
            BLiveRtmpEngine.getInstance(sdkContext.getContext()).playAVClose(userId, 0);
        } else if (livePlayer != null) {
            livePlayer.playAVClose(playerId);
        }
        chmUserStreams.remove(userId);
        videoPlaying.remove(userId);
    }

    /**
     * Example: "1024" gives 1024; "abc", or a number too large for an int, gives 0.
     */
    private static int parseId(String userId) {
        try {
            return Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void replayAll() {
        // Works on a copy of the keys because `startStream` removes and re-adds each user's entry.
        for (String userId : new ArrayList<>(userPlayers.keySet())) {
            startStream(userId, videoPlaying.contains(userId));
        }
    }

    @Override
    void handleMediaModel(LPMediaModel mediaModel) {
        String userId = getUserKey(mediaModel.getMediaId());
        // Every update of the presenter's media is recorded, whether or not it is played.
        if (sdkContext.getPresenterUser() != null && TextUtils.equals(sdkContext.getPresenterUser().getUserId(), userId)) {
            presenterLinkTypeSubject.setParameter(mediaModel.link_type);
        }
        // Both tracks off ends an open stream and notifies. A user that was never open is just
        // skipped, and its requests stay for the next update.
        if (!mediaModel.audioOn && !mediaModel.videoOn) {
            if (userPlayers.containsKey(userId)) {
                closeStream(userId);
                notifyPlayClose(userId);
            }
            return;
        }
        // A waiting request, or a stream whose media changed, is (re)opened.
        boolean wantsVideo = videoViews.containsKey(userId);
        // A registered view means video; audio requests, or an open stream without a view, reopen
        // audio only.
        if (wantsVideo || audioRequested.contains(userId) || userPlayers.containsKey(userId)) {
            startStream(userId, wantsVideo);
        }
    }

    @Override
    void handleCloudVideoModel(LPPlayCloudVideoModel cloudVideoModel) {
        // Cloud videos use the sender id with the suffix _4 as their RTMP key, and close with the
        // same 4 that `playRtmpStream` and `stopRtmpStream` pass.
        String mediaId = cloudVideoModel.fromId + "_4";
        BLiveRtmpEngine rtmpEngine = BLiveRtmpEngine.getInstance(sdkContext.getContext());
        // Status 0 closes, 1 resumes, 2 pauses; any other value does nothing.
        if (cloudVideoModel.status == 0) {
            rtmpEngine.playAVClose(mediaId, 4);
        } else if (cloudVideoModel.status == 1) {
            rtmpEngine.resume(mediaId);
        } else if (cloudVideoModel.status == 2) {
            rtmpEngine.pause(mediaId);
        }
    }

    //endregion

    //region LivePlayer events (from LPAVManagerImpl)

    private String userOf(int playerId) {
        String userId = playerUsers.get(playerId);
        // An unknown player id, such as one reported after its stream closed, is named by its own
        // number, e.g. 57 becomes "57".
        return userId == null ? String.valueOf(playerId) : userId;
    }

    /**
     * Order of notices: ready, then video or audio success depending on whether the stream was
     * opened with video, then connected.
     */
    void onAVPlaySuccess(int playerId) {
        String userId = userOf(playerId);
        notifyReadyToPlay(userId);
        if (videoPlaying.contains(userId)) {
            notifyPlayVideoSuccess(userId);
        } else {
            notifyPlayAudioSuccess(userId);
        }
        notifyStreamConnectionChange(userId, true);
    }

    void onStreamVideoSizeChanged(int playerId, int width, int height) {
        videoSizeSubject.onNext(new LPVideoSizeModel(userOf(playerId), 0, width, height));
    }

    void handleAVConnectFailed(int playerId, LPAVListener listener) {
        String userId = userOf(playerId);
        // The connection change goes out before the listener hears the failure, and goes out even
        // when no listener is set.
        notifyStreamConnectionChange(userId, false);
        if (listener != null) {
            listener.onAVConnectFailed(userId);
        }
    }

    void handleAVPlayFailed(int playerId, LPAVListener listener) {
        if (listener != null) {
            listener.onAVPlayFailed(userOf(playerId));
        }
    }

    void handleAVPlayLag(int playerId, int lag, LPAVListener listener) {
        if (listener != null) {
            listener.onPlayLag(userOf(playerId), lag);
        }
    }

    /**
     * The stream moves to the next down-link server.
     */
    void handleAVPlaySwitch(int playerId, LPAVListener listener) {
        // The listener hears the switch first, with the current link type, Audio when no
        // descriptor exists, and a delay of 0.
        String userId = userOf(playerId);
        LPAVMediaModel avMediaModel = chmUserStreams.get(userId);
        if (listener != null) {
            listener.onPlaySwitch(userId, linkTypeSubject.getParameter(),
                    avMediaModel == null ? LPConstants.LPMediaType.Audio : avMediaModel.mediaType, 0);
        }
        // Only a still-open stream moves. Raising the shared index also changes the server of
        // every later open of other users.
        if (userPlayers.containsKey(userId)) {
            downLinkServerIndex++;
            startStream(userId, videoPlaying.contains(userId));
        }
    }

    void handleDownserverDisconnect(int playerId, LPAVListener listener) {
        String userId = userOf(playerId);
        notifyStreamConnectionChange(userId, false);
        if (listener != null) {
            listener.onAVDownDisconnect(userId);
        }
    }

    /**
     * The local stream did not start; the down streams are pulled on their own, nothing changes.
     */
    void onRecorderNotPublishing() {
    }

    /**
     * The local stream stopped; the down streams are pulled on their own, nothing changes.
     */
    void onRecorderStopPublishing() {
    }

    //endregion

    //region LPPlayer

    @Override
    public void playVideo(String mediaId, LPVideoView videoView) {
        playVideo(mediaId, videoView, null);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        // The definition is not used on this path.
        String userId = getUserKey(mediaId);
        // A null view keeps an earlier registered one. Video is still opened if published, just
        // without a surface when no view is registered.
        if (videoView != null) {
            videoViews.put(userId, videoView);
        }
        startStream(userId, true);
    }

    @Override
    public void playAudio(String mediaId) {
        String userId = getUserKey(mediaId);
        // Recording the request lets a later media update open audio once the user publishes.
        // Opening without video also drops video from a stream that had it.
        audioRequested.add(userId);
        startStream(userId, false);
    }

    @Override
    public void playAVClose(String mediaId) {
        String userId = getUserKey(mediaId);
        // Requests are forgotten even when nothing is open, so later media updates do not reopen
        // the user; the close notice goes out only for an open stream.
        audioRequested.remove(userId);
        videoViews.remove(userId);
        if (userPlayers.containsKey(userId)) {
            closeStream(userId);
            notifyPlayClose(userId);
        }
    }

    @Override
    public void replay(String mediaId) {
        String userId = getUserKey(mediaId);
        // Keeps video if the stream had it or a view waits for it.
        startStream(userId, videoPlaying.contains(userId) || videoViews.containsKey(userId));
    }

    @Override
    public void muteRemoteAudio(String mediaId, boolean mute) {
        String userId = getUserKey(mediaId);
        if (mute) {
            mutedAudio.add(userId);
        } else {
            mutedAudio.remove(userId);
        }
        // Only the bookkeeping changes and the stream is not reopened; the descriptor's audio flag
        // also needs the publisher's audio on.
        LPAVMediaModel avMediaModel = chmUserStreams.get(userId);
        if (avMediaModel != null) {
            LPMediaModel mediaModel = mediaModels.get(userId);
            avMediaModel.isAudioOn = !mute && mediaModel != null && mediaModel.audioOn;
        }
    }

    @Override
    public void muteRemoteVideo(String mediaId, boolean mute) {
        String userId = getUserKey(mediaId);
        if (mute) {
            mutedVideo.add(userId);
        } else {
            mutedVideo.remove(userId);
        }
        // The stream is reopened with or without its video.
        if (userPlayers.containsKey(userId)) {
            // Reopening needs a registered view for video, so a stream opened by `playVideo` with
            // a null view comes back audio only.
            startStream(userId, videoViews.containsKey(userId));
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        // Covers every user with a known media model, open or not, so mute choices are in place
        // before they play.
        for (String userId : mediaModels.keySet()) {
            muteRemoteAudio(userId, mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        for (String userId : mediaModels.keySet()) {
            muteRemoteVideo(userId, mute);
        }
    }

    @Override
    public boolean isAudioPlaying(String mediaId) {
        String userId = getUserKey(mediaId);
        // Open and not muted; whether the publisher's audio is on is not checked.
        return userPlayers.containsKey(userId) && !mutedAudio.contains(userId);
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        return videoPlaying.contains(getUserKey(mediaId));
    }

    @Override
    public boolean isRemoteAudioAvailable(String mediaId) {
        LPMediaModel mediaModel = mediaModels.get(getUserKey(mediaId));
        return mediaModel != null && mediaModel.audioOn;
    }

    @Override
    public boolean isRemoteVideoAvailable(String mediaId) {
        LPMediaModel mediaModel = mediaModels.get(getUserKey(mediaId));
        return mediaModel != null && mediaModel.videoOn;
    }

    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        // Returns the live map itself; it changes as streams open and close.
        return chmUserStreams;
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        // `distinct` drops any size model equal to one already sent, for the whole life of the
        // subject.
        return videoSizeSubject.distinct();
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkTypeSubject.getParameter();
    }

    /**
     * Open streams are reopened over the new link.
     */
    @Override
    public boolean setLinkType(LPConstants.LPLinkType lpLinkType) {
        // A null type is refused; any other returns true, also when nothing changes.
        if (lpLinkType == null) {
            return false;
        }
        // Leaving TCP drops the CDN domain, so a later plain TCP switch goes to the servers;
        // choosing TCP again keeps a domain already set.
        if (lpLinkType != LPConstants.LPLinkType.TCP) {
            cdnDomain = null;
        }
        // Streams are reopened only on an actual change of type.
        if (lpLinkType != linkTypeSubject.getParameter()) {
            linkTypeSubject.setParameter(lpLinkType);
            replayAll();
        }
        return true;
    }

    /**
     * Streams are pulled over TCP from the CDN domain.
     */
    @Override
    public boolean setLinkTypeTcpWithCdn(String cdnDomain) {
        if (TextUtils.isEmpty(cdnDomain)) {
            return false;
        }
        this.cdnDomain = cdnDomain;
        // Reopens all streams even when the link was already TCP, so a new domain takes effect.
        linkTypeSubject.setParameter(LPConstants.LPLinkType.TCP);
        replayAll();
        return true;
    }

    /**
     * Streams move to the next UDP down-link server; false when there is no other one.
     */
    @Override
    public boolean switchUdpDownLinkServer() {
        List<LPIpAddress> servers = serverInfo.downLinkServerList;
        // Needs at least two servers and a UDP link. For example, with two servers the index goes
        // from 0 to 1 and every open stream moves to the second server.
        if (servers == null || servers.size() < 2 || linkTypeSubject.getParameter() != LPConstants.LPLinkType.UDP) {
            return false;
        }
        downLinkServerIndex++;
        replayAll();
        return true;
    }

    @Override
    public void setPlayTcpWitIjk(boolean isPlayTcpWitIjk) {
        this.playTcpWithIjk = isPlayTcpWitIjk;
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkTypeSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        return presenterLinkTypeSubject.newObservableOfParameterChanged();
    }

    @Override
    public Map<Object, Object> getStreamInfo(int index) {
        // The index is ignored and no stream info is reported on this path.
        return new HashMap<>();
    }

    @Override
    public void leaveRoom() {
        // Closes every open stream without play-close notices; requests, views and mutes stay.
        for (String userId : new ArrayList<>(userPlayers.keySet())) {
            closeStream(userId);
        }
    }

    @Override
    public void release() {
        // Streams are closed while `livePlayer` is still set, so `LivePlayer` closes them before
        // it is dropped.
        leaveRoom();
        audioRequested.clear();
        livePlayer = null;
        super.release();
    }

    // Mixed streams, stream types and definitions belong to the RTC path.

    @Override
    public void changeVideoDefinition(String mediaId, LPConstants.VideoDefinition videoDefinition) {
    }

    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String mediaId) {
        return null;
    }

    @Override
    public void enableSpeakerPhone(boolean enable) {
    }

    @Override
    public void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType dualStreamType) {
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine rtcEngine) {
    }

    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution cdnResolution) {
    }

    @Override
    public int getCDNCountOfMixStream() {
        return 0;
    }

    @Override
    public int getCDNIndexOfMixStream() {
        return 0;
    }

    @Override
    public List<LPLoginModel.LPNetworkCDN> getCDNListOfMixStream() {
        return new ArrayList<>();
    }

    @Override
    public Observable<Integer> getObservableOfCDNCountOfMixStream() {
        return Observable.never();
    }

    @Override
    public boolean switchCDNOfMixStream(int cdnIndex) {
        return false;
    }

    // Cloud videos and media courseware play through the CDN player.

    @Override
    public void playAudioOfRtmpStream(String streamId) {
        playRtmpStream(streamId, null);
    }

    @Override
    public void playVideoOfRtmpStream(String streamId, LPVideoView videoView) {
        playRtmpStream(streamId, videoView);
    }

    private void playRtmpStream(String streamId, LPVideoView videoView) {
        String url = sdkContext.getMediaVM().getMediaCoursewareUrl(streamId);
        // Nothing plays when no courseware url is found for the id.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SurfaceRenderView renderView = null;
        if (videoView != null) {
            renderView = new SurfaceRenderView(sdkContext.getContext());
            videoView.setHolderView(renderView);
        }
        // The stream id is the engine key for every later stop, pause, resume, seek and rate call;
        // video is requested only with a view.
        BLiveRtmpEngine.getInstance(sdkContext.getContext()).playAV(streamId, url, true, videoView != null, renderView, 4);
    }

    @Override
    public void stopRtmpStream(String streamId) {
        BLiveRtmpEngine.getInstance(sdkContext.getContext()).playAVClose(streamId, 4);
    }

    @Override
    public void pauseRtmpStream(String streamId) {
        BLiveRtmpEngine.getInstance(sdkContext.getContext()).pause(streamId);
    }

    @Override
    public void resumeRtmpStream(String streamId) {
        BLiveRtmpEngine.getInstance(sdkContext.getContext()).resume(streamId);
    }

    @Override
    public void seekRtmpStream(String streamId, int position) {
        // Seconds in, milliseconds to the engine: 90 becomes 90000.
        BLiveRtmpEngine.getInstance(sdkContext.getContext()).seekTo(streamId, position * 1000);
    }

    @Override
    public void setRateOfRtmpStream(String streamId, float rate) {
        BLiveRtmpEngine.getInstance(sdkContext.getContext()).setSpeed(streamId, rate);
    }

    @Override
    public int getCurrentPositionOfRtmpStream(String streamId) {
        // Milliseconds to whole seconds, truncated: 90500 becomes 90.
        return (int) (BLiveRtmpEngine.getInstance(sdkContext.getContext()).getCurrentPosition(streamId) / 1000);
    }

    @Override
    public int getDurationOfRtmpStream(String streamId) {
        return (int) (BLiveRtmpEngine.getInstance(sdkContext.getContext()).getDuration(streamId) / 1000);
    }

    //endregion
}
