/*
 * Runs the BRTC API on the vloud core. enterRoom makes a fresh client and LocalStreamWrapper, and
 * the local main stream is created and published lazily the first time preview, audio or mute
 * calls need it. Screen capture steps arrive as messages on the main-thread screenHandler: the
 * projection step adds and publishes a sub stream, and the stop step unpublishes and releases it.
 * exitRoom stops capture, disposes local streams and leaves, after which the local stream calls do
 * nothing until the next enterRoom.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCBeautyManager;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCDeviceManager;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.utils.ParamsChecker;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;

/**
 * The vloud core of BRTC: a VloudClient joins the room, the local user's main stream (camera and
 * microphone) and sub stream (screen) are vloud streams kept in a LocalStreamWrapper, and screen
 * capture goes through BRTCScreenCapture, whose steps run as messages on the main thread.
 */
public class VloudRTC extends BRTC {
    private static final String TAG = "BRTC-VloudRTC";

    /** The local user of the room entered last. */
    public String localUserId;

    /**
     * Set by enterRoom and cleared by exitRoom. destroy and exitRoom treat null as not being in a
     * room.
     */
    private VloudClient vloudClient;
    /**
     * Created with the client and disposed and nulled on exit. Every local stream path checks it
     * for null, which makes those paths no-ops outside a room.
     */
    private LocalStreamWrapper localStreams;
    /**
     * Elapsed-realtime milliseconds at the join call, the starting point of the time reported by
     * onEnterRoom.
     */
    private long enterTime;
    private boolean frontCamera = true;
    private float beautyLevel;
    private float whitenessLevel;
    private BRTCScreenCapture screenCapture;
    private View floatingView;
    /**
     * Holds one view per user id, whatever the stream type. A second startRemoteView for the same
     * user replaces the first, and stopRemoteView removes it for any type.
     */
    private final Map<String, BRTCVideoView> remoteViews = new HashMap<>();

    /**
     * Both BRTCScreenCapture's step messages and the snapshot reply go through this handler, so
     * they run on the main thread in posting order.
     */
    private final Handler screenHandler = new Handler(Looper.getMainLooper(), this::handleScreenMessage);

    /**
     * getBeautyManager hands out this single instance, and its setters only store the levels in
     * this object's fields.
     */
    private final BRTCBeautyManager beautyManager = new BRTCBeautyManager() {
        @Override
        public void setBeautyLevel(float level) {
            beautyLevel = level;
        }

        @Override
        public void setWhitenessLevel(float level) {
            whitenessLevel = level;
        }
    };

    /**
     * switchCamera only records the choice in frontCamera, the same field that startLocalPreview
     * sets.
     */
    private final BRTCDeviceManager deviceManager = new BRTCDeviceManager() {
        @Override
        public void switchCamera(boolean front) {
            frontCamera = front;
        }
    };

    public VloudRTC(Context context) {
        super(context, RTC_TYPE_VLOUD);
    }

    public MainThreadProxyEventHandler getEventHandler() {
        return mEventHandler;
    }

    /**
     * Leaves the room first when one is entered, so streams and screen capture are torn down
     * before the base class is destroyed.
     */
    @Override
    protected void destroy() {
        if (vloudClient != null) {
            exitRoom();
        }
        super.destroy();
    }

    @Override
    public void enterRoom(BRTCDef.BRTCParams params) {
        // Invalid params are reported and nothing else changes, so any earlier client, streams and
        // user id stay as they were.
        int check = ParamsChecker.checkEnterRoomParam(params);
        if (check != 0) {
            reportError(check, "invalid enter room params");
            return;
        }
        mParams = params;
        localUserId = params.userId;
        vloudClient = new VloudClient();
        localStreams = new LocalStreamWrapper(localUserId, vloudClient);
        // Taken just before join, so the reported time covers the whole join.
        enterTime = SystemClock.elapsedRealtime();
        vloudClient.join(params.roomId, params.userId, params.sign, new VloudClient.Observer() {
            @Override
            public void onRoomJoined(String roomId, String userId) {
                // Clamped to at least 1, so a join that completes within the same millisecond
                // reports 1 rather than 0.
                mEventHandler.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - enterTime));
            }

            @Override
            public void onRoomLeft(String roomId) {
                // Leaving is always reported with 0.
                mEventHandler.onExitRoom(0);
            }
        });
    }

    @Override
    public void exitRoom() {
        if (vloudClient == null) {
            return;
        }
        // Screen capture is stopped before the streams are disposed. A stop message handled after
        // this finds localStreams null, so it only hides the window and reports the stop.
        stopScreenCapture();
        localStreams.dispose();
        localStreams = null;
        // The client leaves only after the local streams are disposed. Clearing vloudClient
        // afterwards makes a second exitRoom, or destroy, return early.
        vloudClient.leave();
        vloudClient = null;
        remoteViews.clear();
    }

    /**
     * The local main stream, made and published on first use; null outside a room.
     */
    private VloudStream mainStream() {
        if (localStreams == null) {
            return null;
        }
        // The stream is built only while isMainStreamExist is false; otherwise the existing one is
        // returned.
        if (!localStreams.isMainStreamExist()) {
            localStreams.removeStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            localStreams.addStream(localUserId + "_main", BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            VloudStream stream = new VloudStream(localUserId + "_main");
            localStreams.getMainBRTCVloudStream().setVloudStream(stream);
            // The stream is attached to its entry, added to the client, then published, in that
            // order. Its id is the user id plus "_main", so u1 gives u1_main.
            vloudClient.addStream(stream);
            stream.publish();
        }
        return localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
    }

    @Override
    public BRTCBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Override
    public BRTCDeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public void setVideoEncoderParam(BRTCDef.BRTCVideoEncParam param) {
        LogUtil.d(TAG, "setVideoEncoderParam " + param.width + "x" + param.height + "@" + param.fps);
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, BRTCDef.BRTCVideoEncParam smallVideoEncParam) {
        return 0;
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
    }

    @Override
    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
    }

    @Override
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
    }

    /**
     * The camera choice is recorded even outside a room. The view gets a first-frame callback only
     * in a room and only when it is a BRTCAdaptCanvas; otherwise it is not kept.
     */
    @Override
    public void startLocalPreview(boolean front, BRTCVideoView view) {
        frontCamera = front;
        mainStream();
        if (view instanceof BRTCAdaptCanvas && localStreams != null) {
            ((BRTCAdaptCanvas) view).setRenderCallback(new LocalMainFirstFrameCallback(this, localStreams.getMainBRTCVloudStream()));
        }
    }

    @Override
    public void stopLocalPreview() {
    }

    /**
     * Only validates the params; an invalid value is reported through reportError.
     */
    @Override
    public void setLocalRenderParams(BRTCDef.BRTCRenderParams params) {
        int check = ParamsChecker.checkRenderParams(params);
        if (check != 0) {
            reportError(check, "invalid render params");
        }
    }

    @Override
    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        VloudStream stream = mainStream();
        if (stream != null) {
            stream.enableAudioTrack(true);
        }
    }

    /**
     * Like every local audio and video switch, this goes through mainStream, so even stopping or
     * muting first creates and publishes a main stream when the room has none.
     */
    @Override
    public void stopLocalAudio() {
        VloudStream stream = mainStream();
        if (stream != null) {
            stream.enableAudioTrack(false);
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        VloudStream stream = mainStream();
        if (stream != null) {
            stream.enableAudioTrack(!mute);
        }
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        VloudStream stream = mainStream();
        if (stream != null) {
            stream.enableVideoTrack(!mute);
        }
    }

    /**
     * The callback receives the stream type as its ordinal.
     */
    @Override
    public void startRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view) {
        remoteViews.put(userId, view);
        if (view instanceof BRTCAdaptCanvas) {
            ((BRTCAdaptCanvas) view).setRenderCallback(new FirstFrameByStreamTypeCallback(this, userId, streamType.ordinal()));
        }
    }

    @Override
    public void updateRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view) {
        startRemoteView(userId, streamType, view);
    }

    @Override
    public void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        remoteViews.remove(userId);
    }

    /**
     * Only fillMode is applied, to the view stored for that user. The stream type is not
     * consulted, and an unknown user is ignored.
     */
    @Override
    public void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCRenderParams params) {
        BRTCVideoView view = remoteViews.get(userId);
        if (view != null) {
            view.setRenderMode(params.fillMode);
        }
    }

    @Override
    public int setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        return 0;
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        LogUtil.d(TAG, "muteRemoteAudio " + userId + " " + mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, boolean mute) {
        LogUtil.d(TAG, "muteRemoteVideoStream " + userId + " " + mute);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        LogUtil.d(TAG, "muteAllRemoteAudio " + mute);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        LogUtil.d(TAG, "muteAllRemoteVideoStreams " + mute);
    }

    /** No frame is kept to take a picture of: the listener gets none. */
    @Override
    public void snapShotVideo(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCListener.BRTCSnapShotListener listener) {
        // Posted rather than called directly, so the listener always runs later on the main
        // thread, never inside this call.
        screenHandler.post(() -> listener.onSnapshotComplete(null));
    }

    @Override
    public void startScreenCapture(BRTCDef.BRTCVideoEncParam encParam, BRTCDef.BRTCScreenShareParams shareParams) {
        // The capture is made once and reused by later starts. It is wired to screenHandler for
        // its steps and to mEventHandler for its events.
        if (screenCapture == null) {
            screenCapture = new BRTCScreenCapture(mContext);
            screenCapture.setHandler(screenHandler);
            screenCapture.setEventHandler(mEventHandler);
        }
        // Kept for the projection step, which shows it once the sub stream is published. It is
        // null when no share params are given.
        floatingView = shareParams != null ? shareParams.floatingView : null;
        BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE result = screenCapture.start();
        // Any result other than NO_ERROR is reported with code -1309 and the result's name.
        if (result != BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.NO_ERROR) {
            reportError(-1309, "screen capture not started: " + result);
        }
    }

    /**
     * The paused or resumed event fires only when the capture exists and its pause or resume call
     * returns true.
     */
    @Override
    public void pauseScreenCapture() {
        if (screenCapture != null && screenCapture.pause()) {
            mEventHandler.onScreenCapturePaused();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (screenCapture != null && screenCapture.resume()) {
            mEventHandler.onScreenCaptureResumed();
        }
    }

    @Override
    public void stopScreenCapture() {
        if (screenCapture != null) {
            screenCapture.stop();
        }
    }

    /**
     * The screen capture's steps: ask for permission, start on the granted projection with a sub
     * stream, stop, or drop the request.
     */
    private boolean handleScreenMessage(Message msg) {
        // Returning true marks the message handled. An unknown what returns false, which lets the
        // Handler's own handleMessage see it.
        switch (msg.what) {
            case BRTCScreenCapture.MSG_SCREEN_START:
                screenCapture.doScreenSetup();
                return true;
            case BRTCScreenCapture.MSG_SCREEN_INIT_PROJECTION:
                ScreenCapturerAndroid capturer = screenCapture.initProjection(msg.arg1, msg.arg2, (Intent) msg.obj);
                // A sub stream is made only when the projection gave a capturer and a room is
                // entered. Its id is the user id plus "_screen", and the floating window appears
                // only after publishing.
                if (capturer != null && localStreams != null) {
                    localStreams.addStream(localUserId + "_screen", BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
                    VloudStream stream = new VloudStream(localUserId + "_screen");
                    localStreams.getSubBRTCVloudStream().setVloudStream(stream);
                    vloudClient.addStream(stream);
                    stream.publish();
                    screenCapture.showFloatingWindow(floatingView);
                }
                return true;
            case BRTCScreenCapture.MSG_SCREEN_STOP:
                // Teardown runs in this order: video off, unpublish, release, drop from the
                // client, then drop the Sub entry. The window is hidden and the stop is reported
                // with 0 even when there was no sub stream.
                if (localStreams != null && localStreams.isSubStreamExist()) {
                    VloudStream stream = localStreams.getVloudStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
                    stream.enableVideoTrack(false);
                    stream.unPublish();
                    stream.release();
                    vloudClient.removeStream(stream);
                    localStreams.removeStream(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
                }
                screenCapture.hideFloatingWindow();
                mEventHandler.onScreenCaptureStoped(0);
                return true;
            case BRTCScreenCapture.MSG_SCREEN_QUIT:
                // An IllegalArgumentException from rejectProjection is logged instead of thrown,
                // so it cannot escape into the main looper.
                try {
                    screenCapture.rejectProjection();
                } catch (IllegalArgumentException e) {
                    LogUtil.w(TAG, "screen receiver already gone");
                }
                return true;
            default:
                return false;
        }
    }
}
