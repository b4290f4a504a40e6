/*
 * Adapts the SDK's generic RTC adapter calls onto the shared TRTCCloud engine, with a TXLivePlayer
 * created alongside it. initEngine must run first: it builds the encoder config, gets the shared
 * engine instance and attaches the event listener. joinRoom then enters the room as audience,
 * publish switches the role to anchor, and unpublish switches it back. subscribe makes one
 * stream-quality calculator per remote stream, keyed by the converted uid, and the push*Stats
 * methods feed it; the freeze callbacks on this adapter forward to the event listener. Most calls
 * check mTcEngine for null, so they do nothing before initEngine and after dispose.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.TcEngineEventListenerImpl;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityCalculatorBase;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityLocalCalculator;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityRemoteCalculator;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.utils.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each quality calculator this adapter creates gets it as its event target through
 * addStreamQualityEvent, so the calculators' freeze reports come back into the callback methods
 * below.
 */
public class TcAdapter extends BaseAdapter implements StreamQualityCalculatorBase.StreamQualityEvent {
    private static final String TAG = "TcAdapter";

    //TC RTC Media Engine
    private TRTCCloud mTcEngine = null;
    /**
     * Receives the engine's callbacks and forwards results to the observer. It is made in the
     * constructor, set to null by dispose, and made again by initEngine or setRtcEngineObserver
     * when missing.
     */
    private TcEngineEventListenerImpl mTCCloudListener = null;
    /**
     * Stays -1 until initEngine reads "appId"; joinRoom passes it to the room parameters.
     */
    private int mAppID = -1;
    private boolean mFrontCamera = true;
    private boolean isPublishingVideo = false;
    private boolean isPublishingAudio = false;
    /**
     * Holds whether local audio was attached when a phone call began, so that the end of the call
     * can restore the mic.
     */
    private boolean isPhoneCallIn = false;
    private boolean isMusicModeOn = false;
    private TXLivePlayer mTXLivePlayer;

    private String mUserSig;
    //Remote Stream config
    private List<String> mRemoteStreamUids = new ArrayList<String>();
    /**
     * Keyed by the uid after conversion with the session type, not by the raw uid. Lookups in
     * pushRemoteStreamStats, EnableCheckFreezed and updateRemoteStreamDimension must use that
     * converted form.
     */
    private ConcurrentHashMap<String, StreamQualityCalculatorBase> mRemoteCalculator = new ConcurrentHashMap<String, StreamQualityCalculatorBase>();
    private StreamQualityCalculatorBase mLocalCalculator;

    /**
     * Both values keep whatever the last entry parsed by setBlockConfig held, or 0 for the stream
     * type after a parse failure.
     */
    private int mStreamType = 0;
    private int mWebrtcType = 1;
    /**
     * In these threshold arrays, index 0 is read for the local calculator and for remote session
     * types other than 2, and index 1 for remote session type 2. setBlockConfig fills index 0 from
     * streamType 1 and index 1 from streamType 2.
     */
    private int[] mVideoLossRate = {20, 20};  //视频帧丢失率
    private int[] mAudioLossRate = {30, 30};  //音频帧丢失率
    private int[] mPubFps = {5, 5};   // 推流帧率
    private int[] mSubFps = {5, 5};   // 收流帧率
    private int[] mWin = {6, 6};  //统计窗口

    private boolean mMuteVideo = false;  //远端视频是否静音
    private boolean mMuteAudio = false;  //远端音频是否静音

    /**
     * Zero means no override. Any other value replaces the bitrate of the selected encoder profile
     * in joinRoom and updateVideoResolution.
     */
    private int mForcedVideoSendBps = 0;

    /**
     * Starts as default parameters. joinRoom replaces it when the small-stream ratio and height
     * are both given, and enableDualStreamMode sends it to the engine.
     */
    private TRTCCloudDef.TRTCVideoEncParam smallVideoParam = new TRTCCloudDef.TRTCVideoEncParam();
    /**
     * Holds the encoder parameters applied last, so that stopScreenCapture can put them back after
     * screen sharing used its own.
     */
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    /**
     * Set by both stream-type setters. unsubscribe reads it to choose which stream type to stop
     * viewing.
     */
    private BJYRtcCommon.DualStreamType dualStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;

    private static final String mScreenShotPath = "/TXSnapshot";

    /**
     * Saved by startPreview so that stopScreenCapture can restart the camera preview in the same
     * view.
     */
    private TXCloudVideoView localView;
    /**
     * Read only by setEncVideoMirrorMode to choose between landscape and portrait rotations.
     */
    private boolean isLandScape = true;

    public TcAdapter(Context context) {
        super(context);
        mTCCloudListener = new TcEngineEventListenerImpl(this);
        adapterName = "TRTCAdapter";
    }

    /**
     * Fill maps to 0, and every other mode, null included, maps to 1.
     */
    private int bjyRenderModeToTencentMode(BJYRtcCommon.BJYRtcRenderMode mode) {
        if (mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill)
            return 0;
        return 1;
    }

    /**
     * Maps the session type's string name to 0 for "token" and 2 for "screen_token". Any other
     * name also yields 0, so only screen tokens count as non-main.
     */
    private int getVideoType(int sessionType) {
        String str = Enums.SessionIntegerTypeToString(sessionType);
        if(str.equals("token")) {
            return 0;
        }else if (str.equals("screen_token")) {
            return 2;
        }
        return 0;
    }

    /**
     * Session types 2 and 3 always get 1, and type 1 always gets 0. Other types follow the
     * canvas's render mode, for example Fill gives 0. A canvas without a render mode falls back to
     * 0.
     */
    private int gettingRenderModeThroughType(int sessionType, BJYRtcEngine.BJYVideoCanvas canvas) {
        if (sessionType == 2 || sessionType == 3) {
            return 1;
        } else if (sessionType == 1) {
            return 0;
        } else {
            BJYRtcCommon.BJYRtcRenderMode mode = canvas.getRenderMode();
            if (mode != null) {
                return bjyRenderModeToTencentMode(mode);
            }
        }
        return 0;
    }

    /**
     * Chooses the app's external files dir, or the external storage root when that dir is missing.
     * It creates a "bjyLogFile" folder there and points the engine's log dir at it. If the folder
     * can't be made, the method returns early and never calls setLogDirPath.
     */
    private void setLogPath() {
        File file = mContext.getExternalFilesDir(null);
        String appPath;
        if (file != null && file.exists()) {
            appPath = file.getPath();
        } else {
            appPath = Environment.getExternalStorageDirectory().getPath();
        }
        File logPath = new File(appPath + "/bjyLogFile");
        if (!logPath.exists()) {
            boolean mk = logPath.mkdir();
            if (!mk) {
                LogUtil.d(TAG, "Log File can not create, save local log in  /app私有目录/files/log/tencent/liteav/");
                return;
            }
        }
        TRTCCloud.setLogDirPath(appPath + "/bjyLogFile");
    }



    /**
     * Does nothing unless the encoder config exists and accepts the resolution. The chosen
     * profile's params, with any forced bitrate and the static resolution mode, become encParam
     * and are pushed to the engine.
     */
    private void updateVideoResolution(int width, int height) {
        if (mVideoEncConfig == null) {
            return;
        }
        boolean rtn = mVideoEncConfig.selectVideoByResolution(width, height);
        if (!rtn) {
            return;
        }
        TcVideoEncConfig.TcVideoProps videoProps = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();
        if (videoProps != null && mTcEngine != null) {
            LogUtil.i(TAG, "updateVideoResolution to [" + videoProps.encParam.videoResolution + ", " + videoProps.encParam.videoBitrate + "kbps, fps:" + videoProps.encParam.videoFps + "]");
            if (mForcedVideoSendBps != 0) {
                LogUtil.d(TAG, "##### use forced video send bps: " + mForcedVideoSendBps);
                videoProps.encParam.videoBitrate = mForcedVideoSendBps;
            }
            this.encParam = videoProps.encParam;
            // The mode is a static field set by setVideoResolutionMode, so a change there takes
            // effect only at the next call here or in joinRoom.
            this.encParam.videoResolutionMode = TcVideoEncConfig.mode;
            mTcEngine.setVideoEncoderParam(this.encParam);
        }
    }

    /**
     * Starts or stops freeze checking for the one calculator whose key equals uid, which must be
     * the converted, non-null uid. Disabling also resets the calculator. Enabling passes the
     * remote video and audio mute flags from the most recent mute call, whichever user that call
     * was for.
     */
    public void EnableCheckFreezed(boolean bEnble, String uid) {
        Log.d(TAG, "[callback] EnableCheckFreezed enter bEnble:" + bEnble + " uid: " + uid);
        if (this.mRemoteCalculator != null) {
            for (Map.Entry<String, StreamQualityCalculatorBase> entry : mRemoteCalculator.entrySet()) {
                StreamQualityCalculatorBase calculator = entry.getValue();
                if(uid.equals(entry.getKey())) {
                    calculator.toggleCheck(bEnble);
                    if (!bEnble) {
                        calculator.reset();
                    } else {
                        calculator.startCheck(mMuteVideo, mMuteAudio);
                    }
                    LogUtil.i(TAG, "EnableCheckFreezed user id: " + entry.getKey() + " bEnble: " + bEnble);
                }
            }
        }
    }

    @Override
    public void changeMusicMode(boolean musicModeOn) {
        this.isMusicModeOn = musicModeOn;
    }

    @Override
    public void changeVideoResolutionByLevel(int level) {
        // Turns the quality level into a width and height, then goes through the same path as the
        // width/height overload.
        VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(level);
        updateVideoResolution(resolution.width, resolution.height);
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(final String uid, boolean isLocalView) {
        LogUtil.d(TAG, "create Video canvas.");
        BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas(mContext, uid, isLocalView, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT);
        canvas.addVideoRenderModeChangedListener(new BJYRtcEngine.BJYVideoCanvas.onVideoRenderModeChangedListener() {
            @Override
            public void onRenderModeChanged(BJYRtcEngine.BJYVideoCanvas canvas, BJYRtcCommon.BJYRtcRenderMode newRenderMode) {
                if (uid == null) {
                    if (mTcEngine != null) {
                        mTcEngine.setLocalViewFillMode(bjyRenderModeToTencentMode(newRenderMode));
                    }
                } else {
                    int sessionType = canvas.getSessionType();
                    String convertedUid = Enums.convertUid(uid, sessionType);
                    if (mTcEngine != null) {
                        mTcEngine.setRemoteViewFillMode(convertedUid, bjyRenderModeToTencentMode(newRenderMode));
                    }
                }
            }
        });
        return canvas;
    }

    @Override
    public void dispose() {
        LogUtil.d(TAG, "dispose TcAdapter");
        if (mRemoteStreamUids != null) {
            mRemoteStreamUids.clear();
        }
        if (this.mLocalCalculator != null) {
            this.mLocalCalculator.reset();
        }
        if (this.mRemoteCalculator != null) {
            for (Map.Entry<String, StreamQualityCalculatorBase> entry : mRemoteCalculator.entrySet()) {
                StreamQualityCalculatorBase calculator = entry.getValue();
                calculator.toggleCheck(false);
                calculator.reset();
            }
        }
        if (mTcEngine != null) {
            mTcEngine.exitRoom();
            TRTCCloud.destroySharedInstance();
            mTcEngine = null;
        }
        mTCCloudListener = null;
        mRtcEventObserver = null;
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        if (mTcEngine != null) {
            LogUtil.w(TAG, "Dual stream mode only support Windows, macOS or high performance iPad");
            int rtn = mTcEngine.enableEncSmallVideoStream(enabled, this.smallVideoParam);
            return rtn;
        }
        return -1;
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        return 0;
    }

    @Override
    public String getMediaServers() {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return TRTCCloud.getSDKVersion();
    }

    @Override
    public boolean getRemoteStreamStatus(String uid, int sessionType) {
        return false;
    }

    @Override
    public boolean initEngine(Map<String, Object> config) {
        LogUtil.d(TAG, "init TcAdapter.");
        boolean rtnVal = false;

        Object val = config.get("appId");
        if (val == null) {
            LogUtil.e(TAG, "Not set AppId, cannot init RtcEngine");
            return false;
        }

        boolean isDemoUI = config.get("DemoUI") == null ? false: (boolean)config.get("DemoUI");
        if (mTCCloudListener == null) {
            mTCCloudListener = new TcEngineEventListenerImpl(this);
        }

        try {
            setLogPath();
            mVideoEncConfig = new TcVideoEncConfig();
            mTcEngine = TRTCCloud.sharedInstance(mContext);
            mTcEngine.setListener(mTCCloudListener);
            mTXLivePlayer = new TXLivePlayer(mContext);
            TXLivePlayConfig config1 = new TXLivePlayConfig();
            config1.setEnableMessage(true);
            mTXLivePlayer.setConfig(config1);

            // The constructor or the null check above already bound the listener to this adapter.
            // This call binds it again once the engine is set up.
            mTCCloudListener.setTcAdapter(this);

            if(isDemoUI){   //demo 传过来是int类型
                mAppID = (int)config.get("appId");
            }else{
                mAppID = ((Double)config.get("appId")).intValue();
            }
            mUserSig = (String) config.get("token");
            LogUtil.d(TAG, "AppID id [" + mAppID + "].initEngine done.");
            rtnVal = true;
        } catch (Exception e) {
        }
        return rtnVal;
    }

    @Override
    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    @Override
    public boolean isH264VideoCodecSupported() {
        return true;
    }

    @Override
    public boolean isMusicModeOn() {
        return isMusicModeOn;
    }

    @Override
    public boolean isVideoAttached() {
        return isPublishingVideo;
    }

    @Override
    public int joinRoom(Map<String, Object> params) {
        LogUtil.d(TAG, "Begine to join room");
        int rtnVal = 0;
        mLocalUserId = (String) params.get("uid");

        // A missing "roomid" becomes the string "null". The room travels as "strGroupId" in the
        // JSON business info, while the numeric room id field stays -1.
        String roomId = String.valueOf(params.get("roomid"));
        JSONObject jsParam = new JSONObject();
        try {
            jsParam.put("strGroupId", roomId);
            Map<String, Object> webrtcInfo = (Map<String, Object>) params.get("webrtc_info");
            if (webrtcInfo != null) {
                Map<String, Object> webrtcExtConfig = (Map<String, Object>) webrtcInfo.get("webrtc_ext");
                if (webrtcExtConfig != null) {
                    parseWebrtcExt(webrtcExtConfig);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Object smallStreamRatio = params.get("small_stream_ratio");
        Object smallStreamHeight = params.get("small_stream_height");
        // The small-stream profile changes only when both keys are present. The values are parsed
        // as integers, and the profile matching the derived resolution replaces smallVideoParam
        // when one exists.
        if (smallStreamRatio != null && smallStreamHeight != null) {
            this.mSmallStreamRatio = Integer.parseInt(String.valueOf(smallStreamRatio));
            this.mSmallStreamHeight = Integer.parseInt(String.valueOf(smallStreamHeight));

            VideoBaseProps.VideoResolution smallResolution = Utility.getSmallVideoResolution(mSmallStreamRatio, mSmallStreamHeight);
            TcVideoEncConfig.TcVideoProps smallProps = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getVideoProp(smallResolution.width, smallResolution.height);
            if (smallProps != null) {
                this.smallVideoParam = smallProps.encParam;
            }
        }

        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(mAppID, mLocalUserId, mUserSig, -1, "", jsParam.toString());
        // Entering as audience means nothing is sent until publish switches to the anchor role.
        trtcParams.role = TRTCCloudDef.TRTCRoleAudience;

        // The listener needs the local id to tell the local stream apart from remote ones in its
        // callbacks.
        mTCCloudListener.setLocalUserId(mLocalUserId);

        if (mVideoEncConfig != null) {
            if (params.get("video_send_bps") != null) {
                mForcedVideoSendBps = Integer.parseInt(params.get("video_send_bps").toString());
            }
            TcVideoEncConfig.TcVideoProps videoProps = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();
            if (videoProps != null) {
                if (mForcedVideoSendBps != 0) {
                    LogUtil.d(TAG, "##### use forced video send bps: " + mForcedVideoSendBps);
                    videoProps.encParam.videoBitrate = mForcedVideoSendBps;
                }
                this.encParam = videoProps.encParam;
                this.encParam.videoResolutionMode = TcVideoEncConfig.mode;

                mTcEngine.setVideoEncoderParam(this.encParam);
            }
        }

        if (mTcEngine != null) {
            mTcEngine.enterRoom(trtcParams, 1);
            LogUtil.d(TAG, "Enter room done, mLocalUser id is " + mLocalUserId + ", roomId is " + roomId);
        }

        return rtnVal;
    }

    @Override
    public void muteAllRemoteAudio(boolean isMute) {
        LogUtil.d(TAG, "muteAllRemoteAudio :" + isMute);
        if(mTcEngine != null) {
            mTcEngine.muteAllRemoteAudio(isMute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean isMute) {
        LogUtil.d(TAG, "muteAllRemoteVideo :" + isMute);
        if(mTcEngine != null) {
            mTcEngine.muteAllRemoteVideoStreams(isMute);
        }
    }

    @Override
    public int muteLocalCamera(boolean isMute) {
        LogUtil.d(TAG, "muteLocalCamera: " + (isMute ? "true" : "false"));
        if (mTcEngine != null) {
            isPublishingVideo = isMute ? false : true;
            mTcEngine.muteLocalVideo(isMute);
            return 0;
        }
        return -1;
    }

    @Override
    public int muteLocalMic(boolean isMute) {
        LogUtil.d(TAG, "muteLocalMic: " + (isMute ? "true" : "false"));
        if (mTcEngine != null) {
            isAudioAttached = isMute ? false : true;
            mTcEngine.muteLocalAudio(isMute);
            return 0;
        }
        return -1;
    }

    @Override
    public void muteRemoteAudio(String uid, boolean isMute, int sessionType) {
        // The flag is shared by all users and records only the last call. EnableCheckFreezed
        // passes it to whichever calculator it restarts.
        mMuteAudio = isMute;
        LogUtil.d(TAG, "muteRemoteAudio :" + isMute);
        String convertedUid = Enums.convertUid(uid, sessionType);
        if (mTcEngine != null) {
            mTcEngine.muteRemoteAudio(convertedUid,isMute);
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean isMute, int sessionType) {
        LogUtil.d(TAG, "muteRemoteVideo :" + isMute);
        // Like mMuteAudio, one flag for all users, overwritten by each call.
        mMuteVideo = isMute;
        String convertedUid = Enums.convertUid(uid, sessionType);
        if(mTcEngine != null) {
            mTcEngine.muteRemoteVideoStream(convertedUid, isMute);
        }
    }

    @Override
    public void onDownLoadFreeze() {
        LogUtil.w(TAG, "[callback] :onDownLoadFreeze");
        if(mTCCloudListener != null) {
            mTCCloudListener.onPublishFreeze(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, "TencentAdapter", false);
        }
    }

    @Override
    public void onRemoteFrameFreeze(String uid) {
        LogUtil.i(TAG, "tc [onRemoteFrameFreeze] .............");
        if(mTCCloudListener != null) {
            mTCCloudListener.onRtcLag(uid);
        }
    }

    @Override
    public void onRemoteReportFreeze(String uid) {

    }

    @Override
    public void onUploadFreeze() {
        LogUtil.w(TAG, "[callback] :onPublishFreeze");
        if(mTCCloudListener != null) {
            mTCCloudListener.onPublishFreeze(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, "TencentAdapter", true);
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (mTcEngine != null) {
            mTcEngine.pauseScreenCapture();
        }
    }

    @Override
    public void phoneStateChanged(boolean bComing) {
        if (bComing) {
            this.isPhoneCallIn = this.isAudioAttached;
            if(mTcEngine != null) {
                mTcEngine.muteLocalAudio(true);
                mTcEngine.muteAllRemoteAudio(true);
            }
        } else {
            if(mTcEngine != null) {
                // Puts the mic back as it was before the call: unmuted when audio had been
                // attached. Remote audio is always unmuted here, whatever it was before the call.
                mTcEngine.muteLocalAudio(!this.isPhoneCallIn);
                mTcEngine.muteAllRemoteAudio(false);
            }
        }
        BLiveRtmpEngine.getInstance(mContext).stopOrRestartAvStream(bComing, null);
    }

    @Override
    public void play(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
        boolean isMainStream = getVideoType(sessionType) == 0;
        LogUtil.d(TAG, "playRemoteVideo, uid is [" + uid + "] and the sType is " + isMainStream);
        String convertedUid = Enums.convertUid(uid, sessionType);
        canvas.setSessionType(sessionType);
        if (mTcEngine != null) {
            LogUtil.d(TAG, "startRemoteView");
            mTcEngine.setRemoteViewFillMode(convertedUid, gettingRenderModeThroughType(sessionType, canvas));
            mTcEngine.startRemoteView(convertedUid,canvas.getTXCloudVideoView());
        }
    }

    @Override
    public void publish(boolean pubAudio, boolean pubVideo) {
        LogUtil.d(TAG, "Begine to publish");
        mSelfPublished = true;

        // The local calculator is built once with the index 0 thresholds. Later setBlockConfig
        // changes don't reach it, because setConfigurations runs only here.
        if (mLocalCalculator == null) {
            mLocalCalculator = new StreamQualityLocalCalculator();
            mLocalCalculator.setConfigurations(mPubFps[0], mVideoLossRate[0], mAudioLossRate[0], mWin[0]);
            mLocalCalculator.addStreamQualityEvent(this);
        }
        mLocalCalculator.toggleCheck(true);
        mLocalCalculator.startCheck(pubAudio, pubVideo);

        if (mTcEngine != null) {
            // 腾讯SDK使用直播主播角色和上麦角色，进行角色切换
            mTcEngine.switchRole(TRTCCloudDef.TRTCRoleAnchor);
            // Music mode is read at publish time, so changing it afterwards affects only the next
            // publish.
            mTcEngine.startLocalAudio(isMusicModeOn ? TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC : TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
            mTcEngine.muteLocalVideo(!pubVideo);
            mTcEngine.muteLocalAudio(!pubAudio);
        }
        this.isAudioAttached = pubAudio;
        this.isPublishingVideo = pubVideo;

        if (mTCCloudListener != null) {
            mTCCloudListener.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    @Override
    public void publish(boolean pubAudio, boolean pubVideo, boolean pubSecondVideo) {

    }

    /**
     * Feeds local stats to the local calculator, and is ignored before the first publish has
     * created it.
     */
    public void pushLoaclStreamStats(BJYRtcEventObserver.LocalStreamStats stats) {
        if (this.mLocalCalculator != null) {
            this.mLocalCalculator.addLocalStats(stats, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false);
        }
    }

    /**
     * The uid must be the converted key used in subscribe. Stats for an unknown uid are dropped.
     */
    public void pushRemoteStreamStats(String uid, BJYRtcEventObserver.RemoteStreamStats stats, boolean bLocalStream, boolean bScreenStream) {
        StreamQualityCalculatorBase calculator = mRemoteCalculator.get(uid);
        if (calculator != null) {
            calculator.addRemoteStats(stats, bScreenStream, bLocalStream, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (mTcEngine != null) {
            mTcEngine.resumeScreenCapture();
        }
    }

    @Override
    public void saveScreenshot(final String path, int quality) throws IOException {
        // A null user id takes the local video. The engine must already exist, because there is
        // no null check here.
        mTcEngine.snapshotVideo(null, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new TRTCCloudListener.TRTCSnapshotListener() {
            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                LogUtil.d(TAG, "onSnapshot complete," + mContext.getExternalCacheDir() + "bitmap == null?" + (bitmap == null ? "true" : "false"));
                // The picture goes to the given path, or else to the local user id followed by a
                // millisecond timestamp. The observer is notified with this path even when the
                // bitmap was null or the write failed, in which case the file may be empty or missing.
                String snapshotSaveFile = path != null && !path.isEmpty() ? path : mContext.getExternalFilesDir(null).getAbsolutePath() + mScreenShotPath + "/" +mLocalUserId + System.currentTimeMillis() + ".png";
                File f = new File(mContext.getExternalFilesDir(null).getAbsolutePath() + mScreenShotPath);
                if(!f.exists()) {
                    f.mkdir();
                }
                File file = new File(snapshotSaveFile);
                try {
                    FileOutputStream stream = new FileOutputStream(file);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    stream.flush();
                    stream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mRtcEventObserver.onScreenshotReady(mLocalUserId, snapshotSaveFile);
            }
        });
    }

    @Override
    public void setBeautyLevel(float level) {
        if (mTcEngine != null) {
            float tencentLevel =
                Math.min(0.9f, Math.min(1.0f, Math.max(0.0f, level / 1.0f))) * 10f;
            mTcEngine.getBeautyManager().setBeautyLevel(tencentLevel);
        }
    }

    @Override
    public boolean setBlockConfig(List<Map<String, Object>> blockConfig) {
        Map<String, Object> config;
        for (int i = 0; i < blockConfig.size(); i++) {
            config = blockConfig.get(i);
            try {
                mStreamType = (int) Double.parseDouble(String.valueOf(config.get("streamType")));
                mWebrtcType = (int) Double.parseDouble(String.valueOf(config.get("webrtcType")));
                if (mWebrtcType == 3) {        //初始化定义的是videoLossRate[0] = 20;
                    if (mStreamType == 1) {
                        mVideoLossRate[0] = (int) Double.parseDouble(String.valueOf(config.get("videoLossRate")));
                        mAudioLossRate[0] = (int) Double.parseDouble(String.valueOf(config.get("audioLossRate")));
                        mPubFps[0] = (int) Double.parseDouble(String.valueOf(config.get("pubFps")));   // 推流帧率
                        mSubFps[0] = (int) Double.parseDouble(String.valueOf(config.get("subFps")));   // 收流帧率
                        mWin[0] = (int) Double.parseDouble(String.valueOf(config.get("win")));
                    } else if (mStreamType == 2) {     //初始化定义的是videoLossRate[1] = 20;
                        mVideoLossRate[1] = (int) Double.parseDouble(String.valueOf(config.get("videoLossRate")));
                        mAudioLossRate[1] = (int) Double.parseDouble(String.valueOf(config.get("audioLossRate")));
                        mPubFps[1] = (int) Double.parseDouble(String.valueOf(config.get("pubFps")));   // 推流帧率
                        mSubFps[1] = (int) Double.parseDouble(String.valueOf(config.get("subFps")));   // 收流帧率
                        mWin[1] = (int) Double.parseDouble(String.valueOf(config.get("win")));
                    }
                }
            } catch (NumberFormatException e){
                mStreamType = 0;
                e.printStackTrace();
            }

        }
        return true;
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        if (mode == this.mVideoEncMirrorMode)
            return;
        if (this.mVideoEncConfig == null)
            return;
        TcVideoEncConfig.TcVideoProps videoProps = (TcVideoEncConfig.TcVideoProps) this.mVideoEncConfig.getSelectedVideoProp();
        if (videoProps == null)
            return;
        if (this.mTcEngine != null) {
            LogUtil.v(TAG, "Success set encode video mirror mode to " + mode);
            this.mVideoEncMirrorMode = mode;
            // Turning off the gravity sensor keeps the encoder rotation at the value set here, so
            // the device orientation doesn't override it.
            this.mTcEngine.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
            //设置编码方向为正
            int rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
            boolean mirror = false;

            if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
                rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
                mirror = true;
            } else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_180 : TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
                mirror = true;
            } else if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                rotation = isLandScape ? TRTCCloudDef.TRTC_VIDEO_ROTATION_180 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
                mirror = false;
            }
            this.mTcEngine.setVideoEncoderMirror(mirror);
            this.mTcEngine.setVideoEncoderRotation(rotation);
        }
    }

    @Override
    public void setEncVideoMirrorModeLandScape(boolean topDown) {
        this.isLandScape = topDown;
    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode) {
        if (mTcEngine != null) {
            TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
            params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
            params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;

            if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
                params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
                params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
            } else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
            } else if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
            }
            mTcEngine.setLocalRenderParams(params);
        }
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mTcEngine != null) {
            // The enum ordinal is sent as the engine's rotation value, so reordering VideoRotation
            // changes the rotation applied.
            mTcEngine.setLocalViewRotation(rotation.ordinal());
        }
    }

    @Override
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType) {
        if (mTcEngine != null) {
            this.dualStreamType = dualStreamType;
            LogUtil.v(TAG, "setRemoteDefaultVideoStreamType, [" + dualStreamType + "]");
            mTcEngine.setPriorRemoteVideoStreamType(dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        }
        return 0;
    }

    @Override
    public int setRemoteVideoStreamType(String uid, int sessionType, BJYRtcCommon.DualStreamType dualStreamType) {
        if (mTcEngine != null) {
            this.dualStreamType = dualStreamType;
            String convertedUid = Enums.convertUid(uid, sessionType);
            LogUtil.v(TAG, "setRemoteVideoStreamType, [" + uid + ", " + convertedUid + ", " + sessionType + ", " + dualStreamType + "]");
            mTcEngine.setRemoteVideoStreamType(convertedUid, dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        }
        return 0;
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver engineObserver) {
        if (this.mTCCloudListener == null) {
            this.mTCCloudListener = new TcEngineEventListenerImpl(this);
        }
        this.mTCCloudListener.setEngineObserver(engineObserver);
        this.mRtcEventObserver = engineObserver;
    }

    @Override
    public void setRtcLagConfigs(int beginInterval, int maxInterval, int firstLagThreshold, int secondLagThreshold) {

    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mTcEngine != null) {
            mTcEngine.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
            mTcEngine.setVideoEncoderRotation(rotation.ordinal());
        }
    }

    @Override
    public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode) {
        // The mode lives in a static field, so it is shared by every adapter and applied at the
        // next encoder update.
        TcVideoEncConfig.mode = mode.getMode();
    }

    @Override
    public void setWhitenessLevel(float level) {
        if (mTcEngine != null) {
            float tencentLevel =
                Math.min(0.9f, Math.min(1.0f, Math.max(0.0f, level / 1.0f))) * 10f;
            mTcEngine.getBeautyManager().setWhitenessLevel(tencentLevel);
        }
    }

    @Override
    public boolean switchMediaServer(String serverName) {
        return false;
    }

    @Override
    public int switchCamera() {
        LogUtil.d(TAG, "switchCamera");
        if (mTcEngine != null) {
            mFrontCamera = !mFrontCamera;
            mTcEngine.switchCamera();
        }
        return 0;
    }

    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas canvas) {
        // The one-argument form always asks for the front camera.
        startPreview(true, canvas);
    }

    @Override
    public void switchRole(BLiveDef.BLiveRoleType myRole) {

    }

    @Override
    public void startScreenCapture(int quality, View floatWindow) {
        if (mTcEngine != null) {
            VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(quality);
            TcVideoEncConfig.TcVideoProps videoProps = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getVideoProp(resolution.width, resolution.height);
            if (videoProps != null) {
                TRTCCloudDef.TRTCVideoEncParam encParam = videoProps.encParam;
                TRTCCloudDef.TRTCScreenShareParams screenRate = new TRTCCloudDef.TRTCScreenShareParams();
                screenRate.floatingView = floatWindow;

                mTcEngine.stopLocalPreview();
                mTcEngine.startScreenCapture(encParam, screenRate);
            }
        }
    }

    @Override
    public void stopPreview() {
        LogUtil.d(TAG, "stopPreview");
        if (mTcEngine != null) {
            mTcEngine.stopLocalPreview();
        }
    }

    @Override
    public void stopScreenCapture() {
        // After the engine is disposed, mTcEngine is null, and the restore calls below are
        // skipped.
        if (mTcEngine != null) {
            mTcEngine.stopScreenCapture();
            if (this.encParam != null) {
                mTcEngine.setVideoEncoderParam(this.encParam);
            }
            if (this.localView != null) {
                mTcEngine.startLocalPreview(true, localView);
            }
        }
    }

    @Override
    public void subscribe(String uid, boolean subAudio, boolean subVideo, int session_type) {
        String convertedUid = Enums.convertUid(uid, session_type);
        LogUtil.d(TAG, "[remote stream] subscribe " + " subscribe Begine to subscribe, call remote VideoAvailable."
            + "The Uid :[" + uid + "] type： " + session_type + " tencentId：" + convertedUid);
        int subFps;
        int videoLoss;
        int audioLoss;
        int win;
        if (session_type == 2) {
            subFps = mSubFps[1];
            videoLoss = mVideoLossRate[1];
            audioLoss = mAudioLossRate[1];
            win = mWin[1];
        } else {
            subFps = mSubFps[0];
            videoLoss = mVideoLossRate[0];
            audioLoss = mAudioLossRate[0];
            win = mWin[0];
        }

        if (!mRemoteStreamUids.contains(convertedUid)) {
            StreamQualityCalculatorBase remoteCalculator = new StreamQualityRemoteCalculator(uid);
            remoteCalculator.setConfigurations(subFps, videoLoss, audioLoss, win);
            remoteCalculator.addStreamQualityEvent(this);
            mRemoteCalculator.put(convertedUid, remoteCalculator);
            mRemoteStreamUids.add(convertedUid);
            LogUtil.d(TAG, "[remote stream] subscribe uid add:" + uid);
        }

        if (mTcEngine != null) {
            // Subscribing to a kind of media means not muting it, so each flag is sent inverted.
            mTcEngine.muteRemoteAudio(convertedUid, !subAudio);
            mTcEngine.muteRemoteVideoStream(convertedUid, !subVideo);
        }

        // The subscribe result is reported to the listener whether or not the engine exists.
        if (mTCCloudListener != null) {
            mTCCloudListener.onSubscribedResult(session_type, uid);
        }
    }

    @Override
    public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sessionType) {
        LogUtil.d(TAG, "unMuteRemoteVideo, uid is [" + uid + "] type is ["+ sessionType + "]");
        String convertedUid = Enums.convertUid(uid, sessionType);
        if(mTcEngine != null) {
            mTcEngine.startRemoteView(convertedUid, canvas.getTXCloudVideoView());
        }
    }

    @Override
    public void unpublish() {
        LogUtil.d(TAG, "unpublish called !");
        if (mLocalCalculator != null) {
            mLocalCalculator.toggleCheck(false);
            mLocalCalculator.reset();
        }
        if (mTcEngine != null) {
            mTcEngine.switchRole(TRTCCloudDef.TRTCRoleAudience);
            mTcEngine.muteLocalAudio(true);
            mTcEngine.muteLocalVideo(true);
            mTcEngine.stopLocalAudio();
        }
        this.mSelfPublished = false;
        this.isPublishingVideo = false;
        this.isAudioAttached = false;
        if(mTCCloudListener != null) {
            mTCCloudListener.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    @Override
    public void unsubscribe(String uid, int session_type) {
        LogUtil.d(TAG, "[remote stream] Unsubscribe remote stream : uid is [" + uid + "] sessionType is [" + session_type + "]");
        String convertedUid = Enums.convertUid(uid, session_type);
        if (mTcEngine != null) {
            mTcEngine.muteRemoteVideoStream(convertedUid, true);
            mTcEngine.muteRemoteAudio(convertedUid, true);
            mTcEngine.stopRemoteView(convertedUid, this.dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? 0 : 1);
            mTCCloudListener.unsubscribed(session_type, uid);
        }
    }

    /**
     * The uid must be the converted key. Returns false when no calculator exists for it, and
     * otherwise the calculator's answer.
     */
    public boolean updateRemoteStreamDimension(String uid, int width, int height) {
        StreamQualityCalculatorBase remoteCalculator = this.mRemoteCalculator.get(uid);
        if (remoteCalculator != null) {
            return remoteCalculator.updateVideoDimension(width, height);
        }
        return false;
    }

    @Override
    public void startPreview(boolean isFrontCamera, BJYRtcEngine.BJYVideoCanvas canvas) {
        LogUtil.d(TAG, "startPreview : canvas is " + canvas + "isFrontCamera:" + isFrontCamera);
        if (mTcEngine != null) {
            this.mFrontCamera = isFrontCamera;
            this.localView = canvas.getTXCloudVideoView();
            mTcEngine.startLocalPreview(isFrontCamera,  localView);
        }
    }

    @Override
    public void changeVideoResolutionByLevel(int width, int height) {
        updateVideoResolution(width, height);
    }

}
