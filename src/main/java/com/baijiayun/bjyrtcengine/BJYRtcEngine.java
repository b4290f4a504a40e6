/*
 * Wraps a real-time audio/video engine behind one abstract API and provides the view holder that
 * renders local or remote video for whichever backend is chosen. Callers get the single
 * BJYRtcEngineImpl through getInstance and call initEngine with an info map to pick the engine
 * type. They then drive rooms, publishing, subscribing and devices through the abstract methods.
 * BJYVideoCanvas builds a different view stack for each engine type and later hands out the
 * matching view. It forwards render-mode changes either straight to its VideoPlayer or, for the
 * other engine types, to one registered listener.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.RendererCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.VideoPlayer;
import com.baijiayun.blive.context.BLiveDef;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.Map;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

public abstract class BJYRtcEngine {
    protected BaseAdapter mEngineAdapter = null;
    protected BJYRtcEventObserver mObserver = null;
    /**
     * Set only by initEngine, as the String.valueOf form of the "extra_params" entry; it stays
     * null when that entry is missing or null.
     */
    protected String mExternalExtraParams;

    /**
     * Plain mutable width and height pair, the type returned by getVideoResolution; no range
     * checks are made.
     */
    public static class BJYVideoResolution {
        public BJYVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public int width;
        public int height;
    };

    /**
     * Holds the view for one user's video. Which fields are filled depends on the engine type
     * given to the constructor, so each getter checks that type and returns null for views that
     * type never builds.
     */
    public static class BJYVideoCanvas {
        public interface onVideoRenderModeChangedListener {
            void onRenderModeChanged(BJYVideoCanvas canvas, BJYRtcCommon.BJYRtcRenderMode renderMode);
        }
        private BRTCVideoView mBRTCCanvas;
        private SurfaceView mTencentSurfaceView;
        /**
         * Only one listener is kept: adding another replaces it, and passing null stops
         * notifications.
         */
        private onVideoRenderModeChangedListener mListener;
        protected View mCanvas;
        protected VideoPlayer mVideoPlayer;
        private String uid;
        private BJYRtcCommon.BJYRtcRenderMode mRenderMode;
        private boolean mEnableFixedSize = false;
        private int mSessionType = 0;
        private BJYRtcCommon.BJYEngineType mEngineType;
        public void addVideoRenderModeChangedListener(onVideoRenderModeChangedListener listener)
        {
            mListener = listener;
        }
        /**
         * Each engine type matches at most one branch. BJY creates only a VideoPlayer and leaves
         * mCanvas unset. The TENCENT type wraps a new SurfaceView in a TXCloudVideoView held as
         * mCanvas. The two BRTC types create an adapter canvas set to fill mode and keep its view
         * as mCanvas. A type that matches no branch leaves every view null.
         */
        public BJYVideoCanvas(Context context, String uid, boolean microPhone, BJYRtcCommon.BJYEngineType engineType) {
            mEngineType = engineType;
            this.uid = uid;
            if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                mVideoPlayer = new VideoPlayer(context, microPhone);
            }
            if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                mTencentSurfaceView = new SurfaceView(context);
                mCanvas = new TXCloudVideoView(mTencentSurfaceView);
                mTencentSurfaceView.setVisibility(View.VISIBLE);
            }
            if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC || engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
                mBRTCCanvas = new BRTCAdaptCanvas(context);
                mBRTCCanvas.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill);
                mCanvas = mBRTCCanvas.getView();
            }
        }

        public String getUid() {
            return uid;
        }

        /**
         * Returns null after dispose has cleared mCanvas, even though mBRTCCanvas itself is still
         * held, and for any non-BRTC engine type.
         */
        public BRTCVideoView getBRTCCanvas() {
            if (mCanvas == null || (mEngineType != BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC && mEngineType != BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD)) {
                return  null;
            }
            return mBRTCCanvas;
        }

        /**
         * For the TENCENT type this returns the inner render view, not the TXCloudVideoView stored
         * in mCanvas; use getTXCloudVideoView for the wrapper. For BJY it returns mCanvas, which
         * this constructor does not set.
         */
        public View getCanvas() {
            if (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                return getRenderView();
            }
            return mCanvas;
        }

        public TXCloudVideoView getTXCloudVideoView() {
            if (mCanvas != null && mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                return (TXCloudVideoView) mCanvas;
            }
            return null;
        }

        /**
         * The BRTC types match no case and get null here, so use getCanvas or getBRTCCanvas for
         * them.
         */
        public View getRenderView() {
            switch (mEngineType) {
                case BJY_ENGINE_TYPE_BJY:
                    if (mVideoPlayer != null) {
                        return mVideoPlayer.getRenderView();
                    }
                    break;
                case BJY_ENGINE_TYPE_TENCENT:
                    if (mTencentSurfaceView != null) {
                        return mTencentSurfaceView;
                    }
                    // Reached only when mTencentSurfaceView is null. The wrapper's own surfaces
                    // are then tried in the order SurfaceView, GL surface view, TextureView, and
                    // the first non-null one is returned.
                    if (mCanvas != null) {
                        TXCGLSurfaceView glSurfaceView = ((TXCloudVideoView) mCanvas).getGLSurfaceView();
                        SurfaceView surfaceView = ((TXCloudVideoView) mCanvas).getSurfaceView();
                        TextureView textureView = ((TXCloudVideoView) mCanvas).getVideoView();
                        return surfaceView != null ? surfaceView : glSurfaceView != null ? glSurfaceView : textureView != null ? textureView : null;
                    }
                    break;
            }
            return null;
        }

        /**
         * Releases the player and drops mCanvas. After this, setRenderMode does nothing and
         * getBRTCCanvas and getTXCloudVideoView return null. mTencentSurfaceView is kept, so
         * getCanvas and getRenderView for the TENCENT type still return the surface view.
         */
        public void dispose() {
            if (mVideoPlayer != null) {
                mVideoPlayer.dispose();
                mVideoPlayer = null;
            }
            mCanvas = null;
        }

        /**
         * Only BJYRtcRenderModeFit maps to aspect fit; every other mode, null included, maps to
         * aspect fill. For BJY the player is updated directly, with the hardware-scaler flag
         * applied before the scaling type. For the TENCENT and BRTC types nothing is applied here,
         * and the listener has to act on the new mode.
         */
        public void setRenderMode(BJYRtcCommon.BJYRtcRenderMode mode) {
            // Checked before mRenderMode is stored, so while mCanvas is null the call is dropped
            // and getRenderMode keeps its earlier value.
            if (mCanvas == null) {
                return;
            }
            mRenderMode = mode;
            RendererCommon.ScalingType scalingType;
            if (mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
            } else {
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
            }
            switch (mEngineType) {
                case BJY_ENGINE_TYPE_BJY:
                    // False once dispose has set the player to null, which skips the update.
                    if (mVideoPlayer instanceof VideoPlayer) {
                        ((VideoPlayer) mVideoPlayer).setEnableHardwareScaler(mEnableFixedSize);
                        mVideoPlayer.setScalingType(scalingType);
                    }
                    break;
                case BJY_ENGINE_TYPE_TENCENT:
                case BJY_ENGINE_TYPE_BRTC_TRTC:
                case BJY_ENGINE_TYPE_BRTC_VLOUD:
                    if (mListener != null) {
                        mListener.onRenderModeChanged(this, mode);
                    }
                    break;
            }
        }

        public BJYRtcCommon.BJYRtcRenderMode getRenderMode() {
            return mRenderMode;
        }

        // 在 setRenderMode 时传给 VideoPlayer.setEnableHardwareScaler
        protected void setEnableHardwareScaler(boolean enabled) {
            // Changing this has no effect until setRenderMode is called again.
            mEnableFixedSize = enabled;
        }

        /**
         * Stored only, never read by this class, and 0 until set.
         */
        public void setSessionType(int sessionType) {
            mSessionType = sessionType;
        }

        public int getSessionType() {
            return mSessionType;
        }
    }

    /**
     * Created lazily on the first call. The second null check, made while holding the lock on
     * BJYRtcEngineImpl.class, stops two threads that both saw null from each constructing an
     * instance.
     */
    private static BJYRtcEngineImpl mInstance = null;
    public static BJYRtcEngineImpl getInstance() {
        if (mInstance == null) {
            synchronized (BJYRtcEngineImpl.class) {
                if (mInstance == null) {
                    mInstance = new BJYRtcEngineImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each implementation supplies these methods; the meaning of the int and boolean return values
     * is defined by that implementation, not here.
     */
    abstract public void enableLogReport(boolean isEnable);
    abstract public int joinRoom(Map<String, Object> extInfo);
    abstract public void subscribe(String userId, boolean subAudio, boolean subVideo, int maxWidth);
    abstract public void unsubscribe(String userId, int sessionType);
    abstract public void muteRemoteAudio(String userId, boolean mute, int sessionType);
    abstract public void muteRemoteVideo(String userId, boolean mute, int sessionType);
    abstract public void muteAllRemoteAudio(boolean mute);
    abstract public void muteAllRemoteVideo(boolean mute);
    abstract public void play(String userId, BJYRtcEngine.BJYVideoCanvas canvas, int mode);
    abstract public void unmuteRemoteVideo(String userId, BJYRtcEngine.BJYVideoCanvas canvas, int mode);
    abstract public void startPreview(BJYRtcEngine.BJYVideoCanvas canvas);
    abstract public void startPreview(boolean enableHardwareScaler, BJYRtcEngine.BJYVideoCanvas canvas);
    abstract public void stopPreview();
    abstract public BJYVideoCanvas createVideoCanvas(String userId, boolean microPhone);
    abstract public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation);
    abstract public int switchCamera();
    abstract public boolean isFrontCamera();
    abstract public void publish(boolean publishAudio, boolean publishVideo);
    abstract public void unpublish();
    abstract public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode();
    abstract public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mirrorMode);
    abstract public void setEncVideoMirrorModeLandScape(boolean isLandScape);
    abstract public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirrorMode);
    abstract public void setVideoResolution(int width, int height);
    abstract public void setVideoResolution(int resIndex);
    abstract public BJYRtcEngine.BJYVideoResolution getVideoResolution();
    abstract public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation);
    abstract public int enableDualStreamMode(boolean isEnable);
    abstract public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type);
    abstract public int setRemoteVideoStreamType(String uid, int mode, BJYRtcCommon.DualStreamType type);

    abstract public void setRtcEngineObserver(BJYRtcEventObserver observer);
    abstract public String getSdkVersion();
    abstract public boolean setBlockConfig(List<Map<String, Object>> blockConfigs);
    abstract public void dispose();
    abstract public void saveScreenshot(String path, int quality);
    abstract public int enableSpeakerphone(boolean isEnable);
    abstract public int muteLocalCamera(boolean isMute);
    abstract public int muteLocalMic(boolean isMute);
    abstract public void switchRole(BLiveDef.BLiveRoleType role);
    abstract public boolean checkH264VideoCodecSupported();
    abstract public void startScreenCapture(int mode, View decorView);
    abstract public void pauseScreenCapture();
    abstract public void resumeScreenCapture();
    abstract public void stopScreenCapture();

    abstract public void switchMediaServer(String serverId);
    abstract public String getMediaServers();
    abstract public void setBeautyLevel(float level);
    abstract public void setWhitenessLevel(float level);

    abstract public void changeMusicMode(boolean isMusicMode);
    abstract public boolean getRemoteStreamStatus(String uid, int mode);

    abstract public boolean isAudioAttached();
    abstract public boolean isVideoAttached();
    abstract public boolean isPublished();
    abstract public boolean isMusicModeOn();

    abstract public void setRtcLagConfigs(int nMovingAverageSeconds, int nContinusSeconds, int nNormalFPSLimit, int nLagFPSLimit);
    abstract public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode);

    /**
     * Protected so that only subclasses such as BJYRtcEngineImpl can be constructed; outside code
     * goes through getInstance.
     */
    protected  BJYRtcEngine() {}
    public BJYRtcCommon.BJYEngineType getEngineType()
    {
        return mEngineType;
    }
    /**
     * Holds BJY until initEngine replaces it with the map's "engine_type" value.
     */
    private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
    /**
     * Returns false and changes nothing when the map is empty. Otherwise the "engine_type" entry
     * is cast to the enum, so a value of another type throws ClassCastException, and a missing key
     * leaves the type null with a standard Map. It returns true whatever the entries hold.
     */
    public boolean initEngine(Context context, Map<String, Object> extInfo) {
        if (extInfo.isEmpty()) {
            return false;
        }
        mEngineType = (BJYRtcCommon.BJYEngineType)extInfo.get("engine_type");
        Object params = extInfo.get("extra_params");
        if (params != null) {
            mExternalExtraParams = String.valueOf(params);
        }
        return true;
    }

}
