/*
 * Builds the engine on the first sharedInstance call and returns that same object until
 * destroySharedInstance releases it. Most shared setters only record a value in a field, and
 * several only log. callExperimentalAPI keeps one merged JSON config that getConfig reads, and
 * reportError uses the api_url found there to create the error reporter on the first reported
 * error.
 */
package org.jaltavia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.baijiayun.utils.LogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jaltavia.sdk.adapter.BRTCReport;
import org.jaltavia.sdk.adapter.BRTCReportParams;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.adapter.txcore.TRTCCore;
import org.jaltavia.sdk.adapter.utils.NetworkUtils;
import org.jaltavia.sdk.adapter.vloudcore.VloudRTC;
import org.jaltavia.sdk.utils.ParamsChecker;

/**
 * The BRTC engine. One shared instance runs one of two cores: the TRTC core (TRTCCore) or the
 * vloud core (VloudRTC), chosen when the instance is made from the BRTC settings ("brtc" shared
 * preferences, "kRtcType": 5 for vloud, anything else TRTC; "kDeployType" there picks the service
 * hosts). The settings every core shares (listener, logs, volumes, experimental config) live here;
 * the cores implement the media calls. Events reach the listener on the main thread.
 */
public abstract class BRTC {
    private static final String TAG = "BRTC";
    /**
     * Only RTC_TYPE_VLOUD is tested; the TRTC value serves as the default read from the settings,
     * so a missing or unknown kRtcType gives TRTC.
     */
    public static final int RTC_TYPE_TRTC = 4;
    public static final int RTC_TYPE_VLOUD = 5;

    /**
     * sharedInstance builds cores only with the application context, so this static reference does
     * not hold an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static BRTC sInstance;

    protected final Context mContext;
    /**
     * Holds the listener itself: setListener and getListener go through it, and reportError calls
     * its onError.
     */
    protected final MainThreadProxyEventHandler mEventHandler = new MainThreadProxyEventHandler();
    /**
     * The merged result of every callExperimentalAPI call; top-level keys are groups, each
     * normally a JSON object of settings.
     */
    protected final JsonObject mExperimentalConfig = new JsonObject();
    /**
     * Read by reportError for the app, room and user ids and the sign; while it is null those
     * report fields stay unset.
     */
    protected BRTCDef.BRTCParams mParams;
    private final int mRtcType;
    /**
     * Created on the first reported error that finds an api_url, and disposed in destroy.
     */
    private BRTCReport mReport;
    private BRTCLogListener mLogListener;
    /**
     * Volumes start at 100 and are stored as given, with no range check.
     */
    private int mAudioCaptureVolume = 100;
    private int mAudioPlayoutVolume = 100;
    private int mAudioRoute = 0;
    private int mAudioVolumeEvaluationInterval = 0;
    private boolean mConsoleEnabled = false;
    private BRTCDef.BRTCLogLevel mLogLevel = BRTCDef.BRTCLogLevel.BRTCLogLevelInfo;
    private BRTCDef.BRTCSystemVolumeType mSystemVolumeType = BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto;
    private BRTCDef.BRTCNetworkQosParam mNetworkQosParam = new BRTCDef.BRTCNetworkQosParam();

    protected BRTC(Context context, int rtcType) {
        mContext = context;
        mRtcType = rtcType;
    }

    /**
     * The first call chooses and builds the core; later calls ignore their context and return the
     * same instance.
     */
    public static synchronized BRTC sharedInstance(Context context) {
        if (sInstance == null) {
            // The application context is used for the settings, the network helper and the core,
            // so an activity passed in is not kept.
            Context appContext = context.getApplicationContext();
            NetworkUtils.init(appContext);
            SharedPreferences settings = appContext.getSharedPreferences("brtc", Context.MODE_PRIVATE);
            // For example, kRtcType 5 gives VloudRTC; 4, any other value or no key gives TRTCCore.
            if (settings.getInt("kRtcType", RTC_TYPE_TRTC) == RTC_TYPE_VLOUD) {
                sInstance = new VloudRTC(appContext);
            } else {
                sInstance = new TRTCCore(appContext);
            }
            LogUtil.i(TAG, "new BRTC instance, core " + sInstance.getClass().getSimpleName());
        }
        return sInstance;
    }

    /**
     * Afterwards the next sharedInstance call reads the settings again, so a changed kRtcType
     * takes effect only across a destroy.
     */
    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    /** Releases what the core holds; the shared instance is being dropped. */
    protected void destroy() {
        // The reporter is the only resource this base class holds; nulling it lets a later error
        // build a new one.
        if (mReport != null) {
            mReport.dispose();
            mReport = null;
        }
    }

    // region ---- settings shared by the cores

    public void setListener(BRTCListener listener) {
        mEventHandler.setListener(listener);
    }

    public BRTCListener getListener() {
        return mEventHandler.getListener();
    }

    public void setLogListener(BRTCLogListener logListener) {
        mLogListener = logListener;
    }

    public BRTCLogListener getLogListener() {
        return mLogListener;
    }

    public void setConsoleEnabled(boolean enabled) {
        mConsoleEnabled = enabled;
        // LogUtil is called statically, so this switches logcat output for all its logging, not
        // just this engine's.
        LogUtil.setOutputTologcat(enabled);
    }

    public void setLogLevel(BRTCDef.BRTCLogLevel logLevel) {
        mLogLevel = logLevel;
    }

    public void setLogDirPath(String path) {
        // Passed straight to LogUtil; nothing is kept on the instance.
        LogUtil.setLogDirPath(path);
    }

    public void setAudioCaptureVolume(int volume) {
        mAudioCaptureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return mAudioCaptureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        mAudioPlayoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return mAudioPlayoutVolume;
    }

    public void setAudioRoute(int route) {
        mAudioRoute = route;
    }

    public int getAudioRoute() {
        return mAudioRoute;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        mAudioVolumeEvaluationInterval = intervalMs;
    }

    public void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        mSystemVolumeType = type;
    }

    public void setNetworkQosParam(BRTCDef.BRTCNetworkQosParam param) {
        // A non-zero result from ParamsChecker becomes the error code; the previous QoS param
        // stays in effect and the listener hears onError.
        int check = ParamsChecker.checkNetworkQosParam(param);
        if (check != 0) {
            reportError(check, "invalid network qos param");
            return;
        }
        mNetworkQosParam = param;
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        LogUtil.d(TAG, "setRemoteAudioVolume " + userId + " " + volume);
    }

    public void setVideoMuteImage(Bitmap bitmap, int fps) {
        LogUtil.d(TAG, "setVideoMuteImage " + (bitmap != null) + " @" + fps);
    }

    public void setWatermark(Bitmap bitmap, int streamType, float x, float y, float width) {
        LogUtil.d(TAG, "setWatermark " + (bitmap != null) + " on " + streamType);
    }

    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.BRTCVideoFrameListener listener) {
        LogUtil.d(TAG, "setLocalVideoProcessListener " + pixelFormat + "/" + bufferType);
        return 0;
    }

    /** No data channel in either core: nothing is sent. */
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        return false;
    }

    /** No data channel in either core: nothing is sent. */
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return false;
    }

    /**
     * Merges a JSON object of settings into the config: each top-level key ("brtc.global.config",
     * "brtc.video.params", ...) is merged key by key, so a later call adds to or replaces single
     * settings. The core applies what it knows.
     */
    public void callExperimentalAPI(String jsonStr) {
        JsonObject update;
        try {
            // Malformed text makes parseString throw, and valid JSON that is not an object makes
            // getAsJsonObject throw; both are RuntimeExceptions, so either is logged and the
            // config is left untouched.
            update = JsonParser.parseString(jsonStr).getAsJsonObject();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "callExperimentalAPI: not a JSON object: " + jsonStr);
            return;
        }
        for (String key : update.keySet()) {
            JsonElement value = update.get(key);
            // Merging needs both the stored and the new value to be objects; otherwise the new
            // value replaces the old one whole. For example, stored {"g":{"a":1,"b":2}} plus
            // {"g":{"b":3}} gives {"g":{"a":1,"b":3}}, while {"g":5} replaces the group.
            if (value.isJsonObject() && mExperimentalConfig.has(key) && mExperimentalConfig.get(key).isJsonObject()) {
                // getAsJsonObject returns the stored object itself, so adding to it changes
                // mExperimentalConfig in place; the merge is one level deep, so a nested object
                // inside a group is replaced, not merged.
                JsonObject merged = mExperimentalConfig.getAsJsonObject(key);
                for (String inner : value.getAsJsonObject().keySet()) {
                    merged.add(inner, value.getAsJsonObject().get(inner));
                }
            } else {
                mExperimentalConfig.add(key, value);
            }
        }
        // Subclasses receive only this call's update, not the merged whole; getConfig gives the
        // combined value.
        onExperimentalConfig(update);
    }

    /** The settings of one callExperimentalAPI call, after merging. */
    protected void onExperimentalConfig(JsonObject update) {
    }

    /**
     * A setting of the experimental config, or null.
     */
    protected JsonElement getConfig(String group, String key) {
        // Null when the group is missing or not an object, or the key is absent; a key that holds
        // JSON null returns JsonNull, not null.
        if (mExperimentalConfig.has(group) && mExperimentalConfig.get(group).isJsonObject()) {
            return mExperimentalConfig.getAsJsonObject(group).get(key);
        }
        return null;
    }

    /**
     * Tells the listener, and the error report service at the configured api_url when there is
     * one.
     */
    protected void reportError(int errCode, String errMsg) {
        LogUtil.e(TAG, "error " + errCode + ": " + errMsg);
        // The listener is always told first, whether or not a report service is configured.
        mEventHandler.onError(errCode, errMsg, null);
        // api_url comes from the merged experimental config, so reporting starts only after a
        // callExperimentalAPI call sets it in brtc.global.config.
        JsonElement apiUrl = getConfig("brtc.global.config", "api_url");
        if (apiUrl == null) {
            return;
        }
        // The reporter is built once with the first api_url seen; a later change of api_url does
        // not reach it until destroy drops it.
        if (mReport == null) {
            mReport = new BRTCReport();
            mReport.init(apiUrl.getAsString());
        }
        BRTCReportParams params = new BRTCReportParams();
        params.errCode = errCode;
        params.errMsg = errMsg;
        params.rtcType = mRtcType;
        // Without params, appId, roomId, userId and sig keep the values of a new BRTCReportParams.
        if (mParams != null) {
            params.appId = mParams.appId;
            params.roomId = mParams.roomId;
            params.userId = mParams.userId;
            params.sig = mParams.sign;
        }
        mReport.addReportTask(params);
    }

    // endregion

    // region ---- media calls, per core

    public abstract void enterRoom(BRTCDef.BRTCParams params);

    /**
     * This base class keeps no room or stream state for the media calls; each core tracks its own.
     */
    public abstract void exitRoom();

    public abstract BRTCBeautyManager getBeautyManager();

    public abstract BRTCDeviceManager getDeviceManager();

    public abstract void setVideoEncoderParam(BRTCDef.BRTCVideoEncParam param);

    /**
     * The int results of these calls come from the core; this class gives them no meaning.
     */
    public abstract int enableEncSmallVideoStream(boolean enable, BRTCDef.BRTCVideoEncParam smallVideoEncParam);

    public abstract void setVideoEncoderMirror(boolean mirror);

    public abstract void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation);

    public abstract void setGSensorMode(BRTCDef.BRTCGSensorMode mode);

    /**
     * Preview and capture calls have no default here, so a repeated start or a stop without a
     * start behaves as the core decides.
     */
    public abstract void startLocalPreview(boolean frontCamera, BRTCVideoView view);

    public abstract void stopLocalPreview();

    public abstract void setLocalRenderParams(BRTCDef.BRTCRenderParams params);

    public abstract void startLocalAudio(BRTCDef.BRTCAudioQuality quality);

    public abstract void stopLocalAudio();

    public abstract void muteLocalAudio(boolean mute);

    public abstract void muteLocalVideo(boolean mute);

    public abstract void startRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view);

    public abstract void updateRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view);

    public abstract void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType);

    public abstract void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCRenderParams params);

    public abstract int setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType streamType);

    public abstract void muteRemoteAudio(String userId, boolean mute);

    public abstract void muteRemoteVideoStream(String userId, boolean mute);

    public abstract void muteAllRemoteAudio(boolean mute);

    public abstract void muteAllRemoteVideoStreams(boolean mute);

    /**
     * A snapshot answers through the listener, not through a return value.
     */
    public abstract void snapShotVideo(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCListener.BRTCSnapShotListener listener);

    public abstract void startScreenCapture(BRTCDef.BRTCVideoEncParam encParam, BRTCDef.BRTCScreenShareParams shareParams);

    public abstract void pauseScreenCapture();

    public abstract void resumeScreenCapture();

    public abstract void stopScreenCapture();

    // endregion
}
