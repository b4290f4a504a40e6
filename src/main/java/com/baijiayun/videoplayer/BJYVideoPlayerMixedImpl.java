/*
 * Wraps one BJYVideoPlayerImpl and maps between its local seconds and the mixed timeline.
 * segmentStart and segmentEnd bound the loaded video, and positions, seeks and listener times are
 * shifted by segmentStart. A target outside that span is parked in pendingTime and reported once
 * to the seek-switch listeners. The next setupOnlineVideoWithVideoItem plays from the parked time
 * if it falls inside the new span, or asks for another switch if not. The non-mixed setups reset
 * the mapping, so times pass straight through.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player of a mixed playback: the rooms' videos lie end to end on one timeline, and this
 * player plays the one of the room the PBRoom has loaded (its item's mixedStartTime to
 * mixedEndTime) while speaking in times of the whole timeline. A seek outside the loaded video,
 * or the move on at its end, is told to the seek-switch listeners and kept: the room's
 * switchPlayback then loads the other video, which starts at the time kept.
 */
public class BJYVideoPlayerMixedImpl implements IBJYVideoPlayer {
    /**
     * The inner player only knows times inside its own video, counted from 0.
     */
    private final BJYVideoPlayerImpl player;
    private final CopyOnWriteArrayList<OnSeekSwitchVideoListener> seekSwitchListeners = new CopyOnWriteArrayList<>();
    /**
     * segmentStart is reset to 0 by the non-mixed setups, so the shift vanishes; segmentEnd is not
     * reset and is only read while mixed.
     */
    private int segmentStart;
    private int segmentEnd;
    /**
     * Length of the whole mixed timeline; 0 means a single non-mixed video.
     */
    private int mixedDuration;
    /**
     * The timeline second waiting for the next video, or -1 when there is none.
     */
    private int pendingTime = -1;

    public BJYVideoPlayerMixedImpl(Context context) {
        player = new BJYVideoPlayerImpl(context);
    }

    private boolean isMixed() {
        return mixedDuration > 0;
    }

    /**
     * Whether the time lies in the loaded video; its end belongs to the next one, except for the
     * last video.
     */
    private boolean isLoaded(int time) {
        // With video 100–200 of a 300-second timeline, 100 and 199 are loaded, while 200 belongs
        // to the next video. For the last video, 200–300, second 300 itself counts as loaded, so a
        // seek to the very end stays put.
        return time >= segmentStart && (time < segmentEnd || (time == segmentEnd && segmentEnd >= mixedDuration));
    }

    /**
     * Called before the room hands over the next video.
     */
    public void resetForSwitch() {
        // Stops the inner player before the next item's setup; pendingTime and the segment bounds
        // are left for that setup to use.
        player.stop();
    }

    @Override
    public void setupOnlineVideoWithVideoItem(VideoItem videoItem) {
        // The bounds are cast to int and set before the inner setup and before the pending time is
        // checked against them.
        segmentStart = (int) videoItem.mixedStartTime;
        segmentEnd = (int) videoItem.mixedEndTime;
        mixedDuration = (int) videoItem.mixedDuration;
        player.setupOnlineVideoWithVideoItem(videoItem);
        // pendingTime is cleared before acting, so a seek below starts a fresh request and
        // notifies the listeners again. Example: with 250 parked and a new video of 200–300, this
        // calls play(50). A time equal to segmentStart issues no call, since that is offset 0 of
        // the new video.
        if (pendingTime >= 0) {
            int time = pendingTime;
            pendingTime = -1;
            if (isLoaded(time) && time > segmentStart) {
                player.play(time - segmentStart);
            } else if (isMixed() && !isLoaded(time)) {
                // The time is still outside the new span, for example 250 arriving with video
                // 100–200, so a switch is asked for once more.
                seek(time);
            }
        }
    }

    @Override
    public void seek(int seconds) {
        // Inside the loaded video the seek is only shifted: 150 with segmentStart 100 seeks the
        // inner player to 50. When not mixed, segmentStart is 0 and the time passes through.
        if (!isMixed() || isLoaded(seconds)) {
            player.seek(seconds - segmentStart);
            return;
        }
        // oldTime is read before pendingTime changes. While a switch is already pending, only the
        // target is overwritten, so listeners hear about each switch once.
        boolean alreadyPending = pendingTime >= 0;
        int oldTime = getCurrentPosition();
        pendingTime = seconds;
        if (!alreadyPending) {
            for (OnSeekSwitchVideoListener listener : seekSwitchListeners) {
                listener.onSeekSwitch(oldTime, seconds);
            }
        }
    }

    @Override
    public void play(int offset) {
        if (!isMixed() || isLoaded(offset)) {
            // A loaded mixed offset is never below segmentStart, so the clamp only matters for a
            // negative offset when not mixed.
            player.play(Math.max(0, offset - segmentStart));
        } else {
            seek(offset);
        }
    }

    @Override
    public int getCurrentPosition() {
        // An inner position of 30 in a video starting at 100 is reported as 130 on the mixed
        // timeline.
        return player.getCurrentPosition() + segmentStart;
    }

    @Override
    public int getDuration() {
        // While mixed, callers get the full timeline length, not the length of the loaded video.
        return isMixed() ? mixedDuration : player.getDuration();
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        // segmentStart is read each time an event fires, not when the listener is added, so the
        // shift follows later switches; while mixed, the inner duration is replaced by
        // mixedDuration.
        player.addOnPlayingTimeChangeListener((position, duration) ->
                listener.onPlayingTimeChange(position + segmentStart, isMixed() ? mixedDuration : duration));
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        // Both ends are shifted by the segmentStart current when the seek completes.
        player.addOnSeekCompleteListener((from, to) -> listener.onSeekComplete(from + segmentStart, to + segmentStart));
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener) {
        // Only this wrapper fires these listeners, from seek(); they are not passed to the inner
        // player.
        seekSwitchListeners.add(listener);
    }

    @Override
    public void bindPlayerView(BJYPlayerView playerView) {
        player.bindPlayerView(playerView);
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String videoToken) {
        // A single video resets the mapping: with mixedDuration 0 every call skips the segment
        // checks, and segmentStart 0 makes the shift a no-op.
        mixedDuration = 0;
        segmentStart = 0;
        player.setupOnlineVideoWithId(videoId, videoToken);
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String videoToken, String appSecret) {
        mixedDuration = 0;
        segmentStart = 0;
        player.setupOnlineVideoWithId(videoId, videoToken, appSecret);
    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        mixedDuration = 0;
        segmentStart = 0;
        player.setupLocalVideoWithDownloadModel(downloadModel);
    }

    @Override
    public void play() {
        // The remaining methods forward unchanged, and none of them converts between local and
        // timeline seconds.
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void rePlay() {
        player.rePlay();
    }

    @Override
    public void release() {
        // The switch listeners are held by this wrapper, so release clears them before the inner
        // player is released.
        seekSwitchListeners.clear();
        player.release();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return player.getPlayerStatus();
    }

    @Override
    public float getPlayRate() {
        return player.getPlayRate();
    }

    @Override
    public void setPlayRate(float playRate) {
        player.setPlayRate(playRate);
    }

    @Override
    public void changeDefinition(VideoDefinition definition) {
        player.changeDefinition(definition);
    }

    @Override
    public void setPreferredDefinitions(Iterable<VideoDefinition> definitions) {
        player.setPreferredDefinitions(definitions);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    @Override
    public void supportLooping(boolean enable) {
        player.supportLooping(enable);
    }

    @Override
    public boolean getSupportLooping() {
        return player.getSupportLooping();
    }

    @Override
    public void supportBackgroundAudio(boolean support) {
        player.supportBackgroundAudio(support);
    }

    @Override
    public void supportAdvertisement(boolean isSupportAdvertisement) {
        player.supportAdvertisement(isSupportAdvertisement);
    }

    @Override
    public boolean isPlayingWhenPause() {
        return player.isPlayingWhenPause();
    }

    @Override
    public void setPlayingWhenPause(boolean playingWhenPause) {
        player.setPlayingWhenPause(playingWhenPause);
    }

    @Override
    public boolean isPlayLocalVideo() {
        return player.isPlayLocalVideo();
    }

    @Override
    public BJYVideoInfo getVideoInfo() {
        return player.getVideoInfo();
    }

    @Override
    public List<RecordCourseBean> getVideoList() {
        return player.getVideoList();
    }

    @Override
    public void setVideoList(List<RecordCourseBean> videoList) {
        player.setVideoList(videoList);
    }

    @Override
    public void enableBreakPointMemory(Context context) {
        player.enableBreakPointMemory(context);
    }

    @Override
    public int getVideoMemoryPoint(long videoId) {
        return player.getVideoMemoryPoint(videoId);
    }

    @Override
    public MediaPlayerDebugInfo getMediaPlayerDebugInfo() {
        return player.getMediaPlayerDebugInfo();
    }

    @Override
    public LPHorseLamp getHorseLamp() {
        return player.getHorseLamp();
    }

    @Override
    public int getVideoMarqueeInterval() {
        return player.getVideoMarqueeInterval();
    }

    @Override
    public int getVideoMarqueeDuration() {
        return player.getVideoMarqueeDuration();
    }

    @Override
    public boolean isDisableMarquee() {
        return player.isDisableMarquee();
    }

    @Override
    public boolean isEnablePreventScreenCapture() {
        return player.isEnablePreventScreenCapture();
    }

    @Override
    public void toggleSubtitleEngine(boolean isEnable) {
        player.toggleSubtitleEngine(isEnable);
    }

    @Override
    public void changeSubtitlePath(String path) {
        player.changeSubtitlePath(path);
    }

    @Override
    public void addCubChangeListener(OnCubChangeListener listener) {
        player.addCubChangeListener(listener);
    }

    @Override
    public void setUserInfo(String uid, String userName) {
        player.setUserInfo(uid, userName);
    }

    @Override
    public void getVideoQuizList(String partnerId, String videoId, String token, OnVideoQuizListUpdateListener listener) {
        player.getVideoQuizList(partnerId, videoId, token, listener);
    }

    @Override
    public void sendVideoQuizAnswer(VideoQuizAnswerModel answerModel) {
        player.sendVideoQuizAnswer(answerModel);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        player.addOnPlayerStatusChangeListener(listener);
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        player.addOnPlayerErrorListener(listener);
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferedUpdateListener listener) {
        player.addOnBufferUpdateListener(listener);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener listener) {
        player.addOnBufferingListener(listener);
    }

    @Override
    public void addReportListener(OnPlayerReportListener listener) {
        player.addReportListener(listener);
    }

    @Override
    public void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
        player.setOnTokenInvalidListener(listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // These lifecycle hooks run for the matching events of a lifecycle this object observes,
        // and forward straight to the inner player's own handlers.
        player.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        player.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        player.onDestroy();
    }
}
