/*
 * Every observer event goes through post, which runs it on the player's main handler and drops it
 * if dispose has cleared the observer by then. init starts capture at most once until
 * stopVideoSource clears the capturing flag. played is sent only when a view is set while capture
 * runs with video enabled.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.VideoPlayer;
import com.baijiayun.utils.Errors;
import com.baijiayun.utils.LogUtil;

/**
 * The local camera and microphone stream of a LivePlayer: its capture size, facing, track
 * switches, encoder mirror and rotation settings, and the view it renders into. Capture runs on
 * the player's peer connection factory, so init fails until the player is ready. Observer calls
 * are posted to the player's main handler.
 */
public class LocalStream {
    private static final String TAG = "bjyrtc-LocalStream";

    private final LivePlayer livePlayer;
    private final boolean hasAudio;
    private final boolean hasVideo;
    private int fps;
    private int width;
    private int height;
    private Enums.CameraFacing cameraFacing;
    private LocalStreamObserver observer;
    private String userId;
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private int encVideoMirrorMode = 0;
    private int videoResolutionMode = 0;
    private boolean encRotateEnable = true;
    /**
     * True from init(true) on a video stream until stopVideoSource or dispose; it keeps a capture
     * start from being reported twice.
     */
    private boolean capturing;
    private VideoPlayer renderer;

    public LocalStream(LivePlayer livePlayer, boolean hasAudio, boolean hasVideo, int fps, int width, int height,
                       Enums.CameraFacing cameraFacing) {
        this.livePlayer = livePlayer;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.cameraFacing = cameraFacing;
    }

    public void addObserver(LocalStreamObserver observer) {
        this.observer = observer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Starts capture on the player's factory; false when the player has none.
     */
    public boolean init(boolean startCapture) {
        // Checked before anything else, so an early call changes no state and can be repeated once
        // the player is ready.
        if (livePlayer.getPeerConnectionFactory() == null) {
            LogUtil.e(TAG, "No peer connection factory, cannot init local stream");
            return false;
        }
        // An audio-only stream, or a false startCapture, still returns true but starts nothing. A
        // second init while capturing sends no second videoCaptureStart.
        if (startCapture && hasVideo && !capturing) {
            capturing = true;
            post(() -> observer.videoCaptureStart());
        }
        return true;
    }

    public void changeCapture(int width, int height, int fps) {
        LogUtil.i(TAG, "changeCapture " + width + "x" + height + "@" + fps);
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void setAudioEnabled(boolean enabled) {
        // An audio-less stream stays disabled: setAudioEnabled(true) leaves false when hasAudio is
        // false.
        audioEnabled = hasAudio && enabled;
    }

    /**
     * 0 auto, 1 mirror, 2 none; any other mode is refused.
     */
    public boolean setEncVideoMirrorMode(int mirrorMode) {
        // For example, 3 or -1 returns false and keeps the previous mode.
        if (mirrorMode < 0 || mirrorMode > 2) {
            return false;
        }
        encVideoMirrorMode = mirrorMode;
        return true;
    }

    public void setVideoResolutionMode(int mode) {
        videoResolutionMode = mode;
    }

    public void setEncRotateEnable(boolean enable) {
        encRotateEnable = enable;
    }

    /**
     * Renders into the view; the first frame there is reported as played.
     */
    public void updateVideoRenderer(VideoPlayer view, boolean isLocal) {
        renderer = view;
        // A null view clears the renderer without any event.
        if (view != null && capturing && videoEnabled) {
            post(() -> observer.played());
        }
    }

    public void stopVideoSource() {
        if (capturing) {
            capturing = false;
            post(() -> observer.videoCaptureStop());
        }
    }

    public void switchCamera() {
        // With fewer than two cameras the facing stays as it was and E11002 is posted instead.
        if (livePlayer.getCameraNum() < 2) {
            post(() -> observer.error(Errors.E11002));
            return;
        }
        cameraFacing = cameraFacing == Enums.CameraFacing.FRONT ? Enums.CameraFacing.BACK : Enums.CameraFacing.FRONT;
        // Read once here, so the posted callback reports this switch even if another switch runs
        // before it is delivered.
        final boolean isFront = cameraFacing == Enums.CameraFacing.FRONT;
        post(() -> observer.afterSwitch(isFront));
    }

    public void dispose() {
        capturing = false;
        renderer = null;
        observer = null;
    }

    private void post(final Runnable call) {
        // The null check runs on the main thread at delivery time, which is what lets dispose
        // cancel events still queued. The observer used is whichever is set at that moment.
        livePlayer.getMainHandler().post(() -> {
            if (observer != null) {
                call.run();
            }
        });
    }
}
