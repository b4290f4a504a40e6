/*
 * Stand-in for Tencent TRTC's TRTCCloud (the real-time audio/video engine): plain stand-in, no
 * media. It records each call in CALLS and answers on the main thread with the listener events
 * that the engine itself would send for those calls (entering and leaving the room, screen
 * capture state, snapshots: a blank picture of the view's size; an entry fails only when a test
 * asks with failNextEnterRoom). Remote users and statistics exist only when a test makes them
 * with remoteUserPublish, remoteUserUnpublish, remoteUserLeave and reportStatistics, which send
 * the events the engine sends for them; a remote user's view shows a first frame (640x480) once
 * it plays a user who publishes video.
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    /** Every call made on the engine, in order, as "name(arg, arg)". Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private TRTCCloudListener mListener;
    private boolean mScreenCapturing;
    private int mEnterRoomError;
    // Remote users in the room: user id to {audio, video} published.
    private final Map<String, boolean[]> mRemoteUsers = new HashMap<>();
    // The views that show video: user id to view, the local preview under null.
    private final Map<String, TXCloudVideoView> mViews = new HashMap<>();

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

    /** Tests: the next enterRoom fails with this negative error code. */
    public void failNextEnterRoom(int errorCode) {
        mEnterRoomError = errorCode;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        record("enterRoom", params.userId, params.roomId, params.role, params.businessInfo, scene);
        final long start = SystemClock.elapsedRealtime();
        final int error = mEnterRoomError;
        mEnterRoomError = 0;
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                // A positive result is the time that entering took, in ms; a negative one the error.
                listener.onEnterRoom(error < 0 ? error : Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        record("exitRoom");
        mRemoteUsers.clear();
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
        mViews.put(null, view);
    }

    public void stopLocalPreview() {
        record("stopLocalPreview");
        mViews.remove(null);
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

    public void startRemoteView(final String userId, TXCloudVideoView view) {
        record("startRemoteView", userId);
        mViews.put(userId, view);
        boolean[] published = mRemoteUsers.get(userId);
        if (published != null && published[1]) {
            post(new Event() {
                @Override
                public void send(TRTCCloudListener listener) {
                    listener.onFirstVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, 640, 480);
                }
            });
        }
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        startRemoteView(userId, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        record("stopRemoteView", userId, streamType);
        mViews.remove(userId);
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

    /**
     * A remote user publishes: it enters the room first if it is not in it, then its audio and
     * video become available as asked.
     */
    public void remoteUserPublish(final String userId, final boolean audio, final boolean video) {
        final boolean entering = !mRemoteUsers.containsKey(userId);
        mRemoteUsers.put(userId, new boolean[]{audio, video});
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                if (entering) {
                    listener.onRemoteUserEnterRoom(userId);
                }
                if (audio) {
                    listener.onUserAudioAvailable(userId, true);
                }
                if (video) {
                    listener.onUserVideoAvailable(userId, true);
                }
            }
        });
    }

    /** A remote user stops publishing what it published and stays in the room. */
    public void remoteUserUnpublish(final String userId) {
        final boolean[] published = mRemoteUsers.get(userId);
        if (published == null) {
            return;
        }
        mRemoteUsers.put(userId, new boolean[]{false, false});
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                if (published[1]) {
                    listener.onUserVideoAvailable(userId, false);
                }
                if (published[0]) {
                    listener.onUserAudioAvailable(userId, false);
                }
            }
        });
    }

    /** A remote user leaves the room. */
    public void remoteUserLeave(final String userId) {
        if (mRemoteUsers.remove(userId) == null) {
            return;
        }
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                // 0: the user left by itself.
                listener.onRemoteUserLeaveRoom(userId, 0);
            }
        });
    }

    /** The engine's periodic statistics report, as given. */
    public void reportStatistics(final TRTCStatistics statistics) {
        post(new Event() {
            @Override
            public void send(TRTCCloudListener listener) {
                listener.onStatistics(statistics);
            }
        });
    }

    /**
     * Answers with a blank picture of the size of the view that shows the user (a null user: the
     * local preview), as no video is drawn; null when no view of a size shows that user.
     */
    public void snapshotVideo(String userId, int streamType, final TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        record("snapshotVideo", userId, streamType);
        final TXCloudVideoView view = mViews.get(userId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                int width = view == null ? 0 : Math.max(view.getWidth(), view.getSurfaceView().getWidth());
                int height = view == null ? 0 : Math.max(view.getHeight(), view.getSurfaceView().getHeight());
                snapshotListener.onSnapshotComplete(width > 0 && height > 0
                        ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null);
            }
        });
    }
}
