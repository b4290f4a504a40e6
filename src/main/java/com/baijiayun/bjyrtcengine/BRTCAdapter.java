/*
 * Adapts the engine-neutral BaseAdapter interface to the shared BLive instance, which drives the
 * BRTC engine underneath. initEngine has to run first. It creates the SDK event handler, stores
 * the core choice in preferences, gets the shared instance, pushes merged extra JSON and the API
 * host, and creates the encoder config. joinRoom then builds the room params and enters the room.
 * publish and unpublish toggle local media and a local stream-quality calculator, which reports
 * freezes back through this class's StreamQualityEvent callbacks. Nearly every other call goes
 * through mBRTCEngine and does nothing while it is null, that is, before initEngine or after
 * dispose.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.BRTCSdkEventHandler;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityCalculatorBase;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityLocalCalculator;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.utils.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.blive.context.BLive;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.network.BLiveConstants;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.txcore.TRTCCore;

/**
 * Implements StreamQualityEvent so that the local calculator created in publish can report upload
 * and download freezes back here, where they are forwarded to the observer.
 */
public class BRTCAdapter extends BaseAdapter implements StreamQualityCalculatorBase.StreamQualityEvent {
    private static final String TAG = "bjyrtc-BRTCAdapter";
    /**
     * Shared BLive instance. It is null until initEngine (or getSdkVersion) fetches it, and null
     * again after dispose, so most methods check it first.
     */
    private BLive mBRTCEngine;
    private BRTCSdkEventHandler mBRTCSdkEventHandler;
    /**
     * Which camera is active. startPreview sets it and switchCamera flips it before asking the
     * device manager to switch.
     */
    private boolean mFrontCamera = true;
    /**
     * Audio-attached state saved when a phone call starts, so that local audio is restarted only
     * if it was on before the call.
     */
    private boolean mOldStatus = false;
    private BLiveDef.BLiveParams mBLiveParams;
    private String mAppId;
    private String mRoomId;
    private String mUid;
    /**
     * Stays TRTC only until initEngine overwrites it with the config's "engine_type".
     */
    private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC;
    /**
     * Last webrtcType read by setBlockConfig. Only entries whose value is 2 fill the threshold
     * arrays below.
     */
    private int mWebrtcType = 1;
    private int mStreamType = 1;// 1 主流 2 辅流
    /**
     * Index 0 holds main-stream thresholds (streamType 1) and index 1 holds auxiliary-stream
     * thresholds (streamType 2). publish reads only index 0, and only when it first creates the
     * calculator.
     */
    private int[] mVideoLossRate = {20, 20};
    private int[] mAudioLossRate = {30, 30};
    private int[] mPubFps = {5, 5};
    private int[] mSubFps = {5, 5};
    private int[] mWin = {6, 6};

    /**
     * Set by firstPublishVideo and never reset here. Only the first publish sends encoder params;
     * later publishes, including those after unpublish, just mute or unmute video.
     */
    private boolean isStartLocalPreview = false;
    private boolean isMusicModeOn = false;
    /**
     * Encoder settings for the small stream, handed to enableEncSmallVideoStream. joinRoom
     * replaces them when the room gives a small-stream ratio and height.
     */
    private BRTCDef.BRTCVideoEncParam smallVideoParam = new BRTCDef.BRTCVideoEncParam();
    private StreamQualityCalculatorBase mLocalCalculator;
    /**
     * Last remote stream type requested. unsubscribe uses it to choose which view, big or small,
     * to stop.
     */
    private BJYRtcCommon.DualStreamType dualStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;
    /**
     * Remembered by setLocalViewRotation so that a later render-mode change on the local canvas
     * sends the same rotation.
     */
    private BRTCDef.BRTCVideoRotation localRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
    /**
     * Stored by setVideoResolutionMode and copied into the encoder params every time they are
     * sent.
     */
    private BRTCDef.BRTCVideoResolutionMode resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;

    /**
     * json editor
     */
    private Gson gson = new Gson();
    /**
     * Used by initEngine to parse both the base and the caller's extra-params JSON before they are
     * merged.
     */
    private JsonParser jsonParser = new JsonParser();

    /**
     * Sends the currently selected encoder params and unmutes local video. It ignores publish's
     * video flag, so that flag only takes effect on later publishes.
     */
    private void firstPublishVideo() {
        // The params object belongs to the selected prop, so setting resolutionMode on it also
        // changes the stored config.
        BRTCDef.BRTCVideoEncParam videoParam = ((BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp()).brtcVideoParam;
        videoParam.resolutionMode = resolutionMode;
        mBRTCEngine.setVideoEncoderParam(videoParam);
        mBRTCEngine.muteLocalVideo(false);
        isStartLocalPreview = true;
    }

    /**
     * Reads a raw resource into text line by line. It returns "" when the stream is null and null
     * on an IOException; initEngine handles both through TextUtils.isEmpty.
     */
    public static String getJson(int id, Context context) {
        InputStream in = context.getResources().openRawResource(id);
        if (in == null) {
            return "";
        }
        InputStreamReader reader = new InputStreamReader(in);
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // A '\n' follows every line, including the last, so the text always ends with a
                // newline unless the resource is empty.
                stringBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * The deploy type comes from the "brtc" preferences. 1 and 2 select the other hosts, and 0 or
     * any other value keeps the default. The "blive.hostUrl" setting (BLiveConstants) replaces
     * them, as it does BLive's hosts. The host is spliced into the JSON text as is.
     */
    private void initDomain(Context context) {
        // 设置环境
        String host =
                "https://api-prod.example";
        SharedPreferences shared = context.getSharedPreferences("brtc", Context.MODE_PRIVATE);
        int env = shared.getInt("kDeployType", 0);
        switch (env) {
            case 1:
                host =
                        "https://api-beta.example";
                break;
            case 2:
                host =
                        "https://api-test.example";
                break;
        }
        String json = "{\"brtc.global.config\":{\"api_url\":\"" +
                BLiveConstants.getConfiguredHost(host) +
                "\"}}";
        // initEngine calls this last, so the host setting is sent after the listener, the log
        // settings and the merged extra params.
        mBRTCEngine.callExperimentalAPI(json);
    }

    /**
     * Returns false for null or empty text, or when Gson's parser throws JsonParseException;
     * otherwise returns true.
     */
    private boolean isGoodJsonString(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            new JsonParser().parse(str);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * 改变分辨率
     *
     * @param width  视频宽度
     * @param height 视频高度
     */
    private void updateVideoResolution(int width, int height) {
        // Each missing piece (config, selection, prop, engine, params) ends the call quietly, with
        // no error reported.
        if (mVideoEncConfig == null)
            return;

        // The selection is made before the engine check, so the config's selected prop changes
        // even when no engine exists yet.
        boolean isResult = mVideoEncConfig.selectVideoByResolution(width, height);
        if (!isResult)
            return;
        BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp();
        if (null == videoProps || null == mBRTCEngine)
            return;

        BRTCDef.BRTCVideoEncParam brtcVideoParam = videoProps.brtcVideoParam;
        if (null == brtcVideoParam)
            return;

        LogUtil.i(TAG, "change video resolution: " + brtcVideoParam.width + "x" + brtcVideoParam.height + "@" + brtcVideoParam.fps + ", bitrate_mode:" + brtcVideoParam.bandWidth);
        // The mode is applied on every resolution change because setVideoResolutionMode only
        // stores it.
        brtcVideoParam.resolutionMode = resolutionMode;
        mBRTCEngine.setVideoEncoderParam(brtcVideoParam);
        setEncVideoMirrorMode(mVideoEncMirrorMode);
    }

    /**
     * Only stores the context. The engine is obtained later, in initEngine.
     */
    public BRTCAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only stores the flag. It takes effect on the next startLocalAudio, which
     * muteLocalMic(false), publish or the end of a phone call triggers.
     */
    @Override
    public void changeMusicMode(boolean isMusicModeOn) {
        this.isMusicModeOn = isMusicModeOn;
    }

    @Override
    public boolean isMusicModeOn() {
        return isMusicModeOn;
    }

    /**
     * Maps the level to a width and height through Utility, then takes the same path as the width
     * and height overload.
     */
    @Override
    public void changeVideoResolutionByLevel(int level) {
        VideoBaseProps.VideoResolution videoResolution = Utility.getVideoResolutionByLevel(level);
        updateVideoResolution(videoResolution.width, videoResolution.height);
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(String uuid, boolean init) {
        // Every canvas gets a listener that turns render-mode changes into engine render params.
        // The local canvas uses local params, and remote canvases use params for the big stream.
        BJYRtcEngine.BJYVideoCanvas videoCanvas = new BJYRtcEngine.BJYVideoCanvas(mContext, uuid, true, mEngineType);
        videoCanvas.addVideoRenderModeChangedListener((canvas, renderMode) -> {
            // The local canvas is recognized by comparing its uid with mLocalUserId, which
            // joinRoom sets.
            if (mLocalUserId.equals(canvas.getUid())) {
                if (mBRTCEngine != null) {
                    BRTCDef.BRTCRenderParams params = new BRTCDef.BRTCRenderParams();
                    // Sends the remembered localRotation together with the fill mode, so both are
                    // set in one call.
                    params.rotation = localRotation;
                    // Render modes other than Fill and Fit leave fillMode at the params object's
                    // own default.
                    if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
                        params.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                    } else if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                        params.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                    }
                    mBRTCEngine.setLocalRenderParams(params);
                }
            } else {
                // The session type was stored on the canvas by play, so the uid maps to the same
                // engine id that play used.
                int sessionType = canvas.getSessionType();
                String uid = Enums.convertUid(canvas.getUid(), sessionType);
                if (mBRTCEngine != null) {
                    BRTCDef.BRTCRenderParams params = new BRTCDef.BRTCRenderParams();
                    if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
                        params.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                    } else if (renderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                        params.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                    }
                    // Render params go only to the big stream of the remote user.
                    mBRTCEngine.setRemoteRenderParams(uid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, params);
                }
            }
        });
        return videoCanvas;
    }

    /**
     * If the room was joined, dispose mutes all local and remote media, then exits. Otherwise it
     * exits only when the engine is not in pure-WebRTC mode. Afterwards it drops the observer,
     * destroys the shared instance and nulls the references, so initEngine must run again before
     * other calls take effect.
     */
    @Override
    public void dispose() {
        if (mBRTCEngine != null) {
            if (mBRTCSdkEventHandler != null && mBRTCSdkEventHandler.getJoinRoomState()) {
                mBRTCEngine.muteLocalVideo(true);
                mBRTCEngine.muteLocalAudio(true);
                mBRTCEngine.muteAllRemoteVideoStreams(true);
                mBRTCEngine.muteAllRemoteAudio(true);
                mBRTCEngine.exitRoom();
            } else {
                if (!mBRTCEngine.isPureWebrtc())
                    mBRTCEngine.exitRoom();
            }
            // The calculator is stopped and reset but kept. A later publish reuses it along with
            // the thresholds it was created with.
            if (null != mLocalCalculator) {
                mLocalCalculator.toggleCheck(false);
                mLocalCalculator.reset();
            }
        }
        mRtcEventObserver = null;
        // Runs even when mBRTCEngine is null, because the shared instance may exist without this
        // adapter's reference.
        BLive.destroySharedInstance();
        mBRTCEngine = null;
        mBRTCSdkEventHandler = null;
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        if (mBRTCEngine != null) {
            // Returns the engine's result, or -1 without an engine. Before joinRoom replaces
            // smallVideoParam, the small stream uses default-constructed params.
            return mBRTCEngine.enableEncSmallVideoStream(enabled, smallVideoParam);
        }
        return -1;
    }


    @Override
    public int muteLocalMic(boolean mute) {
        if (mBRTCEngine == null) {
            return -1;
        }
        // The attached flag changes before the engine calls, so isAudioAttached reports the
        // requested state.
        isAudioAttached = !mute;
        // Muting stops capture as well as sending. Unmuting restarts capture at music or default
        // quality, depending on isMusicModeOn, and then unmutes sending.
        if (mute) {
            mBRTCEngine.stopLocalAudio();
        } else {
            mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
        }
        mBRTCEngine.muteLocalAudio(mute);
        return 0;
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        if (mBRTCEngine == null) {
            return -1;
        }
        isVideoAttached = !mute;
        // Only stops sending local video. The local preview is left as it is.
        mBRTCEngine.muteLocalVideo(mute);
        return 0;
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute, int sessionType) {
        if (mBRTCEngine != null) {
            // Uses the uid as given. subscribe and unsubscribe, by contrast, map it with
            // Enums.convertUid first.
            mBRTCEngine.muteRemoteAudio(uid, mute);
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean mute, int sessionType) {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteRemoteVideoStream(uid, mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteAllRemoteVideoStreams(mute);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteAllRemoteAudio(mute);
        }
    }

    @Override
    public void enableLogReport(boolean enabled) {
        super.enableLogReport(enabled);
    }

    @Override
    public String getSdkVersion() {
        // Fetches the shared instance when none is held. After this call, other methods no longer
        // see a null engine, even before initEngine.
        if (mBRTCEngine == null) mBRTCEngine = BLive.sharedInstance(mContext);
        return BLive.getSDKVersion();
    }

    @Override
    public boolean setBlockConfig(List<Map<String, Object>> config) {
        // Entries are applied in order, so a later entry for the same stream type overwrites an
        // earlier one.
        for (int i = 0; i < config.size(); i++) {
            Map<String, Object> map = config.get(i);

            try {
                // Values may arrive as numbers or text and are parsed as doubles, then truncated:
                // 20.0 or "20.9" both give 20. A missing key becomes the text "null", which throws
                // NumberFormatException.
                mWebrtcType = (int) Double.parseDouble(String.valueOf(map.get("webrtcType")));
                mStreamType = (int) Double.parseDouble(String.valueOf(map.get("streamType")));
                // webrtcType 2 with streamType 1 writes index 0, and with streamType 2 writes
                // index 1. Any other combination only updates the two type fields.
                if (mWebrtcType == 2) {
                    if (mStreamType == 1) {
                        mVideoLossRate[0] = (int) Double.parseDouble(String.valueOf(map.get("videoLossRate")));
                        mAudioLossRate[0] = (int) Double.parseDouble(String.valueOf(map.get("audioLossRate")));
                        mPubFps[0] = (int) Double.parseDouble(String.valueOf(map.get("pubFps")));
                        mSubFps[0] = (int) Double.parseDouble(String.valueOf(map.get("subFps")));
                        mWin[0] = (int) Double.parseDouble(String.valueOf(map.get("win")));
                    } else if (mStreamType == 2) {
                        mVideoLossRate[1] = (int) Double.parseDouble(String.valueOf(map.get("videoLossRate")));
                        mAudioLossRate[1] = (int) Double.parseDouble(String.valueOf(map.get("audioLossRate")));
                        mPubFps[1] = (int) Double.parseDouble(String.valueOf(map.get("pubFps")));
                        mSubFps[1] = (int) Double.parseDouble(String.valueOf(map.get("subFps")));
                        mWin[1] = (int) Double.parseDouble(String.valueOf(map.get("win")));
                    }
                }
            } catch (NumberFormatException e) {
                // A parse failure stops that entry partway. Fields already written keep their new
                // values, mStreamType becomes 0, and the loop moves on to the next entry.
                mStreamType = 0;
                e.printStackTrace();
            }
        }
        // Returns true whatever the entries held.
        return true;
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        return super.getEncVideoMirrorMode();
    }

    public BJYRtcCommon.BJYEngineType getEngineType() {
        return mEngineType;
    }

    @Override
    public boolean initEngine(Map<String, Object> config) {
        mBRTCSdkEventHandler = new BRTCSdkEventHandler(this);
        // The BRTC engine picks its core from the "brtc" settings when it is made: the room's
        // engine type goes there first, vloud for BRTC_VLOUD and TRTC otherwise.
        mContext.getSharedPreferences("brtc", Context.MODE_PRIVATE).edit().putInt("kRtcType",
                config.get("engine_type") == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD ? BRTC.RTC_TYPE_VLOUD : BRTC.RTC_TYPE_TRTC).commit();
        // Created only after the commit above, so the core type is already stored when the
        // instance is made. commit, unlike apply, writes synchronously.
        mBRTCEngine = BLive.sharedInstance(mContext);
        Object pureWebrtcObject = config.get("support_blive");
        // A Boolean "support_blive" of true turns pure-WebRTC mode off, and false turns it on. Any
        // other value, or none, leaves the engine's setting untouched.
        if (pureWebrtcObject instanceof Boolean) {
            mBRTCEngine.setPureWebrtc(!(Boolean) pureWebrtcObject);
        }
        LogUtil.i(TAG, "BRTC instance: " + mBRTCEngine);
        // The handler was created first, so SDK events reach it from this point on.
        mBRTCEngine.setListener(mBRTCSdkEventHandler);
        mBRTCEngine.setConsoleEnabled(true);
        mBRTCEngine.setLogLevel(BRTCDef.BRTCLogLevel.BRTCLogLevelDebug);
        mBRTCEngine.setLogDirPath(mContext.getExternalFilesDir(null) + "/bjyLogFile/log/brtc");
        // Base experimental settings bundled as a raw resource. The caller's "extra_params" are
        // merged on top of them.
        String extraParams = getJson(R.raw.brtc_extra_params, mContext);
        if (config.get("extra_params") != null) {
            String params = String.valueOf(config.get("extra_params"));
            if (isGoodJsonString(params)) {
                // Shallow merge: base keys are added first, then the caller's keys. JsonObject.add
                // replaces an existing member, so caller values win. Base {"a":1,"b":2} plus extra
                // {"b":3} gives {"a":1,"b":3}, and a nested object is replaced whole.
                JsonObject finalJsonObject = new JsonObject();
                if (!TextUtils.isEmpty(extraParams)) {
                    JsonObject baseObject = jsonParser.parse(extraParams).getAsJsonObject();
                    for (String key : baseObject.keySet()) {
                        finalJsonObject.add(key, baseObject.get(key));
                    }
                }
                JsonObject jsonObject = jsonParser.parse(params).getAsJsonObject();
                for (String key : jsonObject.keySet()) {
                    finalJsonObject.add(key, jsonObject.get(key));
                }
                extraParams = gson.toJson(finalJsonObject);
            }
        }
        // Nothing is sent when both the resource and the merge leave the text empty or null.
        if (!TextUtils.isEmpty(extraParams)) {
            mBRTCEngine.callExperimentalAPI(extraParams);
        }
        // A missing token becomes the text "null" through String.valueOf.
        mToken = String.valueOf(config.get("token"));
        // The appId comes as a Double from the room's JSON: sent as its whole number, not "1.4E9".
        Object appId = config.get("appId");
        mAppId = appId instanceof Number ? String.valueOf(((Number) appId).longValue()) : String.valueOf(appId);
        // "engine_type" must be a BJYEngineType or absent; any other type makes this cast throw.
        mEngineType = (BJYRtcCommon.BJYEngineType) config.get("engine_type");
        // A new config is created on every init, so any earlier resolution selection is lost.
        mVideoEncConfig = new BRTCVideoEncConfig();
        com.baijiayun.utils.LogUtil.cleanLogFile();
        //设置服务地址
        initDomain(mContext);
        return true;
    }

    @Override
    public boolean isAudioAttached() {
        return isAudioAttached;
    }

    @Override
    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    @Override
    public boolean isPublished() {
        return super.isPublished();
    }

    @Override
    public boolean isVideoAttached() {
        return isVideoAttached;
    }

    @Override
    public int joinRoom(Map<String, Object> map) {
        // Returns 0 both with and without an engine, so the result does not tell the two cases
        // apart.
        if (null == mBRTCEngine)
            return 0;

        mRoomId = String.valueOf(map.get("roomid"));
        mUid = String.valueOf(map.get("uid"));
        mLocalUserId = mUid;
        // Every join starts in the audience role; switchRole changes it later.
        mBLiveParams = new BLiveDef.BLiveParams(mAppId, mRoomId, mUid, mToken, BLiveDef.BLiveRoleType.BLiveRoleAudience);
        // The optional "webrtc_ext" map inside "webrtc_info" goes to parseWebrtcExt before the
        // room is entered.
        Map<String, Object> info = (Map<String, Object>) map.get("webrtc_info");
        if (info != null) {
            Map<String, Object> extParams = (Map<String, Object>) info.get("webrtc_ext");
            if (extParams != null) {
                parseWebrtcExt(extParams);
            }
        }
        Object smallStreamRatioObj = map.get("small_stream_ratio");
        Object smallStreamHeightObj = map.get("small_stream_height");
        // Both values are needed and must be integer text for Integer.parseInt. When no prop
        // matches the derived resolution, smallVideoParam keeps its previous value.
        if (smallStreamRatioObj != null && smallStreamHeightObj != null) {
            mSmallStreamRatio = Integer.parseInt(String.valueOf(smallStreamRatioObj));
            mSmallStreamHeight = Integer.parseInt(String.valueOf(smallStreamHeightObj));
            VideoBaseProps.VideoResolution videoResolution = Utility.getSmallVideoResolution(mSmallStreamRatio, mSmallStreamHeight);
            BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getVideoProp(videoResolution.width, videoResolution.height);
            if (videoProps != null) {
                smallVideoParam = videoProps.brtcVideoParam;
            }
        }
        if (null != mBRTCSdkEventHandler) {
            mBRTCSdkEventHandler.setLocalUserId(mLocalUserId);
        }

        // 设置UserNumber
        if (map.containsKey("usernumber")) {
            String usernumber = String.valueOf(map.get("usernumber"));
            LogUtil.d(TAG, "joinRoom. usernumber: " + usernumber);
            if (!TextUtils.isEmpty(usernumber)) {
                // A "0" is appended after the number, so usernumber "123" gives
                // "user_number=1230".
                String comment = "user_number=" + usernumber + "0";
                LogUtil.d(TAG, "joinRoom. comments: " + comment);
                JsonObject commentObj = new JsonObject();
                commentObj.addProperty("comments", comment);
                JsonObject object = new JsonObject();
                object.add("brtc.app.config", commentObj);
                // The user number goes both to the engine as app config and into the room params'
                // extras.
                mBRTCEngine.callExperimentalAPI(object.toString());

                BLiveDef.BLiveExtraParams extraParams = new BLiveDef.BLiveExtraParams();
                extraParams.setUserNumber(usernumber);
                mBLiveParams.setExtra(extraParams);
            }
        }

        // Entered last, so every setting above is in place before the room is joined.
        mBRTCEngine.enterRoom(mBLiveParams);
        return 0;
    }

    @Override
    public void onDownLoadFreeze() {
        // Forwarded as a publish freeze with the flag false; onUploadFreeze sends the same
        // callback with true.
        if (null != mRtcEventObserver) {
            mRtcEventObserver.onPublishFreeze(mEngineType, "BRTCAdapter", false);
        }
    }

    @Override
    public void onRemoteFrameFreeze(String uid) {
        // Frame-based freezes map to onRtcLag, while report-based freezes (onRemoteReportFreeze)
        // map to onRtcLagV1.
        if (null != mRtcEventObserver) {
            mRtcEventObserver.onRtcLag(uid);
        }
    }

    @Override
    public void onRemoteReportFreeze(String uid) {
        if (null != mRtcEventObserver) {
            mRtcEventObserver.onRtcLagV1(uid);
        }
    }

    @Override
    public void onUploadFreeze() {
        if (null != mRtcEventObserver) {
            mRtcEventObserver.onPublishFreeze(mEngineType, "BRTCAdapter", true);
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (mBRTCEngine != null) {
            mBRTCEngine.pauseScreenCapture();
        }
    }

    @Override
    public void phoneStateChanged(boolean inphone) {
        // Ignored only when a handler exists and the room is not joined. With no handler, the call
        // goes ahead.
        if (mBRTCSdkEventHandler != null && !mBRTCSdkEventHandler.getJoinRoomState())
            return;
        LogUtil.d(TAG, "Phone state:" + inphone);
        if (inphone) {
            // isAudioAttached itself is not changed during the call, so a repeated "in call" event
            // saves the same value again.
            mOldStatus = isAudioAttached;
            if (mBRTCEngine != null) {
                mBRTCEngine.stopLocalAudio();
                mBRTCEngine.muteAllRemoteAudio(true);
            }
        } else {
            if (mBRTCEngine != null) {
                if (mOldStatus) {
                    // Restarts capture only if audio was attached before the call, at the current
                    // music or default quality.
                    mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
                } else {
                    mBRTCEngine.stopLocalAudio();
                }
                mBRTCEngine.muteAllRemoteAudio(false);
            }
        }
        // The RTMP engine is told about the call state in both directions, whatever the RTC
        // engine's state.
        BLiveRtmpEngine.getInstance(mContext).stopOrRestartAvStream(inphone, null);
    }

    @Override
    public void play(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
        // Stores the session type on the canvas so that its render-mode listener later maps the
        // uid the same way. Playback always uses the big stream.
        uid = Enums.convertUid(uid, sessionType);
        canvas.setSessionType(sessionType);
        if (mBRTCEngine != null) {
            LogUtil.i(TAG, "startRemoteView, id=" + uid);
            mBRTCEngine.startRemoteView(uid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, canvas.getBRTCCanvas());
        }
    }

    @Override
    public void publish(boolean audio, boolean video) {
        if (mBRTCEngine != null) {
            // The first publish sends encoder params and unmutes video unconditionally. Later
            // publishes mute or unmute video according to the video flag.
            if (!isStartLocalPreview) {
                firstPublishVideo();
            } else {
                mBRTCEngine.muteLocalVideo(!video);
            }
            // Capture restarts so that the current music mode applies. Sending then stays muted
            // until muteLocalMic(false) unmutes it, even though isAudioAttached is set to the
            // audio flag.
            mBRTCEngine.stopLocalAudio();
            mBRTCEngine.startLocalAudio(isMusicModeOn ? BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic : BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
            mBRTCEngine.muteLocalAudio(true);
            mSelfPublished = true;
            isVideoAttached = video;
            isAudioAttached = audio;
            // Created once and configured from the main-stream thresholds at that moment, so later
            // setBlockConfig calls do not reach it.
            if (null == mLocalCalculator) {
                mLocalCalculator = new StreamQualityLocalCalculator();
                mLocalCalculator.addStreamQualityEvent(this);
                int localStreamIndex = 0;
                mLocalCalculator.setConfigurations(mPubFps[localStreamIndex], mVideoLossRate[localStreamIndex], mAudioLossRate[localStreamIndex], mWin[localStreamIndex]);
            }
            mLocalCalculator.toggleCheck(true);
            mLocalCalculator.startCheck(isVideoAttached, isAudioAttached);
            if (null != mRtcEventObserver) {
                LogUtil.i(TAG, "[callback] onPublishResult, self publish, uid=" + mLocalUserId);
                // Success is reported straight away, as the camera-master session of the local
                // user.
                mRtcEventObserver.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
            }
        }
    }

    public void pushLocalStreamStats(BJYRtcEventObserver.LocalStreamStats stats) {
        // Stats are dropped until publish first creates the calculator. After unpublish they still
        // reach it, but with checking toggled off.
        if (null != mLocalCalculator) {
            mLocalCalculator.addLocalStats(stats, mEngineType, false);
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (mBRTCEngine != null) {
            mBRTCEngine.resumeScreenCapture();
        }
    }

    @Override
    public void setBeautyLevel(float level) {
        if (mBRTCEngine != null && mBRTCEngine.getBeautyManager() != null) {
            mBRTCEngine.getBeautyManager().setBeautyLevel(level); //设置美颜
        }
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mirrorMode) {
        // An unchanged mode returns at once. The mode is stored only once the config, the prop and
        // the engine all exist, so an earlier call can be repeated later.
        if (mirrorMode == mVideoEncMirrorMode) {
            return;
        }

        if (null == mVideoEncConfig) {
            return;
        }

        BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getSelectedVideoProp();
        if (null == videoProps) {
            return;
        }

        if (null != mBRTCEngine) {
            mVideoEncMirrorMode = mirrorMode;
            // Mapping: none gives 0, horizontal 1, vertical 2 and both 3. VERTICAL_MIRROR sends
            // {"brtc.video.params":{"enc_mirror":2}}.
            int mode = 0;
            if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR)
                mode = 1;
            else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR)
                mode = 2;
            else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR)
                mode = 3;

            String json = "{\"brtc.video.params\":{\"enc_mirror\":" + mode + "}}";
            mBRTCEngine.callExperimentalAPI(json);
        }
    }

    @Override
    public void setEncVideoMirrorModeLandScape(boolean isLandScape) {
        // Sets a static field on TRTCCore, so the value is shared across all instances rather than
        // held by this adapter.
        TRTCCore.isLandScape = isLandScape;
    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirrorMode) {
        // Uses the same 0 to 3 mapping as the encoder mirror, under "local_mirror". Nothing is
        // stored, and repeated values are sent again.
        if (null != mBRTCEngine) {
            int mode = 0;
            if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR)
                mode = 1;
            else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR)
                mode = 2;
            else if (mirrorMode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR)
                mode = 3;
            String json = "{\"brtc.video.params\":{\"local_mirror\":" + mode + "}}";
            mBRTCEngine.callExperimentalAPI(json);
        }
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        if (null != mBRTCEngine) {
            BRTCDef.BRTCRenderParams params = new BRTCDef.BRTCRenderParams();
            // An unrecognized rotation keeps 0. The result is remembered in localRotation for the
            // render-mode listener.
            params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            if (rotation == BJYRtcCommon.VideoRotation.Rotation_0) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_90) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_180) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_270) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
            }
            localRotation = params.rotation;
            mBRTCEngine.setLocalRenderParams(params);
        }
    }

    @Override
    public void setPublished(boolean published) {
        super.setPublished(published);
    }

    @Override
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType) {
        // Stores the default type so that unsubscribe stops the matching view, then defers to the
        // base class.
        this.dualStreamType = dualStreamType;
        return super.setRemoteDefaultVideoStreamType(dualStreamType);
    }

    @Override
    public int setRemoteVideoStreamType(String uid, int sessionType, BJYRtcCommon.DualStreamType dualStreamType) {
        if (mBRTCEngine != null) {
            this.dualStreamType = dualStreamType;
            // HIGH maps to the big stream and any other type to the small one. The uid is passed
            // without conversion.
            mBRTCEngine.setRemoteVideoStreamType(uid, dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ?
                    BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall);
        }
        return -1;
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
        // Passed on to the handler only if initEngine has already created it.
        if (null != mBRTCSdkEventHandler) {
            mBRTCSdkEventHandler.setRtcEngineObserver(observer);
        }
    }

    @Override
    public void setRtcLagConfigs(int payloadType, int type, int len, int interval) {

    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        if (null != mBRTCEngine) {
            // Uses the same mapping as setLocalViewRotation, but it rotates the encoded stream and
            // is not remembered.
            BRTCDef.BRTCVideoRotation brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            if (rotation == BJYRtcCommon.VideoRotation.Rotation_0) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_90) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_180) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_270) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
            }
            mBRTCEngine.setVideoEncoderRotation(brtcRotation);
        }
    }

    @Override
    public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode) {
        // Any value other than landscape, including null, selects portrait. The mode is only
        // stored here and is sent with the next encoder params.
        if (mode == BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_LANDSCAPE) {
            resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
        } else {
            resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModePortrait;
        }
    }

    @Override
    public void setWhitenessLevel(float level) {
        if (mBRTCEngine != null && mBRTCEngine.getBeautyManager() != null) {
            mBRTCEngine.getBeautyManager().setWhitenessLevel(level); //设置美白
        }
    }

    @Override
    public void startPreview(boolean front, BJYRtcEngine.BJYVideoCanvas canvas) {
        if (mBRTCEngine != null) {
            // The camera choice is stored before preview starts, so switchCamera flips from the
            // correct side.
            mFrontCamera = front;
            mBRTCEngine.startLocalPreview(front, canvas.getBRTCCanvas());
        }
    }

    @Override
    public void startScreenCapture(int resolutionLevel, View floatingView) {
        if (mBRTCEngine != null) {
            // Maps the level to a resolution and looks up a prop for it. With no matching prop,
            // screen capture does not start and nothing is reported.
            VideoBaseProps.VideoResolution videoResolution = Utility.getVideoResolutionByLevel(resolutionLevel);
            BRTCVideoEncConfig.BRTCVideoProps videoProps = (BRTCVideoEncConfig.BRTCVideoProps) mVideoEncConfig.getVideoProp(videoResolution.width, videoResolution.height);
            if (null == videoProps)
                return;

            BRTCDef.BRTCVideoEncParam videoParam = videoProps.brtcVideoParam;
            BRTCDef.BRTCScreenShareParams screenShareParams = new BRTCDef.BRTCScreenShareParams();
            screenShareParams.floatingView = floatingView;
            mBRTCEngine.startScreenCapture(videoParam, screenShareParams);
        }
    }

    @Override
    public void stopPreview() {
        if (mBRTCEngine != null) {
            mBRTCEngine.stopLocalPreview();
        }
    }

    @Override
    public void stopScreenCapture() {
        if (mBRTCEngine != null) {
            mBRTCEngine.stopScreenCapture();
        }
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        return 0;
    }

    @Override
    public String getMediaServers() {
        return null;
    }

    @Override
    public boolean getRemoteStreamStatus(String uid, int streamType) {
        return false;
    }

    @Override
    public boolean isH264VideoCodecSupported() {
        return false;
    }

    @Override
    public void publish(boolean audio, boolean video, boolean client) {

    }

    @Override
    public void saveScreenshot(String absPath, int streamType) throws IOException {

    }

    @Override
    public boolean switchMediaServer(String backupServer) {
        return false;
    }

    @Override
    public void subscribe(String uid, boolean isAttachAudio, boolean isAttachVideo, int sessionType) {
        if (mBRTCEngine != null) {
            // The uid is mapped by session type for the engine. The callback still gets the
            // caller's original uid.
            String brtcUid = Enums.convertUid(uid, sessionType);
            LogUtil.d(TAG, "subscribe uid: " + uid + " type: " + sessionType + " brtcId: " + brtcUid);
            mBRTCEngine.muteRemoteVideoStream(brtcUid, !isAttachVideo);
            // Always requests the big stream. A later setRemoteVideoStreamType can change that.
            mBRTCEngine.setRemoteVideoStreamType(brtcUid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            mBRTCEngine.muteRemoteAudio(brtcUid, !isAttachAudio);
            if (null != mRtcEventObserver) {
                // Success is reported right after the engine calls, with a null error and no wait
                // for any engine event. Rendering starts separately, in play.
                mRtcEventObserver.onSubscribeResult(sessionType, uid, null);
            }
        }
    }

    @Override
    public int switchCamera() {
        if (mBRTCEngine != null) {
            // The flag flips before the switch, and the method returns 0 whether or not an engine
            // exists.
            mFrontCamera = !mFrontCamera;
            mBRTCEngine.getDeviceManager().switchCamera(mFrontCamera);
        }
        return 0;
    }

    @Override
    public void switchRole(BLiveDef.BLiveRoleType roleType) {
        if (mBRTCEngine != null) {
            mBRTCEngine.switchRole(roleType);
        }
    }

    @Override
    public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
        if (mBRTCEngine != null) {
            // Uses the uid as given. Only the video mute is cleared; no view is started.
            mBRTCEngine.muteRemoteVideoStream(uid, false);
        }
    }

    @Override
    public void unpublish() {
        if (mBRTCEngine != null) {
            mBRTCEngine.muteLocalVideo(true);
            mBRTCEngine.muteLocalAudio(true);
        }
        mSelfPublished = false;
        isVideoAttached = false;
        isAudioAttached = false;
        if (null != mLocalCalculator) {
            mLocalCalculator.toggleCheck(false);
            mLocalCalculator.reset();
        }
        if (null != mRtcEventObserver) {
            LogUtil.i(TAG, "[callback] onUnpublishResult, uid=" + mLocalUserId);
            mRtcEventObserver.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    @Override
    public void unsubscribe(String uid, int sessionType) {
        if (mBRTCEngine != null) {
            String brtcUid = Enums.convertUid(uid, sessionType);
            // Only the vloud core mutes remote audio on unsubscribe; other cores keep the audio
            // playing.
            if (mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) { // vloud在unsubscribe时mute音频
                mBRTCEngine.muteRemoteAudio(brtcUid, true);
            }
            mBRTCEngine.muteRemoteVideoStream(brtcUid, true);
            // Stops the view for the last requested type. After setRemoteVideoStreamType(...,
            // LOW), the small view is stopped.
            BRTCDef.BRTCVideoStreamType streamType = dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ?
                    BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
            mBRTCEngine.stopRemoteView(brtcUid, streamType);
            if (null != mRtcEventObserver) {
                LogUtil.d(TAG, "[callback] onUnsubscribeResult, uid=" + uid + ", type=" + sessionType);
                mRtcEventObserver.onUnsubscribeResult(sessionType, uid);
            }
        }
    }

    @Override
    public void changeVideoResolutionByLevel(int width, int height) {
        // Uses the given width and height directly instead of mapping a level.
        updateVideoResolution(width, height);
    }

    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas canvas) {
        // Defaults to the front camera.
        startPreview(true, canvas);
    }
}
