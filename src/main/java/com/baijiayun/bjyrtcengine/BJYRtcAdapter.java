/*
 * Maps each BaseAdapter call onto the LivePlayer and an SFUSession. initEngine builds the player
 * with this engine's presets, joinRoom records the user and opens the session, and publish passes
 * both to the player. Player events come back through mLivePlayerObserver, which forwards
 * readiness, preview start and errors to mRtcEventObserver and publishes again when the player
 * asks. Calls must run in the order initEngine, then joinRoom; before init or after dispose, most
 * methods find mLivePlayer null and either return -1 or do nothing.
 */
package com.baijiayun.bjyrtcengine;

import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.AsyncTaskEvents;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.LivePlayerObserver;
import com.baijiayun.bjyrtcsdk.SFUSession;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.utils.Errors;
import com.baijiayun.utils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * The BJY engine: the local camera and microphone run on the WebRTC LivePlayer, and the room is a
 * session with the SFU at the signal server given on join. Remote streams come only through that
 * session, whose signalling is not in this code, so the remote calls are logged and do nothing.
 */
public class BJYRtcAdapter extends BaseAdapter {
    private static final String TAG = "bjyrtc-BJYRtcAdapter";

    /**
     * Created in initEngine and set to null in dispose; null therefore means "not initialised",
     * and most methods check for it.
     */
    private LivePlayer mLivePlayer;
    /**
     * Created by joinRoom and cleared both by dispose and by the player's own dispose callback;
     * publish refuses to run while it is null.
     */
    private SFUSession mSFUSession;
    private boolean mMusicModeOn = false;
    /**
     * Whether the microphone was attached when a phone call began, so phoneStateChanged can
     * restore that choice when the call ends.
     */
    private boolean mAudioBeforeCall = false;
    /**
     * Set by publish and cleared by unpublish; the asynchronous publish callback checks it, so a
     * completion that arrives after unpublish does not mark the user as published.
     */
    private boolean mPublishing = false;
    /**
     * Starts as landscape; the stored value goes to the player whenever the resolution is changed
     * by size or level.
     */
    private BJYRtcCommon.VideoResolutionMode mResolutionMode = BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_LANDSCAPE;

    public BJYRtcAdapter(android.content.Context context) {
        super(context);
        adapterName = "BJYRtcAdapter";
    }

    /**
     * The LivePlayer presets: the common sizes at 15 fps.
     */
    static class BJYVideoEncConfig extends VideoEncConfig {
        @Override
        protected void initSupportedVideoPropList() {
            // Arguments are the name, width by height, frame rate and bit rate;
            // changeVideoResolutionByLevel looks these presets up by width and height through
            // selectVideoByResolution.
            lstVideoProps.add(new VideoBaseProps("mobileQVGA", new VideoBaseProps.VideoResolution(320, 240), 15, 250));
            lstVideoProps.add(new VideoBaseProps("mobileVGA", new VideoBaseProps.VideoResolution(640, 480), 15, 300));
            lstVideoProps.add(new VideoBaseProps("mobileHD", new VideoBaseProps.VideoResolution(1280, 720), 15, 1200));
            lstVideoProps.add(new VideoBaseProps("mobileFULLHD", new VideoBaseProps.VideoResolution(1920, 1080), 15, 3000));
            lstVideoProps.add(new VideoBaseProps("mobile480x360", new VideoBaseProps.VideoResolution(480, 360), 15, 400));
        }
    }

    @Override
    public boolean initEngine(Map<String, Object> config) {
        LogUtil.i(TAG, "init BJYRtcAdapter");
        mVideoEncConfig = new BJYVideoEncConfig();
        // String.valueOf turns a missing token into the text "null", not a null reference.
        mToken = String.valueOf(config.get("token"));
        mLivePlayer = new LivePlayer(mContext);
        mLivePlayer.addObserver(mLivePlayerObserver);
        mLivePlayer.setVideoEncConfig(mVideoEncConfig);
        // Applied only when the config holds a real Boolean; a missing value or any other type
        // leaves the player's default in place.
        if (config.get("disable_frame_dropper") instanceof Boolean) {
            mLivePlayer.setDisableFrameDropper((Boolean) config.get("disable_frame_dropper"));
        }
        // The observer, presets and frame-dropper setting are all given before init; the codec is
        // set after it.
        mLivePlayer.init();
        // Only the exact string "H264" selects H.264; any other value, null included, keeps the
        // player's default codec.
        if ("H264".equals(config.get("video_codec"))) {
            mLivePlayer.setVideoCodec(LivePlayer.CodecSupported.H264);
        }
        // Always reports success.
        return true;
    }

    @Override
    public int joinRoom(Map<String, Object> params) {
        // As with the token, a missing uid becomes the text "null".
        mLocalUserId = String.valueOf(params.get("uid"));
        // An unchecked cast: webrtc_info must be a map or absent, otherwise a ClassCastException
        // is thrown here.
        Map<String, Object> webrtcInfo = (Map<String, Object>) params.get("webrtc_info");
        // webrtc_ext is read only when it is present as a map; otherwise mWebrtcExt keeps its
        // earlier contents.
        if (webrtcInfo != null && webrtcInfo.get("webrtc_ext") instanceof Map) {
            parseWebrtcExt((Map<String, Object>) webrtcInfo.get("webrtc_ext"));
        }
        // Each join replaces any earlier session; a missing server address becomes the text
        // "null".
        mSFUSession = new SFUSession(String.valueOf(params.get("bjy_signal_server")));
        LogUtil.i(TAG, "session with " + params.get("bjy_signal_server") + " for " + mLocalUserId);
        // The join is reported as succeeded (0) straight away, without any exchange with the
        // signal server, so the observer must be set before joinRoom to receive it.
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onJoinRoomResult(0);
        }
        return 0;
    }

    /**
     * Frees the player and drops the session and the observer. Afterwards the null checks make
     * most calls do nothing, and a publish callback still pending finds mLivePlayer null and
     * returns.
     */
    @Override
    public void dispose() {
        if (mLivePlayer != null) {
            mLivePlayer.dispose();
            mLivePlayer = null;
        }
        mSFUSession = null;
        mRtcEventObserver = null;
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
    }

    @Override
    public String getSdkVersion() {
        return LivePlayer.getVersion();
    }

    @Override
    public void publish(boolean pubAudio, boolean pubVideo) {
        // Needs both initEngine and joinRoom to have run; otherwise it logs and returns, and no
        // result callback fires.
        if (mLivePlayer == null || mSFUSession == null) {
            LogUtil.e(TAG, "publish before init or join");
            return;
        }
        // Set before the player starts, so that unpublish, which clears the flag, can cancel the
        // result still pending.
        mPublishing = true;
        // Simulcast follows whatever enableDualStreamMode last set at the moment of this call.
        mLivePlayer.publish(pubAudio, pubVideo, mLivePlayer.isSimulcastEnabled(), mLocalUserId, mSFUSession, new AsyncTaskEvents() {
            @Override
            public void onFinished() {
                // Drops the result if unpublish or dispose ran while the publish was in progress.
                if (!mPublishing || mLivePlayer == null) {
                    return;
                }
                // The flags change only once the player finishes, so isPublished stays false until
                // then.
                mSelfPublished = true;
                isAudioAttached = pubAudio;
                isVideoAttached = pubVideo;
                // After publishing, each track that was not requested is muted; for example,
                // publish(true, false) leaves the video muted.
                mLivePlayer.muteLocalAudio(!pubAudio);
                mLivePlayer.muteLocalVideo(!pubVideo);
                if (mRtcEventObserver != null) {
                    // The result always names the camera master session and the local user.
                    mRtcEventObserver.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
                }
            }
        });
    }

    @Override
    public void publish(boolean pubAudio, boolean pubVideo, boolean pubSecondVideo) {
        // The second-video flag is dropped; this engine publishes a single camera stream.
        publish(pubAudio, pubVideo);
    }

    @Override
    public void unpublish() {
        mPublishing = false;
        if (mLivePlayer != null) {
            mLivePlayer.muteLocalAudio(true);
            mLivePlayer.muteLocalVideo(true);
        }
        mSelfPublished = false;
        isAudioAttached = false;
        isVideoAttached = false;
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        if (mLivePlayer == null) {
            return -1;
        }
        // The attach flag is updated before the player call, whatever that call returns; the
        // method returns -1 before init and the player's result otherwise.
        isVideoAttached = !mute;
        return mLivePlayer.muteLocalVideo(mute);
    }

    @Override
    public int muteLocalMic(boolean mute) {
        if (mLivePlayer == null) {
            return -1;
        }
        isAudioAttached = !mute;
        mLivePlayer.muteLocalAudio(mute);
        // Unlike muteLocalCamera, this always returns 0 once the player exists.
        return 0;
    }

    @Override
    public void switchRole(BLiveDef.BLiveRoleType roleType) {
    }

    @Override
    public void changeMusicMode(boolean musicModeOn) {
        mMusicModeOn = musicModeOn;
    }

    @Override
    public boolean isMusicModeOn() {
        return mMusicModeOn;
    }

    /**
     * A call mutes the microphone; after it the microphone is as it was before.
     */
    @Override
    public void phoneStateChanged(boolean inPhone) {
        if (mLivePlayer != null) {
            if (inPhone) {
                // Muting for the call does not touch isAudioAttached, so the saved value stays the
                // user's own choice.
                mAudioBeforeCall = isAudioAttached;
                mLivePlayer.muteLocalAudio(true);
            } else {
                // If the microphone was attached before the call, this calls
                // muteLocalAudio(false); if it was detached, it calls muteLocalAudio(true).
                mLivePlayer.muteLocalAudio(!mAudioBeforeCall);
            }
        }
        // The RTMP engine is told about the call even when the player is not initialised.
        BLiveRtmpEngine.getInstance(mContext).stopOrRestartAvStream(inPhone, null);
    }

    @Override
    public void subscribe(String uid, boolean subAudio, boolean subVideo, int sessionType) {
        LogUtil.w(TAG, "subscribe " + uid + ": remote streams come through the SFU session only");
    }

    @Override
    public void unsubscribe(String uid, int sessionType) {
        LogUtil.w(TAG, "unsubscribe " + uid + ": remote streams come through the SFU session only");
    }

    @Override
    public void play(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
        LogUtil.w(TAG, "play " + uid + ": remote streams come through the SFU session only");
    }

    @Override
    public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute, int sessionType) {
    }

    @Override
    public void muteRemoteVideo(String uid, boolean mute, int sessionType) {
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        // Among the remote-stream calls, this is the only one that reaches the player.
        if (mLivePlayer != null) {
            mLivePlayer.setAudioMuteRemoteStreamAudio(mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
    }

    @Override
    public int setRemoteVideoStreamType(String uid, int sessionType, BJYRtcCommon.DualStreamType dualStreamType) {
        return -1;
    }

    @Override
    public boolean getRemoteStreamStatus(String uid, int sessionType) {
        return false;
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String uid, boolean isLocalView) {
        // The local flag and uid go only into the canvas; the engine type is always BJY.
        BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas(mContext, uid, isLocalView, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY);
        // The canvas shows the player's render view, so the app can place it and set its mode.
        canvas.mCanvas = canvas.mVideoPlayer.getRenderView();
        return canvas;
    }

    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas canvas) {
        // Uses the front camera by default.
        startPreview(true, canvas);
    }

    @Override
    public void startPreview(boolean isFrontCamera, BJYRtcEngine.BJYVideoCanvas canvas) {
        if (mLivePlayer != null) {
            // The facing is set before preview starts, so the preview opens the chosen camera.
            mLivePlayer.setDefaultCameraFacing(isFrontCamera ? Enums.CameraFacing.FRONT : Enums.CameraFacing.BACK);
            mLivePlayer.startPreview(canvas.mVideoPlayer, null);
        }
    }

    @Override
    public void stopPreview() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPreview(null);
        }
    }

    @Override
    public int switchCamera() {
        // Returns -1 before init, otherwise the player's result.
        return mLivePlayer != null ? mLivePlayer.switchCamera() : -1;
    }

    @Override
    public boolean isFrontCamera() {
        // Reports the front camera when there is no player, which matches the default facing of
        // startPreview(canvas).
        return mLivePlayer == null || mLivePlayer.isFrontCamera();
    }

    /**
     * Auto mirrors the front camera only; horizontal mirrors always; the vertical modes leave
     * the encoded picture unmirrored.
     */
    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        // Stored even before init, so getEncVideoMirrorMode returns the last requested mode.
        mVideoEncMirrorMode = mode;
        if (mLivePlayer != null) {
            // AUTO_MIRROR maps to 0, HORIZONTAL_MIRROR to 1, and both modes that include vertical
            // mirroring to 2; the same value goes to the local view and to the encoder.
            int mirrorMode = mode == BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR ? 0 : mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR ? 1 : 2;
            mLivePlayer.setLocalVideoMirrorMode(mirrorMode);
            mLivePlayer.setEncVideoMirrorMode(mirrorMode);
        }
    }

    @Override
    public void setEncVideoMirrorModeLandScape(boolean isLandScape) {
    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode) {
        if (mLivePlayer != null) {
            // HORIZONTAL_VERTICAL_MIRROR sets both flags; AUTO_MIRROR sets neither.
            boolean horizontal = mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR || mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR;
            boolean vertical = mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR || mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR;
            mLivePlayer.setLocalVideoMirror(horizontal, vertical);
        }
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mLivePlayer != null) {
            // Only Rotation_0 turns encoder rotation on; any other angle turns it off, and the
            // angle itself is never passed on.
            mLivePlayer.setEncRotateEnable(rotation == BJYRtcCommon.VideoRotation.Rotation_0);
        }
    }

    @Override
    public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode) {
        // Stored even without a player, so the next resolution change uses it.
        mResolutionMode = mode;
        if (mLivePlayer != null) {
            mLivePlayer.setVideoResolutionMode(mode.getMode());
        }
    }

    @Override
    public void changeVideoResolutionByLevel(int level) {
        // The level becomes a width and height through Utility and is then handled by the size
        // overload.
        VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(level);
        changeVideoResolutionByLevel(resolution.width, resolution.height);
    }

    @Override
    public void changeVideoResolutionByLevel(int width, int height) {
        // The player is told only when the size matches one of mVideoEncConfig's presets; it then
        // changes resolution using the stored mode and the current session.
        if (mVideoEncConfig != null && mVideoEncConfig.selectVideoByResolution(width, height) && mLivePlayer != null) {
            mLivePlayer.changeVideoResolutionByLevel(0, mResolutionMode.getMode(), mSFUSession);
        }
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        if (mLivePlayer == null) {
            return -1;
        }
        // Only sets the simulcast flag; it takes effect on the next publish, which reads
        // isSimulcastEnabled.
        mLivePlayer.setSimulcastEnabled(enabled);
        return 0;
    }

    @Override
    public void setBeautyLevel(float level) {
    }

    @Override
    public void setWhitenessLevel(float level) {
    }

    @Override
    public void saveScreenshot(String path, int quality) {
        LogUtil.w(TAG, "saveScreenshot: the BJY engine takes no screenshots");
    }

    @Override
    public void startScreenCapture(int quality, View floatingView) {
        if (mLivePlayer != null) {
            // Quality and the floating view are ignored; the screen is shared on the current
            // session, which is null before joinRoom.
            mLivePlayer.sharescreen(mSFUSession);
        }
    }

    @Override
    public void pauseScreenCapture() {
    }

    @Override
    public void resumeScreenCapture() {
    }

    @Override
    public void stopScreenCapture() {
    }

    @Override
    public boolean setBlockConfig(List<Map<String, Object>> blockConfig) {
        return true;
    }

    @Override
    public void setRtcLagConfigs(int beginInterval, int maxInterval, int firstLagThreshold, int secondLagThreshold) {
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        return 0;
    }

    @Override
    public boolean isH264VideoCodecSupported() {
        // A static query on LivePlayer, so it works before initEngine.
        return LivePlayer.isH264HwEncodeSupported();
    }

    @Override
    public boolean switchMediaServer(String serverName) {
        return false;
    }

    @Override
    public String getMediaServers() {
        return null;
    }

    @Override
    public void enableLogReport(boolean enabled) {
        // The base class records the flag even before init; the player hears it only if it exists
        // at the time of this call.
        super.enableLogReport(enabled);
        if (mLivePlayer != null) {
            mLivePlayer.enableLogReport(enabled);
        }
    }

    /**
     * Attached to the player in initEngine. Each callback forwards to mRtcEventObserver only while
     * one is set, so events arriving after dispose are dropped.
     */
    private final LivePlayerObserver mLivePlayerObserver = new LivePlayerObserver() {
        @Override
        public void ready() {
            LogUtil.i(TAG, "LivePlayer ready");
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onEngineReady();
            }
        }

        @Override
        public void played() {
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_STARTED, null);
            }
        }

        @Override
        public void error(Errors error) {
            LogUtil.e(TAG, "LivePlayer error " + error.num + ": " + error.message);
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onOccurError(new BJYRtcErrors(error.num, error.message));
            }
        }

        @Override
        public void cameraSwitchDone(boolean isFront) {
            LogUtil.i(TAG, "camera switched, front: " + isFront);
        }

        @Override
        public void republish(boolean audio, boolean video, String reason) {
            LogUtil.w(TAG, "republish for " + reason);
            // Runs the whole publish path again: it is skipped when there is no session, and it
            // fires a fresh publish result when it completes.
            publish(audio, video);
        }

        /**
         * The player is closing: the session it published on goes with it.
         */
        @Override
        public void dispose() {
            // From here on, publish refuses to run until joinRoom creates a new session.
            mSFUSession = null;
        }
    };
}
