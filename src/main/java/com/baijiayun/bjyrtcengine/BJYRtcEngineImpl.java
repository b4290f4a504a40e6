/*
 * Implements the RTC engine facade by choosing one media adapter at initialization and forwarding
 * almost every call to it. initEngine picks the adapter from the engine type and passes it the
 * parameters. On success it registers a phone call listener and sets mInit. dispose undoes these
 * steps and clears mInit, so the engine can be initialized again. While no adapter exists, calls
 * do nothing and return a neutral value such as -1, false, null or a fixed default. Publish,
 * unpublish, subscribe and preview first check mInit and report ENGINE_NOT_INITIALIZED to the
 * observer. Phone call state flows from the telephony listener into the adapter and then to the
 * observer.
 */
package com.baijiayun.bjyrtcengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.AppRTCPhoneListener;
import com.baijiayun.bjyrtcengine.Tools.DeviceInfoHelper;
import com.baijiayun.utils.LogUtil;
import com.baijiayun.blive.context.BLiveDef;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * BJY RTC 引擎实现，具体功能交由对应的 {@link BaseAdapter} 处理
 * @see BJYRtcEngine
 * @see BaseAdapter
 */
public class BJYRtcEngineImpl extends BJYRtcEngine {

    private static final String TAG = "bjyrtc-BJYRtcEngineImpl";

    private Context mContext;
    /**
     * Last call state seen by the phone listener: true after a call connects, false after hang-up.
     * Any other state leaves it unchanged, and the current value is sent to the observer on every
     * state change.
     */
    private boolean mPhoneCallIned = false;
    /**
     * Stays null when the phone listener could not be registered, which is how dispose knows
     * whether there is a registration to remove.
     */
    TelephonyManager telephonyManager = null;
    private AppRTCPhoneListener callPhoneListener = null;
    private AppRTCPhoneListener.PhoneStateListener callPhoneStateListener = null;
    /**
     * Set only after the adapter's initEngine succeeds and cleared by dispose. initEngine returns
     * early while it is true, so a second call does not build a new adapter.
     */
    private boolean mInit = false;

    BJYRtcEngineImpl() {
    }

    /**
     * Checks the permission for this process's own pid and uid, so it tells whether the app itself
     * holds it, for example CAMERA before starting preview.
     */
    private static boolean hasPermission(Context context, String permission) {
        int checkPermission = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        return checkPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a callback that maps call states onto the adapter and the observer, wraps it in an
     * AppRTCPhoneListener and registers that with the telephony service for call-state events. It
     * reads mContext, so it must run after initEngine has set that field, as initEngine does.
     */
    private void initPhoneListener() {
        LogUtil.d(TAG, "Init phone call listener.");
        callPhoneListener = null;
        LogUtil.d(TAG, "Phone call listener is null.");
        callPhoneStateListener = new AppRTCPhoneListener.PhoneStateListener() {
            @Override
            public void onPhoneStateChanged(AppRTCPhoneListener.PHONESTATE phonestate) {
                LogUtil.d(TAG, "Receive phone call state changed: " + phonestate);
                // The adapter is told only about connect and hang-up. Any other state changes
                // neither the adapter nor the flag.
                if (mEngineAdapter != null) {
                    if (phonestate == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_HANGUP) {
                        mPhoneCallIned = false;
                        mEngineAdapter.phoneStateChanged(false);
                    }
                    else if (phonestate == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_CONNECT) {
                        mPhoneCallIned = true;
                        mEngineAdapter.phoneStateChanged(true);
                    }
                }
                // The observer is notified for every state, even when no adapter exists, using the
                // stored flag; a state other than connect or hang-up therefore repeats the
                // previous value.
                if (mObserver != null) {
                    mObserver.onPhoneStatus(mPhoneCallIned);
                }
            }
        };
        LogUtil.d(TAG, "Create phone call listener.");
        // The listener is passed to TelephonyManager.listen, so it is a PhoneStateListener; the
        // callback built above is handed to it as its state listener.
        callPhoneListener = new AppRTCPhoneListener(mContext, callPhoneStateListener);
        // Registration happens only while telephonyManager is null. dispose resets it to null, so
        // a later initialization registers again.
        if (telephonyManager == null) {
            // Below API 31 (Android 12) the listener is registered without a permission check.
            // From API 31 on it is registered only when READ_PHONE_STATE is granted; otherwise
            // nothing is registered and telephonyManager stays null.
            if (Build.VERSION.SDK_INT < 31) {  // Build.VERSION_CODES.S
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            else {
                if (mContext.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }

    @Override
    public void dispose() {
        LogUtil.i(TAG, "dispose BJYRtcEngine");

        // Unregister with LISTEN_NONE before dropping the references, so the system stops calling
        // the listener. This is skipped when registration never happened.
        if (telephonyManager != null) {
            telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        callPhoneStateListener = null;
        callPhoneListener = null;
        // With mObserver cleared, later calls such as joinRoom or publish skip their error
        // reports, since each report is guarded by a null check.
        mObserver = null;
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "engine adapter dispose.");
            mEngineAdapter.dispose();
            mEngineAdapter = null;
        }
        // Clearing mInit lets initEngine build a fresh adapter next time. LogUtil is disposed only
        // after the log calls above have run.
        mInit = false;
        LogUtil.dispose();
        // System.gc only asks the runtime to collect the released adapter and listeners; it does
        // not guarantee when that happens.
        System.gc();
    }


    /**
     * 结束预览
     */
    @Override
    public void stopPreview() {
        LogUtil.i(TAG, "stop preview.");
        if (mEngineAdapter != null) {
            // Exceptions from the adapter are printed and not passed to the caller.
            try {
                mEngineAdapter.stopPreview();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换音乐模式
     */
    @Override
    public void changeMusicMode(boolean setOn) {
        if (mEngineAdapter != null) {
            mEngineAdapter.changeMusicMode(setOn);
        }
    }


    /**
     * 加入房间
     *
     * @param roomInfo 进房配置信息
     * @return 适配器的返回值，失败时为 -1
     */
    @Override
    public int joinRoom(final Map<String, Object> roomInfo) {
        LogUtil.i(TAG, "start to join room.");
        // An empty roomInfo is rejected with INVALID_PARAMS and -1, but only when an observer is
        // set to receive the error.
        if (roomInfo.isEmpty() && mObserver != null) {
            LogUtil.e(TAG, "roomInfo is empty.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return -1;
        }
        // An uninitialized engine is reported to the observer, and the call still goes on to the
        // adapter if one exists.
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when join room.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        }
        // The result is whatever the adapter returns; -1 means no adapter was created.
        if (mEngineAdapter != null) {
            return mEngineAdapter.joinRoom(roomInfo);
        }
        return -1;
    }

    @Override
    public boolean getRemoteStreamStatus(String userId, int type) {
        if (mEngineAdapter != null) {
            // The adapter is queried twice, once for the log line and once for the return value.
            LogUtil.d(TAG, "remote stream uid:" + userId + " status:" + mEngineAdapter.getRemoteStreamStatus(userId, type));
            return mEngineAdapter.getRemoteStreamStatus(userId, type);
        }
        return false;
    }

    /**
     * 切换服务地址
     *
     * @param liveMediaServer 切换的服务地址
     */
    @Override
    public void switchMediaServer(String liveMediaServer) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "switch media server to " + liveMediaServer);
            mEngineAdapter.switchMediaServer(liveMediaServer);
        }
    }

    @Override
    public String getMediaServers() {
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "get media servers address.");
            return mEngineAdapter.getMediaServers();
        }
        // null when no adapter exists.
        return null;
    }

    @Override
    public void startPreview(BJYVideoCanvas canvas) {
        // Preview is enabled by default, and the same checks as in the two-argument form apply.
        startPreview(true, canvas);
    }

    /**
     * 开始预览
     */
    @Override
    public void startPreview(boolean enabled, BJYVideoCanvas canvas) {
        LogUtil.i(TAG, "start preview.");
        // Checks run in order: initialization, then canvas, then camera permission. The first two
        // return only when an observer is there to receive the error. A missing camera permission
        // always skips the adapter, whether or not it is reported.
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when start preview.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }
        if (canvas == null && mObserver != null) {
            LogUtil.e(TAG, "canvas is null when start preview.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return;
        }
        if (!hasPermission(mContext, Manifest.permission.CAMERA)) {
            LogUtil.e(TAG, "camera no permission.");
            if (mObserver != null) {
                mObserver.onOccurError(BJYRtcErrors.NOT_CAMERA_PERMISSION);
            }
        }
        else {
            if (mEngineAdapter != null) {
                mEngineAdapter.startPreview(enabled, canvas);
            }
        }
    }


    /**
     * 开始发布流
     */
    @Override
    public void publish(boolean shouldPublishAudio, boolean shouldPublishVideo) {
        if (mEngineAdapter != null) {
            // The adapter's hashCode in the log shows which adapter instance handled the call.
            LogUtil.i(TAG, "publish, audio:" + shouldPublishAudio + " video:" + shouldPublishVideo + ", The adapter is " + mEngineAdapter.hashCode());
        }
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when publish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }
        // Forwards only when nothing is published yet, so repeated publish calls do nothing
        // instead of publishing twice.
        if (mEngineAdapter != null && !mEngineAdapter.isPublished()) {
            mEngineAdapter.publish(shouldPublishAudio, shouldPublishVideo);
        }
    }

    @Override
    public void switchRole(final BLiveDef.BLiveRoleType roleType) {
        if (mEngineAdapter != null) {
            mEngineAdapter.switchRole(roleType);
        }
    }

    @Override
    public void unpublish() {
        if (mEngineAdapter != null) {
            // The hashCode lets log readers match this call with the publish that used the same
            // adapter.
            LogUtil.d(TAG, "unpublish local stream.+The adapter is " + mEngineAdapter.hashCode());
        }
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when unpublish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }
        // Mirrors publish: it forwards only while published, so unpublishing when nothing is
        // published does nothing.
        if (mEngineAdapter != null && mEngineAdapter.isPublished()) {
            mEngineAdapter.unpublish();
        }
    }


    /**
     * 更改远端用户的音频静音状态
     */
    @Override
    public void muteRemoteAudio(String userID, boolean muted, int streamType) {
        LogUtil.i(TAG, "remote audio:" + userID + " is mute:" + muted + ", session type:" + streamType);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteAudio(userID, muted, streamType);
        }
    }

    /**
     * 静音/取消静音所有远端用户的音频
     */
    @Override
    public void muteAllRemoteAudio(boolean muted) {
        LogUtil.i(TAG, "all remote audio is mute:" + muted);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteAudio(muted);
        }
    }

    /**
     * 禁用/启用本地摄像头
     */
    @Override
    public int muteLocalCamera(boolean muted) {
        LogUtil.i(TAG, "mute local camera:" + muted);
        if (mEngineAdapter != null) {
            return mEngineAdapter.muteLocalCamera(muted);
        }
        // -1 when no adapter exists; otherwise the adapter's own result code is returned.
        return -1;
    }

    /**
     * 禁用/启用本地麦克风
     */
    @Override
    public int muteLocalMic(boolean muted) {
        LogUtil.i(TAG, "mute local mic:" + muted);
        if (mEngineAdapter != null) {
            return mEngineAdapter.muteLocalMic(muted);
        }
        return -1;
    }

    /**
     * 更改远端用户的视频静音状态
     */
    @Override
    public void muteRemoteVideo(String userID, boolean muted, int streamType) {
        LogUtil.i(TAG, "mute remote video:" + userID + ", session type:" + streamType + ", mute:" + muted);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteVideo(userID, muted, streamType);
        }
    }

    /**
     * 静音/取消静音所有远端用户的视频
     */
    @Override
    public void muteAllRemoteVideo(boolean muted) {
        LogUtil.i(TAG, "all remote video is mute:" + muted);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteVideo(muted);
        }
    }

    /**
     * 设置美白级别
     */
    @Override
    public void setWhitenessLevel(float level) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setWhitenessLevel(level);
        }
    }


    /**
     * 开始屏幕共享
     */
    @Override
    public void startScreenCapture(int width, final View view) {
        if(mEngineAdapter != null) {
            mEngineAdapter.startScreenCapture(width, view);
        }
    }

    /**
     * 停止屏幕共享，与打开对应，关闭屏幕共享
     **/
    @Override
    public void stopScreenCapture() {
        if(mEngineAdapter != null) {
            mEngineAdapter.stopScreenCapture();
        }
    }

    /**
     * 暂停屏幕共享
     */
    @Override
    public void pauseScreenCapture() {
        if(mEngineAdapter != null) {
            mEngineAdapter.pauseScreenCapture();
        }
    }

    /**
     * 屏幕共享恢复，要与pauseScreenCapture() 对应使用
     */
    @Override
    public void resumeScreenCapture() {
        if(mEngineAdapter != null) {
            mEngineAdapter.resumeScreenCapture();
        }
    }


    /**
     * 设置本地视频的镜像模式
     * @param mode 镜像模式 {@link BJYRtcCommon.VideoMirrorMode}
     */
    @Override
    public void setLocalVideoMirror(final BJYRtcCommon.VideoMirrorMode mode) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setLocalVideoMirror(mode);
        }
    }

    /**
     * 设置横屏时编码视频是否镜像
     * @param mirror true 镜像，false 不做镜像处理
     */
    @Override
    public void setEncVideoMirrorModeLandScape(boolean mirror) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setEncVideoMirrorModeLandScape(mirror);
        }
    }

    @Override
    public void setEncVideoMirrorMode(final BJYRtcCommon.VideoMirrorMode mode) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setEncVideoMirrorMode(mode);
        }
    }

    /**
     * 获取当前编码视频的镜像设置
     */
    @Override
    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.getEncVideoMirrorMode();
        }
        // Without an adapter the reported mode is AUTO_MIRROR.
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    /**
     * 设置本地视频的编码旋转角度
     *
     * @param rotation 旋转角度 {@link BJYRtcCommon.VideoRotation}
     */
    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setVideoEncoderRotation(rotation);
        }
    }


    /**
     * 设置视频分辨率模式
     */
    @Override
    public void setVideoResolutionMode(final BJYRtcCommon.VideoResolutionMode mode) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setVideoResolutionMode(mode);
        }
    }

    @Override
    public void setVideoResolution(int level) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "wanted video resolution by level: " + level);
            // Resolution by preset level; what each level means is decided by the adapter.
            mEngineAdapter.changeVideoResolutionByLevel(level);
        }
    }

    @Override
    public void setVideoResolution(int width, int height) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "wanted video resolution [" + width + "x" + height + "]");
            // Explicit width and height go to the two-argument overload of
            // changeVideoResolutionByLevel; for example, 640 and 480 are logged as [640x480].
            mEngineAdapter.changeVideoResolutionByLevel(width, height);
        }
    }

    /**
     * 启用/关闭双流模式
     */
    @Override
    public int enableDualStreamMode(boolean enabled) {
        if (mEngineAdapter != null) {
            return mEngineAdapter.enableDualStreamMode(enabled);
        }
        return -1;
    }

    /**
     * 查询视频是否支持H.264。
     */
    @Override
    public boolean checkH264VideoCodecSupported() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isH264VideoCodecSupported();
        }
        return false;
    }

    /**
     * 启动/关闭日志上报
     */
    @Override
    public void enableLogReport(boolean enabled) {
        if (mEngineAdapter != null) {
            mEngineAdapter.enableLogReport(enabled);
        }
    }

    /**
     * 开启/关闭扬声器
     */
    @Override
    public int enableSpeakerphone(boolean enabled) {
        LogUtil.i(TAG, "enable speaker phone:" + enabled);
        if (mEngineAdapter != null) {
            return mEngineAdapter.enableSpeakerphone(enabled);
        }
        return -1;
    }

    /**
     * Returns true immediately when already initialized. Otherwise it stores the application
     * context, so the engine holds no Activity. It logs device and codec info and creates the
     * adapter that matches getEngineType; the two BRTC types share BRTCAdapter. An unknown type
     * returns false and creates no adapter.
     */
    @Override
    public boolean initEngine(Context context, final Map<String, Object> params) {
        if (mInit) {
            LogUtil.w(TAG, "Engine had been initialized");
            return true;
        }
        super.initEngine(context, params);
        mContext = context.getApplicationContext();
        DeviceInfoHelper.printDeviceInfo();
        DeviceInfoHelper.printMediaCodecInfo();
        LogUtil.i(TAG, "begin init Engine..." + (mEngineAdapter == null ? "null" : "not null") + " engine type: " + getEngineType());
        if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
            LogUtil.i(TAG, "create BJYRtc Adapter.");
            mEngineAdapter = new BJYRtcAdapter(mContext);
        }
        else if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
            LogUtil.i(TAG, "Create Tencent Adapter.");
            mEngineAdapter = new TcAdapter(mContext);
        }
        else if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC
                || getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
            LogUtil.i(TAG, "Create BRTC Adapter.");
            mEngineAdapter = new BRTCAdapter(mContext);
        }
        else {
            return false;
        }

        // A non-empty external extra string is added under extra_params before the adapter reads
        // params. params must therefore be a mutable map; an immutable one throws
        // UnsupportedOperationException here.
        if (!TextUtils.isEmpty(mExternalExtraParams)) {
            params.put("extra_params", mExternalExtraParams);
        }
        // The phone listener is registered and mInit set only when the adapter initializes. On
        // failure false is returned and mEngineAdapter keeps the new adapter while mInit stays
        // false, so a later initEngine call replaces it.
        if (mEngineAdapter.initEngine(params)) {
            // getSdkVersion reads from the adapter, which exists at this point.
            LogUtil.i(TAG, "init Engine finished, version:" + getSdkVersion());
            initPhoneListener();
            mInit = true;
            return true;
        }
        return false;
    }

    /**
     * 获取SDK的版本
     *
     * @return SDK版本号
     */
    @Override
    public String getSdkVersion() {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "SDK version:" + mEngineAdapter.getSdkVersion());
            return mEngineAdapter.getSdkVersion();
        }
        LogUtil.e(TAG, "engine Adapter is null.");
        // Without an adapter a fixed text is returned instead of null.
        return "null EngineAdapter";
    }

    @Override
    public BJYVideoCanvas createVideoCanvas(final String userId, boolean isLocalView) {
        LogUtil.d(TAG, "create video canvas.");
        if (mEngineAdapter != null) {
            return mEngineAdapter.createVideoCanvas(userId, isLocalView);
        }
        // null when no adapter exists to create the canvas.
        return null;
    }

    /**
     * 订阅远端流
     **/
    @Override
    public void subscribe(final String userID, boolean shouldReceiveAudio, boolean shouldReceiveVideo, int streamType) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "subscribe stream:" + userID + "(a:" + shouldReceiveAudio + ",v:" + shouldReceiveVideo + "), session type:" + streamType + "The adapter is " + mEngineAdapter.hashCode());
        }
        // The same initialization check as publish. Without an observer the call goes on to the
        // adapter even when uninitialized.
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when subscribe.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }
        if (mEngineAdapter != null) {
            mEngineAdapter.subscribe(userID, shouldReceiveAudio, shouldReceiveVideo, streamType);
        }
    }


    /**
     * 关闭订阅
     **/
    @Override
    public void unsubscribe(final String userID, int streamType) {
        LogUtil.i(TAG, "unsubscribe stream:" + userID + ", session type:" + streamType);
        if (mEngineAdapter != null) {
            mEngineAdapter.unsubscribe(userID, streamType);
        }
    }


    /**
     * 播放流,传递userID已区分音频来源
     */
    @Override
    public void play(final String userID, BJYVideoCanvas videoCanvas, int streamType) {
        LogUtil.i(TAG, "play stream:" + userID + ", session type:" + streamType + ", adapter is " + (mEngineAdapter == null ? "null" : mEngineAdapter.getName()));
        if (mEngineAdapter != null) {
            try {
                // Exceptions from play are printed and not passed to the caller.
                mEngineAdapter.play(userID, videoCanvas, streamType);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 恢复某一个用户的视频
     */
    @Override
    public void unmuteRemoteVideo(final String playUserID, BJYVideoCanvas playCanvas, int streamType) {
        LogUtil.i(TAG, "unmute remote video:" + playUserID + ", session type:" + streamType);
        if (mEngineAdapter != null) {
            mEngineAdapter.unmuteRemoteVideo(playUserID, playCanvas, streamType);
        }
    }


    /**
     * 设置远端用户的视频流类型
     */
    @Override
    public int setRemoteVideoStreamType(final String userId, int type, BJYRtcCommon.DualStreamType streamType) {
        if (mEngineAdapter != null) {
            return mEngineAdapter.setRemoteVideoStreamType(userId, type, streamType);
        }
        return -1;
    }

    /**
     * 设置默认的远端视频流类型
     */
    @Override
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        if (mEngineAdapter != null) {
            return mEngineAdapter.setRemoteDefaultVideoStreamType(streamType);
        }
        return -1;
    }


    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        LogUtil.d(TAG, "set rtcEngine observer:" + observer);
        // The observer is kept here for this class's own error and phone reports and is also
        // handed to the adapter. Before initEngine has created an adapter, only the field is set.
        mObserver = observer;
        if (mEngineAdapter != null) {
            mEngineAdapter.setRtcEngineObserver(observer);
        }
    }


    /**
     * 设置拉流延迟控制，仅对 TcAdapter 生效
     */
    @Override
    public void setRtcLagConfigs(int flag, int level, int reserve1, int reserve2) {
        if (mEngineAdapter == null) {
            return;
        }

        // Only a TcAdapter that is not also a BJYRtcAdapter receives the lag settings; other
        // adapters get nothing and no error is raised.
        if (!(mEngineAdapter instanceof BJYRtcAdapter) && mEngineAdapter instanceof TcAdapter) {
            mEngineAdapter.setRtcLagConfigs(flag, level, reserve1, reserve2);
        }
    }


    /**
     * 切换前后摄像头
     */
    @Override
    public int switchCamera() {
        LogUtil.i(TAG, "switch camera.");
        if (mEngineAdapter != null) {
            return mEngineAdapter.switchCamera();
        }
        return -1;
    }

    /**
     * 设置美颜级别
     */
    @Override
    public void setBeautyLevel(float level) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setBeautyLevel(level);
        }
    }

    /**
     * 设置屏蔽配置
     */
    @Override
    public boolean setBlockConfig(List<Map<String, Object>> configList) {
        if (mEngineAdapter == null) {
            return false;
        }
        // true is returned as soon as the list is forwarded; it does not reflect whether the
        // adapter accepted it.
        mEngineAdapter.setBlockConfig(configList);
        return true;
    }

    @Override
    public boolean isPublished() {
        if (mEngineAdapter != null) {
            // As with getRemoteStreamStatus, the adapter is asked once for the log and once for
            // the result.
            LogUtil.d(TAG, "isPublished:" + mEngineAdapter.isPublished());
            return mEngineAdapter.isPublished();
        }
        return false;
    }

    @Override
    public boolean isAudioAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isAudioAttached();
        }
        return false;
    }

    @Override
    public boolean isVideoAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isVideoAttached();
        }
        return false;
    }

    @Override
    public BJYVideoResolution getVideoResolution() {
        if (mEngineAdapter != null) {
            BJYVideoResolution localVideoResolution = mEngineAdapter.getVideoResolution();
            if (localVideoResolution != null) {
                return localVideoResolution;
            }
        }
        return null;
    }

    @Override
    public boolean isFrontCamera() {
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "current camera is front:" + mEngineAdapter.isFrontCamera());
            return mEngineAdapter.isFrontCamera();
        }
        // A front camera is reported when there is no adapter.
        return true;
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotationDegree) {
        if (mEngineAdapter != null) {
            mEngineAdapter.setLocalViewRotation(rotationDegree);
        }
    }

    @Override
    public boolean isMusicModeOn() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isMusicModeOn();
        }
        return false;
    }

    @Override
    public void saveScreenshot(final String filePath, final int imageFormat) {
        if (mEngineAdapter != null) {
            try {
                // Only IOException is caught here; other exceptions from the adapter reach the
                // caller.
                mEngineAdapter.saveScreenshot(filePath, imageFormat);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
