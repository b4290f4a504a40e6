/*
 * Stand-in for Tencent TRTC's TRTCCloud (the real-time audio/video engine): plain stand-in, no
 * media. It records each call in CALLS and answers on the main thread with the listener events
 * that the engine itself would send for those calls (entering and leaving the room, screen
 * capture state, snapshots). No remote user ever joins, so no remote events come from here.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TRTCCloud {

    /** Every call made on the engine, in order, as "name(arg, arg)". Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private TRTCCloudListener mListener;
    private boolean mScreenCapturing;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        record("sharedInstance");
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        record("destroySharedInstance");
        sInstance = null;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void setLogDirPath(String path) {
        record("setLogDirPath", path);
    }

    private static void record(String name, Object... args) {
        String list = Arrays.toString(args);
        CALLS.add(name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    /** Runs the event on the main thread, on the listener set at that time. */
    private void post(final Event event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TRTCCloudListener listener = mListener;
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }

    private interface Event {
        void send(TRTCCloudListener listener);
    }

    public void setListener(TRTCCloudListener listener) {
        record("setListener");
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        record("enterRoom", params.userId, params.roomId, params.role, params.businessInfo, scene);
        final long start = SystemClock.elapsedRealtime();
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                // A positive result is the time that entering took, in ms.
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        record("exitRoom");
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                // 0: the user left by calling exitRoom.
                listener.onExitRoom(0);
            }
        });
    }

    public void switchRole(int role) {
        record("switchRole", role);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        record("setVideoEncoderParam", param.videoResolution, param.videoResolutionMode, param.videoFps, param.videoBitrate);
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        record("enableEncSmallVideoStream", enable);
        return 0;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        record("startLocalPreview", frontCamera);
    }

    public void stopLocalPreview() {
        record("stopLocalPreview");
    }

    public void startLocalAudio(int quality) {
        record("startLocalAudio", quality);
    }

    public void stopLocalAudio() {
        record("stopLocalAudio");
    }

    public void muteLocalAudio(boolean mute) {
        record("muteLocalAudio", mute);
    }

    public void muteLocalVideo(boolean mute) {
        record("muteLocalVideo", mute);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        record("muteRemoteAudio", userId, mute);
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        record("muteRemoteVideoStream", userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        record("muteAllRemoteAudio", mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        record("muteAllRemoteVideoStreams", mute);
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        record("startRemoteView", userId);
    }

    public void stopRemoteView(String userId, int streamType) {
        record("stopRemoteView", userId, streamType);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        record("setRemoteViewFillMode", userId, mode);
    }

    public void setLocalViewFillMode(int mode) {
        record("setLocalViewFillMode", mode);
    }

    public void setLocalViewRotation(int rotation) {
        record("setLocalViewRotation", rotation);
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        record("setLocalRenderParams", params.rotation, params.mirrorType);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        record("setVideoEncoderMirror", mirror);
    }

    public void setVideoEncoderRotation(int rotation) {
        record("setVideoEncoderRotation", rotation);
    }

    public void setGSensorMode(int mode) {
        record("setGSensorMode", mode);
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
        record("setPriorRemoteVideoStreamType", streamType);
    }

    public void setRemoteVideoStreamType(String userId, int streamType) {
        record("setRemoteVideoStreamType", userId, streamType);
    }

    public void switchCamera() {
        record("switchCamera");
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        record("startScreenCapture", encParam.videoResolution, encParam.videoFps, encParam.videoBitrate);
        mScreenCapturing = true;
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                listener.onScreenCaptureStarted();
            }
        });
    }

    public void pauseScreenCapture() {
        record("pauseScreenCapture");
        if (mScreenCapturing) {
            post(new Event() {
                @Override
                public void send(TRTCCloudListener listener) {
                    listener.onScreenCapturePaused();
                }
            });
        }
    }

    public void resumeScreenCapture() {
        record("resumeScreenCapture");
        if (mScreenCapturing) {
            post(new Event() {
                @Override
                public void send(TRTCCloudListener listener) {
                    listener.onScreenCaptureResumed();
                }
            });
        }
    }

    public void stopScreenCapture() {
        record("stopScreenCapture");
        if (mScreenCapturing) {
            mScreenCapturing = false;
            post(new Event() {
                @Override
                public void send(TRTCCloudListener listener) {
                    // 0: stopped by the user.
                    listener.onScreenCaptureStopped(0);
                }
            });
        }
    }

    /** Answers with no picture (a null bitmap): there is no video to take it from. */
    public void snapshotVideo(String userId, int streamType, final TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        record("snapshotVideo", userId, streamType);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                snapshotListener.onSnapshotComplete(null);
            }
        });
    }
}
