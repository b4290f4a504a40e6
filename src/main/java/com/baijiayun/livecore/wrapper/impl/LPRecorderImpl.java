/*
 * Publishes the local camera and microphone as an upstream through a LivePlayer, in step with the
 * room server. Publishing takes two steps. publish() first sends a media-publish request, and the
 * server's reply (onMediaPublishRes) supplies the session, ip, port and tag. publish() then runs
 * again and opens a TCP or UDP stream, and any attach asked for before the session existed is
 * replayed from pending flags. The attach and detach methods keep LivePlayer, the audioMuted flag
 * and the camera/mic subjects in agreement, and announce media state through sendMediaPublish3,
 * which stays silent while a link-type change is pending. Link-type and debug-link switches tear
 * the stream down and rebuild it; room-server events are handled on the main thread until
 * release().
 */
package com.baijiayun.livecore.wrapper.impl;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLSurfaceView;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLTextureView;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.DebugLinkInfo;
import com.baijiayun.livecore.StreamUrlUtils;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaPublishReqModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaPublishResModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 推流控制器
 */
public class LPRecorderImpl implements IDebugLink, LPRecorder {
    /**
     * Uses the LPRecorder interface name, not this class's name, as the log tag.
     */
    private final String TAG = LPRecorder.class.getSimpleName();
    private LPCameraView cameraView;
    private LivePlayer livePlayer;
    private LPMediaServerInfoModel serverInfo;
    /**
     * Re-emits remote media-control messages after onMediaControl has handled them, so UI code can
     * react.
     */
    private PublishSubject<LPResRoomMediaControlModel> mediaControlModelPublishSubject;
    private PublishSubject<LPResRoomMediaControlModel> mediaControlDenySubject;
    private PublishSubject<DebugLinkInfo> debugPublishSubject;
    private Disposable mediaRemoteControlSubscription;
    private Disposable mediaControlDenySubscription;
    private Disposable publishResSubscription;
    private Disposable debugPublishSubscription;
    private View preview;

    private boolean frontCameraOn = true;
    private boolean linkTypeSwitchable;
    /**
     * Set when an attach is asked for before publishSession exists; onMediaPublishRes replays it
     * once the session arrives. A detach clears it.
     */
    private boolean pendingAttachVideo;
    private boolean pendingAttachAudio;
    /**
     * True from requestMediaPublish until the publish response arrives; while set,
     * publishOnTCP/publishOnUDP do nothing, so no second request is sent.
     */
    private boolean publishRequested;
    /**
     * Set by setLinkType and cleared by the next publish response; while set, sendMediaPublish3
     * sends no media-state broadcast.
     */
    private boolean pendingLinkTypeChange;
    /**
     * True when audio capture stays attached in LivePlayer but is muted, which is how the mic is
     * "closed" while video is on. isAudioAttached() reports false in this state.
     */
    private boolean audioMuted;

    private LPKVOSubject<LPConstants.LPLinkType> linkTypeSubject;
    /**
     * Fixed publish profiles built in the constructor; currentDefinition is the single profile
     * sent in each publish request and is swapped by switchResolution.
     */
    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel standardDefinition, highDefinition, definition720, currentDefinition;

    public LPKVOSubject<Boolean> cameraOnSubject;
    public LPKVOSubject<Boolean> micOnSubject;
    public LPKVOSubject<Boolean> debugStateSubject;
    public LPKVOSubject<Boolean> beautyFilterSubject;
    public LPKVOSubject<byte[]> audioDataSubject;
    private LPKVOSubject<LPConstants.LPResolutionType> resolutionSubject;

    /**
     * Empty or null means no server session yet; filled from the publish response and cleared on
     * every unpublish.
     */
    public String publishSession;
    /**
     * Suffix for the stream name, used modulo 999; raised on a link-type change only when the
     * partner's indexChange setting is 0.
     */
    private int publishIndex;
    /**
     * Stays -1 until publishAV returns an id; getUpStreamInfo treats -1 as no stream.
     */
    private int streamId = -1;
    private String streamName = "";
    private DebugLinkInfo debugLinkInfo;
    private LPMediaResolutionModel resolutionModel;
    private LPSDKContext sdkContext;
    private String preferredCdn;
    /**
     * connect server's num tag.
     */
    private String serverTag;

    /**
     * Server address from the publish response, or from switchUDPLink; publish() targets it unless
     * a debug link override is set.
     */
    private int upLinkPort;
    private String upLinkIp;


    /**
     * The subjects are created before subscribeObservers and before the first resolution switch,
     * because switchResolution and the publish handlers write to them. Every definition profile
     * carries the room's audio codec.
     */
    LPRecorderImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        this.livePlayer = livePlayer;
        this.serverInfo = serverInfo;
        this.publishIndex = 0;

        linkTypeSubject = new LPKVOSubject<>(serverInfo.upLinkType);
        cameraOnSubject = new LPKVOSubject<>(false);
        micOnSubject = new LPKVOSubject<>(false);
        debugStateSubject = new LPKVOSubject<>(true);
        beautyFilterSubject = new LPKVOSubject<>(false);
        resolutionSubject = new LPKVOSubject<>(LPConstants.LPResolutionType.LOW);
        audioDataSubject = new LPKVOSubject<>();
        // Writes the same link type the subject was just built with.
        linkTypeSubject.setParameter(serverInfo.upLinkType);
        standardDefinition =
                new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition.Std, 320, 240, 15,
                        196, sdkContext.getRoomInfo().audioCodec);
        highDefinition =
                new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition.High, 640, 480, 15,
                        400, sdkContext.getRoomInfo().audioCodec);
        definition720 =
                new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition._720P, 1280, 720, 25,
                        1000, sdkContext.getRoomInfo().audioCodec);

        // Requests sent before any resolution is chosen use the 320x240, 15 fps, 196 profile.
        currentDefinition = standardDefinition;

        updateLinkTypeSwitchable();

        subscribeObservers();

        if (sdkContext.getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            // The argument is true only for a Student whose replace number is empty; the partner
            // config picks the default from it, and setCaptureVideoDefinition clamps it.
            LPConstants.LPResolutionType defaultResolution = sdkContext.getPartnerConfig().getDefaultDefinition(TextUtils.isEmpty(sdkContext.getCurrentUser().getReplaceNumber()) && sdkContext.getCurrentUser().getType() == LPConstants.LPUserType.Student);
            setCaptureVideoDefinition(defaultResolution);
        }
    }

    /**
     * Returns false and changes nothing when the CDN equals the stored one. Otherwise it stores
     * the CDN first, even if setLinkType then refuses the switch to TCP, and returns that call's
     * result.
     */
    @Override
    public boolean setTcpWithCdn(String cdn) {
        if (cdn.equals(preferredCdn)) {
            return false;
        }
        preferredCdn = cdn;
        return setLinkType(LPConstants.LPLinkType.TCP);
    }


    /**
     * Lowers a resolution one step at a time until the partner supports it. With support1080p and
     * support720p both false, _1080 becomes _720 and then HIGH. In NewSmallGroup rooms the value
     * passes through unchanged.
     */
    private LPConstants.LPResolutionType resolveDefinition(LPConstants.LPResolutionType lpResolutionType) {
        if (sdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            return lpResolutionType;
        }
        if (!sdkContext.getPartnerConfig().support1080p && lpResolutionType == LPConstants.LPResolutionType._1080) {
            return resolveDefinition(LPConstants.LPResolutionType._720);
        }
        if (!sdkContext.getPartnerConfig().support720p && lpResolutionType == LPConstants.LPResolutionType._720) {
            return resolveDefinition(LPConstants.LPResolutionType.HIGH);
        }
        return lpResolutionType;
    }

    /**
     * Clamps by height against the _720 and LOW heights. A taller request switches to _720 and
     * returns error -38, a shorter one switches to LOW and returns -37, and anything in range
     * returns null. switchResolution may still lower the value through resolveDefinition.
     */
    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType lpResolutionType) {
        if (lpResolutionType.getResolutionHeight() > LPConstants.LPResolutionType._720.getResolutionHeight()) {
            switchResolution(LPConstants.LPResolutionType._720);
            String msg = "超出可设置分辨率范围，已设置最高分辨率";
            return LPError.getNewError(-38, msg);
        } else if (lpResolutionType.getResolutionHeight() < LPConstants.LPResolutionType.LOW.getResolutionHeight()) {
            switchResolution(LPConstants.LPResolutionType.LOW);
            String msg = "超出可设置分辨率范围，已设置最低分辨率";
            return LPError.getNewError(-37, msg);
        }
        switchResolution(lpResolutionType);
        return null;
    }

    /**
     * uiInited is ignored.
     */
    @Override
    public void setPreview(boolean uiInited, LPCameraView lpCameraView) {
        setPreview(lpCameraView);
    }

    /**
     * Does nothing but report error -53 unless class has started. The GL view type follows the
     * camera view's preference, and the surface variant is placed in the media-overlay layer. The
     * new view becomes the LivePlayer's local preview and the holder's child; attachVideoInternal
     * needs preview and cameraView set here.
     */
    @Override
    public void setPreview(LPCameraView lpCameraView) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return;
        }

        if (lpCameraView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW) {
            CameraGLSurfaceView cameraGLSurfaceView = new CameraGLSurfaceView(lpCameraView.getContext());
            cameraGLSurfaceView.setZOrderMediaOverlay(true);
            preview = cameraGLSurfaceView;
            livePlayer.setLocalPreview(cameraGLSurfaceView);
        } else {
            CameraGLTextureView cameraGLTextureView = new CameraGLTextureView(lpCameraView.getContext());
            preview = cameraGLTextureView;
            livePlayer.setLocalPreview(cameraGLTextureView);
        }
        lpCameraView.setHolderView(preview);
        cameraView = lpCameraView;
    }

    /**
     * Both attaches run with broadcasting off, so a single sendMediaPublish3(true) covers the
     * pair, and only when at least one of them changed state.
     */
    @Override
    public void attachAVideo() {
        boolean viewAlreadyAdd = attachVideoInternal(false);
        boolean audioAlreadyAdd = attachAudioInternal(false);
        if (audioAlreadyAdd || viewAlreadyAdd) {
            sendMediaPublish3( true);
        }
    }

    /**
     * Detaches both with broadcasting off, then sends one broadcast if either changed.
     */
    @Override
    public void detachAVideo() {
        boolean viewAlreadyRemove = detachVideoInternal(false);
        boolean audioAlreadyRemove = detachAudioInternal(false);
        if (audioAlreadyRemove || viewAlreadyRemove) {
            sendMediaPublish3( true);
        }
    }

    /**
     * 关闭麦克风
     */
    @Override
    public void detachAudio() {
        detachAudioInternal(true);
    }

    /**
     * Audition users cannot switch. frontCameraOn is only toggled locally and starts true, so it
     * is correct only if capture starts on the front camera.
     */
    @Override
    public void switchCamera() {
        if (sdkContext.isAudition()) {
            return;
        }
        livePlayer.switchCamera();
        frontCameraOn = !frontCameraOn;
    }

    @Override
    public void takeVideoScreenshot(String path) {
    }

    /**
     * 关闭摄像头
     */
    @Override
    public void detachVideo() {
        detachVideoInternal(true);
    }

    /**
     * 开启麦克风
     */
    @Override
    public void attachAudio() {
        attachAudioInternal(true);
    }

    /**
     * 开启摄像头
     */
    @Override
    public void attachVideo() {
        if (isVideoAttached()) {
            return;
        }
        attachVideoInternal(true);
    }

    /**
     * 获取当前摄像头数量
     */
    @Override
    public int getCameraCount() {
        // Counts the device cameras through the android.hardware.Camera API, not through
        // LivePlayer.
        return Camera.getNumberOfCameras();
    }

    @Override
    public boolean getCameraOrientation() {
        return frontCameraOn;
    }

    @Override
    public LPCameraView getCameraView() {
        return cameraView;
    }

    @Override
    public boolean isAudioAttached() {
        if (livePlayer == null) {
            return false;
        }
        // Muted audio counts as detached, even though LivePlayer still holds the capture.
        return !audioMuted && livePlayer.isAudioAttached();
    }

    @Override
    public boolean isVideoAttached() {
        if (livePlayer == null) {
            return false;
        }
        return livePlayer.isVideoAttached();
    }

    @Override
    public Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfMicOn() {
        return micOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        return debugStateSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return beautyFilterSubject.newObservableOfParameterChanged();
    }

    @Override
    public int getPublishIndex() {
        return publishIndex;
    }

    @Override
    public String getPublishSession() {
        return publishSession;
    }

    @Override
    public View getPreview() {
        return preview;
    }

    /**
     * Gives HIGH only to a teacher or assistant whose partner does not support 720p; every other
     * case gives _720.
     */
    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        boolean sdkContextRole = !sdkContext.getPartnerConfig().support720p && sdkContext.isTeacherOrAssistant();
        LPConstants.LPResolutionType lpResolutionType = sdkContextRole ? LPConstants.LPResolutionType.HIGH : LPConstants.LPResolutionType._720;
        return lpResolutionType;
    }

    @Override
    public void setMaxVideoDefinition(LPConstants.LPResolutionType maxDefinition) {

    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return resolutionSubject.getParameter();
    }

    @Override
    public PublishSubject<DebugLinkInfo> getDebugPublishSubject() {
        return debugPublishSubject;
    }

    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControlModelPublishSubject;
    }

    public PublishSubject<LPResRoomMediaControlModel> getMediaControlDenySubject() {
        return mediaControlDenySubject;
    }

    /**
     * Reuses one model object and refreshes its width and height from LivePlayer on each call, so
     * earlier callers' references also see the new size.
     */
    @Override
    public LPMediaResolutionModel getResolution() {
        if (resolutionModel == null) {
            resolutionModel = new LPMediaResolutionModel(livePlayer.getVideoWidth(), livePlayer.getVideoHeight());
        } else {
            resolutionModel.height = livePlayer.getVideoHeight();
            resolutionModel.width = livePlayer.getVideoWidth();
        }
        return resolutionModel;
    }

    /**
     * 开启美颜
     */
    @Override
    public void openBeautyFilter() {
        // Beauty is on or off only: level 1 or 0, mirrored into beautyFilterSubject for observers.
        livePlayer.setBeautyLevel(1);
        beautyFilterSubject.setParameter(true);
    }

    /**
     * 关闭美颜
     */
    @Override
    public void closeBeautyFilter() {
        livePlayer.setBeautyLevel(0);
        beautyFilterSubject.setParameter(false);
    }

    @Override
    public boolean isBeautyFilterOn() {
        return beautyFilterSubject.getParameter();
    }

    @Override
    public void openFlashLight() {
        livePlayer.setFlashLightStatus(true);
    }

    @Override
    public void closeFlashLight() {
        livePlayer.setFlashLightStatus(false);
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return sdkContext.getMediaVM().getVolumeLevelObservable();
    }

    /**
     * Beauty and whiteness levels, music mode and mirror modes cannot be adjusted here: the
     * setters do nothing and the getters return fixed values.
     */
    @Override
    public float getBeautyLevel() {
        return 0;
    }

    @Override
    public void setBeautyLevel(float level) {
    }

    @Override
    public float getWhitenessLevel() {
        return 0;
    }

    @Override
    public void setWhitenessLevel(float level) {
    }

    @Override
    public void changeMusicModeOn(boolean changeMusicModeOn) {
    }


    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode videoMirrorMode) {
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode() {
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    @Override
    public void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode videoMirrorMode) {
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode() {
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    @Override
    public boolean isMusicModeOn() {
        return false;
    }

    @Override
    public Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState() {
        // Screen sharing is not offered, so this stream, like the screenshot stream below,
        // completes at once with no items.
        return Observable.empty();
    }

    @Override
    public Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return Flowable.empty();
    }

    @Override
    public void setAudioPcmEnable(boolean enable) {
        livePlayer.setAudioPcmEnable(enable);
    }

    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        // Converts the audio-data Flowable into an Observable for this interface.
        return audioDataSubject.newObservableOfParameterChanged().toObservable();
    }

    /**
     * Refuses and returns false when the user may not switch or a debug link override is active.
     * The new type is stored without notifying observers and pendingLinkTypeChange is set;
     * observers are notified when the publish response arrives. When not publishing, it returns
     * true and the type takes effect on the next publish().
     */
    @Override
    public boolean setLinkType(LPConstants.LPLinkType lpLinkType) {
        if (!linkTypeSwitchable || null != debugLinkInfo) {
            LPLogger.d(TAG, "setLinkType : " + linkTypeSwitchable + " ; " + (null != debugLinkInfo));
            return false;
        }
        if (lpLinkType == LPConstants.LPLinkType.UDP) {
            preferredCdn = null;
        }
        linkTypeSubject.setParameterWithoutNotify(lpLinkType);
        pendingLinkTypeChange = true;
        AliYunLogHelper.getInstance().addDebugLog("setLinkType " + lpLinkType);
        if (isPublishing()) {
            // Records which devices were on before the teardown so they can be restored. Detaching
            // directly on LivePlayer sends no broadcast and leaves the camera/mic subjects
            // untouched.
            boolean alreadyMicAdd = livePlayer.isAudioAttached();
            boolean alreadyCameraAdd = livePlayer.isVideoAttached();
            if (alreadyMicAdd) {
                livePlayer.detachAudio();
            }
            if (alreadyCameraAdd) {
                livePlayer.detachVideo();
            }
            sdkContext.getRoomServer().requestMediaUnPublish(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().userId, publishSession);
            publishSession = null;
            livePlayer.publishAVClose();
            // Gives the new stream a new name suffix. For example, publishIndex 998 becomes 999,
            // and 999 % 999 gives a suffix of 0.
            if (sdkContext.getPartnerConfig().avConfig.indexChange == 0) {
                publishIndex ++;
            }
            // publishSession was just cleared, so these calls send a fresh publish request and do
            // not open a stream yet.
            if (lpLinkType == LPConstants.LPLinkType.TCP) {
                publishOnTCP(String.valueOf(serverInfo.roomId), upLinkIp, upLinkPort);
            } else {
                publishOnUDP(String.valueOf(serverInfo.roomId), upLinkIp, upLinkPort);
            }
            // With no session, attachAudio/attachVideo only set the pending flags;
            // onMediaPublishRes performs the real attach, and the keepMuted step there restores
            // muting because audioMuted is still true.
            if ( alreadyMicAdd) {
                attachAudio();
                if (audioMuted){
                    livePlayer.muteAudio();
                }
            }
            if ( alreadyCameraAdd) {
                attachVideo();
            }
        }
        return true;
    }

    /**
     * @return 当前是否上行
     */
    @Override
    public boolean isPublishing() {
        if (null == livePlayer) return false;
        return livePlayer.isPublishing();
    }

    @Override
    public LPIpAddress getUpLinkServer() {
        LPIpAddress server;
        // A debug link override takes precedence over the server-assigned address; the tag is
        // serverTag in both cases.
        if (debugLinkInfo == null) {
            server = new LPIpAddress(upLinkIp, upLinkPort);
        } else {
            server = new LPIpAddress(debugLinkInfo.ip, debugLinkInfo.port);
        }
        server.tag = serverTag;
        return server;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        // The debug override's link type wins over the stored one, so publish requests and callers
        // see the overridden type.
        return null != debugLinkInfo ? debugLinkInfo.linkType : linkTypeSubject.getParameter();
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkTypeSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return Flowable.empty();
    }

    @Override
    public Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return resolutionSubject.newObservableOfParameterChanged();
    }

    @Override
    public void enableDualStreamMode(boolean enabled) {
    }

    /**
     * Handles three debug commands. A link switch stores the override and, if publishing, tears
     * the stream down and calls publish(), which targets the override's ip and port once a new
     * session arrives. An AV switch toggles audio directly but signals video only through
     * debugStateSubject. An uplink switch goes through setLinkType.
     */
    private void onDebugPublish(DebugLinkInfo debugLinkInfo) throws Exception {
        LPLogger.d(TAG, "mDebugPublishSubject : accept");
        DebugLinkInfo.Type type = debugLinkInfo.type;
        if (type == DebugLinkInfo.Type.TYPE_DEBUG_LINK_SWITCH) {
            this.debugLinkInfo = debugLinkInfo;
            if (!isPublishing()) {
                return;
            }
            // Captured before stopPublishingInternal, which detaches both devices and clears the
            // subjects and audioMuted.
            boolean alreadyMicAdd = livePlayer.isAudioAttached();
            boolean alreadyCameraAdd = livePlayer.isVideoAttached();
            stopPublishingInternal();
            publishSession = null;

            publish();

            if (alreadyMicAdd) {
                attachAudio();
                if (audioMuted) {
                    livePlayer.muteAudio();
                }
            }
            if (alreadyCameraAdd) {
                attachVideo();
            }
        } else if (type == DebugLinkInfo.Type.TYPE_DEBUG_AV_SWITCH) {
            // Video is not attached here; debugStateSubject only tells the UI when the wanted
            // state differs from the current one.
            if (debugLinkInfo.videoOn) {
                if (!isVideoAttached()) {
                    debugStateSubject.setParameter(true);
                }
            } else {
                if (isVideoAttached()) {
                    debugStateSubject.setParameter(false);
                }
            }
            if (debugLinkInfo.audioOn) {
                if (!isAudioAttached()) {
                    attachAudio();
                }
            } else {
                if (isAudioAttached()) {
                    detachAudio();
                }
            }
        } else if (type == DebugLinkInfo.Type.TYPE_DEBUG_SWITCH_UPLINK) {
            setLinkType(debugLinkInfo.linkType);
        }
    }

    @Override
    public void pauseScreenCapture() {
        //无屏幕分享功能
    }

    @Override
    public void resumeScreenCapture() {
        //无屏幕分享功能

    }

    @Override
    public void stopScreenCapture() {
        //无屏幕分享功能
    }

    @Override
    public boolean startScreenCapture(View view) {
        //无屏幕分享功能
        return false;
    }

    @Override
    public boolean isScreenSharing() {
        return false;
    }

    /**
     * Subscriptions are dropped before stopping, so no room event can restart publishing while the
     * stream shuts down. stopPublishing still sends the unpublish request and broadcast.
     */
    @Override
    public void release() {
        unSubscribeObservers();
        if (livePlayer.isPublishing()) {
            stopPublishing();
        }
    }

    @Override
    public void leaveRoom() {
    }

    /**
     * Restarts capture by detaching and re-attaching video, only when video is currently attached;
     * the resolution and link changes rely on this.
     */
    @Override
    public void invalidVideo() {
        if (null == livePlayer) return;
        if (!livePlayer.isVideoAttached()) return;
        livePlayer.detachVideo();
        livePlayer.attachVideo();
    }

    /**
     * Opens a UDP stream to the given address at once, with no publish request and no session
     * check, and records it as the uplink with the ip as tag. The stream name is built locally and
     * is not stored in streamName.
     */
    @Override
    public void switchUDPLink(String ip, int port) {
        int tempIndex = publishIndex % 999;
        String tempStreamName = StreamUrlUtils.getStreamName(String.valueOf(sdkContext.getRoomInfo().roomId),
                sdkContext.getCurrentUser().getUserId(), tempIndex);
        String udpUrl = StreamUrlUtils.getUdpUrl(ip, port);
        this.upLinkIp = ip;
        serverTag = upLinkIp;
        this.upLinkPort = port;
        streamId = livePlayer.publishAV(udpUrl, Integer.parseInt(sdkContext.getCurrentUser().getUserId()), tempStreamName);
        invalidVideo();
    }

    /**
     * Forwards lag with the current user's id; playerIndex is not used.
     */
    void onPlayLag(int playerIndex, int lag, LPAVListener avListener) {
        if (avListener != null) {
            avListener.onPlayLag(sdkContext.getCurrentUser().userId, lag);
        }
    }

    /**
     * Checks run in order. An active stream returns quietly, class not started reports -53, and
     * audition, mock and push-live rooms return quietly. The target is then chosen: debug override
     * first, else the stored link type. Each publishOn call either opens the stream or, without a
     * session, sends a publish request.
     */
    @Override
    public void publish() {
        if (isPublishing()) {
            return;
        }
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return;
        }

        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return;
        }

        if (null != debugLinkInfo) {
            String roomId = String.valueOf(serverInfo.roomId);
            String ip = debugLinkInfo.ip;
            int port = debugLinkInfo.port;
            if (debugLinkInfo.linkType == LPConstants.LPLinkType.TCP) {
                publishOnTCP(roomId, ip, port);
            } else {
                publishOnUDP(roomId, ip, port);
            }
        } else if (linkTypeSubject.getParameter() == LPConstants.LPLinkType.TCP) {
            publishOnTCP(String.valueOf(serverInfo.roomId), upLinkIp, upLinkPort);
            // Unlike the silent store in setLinkType, setParameter here notifies link-type
            // observers.
            linkTypeSubject.setParameter(LPConstants.LPLinkType.TCP);
        } else {
            publishOnUDP(String.valueOf(serverInfo.roomId), upLinkIp, upLinkPort);
            linkTypeSubject.setParameter(LPConstants.LPLinkType.UDP);
        }

        // Still not publishing after the call, for instance while a publish request is in flight,
        // so the player is told that no upstream is running.
        if (sdkContext.getAVManager().getPlayer() instanceof LPPlayerImpl && !isPublishing()) {
            ((LPPlayerImpl) sdkContext.getAVManager().getPlayer()).onRecorderNotPublishing();
        }
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine webrtcEngine) {
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int id) {
        // -1 is the streamId value before any publishAV, so no stream info is asked for.
        if (id == -1) {
            return null;
        }
        return livePlayer.getStreamInfo(id);
    }

    /**
     * Acts in one of three ways. It does nothing while a request is in flight; with no session it
     * sends a request, and the stream opens later from onMediaPublishRes via publish(); otherwise
     * it opens the stream. The TCP URL carries the stream name, and publishAV gets 0 and an empty
     * name.
     */
    private void publishOnTCP(String roomId, String ip, int port) {
        if (publishRequested) {
            // 请求publish中
            return;
        }
        if (TextUtils.isEmpty(publishSession)) {
            requestMediaPublish();
            return;
        }
        // Keeps the suffix in 0..998; a publishIndex of 1000 gives suffix 1.
        int tempIndex = publishIndex % 999;
        streamName = StreamUrlUtils.getStreamName(roomId,
                sdkContext.getCurrentUser().getUserId(), tempIndex);
        LPIpAddress ipAddress = new LPIpAddress(ip, port);
        String tcpUrl = StreamUrlUtils.getTcpUrl(ipAddress.getAll(), streamName);
        streamId = livePlayer.publishAV(tcpUrl, 0, "");
        LPLogger.d(TAG, "publishOnTCP : roomId " + roomId + " : ip " + ip + " : port " + port + " : streamId " + streamId);
        AliYunLogHelper.getInstance().addDebugLog("publishOnTCP : roomId "+roomId +" : ip "+ip + " : port " + port + " : streamId " + streamId);
    }

    /**
     * Same three-way gate as publishOnTCP. UDP passes the user id as an int and the stream name to
     * publishAV, so a user id that is not numeric makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void publishOnUDP(String roomId, String ip, int port) {
        if (publishRequested) {
            // 请求publish中
            return;
        }
        if (TextUtils.isEmpty(publishSession)) {
            requestMediaPublish();
            return;
        }
        int tempIndex = publishIndex % 999;
        streamName = StreamUrlUtils.getStreamName(roomId,
                sdkContext.getCurrentUser().getUserId(), tempIndex);
        String udpUrl = StreamUrlUtils.getUdpUrl(ip, port);
        streamId = livePlayer.publishAV(udpUrl, Integer.parseInt(sdkContext.getCurrentUser().getUserId()), streamName);
        AliYunLogHelper.getInstance().addDebugLog("publishOnUDP : roomId "+roomId +" : ip "+ip + " : port " + port + " : streamId " + streamId);
    }

    @Override
    public String getStreamName() {
        return streamName;
    }

    @Override
    public int getStreamId() {
        return streamId;
    }

    /**
     * The resolved, possibly lowered, value is used throughout: LOW or unknown maps to capture
     * mode 1, HIGH to 2 and _720 to 3, and currentDefinition is set to the matching profile. Video
     * is re-attached so capture takes the new size. Observers get the resolved type. The presenter
     * reports the size to cloud recording once class has started, and an active stream is
     * republished.
     */
    private void switchResolution(LPConstants.LPResolutionType lpResolutionType) {
        lpResolutionType = resolveDefinition(lpResolutionType);
        switch (lpResolutionType) {
            case HIGH:
                livePlayer.setCaptureVideoDefinition(2);
                currentDefinition = highDefinition;
                break;
            case _720:
                livePlayer.setCaptureVideoDefinition(3);
                currentDefinition = definition720;
                break;
            case LOW:
            default:
                livePlayer.setCaptureVideoDefinition(1);
                currentDefinition = standardDefinition;
                break;
        }
        AliYunLogHelper.getInstance().addDebugLog("switchResolution "+currentDefinition );
        if (livePlayer.isVideoAttached()) {
            livePlayer.detachVideo();
            livePlayer.attachVideo();
        }

        resolutionSubject.setParameter(lpResolutionType);

        if (sdkContext.getCurrentUser().equals(sdkContext.getPresenterUser()) && sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomServer().requestCloudRecordChangeResolution(sdkContext.getCurrentUser().userId,
                    lpResolutionType.getResolutionWidth(), lpResolutionType.getResolutionHeight());
        }

        if (sdkContext.getGlobalVM().isClassStarted() && isPublishing()) {
            sdkContext.getMediaVM().republishMedia();
        }
    }

    /**
     * publishRequested is cleared first so publish() can reach the TCP/UDP open instead of
     * returning early. A missing tag falls back to the uplink ip.
     */
    private void onMediaPublishRes(LPResRoomMediaPublishResModel resMediaInit) throws Exception {
        publishRequested = false;
        LPLogger.d("******LPRecorderImpl", "getObservableOfMediaPublishRes : " + resMediaInit.session);
        publishSession = resMediaInit.session;
        upLinkIp = resMediaInit.ip;
        serverTag = TextUtils.isEmpty(resMediaInit.tag) ? upLinkIp : resMediaInit.tag;
        upLinkPort = resMediaInit.port;

        publish();

        if (pendingAttachAudio) {
            // attachAudio resets audioMuted to false, so the earlier value is saved here and
            // muting is reapplied after the attach.
            boolean keepMuted = audioMuted;
            attachAudio();
            if (keepMuted && livePlayer.isAudioAttached()) {
                livePlayer.muteAudio();
                audioMuted = true;
                micOnSubject.setParameter(false);
            }
            pendingAttachAudio = false;
        }
        // Video is replayed after audio. While pendingLinkTypeChange is still set, these replayed
        // attaches send no broadcast.
        if (pendingAttachVideo) {
            attachVideo();
            pendingAttachVideo = false;
        }

        if (pendingLinkTypeChange) {
            pendingLinkTypeChange = false;

            // Re-sets the type that setLinkType stored silently, this time through the notifying
            // setter.
            linkTypeSubject.setParameter(linkTypeSubject.getParameter());
        }
    }

    /**
     * Sends exactly one definition, the current profile. The link type comes from getLinkType, so
     * a debug override applies. The session may be null, and preferredCDN is sent only when it is
     * non-empty. publishRequested is set after sending so publishOnTCP/UDP wait for the response.
     */
    private void requestMediaPublish() {
        LPMediaPublishReqModel request = new LPMediaPublishReqModel();

        request.definitions = new ArrayList<>();
        request.definitions.add(currentDefinition);
        request.classId = String.valueOf((sdkContext.getRoomInfo().roomId));
        request.userId = sdkContext.getCurrentUser().userId;
        request.linkType = getLinkType();
        request.session = publishSession;
        request.specialCustomer = sdkContext.getPartnerConfig().specialCustomer;
        request.udpForeignProxy = sdkContext.getPartnerConfig().liveUDPForeignProxy;
        request.tcpForeignProxy = sdkContext.getPartnerConfig().liveTCPForeignProxy;
        request.msConfig = sdkContext.getPartnerConfig().msConfig;
        request.userNumber = sdkContext.getCurrentUser().number;
        if (!TextUtils.isEmpty(preferredCdn)) {
            request.preferredCDN = preferredCdn;
        }

        sdkContext.getRoomServer().requestMediaPublishReq(request);
        publishRequested = true;
    }


    /**
     * Checks LivePlayer directly, so muted audio also counts as attached and is detached. The
     * unpublish request is sent with the current session before that session is cleared. Returns
     * true if either device had been attached, so the caller knows whether to broadcast.
     */
    private boolean stopPublishingInternal() {
        boolean audioAlreadyRemove = livePlayer.isAudioAttached();
        boolean viewAlreadyRemove = livePlayer.isVideoAttached();

        if (audioAlreadyRemove) {
            livePlayer.detachAudio();
            micOnSubject.setParameter(false);
        }
        if (viewAlreadyRemove) {
            livePlayer.detachVideo();
            cameraOnSubject.setParameter(false);
        }
        audioMuted = false;
        sdkContext.getRoomServer().requestMediaUnPublish(String.valueOf(sdkContext.getRoomInfo().roomId),
                sdkContext.getCurrentUser().userId, publishSession);

        publishSession = null;

        livePlayer.publishAVClose();
        LPLogger.d(TAG, "stopPublishingInternal : publishAVClose");
        AliYunLogHelper.getInstance().addDebugLog("stopPublishingInternal : publishAVClose");

        return viewAlreadyRemove || audioAlreadyRemove;
    }

    /**
     * Does nothing when not publishing. Media state is broadcast only if a device was actually
     * removed, and the player is told the recorder stopped.
     */
    @Override
    public void stopPublishing() {
        if (isPublishing()) {
            LPLogger.d(TAG, "stopPublishing");
            AliYunLogHelper.getInstance().addDebugLog("stopPublishing");
            boolean avStateChanged = stopPublishingInternal();
            if (avStateChanged) {
                sendMediaPublish3( true);
            }
            if (sdkContext.getAVManager().getPlayer() instanceof LPPlayerImpl) {
                ((LPPlayerImpl) sdkContext.getAVManager().getPlayer()).onRecorderStopPublishing();
            }
        }
    }

    /**
     * A liveLinkTypeConsistency of 0 lets every user switch; any other value lets only a Teacher
     * switch, and only when the login model's teacherSwitchable is 1.
     */
    private void updateLinkTypeSwitchable() {
        LPConstants.LPUserType userType = sdkContext.getCurrentUser().getType();
        int variableSwitchEnable = sdkContext.getPartnerConfig().liveLinkTypeConsistency;
        if (variableSwitchEnable == 0) {
            linkTypeSwitchable = true;
        } else if (userType == LPConstants.LPUserType.Teacher) {
            linkTypeSwitchable = sdkContext.getRoomLoginModel().teacherSwitchable == 1;
        } else {
            linkTypeSwitchable = false;
        }
    }

    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    /**
     * Switching is forced on for this one call so a server-ordered change is applied even for
     * users who cannot switch themselves; setLinkType still refuses it if a debug override is
     * active. Afterwards the flag is recomputed, with teacherSwitchable taken from the message,
     * not from the login model.
     */
    public void onLinkTypeChange(LPResRoomLinkTypeChangeModel model) {
        if (sdkContext == null) {
            return;
        }
        linkTypeSwitchable = true;
        setLinkType(model.linkType);
        int variableSwitchEnable = sdkContext.getPartnerConfig().liveLinkTypeConsistency;
        if (variableSwitchEnable == 0) {
            linkTypeSwitchable = true;
        } else if (sdkContext.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            linkTypeSwitchable = model.teacherSwitchable == 1;
        } else {
            linkTypeSwitchable = false;
        }
    }

    /**
     * Checks run in order: class started (else -53), not audition, mock or push-live, preview
     * present, LivePlayer present, video not already attached. preview must come from setPreview
     * first or this throws NullPointerException, and cameraView from the same call is read for the
     * display mode. Without a session the attach is only made pending and false is returned.
     */
    private boolean attachVideoInternal(boolean needSendMediaState) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return false;
        }
        if (sdkContext.isAudition()) {
            return false;
        } else if (sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }
        if (preview == null) {
            throw new NullPointerException("cameraGLSurfaceView is null");
        }
        if (livePlayer == null) {
            return false;
        }
        if (livePlayer.isVideoAttached()) {
            return false;
        }

        if (TextUtils.isEmpty(publishSession)) {
            pendingAttachVideo = true;
            return false;
        }
        AliYunLogHelper.getInstance().addDebugLog("打开摄像头");
        livePlayer.attachVideo();
        // Display mode 0 for the Fit aspect ratio, 1 otherwise.
        livePlayer.setLocalDisplayMode(cameraView.getAspectRatio() == LPConstants.LPAspectRatio.Fit ? 0 : 1);
        cameraOnSubject.setParameter(true);
        if (needSendMediaState) {
            sendMediaPublish3( true);
        }
        return true;
    }


    private boolean detachVideoInternal(boolean needSendMediaState) {
        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }
        if (livePlayer == null) {
            return false;
        }
        if (!livePlayer.isVideoAttached()) {
            return false;
        }
        AliYunLogHelper.getInstance().addDebugLog("关闭摄像头");
        livePlayer.detachVideo();
        pendingAttachVideo = false;
        // Audio that was only muted was kept attached so video could run; once video stops it is
        // fully detached and the pending audio attach is dropped.
        if (livePlayer.isAudioAttached() && audioMuted){
            livePlayer.detachAudio();
            audioMuted = false;
            pendingAttachAudio = false;
        }
        cameraOnSubject.setParameter(false);
        if (needSendMediaState) {
            // isAudioOpen is true when audio ends up off. Muted audio becomes detached and sends
            // true; audio that was live stays attached and sends false.
            sendMediaPublish3( !isAudioAttached());
        }
        return true;
    }

    /**
     * Applies the room-mode checks of attachVideoInternal, plus the forbid rule from the comment
     * below, which reports error -32. Returns false when audio is already live, and marks it
     * pending when there is no session yet.
     */
    private boolean attachAudioInternal(boolean needSendMediaState) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return false;
        }
        if (sdkContext.isAudition()) {
            return false;
        } else if (sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }

        // Forbid-me and forbid-all audio block only roles other than teachers and
        // assistants.
        if (!sdkContext.isTeacherOrAssistant() && (sdkContext.getGlobalVM().isForbidMe() || sdkContext.getGlobalVM().getForbidAllAudioStatus())) {
            sdkContext.getRoomErrorListener().onError(new LPError(-32, "老师禁止打开麦克风"));
            return false;
        }

        if (livePlayer == null) {
            return false;
        }
        if (livePlayer.isAudioAttached() && !audioMuted) {
            return false;
        }

        if (TextUtils.isEmpty(publishSession)) {
            pendingAttachAudio = true;
            return false;
        }

        // Muted audio is simply unmuted while video runs, and the broadcast carries false;
        // otherwise audio is newly attached and the broadcast carries true.
        if (isVideoAttached() && audioMuted){
            AliYunLogHelper.getInstance().addDebugLog("livePlayer unMuteAudio");
            livePlayer.unmuteAudio();
            audioMuted = false;
            if (needSendMediaState) {
                sendMediaPublish3( false);
            }
        }else if (!livePlayer.isAudioAttached()){
            AliYunLogHelper.getInstance().addDebugLog("livePlayer attachAudio");
            livePlayer.attachAudio();
            audioMuted = false;
            if (needSendMediaState) {
                sendMediaPublish3( true);
            }
        }else if (!audioMuted){
            return false;
        }
        micOnSubject.setParameter(true);
        return true;
    }

    /**
     * Returns false with no change in audition, mock or push-live rooms, or when audio is not
     * attached in LivePlayer; in that last case any pendingAttachAudio stays set.
     */
    private boolean detachAudioInternal(boolean needSendMediaState) {
        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }
        if (livePlayer == null) {
            return false;
        }
        if (!livePlayer.isAudioAttached()) {
            return false;
        }
        //如果视频采集已经开启，就不关闭麦克风采集
        if (isVideoAttached()) {
            AliYunLogHelper.getInstance().addDebugLog("livePlayer muteAudio");
            livePlayer.muteAudio();
            audioMuted = true;
            // Muting sends false and a full detach sends true; pendingAttachAudio is cleared only
            // on the full-detach path.
            if (needSendMediaState) {
                sendMediaPublish3( false);
            }
        } else {
            AliYunLogHelper.getInstance().addDebugLog("livePlayer detachAudio");
            livePlayer.detachAudio();
            pendingAttachAudio = false;
            if (needSendMediaState) {
                sendMediaPublish3( true);
            }
        }
        micOnSubject.setParameter(false);
        return true;
    }

    /**
     * Under forbid-all, a control with audio off marks this user forbidden and one with audio on
     * clears it; outside forbid-all, forbid-me is left alone. The requested states are echoed to
     * the room server and then re-emitted to subscribers; devices are not attached or detached
     * here.
     */
    private void onMediaControl(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
        if (sdkContext.getGlobalVM().isForbidAll()) {
            sdkContext.getGlobalVM().setForbidMe(!lpResRoomMediaControlModel.isAudioOn() && sdkContext.getGlobalVM().isForbidAll());
        }
        sdkContext.getRoomServer().sendRemoteControl(
                sdkContext.getCurrentUser().getUserId(),
                lpResRoomMediaControlModel.isAudioOn(),
                lpResRoomMediaControlModel.isVideoOn());
        mediaControlModelPublishSubject.onNext(lpResRoomMediaControlModel);
    }


    private void onMediaControlDeny(LPResRoomMediaControlModel lpResRoomMediaControlModel) throws Exception {
        mediaControlDenySubject.onNext(lpResRoomMediaControlModel);
    }

    /**
     * will send the media broadcast after status changed
     *
     * @param isAudioOpen : set true when to fire the audio attach operation
     */
    private void sendMediaPublish3( boolean isAudioOpen){
        // Broadcasts are held back while a link-type change waits for its publish response, so the
        // rebuild's detaches and re-attaches are not announced.
        if (!pendingLinkTypeChange){
            sdkContext.getMediaVM().sendMediaPublish(isAudioOpen);
        }
    }

    /**
     * Every handler runs on the Android main thread, so all recorder state is changed from one
     * thread. Remote-control messages are delayed 100 ms before handling, and the publish
     * response, unlike the others, has no re-emitting subject.
     */
    private void subscribeObservers() {
        mediaControlModelPublishSubject = PublishSubject.create();
        mediaRemoteControlSubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaControl);

        mediaControlDenySubject = PublishSubject.create();
        mediaControlDenySubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControlDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaControlDeny);

        publishResSubscription = sdkContext.getRoomServer().getObservableOfMediaPublishRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaPublishRes);

        debugPublishSubject = PublishSubject.create();
        debugPublishSubscription = debugPublishSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDebugPublish);
    }

    /**
     * The subjects are completed before the subscriptions are disposed; after this, items pushed
     * into debugPublishSubject are ignored, as RxJava does for completed subjects.
     */
    private void unSubscribeObservers() {
        mediaControlModelPublishSubject.onComplete();
        mediaControlDenySubject.onComplete();
        debugPublishSubject.onComplete();
        LPRxUtils.dispose(mediaRemoteControlSubscription);
        LPRxUtils.dispose(mediaControlDenySubscription);
        LPRxUtils.dispose(publishResSubscription);
        LPRxUtils.dispose(debugPublishSubscription);
    }
}
