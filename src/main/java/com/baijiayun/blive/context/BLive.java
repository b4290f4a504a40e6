package com.baijiayun.blive.context;

import android.content.Context;
import android.graphics.Bitmap;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.player.BLiveRtmpEventObserver;
import com.baijiayun.blive.player.BLiveView;

import org.jaltavia.sdk.BRTCBeautyManager;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCDeviceManager;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCLogListener;
import org.jaltavia.sdk.BRTCVideoView;

/***
 * BLive通话引擎接口类
 *
 * BLive是一套实时通信 API接口，用于实现互动直播中的音视频通话功能。
 */
public abstract class BLive {

    /**
     * 获取BLive共享实例
     *
     * @param context SDK 需要 android 的 context 上下文，因此调用者传入的 context 尽量为您项目的 application context 上下文。
     */
    public static BLive sharedInstance(Context context) {
        // Returns the one shared engine held by BLiveImpl's companion, so every caller in the
        // process works on the same instance. Pass an application context, since the instance can
        // outlive any single activity.
        return BLiveImpl.Companion.sharedInstance(context);
    }

    /**
     * 释放单例对象
     */
    public static void destroySharedInstance() {
        // Releases the shared engine, after which the next sharedInstance call builds a new one.
        // References taken before this call should not be reused.
        BLiveImpl.Companion.destroySharedInstance();
    }

    /**
     * 获取当前SDK版本信息
     */
    public static String getSDKVersion() {
        // Fixed string that ReportManager copies into the "version" field of every report, so
        // changing it changes what the report server sees as the SDK version.
        return "1.1.8";
    }

    /***
     * 事件回调
     *
     * BLive 中的所有事件回调都通过 BLiveListener 回调，包括事件回调、统计数据、告警信息等。
     */
    public abstract void setListener(BLiveListener listener);

    /***
     * 设置是否使用纯 WebRTC 模式
     */
    public abstract void setPureWebrtc(boolean pureWebrtc);
    /**
     * Reports the value last given to setPureWebrtc.
     */
    public abstract boolean isPureWebrtc();

    /***
     * 配置 BLive RTMP转推引擎的状态信息 回调
     *
     * @param observer 详见BLiveRtmpEventObserver
     */
    public abstract void setRtmpEngineObserver(BLiveRtmpEventObserver observer);

    /***
     * 进入房间
     *
     * @param params 请参考 BLiveParams
     */
    public abstract void enterRoom(BLiveDef.BLiveParams params);

    /***
     * 退出房间
     */
    public abstract void exitRoom();

    /***
     * 切换角色
     *
     * @param role 主播 / 观众
     */
    public abstract void switchRole(BLiveDef.BLiveRoleType role);


    /***
     * 摄像头，音频设备管理接口
     */
    public abstract BRTCDeviceManager getDeviceManager();

    /**
     * 美颜功能管理类
     */
    public abstract BRTCBeautyManager getBeautyManager();

    /**
     * 设置视频编码参数
     *
     * @param params 请参考 BRTCVideoEncParam
     */
    public abstract void setVideoEncoderParam(BRTCDef.BRTCVideoEncParam params);

    /**
     * 设置网络流控相关参数
     */
    public abstract void setNetworkQosParam(BRTCDef.BRTCNetworkQosParam params);

    /***
     * 开启本地视频的预览
     *
     * @param isFrontCamera true：前置 / false：后置
     * @param videoView 承载视频画面的控件
     */
    public abstract void startLocalPreview(boolean isFrontCamera, BRTCVideoView videoView);

    /***
     * 更新本地视频的渲染参数
     */
    public abstract void setLocalRenderParams(BRTCDef.BRTCRenderParams params);

    /***
     * 停止本地视频采集及预览
     */
    public abstract void stopLocalPreview();

    /**
     * 开启或关闭小流编码，并设置小流的编码参数
     *
     * 接收端可通过 {@link #setRemoteVideoStreamType} 切换接收大画面或小画面。
     *
     * @param enable 是否开启小流
     * @param smallVideoEncParam 小流的视频参数
     */
    public abstract int enableEncSmallVideoStream(boolean enable, BRTCDef.BRTCVideoEncParam smallVideoEncParam);


    /***
     * 启动屏幕采集
     */
    public abstract void startScreenCapture(BRTCDef.BRTCVideoEncParam encParams, BRTCDef.BRTCScreenShareParams params);


    /***
     * 暂停屏幕分享
     */
    public abstract void pauseScreenCapture();

    /***
     * 恢复屏幕分享
     */
    public abstract void resumeScreenCapture();

    /***
     * 停止屏幕采集
     */
    public abstract void stopScreenCapture();


    /***
     * 启动音频采集和上行
     *
     * @param quality 音频质量
     */

    public abstract void startLocalAudio(BRTCDef.BRTCAudioQuality quality);

    /***
     * 关闭音频采集和上行
     */
    public abstract void stopLocalAudio();

    /***
     * 启动视频流播放
     *
     * @param userId 指定接收哪个 userId 的视频
     * @param renderView 承载视频画面的控件
     */
    public abstract BLiveError startRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView renderView);

    /***
     * 更新视频流播放的界面 View
     *
     * @param userId 指定接收哪个 userId 的视频
     * @param renderView 承载视频画面的控件
     */
    public abstract void updateRemoteView(String userId, BRTCVideoView renderView, BRTCDef.BRTCVideoStreamType type);

    /***
     * 停止接收指定的远端视频流
     *
     * @param userId 指定接收哪个 userId 的视频
     * @param streamType 指定要停止的视频流类型（大画面或小画面）
     */
    public abstract void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType);

    /***
     * 切换指定远端用户接收的视频流类型（大画面或小画面）
     *
     * @param userId 远端用户 userId
     * @param streamType 视频流类型
     */
    public abstract int setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType streamType);

    /***
     * 暂停/恢复接收指定的远端视频流
     *
     * @param userId 指定接收哪个 userId 的视频
     * @param mute true：暂停接收 false：恢复接收
     */
    public abstract void muteRemoteVideoStream(String userId, boolean mute);

    /***
     * 暂停/恢复接收所有远端视频流
     *
     * @param mute true：暂停所有 false：恢复所有
     */
    public abstract void muteAllRemoteVideoStreams(boolean mute);

    /***
     * 暂停/恢复发布本地的视频流
     *
     * @param mute true：屏蔽后，房间里的其它成员将无法继续看到自己；false：允许其它成员继续看到自己
     */
    public abstract BLiveError muteLocalVideo(boolean mute);

    /***
     * 暂停/恢复发布本地的音频流
     *
     * @param mute true：屏蔽后，房间里的其它成员将无法继续听到自己的声音；false：允许其它成员继续听到自己的声音
     */
    public abstract BLiveError muteLocalAudio(boolean mute);

    /***
     * 暂停/恢复接收指定的远端音频流
     *
     * @param userId 指定接收哪个 userId 的音频
     * @param mute true：屏蔽对应的远端用户；false：允许对应的远端用户
     */
    public abstract void muteRemoteAudio(String userId, boolean mute);

    /***
     * 暂停/恢复接收所有远端音频流
     *
     * @param mute true：屏蔽所有远端用户；false：允许所有远端用户
     */
    public abstract void muteAllRemoteAudio(boolean mute);

    /***
     * 设置音频采集音量
     *
     * @param volume 音量大小
     *
     */
    public abstract void setAudioCaptureVolume(int volume);

    /***
     * 获取音频采集音量
     */
    public abstract int getAudioCaptureVolume();

    /***
     * 设置音频播放音量
     *
     * @param volume 音量大小
     */
    public abstract void setAudioPlayoutVolume(int volume);

    /***
     * 获取当前播放音量
     */
    public abstract int getAudioPlayoutVolume();

    /***
     * 是否开启音量大小提示
     *
     * @param intervalMs 提示周期（毫秒）
     */
    public abstract void enableAudioVolumeEvaluation(int intervalMs);

    /***
     * 调整某一路远端用户的音量大小
     *
     * @param userId 对应的远端用户userId
     * @param volume 音量大小
     */
    public abstract void setRemoteAudioVolume(String userId, int volume);

    /***
     * 设置当前音频通路的播放方式
     *
     * @param route 见 AudioRoute
     */
    public abstract void setAudioRoute(int route);

    /***
     * 设置系统音量类型
     */
    public abstract void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type);

    /**
     * 输出日志等级
     */
    public abstract void setLogLevel(BRTCDef.BRTCLogLevel logLevel);

    /***
     * 设置是否向控制台打印日志
     *
     * @param enabled true：允许SDK向控制台打印log；false：禁止SDK向控制台打印log。
     */
    public abstract void setConsoleEnabled(boolean enabled);

    /***
     * 设置日志文件路径
     *
     * @param path 日志地址
     */
    public abstract void setLogDirPath(String path);

    /***
     * 设置日志回调
     */
    public abstract void setLogListener(BRTCLogListener logListener);


    /***
     * 设置视频编码镜像
     */
    public abstract void setVideoEncoderMirror(boolean mirror);

    /***
     * 设置视频编码旋转角度
     */
    public abstract void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation);

    /***
     * 截图
     *
     * 截取某个成员的视频画面
     *
     * @param userId 特指哪一路画面
     * @param streamType 视频流类型（大画面|小画面|辅路画面）
     * @param streamFrameListener 接收截图回调
     */
    public abstract void snapShotVideo(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCListener.BRTCSnapShotListener streamFrameListener);
    /***
     * 设置 GSensor 模式
     *
     * @param mode GSensor 模式，详细可参考 BRTCGSensorMode 的定义
     */
    public abstract void setGSensorMode(BRTCDef.BRTCGSensorMode mode);

    /**
     * 设置本地视频自定义渲染接口
     *
     * @param pixelFormat 指定您希望收到的视频像素格式，例如纹理或i420
     * @param bufferType 指定您希望收到的视频数据结构类型
     * @param listener 全局视频帧回调
     */
    public abstract int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.BRTCVideoFrameListener listener);


    /***
     * 设置关闭本地视频时显示的图片
     *
     * @param bmp 图片
     * @param fps 帧率
     */
    public abstract void setVideoMuteImage(Bitmap bmp, int fps);
    /***
     * 调用实验性 API
     *
     * @param jsonStr 相关的 api 参数
     */
    public abstract void callExperimentalAPI(String jsonStr);

    /***
     * 设置水印
     *
     * @param bmp 水印图片
     * @param streamId 流类型
     * @param x 水印的 x 坐标
     * @param y 水印的 y 坐标
     * @param width 水印的宽度
     */
    public abstract void setWatermark(Bitmap bmp, int streamId, float x, float y, float width);

    /***
     * 设置远端某一条流的渲染参数
     */
    public abstract void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCRenderParams params);

    /**
     * 请求云端混流服务
     * @param param 混流参数
     */
    public abstract void startMixTranscode(BLiveDef.MixStreamParams param);

    /**
     * 停止混流
     * @param mixStreamId 混流 ID
     */
    public abstract void stopMixStream(String mixStreamId);

    /**
     * Same as stopMixStream(mixStreamId), but also passes the CDN address the mixed stream was
     * pushed to.
     */
    public abstract void stopMixStream(String mixStreamId, String cdnUrl);

    /**
     * 播放混流，需要接入方提供混流地址
     * @param playView 播放控件
     * @param mixStreamId 混流标识
     * @param mixedStreamURL 混流服务器上混合的单路流地址
     * @param needLog 是否输出日志
     * @param forceHw 是否强制硬解
     */
    public abstract void playMixStream(BLiveView playView, String mixStreamId, String mixedStreamURL, boolean needLog, boolean forceHw);

    /**
     * 播放混流，无需接入方提供混流地址
     * @param playView 播放控件
     * @param mixStreamId 混流标识
     * @param needLog 是否输出日志
     * @param forceHw 是否强制硬解
     */
    public abstract void playMixStream(BLiveView playView, String mixStreamId, boolean needLog, boolean forceHw);


    /**
     * Stops a task started by startMixTranscode. It is keyed by task id, not by the mix stream id
     * that stopMixStream takes.
     */
    public abstract void stopMixTranscode(String taskId);

    /**
     * 发送自定义数据（SEI方式）
     *
     * @param data 数据
     * @param repeatCount 数据重复发送的次数
     */
    public abstract boolean sendSEIMsg(byte[] data, int repeatCount);

    /**
     * 发送自定义消息
     *
     * @param cmdID   消息命令字
     * @param data    信息数据
     * @param reliable 是否可靠发送
     * @param ordered 是否有序发送
     */
    public abstract boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered);

}
