/*
 * Declares the media contract for cloud video playback and extra streams. It covers broadcasting a
 * video's status, speed and position, player view updates, media-publish and speaking-state
 * reports, and ending an extra stream. Broadcasts return an LPError, and incoming changes arrive
 * on Observables.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import io.reactivex.Observable;

public interface LPMediaVM {

    //填充云端视频的ID  值  并返回播放链接
    String getMediaCoursewareUrl(String userId);

    LPPlayerViewUpdateModel getPlayerViewUpdate();

    void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdateModel);

    // 云端视频播放的广播 监听
    Observable<IMediaModel> getObservableOfCloudVideo();

    /**
     * 发送视频状态
     *
     * @param videoId 视频ID
     * @param status  视频状态{@link LPConstants.LPCloudVideoStatus}
     */
    LPError sendBroadcastOfCloudVideoStatus(String videoId, LPConstants.LPCloudVideoStatus status);

    /**
     * Speed is a float and current time an int; both broadcasts name the video by id, like the
     * status broadcast.
     */
    LPError sendBroadcastOfCloudVideoSpeed(String videoId, float speed);

    LPError sendBroadcastOfCloudVideoTime(String videoId, int currentTime);

    Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate();

    /**
     * 发送云端媒体文件媒体流是否已经发布成功的广播
     *
     * @param result 是否发布成功
     */
    void sendMediaPublish(boolean result);

    /**
     * 更新发言状态
     */
    void updateSpeakStatus(boolean status);

    LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType sourceType);

    /**
     * 接收结束某个extra流
     */
    Observable<String> getObservableOfTerminateExtraStream();
}
