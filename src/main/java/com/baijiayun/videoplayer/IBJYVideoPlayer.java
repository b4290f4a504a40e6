/*
 * Declares the client-facing surface of one player: choosing a source, playback control,
 * definition and rate, looping and background audio, breakpoint memory, marquee and capture
 * settings, subtitles, video quizzes, and listener registration. A source is chosen with one of
 * the setup methods. After that, play, pause, seek and stop act on it, and release ends it.
 * Status, position, duration and buffer are read back through getters or pushed out through the
 * listeners. Because the interface extends LifecycleObserver, an implementation can be registered
 * on an Android Lifecycle.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.RecordCourseBean;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.listeners.OnVideoQuizListUpdateListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.List;

/**
 * The video player: an online video by id and token, a video item (class playback), or a
 * downloaded file. Times are in seconds. A view must be bound before play, pause or stop; added to
 * a lifecycle, it pauses and resumes with it and is released when it ends.
 */
public interface IBJYVideoPlayer extends LifecycleObserver {
    void bindPlayerView(BJYPlayerView playerView);

    void setupOnlineVideoWithId(long videoId, String videoToken);

    void setupOnlineVideoWithId(long videoId, String videoToken, String appSecret);

    /**
     * Class-playback source: the video is given as a VideoItem instead of an id and token.
     */
    void setupOnlineVideoWithVideoItem(VideoItem videoItem);

    void setupLocalVideoWithDownloadModel(DownloadModel downloadModel);

    void play();

    void play(int offset);

    void pause();

    void stop();

    void rePlay();

    /**
     * The target is in seconds, the same unit as getDuration and getCurrentPosition.
     */
    void seek(int seconds);

    void release();

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    boolean isPlaying();

    PlayerStatus getPlayerStatus();

    float getPlayRate();

    void setPlayRate(float playRate);

    void changeDefinition(VideoDefinition definition);

    void setPreferredDefinitions(Iterable<VideoDefinition> definitions);

    void setAutoPlay(boolean autoPlay);

    void supportLooping(boolean enable);

    boolean getSupportLooping();

    void supportBackgroundAudio(boolean support);

    void supportAdvertisement(boolean isSupportAdvertisement);

    boolean isPlayingWhenPause();

    void setPlayingWhenPause(boolean playingWhenPause);

    boolean isPlayLocalVideo();

    BJYVideoInfo getVideoInfo();

    List<RecordCourseBean> getVideoList();

    void setVideoList(List<RecordCourseBean> videoList);

    /**
     * Takes an Android Context; getVideoMemoryPoint takes a video id and returns an int.
     */
    void enableBreakPointMemory(Context context);

    int getVideoMemoryPoint(long videoId);

    MediaPlayerDebugInfo getMediaPlayerDebugInfo();

    LPHorseLamp getHorseLamp();

    int getVideoMarqueeInterval();

    int getVideoMarqueeDuration();

    boolean isDisableMarquee();

    boolean isEnablePreventScreenCapture();

    void toggleSubtitleEngine(boolean isEnable);

    void changeSubtitlePath(String path);

    void addCubChangeListener(OnCubChangeListener listener);

    void setUserInfo(String uid, String userName);

    void getVideoQuizList(String partnerId, String videoId, String token, OnVideoQuizListUpdateListener listener);

    void sendVideoQuizAnswer(VideoQuizAnswerModel answerModel);

    /**
     * Each add method registers one more listener of its kind; the token-invalid listener is the
     * only one given through a set method.
     */
    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    void addOnBufferUpdateListener(OnBufferedUpdateListener listener);

    void addOnBufferingListener(OnBufferingListener listener);

    void addOnSeekCompleteListener(OnSeekCompleteListener listener);

    void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener);

    void addReportListener(OnPlayerReportListener listener);

    void setOnTokenInvalidListener(OnTokenInvalidListener listener);
}
