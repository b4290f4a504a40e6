/*
 * Holds the bookkeeping that every engine adapter shares and declares the calls each one must
 * implement. A subclass names itself in its constructor, builds mVideoEncConfig during setup and
 * updates the publish and attach flags as media changes; the getters here read those values back
 * for the caller. BJYRtcAdapter calls parseWebrtcExt from joinRoom, and getVideoResolution reports
 * the preset currently selected in mVideoEncConfig.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One media engine behind BJYRtcEngineImpl. The state that every engine keeps (local user, token,
 * encoder presets, publish and attach flags, the observer) lives here; each engine implements
 * the calls.
 */
public abstract class BaseAdapter {
    private static final String TAG = "bjyrtc-BaseAdapter";

    protected Context mContext;
    /**
     * Subclasses overwrite this in their constructor; getName returns it.
     */
    protected String adapterName = "BaseAdapter";
    /**
     * Null until a subclass creates its presets; BJYRtcAdapter does this in initEngine.
     */
    protected VideoEncConfig mVideoEncConfig;
    protected String mLocalUserId;
    /**
     * Set by BJYRtcAdapter.initEngine from the "token" entry of the config.
     */
    protected String mToken;
    protected int mSmallStreamRatio;
    protected int mSmallStreamHeight;
    /**
     * Set by a subclass when a publish completes and cleared on unpublish; setPublished lets
     * callers override it.
     */
    protected boolean mSelfPublished = false;
    /**
     * Whether local audio is currently meant to be sent; subclasses update this and
     * isVideoAttached on publish, unpublish and mute.
     */
    protected boolean isAudioAttached = false;
    protected boolean isVideoAttached = false;
    /**
     * Only the flag is kept here; subclasses pass it on to their engine.
     */
    protected boolean mEnableLogReport = false;
    /**
     * Set through setRtcEngineObserver and possibly null; BJYRtcAdapter checks it before every
     * callback.
     */
    protected BJYRtcEventObserver mRtcEventObserver;
    /**
     * Stays AUTO_MIRROR until setEncVideoMirrorMode records another mode.
     */
    protected BJYRtcCommon.VideoMirrorMode mVideoEncMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    /**
     * The "webrtc_ext" settings the room gave at the last joinRoom.
     */
    protected Map<String, Object> mWebrtcExt = new HashMap<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public String getName() {
        return adapterName;
    }

    /**
     * Keeps the room's "webrtc_ext" settings for the engine to read.
     */
    public void parseWebrtcExt(Map<String, Object> webrtcExt) {
        LogUtil.i(TAG, "webrtc_ext: " + webrtcExt);
        // Takes a copy, so later changes to the caller's map do not reach the adapter; passing a
        // null map throws a NullPointerException here.
        mWebrtcExt = new HashMap<>(webrtcExt);
    }

    public void enableLogReport(boolean enabled) {
        mEnableLogReport = enabled;
    }

    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        return mVideoEncMirrorMode;
    }

    public boolean isPublished() {
        return mSelfPublished;
    }

    public void setPublished(boolean published) {
        mSelfPublished = published;
    }

    public boolean isAudioAttached() {
        return isAudioAttached;
    }

    public boolean isVideoAttached() {
        return isVideoAttached;
    }

    /**
     * The size of the selected encoder preset; null before the engine has its presets.
     */
    public BJYRtcEngine.BJYVideoResolution getVideoResolution() {
        if (mVideoEncConfig == null || mVideoEncConfig.getSelectedVideoProp() == null) {
            return null;
        }
        VideoBaseProps.VideoResolution resolution = mVideoEncConfig.getSelectedVideoProp().resolution;
        // Returns a new object on every call, so callers may keep it.
        return new BJYRtcEngine.BJYVideoResolution(resolution.width, resolution.height);
    }

    /**
     * Engines without a preferred remote stream type accept any.
     */
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType) {
        return 0;
    }

    /**
     * Returns whether the engine started; BJYRtcAdapter always returns true.
     */
    public abstract boolean initEngine(Map<String, Object> config);
    /**
     * BJYRtcAdapter returns 0 and calls onJoinRoomResult(0) straight away.
     */
    public abstract int joinRoom(Map<String, Object> params);
    public abstract void dispose();
    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);
    public abstract String getSdkVersion();

    public abstract void publish(boolean pubAudio, boolean pubVideo);
    public abstract void publish(boolean pubAudio, boolean pubVideo, boolean pubSecondVideo);
    public abstract void unpublish();
    public abstract int muteLocalCamera(boolean mute);
    public abstract int muteLocalMic(boolean mute);
    public abstract void switchRole(BLiveDef.BLiveRoleType roleType);
    public abstract void changeMusicMode(boolean musicModeOn);
    public abstract boolean isMusicModeOn();
    public abstract void phoneStateChanged(boolean inPhone);

    public abstract void subscribe(String uid, boolean subAudio, boolean subVideo, int sessionType);
    public abstract void unsubscribe(String uid, int sessionType);
    public abstract void play(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType);
    public abstract void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType);
    public abstract void muteRemoteAudio(String uid, boolean mute, int sessionType);
    public abstract void muteRemoteVideo(String uid, boolean mute, int sessionType);
    public abstract void muteAllRemoteAudio(boolean mute);
    public abstract void muteAllRemoteVideo(boolean mute);
    public abstract int setRemoteVideoStreamType(String uid, int sessionType, BJYRtcCommon.DualStreamType dualStreamType);
    public abstract boolean getRemoteStreamStatus(String uid, int sessionType);

    public abstract BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String uid, boolean isLocalView);
    public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas canvas);
    public abstract void startPreview(boolean isFrontCamera, BJYRtcEngine.BJYVideoCanvas canvas);
    public abstract void stopPreview();
    public abstract int switchCamera();
    public abstract boolean isFrontCamera();
    public abstract void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode);
    public abstract void setEncVideoMirrorModeLandScape(boolean isLandScape);
    public abstract void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode);
    public abstract void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation);
    public abstract void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation);
    public abstract void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode);
    /**
     * The level is turned into a size first; the two-argument overload takes the size directly.
     */
    public abstract void changeVideoResolutionByLevel(int level);
    public abstract void changeVideoResolutionByLevel(int width, int height);
    public abstract int enableDualStreamMode(boolean enabled);
    public abstract void setBeautyLevel(float level);
    public abstract void setWhitenessLevel(float level);
    /**
     * Declared to throw IOException for engines that write the screenshot to a file.
     */
    public abstract void saveScreenshot(String path, int quality) throws IOException;

    public abstract void startScreenCapture(int quality, View floatingView);
    public abstract void pauseScreenCapture();
    public abstract void resumeScreenCapture();
    public abstract void stopScreenCapture();

    public abstract boolean setBlockConfig(List<Map<String, Object>> blockConfig);
    public abstract void setRtcLagConfigs(int beginInterval, int maxInterval, int firstLagThreshold, int secondLagThreshold);
    public abstract int enableSpeakerphone(boolean enabled);
    public abstract boolean isH264VideoCodecSupported();
    public abstract boolean switchMediaServer(String serverName);
    public abstract String getMediaServers();
}
