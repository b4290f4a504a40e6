/*
 * Publishes the local camera, microphone and screen share of a live room through a BJYRtcEngine,
 * behind the LPRecorder interface. The engine reports back through the package-private callbacks
 * onJoinRoomResult, onPublishResult, onOccurError and the screen-capture callbacks. Requests made
 * before the room is joined or the stream is published are kept in flags such as publishRequested,
 * previewPending, shouldAttachVideo, shouldAttachAudio, switchCameraPending and
 * screenCapturePending, and are replayed when those callbacks arrive. Camera, mic, volume,
 * packet-loss, screenshot and screen-share state go out through KVO subjects and a
 * BehaviorSubject. Capture resolution is clamped by room type and user role in
 * adjustResolutionForRoom. release() disposes the subscriptions and drops the engine, context and
 * view references.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.DebugEvent;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LPRTCRecorderImpl implements IDebugLink, LPRecorder {

    private final String TAG = "LPRTCRecorderImpl";

    /**
     * Static, so a level set through setBeautyLevel outlives this instance; attachVideoInternal
     * applies it again each time the camera is unmuted, but only when it is above zero.
     */
    public static float beautyLevel;
    public static float whitenessLevel;

    /**
     * Current capture resolution. Every later assignment goes through adjustResolutionForRoom,
     * directly or through getMaxVideoDefinition, so it stays within what the room and role allow.
     */
    private LPConstants.LPResolutionType videoDefinition = LPConstants.LPResolutionType.LOW;
    /**
     * Cached camera side. It picks between the adjusted and the plain local mirror mode, and it is
     * refreshed from the engine by switchCamera and attachVideoInternal.
     */
    private boolean frontCamera;
    private BJYRtcEngine rtcEngine;
    private LPKVOSubject<Boolean> cameraOnSubject, micOnSubject;
    private LPKVOSubject<LPConstants.VolumeLevel> volumeSubject;
    private LPKVOSubject<LPVideoScreenshot> screenshotSubject;

    private LPSDKContext sdkContext;
    private boolean shouldAttachVideo;
    private boolean shouldAttachAudio;
    private LPCameraView cameraView;
    /**
     * Cap on capture height. The constructor raises it to 1080 or replaces it with the
     * small-course setting, and setMaxVideoDefinition overwrites it. setCaptureVideoDefinition
     * never goes above the smaller of this and the 1080 height.
     */
    private int maxResolutionHeight = LPConstants.LPResolutionType._720.getResolutionHeight();
    /**
     * Set by publish() and cleared by stopPublishing. It makes isPublishing true before the engine
     * has published, and it lets handleJoinRoomSuccess issue the publish when the join completes
     * later.
     */
    private boolean publishRequested;
    /**
     * True only between a successful join and leaveRoom or setWebrtcEngine(null); publish() and
     * setPreview defer engine work while it is false.
     */
    private boolean joinedRoom;
    /**
     * A preview requested before joining, or by a deferred screen capture, is built in
     * onPublishResult rather than at join time.
     */
    private boolean previewPending;
    /**
     * Set when switchCamera is called before the stream is published; onPublishResult calls
     * switchCamera again, which clears it once the engine reports published.
     */
    private boolean switchCameraPending;
    /**
     * Set by startScreenCapture when it has to publish first; cleared when the capture starts or
     * by stopScreenCapture, so a stopped request does not fire later in onPublishResult.
     */
    private boolean screenCapturePending;
    private LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> packetLossSubject;
    public LPKVOSubject<Boolean> debugStateSubject;
    private PublishSubject<LPResRoomMediaControlModel> mediaControlSubject;
    private PublishSubject<LPResRoomMediaControlModel> mediaControlDenySubject;
    private PublishSubject<DebugEvent> debugPublishSubject;
    private BJYRtcCommon.VideoMirrorMode localMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    private BJYRtcCommon.VideoMirrorMode encodeMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    /**
     * Created by doSetPreview and disposed when a new preview is set or on release.
     */
    private BJYRtcEngine.BJYVideoCanvas videoCanvas;
    private Handler mainHandler;
    /**
     * Incremented by each retryPublish; onOccurError stops scheduling retries once it reaches
     * three.
     */
    private int publishRetryCount;
    /**
     * Set true by a rejoin after a link switch; its change observer rebuilds the preview on the
     * main thread through onPreviewReady.
     */
    private LPKVOSubject<Boolean> previewReadySubject;
    private Disposable remoteControlSubscription;
    private Disposable remoteControlDenySubscription;
    private Disposable previewSubscription;
    private Disposable debugSubscription;
    private Disposable mirrorModeSubscription;
    /**
     * Set by a debug link-switch event and cleared at the end of the next join success, which lets
     * that join publish again even though publishStarted is already true.
     */
    private boolean linkSwitching;
    /**
     * Cached track state used by republish. The detach methods clear it, so a detached track is
     * not turned back on by a later republish.
     */
    private boolean isVideoOn;
    private boolean isAudioOn;
    /**
     * Set when a publish is issued to the engine, so handleJoinRoomSuccess and publish() do not
     * issue it twice; cleared by stopPublishing.
     */
    private boolean publishStarted;
    /**
     * The dual-stream request as asked for. The mode actually applied is kept in the SDK context
     * and also requires a capture height above videoStreamLowHeight.
     */
    private boolean dualStreamEnabled;
    /**
     * Kept so that a screen capture deferred until publish can still pass the caller's floating
     * view to the engine.
     */
    private View floatingView;
    private LPIpAddress upLinkServer;
    /**
     * Holds no value until the first screen-share event; currentScreenShareState reads that empty
     * state as INIT.
     */
    private BehaviorSubject<LPConstants.LPScreenShareState> screenShareStateSubject;

    /**
     * Package-private; the engine and context are injected by the creator.
     */
    LPRTCRecorderImpl(BJYRtcEngine rtcEngine, LPSDKContext sdkContext) {
        this.rtcEngine = rtcEngine;
        this.sdkContext = sdkContext;
        cameraOnSubject = new LPKVOSubject<>(false);
        micOnSubject = new LPKVOSubject<>(false);
        volumeSubject = new LPKVOSubject<>();
        packetLossSubject = new LPKVOSubject<>();
        screenshotSubject = new LPKVOSubject<>();
        debugStateSubject = new LPKVOSubject<>(true);
        mainHandler = new Handler(Looper.getMainLooper());
        upLinkServer = new LPIpAddress();
        screenShareStateSubject = BehaviorSubject.create();

        // In NewSmallGroup rooms the cap comes from smallCourseResolution. The default definition
        // changes only when back-camera switching is enabled; otherwise it stays LOW.
        if (sdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            if (sdkContext.getPartnerConfig().smallCourseResolution != null) {
                maxResolutionHeight = sdkContext.getPartnerConfig().smallCourseResolution.height;
                if (sdkContext.getPartnerConfig().enableTeacherSwitchBackCamera) {
                    // A small-course cap below the 720 height is used as is; a larger one is
                    // reduced to _720, which adjustResolutionForRoom passes through unchanged for
                    // this room type.
                    if (getMaxVideoDefinition().getResolutionHeight() < LPConstants.LPResolutionType._720.getResolutionHeight()) {
                        videoDefinition = getMaxVideoDefinition();
                    } else {
                        videoDefinition = adjustResolutionForRoom(LPConstants.LPResolutionType._720);
                    }
                }
            }
        } else {
            // The 1080 cap needs partner support plus a teacher or assistant, or a user who has a
            // replace number.
            if (sdkContext.getPartnerConfig().support1080p && (sdkContext.isTeacherOrAssistant() || !TextUtils.isEmpty(this.sdkContext.getCurrentUser().getReplaceNumber()))) {
                maxResolutionHeight = LPConstants.LPResolutionType._1080.getResolutionHeight();
            }
            // The partner default is asked for the plain-student variant only when the user is a
            // student without a replace number, and the result is then clamped by role.
            videoDefinition = adjustResolutionForRoom(this.sdkContext.getPartnerConfig().getDefaultDefinition(TextUtils.isEmpty(this.sdkContext.getCurrentUser().getReplaceNumber()) && this.sdkContext.getCurrentUser().getType() == LPConstants.LPUserType.Student));
        }
        boolean teacherOrReplaced = this.sdkContext.getCurrentUser().type == LPConstants.LPUserType.Teacher || !TextUtils.isEmpty(this.sdkContext.getCurrentUser().getReplaceNumber());
        // Back camera first only for a teacher or replaced user when the partner enables
        // back-camera switching; everyone else starts on the front camera.
        frontCamera = !(teacherOrReplaced && this.sdkContext.getPartnerConfig().enableTeacherSwitchBackCamera);
        LPLogger.d(TAG, "maxResolutionHeight:" + maxResolutionHeight);
        // Creates the subjects returned by getMediaControlModelPublishSubject and
        // getDebugPublishSubject, so they exist from construction onward.
        subscribeObservers();
    }

    /**
     * Clamps, stores and pushes the resolution in that order. For example, a student asking for
     * _1080 in a normal room gets _720 stored and engine code 2.
     */
    private void applyResolution(LPConstants.LPResolutionType resolutionType) {
        videoDefinition = adjustResolutionForRoom(resolutionType);
        rtcEngine.setVideoResolution(toRtcResolutionCode(videoDefinition));
    }

    /**
     * Runs on the main thread from debugPublishSubject. The video switch only flips
     * debugStateSubject for the UI, while the audio switch really attaches or detaches the mic.
     */
    private void handleDebugEvent(DebugEvent event) throws Exception {
        if (event.type == DebugEvent.Type.TYPE_DEBUG_AV_SWITCH) {
            if (event.videoOn) {
                if (!isVideoAttached()) {
                    debugStateSubject.setParameter(true);
                }
            } else {
                if (isVideoAttached()) {
                    debugStateSubject.setParameter(false);
                }
            }
            if (event.audioOn) {
                if (!isAudioAttached()) {
                    attachAudio();
                }
            } else {
                if (isAudioAttached()) {
                    detachAudio();
                }
            }
        } else if (event.type == DebugEvent.Type.TYPE_DEBUG_LINK_SWITCH) {
            LPLogger.d(TAG, "mediaServers : " + rtcEngine.getMediaServers());
            // Marks the switch so that the rejoin which follows in handleJoinRoomSuccess
            // republishes and rebuilds the preview.
            linkSwitching = true;
            if (rtcEngine != null) {
                rtcEngine.switchMediaServer(event.name);
            }
        }
    }

    /**
     * Restarts the stream while keeping the audio/video state. The OR with the cached flags means
     * a track that was on before any earlier republish, and not detached since, stays on even if
     * the engine currently reports it off. Preview is stopped before unpublish and rebuilt before publish, so the new
     * stream gets a fresh canvas.
     */
    private void republish() {
        if (rtcEngine == null)
            return;

        isVideoOn = rtcEngine.isVideoAttached() || isVideoOn;
        // Copying the cached state into the pending flags makes onPublishResult run the attach
        // methods again after this publish, which updates the subjects and resends the
        // media-publish notice.
        shouldAttachVideo = isVideoOn;
        isAudioOn = rtcEngine.isAudioAttached() || isAudioOn;
        shouldAttachAudio = isAudioOn;
        rtcEngine.stopPreview();
        rtcEngine.unpublish();
        setPreview(cameraView);
        rtcEngine.publish(isAudioOn, isVideoOn);
        publishStarted = true;
    }

    private void applyVideoRotation() {
        // Only webRTCType 3 and 4 take rotation, and only the global LiveSDK rotations that differ
        // from Rotation_0 are pushed to the engine.
        if (sdkContext.getRoomInfo().webRTCType == 3 || sdkContext.getRoomInfo().webRTCType == 4) {
            if (LiveSDK.localVideoRotation != BJYRtcCommon.VideoRotation.Rotation_0) {
                rtcEngine.setLocalViewRotation(LiveSDK.localVideoRotation);
            }
            if (LiveSDK.remoteVideoRotation != BJYRtcCommon.VideoRotation.Rotation_0) {
                rtcEngine.setVideoEncoderRotation(LiveSDK.remoteVideoRotation);
            }
        }
    }

    /**
     * An empty subject, before any event, reads as INIT.
     */
    private LPConstants.LPScreenShareState currentScreenShareState() {
        LPConstants.LPScreenShareState state = screenShareStateSubject.getValue();
        if (state == null) {
            return LPConstants.LPScreenShareState.INIT;
        }
        return state;
    }

    /**
     * Runs on the main thread two seconds after error 20004. The count is incremented after the
     * republish, so the logs show 1, 2 and 3.
     */
    private void retryPublish(){
        republish();
        LPLogger.d(TAG,"onOccurError: publish failed,try again count=" + (++ publishRetryCount));
    }

    /**
     * Runs on the main thread, posted from onJoinRoomResult when the join succeeded, so this also
     * runs on every rejoin, including after a link switch. Resolution is re-applied and dual
     * stream is forced to restart because a rejoin leaves the engine without these settings.
     */
    private void handleJoinRoomSuccess() {
        AliYunLogHelper.getInstance().addDebugLog(TAG, "onJoinRoomSuccess");
        joinedRoom = true;
        applyResolution(videoDefinition);
        // The comparison is strict: a capture exactly at videoStreamLowHeight turns dual stream
        // off. forceRestart re-sends the mode even when the context flag already matches.
        updateDualStreamMode(dualStreamEnabled && videoDefinition.getResolutionHeight() > sdkContext.getPartnerConfig().videoStreamLowHeight, true);
        // Publishes if publish() was called before the join completed, so the earlier call did
        // not reach the engine, or when rejoining after a link switch. It starts with both tracks
        // off; onPublishResult attaches them afterwards.
        if (!rtcEngine.isPublished() && publishRequested && (!publishStarted || linkSwitching)) {
            publishStarted = true;
            rtcEngine.publish(false, false);
            LPLogger.d(TAG, "rtcEngine publishing...");
            // On a link-switch rejoin with a camera view set, this makes onPreviewReady call
            // setPreview again on the main thread.
            if (linkSwitching && cameraView != null) {
                previewReadySubject.setParameter(true);
            }
        }
        linkSwitching = false;
    }

    /**
     * Mirror mode pushed from the speak queue. The encoder gets it unchanged, while on the front
     * camera the local preview gets the adjusted form from adjustMirrorMode.
     */
    private void applyMirrorMode(BJYRtcCommon.VideoMirrorMode videoMirrorMode) throws Exception {
        encodeMirrorMode = videoMirrorMode;
        localMirrorMode = videoMirrorMode;

        setEncVideoMirrorMode(videoMirrorMode);
        if (getCameraOrientation()) {
            applyLocalMirror(adjustMirrorMode(videoMirrorMode));
        } else {
            applyLocalMirror(videoMirrorMode);
        }
    }

    /**
     * NewSmallGroup rooms keep any type. Students and visitors asking for _1080 get _720. A
     * teacher or assistant without support720p who asks for _720 gets HIGH, through a recursion
     * that ends because HIGH matches neither branch. support720p is true for every other role, so
     * a student's downgraded _720 stays as it is.
     */
    private LPConstants.LPResolutionType adjustResolutionForRoom(LPConstants.LPResolutionType type) {
        if (this.sdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            return type;
        }
        boolean support720p = sdkContext.getPartnerConfig().support720p || !sdkContext.isTeacherOrAssistant();
        if (type == LPConstants.LPResolutionType._1080 && (this.sdkContext.getCurrentUser().getUser().getType() == LPConstants.LPUserType.Student || this.sdkContext.getCurrentUser().getUser().getType() == LPConstants.LPUserType.Visitor)) {
            return LPConstants.LPResolutionType._720;
        } else {
            if (!support720p && type == LPConstants.LPResolutionType._720) {
                return this.adjustResolutionForRoom(LPConstants.LPResolutionType.HIGH);
            }
            return type;
        }
    }

    /**
     * Rebuilds the preview only on a true value and only when a camera view has been set.
     */
    private void onPreviewReady(Boolean ready) throws Exception {
        if (ready && cameraView != null) {
            setPreview(cameraView);
        }
    }

    private void onMediaControlDenied(LPResRoomMediaControlModel mediaControlModel) throws Exception {
        mediaControlDenySubject.onNext(mediaControlModel);
    }

    /**
     * Reports the requested audio and video state back to the room server, then forwards the model
     * to UI subscribers; the tracks themselves are not changed here.
     */
    private void handleRemoteControl(LPResRoomMediaControlModel modelRemoteControlAdmin) throws Exception {
        sdkContext.getRoomServer().sendRemoteControl(sdkContext.getCurrentUser().getUserId(), modelRemoteControlAdmin.isAudioOn(), modelRemoteControlAdmin.isVideoOn());
        mediaControlSubject.onNext(modelRemoteControlAdmin);
    }

    /**
     * Has three outcomes. Before class starts it reports error -53 and returns false. Before the
     * engine has published it records shouldAttachAudio so onPublishResult retries, and returns
     * false. Otherwise it unmutes the mic. The return value tells attachAVideo whether to send a
     * combined notice.
     */
    private boolean attachAudioInternal(boolean shouldSendPublish) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return false;
        }
        if (!rtcEngine.isPublished()) {
            AliYunLogHelper.getInstance().addDebugLog("打开音频 isPublished=false");
            shouldAttachAudio = true;
            return false;
        }
        shouldAttachAudio = false;
        micOnSubject.setParameter(true);
        rtcEngine.muteLocalMic(false);
        AliYunLogHelper.getInstance().addDebugLog("打开音频成功");
        if (shouldSendPublish) {
            sendMediaPublish2(true);
        }
        return true;
    }

    /**
     * Every observer here delivers on the main thread. Remote-control commands are also delayed by
     * 100 ms before they are handled.
     */
    private void subscribeObservers() {
        mediaControlSubject = PublishSubject.create();
        remoteControlSubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRemoteControl);
        mediaControlDenySubject = PublishSubject.create();
        remoteControlDenySubscription = sdkContext.getRoomServer()
                .getObservableOfMediaRemoteControlDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaControlDenied);
        debugPublishSubject = PublishSubject.create();
        debugSubscription = debugPublishSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleDebugEvent);
        previewReadySubject = new LPKVOSubject<>(false);
        previewSubscription = previewReadySubject.newObservableOfParameterChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPreviewReady);
    }

    /**
     * Completing the subjects ends their downstream subscribers. After onComplete a subject
     * ignores further onNext calls, so screen-share events after release are dropped.
     */
    private void unSubscribeObservers() {
        mediaControlSubject.onComplete();
        mediaControlDenySubject.onComplete();
        LPRxUtils.dispose(remoteControlSubscription);
        LPRxUtils.dispose(remoteControlDenySubscription);
        debugPublishSubject.onComplete();
        screenShareStateSubject.onComplete();
        LPRxUtils.dispose(debugSubscription);
        LPRxUtils.dispose(previewSubscription);
        LPRxUtils.dispose(mirrorModeSubscription);
    }


    /**
     * The same string is stored as tag, address and URL of the uplink server.
     */
    void setUpLinkInfo(String ipAddr) {
        upLinkServer.tag = ipAddr;
        upLinkServer.ipAddr = ipAddr;
        upLinkServer.url = ipAddr;
    }

    /**
     * Attaches both tracks without notifying, then sends a single media-publish notice if either
     * attach succeeded, so one change is not announced twice.
     */
    @Override
    public void attachAVideo() {
        boolean result1 = attachVideoInternal(false);
        boolean result2 = attachAudioInternal(false);
        if (result1 || result2) {
            sendMediaPublish2(true);
        }
    }

    @Override
    public void attachAudio() {
        // Skips the work when audio is already attached; attachAudioInternal itself has no such
        // check.
        if (!isAudioAttached()) {
            attachAudioInternal(true);
        }
    }

    @Override
    public void attachVideo() {
        if (!isVideoAttached()) {
            attachVideoInternal(true);
        }
    }

    /**
     * Not called from the constructor. It has to be called explicitly, and its subscription is
     * disposed together with the others in unSubscribeObservers.
     */
    public void subscribeMirrorMode() {
        mirrorModeSubscription = sdkContext.getSpeakQueueVM().getObservableOfMySelfMirrorMode().observeOn(AndroidSchedulers.mainThread()).subscribe(videoMirrorMode -> applyMirrorMode(videoMirrorMode));
    }

    LPKVOSubject<LPConstants.VolumeLevel> getVolumeSubject() {
        return volumeSubject;
    }

    public LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> getPacketLossSubject() {
        return packetLossSubject;
    }

    LPKVOSubject<LPVideoScreenshot> getScreenshotSubject() {
        return screenshotSubject;
    }

    public void onScreenShareError() {
        // 屏幕共享失败
        if (currentScreenShareState() != LPConstants.LPScreenShareState.STOP && currentScreenShareState() != LPConstants.LPScreenShareState.ERROR) {
            sdkContext.getMediaVM().sendScreenShareMediaPublish(isVideoAttached(), false);
            sdkContext.getRoomServer().requestUserUpdate(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().getNumber(), false);
            screenShareStateSubject.onNext(LPConstants.LPScreenShareState.ERROR);
        }
    }

    @Override
    public void changeMusicModeOn(boolean isEnable) {
        rtcEngine.changeMusicMode(isEnable);
        // Only an active user or the presenter has the stream restarted; for anyone else just the
        // engine flag changes.
        if (sdkContext.getOnlineUserVM().isActiveUser(sdkContext.getCurrentUser()) || sdkContext.isPresenter()) {
            republish();
        }
    }

    @Override
    public void detachAVideo() {
        // Like attachAVideo: both tracks are detached without notifying, then one notice is sent
        // if either changed.
        boolean result1 = detachVideoInternal(false);
        boolean result2 = detachAudioInternal(false);
        if (result1 || result2) {
            sendMediaPublish2(true);
        }
    }

    @Override
    public void detachAudio() {
        detachAudioInternal(true);
    }

    @Override
    public void detachVideo() {
        detachVideoInternal(true);
    }

    @Override
    public void enableDualStreamMode(boolean enable) {
        // No effect unless the partner allows dual stream. The request is stored even when the
        // current resolution is too low, so a later resolution change can apply it.
        if (sdkContext.getPartnerConfig().shouldUseDualStream()) {
            dualStreamEnabled = enable;
            updateDualStreamMode(enable && videoDefinition.getResolutionHeight() > sdkContext.getPartnerConfig().videoStreamLowHeight, false);
        }
    }

    @Override
    public void closeBeautyFilter() {
        // do nothing
    }

    @Override
    public void closeFlashLight() {
        // do nothing
    }

    @Override
    public float getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public int getCameraCount() {
        // Counts the device cameras through the android.hardware.Camera API, independently of the
        // RTC engine.
        return Camera.getNumberOfCameras();
    }

    @Override
    public boolean getCameraOrientation() {
        return frontCamera;
    }

    @Override
    public LPCameraView getCameraView() {
        return cameraView;
    }

    @Override
    public PublishSubject<DebugEvent> getDebugPublishSubject() {
        return debugPublishSubject;
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode() {
        return encodeMirrorMode;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return LPConstants.LPLinkType.UDP;
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode() {
        return localMirrorMode;
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        // Maps the stored cap height to a resolution type and then clamps it by role; a 1080 cap
        // held by a student therefore reports _720.
        return adjustResolutionForRoom(LPConstants.LPResolutionType.from(LPConstants.LPResolutionType.getTypeValue(maxResolutionHeight)));
    }

    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControlSubject;
    }

    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        return debugStateSubject.newObservableOfParameterChanged();
    }

    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        // Completes without emitting; this recorder produces no raw audio data.
        return Observable.empty();
    }

    @Override
    public Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return Flowable.empty();
    }

    @Override
    public Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return Flowable.empty();
    }

    @Override
    public Flowable<Boolean> getObservableOfMicOn() {
        return micOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState() {
        return screenShareStateSubject;
    }

    @Override
    public Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return packetLossSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return Flowable.empty();
    }

    @Override
    public Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return screenshotSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return volumeSubject.newObservableOfParameterChanged();
    }

    /**
     * The cast is unchecked, so a caller asking for the wrong view type gets a ClassCastException
     * at the call site. Before any preview has been set it returns null.
     */
    @Override
    public <T extends View> T getPreview() {
        if (cameraView != null) {
            return (T) cameraView.getHolderView();
        }
        return null;
    }

    @Override
    public int getPublishIndex() {
        // This recorder has no publish index, session or stream id, so these getters return fixed
        // values.
        return 0;
    }

    @Override
    public String getPublishSession() {
        return null;
    }

    @Override
    public LPMediaResolutionModel getResolution() {
        // Reports 0×0 both when there is no engine and when the engine reports no resolution.
        if (rtcEngine == null) {
            return new LPMediaResolutionModel(0, 0);
        }
        BJYRtcEngine.BJYVideoResolution resolution = rtcEngine.getVideoResolution();
        if (resolution == null) {
            return new LPMediaResolutionModel(0, 0);
        }
        return new LPMediaResolutionModel(resolution.width, resolution.height);
    }

    @Override
    public int getStreamId() {
        return 0;
    }

    @Override
    public String getStreamName() {
        return "";
    }

    @Override
    public LPIpAddress getUpLinkServer() {
        return upLinkServer;
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int linkdIndex) {
        // The link index is ignored; each call returns a new, unfilled info object.
        LivePlayerInfo playerInfo = new LivePlayerInfo();
        return playerInfo;
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return videoDefinition;
    }

    @Override
    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    @Override
    public void invalidVideo() {
        // do nothing
    }

    @Override
    public boolean isAudioAttached() {
        if (rtcEngine == null) return false;
        return rtcEngine.isAudioAttached();
    }

    @Override
    public boolean isBeautyFilterOn() {
        return false;
    }

    @Override
    public boolean isMusicModeOn() {
        return rtcEngine.isMusicModeOn();
    }

    @Override
    public boolean isPublishing() {
        if (rtcEngine == null) {
            return false;
        } else {
            // Counts a pending publish() as publishing, so repeated publish() calls do nothing and
            // stopPublishing works even before the engine has published.
            return rtcEngine.isPublished() || publishRequested;
        }
    }

    @Override
    public boolean isScreenSharing() {
        // True for START, PAUSE, RESUME and any other state not listed here.
        return currentScreenShareState() != LPConstants.LPScreenShareState.STOP && currentScreenShareState() != LPConstants.LPScreenShareState.ERROR && currentScreenShareState() != LPConstants.LPScreenShareState.INIT;
    }

    @Override
    public boolean isVideoAttached() {
        if (rtcEngine == null) return false;
        // For a replaced user the video state comes from the speak queue's camera model, not from
        // the local engine.
        if (sdkContext != null && sdkContext.getSpeakQueueVM().isReplacedUser()) {
            IMediaModel model = sdkContext.getSpeakQueueVM().getAsCameraModel();
            return model.isVideoOn();
        }
        return rtcEngine.isVideoAttached();
    }

    /**
     * The cached flags are cleared first, so neither republish nor onPublishResult turns the
     * camera back on. A replaced user has the remote camera's player closed and a video-off
     * request sent; it returns false only when that request fails. A local user has the camera
     * muted and the preview stopped. Any screen share is stopped too. The notice passes true only
     * when audio is also off.
     */
    public boolean detachVideoInternal(boolean shouldSendPublish) {
        if (rtcEngine == null) return false;
        LPLogger.d(TAG, "detachVideoInternal");
        shouldAttachVideo = false;
        isVideoOn = false;
        cameraOnSubject.setParameter(false);
        if (sdkContext.getSpeakQueueVM().isReplacedUser()) {

            IMediaModel user = sdkContext.getSpeakQueueVM().getAsCameraModel();
            sdkContext.getAVManager().getPlayer().playAVClose(user.getMediaId());

            if (user.isVideoOn() && !sdkContext.getSpeakQueueVM().controlRemoteUser(user.getUser().getUserId(), false, false)) {
                return false;
            }
        } else {
            rtcEngine.muteLocalCamera(true);
            rtcEngine.stopPreview();
        }
        if (isScreenSharing()) {
            stopScreenCapture();
        }
        AliYunLogHelper.getInstance().addDebugLog("关闭视频成功");
        if (shouldSendPublish && !sdkContext.getSpeakQueueVM().isReplacedUser()) {
            sendMediaPublish2(!isAudioAttached());
        }
        return true;
    }

    @Override
    public void leaveRoom() {
        // Only clears the flag; until the next join, setPreview defers to previewPending and
        // publish() does not reach the engine.
        joinedRoom = false;
    }

    /**
     * Unlike attaching, this does not require the stream to be published, and it returns true
     * whenever an engine exists. The notice passes true only when video is also off.
     */
    public boolean detachAudioInternal(boolean shouldSendPublish) {
        if (rtcEngine == null) return false;
        shouldAttachAudio = false;
        isAudioOn = false;
        micOnSubject.setParameter(false);
        rtcEngine.muteLocalMic(true);
        AliYunLogHelper.getInstance().addDebugLog("关闭音频成功");
        if (shouldSendPublish) {
            sendMediaPublish2(!isVideoAttached());
        }
        return true;
    }

    public void sendMediaPublish2(boolean isPublish) {
        sdkContext.getMediaVM().sendMediaPublish(isPublish);
    }

    void onJoinRoomResult(int code) {
        // A non-zero join result is ignored; success is handled on the main thread, because the
        // engine may call back on another thread.
        if (code != 0) {
            return;
        }
        mainHandler.post(this::handleJoinRoomSuccess);
    }

    void onOccurError(BJYRtcErrors bjyRtcErrors) {
        LPLogger.e(TAG,"onOccurError: " + bjyRtcErrors.toString());
        // Only error 20004 is handled. Retries run on the main thread after two seconds. With
        // counts 0, 1 and 2 a retry is scheduled, and at 3 it gives up, so three retries are made.
        if(bjyRtcErrors.getErrCode() == 20004){
            if(publishRetryCount >= 3){
                LPLogger.e(TAG,"publish again three times,camera may be used.....");
                return;
            }
            mainHandler.postDelayed(this::retryPublish, 2000);
        }
    }

    /**
     * Replays the requests made before publishing, in this order: the preview canvas, then the
     * track attaches, then a camera switch, then a screen capture (which attaches video first if
     * needed), and last the encoder mirror mode. The code argument does not change this path.
     */
    void onPublishResult(int code, String uid) {
        if (previewPending) {
            doSetPreview(frontCamera);
            previewPending = false;
        }
        AliYunLogHelper.getInstance().addDebugLog(TAG + " onPublishResult uid=" + uid + ", shouldAttachVideo=" + shouldAttachVideo + ", shouldAttachAudio=" + shouldAttachAudio);
        if (shouldAttachAudio && shouldAttachVideo) {
            attachAVideo();
        } else if (shouldAttachVideo) {
            attachVideo();
        } else if (shouldAttachAudio) {
            attachAudio();
        }
        if (switchCameraPending) {
            switchCamera();
        }
        if (rtcEngine != null && screenCapturePending) {
            screenCapturePending = false;
            if (!isVideoAttached()) {
                attachVideoInternal(false);
            }
            rtcEngine.startScreenCapture(sdkContext.getPartnerConfig().getScreenShareDefinition(), floatingView);
        }
        setEncVideoMirrorMode(encodeMirrorMode);
    }

    public void onScreenCapturePaused() {
        screenShareStateSubject.onNext(LPConstants.LPScreenShareState.PAUSE);
    }

    public void onScreenCaptureResumed() {
        screenShareStateSubject.onNext(LPConstants.LPScreenShareState.RESUME);
    }

    public void onScreenCaptureStarted() {
        // Marks both video and screen share as on, and tells the room server that this user is
        // sharing.
        sdkContext.getMediaVM().sendScreenShareMediaPublish(true, true);
        sdkContext.getRoomServer().requestUserUpdate(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().getNumber(), true);
        screenShareStateSubject.onNext(LPConstants.LPScreenShareState.START);
    }

    public void onScreenCaptureStoped(int reason) {
        // Returns early when already STOP, for example after stopPublishing, so the room is not
        // sent a second share-off notice.
        if (currentScreenShareState() == LPConstants.LPScreenShareState.STOP) {
            return;
        }
        sdkContext.getMediaVM().sendScreenShareMediaPublish(isVideoAttached(), false);
        sdkContext.getRoomServer().requestUserUpdate(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().getNumber(), false);
        screenShareStateSubject.onNext(LPConstants.LPScreenShareState.STOP);
    }

    void onStreamInfo(HashMap<String, String> stats) {
        // Only logs each key/value pair; nothing is stored.
        for (Map.Entry<String, String> entry : stats.entrySet()) {
            LPLogger.d(TAG, "onStreamInfo: " + entry.getKey() + " = " + entry.getValue());
        }
    }

    void onUnpublishResult(int code, String uid) {
        AliYunLogHelper.getInstance().addDebugLog("unpublish result......uid=" + uid);
    }

    @Override
    public void pauseScreenCapture() {
        // Ignored for webRTCType 1, in the same way as start and stop.
        if (rtcEngine != null && sdkContext.getRoomInfo().webRTCType != 1) {
            rtcEngine.pauseScreenCapture();
        }
    }

    @Override
    public void publish() {
        // Already requested or published: nothing to do.
        if (isPublishing()) {
            return;
        }
        AliYunLogHelper.getInstance().addDebugLog("invoke publish()");
        if (sdkContext == null) {
            AliYunLogHelper.getInstance().addErrorLog("LPRTCRecorderImpl.publish() sdkContext == null");
            return;
        }
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return;
        }
        // The speak queue is moved off mix streaming, or into WebRTC mode when mixing is not
        // supported, before the engine is touched.
        if (sdkContext.getSpeakQueueVM().isSupportMixStreaming()) {
            sdkContext.getSpeakQueueVM().setMixModeOn(false);
        } else {
            sdkContext.getSpeakQueueVM().setWebrtcMode(true);
        }

        // Set before the engine check, so if the room is not joined yet handleJoinRoomSuccess
        // issues the publish once the join completes.
        publishRequested = true;
        if (!rtcEngine.isPublished() && joinedRoom && !publishStarted) {
            publishStarted = true;
            enableDualStreamMode(sdkContext.isDualStreamModelEnabled());
            // Publishes with both tracks off; they are attached in onPublishResult from the
            // shouldAttach flags. Dual stream is configured before this call.
            rtcEngine.publish(false, false);
            AliYunLogHelper.getInstance().addDebugLog("开始推流");
        }
    }

    @Override
    public void release() {
        unSubscribeObservers();
        if (mainHandler != null) {
            // Removes any retry or join handling still queued, so none of it runs after the
            // references below are cleared.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (videoCanvas != null) {
            videoCanvas.dispose();
            videoCanvas = null;
        }
        if (rtcEngine != null) {
            rtcEngine = null;
        }
        sdkContext = null;
        cameraView = null;
    }

    @Override
    public void resumeScreenCapture() {
        if (rtcEngine != null && sdkContext.getRoomInfo().webRTCType != 1) {
            rtcEngine.resumeScreenCapture();
        }
    }

    @Override
    public void setAudioPcmEnable(boolean isEnable) {
        // do nothing
    }

    @Override
    public void setBeautyLevel(float beautifyParam) {
        // Stored statically first so attachVideoInternal can apply the level again later.
        LPRTCRecorderImpl.beautyLevel = beautifyParam;
        rtcEngine.setBeautyLevel(beautifyParam);
    }

    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType videoDefinition) {
        // Refused while screen sharing, with error -68.
        if (isScreenSharing()) {
            return LPError.getNewError(-68, "正在屏幕分享，不能切换分辨率");
        }
        // Clamped to the range from LOW up to the smaller of the cap and the 1080 height. For
        // example, with a 720 cap a request for _1080 applies the 720 type and returns error -38;
        // anything below LOW applies LOW and returns -37. An in-range request returns null.
        int maxSupportHeight = Math.min(maxResolutionHeight, LPConstants.LPResolutionType._1080.getResolutionHeight());
        if (videoDefinition.getResolutionHeight() > maxSupportHeight) {
            applyCaptureDefinition(LPConstants.LPResolutionType.from(LPConstants.LPResolutionType.getTypeValue(maxSupportHeight)));
            return LPError.getNewError(-38, "超出可设置分辨率范围，已设置最高分辨率");
        }
        if (videoDefinition.getResolutionHeight() < LPConstants.LPResolutionType.LOW.getResolutionHeight()) {
            applyCaptureDefinition(LPConstants.LPResolutionType.LOW);
            return LPError.getNewError(-37, "超出可设置分辨率范围，已设置最低分辨率");
        }
        applyCaptureDefinition(videoDefinition);
        return null;
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode encVideoMirrorMode) {
        if (rtcEngine != null) {
            encodeMirrorMode = encVideoMirrorMode;
            // For a dual teacher with webRTCType 1 the stored mode is AUTO_MIRROR, which
            // getEncodeVideoMirrorMode then reports; the engine call uses the argument.
            if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 1) {
                encodeMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
            }
            rtcEngine.setEncVideoMirrorMode(encVideoMirrorMode);
        }
    }

    @Override
    public void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode localVideoMirrorMode) {

        if (rtcEngine != null) {
            localMirrorMode = localVideoMirrorMode;
            if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 1) {
                localMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
            }
            rtcEngine.setLocalVideoMirror(localVideoMirrorMode);
        }
    }

    @Override
    public void setMaxVideoDefinition(LPConstants.LPResolutionType videoDefinition) {
        // Only the cap changes; the current definition is checked against it at the next
        // setCaptureVideoDefinition.
        maxResolutionHeight = videoDefinition.getResolutionHeight();
    }

    @Override
    public void setPreview(LPCameraView cameraView) {
        setPreview(frontCamera, cameraView);
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
        // Losing the engine also counts as leaving the room, so preview and publish wait for the
        // next join.
        if (rtcEngine == null) {
            joinedRoom = false;
        }
    }

    @Override
    public void setWhitenessLevel(float whitenessParam) {
        LPRTCRecorderImpl.whitenessLevel = whitenessParam;
        rtcEngine.setWhitenessLevel(whitenessParam);
    }

    @Override
    public boolean startScreenCapture(View floatingView) {
        // Refused for webRTCType 1, for replaced users, and for inactive users in NewSmallGroup
        // rooms.
        if (sdkContext.getRoomInfo().webRTCType == 1) {
            return false;
        }
        if (sdkContext.getSpeakQueueVM().isReplacedUser()) {
            return false;
        }
        if (sdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup && !sdkContext.getOnlineUserVM().isActiveUser(sdkContext.getCurrentUser())) {
            return false;
        }
        this.floatingView = floatingView;
        // Once published, the capture starts at once, with video attached first if needed; the
        // actual start is reported later through onScreenCaptureStarted.
        if (rtcEngine != null && rtcEngine.isPublished()) {
            screenCapturePending = false;
            if (!isVideoAttached()) {
                attachVideoInternal(false);
            }
            rtcEngine.startScreenCapture(sdkContext.getPartnerConfig().getScreenShareDefinition(), floatingView);
        } else {
            // 推流成功后再开始屏幕分享
            shouldAttachVideo = true;
            // These flags make onPublishResult build the preview, attach video and start the
            // capture; true is returned even though the start is deferred.
            previewPending = true;
            screenCapturePending = true;
            publish();
        }
        return true;
    }

    @Override
    public void stopPublishing() {
        if (!isPublishing()) {
            return;
        }
        // The publish and pending flags are cleared before the engine check, so neither a rejoin
        // nor onPublishResult restarts the stream.
        publishStarted = false;
        shouldAttachVideo = false;
        shouldAttachAudio = false;
        if (rtcEngine == null) {
            return;
        }
        // The subjects are set to false only when they are currently true.
        if (micOnSubject.getParameter()) {
            micOnSubject.setParameter(false);
        }
        if (cameraOnSubject.getParameter()) {
            cameraOnSubject.setParameter(false);
        }
        rtcEngine.unpublish();
        rtcEngine.stopPreview();
        sendMediaPublish2(true);
        publishRequested = false;
        previewPending = false;
        sdkContext.getSpeakQueueVM().stopPublish();
        sdkContext.setDualStreamModeEnabled(false);
        // STOP is emitted here, so a later onScreenCaptureStoped from the engine returns early.
        if (isScreenSharing()) {
            screenShareStateSubject.onNext(LPConstants.LPScreenShareState.STOP);
        }
        AliYunLogHelper.getInstance().addDebugLog(TAG, "stop publishing");
    }

    @Override
    public void stopScreenCapture() {
        if (rtcEngine != null && sdkContext.getRoomInfo().webRTCType != 1) {
            // Clearing the pending flag keeps a deferred start from firing in onPublishResult.
            screenCapturePending = false;
            rtcEngine.stopScreenCapture();
        }
    }

    @Override
    public void switchCamera() {
        // Before publishing, the switch is recorded and replayed from onPublishResult. During a
        // screen share it is dropped without being recorded.
        if (rtcEngine != null && rtcEngine.isPublished()) {
            if (isScreenSharing()) {
                return;
            }
            switchCameraPending = false;
            // The side is read from the engine before switching and then flipped, so the mirror
            // below matches the new camera.
            frontCamera = rtcEngine.isFrontCamera();
            rtcEngine.switchCamera();
            frontCamera = !frontCamera;
            if (frontCamera) {
                rtcEngine.setLocalVideoMirror(adjustMirrorMode(localMirrorMode));
            } else {
                rtcEngine.setLocalVideoMirror(localMirrorMode);
            }
            rtcEngine.setEncVideoMirrorMode(encodeMirrorMode);
            applyVideoRotation();
        } else {
            switchCameraPending = true;
        }
    }

    @Override
    public void switchUDPLink(String destinationURL, int mediaServerMode) {
        // do nothing
    }

    @Override
    public void takeVideoScreenshot(String path) {
        if (rtcEngine != null) {
            // The path and the 0 argument are passed to the engine as they are.
            rtcEngine.saveScreenshot(path, 0);
        }
    }

    @Override
    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        // The link type is fixed to UDP, so a change request is always refused.
        return false;
    }

    @Override
    public boolean setTcpWithCdn(String tcpWithCdn) {
        return false;
    }

    @Override
    public void openBeautyFilter() {
        // do nothing
    }

    @Override
    public void openFlashLight() {
        // do nothing
    }


    /**
     * Dual-teacher rooms keep the mode as it is. Otherwise AUTO_MIRROR becomes HORIZONTAL_MIRROR
     * and VERTICAL_MIRROR becomes HORIZONTAL_VERTICAL_MIRROR; other modes pass through unchanged.
     * Callers apply it only to the local preview of the front camera.
     */
    private BJYRtcCommon.VideoMirrorMode adjustMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        if (!sdkContext.isDualTeacher()) {
            if (mode == BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR) {
                mode = BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR;
            } else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                mode = BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR;
            }
        }
        return mode;
    }

    private void doSetPreview(boolean isFrontCamera) {
        if (cameraView == null) return;
        // The canvas is a SurfaceView-based one only when the view prefers SURFACE_VIEW; if the
        // engine returns no canvas, nothing else happens.
        videoCanvas = rtcEngine.createVideoCanvas(sdkContext.getCurrentUser().userId, cameraView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW);
        if (videoCanvas == null) {
            return;
        }
        LPLogger.d(TAG, "doSetPreView");
        videoCanvas.setRenderMode(cameraView.getAspectRatio() == LPConstants.LPAspectRatio.Fit ? BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill);
        // The view receives the canvas before the engine starts rendering into it.
        cameraView.setHolderView(videoCanvas.getCanvas());
        rtcEngine.startPreview(isFrontCamera, videoCanvas);
    }

    @Override
    public void setPreview(boolean isFrontCamera, LPCameraView cameraView) {
        // Before class starts this reports error -53 and keeps neither the view nor the camera
        // side.
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return;
        }
        this.cameraView = cameraView;
        this.frontCamera = isFrontCamera;
        // 如果不是前置摄像头 切换摄像头
        if (!isFrontCamera && sdkContext.getRoomInfo().webRTCType == 1) {
            switchCamera();
        }
        if (videoCanvas != null) {
            videoCanvas.dispose();
        }
        // The view and camera side are kept even without an engine, so a later publish or rejoin
        // can build the preview.
        if (rtcEngine == null || cameraView == null) {
            return;
        }
        // Before joining, the canvas is built later in onPublishResult.
        if (!joinedRoom) {
            previewPending = true;
        } else {
            doSetPreview(isFrontCamera);
        }
    }


    private void applyLocalMirror(BJYRtcCommon.VideoMirrorMode mirrorMode) {
        if (rtcEngine != null) {
            // For a dual teacher with webRTCType 1 the stored local mode is reset to AUTO_MIRROR,
            // while the engine still gets the given mode.
            if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 1) {
                localMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
            }
            rtcEngine.setLocalVideoMirror(mirrorMode);
        }
    }

    /**
     * A replaced user has the camera model's stream played into cameraView, and a video-on request
     * is sent if that camera is off. A local user, once published, has the camera unmuted and the
     * mirror, rotation and filters applied again.
     */
    private boolean attachVideoInternal(boolean shouldSendPublish) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(-53, "上课状态才能开始推流"));
            return false;
        }
        // 替身学生使用播放器打开视频
        if (sdkContext.getSpeakQueueVM().isReplacedUser()) {
            IMediaModel user = sdkContext.getSpeakQueueVM().getAsCameraModel();

            sdkContext.getAVManager().getPlayer().playVideo(user.getMediaId(), cameraView);

            if (!user.isVideoOn() && !sdkContext.getSpeakQueueVM().controlRemoteUser(user.getUser().getUserId(), true, false)) {
                return false;
            }
            return true;
        } else {
            if (isVideoAttached()) {
                return true;
            }
            // Not yet published: the request is recorded for onPublishResult, and false tells
            // attachAVideo that nothing changed yet.
            if (!rtcEngine.isPublished()) {
                shouldAttachVideo = true;
                AliYunLogHelper.getInstance().addDebugLog("打开视频 isPublished=false");
                return false;
            }
            shouldAttachVideo = true;
            LPLogger.d(TAG, "attachVideoInternal isVideoAttached()" + isVideoAttached());
            rtcEngine.muteLocalCamera(false);
            frontCamera = rtcEngine.isFrontCamera();
            AliYunLogHelper.getInstance().addDebugLog("打开视频成功");
            // 镜像模式
            BJYRtcCommon.VideoMirrorMode mirrorMode = this.localMirrorMode;
            if (getCameraOrientation()) {
                mirrorMode = adjustMirrorMode(this.localMirrorMode);
                applyLocalMirror(mirrorMode);
            } else {
                applyLocalMirror(mirrorMode);
            }
            // A dual teacher on webRTCType 3 or 4 gets a 270-degree local view first;
            // applyVideoRotation then overrides it when a global local rotation is set.
            if (sdkContext.isDualTeacher() && (sdkContext.getRoomInfo().webRTCType == 3 || sdkContext.getRoomInfo().webRTCType == 4)) {
                rtcEngine.setLocalViewRotation(BJYRtcCommon.VideoRotation.Rotation_270);
            }
            applyVideoRotation();
            // 滤镜
            if (beautyLevel > 0) {
                rtcEngine.setBeautyLevel(beautyLevel);
            }
            if (whitenessLevel > 0) {
                rtcEngine.setWhitenessLevel(whitenessLevel);
            }
            cameraOnSubject.setParameter(true);
            if (shouldSendPublish && !sdkContext.getSpeakQueueVM().isReplacedUser()) {
                sendMediaPublish2(true);
            }
        }
        return true;
    }


    /**
     * Applies the resolution, then updates dual stream for the new height. If the user is the
     * presenter outside NewSmallGroup rooms and class has started, it asks the room server to
     * change the cloud-recording resolution, using the requested width and height. Last, it
     * republishes media while publishing.
     */
    private void applyCaptureDefinition(LPConstants.LPResolutionType videoDefinition) {
        applyResolution(videoDefinition);
        updateDualStreamMode(dualStreamEnabled && this.videoDefinition.getResolutionHeight() > sdkContext.getPartnerConfig().videoStreamLowHeight, false);
        if (sdkContext.getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup &&
                sdkContext.getCurrentUser().equals(sdkContext.getPresenterUser())) {
            if (sdkContext.getGlobalVM().isClassStarted()) {
                sdkContext.getRoomServer().requestCloudRecordChangeResolution(sdkContext.getCurrentUser().userId, videoDefinition.getResolutionWidth(), videoDefinition.getResolutionHeight());
            }
        }
        if (sdkContext.getGlobalVM().isClassStarted() && isPublishing()) {
            sdkContext.getMediaVM().republishMedia();
        }
    }

    /**
     * The codes are not ordered by size: HIGH 1, _720 2, _1080 3, _360 4. Any other type, LOW
     * included, maps to 0.
     */
    private int toRtcResolutionCode(LPConstants.LPResolutionType resolutionType) {
        if (resolutionType == LPConstants.LPResolutionType.HIGH) {
            return 1;
        } else if (resolutionType == LPConstants.LPResolutionType._720) {
            return 2;
        } else if (resolutionType == LPConstants.LPResolutionType._360) {
            return 4;
        } else if (resolutionType == LPConstants.LPResolutionType._1080) {
            return 3;
        }
        return 0;
    }

    private void updateDualStreamMode(boolean enable, boolean forceRestart) {
        if (sdkContext.getPartnerConfig().shouldUseDualStream()) {
            // Does nothing when the wanted mode already matches the context, unless forced. A
            // negative engine result leaves the context flag unchanged, and a published stream is
            // restarted so the mode takes effect.
            if (enable != sdkContext.isDualStreamModelEnabled() || forceRestart) {
                if (rtcEngine.enableDualStreamMode(enable) >= 0) {
                    if (rtcEngine.isPublished()) {
                        republish();
                    }
                    sdkContext.setDualStreamModeEnabled(enable);
                }
            }
        }
    }
}
