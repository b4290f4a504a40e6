/*
 * Owns the shared WebRTC resources for one session: a peer connection factory, an EGL context, an
 * audio manager and the local camera stream. It also hands those resources to the streams and
 * sessions built on it. The constructor picks the hardware-acceleration setting. Setters called
 * before init (field trials, native logging, software AEC/NS, frame dropper) are read only when
 * init builds the factory and then starts the audio manager. startPreview and publish both create
 * the camera stream on demand through ensureLocalStreamReady; a preview asked for before the
 * factory exists is saved and replayed once it is ready. dispose stops reporting and the audio
 * manager at once, and queues the rest of the teardown on a shared single-thread executor.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.baijiayun.Camera1Enumerator;
import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.DefaultVideoDecoderFactory;
import com.baijiayun.DefaultVideoEncoderFactory;
import com.baijiayun.EglBase;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.MediaCodecVideoEncoder;
import com.baijiayun.PeerConnectionFactory;
import com.baijiayun.PeerConnectionFactory.InitializationOptions;
import com.baijiayun.SoftwareVideoEncoderFactory;
import com.baijiayun.StatsReport;
import com.baijiayun.VideoCodecInfo;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;
import com.baijiayun.audio.AudioDeviceModule;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager.AudioDevice;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager2;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Enums.LogReportType;
import com.baijiayun.utils.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReporter;
import com.baijiayun.bjyrtcsdk.Stream.LocalStream;
import com.baijiayun.bjyrtcsdk.Stream.LocalStreamObserver;
import com.baijiayun.bjyrtcsdk.Stream.ScreenStream;
import com.baijiayun.utils.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.RecordedAudioToFileController;
import com.baijiayun.bjyrtcsdk.Util.Util;
import com.baijiayun.voiceengine.WebRtcAudioUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LivePlayer {
  private static final String TAG = "bjyrtc-LivePlayer";
  private static final String NATIVE_TAG = "bjyrtc-native";
  /**
   * Static, so one worker thread is shared by every LivePlayer instance; closeInternal and
   * anything submitted through getExecutor run on it one at a time, in submission order.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  ////////////////////////////////////////////////////////////////////////
  // peer connection factory
  private PeerConnectionFactory peerConnectionFactory = null;

  // codec support
  public enum CodecSupported {
    /**
     * The string given to each constant is what toString returns; checkCodecSupported compares it
     * with literal codec names, and setVideoCodec matches it case-insensitively against the names
     * the encoder factory reports.
     */
    VP8("VP8"), H264("H264"), VP9("VP9");
    private String name;

    CodecSupported(String name) {
      this.name = name;
    }
    @Override
    public String toString() {
      return this.name;
    }
  }

  /* RTC camera format */
  public static class RTCCaptureFormat extends CameraEnumerationAndroid.CaptureFormat {
    public RTCCaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
      super(width, height, minFramerate, maxFramerate);
    }
    /**
     * Copies the width, height and the min and max of the framerate range from an existing capture
     * format, so a format reported by the camera enumerator can be exposed as this subtype.
     */
    public RTCCaptureFormat(CameraEnumerationAndroid.CaptureFormat captureFormat) {
      super(captureFormat.width, captureFormat.height, captureFormat.framerate.min, captureFormat.framerate.max);
    }
  }

  /**
   * Stays 0 until init, because it is filled from the Camera1Enumerator device list while the
   * factory is being created.
   */
  private int mCameraNum = 0;    // 摄像头数量
  /**
   * Changes only in setVideoCodec, and only when the encoder factory lists the preferred codec;
   * otherwise it keeps VP8.
   */
  private CodecSupported mFinalVideoCodec = CodecSupported.VP8;    // the final decide codec
  private CodecSupported mPreferedVideoCodec = CodecSupported.VP8;    // vp8 codec use by default
  /**
   * isPubAudio and isPubVideo record the mute intent even when no stream exists yet, and
   * noticeAdapterRepublish passes them to the observer.
   */
  private boolean isPubAudio;
  private boolean isPubVideo;
  private boolean simulcastEnabled = false;
  private Context mAppContext;                        // context
  private final EglBase rootEglBase;                  // video base
  private LocalStream mLocalStream = null;            // local stream
  private ScreenStream mScreenStream = null;          // share screen stream
  private boolean mIsFrontCamera = true;              // front camera is using
  private boolean mAutoMuteRemoteStreamAudio = false; // should auto mute remote stream audio
  private AppRTCAudioManager2 audioManager;           // audio manager
  /**
   * Set at the start of dispose and never cleared, so isDisposing stays true from then on.
   */
  private boolean mIsDisposing = false;               // is disposing the engine
  /**
   * Goes false on entry to startPreview and back to true only when the renderer is attached; the
   * early-return paths leave it false.
   */
  private boolean mPreviewReady = true;               // 预览ready, 默认开启
  private boolean mLivePlayReady = false;             // 推流ready,默认关闭
  /**
   * Set when startPreview runs before the factory exists; createPeerConnectionFactoryInternal then
   * replays startPreview with mPreviewView and mPreviewEvents.
   */
  private boolean mRestartPreview = false;            // start preview as soon as live play ready
  private AsyncTaskEvents mPreviewEvents;             // preview events handler
  private VideoPlayer mPreviewView;                   // 预览view
  private Enums.CameraFacing mCameraFacing = Enums.CameraFacing.FRONT;    // default use front camera
  /**
   * All three mirror modes share one coding: 1 mirrors, 0 decides automatically, and any other
   * value, such as the default 2, does not mirror; the should* methods below read them.
   */
  private volatile int mLocalVideoMirrorMode = 2;     // 镜像编码模式
  private volatile int mLocalHorizontalMirror = 2;    // 预览水平镜像
  private volatile int mLocalVerticalMirror = 2;      // 预览竖直镜像
  private boolean mRotateEnable = true;               // 旋转功能, 默认开启
  private boolean mUseUnifiedPlan = true;             // use unified plan
  private VideoEncConfig mVideoEncConfig;             // 摄像头属性设置
  private int mResolutionMode = 0;                    // 视频分辨率模式
  private boolean mEnableLogReport;                   /* 是否打开解复用去中心化日志收集 */
  private PeerStatsReporter mPeerStatsReporter;       /* peer connection status report */
  private boolean mForceSoftwareAEC = false;
  private boolean mForceSofwareNS = false;
  /**
   * The constructor seeds this after the board exception check, and setEnableHWAcceleration can
   * still change it, but only before init reads it.
   */
  private boolean mEnableHWAcceleration;              /* 是否启用硬件编解码 */
  private boolean mEnableNativeDebugLog = false;      /* 是否启用native rtc模块调试日志 */
  private boolean mEnableDAAec = false;               /*是否打开DAAec功能， 优先级最高*/
  private Handler mMainHandler;                       /* main loop */
  private boolean mDisableFrameDropper;
  /**
   * Native log lines are forwarded only when their tag starts with one of these file names; every
   * other native message is dropped.
   */
  private final String[] nativeTagWhitelist = {
          "webrtc_voice_engine.cc",
          "audio_processing_impl.cc",
          "apm_helpers.cc",
          "adapted_video_track_source.cc"
  };
  /**
   * Installed as the injectable native logger only when native debug logging is off; matching
   * messages go out at info level with the source tag in brackets.
   */
  private Loggable nativeLogObserver = (msg, severity, tag) -> {
    for (String whiteTag : nativeTagWhitelist) {
      if (tag.startsWith(whiteTag)) {
        LogUtil.i(NATIVE_TAG, "[" + tag + "]" + msg);
      }
    }
  };

  /**
   * Defaults to hardware acceleration on, earpiece output and VP8, so the constructor's board
   * check can still turn hardware acceleration off.
   */
  public LivePlayer(final Context context) {
    this(context, true, false, AudioDevice.EARPIECE, CodecSupported.VP8);
  }


  /**
   * video encode supported
   */
  private VideoEncoderFactory encoderFactory;
  /**
   * Both factories are created in createPeerConnectionFactoryInternal and are null before init;
   * setVideoCodec reads the encoder factory's codec list.
   */
  private VideoDecoderFactory decoderFactory;

  /**
   * The only change it makes is H264 to VP8, when hardware acceleration is wanted and the device
   * lacks a hardware H264 encoder. A VP8 request without hardware VP8 support is only logged and
   * kept. Example: hardware on, H264 requested, hw_encoder_h264 false, so the result is VP8. With
   * hardware off, the request is returned unchanged.
   */
  private CodecSupported checkCodecSupported(CodecSupported codec) {
    CodecSupported newCodec = codec;
    String src = codec.toString();
    boolean hwVP8Supported = isVp8HwEncodeSupported();
    boolean hwH264Supported = isH264HwEncodeSupported();
    LogUtil.v(TAG, "Current device video codec capability: hw_encoder_vp8:" + hwVP8Supported +
            ", hw_encoder_h264: " + hwH264Supported);
    if (mEnableHWAcceleration) {
      if (src.equals("VP8") && !hwVP8Supported) {
        LogUtil.w(TAG, "### Want to use hw vp8, but the device does not support it.");
      } else if (src.equals("H264") && !hwH264Supported) {
          LogUtil.w(TAG, "### Want to use hw h264, but the device does not support it. Use vp8 instead.");
          newCodec = CodecSupported.VP8;
      }
    }
    LogUtil.w(TAG, "Finally, use " + newCodec.toString());
    return newCodec;
  }

  /**
   * Runs on the executor thread. It releases in dependency order: the local stream and the
   * observer's sessions first, then the EGL context and the peer connection factory, then the
   * internal tracer and finally the logger. The logger goes last so the messages above are still
   * written.
   */
  private void closeInternal() {
    LogUtil.i(TAG, "---===" + Util.getThreadInfo() + "LivePlayer closeInternal in");
    /*
     * release local stream and session
     */
    if (mLocalStream != null) {
      LogUtil.v(TAG, "---=== dipose LocalStream");
      mLocalStream.dispose();
      mLocalStream = null;
    }
    if (livePlayerObserver != null) {
      LogUtil.v(TAG, "---=== dipose all SFUSessions");
      livePlayerObserver.dispose();
    }
    /*
     * dispose egl context
     */
    if (rootEglBase != null) {
      LogUtil.w(TAG, "---=== release EglBase");
      rootEglBase.release();
    }
    /*
     * dispose peer connection factory
     */
    if (peerConnectionFactory != null) {
      LogUtil.v(TAG, "---=== " + Util.getThreadInfo() + "LivePlayer dispose PeerConnectionFactory");
      peerConnectionFactory.dispose();
      peerConnectionFactory = null;
    }
    // With this false, a later startPreview defers and sets mRestartPreview instead of touching
    // the released factory.
    mLivePlayReady = false;
    // stop internal tracer
    PeerConnectionFactory.stopInternalTracingCapture();
    PeerConnectionFactory.shutdownInternalTracer();
    com.baijiayun.utils.LogUtil.dispose();
  }

  // observer
  private LivePlayerObserver livePlayerObserver;
  /**
   * Holds a single observer; a second call replaces the first rather than adding to it.
   */
  public void addObserver(LivePlayerObserver ob) {
    livePlayerObserver = ob;
  }

  /**
   * With forceCreate false, an existing stream is reused and the fps, size and facing arguments
   * are ignored. The result is true whenever a stream is held afterwards.
   */
  private boolean createLocalStream(boolean forceCreate, int fps, int width, int height, Enums.CameraFacing cameraFacing) {
    if (forceCreate) {
      if (mLocalStream != null) {
        LogUtil.w(TAG, "##### Dispose old local stream then create new one");
        mLocalStream.dispose();
        mLocalStream = null;
      }
    }
    if (mLocalStream == null) {
      LogUtil.v(TAG, "Create local stream with " + width + "x" + height + ", " + fps + "fps, facing:" + cameraFacing);
      // Set before the stream is built so that the automatic mirror modes already follow the
      // chosen facing.
      mIsFrontCamera = cameraFacing == Enums.CameraFacing.FRONT;
      mLocalStream = new LocalStream(this, true, true,
              fps, width , height, cameraFacing);
      mLocalStream.addObserver(new LocalStreamObserver() {
        @Override
        public void videoCaptureStart() {

        }

        @Override
        public void videoCaptureStop() {

        }

        @Override
        public void afterSwitch(boolean isFront) {
          // The preview mirror is recomputed after a switch because the automatic horizontal mode
          // depends on which camera is active.
          mIsFrontCamera = isFront;
          if (mPreviewView != null) {
            mPreviewView.setMirror(shouldHorizontalMirror());
            mPreviewView.setMirrorVertically(shouldVerticalMirror());
          }
          if (livePlayerObserver != null) {
            livePlayerObserver.cameraSwitchDone(isFront);
          }
        }

        @Override
        public void error(Errors error) {
          if (livePlayerObserver != null) {
            livePlayerObserver.error(error);
          }
        }

        @Override
        public void played() {
          livePlayerObserver.played();
        }
      });
    }
    return mLocalStream != null;
  }

  private void createPeerConnectionFactoryInternal(Context context, boolean enableHWAcceleration) {
    LogUtil.d(TAG, "Initialize WebRTC. Enable video HW acceleration: " + enableHWAcceleration);

    // 启用 HW H264 and VP8编解码
    String fieldTrials = "";
    // Field trials use the WebRTC "Name/Group/" form, appended with no separator. Example: with
    // the frame dropper disabled, the string ends in
    // "Vloud-SimulcastFramerateControl/Disabled/WebRTC-FrameDropper/Disabled/".
    fieldTrials += "WebRTC-MediaTekH264/Enabled/";
    fieldTrials += "WebRTC-MediaTekVP8/Enabled/";
    fieldTrials += "WebRTC-IntelVP8/Enabled/";
    fieldTrials += "Vloud-SimulcastFramerateControl/Disabled/";
    if (mDisableFrameDropper) {
      fieldTrials += "WebRTC-FrameDropper/Disabled/";
    }
    LogUtil.i(TAG, "FieldTrails: " + fieldTrials);

    // init field trails
    InitializationOptions.Builder builder = InitializationOptions.builder(context);
    // The internal tracer enabled here is stopped and shut down in closeInternal.
    builder.setNativeLibraryName("vloud_so")
           .setFieldTrials(fieldTrials)
           .setEnableInternalTracer(true);
    // When native debug logging is on, no injectable logger is set, and verbose debug output is
    // switched on after the factory is built.
    if (!mEnableNativeDebugLog) {
      builder.setInjectableLogger(nativeLogObserver, Logging.Severity.LS_INFO);
    }
    InitializationOptions options = builder.createInitializationOptions();

    // init peer connection factory and print hw codecs
    PeerConnectionFactory.initialize(options);
    // With acceleration off, only the software encoder factory is used; decoding always goes
    // through the default decoder factory, and both share the EGL context.
    encoderFactory = enableHWAcceleration
            ? new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, false)
            : new SoftwareVideoEncoderFactory();
    decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
    /**
     * 设备硬件编解码支持情况
     */
    for (VideoCodecInfo CodecInfo : encoderFactory.getSupportedCodecs()) {
      // Builds a "key:value " list of each codec's parameters for the support log only; nothing
      // else reads it.
      String params = "";
      for (Map.Entry<String, String> param : (CodecInfo.params.entrySet())) {
        params = params + param.getKey() + ":" + param.getValue() + " ";
      }
      LogUtil.v(TAG, "DefaultVideoEncoderFactory support: " + CodecInfo.name + ", " + params);
    }
    PeerConnectionFactory.Options peerConnectionFactoryOptions = new PeerConnectionFactory.Options();
    peerConnectionFactoryOptions.disableNetworkMonitor = true;

    WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
    AudioDeviceModule audioDeviceModule = createJavaAudioDevice();
    audioDeviceModule.setAudioRecordEnable(true);
    LogUtil.i(TAG, audioDeviceModule.toString());
    // get all camera device number
    Camera1Enumerator camera1Enumerator = new Camera1Enumerator();
    // The camera count is taken here, during factory creation, which is why getCameraNum returns 0
    // before init.
    mCameraNum = camera1Enumerator.getDeviceNames().length;
    peerConnectionFactory = PeerConnectionFactory.builder()
        .setOptions(peerConnectionFactoryOptions)
        .setAudioDeviceModule(audioDeviceModule)
        .setVideoEncoderFactory(encoderFactory)
        .setVideoDecoderFactory(decoderFactory)
        .createPeerConnectionFactory();

    audioDeviceModule.release();  // PCF will keep a reference, so release now.
    // On failure the observer receives E11010.
    if (peerConnectionFactory == null) {
      LogUtil.e(TAG, "Fatal error: failed to create PeerConnectionFactory");
      if (livePlayerObserver != null) {
        livePlayerObserver.error(Errors.E11010);
        return;
      }
    }
    if (mEnableNativeDebugLog) {
      Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);
    }
    // The ready flag is set before the observer is notified, so startPreview calls made from the
    // ready callback proceed instead of deferring.
    mLivePlayReady = true;          // live play ready
    livePlayerObserver.ready();

    // Replays a preview that was requested before the factory existed. It runs on the thread that
    // called init, with the view and callbacks saved by that earlier call.
    if (mRestartPreview) {
      if (mPreviewView != null) {
        LogUtil.w(TAG, "PCF ready, restart preview");
        startPreview(mPreviewView, mPreviewEvents);
      }
    }
  }

  /**
   * create audio device
   */
  AudioDeviceModule createJavaAudioDevice() {
    // Set audio record error callbacks.
    JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
      @Override
      public void onWebRtcAudioRecordInitError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioRecordInitError: " + errorMessage);
      }

      @Override
      public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioRecordStartError, code=" + errorCode +", " + errorMessage);
      }

      @Override
      public void onWebRtcAudioRecordError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioRecordError: " + errorMessage);
      }
    };
    JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
      @Override
      public void onWebRtcAudioTrackInitError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioTrackInitError: " + errorMessage);
      }

      @Override
      public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioTrackStartError, code=" + errorCode + ", " + errorMessage);
      }

      @Override
      public void onWebRtcAudioTrackError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioTrackError: " + errorMessage);
      }

      @Override
      public void onWebRtcAudioTrackRun() {
      }
    };
    // The force flags are read only here, while init builds the factory, so setForceSoftwareAEC
    // and setForceSoftwareNS have to be called before init. Setting a flag turns the matching
    // hardware effect off.
    LogUtil.i(TAG, "HW AEC: " + JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported() +
            ", HW NS: " + JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported() + ", " +
            "ForceSoftwareAEC: " + mForceSoftwareAEC + ", ForceSoftwareNS: " + mForceSofwareNS);
    return JavaAudioDeviceModule.builder()
            .setUseHardwareAcousticEchoCanceler(!mForceSoftwareAEC)
            .setUseHardwareNoiseSuppressor(!mForceSofwareNS)
            .setAudioRecordErrorCallback(audioRecordErrorCallback)
            .setAudioTrackErrorCallback(audioTrackErrorCallback)
            .createAudioDeviceModule();
  }


  // dispose audio & video
  public void dispose() {
    // Reporting stops synchronously and the audio manager is stopped on the caller's thread. That
    // can finish before the queued closeInternal releases the stream, the sessions and the
    // factory.
    mIsDisposing = true;
    if (mPeerStatsReporter != null) {
      /* stop stats report */
      mPeerStatsReporter.stop();
      mPeerStatsReporter = null;
    }

    /* 此处要异步退出, 由于需要dispose所有的Session */
    LogUtil.v(TAG, "---=== call LivePlayer::closeInternal asynchronously");
    // The teardown goes through the shared executor so that disposing every session does not block
    // the caller.
    executor.execute(() ->closeInternal());
    if (audioManager != null) {
      LogUtil.v(TAG, "---=== stop audio manager");
      audioManager.stop();
      audioManager = null;
    }
  }
  // 创建资源
  private LivePlayer(final Context context, boolean enableHWAcceleration, boolean useSpeaker,
                     AudioDevice defaultAudioDevice,CodecSupported initCodec) {
    mAppContext = context;
    // The EGL context is created here, before init, because both codec factories and getEglBaseCtx
    // depend on it.
    rootEglBase = EglBase.create();
    // create audio manager
    audioManager = new AppRTCAudioManager2(context, useSpeaker);
    audioManager.setDefaultAudioDevice(defaultAudioDevice);
    // final hw acc decision
    if (initCodec == CodecSupported.VP8 && enableHWAcceleration) {
      // use vp8 with config board
      for (int i = 0; i < Configs.VP8_HW_EXCEPTION_BOARDS.length; i++) {
        // Build.BOARD is compared case-insensitively against the exception list, and only for VP8.
        // Example: hardware requested with H264 never consults the list, while a listed board with
        // VP8 turns acceleration off.
        if (Configs.VP8_HW_EXCEPTION_BOARDS[i].equalsIgnoreCase(Build.BOARD)) {
          enableHWAcceleration = false;
          break;
        }
      }
    }
    mEnableHWAcceleration = enableHWAcceleration;
    LogUtil.i(TAG, "ctor" + Util.getThreadInfo());
  }

  public static String getVersion() {
    return "2.1.44";
  }

  /**
   * Does nothing unless both a stream and an encode config exist. It re-opens the capture at the
   * config's selected size and rate, then asks the given session, if any, to recompute its
   * publisher bitrate range.
   */
  public void changeVideoResolutionByLevel(int level, int mode, SFUSession session) {
    if (mLocalStream != null && mVideoEncConfig != null) {
      VideoBaseProps videoProp = mVideoEncConfig.getSelectedVideoProp();
      if (videoProp != null) {
        LogUtil.v(TAG, "change video resolution to [" + videoProp.resolution.width + "x"
                + videoProp.resolution.height + "," + videoProp.frameRate + "fps]");
        mLocalStream.changeCapture(videoProp.resolution.width, videoProp.resolution.height, videoProp.frameRate);
        if (session != null) {
          session.updatePublisherBitrateRange();
        }
      }
    }
  }

  public void enableLogReport(boolean enable) {
    mEnableLogReport = enable;
  }

  public void enableNativeDebugLog(boolean enable) {
    mEnableNativeDebugLog = enable;
  }

  /**
   * @return audio Device
   */
  public Set<AudioDevice> getAudioDevice() {
    // Null once dispose has stopped and dropped the audio manager.
    return audioManager != null ? audioManager.getAudioDevices() : null;
  }

  public int getCameraNum() {
    return mCameraNum;
  }

  public Context getContext() {
    return mAppContext;
  }

  public EglBase.Context getEglBaseCtx() {
    return rootEglBase.getEglBaseContext();
  }

  public ExecutorService getExecutor() {
    return executor;
  }

  public static boolean isH264HwEncodeSupported() {
    return MediaCodecVideoEncoder.isH264HwSupported();
  }

  public static boolean isVp8HwEncodeSupported() {
    return MediaCodecVideoEncoder.isVp8HwSupported();
  }

  public @Nullable LocalStream getLocalStream()
  {
    return mLocalStream;
  }

  public Handler getMainHandler() {
    // Created lazily on first use and bound to the main looper, so posted work runs on the UI
    // thread.
    if (mMainHandler == null) {
      mMainHandler = new Handler(Looper.getMainLooper());
    }
    return mMainHandler;
  }

  // get peer connection factory
  public PeerConnectionFactory getPeerConnectionFactory() {
    return peerConnectionFactory;
  }

  public VideoPlayer getPreviewView() {
    return mPreviewView;
  }

  public AudioDevice getSelectedAudioDevice() {
    return audioManager != null ? audioManager.getSelectedAudioDevice() : null;
  }

  public CodecSupported getVideoCodec() {
    return mFinalVideoCodec;
  }

  public VideoEncConfig getVideoEncConfig() {
    return mVideoEncConfig;
  }

  public int getVideoResolutionMode() {
    return mResolutionMode;
  }

  // init the resource
  public void init() {
    // create peer connection factory
    createPeerConnectionFactoryInternal(mAppContext, mEnableHWAcceleration);

    /* start audio manager */
    audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
      // This method will be called each time the number of available audio
      // devices has changed.
      @Override
      public void onAudioDeviceChanged(
              AudioDevice audioDevice, Set<AudioDevice> availableAudioDevices) {
      }
    });
  }

  public boolean isAECSupported() {
    return AcousticEchoCanceler.isAvailable();
  }

  public boolean isAGCSupported() {
    return AutomaticGainControl.isAvailable();
  }

  public boolean isAutoMuteRemoteStreamAudio() {
    return mAutoMuteRemoteStreamAudio;
  }

  public boolean isDAAecEnabled() {
    return mEnableDAAec;
  }

  public boolean isDisposing() {
    return mIsDisposing;
  }

  public boolean isFrontCamera() {
    return mIsFrontCamera;
  }

  public boolean isLogReportEnabled() {
    return mEnableLogReport;
  }

  public boolean isNSSupported() {
    return NoiseSuppressor.isAvailable();
  }

  public boolean isPreviewReady() {
    return mPreviewReady;
  }

  public boolean isPubAudio() {
    return isPubAudio;
  }

  public boolean isPubVideo() {
    return isPubVideo;
  }

  public boolean isSimulcastEnabled() {
    return simulcastEnabled;
  }

  /**
   * The publish flag is stored before the stream is touched, so it also takes effect if the stream
   * is created later.
   */
  public void muteLocalAudio(boolean mute) {
    isPubAudio = !mute;
    setAudioEnabled(!mute);
  }

  /**
   * Returns -1 when no stream exists, but still records the intent in isPubVideo.
   */
  public int muteLocalVideo(boolean mute) {
    isPubVideo = !mute;
    if (mLocalStream != null) {
      mLocalStream.setVideoEnabled(!mute);
      return 0;
    } else {
      return -1;
    }
  }

  // live adapter detect some case and republish
  public void noticeAdapterRepublish(String reason) {
    // Passes the current mute state to the observer so that it can republish with the same audio
    // and video choices.
    livePlayerObserver.republish(isPubAudio, isPubVideo, reason);
  }

  /**
   * Creates the camera stream if none exists and tags it with streamId; publishing itself is left
   * to the given session. If the stream cannot be created, the observer gets E11003 and the
   * session is not called.
   */
  public void publish(boolean isPubaudio, boolean isPubvideo, boolean simulcast, String streamId, SFUSession sfu, AsyncTaskEvents events) {
    if (!ensureLocalStreamReady(isPubaudio, isPubvideo)) {
      LogUtil.e(TAG, "Fatal error: Local Stream not available, cannot publish!");
      livePlayerObserver.error(Errors.E11003);
      return;
    }
    mLocalStream.setUserId(streamId);
    sfu.publish(isPubaudio, isPubvideo, simulcast, events);
  }

  /**
   * Synchronized so that publish and startPreview cannot both create a stream. Without an encode
   * config it uses 320x240 at 15 fps; with a config, the selected property's width, height and
   * frame rate replace those defaults, and the facing comes from setDefaultCameraFacing.
   */
  private synchronized boolean ensureLocalStreamReady(boolean isPubaudio, boolean isPubVideo) {
    int fps = 15;
    int width = 320;
    int height = 240;
    /**
     * 应用上层设置的参数
     */
    if (mVideoEncConfig != null) {
      VideoBaseProps videoProp = mVideoEncConfig.getSelectedVideoProp();
      width = videoProp.resolution.width;
      height = videoProp.resolution.height;
      fps = videoProp.frameRate;
    }

    // Passes forceCreate false, so a stream that already exists is kept whatever the requested
    // size or rate.
    boolean ret = createLocalStream(false, fps, width, height, mCameraFacing);
    LogUtil.v(TAG, "ensureLocalStreamReady return:" + ret);
    return ret;
  }

  /* get log stats from peer connection */
  public void sendPeerStatsLog(final LogReportType type, final ArrayList<StatsReport> statsReports,
                               final String sessionId, final String tag) {
    // Does nothing until startPeerLogReport has created a reporter, and again after dispose clears
    // it.
    if (mPeerStatsReporter != null) {
      mPeerStatsReporter.report(type, statsReports, sessionId, tag);
    }
  }

  /**
   * Sets the device as the default and also selects it, so the choice applies now and is kept as
   * the fallback.
   */
  public void setAudioDevice(AudioDevice device) {
    if (audioManager != null) {
      audioManager.setDefaultAudioDevice(device);
      audioManager.selectAudioDevice(device);
    }
  }

  public void setAudioEnabled(boolean enabled) {
    if (mLocalStream != null) {
      mLocalStream.setAudioEnabled(enabled);
    }
  }

  public void setAudioMuteRemoteStreamAudio(boolean autoMute) {
    mAutoMuteRemoteStreamAudio = autoMute;
  }

  public void setDefaultCameraFacing(Enums.CameraFacing cameraFacing) {
    mCameraFacing = cameraFacing;
  }

  public void setDisableFrameDropper(boolean disable) {
    mDisableFrameDropper = disable;
  }

  public void setEnableDAAec(boolean enable) {
    mEnableDAAec = enable;
  }

  public void setEnableHWAcceleration(boolean enable) {
    mEnableHWAcceleration = enable;
  }

  public void setEncRotateEnable(boolean enable) {
    mRotateEnable = enable;
  }

  public boolean setEncVideoMirrorMode(int mirrorMode) {
    if (mLocalStream != null) {
      return mLocalStream.setEncVideoMirrorMode(mirrorMode);
    }
    return false;
  }

  public void setForceSoftwareAEC(boolean enable) {
    mForceSoftwareAEC = enable;
  }

  public void setForceSoftwareNS(boolean enable) {
    mForceSofwareNS = enable;
  }

  /**
   * Changes the render mirror only when a preview view exists. It then maps the choice onto the
   * encode mirror mode: true becomes 1 and false becomes 2, which replaces any automatic 0.
   */
  public void setLocalVideoMirror(boolean mirror) {
    if (mPreviewView != null) {
      LogUtil.d(TAG, "setLocalVideoMirror:" + mirror);
      mPreviewView.setMirror(mirror);                   // 设置渲染镜像, 跟编码镜像模式无关
      mLocalVideoMirrorMode = mirror ? 1 : 2;
    }
  }

  /**
   * The modes are stored even without a view, so the next startPreview applies them through
   * shouldHorizontalMirror and shouldVerticalMirror.
   */
  public void setLocalVideoMirror(boolean onLeft, boolean onUp) {
    mLocalHorizontalMirror = onLeft ? 1 : 2;
    mLocalVerticalMirror = onUp ? 1 : 2;
    if (mPreviewView != null) {
      LogUtil.d(TAG, "setLocalVideoMirror: horizontalMirror: " + onLeft +", verticalMirror" + onUp);
      mPreviewView.setMirror(onLeft);
      mPreviewView.setMirrorVertically(onUp);
    }
  }

  public void setLocalVideoMirrorMode(int mirrorMode) {
    /**
     * 0: 自动决定 (前置摄像头镜像)
     * 1: 镜像
     * 其他: 不镜像
     */
    mLocalVideoMirrorMode = mirrorMode;
  }

  public void setMicrophoneMute(boolean enabled) {
    if (audioManager != null) {
      audioManager.setMicrophoneMute(enabled);
    }
  }

  /**
   * 否启用推流大小流
   * @param enabled
   */
  public void setSimulcastEnabled(boolean enabled) {
    LogUtil.w(TAG,"### " + (enabled ? "Enable" : "Disable") + " simulcast");
    simulcastEnabled = enabled;
  }

  /**
   * The preference is always stored, but it becomes final only if the encoder factory, which
   * exists only after init, lists a codec of that name. Example: H264 on a device whose factory
   * lists VP8 and H264 becomes final; called before init, the final codec stays unchanged.
   */
  public void setVideoCodec(CodecSupported codec) {
    LogUtil.v(TAG,"want use video codec: " + codec.toString() + ", current default codec:" + mFinalVideoCodec);
    mPreferedVideoCodec = codec;
    /**
     * 检查硬件编解码设置
     */
    if (encoderFactory != null) {
      VideoCodecInfo[] videoCodecInfos = encoderFactory.getSupportedCodecs();
      for (VideoCodecInfo videoCodecInfo : videoCodecInfos) {
        if (videoCodecInfo.name.compareToIgnoreCase(codec.name) == 0) {
          mFinalVideoCodec = mPreferedVideoCodec;
        }
      }
    }
    LogUtil.v(TAG, "Final video codec: " + mFinalVideoCodec);
  }

  public boolean useUnifiedPlan() {
    return mUseUnifiedPlan;
  }

  /**
   * 上层设置编码参数
   */
  public void setVideoEncConfig(VideoEncConfig encConfig) {
    mVideoEncConfig = encConfig;
  }

  public void setVideoMirror(VideoPlayer video, boolean horizontalMirror, boolean verticalMirror) {
    if (video != null) {
      video.setMirror(horizontalMirror);
      video.setMirrorVertically(verticalMirror);
    }
  }

  public void setVideoResolutionMode(int mode) {
    mResolutionMode = mode;
    if (mLocalStream != null) {
      mLocalStream.setVideoResolutionMode(mode);
    }
  }

  /**
   * Creates the screen stream only on the first call; later calls keep the existing one.
   */
  public void sharescreen(SFUSession sfuSession) {
    if (mScreenStream == null)
    {
      mScreenStream = new ScreenStream(this);
    }
  }

  /**
   * 1 always mirrors, and 0 mirrors only with the front camera. Example: mode 0 on the back camera
   * gives false, while the default 2 never mirrors.
   */
  public boolean shouldHorizontalMirror() {
    boolean mirror = mLocalHorizontalMirror == 1 || (mLocalHorizontalMirror == 0 && mIsFrontCamera);
    LogUtil.d(TAG, "shouldHorizontalMirror:" + mirror);
    return mirror;
  }

  public boolean shouldMirror() {
    // Reads as 1, or 0 together with the front camera. Example: mode 0 with the front camera gives
    // true.
    boolean mirror = mLocalVideoMirrorMode == 1 || (mLocalVideoMirrorMode == 0) && mIsFrontCamera;
    LogUtil.d(TAG, "shouldMirror:" + mirror);
    return mirror;
  }

  public boolean shouldVerticalMirror() {
    // Returns true for modes 1 and 0 without checking the camera, and false for any other value,
    // such as the default 2.
    boolean mirror = mLocalVerticalMirror == 1 || (mLocalVerticalMirror == 0);
    LogUtil.d(TAG, "shouldVerticalMirror:" + mirror);
    return mirror;
  }

  /**
   * Any running reporter is stopped first, so at most one exists. With an empty token, none is
   * left running after the call.
   */
  public void startPeerLogReport(PeerStatsReportParams params) {
    if (mPeerStatsReporter != null) {
      mPeerStatsReporter.stop();
      mPeerStatsReporter = null;
    }
    if (params.mToken.isEmpty()) {
      LogUtil.e(TAG, "Not set token, cannot start peer log report module");
      return;
    }
    mPeerStatsReporter = new PeerStatsReporter(params);
    mPeerStatsReporter.start();
  }


  /**
   * Every path ends by calling the events' onFinished, including the failure and deferral paths,
   * so callers are always released. The view and events are saved before the readiness check so
   * that a deferred preview can be replayed later.
   */
  public void startPreview(VideoPlayer view, AsyncTaskEvents events ) {
    LogUtil.v(TAG, "start preview..." + view);
    mPreviewReady = false;
    mRestartPreview = false;
    // 设置音视频源
    mPreviewView = view;
    mPreviewEvents = events;
    // 设置水平镜像
    if (mPreviewView != null) {
      mPreviewView.setMirror(shouldHorizontalMirror());
      mPreviewView.setMirrorVertically(shouldVerticalMirror());
    }
    if (mLocalStream == null) {
      // Creates the stream with the configured or default capture size even before the factory is
      // ready; only the track setup further down needs the factory.
      if (!ensureLocalStreamReady(true, true)) {
        LogUtil.e(TAG, "Failed to create local stream!");
        if (mPreviewEvents != null) mPreviewEvents.onFinished();
        return;
      }
    }
    // check whether live play ready
    if (!mLivePlayReady) {
      // LivePlay 还没有初始化完毕，等待初始化完毕后再start preview...
      mRestartPreview = true;   // restart preview later
      LogUtil.w(TAG, "LivePlayer is not ready, start preview later");
      if (mPreviewEvents != null) mPreviewEvents.onFinished();
      return;
    }

    // 创建 video track
    if (!mLocalStream.init(true)) {
      // Creating the video track failed; the observer gets E11011 and mPreviewReady stays false.
      LogUtil.e(TAG, "want to start preview but init local stream return false");
      if (livePlayerObserver != null) {
        livePlayerObserver.error(Errors.E11011);
      }
      if (mPreviewEvents != null) mPreviewEvents.onFinished();
      return;
    }

    // set enc rotate to native layer
    mLocalStream.setEncRotateEnable(mRotateEnable);
    // 设置大流小流编码
    mLocalStream.setVideoResolutionMode(mResolutionMode);
    // Rotation and resolution mode are pushed to the stream before the renderer is attached, so
    // the first rendered frames already use them.
    mLocalStream.updateVideoRenderer(view, true);
    LogUtil.i(TAG, "start preview finished");
    mPreviewReady = true;
    if (mPreviewEvents != null) mPreviewEvents.onFinished();
  }

  /**
   * Stops only the video source and keeps the stream, so a later startPreview reuses it instead of
   * creating a new one.
   */
  public void stopPreview(AsyncTaskEvents events) {
    if (mLocalStream != null) {
      mLocalStream.stopVideoSource();
    }
    if (events != null) {
      events.onFinished();
    }
  }

  /**
   * 切换前后置摄像头
   */
  public int switchCamera()  {
    // Returns -1 when there is no stream. The new facing is reported asynchronously through
    // afterSwitch and the observer's cameraSwitchDone.
    if(( mLocalStream != null)) {
      mLocalStream.switchCamera();
      return 0;
    }
    return -1;
  }

  private @Nullable RecordedAudioToFileController saveRecordedAudioToFile;

  /* start or stop saving recorded audio to file */
  public void toggleAudioSave(boolean enable) {
    // Does nothing while no recording controller is held, whatever value is passed.
    if (saveRecordedAudioToFile == null) {
      return;
    }
    if (enable) {
      saveRecordedAudioToFile.start();
    } else {
      saveRecordedAudioToFile.stop();
    }
  }


}
