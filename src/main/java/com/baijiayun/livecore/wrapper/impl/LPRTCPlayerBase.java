/*
 * Drives playback of remote media in a live room through two engines: an RTC engine for per-user
 * streams, and an RTMP/FLV player for the mixed main stream "-1", warm-up videos and "_4" cloud
 * video streams. Each RTC media id owns an LPRTCStreamModel whose status moves through published,
 * subscribing, subscribed and unsubscribing. Play, audio and close requests that arrive in a
 * status that cannot serve them are parked in that model's action queue. The engine callbacks
 * handlePublishResult, handleSubscribeResult, handleRemoteVideoAvailable, handleUnsubscribeResult
 * and onRemoteAudioAvailable each drain that queue, so an early request is replayed once the
 * stream can serve it. The main stream URL is picked from mix stream addresses or CDN domains by a
 * cycling cdnIndex, and mainView and audioOnly are kept so that switches and retries can restart
 * it.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.bean.StreamCDNInfo;
import com.baijiayun.blive.bean.StreamResolution;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.blive.player.MediaPlayer;
import com.baijiayun.blive.player.SurfaceRenderView;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;
import com.baijiayun.livecore.wrapper.model.LPRtmpStreamModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply playMedia, isMediaReady and buildMediaUpdate. The maps below are filled by the
 * handle and on callback methods and read by the play, mute and query methods, and leaveRoom
 * empties the canvas and stream maps.
 */
abstract class LPRTCPlayerBase extends LPPlayerBase {
    private static final int maxRetryCount = 5;
    protected final String TAG = "LPRTCPlayerBase";
    /**
     * Set by playCurrentStream each time it starts the "-1" stream, and cleared by
     * stopWarmingUpVideo. While it is set, handleMediaModel does not pass media-type models to
     * playMedia.
     */
    protected boolean warmingUpActive;
    /**
     * Download state and pending actions per media id. An entry is created by the first play
     * request or by a publish result, and removed by onUnPublishResult or leaveRoom.
     */
    ConcurrentHashMap<String, LPRTCStreamModel> streamModels;
    /**
     * Render canvases cached by media id so that a later render can reuse them. They are disposed
     * when the stream is unsubscribed or unpublished, or when the room is left.
     */
    private final ConcurrentHashMap<String, BJYRtcEngine.BJYVideoCanvas> videoCanvases;
    /**
     * Server address from the latest subscribe result, keyed by the raw engine uid rather than by
     * the media id.
     */
    private final ConcurrentHashMap<String, LPAVMediaModel> chmUserStreams;
    private final ConcurrentHashMap<String, Integer> videoDefinitions;
    /**
     * Last cloud video command seen for each "_4" media id. handleCloudVideoModel compares each
     * new command with it and then overwrites it.
     */
    private final HashMap<String, LPRtmpStreamModel> rtmpStreamModels; // for RTMP streams in course
    private Disposable videoSizeSubscription;
    /**
     * Main stream view, kept so that a CDN switch, a retry or a newly arrived mix address can
     * restart playback in the same place; audioOnly below plays the same role for the mode.
     */
    private LPVideoView mainView;
    private boolean audioOnly;
    // for BLive
    private boolean pendingMixStreamPlay; // mix stream may not be ready when enter room, play the stream then until it's ready
    BJYRtcEngine rtcEngine;
    BLiveRtmpEngine rtmpEngine;
    private final PublishSubject<LPVideoSizeModel> videoSizeSubject;
    private final Subject<Integer> cdnCountSubject;
    private final Handler handler = new Handler();
    private String resolutionSuffix = "";
    /**
     * Mix stream resolution sets, filled by onMixStreamAdded and onMixStreamUpdate and cleared by
     * onMixStreamRemoved and release.
     */
    private List<StreamResolution> urls = new ArrayList<>();
    /**
     * Only read modulo the current list size, so it can keep growing on retries. For example, a
     * value of 5 with 2 entries selects entry 1.
     */
    private int cdnIndex = 0;

    LPRTCPlayerBase(BJYRtcEngine rtcEngine, LPSDKContext sdkContext) {
        super(sdkContext);
        this.rtcEngine = rtcEngine;
        rtmpEngine = BLiveRtmpEngine.getInstance(sdkContext.getContext());
        streamModels = new ConcurrentHashMap<>();
        videoCanvases = new ConcurrentHashMap<>();
        chmUserStreams = new ConcurrentHashMap<>();
        videoDefinitions = new ConcurrentHashMap<>();
        rtmpStreamModels = new HashMap<>();
        videoSizeSubject = PublishSubject.create();
        cdnCountSubject = PublishSubject.create();
        // Subscribed here so that size events are caught for the whole life of the player; release
        // disposes the subscription.
        subscribeVideoSizeChange();
    }

    /**
     * Treats the player as active only when its state ordinal lies strictly between UINT and
     * STOPPING, so an unstarted or stopping player is left alone and false is returned. On close
     * it also drops the cached cloud command, clears the global pull-stream flag and cancels any
     * pending mix stream play. A true result lets closeMediaStream skip the RTC teardown.
     */
    private boolean closeRtmpStreamIfActive(String mediaId) {
        if (rtmpEngine.getState(mediaId).ordinal() > MediaPlayer.PLAYER_STATE.UINT.ordinal() &&
                rtmpEngine.getState(mediaId).ordinal() < MediaPlayer.PLAYER_STATE.STOPPING.ordinal()) {
            LPLogger.d(TAG, "playCloseRtmpStream......mediaId=" + mediaId);
            rtmpEngine.playAVClose(mediaId, getSessionType(mediaId));
            rtmpStreamModels.remove(mediaId);
            LiveSDK.USE_IJK_PULL_STREAM = false;
            pendingMixStreamPlay = false;
            return true;
        }
        return false;
    }

    /**
     * 处理下行事件。
     */
    private synchronized void enqueueAction(Queue<LPRTCUserAction> actionQueue, LPRTCUserAction action) {
        // Each action is kept at most once, and a null action or queue is ignored. PLAY_CLOSE
        // discards everything queued before it, and PLAY_VIDEO removes a queued PLAY_AUDIO. For
        // example, [PLAY_AUDIO] plus PLAY_VIDEO gives [PLAY_VIDEO], and [PLAY_VIDEO] plus
        // PLAY_CLOSE gives [PLAY_CLOSE]. [PLAY_CLOSE] plus PLAY_VIDEO gives [PLAY_CLOSE,
        // PLAY_VIDEO], the close-then-reopen order that doPlayVideo uses for audio-only
        // subscriptions.
        if (action == null || actionQueue == null) {
            return;
        }
        if (action == LPRTCUserAction.PLAY_CLOSE) {
            actionQueue.clear();
            actionQueue.offer(action);
        } else if (action == LPRTCUserAction.PLAY_VIDEO) {
            actionQueue.remove(LPRTCUserAction.PLAY_AUDIO);
            if (!actionQueue.contains(action)) {
                actionQueue.offer(action);
            }
        } else {
            if (!actionQueue.contains(action)) {
                actionQueue.offer(action);
            }
        }
    }

    private void startVideoRender(String mediaId) {
        // Renders only into a view that doPlayVideo registered for this id; without one the call
        // does nothing.
        LPVideoView videoView = videoViews.get(mediaId);
        if (videoView == null) return;
        AliYunLogHelper.getInstance().addDebugLog(TAG, "播放视频，成功......uid=" + mediaId);
        BJYRtcEngine.BJYVideoCanvas videoCanvas;
        int webRTCType = sdkContext.getRoomInfo().webRTCType;
        // With webRTCType 3 a new canvas is created on every render. Otherwise a cached canvas is
        // reused, and a new one is requested as a surface when webRTCType is 2 or the view prefers
        // a surface view. Canvases are created for the engine id from getBaseMediaId but cached
        // under the media id.
        if (webRTCType == 3) {
            videoCanvas = rtcEngine.createVideoCanvas(getBaseMediaId(mediaId), videoView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW);
            videoCanvases.put(mediaId, videoCanvas);
        } else if (videoCanvases.containsKey(mediaId)) {
            videoCanvas = videoCanvases.get(mediaId);
        } else {
            videoCanvas = rtcEngine.createVideoCanvas(getBaseMediaId(mediaId), webRTCType == 2 || videoView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW);
            videoCanvases.put(mediaId, videoCanvas);
        }
        // A canvas without a native view counts as not ready: nothing is played and no success is
        // reported.
        if (videoCanvas != null && videoCanvas.getCanvas() != null) {
            AliYunLogHelper.getInstance().addDebugLog(TAG, "callEnginePlayVideo mediaId " + mediaId);

            videoView.setHolderView(videoCanvas.getCanvas());

            rtcEngine.play(getBaseMediaId(mediaId), videoCanvas, getSessionType(mediaId));
            LPRTCStreamModel streamingModel = streamModels.get(mediaId);
            streamingModel.isVideoPlaying = true;
            // Audio counts as playing along with video unless the user muted it earlier through
            // muteRemoteAudio.
            streamingModel.isAudioPlaying = !streamingModel.muteAudio;
            // Session types 0 and 1 follow the view's aspect ratio setting; every other session
            // type is always fitted.
            if (getSessionType(mediaId) == 0 || getSessionType(mediaId) == 1) {
                videoCanvas.setRenderMode(videoView.getAspectRatio() == LPConstants.LPAspectRatio.Fit ? BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill);
            } else {
                videoCanvas.setRenderMode(BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit);
            }
            notifyPlayVideoSuccess(mediaId);
        }
    }

    private void pauseRtmp(String mediaId) {
        rtmpEngine.pause(mediaId);
    }

    /**
     * Finds the view a size event belongs to. User id "-1" means mainView; any other id goes
     * through buildMediaId. If that finds no view and the id already contains "_", the lookup is
     * retried with the real user id from LPMediaIdUtils. A size with no view yet is stored in
     * videoSizeModels under the last key tried, and updateWaterMark applies it once a view is
     * attached.
     */
    private void onVideoSizeChanged(LPVideoSizeModel model) throws Exception {
        String uid = "-1";
        LPVideoView videoView;
        if ("-1".equals(model.userId)) {
            videoView = mainView;
        } else {
            uid = buildMediaId(model.userId, model.sessionType);
            videoView = videoViews.get(uid);
        }
        if (videoView == null && model.userId.contains("_")) {
            // mediaId->realUid
            uid = LPMediaIdUtils.getRealUserIdFromMediaId(model.userId);
            videoView = videoViews.get(uid);
        }
        if (videoView == null) {
            videoSizeModels.put(uid, model);
        } else {
            videoView.resizeWaterMark(model.height, model.width);
        }
    }

    private void subscribeVideoSizeChange() {
        // Sizes pass through distinct(), so a model equal to an earlier one is dropped, and views
        // are changed only on the main thread.
        videoSizeSubscription = getObservableOfVideoSizeChange().observeOn(AndroidSchedulers.mainThread()).subscribe(it -> onVideoSizeChanged(it));
    }

    /**
     * The partner's mcuVideoRatio setting chooses between the 4:3 and 16:9 scaled main streams and
     * decides the resolution suffix.
     */
    private boolean isMcu4x3Ratio() {
        return TextUtils.equals(sdkContext.getPartnerConfig().mcuVideoRatio, "4x3");
    }

    /**
     * Runs before every restart of the "-1" stream, whether that stream is a warm-up video or the
     * mixed main stream. It closes the player if it is active and marks both the warm-up model and
     * warmingUpActive as stopped.
     */
    private void stopWarmingUpVideo() {
        closeRtmpStreamIfActive("-1");
        if (sdkContext != null) {
            LPWarmingUpVideoModel lpWarmingUpVideoModel = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
            if (lpWarmingUpVideoModel != null)
                lpWarmingUpVideoModel.isPlaying = false;
            warmingUpActive = false;
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView) {
        // "-1" is the main stream and plays on the RTMP player; every other id goes through the
        // RTC state machine in doPlayVideo.
        if (mediaId.equals("-1")) {
            playCurrentStream(videoView, false);
        } else {
            doPlayVideo(mediaId, videoView);
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        // The requested definition is ignored, so this behaves exactly like playVideo without one.
        playVideo(mediaId, videoView);
    }

    @Override
    public void changeVideoDefinition(String mediaId, LPConstants.VideoDefinition videoDefinition) {
        // not support
    }

    /**
     * The session type is the integer after the first "_", or 0 when the id has none: "12340_4"
     * gives 4 and "12340" gives 0. A suffix that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    int getSessionType(String mediaId) {
        return mediaId.contains("_") ? Integer.parseInt(mediaId.substring(mediaId.indexOf("_") + 1)) : 0;
    }

    protected final void closeMediaStream(final String mediaId) {
        LPLogger.d(TAG, "doPlayAVClose " + Log.getStackTraceString(new Exception("test")));
        // A "_4" id with a cached cloud command is closed on the RTMP player, and the method
        // returns early only if that player was active. Otherwise the RTC stream is torn down
        // according to its status.
        if (getSessionType(mediaId) == 4) {
            LPRtmpStreamModel cachedLPRtmpStreamModel = rtmpStreamModels.get(mediaId);
            if (cachedLPRtmpStreamModel != null) {
                if (closeRtmpStreamIfActive(mediaId))
                    return;
            }
        }
        if (rtcEngine == null) return;

        LPMediaModel mediaModel = mediaModels.get(mediaId);
        // If an as-camera user may replace this user's main camera, the replacement stream that
        // doPlayVideo shows in its place is closed as well.
        if (mediaModel != null && mediaModel.user != null && sdkContext.getSpeakQueueVM().hasAsCameraUser()
                && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera
                && sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().canReplaceOtherUser(mediaModel.user)) {
            playAVClose(sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId());
        }

        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        if (streamingModel == null) {
            return;
        }
        AliYunLogHelper.getInstance().addDebugLog(TAG, "关闭视频...uid=" + mediaId + " stat:" + streamingModel.status.name());
        // SUBSCRIBED unsubscribes at once and waits in UNSUBSCRIBING for handleUnsubscribeResult.
        // A subscribe still in flight only queues PLAY_CLOSE, to be run by a later callback. A
        // stream that is merely PUBLISHED has nothing to undo except its playing flags, and any
        // other status is left unchanged.
        switch (streamingModel.status) {
            case SUBSCRIBED:
                rtcEngine.unsubscribe(getBaseMediaId(mediaId), getSessionType(mediaId));
                streamingModel.isVideoPlaying = false;
                streamingModel.isAudioPlaying = false;
                // Mute flags are reset so that the next subscribe starts unmuted.
                streamingModel.muteVideo = false;
                streamingModel.muteAudio = false;
                streamingModel.status = LPRTCDownStreamStatus.UNSUBSCRIBING;
                break;
            case SUBSCRIBING:
            case SUBSCRIBING_AUDIO:
                enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                break;
            case PUBLISHED:
                streamingModel.isVideoPlaying = false;
                streamingModel.isAudioPlaying = false;
                break;
        }
    }

    void notifyMediaPublish(String mediaId) {
        LPLogger.d(TAG, "notifyMediaPublish " + mediaId);
        // The model is looked up again by id, and nothing is emitted if it is no longer in
        // mediaModels.
        LPMediaModel model = mediaModels.get(mediaId);
        if (model == null)
            return;
        sdkContext.getMediaVM().getMediaPublishSubject().onNext(buildMediaUpdate(model));
    }

    void resetMainStream(String mediaId) {
        // Retries the main stream after a failure; any other id is ignored.
        if (!"-1".equals(mediaId)) return;

        LPWarmingUpVideoModel model = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
        // While a warm-up video plays before class, index is stepped back because
        // playCurrentStream advances it again. For example, index 5 with 3 items becomes 4, item 4
        // % 3 = 1 is replayed, and index returns to 5. In every other case cdnIndex advances so
        // that the next CDN or mix entry is tried.
        if (!sdkContext.getGlobalVM().isClassStarted() && sdkContext.getGlobalVM().enableWarmingUpVideo() && model.isPlaying && model.index > 0) {
            // replay the current warming-up video
            model.index = model.index - 1;
        } else {
            // it will play the next cdn stream
            cdnIndex++;
        }
        stopWarmingUpVideo();
        playCurrentStream(mainView, audioOnly);
    }

    /**
     * Turns a media id back into the engine uid. The "_type" suffix is dropped, and for session
     * types 1, 3 and 5 the last character becomes "1". For example, "12340_1" gives "12341",
     * "12340_4" gives "12340", and "12340" stays as it is. This reverses buildMediaId, which turns
     * "12341" with type 1 into "12340_1".
     */
    String getBaseMediaId(String mediaId) {
        int sessionType = getSessionType(mediaId);
        if (mediaId.contains("_"))
            mediaId = mediaId.substring(0, mediaId.indexOf("_"));
        if (sessionType == 1 || sessionType == 3 || sessionType == 5)
            return mediaId.substring(0, mediaId.length() - 1).concat("1");
        return mediaId;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        // UDP is always reported, and setLinkType and setLinkTypeTcpWithCdn return false without
        // changing anything.
        return LPConstants.LPLinkType.UDP;
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        return false;
    }

    @Override
    public boolean setLinkTypeTcpWithCdn(String targetCdnIp) {
        return false;
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return Flowable.empty();
    }

    @Override
    public void replay(String mediaId) {
        if (videoViews != null && TextUtils.isEmpty(mediaId))
            return;
        if (mediaId.equals("-1")) {
            // the main stream is not replayed here
        } else if (isVideoPlaying(mediaId) || (streamModels.containsKey(mediaId) && streamModels.get(mediaId).actionQueue.peek() == LPRTCUserAction.PLAY_VIDEO) ||
                (mediaModels.containsKey(mediaId) && mediaModels.get(mediaId).videoOn && videoViews.containsKey(mediaId))) {
            LPVideoView videoView = videoViews.get(mediaId);
            playAVClose(mediaId);
            playVideo(mediaId, videoView);
        } else {
            playAVClose(mediaId);
            playAudio(mediaId);
        }
    }

    @Override
    public void playAVClose(String mediaId) {
        // Closing the main stream stops the RTMP player and the warm-up state; the RTC path is not
        // involved.
        if (mediaId.equals("-1")) {
            stopWarmingUpVideo();
            return;
        }
        closeMediaStream(mediaId);
    }

    @Override
    public void playAudio(String mediaId) {
        if (rtcEngine == null) return;
        if (mediaId.equals("-1")) {
            // Main stream audio restarts the RTMP player with no view.
            playCurrentStream((LPVideoView) null, true);
            return;
        }

        // A "_4" id whose cached cloud command has status 1 or 2 resumes on the RTMP player from
        // the cached position and rate instead of using RTC.
        if (getSessionType(mediaId) == 4) {
            LPRtmpStreamModel cachedLPRtmpStreamModel = rtmpStreamModels.get(mediaId);
            if (cachedLPRtmpStreamModel != null && !TextUtils.isEmpty(cachedLPRtmpStreamModel.url)) {
                if (cachedLPRtmpStreamModel.status == 1
                        || cachedLPRtmpStreamModel.status == 2) {
                    startRtmpPlayback(mediaId, cachedLPRtmpStreamModel.url,
                            true, cachedLPRtmpStreamModel.currentTime, cachedLPRtmpStreamModel.rate, null);
                    return;
                }
            }
        }

        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        // For an unknown id, only the model with PLAY_AUDIO queued is created; handlePublishResult
        // later sets it to PUBLISHED and runs the action.
        if (streamingModel == null) {
            streamingModel = new LPRTCStreamModel();
            enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_AUDIO);
            streamModels.put(mediaId, streamingModel);
            return;
        }
        AliYunLogHelper.getInstance().addDebugLog(TAG, "播放音频，开始......uid=" + mediaId + ", " + "sta=" + streamingModel.status);
        // UNSUBSCRIBING defers PLAY_AUDIO to handleUnsubscribeResult. During a subscribe the queue
        // is emptied, so pending closes and video requests are dropped. PUBLISHED subscribes audio
        // only and moves to SUBSCRIBING_AUDIO, unless audio is muted, in which case PLAY_CLOSE is
        // queued. SUBSCRIBED and UNPUBLISHED do nothing.
        switch (streamingModel.status) {
            case UNSUBSCRIBING:
                enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_AUDIO);
                break;
            case SUBSCRIBING:
            case SUBSCRIBING_AUDIO:
                streamingModel.actionQueue.clear();
                // 不需要其他处理
                break;
            case PUBLISHED:
                if (streamingModel.muteAudio) {
                    enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                } else {
                    rtcEngine.subscribe(getBaseMediaId(mediaId), true, false, getSessionType(mediaId));
                    streamingModel.isAudioPlaying = true;
                    streamingModel.status = LPRTCDownStreamStatus.SUBSCRIBING_AUDIO;
                }
                break;
        }
    }

    /**
     * Called by handleMediaModel for media-type sources while warmingUpActive is false.
     */
    protected abstract void playMedia(LPMediaModel model);

    @Override
    public void playVideoOfRtmpStream(String mediaId, LPVideoView videoView) {
        // Plays the courseware URL that the media view model holds for this id, from the start at
        // normal speed. An empty URL does nothing, and the audio variant below passes no view.
        String url = sdkContext.getMediaVM().getMediaCoursewareUrl(mediaId);
        if (!TextUtils.isEmpty(url)) {
            playRtmpStream(mediaId, url, false, videoView);
        }
    }

    @Override
    public void playAudioOfRtmpStream(String mediaId) {
        String url = sdkContext.getMediaVM().getMediaCoursewareUrl(mediaId);
        if (!TextUtils.isEmpty(url)) {
            playRtmpStream(mediaId, url, true, null);
        }
    }

    @Override
    public void stopRtmpStream(String mediaId) {
        // Closed with session type 0 whatever the id. Closing "-1" also cancels a pending mix
        // stream play, so a later mix address does not restart it.
        rtmpEngine.playAVClose(mediaId, 0);
        if ("-1".equals(mediaId)) {
            pendingMixStreamPlay = false;
        }
    }

    @Override
    public void pauseRtmpStream(String mediaId) {
        rtmpEngine.pause(mediaId);
    }

    @Override
    public void resumeRtmpStream(String mediaId) {
        rtmpEngine.resume(mediaId);
    }

    @Override
    public void seekRtmpStream(String mediaId, int seekPosition) {
        // This API uses seconds and the player uses milliseconds, so a seek to 12 becomes 12000
        // ms.
        rtmpEngine.seekTo(mediaId, seekPosition * 1000);
    }

    @Override
    public void setRateOfRtmpStream(String mediaId, float rate) {
        rtmpEngine.setSpeed(mediaId, rate);
    }

    @Override
    public int getCurrentPositionOfRtmpStream(String mediaId) {
        long position = rtmpEngine.getCurrentPosition(mediaId);//ms
        // Integer division truncates, so 12999 ms is reported as 12 s; the duration below is
        // converted the same way.
        return (int) (position / 1000);//s
    }

    @Override
    public int getDurationOfRtmpStream(String mediaId) {
        long duration = rtmpEngine.getDuration(mediaId);//ms
        return (int) (duration / 1000);//s
    }

    @Override
    public void muteRemoteAudio(String mediaId, boolean mute) {
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel != null) {
            if (streamModel.status == LPRTCDownStreamStatus.SUBSCRIBED) {
                rtcEngine.muteRemoteAudio(getBaseMediaId(mediaId), mute, getSessionType(mediaId));
                streamModel.isAudioPlaying = !mute;
            }
            streamModel.muteAudio = mute;
            LPLogger.d(TAG, "muteAudio" + " user_id:" + mediaId + "--mute:" + mute);
        }
    }

    @Override
    public void muteRemoteVideo(String mediaId, boolean mute) {
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel != null) {
            if (streamModel.status == LPRTCDownStreamStatus.SUBSCRIBED) {
                rtcEngine.muteRemoteVideo(getBaseMediaId(mediaId), mute, getSessionType(mediaId));
                streamModel.isVideoPlaying = !mute;
            }
            streamModel.muteVideo = mute;
            LPLogger.d(TAG, "muteVideo" + " user_id:" + mediaId + "--mute:" + mute);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        // The engine-wide mute is applied first, then every model known at that moment has its
        // flags set to match. Nothing happens without an engine.
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudio(mute);
            for (LPRTCStreamModel streamModel : streamModels.values()) {
                streamModel.isAudioPlaying = !mute;
                streamModel.muteAudio = mute;
            }
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteVideo(mute);
            for (LPRTCStreamModel streamModel : streamModels.values()) {
                streamModel.isVideoPlaying = !mute;
                streamModel.muteVideo = mute;
            }
        }
    }

    /**
     * RTC video entry point for one media id; a null view does nothing.
     */
    void doPlayVideo(String mediaId, LPVideoView videoView) {
        LPLogger.d(TAG, "doPlayVideo " + Log.getStackTraceString(new Exception("test")));
        if (!TextUtils.isEmpty(sdkContext.getCurrentUser().replaceUserNumber)) {
            // 如果开启了外接设备功能，主摄像头无需播流
            return;
        }
        if (videoView == null) return;
        // A "_4" id whose cached cloud command has status 1 or 2 plays on the RTMP player from the
        // cached position and rate.
        if (getSessionType(mediaId) == 4) {
            LPRtmpStreamModel cachedLPRtmpStreamModel = rtmpStreamModels.get(mediaId);
            if (cachedLPRtmpStreamModel != null && !TextUtils.isEmpty(cachedLPRtmpStreamModel.url)) {
                if (cachedLPRtmpStreamModel.status == 1
                        || cachedLPRtmpStreamModel.status == 2) {
                    startRtmpPlayback(mediaId, cachedLPRtmpStreamModel.url, false,
                            cachedLPRtmpStreamModel.currentTime, cachedLPRtmpStreamModel.rate, videoView);
                    return;
                }
            }
        }

        if (rtcEngine == null) return;
        LPMediaModel mediaModel = mediaModels.get(mediaId);
        // For as-camera replacement, this user's own stream is reduced to audio, and the as-camera
        // user's stream is rendered in the requested view instead.
        if (mediaModel != null && mediaModel.user != null && sdkContext.getSpeakQueueVM().hasAsCameraUser()
                && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera
                && sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().canReplaceOtherUser(mediaModel.user)) {
            playAVClose(mediaId);
            playAVClose(sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId());
            playAudio(mediaId);
            playVideo(sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId(), videoView);
            AliYunLogHelper.getInstance().addDebugLog("播放外接设备视频，开始......" + "外接设备uid=" + sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId());
            return;
        }

        updateWaterMark(mediaId, videoView);

        // The view is registered before the status check so that startVideoRender and the later
        // callbacks can find it when the stream becomes ready.
        videoViews.put(mediaId, videoView);

        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        // For an unknown id, a model is created with PLAY_VIDEO queued, and the method waits for
        // handlePublishResult.
        if (streamingModel == null) {
            LPLogger.d(TAG, "no streamingModel mediaId=" + mediaId);
            streamingModel = new LPRTCStreamModel();
            enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
            streamModels.put(mediaId, streamingModel);
            return;
        }
        AliYunLogHelper.getInstance().addDebugLog(TAG, "播放视频，开始......uid=" + mediaId + ", muteAudio=" + streamingModel.muteAudio + ", muteVideo=" + streamingModel.muteVideo + ", stat=" + streamingModel.status.name());
        // SUBSCRIBED renders at once if the publisher's video is known to be available and not
        // already rendering; otherwise PLAY_VIDEO waits for handleRemoteVideoAvailable. While
        // subscribing, unsubscribing or unpublished, earlier requests are dropped and only
        // PLAY_VIDEO is kept. An audio-only subscription is queued as [PLAY_CLOSE, PLAY_VIDEO] so
        // that it is closed and reopened with video.
        switch (streamingModel.status) {
            case SUBSCRIBED:
                if (streamingModel.publisherVideoAvailable && !streamingModel.isVideoPlaying) {
                    startVideoRender(mediaId);
                } else {
                    enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                }
                break;
            case SUBSCRIBING:
            case UNSUBSCRIBING:
            case UNPUBLISHED:
                streamingModel.actionQueue.clear();
                enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
            case SUBSCRIBING_AUDIO:
                enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
            case PUBLISHED:
                // With both tracks muted, only a close is queued. With webRTCType 1 both tracks
                // are always subscribed, and the mute flags are applied in handleSubscribeResult.
                // With other types, the subscribe asks only for unmuted tracks and is sent only
                // when video is available and not yet playing. PLAY_VIDEO is queued whether or not
                // a subscribe was sent.
                if (streamingModel.muteAudio && streamingModel.muteVideo) {
                    enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                } else {
                    if (sdkContext.getRoomInfo().webRTCType == 1) {
                        rtcEngine.subscribe(getBaseMediaId(mediaId), true, true, getSessionType(mediaId));
                        streamingModel.status = LPRTCDownStreamStatus.SUBSCRIBING;
                    } else if (streamingModel.publisherVideoAvailable && !streamingModel.isVideoPlaying) {
                        rtcEngine.subscribe(getBaseMediaId(mediaId), !streamingModel.muteAudio, !streamingModel.muteVideo, getSessionType(mediaId));
                        streamingModel.status = LPRTCDownStreamStatus.SUBSCRIBING;
                    }
                    enqueueAction(streamingModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                }
                break;
        }
    }

    /**
     * Only main and external camera streams get the partner watermark.
     */
    private void updateWaterMark(String mediaId, LPVideoView videoView) {
        LPConstants.MediaSourceType mediaSourceType = LPMediaIdUtils.getMediaSourceType(mediaId);
        if (mediaSourceType != LPConstants.MediaSourceType.MainCamera && mediaSourceType != LPConstants.MediaSourceType.ExtCamera) {
            return;
        }
        videoView.setWaterMark(sdkContext.getPartnerConfig().waterMark);
        // A size already recorded by onVideoSizeChanged is applied now.
        if (videoSizeModels.containsKey(mediaId)) {
            LPVideoSizeModel videoSizeModel = videoSizeModels.get(mediaId);
            if (videoSizeModel != null)
                videoView.resizeWaterMark(videoSizeModel.height, videoSizeModel.width);
        }
        if ("-1".equals(mediaId)) {
            videoView.setWaterMarkVisibility(View.VISIBLE);
        } else {
            // The mark shows on the main stream and on the presenter's stream. The presenter
            // parameter is matched against the full id or against the user part before "_"; every
            // other view hides the mark.
            String fakeId = LPMediaIdUtils.getMediaIdFromFakeUserId(mediaId);
            String uid = fakeId.contains("_") ? fakeId.substring(0, fakeId.indexOf("_")) : fakeId;
            if (TextUtils.equals(sdkContext.getGlobalVM().getSubjectObjectOfPresenter().getParameter(), mediaId)
                    || TextUtils.equals(sdkContext.getGlobalVM().getSubjectObjectOfPresenter().getParameter(), uid)) {
                videoView.setWaterMarkVisibility(View.VISIBLE);
            } else {
                videoView.setWaterMarkVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    void handleMediaModel(LPMediaModel mediaModel) {
        // Media-source models are passed to playMedia unless the main stream player is active.
        // When the model is ready, one with audio or video on is announced through
        // notifyMediaPublish, which reads mediaModels again; a fully off model is emitted directly
        // from the given object.
        if (mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media && !warmingUpActive) {
            playMedia(mediaModel);
        }
        if (isMediaReady(mediaModel)) {
            if (mediaModel.videoOn || mediaModel.audioOn) {
                notifyMediaPublish(mediaModel.getMediaId());
            } else {
                sdkContext.getMediaVM().getMediaPublishSubject().onNext(buildMediaUpdate(mediaModel));
            }
        }
    }

    @Override
    void handleCloudVideoModel(LPPlayCloudVideoModel playCloudVideoModel) {
        // The incoming command is compared with the cached one for the same "_4" id. Status 0
        // closes and notifies, and status 2 pauses a started player. Status 1 with a cached status
        // 1 re-announces an unstarted player or a changed URL, and only corrects position and
        // speed for an unchanged one. With no cache, every nonzero status is announced.
        String mediaId = playCloudVideoModel.fromId + "_4";
        LPRtmpStreamModel cache = rtmpStreamModels.get(mediaId);
        AliYunLogHelper.getInstance().addVerboseLog("云端插播..." + playCloudVideoModel);
        if (cache != null) {
            switch (playCloudVideoModel.status) {
                case 0:
                    closeRtmpStreamIfActive(mediaId);
                    notifyPlayCloudVideo(playCloudVideoModel);
                    break;
                case 1:
                    if (cache.status == 1) {
                        if (rtmpEngine.getState(mediaId) == MediaPlayer.PLAYER_STATE.UINT) {
                            notifyPlayCloudVideo(playCloudVideoModel);
                        } else if (!cache.url.equals(playCloudVideoModel.getUrl())) {
                            closeRtmpStreamIfActive(mediaId);
                            notifyPlayCloudVideo(playCloudVideoModel);
                        } else {
                            long position = rtmpEngine.getCurrentPosition(mediaId);
                            // A seek happens only when playback drifts more than 5 s. At 12000 ms
                            // with a command for 20 s, the drift is 8000 ms, so the player seeks
                            // to 20000. A command for 17 s gives exactly 5000 ms and leaves it
                            // alone.
                            if (Math.abs(position - playCloudVideoModel.currentTime * 1000L) > 5000L) {
                                rtmpEngine.seekTo(mediaId, playCloudVideoModel.currentTime * 1000);
                            }
                            if (cache.rate != playCloudVideoModel.playbackRate) {
                                rtmpEngine.setSpeed(mediaId, playCloudVideoModel.playbackRate);
                            }
                        }
                    } else if (cache.status == 2) {
                        if (!cache.url.equals(playCloudVideoModel.getUrl())) {
                            closeRtmpStreamIfActive(mediaId);
                            notifyPlayCloudVideo(playCloudVideoModel);
                        } else {
                            // A paused copy with the same URL is sought only when a positive start
                            // time is given, then gets its speed and resumes.
                            if (playCloudVideoModel.currentTime > 0) {
                                rtmpEngine.seekTo(mediaId, playCloudVideoModel.currentTime * 1000);
                            }
                            if (cache.rate != playCloudVideoModel.playbackRate) {
                                rtmpEngine.setSpeed(mediaId, playCloudVideoModel.playbackRate);
                            }
                            rtmpEngine.resume(mediaId);
                        }
                    } else {
                        notifyPlayCloudVideo(playCloudVideoModel);
                    }
                    break;
                case 2:
                    if (rtmpEngine.getState(mediaId) == MediaPlayer.PLAYER_STATE.UINT) {
                        notifyPlayCloudVideo(playCloudVideoModel);
                    } else {
                        rtmpEngine.pause(mediaId);
                    }
                    break;
            }
        } else if (playCloudVideoModel.status != 0) {
            notifyPlayCloudVideo(playCloudVideoModel);
        }
        // The cache is replaced on every command, including status 0, so the next command is
        // compared against this one.
        LPRtmpStreamModel rtmpStreamModel = new LPRtmpStreamModel(playCloudVideoModel);
        rtmpStreamModels.put(mediaId, rtmpStreamModel);
    }

    private void notifyPlayCloudVideo(LPPlayCloudVideoModel model) {
        // Emits only for ids that have a media model. A stop without isFromBroadcastCache turns
        // audio and video off and removes the model before emitting. A stop with
        // isFromBroadcastCache emits nothing and leaves the model in place, and any other status
        // turns both tracks on.
        LPLogger.d(TAG, "notifyPlayCloudVideoReceived..." + model.toString());
        String mediaId = model.fromId + "_4";
        LPMediaModel mediaModel = mediaModels.get(mediaId);
        if (mediaModel != null) {
            if (model.status == 0) {
                if (!model.isFromBroadcastCache) {
                    mediaModel.videoOn = false;
                    mediaModel.audioOn = false;
                    mediaModels.remove(mediaId);
                } else {
                    return;
                }

            } else {
                mediaModel.videoOn = true;
                mediaModel.audioOn = true;
            }
            sdkContext.getMediaVM().getPlayCloudVideoPublishSubject().onNext(mediaModel);
        }
    }

    void notifyVideoSizeChanged(String url, int sessionType, int width, int height) {
        // An empty url is dropped before it reaches subscribers of the size observable.
        if (TextUtils.isEmpty(url)) return;
        videoSizeSubject.onNext(new LPVideoSizeModel(String.valueOf(url), sessionType, width, height));
    }

    private void playCurrentStream(LPVideoView videoView, boolean isAudioOnly) {
        // Before class with warm-up enabled, it plays list[index % size] and advances index. For
        // example, index 4 with 3 items plays item 1 and leaves index at 5. Otherwise it plays
        // getPlayUrl().
        LPWarmingUpVideoModel lpWarmingUpVideoModel = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
        if (!sdkContext.getGlobalVM().isClassStarted() && sdkContext.getGlobalVM().enableWarmingUpVideo()) {
            if (warmingUpActive) stopWarmingUpVideo();
            List<LPWarmingUpVideoModel.ListBean> list = lpWarmingUpVideoModel.list;
            playRtmpStream("-1", list.get(lpWarmingUpVideoModel.index % list.size()).url, isAudioOnly, videoView);
            lpWarmingUpVideoModel.index = lpWarmingUpVideoModel.index + 1;
            lpWarmingUpVideoModel.isPlaying = true;
        } else {
            // With no URL yet, only the view and mode are remembered and warmingUpActive stays
            // false, so onMixStreamAdded can start playback later.
            if (TextUtils.isEmpty(getPlayUrl())) {
                mainView = videoView;
                audioOnly = isAudioOnly;
                return;
            }
            if (warmingUpActive) stopWarmingUpVideo();
            if (lpWarmingUpVideoModel != null)
                lpWarmingUpVideoModel.isPlaying = false;
            playRtmpStream("-1", getPlayUrl(), isAudioOnly, videoView);
        }
        if (videoView != null) {
            updateWaterMark("-1", videoView);
        }
        audioOnly = isAudioOnly;
        // Set for the mixed stream as well as for warm-up videos, which is what keeps
        // handleMediaModel from calling playMedia.
        warmingUpActive = true;
    }

    /**
     * Runs when the main player completes. It advances only while the list loops or items remain:
     * with 3 items and index 3, everything has played and nothing restarts unless isLoop is set.
     */
    void replayWarmingUpVideo() {
        if (sdkContext.getGlobalVM().enableWarmingUpVideo() && sdkContext.getGlobalVM().getLPWarmingUpVideoModel().isPlaying) {
            LPWarmingUpVideoModel model = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
            if (model.isLoop || model.list.size() > model.index) {
                stopWarmingUpVideo();
                playCurrentStream(mainView, audioOnly);
            }
        }
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        // Each call wraps the subject in a new distinct() filter, so duplicates are dropped per
        // subscriber.
        return videoSizeSubject.distinct();
    }

    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        return chmUserStreams;
    }

    @Override
    public Map<Object, Object> getStreamInfo(int serialNum) {
        // No per-stream statistics are kept here; every serial number gets a new empty map.
        return new HashMap<>();
    }

    @Override
    public void enableSpeakerPhone(boolean enable) {
        if (rtcEngine != null)
            rtcEngine.enableSpeakerphone(enable);
    }

    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String mediaId) {
        Integer videoDefinition = videoDefinitions.get(mediaId);
        // Null when setVideoDefinition was never called for this id.
        if (videoDefinition == null) return null;
        return LPConstants.VideoDefinition.from(videoDefinition);
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        // False for any id without a stream model; the three checks below follow the same rule.
        return streamModels.containsKey(mediaId) && streamModels.get(mediaId).isVideoPlaying;
    }

    @Override
    public boolean isAudioPlaying(String mediaId) {
        return streamModels.containsKey(mediaId) && streamModels.get(mediaId).isAudioPlaying;
    }

    @Override
    public boolean isRemoteVideoAvailable(String mediaId) {
        return streamModels.containsKey(mediaId) && streamModels.get(mediaId).publisherVideoAvailable;
    }

    @Override
    public boolean isRemoteAudioAvailable(String mediaId) {
        return streamModels.containsKey(mediaId) && streamModels.get(mediaId).publisherAudioAvailable;
    }

    public String getPlayUrl() {
        // Locked on the class object, so calls from all instances run one at a time.
        synchronized (LPRTCPlayerBase.class) {
            if (sdkContext == null || sdkContext.getMasterInfo() == null) return "";
            if (sdkContext.enableBLive()) {
                // In BLive mode with no mix addresses yet, a pending play is recorded and "" is
                // returned, so playCurrentStream waits for onMixStreamAdded.
                if (urls.isEmpty()) {
                    pendingMixStreamPlay = true; // mergeStream may not be ready, when user enter room
                    return "";  // then play the stream after mergeStream ready
                }
                // The entry at cdnIndex % size is used, and within it the first CDN item of the
                // wanted resolution wins: Raw for the original stream, otherwise High4x3 or
                // High16x9 depending on mcuVideoRatio. If none matches, the CDN-domain URL below
                // is used.
                List<StreamCDNInfo> list = urls.get(cdnIndex % urls.size()).getCdnList();
                String url = "";
                for (StreamCDNInfo streamCDNInfo : list) {
                    if (TextUtils.isEmpty(resolutionSuffix)) {
                        if (streamCDNInfo.getResolution() == BLiveDef.BLiveResolution.Raw) {
                            url = streamCDNInfo.getFlvUrl();
                            break;
                        }
                    } else if (isMcu4x3Ratio()) {
                        if (streamCDNInfo.getResolution() == BLiveDef.BLiveResolution.High4x3) {
                            url = streamCDNInfo.getFlvUrl();
                            break;
                        }
                    } else {
                        if (streamCDNInfo.getResolution() == BLiveDef.BLiveResolution.High16x9) {
                            url = streamCDNInfo.getFlvUrl();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(url))
                    return url;
            }

            List<LPLoginModel.LPNetworkCDN> cdnDomains = new ArrayList<>();
            for (Map.Entry<Integer, LPLoginModel.LPNetworkCDN> entry : sdkContext.getMasterInfo().cdnDomains.entrySet()) {
                cdnDomains.add(entry.getValue());
            }
            if (cdnDomains.isEmpty()) {
                return "";
            }
            return "rtmp://".concat(cdnDomains.get(cdnIndex % cdnDomains.size()).pull)
                    .concat("/mgclient/")
                    .concat(sdkContext.isBroadcasting() ? sdkContext.getBroadcastRoomId() : String.valueOf(sdkContext.getRoomInfo().roomId))
                    .concat("-webrtc-mixstreams")
                    .concat(resolutionSuffix);
        }
    }

    @Override
    public List<LPLoginModel.LPNetworkCDN> getCDNListOfMixStream() {
        // Mirrors the choice in getPlayUrl, but lists the RTMP URL of every matching item as a
        // pull field; before any mix address arrives the list is empty.
        if (sdkContext == null) return new ArrayList<>();
        if (sdkContext.enableBLive()) {
            List<LPLoginModel.LPNetworkCDN> cdnList = new ArrayList<>();
            if (urls.isEmpty()) {
                // mix stream addresses not received yet
                return cdnList;
            }
            List<StreamCDNInfo> resolutions = urls.get(cdnIndex % urls.size()).getCdnList();
            for (StreamCDNInfo streamCDNInfo : resolutions) {
                if (TextUtils.isEmpty(resolutionSuffix)) {
                    if (streamCDNInfo.getResolution() == BLiveDef.BLiveResolution.Raw) {
                        LPLoginModel.LPNetworkCDN networkCDN = new LPLoginModel.LPNetworkCDN();
                        networkCDN.pull = streamCDNInfo.getRtmpUrl();
                        cdnList.add(networkCDN);
                    }
                } else if (isMcu4x3Ratio()) {
                    if (streamCDNInfo.getResolution() == BLiveDef.BLiveResolution.High4x3) {
                        LPLoginModel.LPNetworkCDN networkCDN = new LPLoginModel.LPNetworkCDN();
                        networkCDN.pull = streamCDNInfo.getRtmpUrl();
                        cdnList.add(networkCDN);
                    }
                } else {
                    if (streamCDNInfo.getResolution() == BLiveDef.BLiveResolution.High16x9) {
                        LPLoginModel.LPNetworkCDN networkCDN = new LPLoginModel.LPNetworkCDN();
                        networkCDN.pull = streamCDNInfo.getRtmpUrl();
                        cdnList.add(networkCDN);
                    }
                }
            }
            return cdnList;
        }
        List<LPLoginModel.LPNetworkCDN> networkCDNS = new ArrayList<>();
        for (Map.Entry<Integer, LPLoginModel.LPNetworkCDN> entry : this.sdkContext.getMasterInfo().cdnDomains.entrySet()) {
            networkCDNS.add(entry.getValue());
        }
        return networkCDNS;
    }

    @Override
    public int getCDNCountOfMixStream() {
        // Never below 1, so the modulo in getCDNIndexOfMixStream cannot divide by zero.
        if (this.sdkContext == null) return 1;
        if (sdkContext.enableBLive()) {
            return Math.max(urls.size(), 1);
        }
        return Math.max(this.sdkContext.getMasterInfo().cdnDomains.size(), 1);
    }

    @Override
    public Observable<Integer> getObservableOfCDNCountOfMixStream() {
        return cdnCountSubject;
    }

    @Override
    public int getCDNIndexOfMixStream() {
        // For example, cdnIndex 7 with 3 entries reports index 1.
        return cdnIndex % getCDNCountOfMixStream();
    }

    @Override
    public boolean switchCDNOfMixStream(int index) {
        // A main view must have been shown before, and mix streaming must be supported. The index
        // is stored as given and reduced modulo the count later, so an out-of-range value wraps
        // around.
        if (mainView == null) return false;
        if (this.sdkContext == null) return false;
        if (!this.sdkContext.getSpeakQueueVM().isSupportMixStreaming()) return false;
        cdnIndex = index;
        stopWarmingUpVideo();
        playCurrentStream(mainView, audioOnly);
        return true;
    }

    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution resolution) {
        // The suffix is read by getPlayUrl and getCDNListOfMixStream, so it takes effect at the
        // next restart of the main stream.
        if (resolution == LPConstants.LPCDNResolution.ORIGINAL) {
            resolutionSuffix = "";
        } else {
            resolutionSuffix = "_" + (isMcu4x3Ratio() ? "640x480" : "640x360");
        }
    }

    @Override
    public void setRemoteVideoStreamType(String mediaId, BJYRtcCommon.DualStreamType streamType) {
        if (rtcEngine == null) return;
        // The engine is given the base id and session type, and its result code is logged.
        String baseMediaId = getBaseMediaId(mediaId);
        int result = rtcEngine.setRemoteVideoStreamType(baseMediaId, getSessionType(mediaId), streamType);
        LPLogger.e(TAG, "setRemoteVideoStreamType mediaId=" + mediaId + ", streamType"
                + (streamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? "大流" : "小流")
                + ", result=" + result);
    }

    @Override
    @Deprecated
    public boolean switchUdpDownLinkServer() {
        return false;
    }

    @Override
    public void leaveRoom() {
        // Disposes every canvas and forgets all stream models; cached cloud commands and mix
        // addresses stay until release.
        for (BJYRtcEngine.BJYVideoCanvas videoCanvas : videoCanvases.values()) {
            videoCanvas.dispose();
        }
        videoCanvases.clear();
        streamModels.clear();
        AliYunLogHelper.getInstance().addDebugLog(TAG, "leaveRoom");
    }

    @Override
    public void release() {
        // The base class is released first, then room state is cleared, then the size subject is
        // completed before its subscription is disposed, and the engine and main view are dropped
        // last.
        super.release();
        leaveRoom();
        videoSizeSubject.onComplete();
        LPRxUtils.dispose(videoSizeSubscription);
        urls.clear();
        rtmpStreamModels.clear();
        rtcEngine = null;
        mainView = null;
    }

    void onUnPublish(int sessionType, String uid) {
        // These forwarders swap the argument order of the engine callbacks to match the handle
        // methods.
        onUnPublishResult(uid, sessionType);
    }

    void onPublishResult(int sessionType, String uid) {
        handlePublishResult(uid, sessionType);
    }

    void onFirstFrameAvailable(String uid, int sessionType) {
        handleFirstFrame(uid, sessionType);
    }

    void onRemoteVideoAvailable(String uid, int sessionType) {
        handleRemoteVideoAvailable(uid, sessionType);
    }

    void onRemoteAudioAvailable(String uid, int sessionType) {
        // TAKE CARE OF sessionType!!!
        AliYunLogHelper.getInstance().addDebugLog(TAG, "onRemoteAudioAvailable......uid=" + uid + "_" + sessionType);
        // Marks the publisher's audio as available, reports audio success and runs one queued
        // action; unknown ids are ignored.
        String mediaId = buildMediaId(uid, sessionType);
        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        if (streamingModel == null) return;
        streamingModel.publisherAudioAvailable = true;
        notifyPlayAudioSuccess(mediaId);
        handleNextAction(mediaId);
    }

    void onBufferingUpdate(String mediaId, int sessionType, int percent) {
        // The player reports raw uids, so every id except "-1" is turned into a media id before it
        // reaches RTMP listeners.
        if (!"-1".equals(mediaId)) {
            mediaId = buildMediaId(mediaId, sessionType);
        }
        for (LPPlayerListener listener : listeners) {
            if (listener instanceof LPRTMPPlayerListener) {
                if (rtmpEngine == null) break;
                ((LPRTMPPlayerListener) listener).onBufferingUpdate(mediaId, percent);
            }
        }
    }

    void onCompletion(String mediaId, int sessionType) {
        if ("-1".equals(mediaId))
            mediaId = mediaId;
        else
            mediaId = buildMediaId(mediaId, sessionType);

        for (LPPlayerListener listener : listeners) {
            if (listener instanceof LPRTMPPlayerListener) {
                if (rtmpEngine == null) break;
                ((LPRTMPPlayerListener) listener).onPlayComplete(mediaId);
            }
        }
        // When the main stream ends, the warm-up playlist moves on.
        if ("-1".equals(mediaId)) {
            replayWarmingUpVideo();
        }
    }

    void onSeekComplete(String mediaId, int sessionType) {
    }

    public void onMixStreamAdded(String url, MixSteamAddressBean mixSteamAddressBean) {
        LPLogger.d("url:" + LPJsonUtils.toString(mixSteamAddressBean));
        // A missing payload or resolution list is ignored; new sets are appended, the new count is
        // published, and a pending main stream is started with the remembered view and mode.
        if (mixSteamAddressBean == null || mixSteamAddressBean.getStreamResolutionList() == null)
            return;
        urls.addAll(mixSteamAddressBean.getStreamResolutionList());
        cdnCountSubject.onNext(urls.size());
        if (pendingMixStreamPlay) { // play audio for mix stream
            playCurrentStream(mainView, audioOnly);
        }
    }

    public void onMixStreamUpdate(String uid, MixSteamAddressBean mixSteamAddressBean) {
        if (mixSteamAddressBean == null || mixSteamAddressBean.getStreamResolutionList() == null)
            return;
        // The list is replaced rather than appended, and playback restarts only when the update
        // asks for a pull and a main view exists.
        urls.clear();
        urls.addAll(mixSteamAddressBean.getStreamResolutionList());
        cdnCountSubject.onNext(urls.size());
        if (mixSteamAddressBean.getPull() && mainView != null) {
            playCurrentStream(mainView, audioOnly);
        }
    }

    public void onMixStreamRemoved(String uid) {
        // Playback already running is not stopped here; with the list empty, getPlayUrl falls back
        // to CDN domains.
        urls.clear();
        pendingMixStreamPlay = false;
    }

    /**
     * Runs one queued action per callback. For example, with webRTCType 2: an early playVideo
     * queues PLAY_VIDEO. The publish result runs it, and with no video known yet it is requeued.
     * Video becoming available runs it, which subscribes and requeues it. The subscribe result
     * runs it once more, and startVideoRender renders.
     */
    protected void handleNextAction(String mediaId) {
        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        LPRTCUserAction action = streamingModel.actionQueue.poll();
        if (action == null) {
            LPLogger.d(TAG, "handleNextAction no action " + "mediaId=" + mediaId);
            return;
        }
        switch (action) {
            case PLAY_AUDIO:
                playAudio(mediaId);
                break;
            case PLAY_VIDEO:
                playVideo(mediaId, videoViews.get(mediaId));
                break;
            case PLAY_CLOSE:
                playAVClose(mediaId);
                break;
        }
    }

    void handleSubscribeResult(String uid, int sessionType, String serverAddress) {
        AliYunLogHelper.getInstance().addDebugLog(TAG, "onSubscribeResult......uid=" + uid + "_" + sessionType + " serverAddress:" + serverAddress);
        // Records the server address under the raw uid, even for ids that have no stream model.
        LPAVMediaModel lpavMediaModel = new LPAVMediaModel();
        lpavMediaModel.tag = serverAddress;
        lpavMediaModel.userIpAddr = serverAddress;
        lpavMediaModel.playUrl = serverAddress;
        chmUserStreams.put(uid, lpavMediaModel);
        String mediaId = buildMediaId(uid, sessionType);
        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        if (streamingModel == null) return;
        streamingModel.status = LPRTCDownStreamStatus.SUBSCRIBED;
        // With webRTCType 1 the stored mute flags are applied in place of draining the queue; with
        // other types the next queued action runs.
        if (sdkContext.getRoomInfo().webRTCType == 1) {
            rtcEngine.muteRemoteAudio(getBaseMediaId(mediaId), streamingModel.muteAudio, getSessionType(mediaId));
            rtcEngine.muteRemoteVideo(getBaseMediaId(mediaId), streamingModel.muteVideo, getSessionType(mediaId));
        } else {
            handleNextAction(mediaId);
        }
    }

    void handleFirstFrame(String uid, int sessionType) {
        // Announces readiness for the built media id, or for "-1" as it is.
        if ("-1".equals(uid)) {
            notifyReadyToPlay("-1");
        } else {
            LPLogger.d(TAG, "onFirstFrameAvailable uid=" + uid + ", sessionType=" + sessionType);
            String mediaId = buildMediaId(uid, sessionType);
            notifyReadyToPlay(mediaId);

            // For a "_4" stream, a cached status 2 pauses it 2 s later on the handler's thread,
            // and a cached status 1 seeks to the cached start time when it is positive.
            if (getSessionType(mediaId) == 4) {
                LPRtmpStreamModel cachedLPRtmpStreamModel = rtmpStreamModels.get(mediaId);
                if (cachedLPRtmpStreamModel != null) {
                    if (cachedLPRtmpStreamModel.status == 2) {
                        handler.postDelayed(() -> pauseRtmp(mediaId), 2000);
                    }
                    if (cachedLPRtmpStreamModel.status == 1) {
                        if (cachedLPRtmpStreamModel.currentTime > 0)
                            rtmpEngine.seekTo(mediaId, cachedLPRtmpStreamModel.currentTime * 1000);
                    }
                }
            }
        }
    }

    void handleStreamState(String uid, int sessionType, BJYRtcCommon.BJYStreamState bjyStreamState) {
        String fake = buildMediaId(uid, sessionType);
        // Only CONNECTED and FAILED are reported, as connected true or false; every other state is
        // ignored.
        boolean connected = bjyStreamState == BJYRtcCommon.BJYStreamState.CONNECTED;
        if (bjyStreamState == BJYRtcCommon.BJYStreamState.CONNECTED || bjyStreamState == BJYRtcCommon.BJYStreamState.FAILED) {
            notifyStreamConnectionChange(fake, connected);
        }
    }

    void handleRemoteVideoAvailable(String uid, int sessionType) {
        String mediaId = buildMediaId(uid, sessionType);
        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        if (streamingModel == null) {
            AliYunLogHelper.getInstance().addDebugLog(TAG, "onRemoteVideoAvailable......uid=" + uid + "_" + sessionType + ", " + "没有对应的streamingModel return了");
            return;
        }
        streamingModel.publisherVideoAvailable = true;
        // If PLAY_VIDEO is at the head, it is removed and doPlayVideo runs directly with the
        // registered view; otherwise one queued action runs.
        LPRTCUserAction action = streamingModel.actionQueue.peek();
        LPLogger.d(TAG, "onRemoteVideoAvailable......uid=" + uid + "_" + sessionType + ", "
                + "action=" + action);
        if (action == LPRTCUserAction.PLAY_VIDEO) {
            streamingModel.actionQueue.poll();
            doPlayVideo(mediaId, videoViews.get(mediaId));
        } else {
            handleNextAction(mediaId);
        }
    }

    /**
     * "-1", "" and ids already containing "_" pass through unchanged. Otherwise a trailing "1"
     * becomes "0", and a nonzero session type is appended. For example, "12341" with type 1 gives
     * "12340_1", "12341" with type 0 gives "12340", and "567" with type 4 gives "567_4".
     */
    String buildMediaId(String uid, int sessionType) {
        if ("-1".equals(uid))
            return "-1";
        if (TextUtils.isEmpty(uid))
            return "";
        if (uid.contains("_"))
            return uid;
        if (uid.endsWith("1"))
            uid = uid.substring(0, uid.length() - 1).concat("0");
        return sessionType != 0 ? uid.concat("_").concat(String.valueOf(sessionType)) : uid;
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine rtcEngine) {
        // Setting the engine to null also leaves the room, so no canvas outlives the engine it
        // came from.
        this.rtcEngine = rtcEngine;
        if (rtcEngine == null) {
            leaveRoom();
        }
    }

    void setVideoDefinition(String mediaId, int videoDefinition) {
        videoDefinitions.put(mediaId, videoDefinition);
    }

    abstract boolean isMediaReady(LPMediaModel model);

    void handleUnsubscribeResult(String uid, int sessionType) {
        AliYunLogHelper.getInstance().addDebugLog(TAG, "onUnsubscribeResult......uid=" + uid + "_" + sessionType);
        String mediaId = buildMediaId(uid, sessionType);
        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        if (streamingModel == null) {
            return;
        }
        // The status returns to PUBLISHED only from UNSUBSCRIBING, and the canvas is disposed so
        // that the next render creates a new one. Then a queued action, such as PLAY_AUDIO from
        // playAudio, runs.
        if (streamingModel.status == LPRTCDownStreamStatus.UNSUBSCRIBING) {
            streamingModel.status = LPRTCDownStreamStatus.PUBLISHED;
        }
        BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas = videoCanvases.remove(mediaId);
        if (bjyVideoCanvas != null) {
            bjyVideoCanvas.dispose();
        }
        handleNextAction(mediaId);
    }

    void handlePublishResult(String uid, int sessionType) {
        AliYunLogHelper.getInstance().addDebugLog(TAG, "onPublishResult......uid=" + uid + "_" + sessionType);
        String mediaId = buildMediaId(uid, sessionType);
        LPRTCStreamModel streamingModel = streamModels.get(mediaId);
        // A publish for an unknown id creates a model, but one already SUBSCRIBED is left alone so
        // that its running stream is not reset.
        if (streamingModel == null) {
            streamingModel = new LPRTCStreamModel();
        }
        if (streamingModel.status == LPRTCDownStreamStatus.SUBSCRIBED) {
            LPLogger.d(TAG, "onPublishResult already subscribed uid=" + uid + "_" + sessionType);
            return;
        }
        streamingModel.status = LPRTCDownStreamStatus.PUBLISHED;
        streamModels.put(mediaId, streamingModel);
        handleNextAction(buildMediaId(uid, sessionType));
    }

    void onUnPublishResult(String uid, int sessionType) {
        AliYunLogHelper.getInstance().addDebugLog(TAG, "onUnPublishResult......uid=" + uid + "_" + sessionType);
        String mediaId = buildMediaId(uid, sessionType);
        // The model, its queued actions and its canvas are dropped, so a later publish starts from
        // a new model.
        if (streamModels.containsKey(mediaId)) {
            rtcEngine.unsubscribe(uid, sessionType);
        }
        streamModels.remove(mediaId);
        BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas = videoCanvases.remove(mediaId);
        if (bjyVideoCanvas != null) {
            bjyVideoCanvas.dispose();
        }
    }

    /**
     * Any non-null view gets a fresh SurfaceRenderView. Video only plays when that holder is
     * present, and audio-only mode never needs it. The view of the main stream becomes mainView.
     */
    private void startRtmpPlayback(String mediaId, String playUrl, boolean audioOnly, int currentPosition, float rate, LPVideoView videoView) {
        AliYunLogHelper.getInstance().addDebugLog(TAG, "播放rtmp流" + ",地址链接：" + playUrl + ",mediaId=" + mediaId + ", startTime=" + currentPosition + ", audioOnly=" + audioOnly);
        rtmpEngine.setBufferTcp(sdkContext.getBufferTime());
        if (videoView != null) {
            videoView.setHolderView(new SurfaceRenderView(sdkContext.getContext()));
            videoView.setZOrderMediaOverlay(false);
            // Fill maps to display mode 1 and every other ratio to mode 0.
            int sceneMode = videoView.getAspectRatio() == LPConstants.LPAspectRatio.Fill ? 1 : 0;
            rtmpEngine.setDisplayMode(sceneMode);
        }
        if (audioOnly) {//仅仅播放音频
            rtmpEngine.playAV(mediaId, playUrl, true, false, null, getSessionType(mediaId));
        } else {//播放音视频
            if (videoView != null && (videoView.holderView instanceof SurfaceRenderView)) {
                rtmpEngine.playAV(mediaId, playUrl, true, true, (SurfaceRenderView) videoView.holderView, getSessionType(mediaId));
            }
        }
        // The speed is set after playAV for both modes, so a cached rate applies from the start.
        rtmpEngine.setSpeed(mediaId, rate);
        if ("-1".equals(mediaId))
            mainView = videoView;

        // The static flag stays set until closeRtmpStreamIfActive clears it.
        LiveSDK.USE_IJK_PULL_STREAM = true;
    }

    private void playRtmpStream(String mediaId, String playUrl, boolean audioOnly, LPVideoView videoView) {
        // Starts from position 0 at speed 1.0.
        startRtmpPlayback(mediaId, playUrl, audioOnly, 0, 1.0f, videoView);
    }

    /**
     * Builds the model that is emitted on the media publish subject.
     */
    abstract LPMediaModel buildMediaUpdate(LPMediaModel mediaModel);
}
