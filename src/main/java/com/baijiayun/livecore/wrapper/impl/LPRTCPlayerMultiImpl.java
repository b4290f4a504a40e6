/*
 * Routes each callback and play call by media id: media of a teacher, or of an assistant whose
 * source type is Media or MainCamera, goes to the handle, close and doPlayVideo methods, and any
 * other id falls through to the superclass override. The test reads the shared mediaModels table,
 * so an id takes the first path only once an update for it has been stored. Notifications here
 * pass the full mediaId to listeners.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;

/**
 * Handles teacher and assistant media itself and leaves all other media to LPRTCPlayerReplaceImpl.
 */
class LPRTCPlayerMultiImpl extends LPRTCPlayerReplaceImpl {

    LPRTCPlayerMultiImpl(BJYRtcEngine rtcEngine, LPSDKContext sdkContext) {
        super(rtcEngine, sdkContext);
    }

    /**
     * Tries the key as given, then the part before the first "_": "1001_4" falls back to "1001",
     * matching a table keyed by user id. A stored model must have a non-null user.
     */
    private boolean isTeacherOrAssistantMedia(String key) {
        LPMediaModel mediaModel = mediaModels.get(key);
        if (mediaModel == null) {
            mediaModel = mediaModels.get(stripMediaSuffix(key));

        }
        if (mediaModel == null) {
            return false;
        }

        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
            return true;
        }

        // Source type comes from the original key, not the shortened one, so an assistant's other
        // sources go to the superclass.
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Assistant &&
                (LPMediaIdUtils.getMediaSourceType(key) == LPConstants.MediaSourceType.Media ||
                        LPMediaIdUtils.getMediaSourceType(key) == LPConstants.MediaSourceType.MainCamera)) {
            return true;
        }

        return false;
    }

    private String stripMediaSuffix(String mediaId) {
        if (mediaId.contains("_")) {
            return mediaId.substring(0, mediaId.indexOf("_"));
        }
        return mediaId;
    }


    @Override
    boolean isMediaReady(LPMediaModel mediaModel) {
        if (isTeacherOrAssistantMedia(mediaModel.getMediaId())) {
            return true;
        }
        return super.isMediaReady(mediaModel);
    }

    @Override
    protected void playMedia(LPMediaModel mediaModel) {
        // Tests user type alone, so every assistant media, of any source type, is kept from
        // super.playMedia here, not only Media and MainCamera ones.
        if (mediaModel.getUser().getType() != LPConstants.LPUserType.Teacher
                && mediaModel.getUser().getType() != LPConstants.LPUserType.Assistant) {
            super.playMedia(mediaModel);
        }
    }

    @Override
    LPMediaModel buildMediaUpdate(LPMediaModel mediaModel) {
        if (isTeacherOrAssistantMedia(mediaModel.getMediaId())) {
            return mediaModel;
        }
        return super.buildMediaUpdate(mediaModel);
    }

    @Override
    void notifyReadyToPlay(String mediaId) {
        // Listeners get the full mediaId rather than a user id.
        for (LPPlayerListener listener : listeners) {
            listener.onReadyToPlay(mediaId);
        }
    }

    @Override
    void notifyPlayVideoSuccess(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayVideoSuccess(mediaId);
        }
    }

    @Override
    void notifyPlayAudioSuccess(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayAudioSuccess(mediaId);
        }
    }

    @Override
    void notifyPlayClose(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayClose(mediaId);
        }
    }

    @Override
    void notifyStreamConnectionChange(String mediaId, boolean isOpen) {
        for (LPPlayerListener listener : listeners) {
            listener.onStreamConnectionChange(mediaId, isOpen);
        }
    }

    @Override
    void onUnPublish(int code, String streamName) {
        if (isTeacherOrAssistantMedia(buildMediaId(streamName, code))) {
            onUnPublishResult(streamName, code);
        } else {
            super.onUnPublish(code, streamName);
        }
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        if (isTeacherOrAssistantMedia(mediaId)) {
            // containsKey guards the get, so an id with no stream model reports false.
            return streamModels.containsKey(mediaId) && streamModels.get(mediaId).isVideoPlaying;
        }
        return super.isVideoPlaying(mediaId);
    }

    @Override
    void onFirstFrameAvailable(String streamId, int isMainStream) {
        if (isTeacherOrAssistantMedia(buildMediaId(streamId, isMainStream))) {
            handleFirstFrame(streamId, isMainStream);
        } else {
            super.onFirstFrameAvailable(streamId, isMainStream);
        }
    }

    @Override
    void onPublishResult(int resCode, String streamName) {
        String mediaId = buildMediaId(streamName, resCode);
        if (isTeacherOrAssistantMedia(mediaId)) {
            // Read before handlePublishResult runs, so the null test below tells whether a stream
            // model existed before this result.
            LPRTCStreamModel streamModel = streamModels.get(mediaId);
            handlePublishResult(streamName, resCode);
            AliYunLogHelper.getInstance().addDebugLog("LPRTCPlayerBase", "onPublishResult streamModel=" + (streamModel == null) + ", mediaId=" + mediaId);
            // Publish is announced only for a new stream and only for resCode 0, 4 or 5.
            if (streamModel == null && (resCode == 0 || resCode == 4 || resCode == 5)) {
                notifyMediaPublish(mediaId);
            }
        } else {
            super.onPublishResult(resCode, streamName);
        }
    }

    @Override
    void onRemoteVideoAvailable(String streamId, int isMainStreamNormal) {
        if (isTeacherOrAssistantMedia(buildMediaId(streamId, isMainStreamNormal))) {
            handleRemoteVideoAvailable(streamId, isMainStreamNormal);
        } else {
            super.onRemoteVideoAvailable(streamId, isMainStreamNormal);
        }
    }

    /***
     * -----------------------------------------playAudioVideo-------------------------------------------------------------
     * */
    @Override
    public void playAVClose(String mediaId) {
        if (isTeacherOrAssistantMedia(mediaId)) {
            closeMediaStream(mediaId);
        } else {
            super.playAVClose(mediaId);
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView) {
        if (isTeacherOrAssistantMedia(mediaId)) {
            doPlayVideo(mediaId, videoView);
        } else {
            super.playVideo(mediaId, videoView);
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        // The requested definition is dropped on both paths.
        playVideo(mediaId, videoView);
    }
}
