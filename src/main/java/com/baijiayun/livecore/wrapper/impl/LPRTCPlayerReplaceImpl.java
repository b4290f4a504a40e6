package com.baijiayun.livecore.wrapper.impl;

import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;

import io.reactivex.Flowable;

import java.util.Queue;

/**
 * 支持替换流的RTC播放实现类
 *  */
public class LPRTCPlayerReplaceImpl extends LPRTCPlayerBase {

    /**
     * Package-private, so instances are created from within this package; all engine and context
     * handling is left to the base constructor.
     */
    LPRTCPlayerReplaceImpl(BJYRtcEngine bjyRtcEngine, LPSDKContext lpsdkContext) {
        super(bjyRtcEngine, lpsdkContext);
    }

    /**
     * Reports whether a stream is already on its way to being shown, so a publish event does not
     * trigger a second play. Returns true if its model is SUBSCRIBING or SUBSCRIBED, or if the
     * next queued user action is PLAY_VIDEO. Returns false when no model exists or the queue is
     * null.
     */
    private boolean isVideoGoingToPlay(String mediaId) {
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null) {
            return false;
        }
        LPLogger.d("LPRTCPlayerBase", "isVideoGoingToPlay model.status=" + streamModel.status);
        if (streamModel.status == LPRTCDownStreamStatus.SUBSCRIBING || streamModel.status == LPRTCDownStreamStatus.SUBSCRIBED) {
            return true;
        }
        Queue<LPRTCUserAction> userActions = streamModel.actionQueue;
        return userActions != null && userActions.peek() == LPRTCUserAction.PLAY_VIDEO;
    }

    private boolean isBaseVideoPlaying(String mediaId) {
        return super.isVideoPlaying(mediaId);
    }

    //如果有替换流则返回替换流流id
    private String getOverrideMediaId(String mediaId) {
        if ("-1".equals(mediaId)) {
            return null;
        }
        String userId = getBaseMediaId(mediaId);
        int mediaType = getSessionType(mediaId);

        // Session type 0 looks for type 2 first and then type 4. Type 1 looks for type 3 and then
        // 5. Only presence in streamModels counts, not subscription status. Any other type, or no
        // match, returns null, which callers test with TextUtils.isEmpty.
        if (mediaType == 0) {
            String newMediaId = buildMediaId(userId, 2);
            if (streamModels.containsKey(newMediaId)) {
                return newMediaId;
            } else {
                newMediaId = buildMediaId(userId, 4);
                if (streamModels.containsKey(newMediaId)) {
                    return newMediaId;
                }
                return null;
            }
        } else if (mediaType == 1) {
            String newMediaId = buildMediaId(userId, 3);
            if (streamModels.containsKey(newMediaId)) {
                return newMediaId;
            } else {
                newMediaId = buildMediaId(userId, 5);
                if (streamModels.containsKey(newMediaId)) {
                    return newMediaId;
                }
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    boolean isMediaReady(LPMediaModel targetModel) {
        // Camera sources are always ready. The other source types wait on the user's camera stream
        // for their slot.
        if (targetModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtCamera || targetModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
            return true;
        }

        //判断当前ext流是否存在,仅判断存在不判断状态,不存在则返回true
        if ((targetModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare || targetModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtMedia) && !streamModels.containsKey(buildMediaId(targetModel.getUser().getUserId(), 1))) {
            return true;
        }

        // Main screen share or media is ready unless the user's type-0 media model exists with
        // video on. A model with video off, or no model at all, gives true.
        if ((targetModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare || targetModel.getMediaSourceType() == LPConstants.MediaSourceType.Media)) {
            String mediaId = buildMediaId(targetModel.getUser().getUserId(), 0);
            if (mediaModels.containsKey(mediaId)) {
                return !mediaModels.get(mediaId).videoOn;
            }
            return true;
        }
        // Ext screen share or media whose type-1 stream is present reaches this point, as does any
        // other source type.
        return false;
    }

    @Override
    protected void playMedia(LPMediaModel targetModel) {
        String mediaId = targetModel.getMediaId();
        String baseMediaId = buildMediaId(targetModel.getUser().getUserId(), 0);
        playAVClose(mediaId);
        playAVClose(baseMediaId);
        if (targetModel.isAudioOn() || targetModel.isVideoOn()) {
            playVideo(baseMediaId, videoViews.get(baseMediaId));
        } else {
            // If the target has both audio and video off, playback resumes only when the camera
            // model itself still has audio or video on. Otherwise the stream just stays closed.
            LPMediaModel baseUserMediaModel = mediaModels.get(baseMediaId);
            if (baseUserMediaModel != null && (baseUserMediaModel.isAudioOn() || baseUserMediaModel.isVideoOn())) {
                playVideo(baseMediaId, videoViews.get(baseMediaId));
            }
        }
    }

    @Override
    LPMediaModel buildMediaUpdate(LPMediaModel targetMedia) {
        String userId = targetMedia.getUser().getUserId();
        // Screen-share updates take their audio flag from the matching camera model, type 0 for
        // main and type 1 for ext. This changes targetMedia itself before it is copied.
        switch (targetMedia.getMediaSourceType()) {
            case MainScreenShare:
                LPMediaModel main = mediaModels.get(buildMediaId(userId, 0));
                if (main != null) {
                    targetMedia.audioOn = main.audioOn;
                }
                break;
            case ExtScreenShare:
                LPMediaModel main1 = mediaModels.get(buildMediaId(userId, 1));
                if (main1 != null) {
                    targetMedia.audioOn = main1.audioOn;
                }
                break;
            default:
                break;
        }

        // The returned update is a new object holding only the listed fields, so later changes to
        // it do not reach targetMedia.
        LPMediaModel mediaModel = new LPMediaModel();
        mediaModel.user = targetMedia.user;
        mediaModel.classId = targetMedia.classId;
        mediaModel.userId = targetMedia.userId;
        mediaModel.messageType = targetMedia.messageType;
        mediaModel.isScreenSharing = targetMedia.isScreenSharing;
        mediaModel.keepAlive = targetMedia.keepAlive;
        mediaModel.link_type = targetMedia.link_type;
        mediaModel.publishServer = targetMedia.publishServer;
        mediaModel.publishIndex = targetMedia.publishIndex;
        mediaModel.audioOn = targetMedia.audioOn;
        mediaModel.videoOn = targetMedia.videoOn;
        mediaModel.mediaId = targetMedia.mediaId;
        return mediaModel;
    }

    //当该Media准备好可以播放时通知外层进行通知播放
    @Override
    void notifyReadyToPlay(String mediaId) {
        // The id is passed through unchanged, unlike the success and close events below.
        for (LPPlayerListener listener : listeners) {
            listener.onReadyToPlay(mediaId);
        }
    }

    //播放视频成功事件，进行替换流最终结果更新
    @Override
    void notifyPlayVideoSuccess(String mediaId) {
        mediaId = getBaseMediaId(mediaId);
        for (LPPlayerListener listener : listeners) {
            listener.onPlayVideoSuccess(mediaId);
        }
    }

    //播放音频成功事件，进行替换流最终结果更新
    @Override
    void notifyPlayAudioSuccess(String mediaId) {
        mediaId = getBaseMediaId(mediaId);
        for (LPPlayerListener listener : listeners) {
            listener.onPlayAudioSuccess(mediaId);
        }
    }

    //关闭播放事件，进行替换流最终结果更新
    @Override
    void notifyPlayClose(String mediaId) {
        mediaId = getBaseMediaId(mediaId);
        for (LPPlayerListener listener : listeners) {
            listener.onPlayClose(mediaId);
        }
    }

    //播放链接状态改变，主要是连接状态、替换流连接状态
    @Override
    void notifyStreamConnectionChange(String mediaId, boolean isConnect) {
        mediaId = getBaseMediaId(mediaId);
        for (LPPlayerListener listener : listeners) {
            listener.onStreamConnectionChange(mediaId, isConnect);
        }
    }

    @Override
    public void setPlayTcpWitIjk(boolean playWithIjk) {

    }

    @Override
    public String getPlayUrl() {
        return super.getPlayUrl();
    }

    @Override
    void onUnPublish(int streamType, String streamId) {
        super.onUnPublish(streamType, streamId);
        // The full id of the withdrawn stream is built before the switch, because its video view
        // is looked up under that id when the base stream is restored.
        String mediaId = buildMediaId(streamId, streamType);
        switch (streamType) {
            case 1:
                break;
            case 2:
            case 4:
                LPLogger.d("LPRTCPlayerBase", "onUnPublishResult mediaId=" + mediaId);
                // When a type-2 or type-4 stream is withdrawn, the user's type-0 stream is
                // reopened. The video comes back if the camera model has video on, and only the
                // audio comes back if it has audio alone. The view registered under the withdrawn
                // id is reused.
                String mainUserMediaId = buildMediaId(streamId, 0);
                LPMediaModel mainMediaModel = mediaModels.get(mainUserMediaId);
                if (mainMediaModel != null) {
                    playAVClose(mainUserMediaId);
                    if (mainMediaModel.videoOn) {
                        LPLogger.d("LPRTCPlayerBase", "onUnPublishResult 恢复主摄视频=" + mainUserMediaId);
                        playVideo(mainUserMediaId, videoViews.get(mediaId));
                    } else if (mainMediaModel.audioOn) {
                        LPLogger.d("LPRTCPlayerBase", "onUnPublishResult 恢复主摄音频=" + mainUserMediaId);
                        playAudio(mainUserMediaId);
                    }
                }
                break;
            case 3:
            case 5:
                // Types 3 and 5 restore the type-1 stream in the same way.
                String extUserMediaId = buildMediaId(streamId, 1);
                LPMediaModel mediaModel = mediaModels.get(extUserMediaId);
                if (mediaModel != null) {
                    playAVClose(extUserMediaId);
                    if (mediaModel.videoOn) {
                        playVideo(extUserMediaId, videoViews.get(mediaId));
                    } else if (mediaModel.audioOn) {
                        playAudio(extUserMediaId);
                    }
                }
                break;
        }
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        // Emits nothing and completes at once.
        return Flowable.empty();
    }


    @Override
    public boolean isVideoPlaying(String mediaId) {
        // The "-1" id always counts as playing.
        if ("-1".equals(mediaId)) {
            return true;
        }
        if (super.isVideoPlaying(mediaId)) {
            return true;
        }
        String overrideMediaId = getOverrideMediaId(mediaId);
        if (TextUtils.isEmpty(overrideMediaId)) {
            return false;
        }
        return super.isVideoPlaying(overrideMediaId);
    }

    @Override
    void onFirstFrameAvailable(String mediaId, int type) {
        super.onFirstFrameAvailable(mediaId, type);
        // Only types 2 and 4 signal readiness on first frame. The id is passed on as received.
        if (type == 2 || type == 4) {
            notifyReadyToPlay(mediaId);
        }
    }

    @Override
    void onPublishResult(int eventStatus, String mediaId) {
        super.onPublishResult(eventStatus, mediaId);
        switch (eventStatus) {
            case -1:
                break;
            case 0://摄像头流推流成功
            case 1:
                // A camera publish is passed outward only if the stream is not already
                // subscribing, subscribed or queued to play, which avoids a duplicate play
                // request.
                if (!isVideoGoingToPlay(buildMediaId(mediaId, eventStatus))) {
                    notifyMediaPublish(buildMediaId(mediaId, eventStatus));
                    AliYunLogHelper.getInstance().addDebugLog("LPRTCPlayerBase", "摄像头流未替换,回调到外层：" + buildMediaId(mediaId, eventStatus));
                }
                break;
            case 2://屏幕分享替换重新拉流事件
                playVideo(buildMediaId(mediaId, eventStatus), videoViews.get(mediaId));
                break;
            case 3:
            case 5:
                if (isBaseVideoPlaying(buildMediaId(mediaId, 1))) {
                    //当前有视频播放，替换流则重新播放
                    playVideo(buildMediaId(mediaId, eventStatus), videoViews.get(buildMediaId(mediaId, 1)));
                } else {
                    //无视频播放则通知外层进行播放
                    notifyMediaPublish(buildMediaId(mediaId, eventStatus));
                }
                break;

            case 4://媒体文件
                // Ignored until a stream model exists for the type-4 id.
                if (streamModels.get(buildMediaId(mediaId, eventStatus)) == null) {
                    return;
                }
                LPLogger.d("LPRTCPlayerBase", "播放媒体文件,替换流：" + mediaId + ", view=" + videoViews.get(mediaId));
                playVideo(mediaId, videoViews.get(mediaId));
                break;
        }
    }

    //远端视频可用后的事件
    @Override
    void onRemoteVideoAvailable(String mediaId, int eventStatus) {
        super.onRemoteVideoAvailable(mediaId, eventStatus);
        // Types 0, 1 and 4 need nothing beyond the base handling.
        String fullMediaId = buildMediaId(mediaId, eventStatus);
        switch (eventStatus) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                playVideo(fullMediaId, videoViews.get(mediaId));
                break;
            case 3:
            case 5:
                String extUserMediaId = buildMediaId(mediaId, 1);
                if (isBaseVideoPlaying(extUserMediaId)) {
                    LPVideoView view = videoViews.get(extUserMediaId);
                    playAVClose(extUserMediaId);
                    playVideo(fullMediaId, view);
                    playAudio(extUserMediaId);
                }
                break;
            case 4:
                break;
        }
    }

    @Override
    public void playAVClose(String streamName) {
        String overrideMediaId = getOverrideMediaId(streamName);
        AliYunLogHelper.getInstance().addDebugLog("LPRTCPlayerBase", "关闭视频,替换流,mediaId=" + streamName + "--overrideMediaId=" + overrideMediaId);
        if (TextUtils.isEmpty(overrideMediaId)) {
            super.playAVClose(streamName);
        } else {
            closeMediaStream(overrideMediaId);
            closeMediaStream(streamName);
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition definition) {
        // The requested definition is not passed on. The call is routed through the two-argument
        // playVideo.
        playVideo(mediaId, videoView);
    }

    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution LPCDNResolution) {
        super.setCDNResolution(LPCDNResolution);
    }

    @Override
    public void playVideo(String streamName, LPVideoView videoView) {
        String overrideMediaId = getOverrideMediaId(streamName);
        if (TextUtils.isEmpty(overrideMediaId)) {
            super.playVideo(streamName, videoView);
        } else {
            AliYunLogHelper.getInstance().addDebugLog("LPRTCPlayerBase", "播放视频,替换流,mediaId=" + streamName + "--overrideMediaId=" + overrideMediaId + "--" + mediaModels.containsKey(overrideMediaId));
            LPMediaModel chmUserMediaModel = mediaModels.get(overrideMediaId);
            if (chmUserMediaModel == null) {
                AliYunLogHelper.getInstance().addDebugLog("LPRTCPlayerBase", "chmUserMediaModel无数据,拉错流,mediaId=" + streamName);
                super.playVideo(streamName, videoView);
            } else if (chmUserMediaModel.videoOn) {
                super.playAudio(streamName);
                super.playVideo(overrideMediaId, videoView);
            } else if (chmUserMediaModel.audioOn) {
                super.playAudio(overrideMediaId);
                super.playVideo(streamName, videoView);
            }
        }
    }
}
