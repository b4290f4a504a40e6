/*
 * Adapts the BRTC interface to Tencent's TRTCCloud: each BRTC call is translated, mostly argument
 * by argument, into the TRTCCloud call of the same purpose, and a single TRTCCloudListener turns
 * TRTC callbacks back into calls on the shared BRTC event handler. The TRTCCloud instance is
 * created lazily by cloud(), which registers the listener on creation, and destroy() unregisters
 * it and releases the shared instance, so any later call creates a new one. Experimental config
 * updates drive the encoder and preview mirror settings. Canvas views are given a TXCloudVideoView
 * on first use, and remote views are tracked per user between start and stop or room exit.
 */
package org.jaltavia.sdk.adapter.txcore;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

import com.baijiayun.utils.LogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCBeautyManager;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCDeviceManager;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.utils.ParamsChecker;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TRTC core of BRTC: every media call goes to TRTCCloud, and TRTC's events come back as
 * BRTC's. Streams render into a TXCloudVideoView placed in the BRTC canvas. The encoder mirror
 * ("brtc.video.params" enc_mirror, 0-3) becomes an encoder rotation and mirror that depend on
 * whether the picture is landscape.
 */
public class TRTCCore extends BRTC {
    /**
     * Log tag of this core.
     */
    private static final String TAG = "BRTC-TRTCCore";

    /** Whether the encoded picture is landscape; set by the app before the mirror mode. */
    public static boolean isLandScape = true;

    /**
     * Null until the first cloud() call and again after destroy(); read it only through cloud() so
     * the listener is always attached.
     */
    private TRTCCloud mTRTCCloud;
    /**
     * Mirrors which camera TRTC is using, because TRTC's switchCamera only toggles;
     * startLocalPreview sets it and the device manager compares against it.
     */
    private boolean mFrontCamera = true;
    /**
     * Remote render views by user id, put by startRemoteView, removed by stopRemoteView and
     * emptied on exitRoom; one entry per user, so a second stream type for the same user replaces
     * the first view.
     */
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();

    /**
     * Beauty settings are passed straight to TRTC's beauty manager; the level ranges are whatever
     * TRTC accepts.
     */
    private final BRTCBeautyManager mBeautyManager = new BRTCBeautyManager() {
        @Override
        public void setBeautyLevel(float level) {
            cloud().getBeautyManager().setBeautyLevel(level);
        }

        @Override
        public void setWhitenessLevel(float level) {
            cloud().getBeautyManager().setWhitenessLevel(level);
        }
    };

    /**
     * Turns the BRTC absolute camera choice into TRTC's toggle: asking for the camera already in
     * use does nothing, otherwise the flag flips and TRTC switches once.
     */
    private final BRTCDeviceManager mDeviceManager = new BRTCDeviceManager() {
        @Override
        public void switchCamera(boolean frontCamera) {
            if (frontCamera != mFrontCamera) {
                mFrontCamera = frontCamera;
                cloud().switchCamera();
            }
        }
    };

    /**
     * RTC_TYPE_TRTC tells the BRTC base which core this is.
     */
    public TRTCCore(Context context) {
        super(context, RTC_TYPE_TRTC);
    }

    /**
     * Lazily fetches the process-wide TRTCCloud and attaches mTRTCListener only when it is first
     * created, so repeated calls do not re-register.
     */
    private TRTCCloud cloud() {
        if (mTRTCCloud == null) {
            mTRTCCloud = TRTCCloud.sharedInstance(mContext);
            mTRTCCloud.setListener(mTRTCListener);
        }
        return mTRTCCloud;
    }

    @Override
    protected void destroy() {
        // The base is torn down first; then the listener is detached before the shared instance is
        // destroyed so no TRTC callback reaches this core afterwards.
        super.destroy();
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
            mTRTCCloud = null;
            TRTCCloud.destroySharedInstance();
        }
    }

    @Override
    public void setLogDirPath(String path) {
        super.setLogDirPath(path);
        // TRTC keeps its own logs, so the directory is handed to it as well as to the base.
        TRTCCloud.setLogDirPath(path);
    }

    @Override
    protected void onExperimentalConfig(JsonObject update) {
        // Only the "brtc.video.params" object is read; a missing key or a non-object value leaves
        // both mirror settings unchanged.
        JsonElement params = update.get("brtc.video.params");
        if (params == null || !params.isJsonObject()) {
            return;
        }
        JsonObject video = params.getAsJsonObject();
        // Each key is applied independently, so an update may carry just one of enc_mirror or
        // local_mirror; a non-numeric value makes getAsInt throw.
        if (video.has("enc_mirror")) {
            applyEncMirror(video.get("enc_mirror").getAsInt());
        }
        if (video.has("local_mirror")) {
            applyLocalMirror(video.get("local_mirror").getAsInt());
        }
    }

    /**
     * 0 none, 1 horizontal, 2 vertical, 3 both; with the G-sensor off so the rotation stays.
     */
    private void applyEncMirror(int mode) {
        // Mode 0 and any value outside 1-3 keep the default: no mirror and rotation 0 in landscape
        // or 270 otherwise. Vertical flips are produced as a 180 degree rotation plus a horizontal
        // mirror, and a flip on both axes is a 180 degree rotation with no mirror; in portrait the
        // 90/270 choice stands in for that 180 turn relative to the base rotation. Example:
        // portrait with mode 1 gives rotation 90 and mirror true.
        int rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
        boolean mirror = false;
        if (mode == 1) {
            rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
            mirror = true;
        } else if (mode == 2) {
            rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_180 : TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
            mirror = true;
        } else if (mode == 3) {
            rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_180 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
        }
        // The G-sensor is disabled before the rotation is set so the device orientation cannot
        // override it.
        cloud().setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        cloud().setVideoEncoderMirror(mirror);
        cloud().setVideoEncoderRotation(rotation);
    }

    /**
     * 0 none, 1 horizontal, 2 vertical, 3 both, for the local preview only.
     */
    private void applyLocalMirror(int mode) {
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        // Same geometry as the encoder: a vertical flip (2) is a 180 degree turn plus a horizontal
        // mirror and both flips (3) are a 180 degree turn alone. Example: mode 2 gives rotation
        // 180 with mirroring enabled; mode 3 gives rotation 180 with mirroring disabled.
        params.rotation = mode >= 2 ? TRTCCloudDef.TRTC_VIDEO_ROTATION_180 : TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        params.mirrorType = mode == 1 || mode == 2 ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        cloud().setLocalRenderParams(params);
    }

    @Override
    public void enterRoom(BRTCDef.BRTCParams params) {
        // Invalid params are reported with the checker's code and nothing is stored or sent.
        int check = ParamsChecker.checkEnterRoomParam(params);
        if (check != 0) {
            reportError(check, "invalid enter room params");
            return;
        }
        // Stored before the appId parse, so a later appId failure still leaves these params in
        // mParams.
        mParams = params;
        // Business info carries the BRTC room id as strGroupId; the JSON put on a String value is
        // not expected to fail, and if it did the object would simply stay empty.
        JSONObject business = new JSONObject();
        try {
            business.put("strGroupId", params.roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int appId;
        try {
            // Parsed through double so both "1400000001" and "1400000001.0" give 1400000001;
            // fractional parts are dropped.
            appId = (int) Double.parseDouble(params.appId);
        } catch (NumberFormatException e) {
            reportError(-3317, "appId is not a number: " + params.appId);
            return;
        }
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(appId, params.userId, params.sign, -1, "", business.toString());
        // Only BRTCRoleAnchor maps to TRTC's anchor role; every other role enters as audience.
        trtcParams.role = params.role == BRTCDef.BRTCRoleType.BRTCRoleAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
        cloud().enterRoom(trtcParams, 1);
    }

    @Override
    public void exitRoom() {
        cloud().exitRoom();
        // Remote views belong to the room, so leaving drops them all.
        mRemoteViews.clear();
    }

    @Override
    public BRTCBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    @Override
    public BRTCDeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    /**
     * Rows of width, height and the TRTC resolution code; sizes are compared exactly, in
     * width-then-height order.
     */
    private static final int[][] RESOLUTIONS = {
            {120, 120, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120}, {160, 160, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160},
            {270, 270, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270}, {480, 480, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480},
            {160, 120, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120}, {240, 180, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180},
            {280, 210, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_280_210}, {320, 240, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240},
            {400, 300, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_400_300}, {480, 360, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360},
            {640, 480, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480}, {960, 720, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720},
            {160, 90, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90}, {256, 144, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144},
            {320, 180, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180}, {480, 270, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270},
            {640, 360, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360}, {960, 540, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540},
            {1280, 720, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720}, {1920, 1080, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080},
    };

    /**
     * TRTC's form of the encoder param; a size TRTC has no constant for becomes 640x360.
     */
    private static TRTCCloudDef.TRTCVideoEncParam toTRTC(BRTCDef.BRTCVideoEncParam param) {
        // Starts from 640x360 so an unmatched size still yields a valid code. Example: 1280x720
        // finds its row, 1000x600 stays at 640x360, and 360x640 also stays at 640x360 since rows
        // are listed width first.
        TRTCCloudDef.TRTCVideoEncParam result = new TRTCCloudDef.TRTCVideoEncParam();
        result.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        for (int[] resolution : RESOLUTIONS) {
            if (resolution[0] == param.width && resolution[1] == param.height) {
                result.videoResolution = resolution[2];
            }
        }
        // bandWidth is passed as TRTC's video bitrate without scaling.
        result.videoFps = param.fps;
        result.videoBitrate = param.bandWidth;
        // Portrait maps to 1 and every other mode to 0.
        result.videoResolutionMode = param.resolutionMode == BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModePortrait ? 1 : 0;
        return result;
    }

    @Override
    public void setVideoEncoderParam(BRTCDef.BRTCVideoEncParam param) {
        cloud().setVideoEncoderParam(toTRTC(param));
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, BRTCDef.BRTCVideoEncParam smallVideoEncParam) {
        // TRTC's return code is passed back unchanged.
        return cloud().enableEncSmallVideoStream(enable, toTRTC(smallVideoEncParam));
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        cloud().setVideoEncoderMirror(mirror);
    }

    @Override
    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
        // Relies on the BRTC enum's declaration order matching TRTC's rotation codes, since the
        // ordinal is sent as-is.
        cloud().setVideoEncoderRotation(rotation.ordinal());
    }

    @Override
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
        // Same ordinal rule as the rotation: the BRTC G-sensor enum order must match TRTC's mode
        // codes.
        cloud().setGSensorMode(mode.ordinal());
    }

    /**
     * The TRTC view that shows a stream in the canvas, made on first use.
     */
    private TXCloudVideoView viewIn(BRTCVideoView view) {
        // Anything other than a BRTCAdaptCanvas yields null, which is then passed to TRTC as the
        // target view.
        if (!(view instanceof BRTCAdaptCanvas)) {
            return null;
        }
        BRTCAdaptCanvas canvas = (BRTCAdaptCanvas) view;
        // Existing TXCloudVideoView is reused, so repeated starts on one canvas render into the
        // same view.
        if (!(canvas.getRenderView() instanceof TXCloudVideoView)) {
            canvas.setRenderView(new TXCloudVideoView(new SurfaceView(canvas.getContext())));
        }
        return (TXCloudVideoView) canvas.getRenderView();
    }

    @Override
    public void startLocalPreview(boolean frontCamera, BRTCVideoView view) {
        // Recorded before starting so later switchCamera requests compare against the camera
        // actually opened.
        mFrontCamera = frontCamera;
        cloud().startLocalPreview(frontCamera, viewIn(view));
    }

    @Override
    public void stopLocalPreview() {
        cloud().stopLocalPreview();
    }

    @Override
    public void setLocalRenderParams(BRTCDef.BRTCRenderParams params) {
        // Invalid params are reported and neither fill mode nor rotation is changed.
        int check = ParamsChecker.checkRenderParams(params);
        if (check != 0) {
            reportError(check, "invalid render params");
            return;
        }
        // Fill maps to 0 and every other fill mode to 1; rotation uses the enum ordinal as above.
        cloud().setLocalViewFillMode(params.fillMode == BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill ? 0 : 1);
        cloud().setLocalViewRotation(params.rotation.ordinal());
    }

    @Override
    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        // Only the music quality is distinguished; every other quality uses TRTC's default.
        cloud().startLocalAudio(quality == BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic
                ? TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC : TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
    }

    @Override
    public void stopLocalAudio() {
        cloud().stopLocalAudio();
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        cloud().muteLocalAudio(mute);
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        cloud().muteLocalVideo(mute);
    }

    @Override
    public void startRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view) {
        TXCloudVideoView videoView = viewIn(view);
        // Recorded before TRTC starts the view; a later call for the same user overwrites the
        // entry.
        mRemoteViews.put(userId, videoView);
        cloud().startRemoteView(userId, streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall
                ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
    }

    @Override
    public void updateRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view) {
        // Restarting with the new view is how an update is done; the map entry is replaced along
        // with it.
        startRemoteView(userId, streamType, view);
    }

    @Override
    public void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        // Removes the user's view even if only one of several stream types is stopped.
        mRemoteViews.remove(userId);
        cloud().stopRemoteView(userId, streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall
                ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    @Override
    public void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCRenderParams params) {
        // TRTC's fill call takes only the user, so the setting applies to that user whichever
        // stream type is named; rotation in params is not passed on.
        cloud().setRemoteViewFillMode(userId, params.fillMode == BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill ? 0 : 1);
    }

    @Override
    public int setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        cloud().setRemoteVideoStreamType(userId, streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall
                ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        // Always reports success, since TRTC's call returns nothing here.
        return 0;
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        cloud().muteRemoteAudio(userId, mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, boolean mute) {
        cloud().muteRemoteVideoStream(userId, mute);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        cloud().muteAllRemoteAudio(mute);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        cloud().muteAllRemoteVideoStreams(mute);
    }

    @Override
    public void snapShotVideo(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCListener.BRTCSnapShotListener listener) {
        // The method reference adapts TRTC's snapshot callback to the BRTC listener.
        cloud().snapshotVideo(userId, streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall
                ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, listener::onSnapshotComplete);
    }

    @Override
    public void startScreenCapture(BRTCDef.BRTCVideoEncParam encParam, BRTCDef.BRTCScreenShareParams shareParams) {
        TRTCCloudDef.TRTCScreenShareParams params = new TRTCCloudDef.TRTCScreenShareParams();
        // Null share params give no floating view; the encoder params go through the same size
        // mapping as the main stream.
        params.floatingView = shareParams != null ? shareParams.floatingView : null;
        cloud().startScreenCapture(toTRTC(encParam), params);
    }

    @Override
    public void pauseScreenCapture() {
        cloud().pauseScreenCapture();
    }

    @Override
    public void resumeScreenCapture() {
        cloud().resumeScreenCapture();
    }

    @Override
    public void stopScreenCapture() {
        cloud().stopScreenCapture();
    }

    /**
     * TRTC's events as BRTC's.
     */
    private final TRTCCloudListener mTRTCListener = new TRTCCloudListener() {
        // Negative results are TRTC error codes and go out as an error instead of onEnterRoom, so
        // the handler sees success or error, never both; a non-negative result is passed through
        // unchanged.
        @Override
        public void onEnterRoom(long result) {
            if (result < 0) {
                reportError((int) result, "enter room failed");
                return;
            }
            mEventHandler.onEnterRoom(result);
        }

        @Override
        public void onExitRoom(int reason) {
            mEventHandler.onExitRoom(reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            mEventHandler.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            mEventHandler.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            mEventHandler.onError(errCode, errMsg, extraInfo);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            mEventHandler.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            mEventHandler.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            mEventHandler.onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            mEventHandler.onFirstVideoFrame(userId, streamType, width, height);
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            mEventHandler.onFirstAudioFrame(userId);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            mEventHandler.onSendFirstLocalAudioFrame();
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            mEventHandler.onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onScreenCaptureStarted() {
            mEventHandler.onScreenCaptureStarted();
        }

        @Override
        public void onScreenCapturePaused() {
            mEventHandler.onScreenCapturePaused();
        }

        @Override
        public void onScreenCaptureResumed() {
            mEventHandler.onScreenCaptureResumed();
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            // The handler's method carries the name onScreenCaptureStoped, and the reason is
            // forwarded as-is.
            mEventHandler.onScreenCaptureStoped(reason);
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            // Only the listed fields are copied; overall loss comes from upLoss and downLoss, and
            // each local and remote entry keeps its order from TRTC.
            BRTCStatistics result = new BRTCStatistics();
            result.upLoss = statistics.upLoss;
            result.downLoss = statistics.downLoss;
            for (TRTCStatistics.TRTCLocalStatistics local : statistics.localArray) {
                BRTCStatistics.BRTCLocalStatistics item = new BRTCStatistics.BRTCLocalStatistics();
                item.width = local.width;
                item.height = local.height;
                item.frameRate = local.frameRate;
                item.videoBitrate = local.videoBitrate;
                item.audioBitrate = local.audioBitrate;
                result.localArray.add(item);
            }
            for (TRTCStatistics.TRTCRemoteStatistics remote : statistics.remoteArray) {
                BRTCStatistics.BRTCRemoteStatistics item = new BRTCStatistics.BRTCRemoteStatistics();
                item.userId = remote.userId;
                item.finalLoss = remote.finalLoss;
                item.width = remote.width;
                item.height = remote.height;
                item.frameRate = remote.frameRate;
                item.videoBitrate = remote.videoBitrate;
                item.audioBitrate = remote.audioBitrate;
                result.remoteArray.add(item);
            }
            mEventHandler.onStatistics(result);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Each entry keeps user id and volume, and the total volume is passed through
            // unchanged.
            ArrayList<BRTCDef.BRTCVolumeInfo> result = new ArrayList<>();
            for (TRTCCloudDef.TRTCVolumeInfo volume : userVolumes) {
                BRTCDef.BRTCVolumeInfo item = new BRTCDef.BRTCVolumeInfo();
                item.userId = volume.userId;
                item.volume = volume.volume;
                result.add(item);
            }
            mEventHandler.onUserVoiceVolume(result, totalVolume);
        }
    };
}
