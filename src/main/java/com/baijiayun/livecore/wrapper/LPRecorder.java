/*
 * Declares the publishing side of a live room. Audio and video are attached or detached separately
 * or together, publish and stopPublishing start and end sending, and a camera view is bound with
 * setPreview. Capture quality is set through capture and maximum video definitions, beauty and
 * whiteness levels and two mirror modes (local view and encoded stream), while screen capture has
 * its own start, pause, resume and stop calls. Camera, microphone, volume, definition, loss-rate,
 * screen-share and screenshot changes come back as Flowable or Observable streams; a screenshot
 * asked for with takeVideoScreenshot arrives on getObservableOfVideoScreenshot.
 */
package com.baijiayun.livecore.wrapper;

import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

public interface LPRecorder {
    void attachAVideo();

    void attachAudio();

    void attachVideo();

    void changeMusicModeOn(boolean musicModeOn);

    @Deprecated
    void closeBeautyFilter();

    @Deprecated
    void closeFlashLight();

    void detachAVideo();

    void detachAudio();

    void detachVideo();

    void enableDualStreamMode(boolean enableDualStreamMode);

    float getBeautyLevel();

    int getCameraCount();

    boolean getCameraOrientation();

    LPCameraView getCameraView();

    BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode();

    @Deprecated
    LPConstants.LPLinkType getLinkType();

    BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode();

    LPConstants.LPResolutionType getMaxVideoDefinition();

    /**
     * Being a PublishSubject, holders can both subscribe and push media-control models into it,
     * and late subscribers miss earlier ones.
     */
    PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject();

    @Deprecated
    Observable<byte[]> getObservableOfAudioData();

    @Deprecated
    Flowable<Boolean> getObservableOfBeautyFilterChange();

    Flowable<Boolean> getObservableOfCameraOn();

    @Deprecated
    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();

    Flowable<Boolean> getObservableOfMicOn();

    Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState();

    Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate();

    Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition();

    Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot();

    Flowable<LPConstants.VolumeLevel> getObservableOfVolume();

    <T extends View> T getPreview();

    @Deprecated
    int getPublishIndex();

    @Deprecated
    String getPublishSession();

    LPMediaResolutionModel getResolution();

    @Deprecated
    int getStreamId();

    @Deprecated
    String getStreamName();

    @Deprecated
    LPIpAddress getUpLinkServer();

    @Deprecated
    LivePlayerInfo getUpStreamInfo(int index);

    LPConstants.LPResolutionType getVideoDefinition();

    float getWhitenessLevel();

    @Deprecated
    void invalidVideo();

    boolean isAudioAttached();

    @Deprecated
    boolean isBeautyFilterOn();

    boolean isMusicModeOn();

    boolean isPublishing();

    boolean isScreenSharing();

    boolean isVideoAttached();

    void leaveRoom();

    @Deprecated
    void openBeautyFilter();

    @Deprecated
    void openFlashLight();

    void pauseScreenCapture();

    void publish();

    void release();

    void resumeScreenCapture();

    @Deprecated
    void setAudioPcmEnable(boolean enable);

    void setBeautyLevel(float level);

    /**
     * Reports a problem as a returned LPError instead of throwing.
     */
    LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolutionType);

    /**
     * Encoded mirroring affects what remote viewers get; setLocalVideoMirrorMode affects only the
     * local preview.
     */
    void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode videoMirrorMode);

    @Deprecated
    boolean setLinkType(LPConstants.LPLinkType lpLinkType);

    void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode videoMirrorMode);

    void setMaxVideoDefinition(LPConstants.LPResolutionType resolutionType);

    void setPreview(LPCameraView cameraView);

    void setPreview(boolean isSoft, LPCameraView cameraView);

    @Deprecated
    boolean setTcpWithCdn(String cdnDomain);

    void setWebrtcEngine(BJYRtcEngine rtcEngine);

    void setWhitenessLevel(float level);

    /**
     * Takes the View to capture and returns whether capture started.
     */
    boolean startScreenCapture(View view);

    void stopPublishing();

    void stopScreenCapture();

    void switchCamera();

    @Deprecated
    void switchUDPLink(String ip, int port);

    void takeVideoScreenshot(String path);
}
