/*
 * Drives a single media player instance and adapts its raw callbacks into the listener interfaces
 * of the video player API. Online setup resets the player, fetches a VideoItem on an IO thread and
 * stores it in VideoDataSourceHelper; local setup builds the item from a DownloadModel instead.
 * Both then reach loadDataSourceAndTryToPlay, which hands the helper to the player, starts at a
 * resume offset and loads the default subtitle. A PlayerTimer tick reads position and buffer
 * level, withholds progress callbacks while a seek has not yet taken effect, and saves break
 * points while playing. Error callbacks either reload, switch CDN, refetch on HTTP 403, or turn
 * into a PlayerError for listeners. release() sets player, dataSourceHelper and playerReporter to
 * null, and most methods dereference them without a check, so release() ends the object's use.
 */
package com.baijiayun.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBSDKReportModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.LPDeviceUuidFactory;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.bean.RecordCourseBean;
import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.event.OnCounterListener;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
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
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.tencent.mmkv.MMKV;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BJYVideoPlayerImpl implements IBJYVideoPlayer {

    private static final String TAG = "BJYVideoPlayerImpl";

    /**
     * Null until enableBreakPointMemory is called; while null, play() resumes from seekOffset and
     * saveBreakPoint does nothing.
     */
    private BreakPointMemory breakPointMemory;
    /**
     * Created in initPlayer and fed status changes, raw events, seeks, definition and rate
     * changes; nulled by release().
     */
    private PlayerReporter playerReporter;
    /**
     * Serves the item fetch, ev2 file parsing, log upload and quiz requests; cancelled and nulled
     * by release().
     */
    private PlayerDataLoader videoApiClient;

    /**
     * When true (the default) onPause leaves playback running and onResume does not restart it.
     */
    private boolean supportBackgroundAudio = true;

    @Override
    public boolean isPlayingWhenPause() {
        // Returns the flag that onPause records.
        return playingWhenPause;
    }

    @Override
    public void setPlayingWhenPause(boolean playingWhenPause) {
        this.playingWhenPause = playingWhenPause;
    }

    /**
     * Set by onPause to whether the player was in STATE_STARTED; onResume only restarts playback
     * when it is true.
     */
    private boolean playingWhenPause = false;
    /**
     * Kept here so startPlayerAfterStatus can push it to the player again once it starts after a
     * reset.
     */
    private boolean supportLooping = false;
    /**
     * Set by resetPlayer and consumed by the first STATE_STARTED that follows, which reapplies
     * looping and speed.
     */
    private boolean pendingStartAfterReset = false;
    /**
     * When false, the event that binds the render view also pauses the player at once.
     */
    private boolean autoPlay = true;
    /**
     * Always within 0.5 to 3.0, because setPlayRate ignores other values; also scales the timer
     * interval.
     */
    private float playRate = 1f;
    /**
     * Number of consecutive timer ticks held back while waiting for a seek; reset to 0 whenever
     * progress is dispatched.
     */
    private int retryCount;
    /**
     * Offset in seconds used by play() when no break-point memory is enabled; written by
     * play(int), by seek before the player is prepared, by definition changes and by error
     * recovery.
     */
    private int seekOffset = 0;
    /**
     * Last valid position in seconds seen by the timer tick; becomes the restart offset when the
     * player reports error -88011.
     */
    private int lastCurrentPosition;
    /**
     * Seek target in seconds taken from event -99013; -1 means no seek is in flight.
     */
    private int lastSeekPosition = -1;
    /**
     * Seconds value taken from event -99005; -1 means none, and ticks further than 2 seconds from
     * it are held back.
     */
    private int pendingSeekPosition = -1;
    /**
     * Position in seconds captured when a seek is issued, reported as the start position to
     * seek-complete listeners.
     */
    private int seekFromPosition = 0;

    /**
     * The context given to the constructor, used for reports, log upload and device UUID.
     */
    private Context appContext;
    private IPlayer player;
    private VideoDataSourceHelper dataSourceHelper;
    private PlayerTimer playerTimer;
    private BJYPlayerView playerView;

    private String videoToken;
    private String videoCredential;
    /**
     * Stored and returned as given; no other code here reads it.
     */
    private List<RecordCourseBean> videoList = new ArrayList<>();
    /**
     * Handed to the SubtitleEngine only when the engine is first created, so a listener set later
     * does not reach an engine that already exists.
     */
    private OnCubChangeListener cubChangeListener;
    private OnTokenInvalidListener tokenInvalidListener;
    private Disposable loadVideoDisposable;
    /**
     * Holds the log upload subscription; the previous one is disposed before each new upload.
     */
    private Disposable tokenLoadDisposable;
    private Disposable videoQuizDisposable;
    private Disposable quizAnswerDisposable;

    /**
     * Created lazily the first time a loaded item carries subtitles, then reused for later items.
     */
    private SubtitleEngine subtitleEngine;
    /**
     * Persists the log upload URL and level from the last online item so local playback can
     * configure uploads without a fetch.
     */
    private MMKV logStore = MMKV.mmkvWithID("aliLog");

    /**
     * User name from setUserInfo; used as the identifier for log upload, with the device UUID used
     * when it is empty.
     */
    private String userInfo = "";


    /**
     * Runs on each PlayerTimer tick. Positions are in seconds; a tick with zero duration or a
     * negative position does nothing at all, not even buffer updates.
     */
    private OnCounterListener playerCounterListener = () -> {
        int currentPosition = getCurrentPosition();
        int duration = getDuration();
        int bufferPercentage = getBufferPercentage();
        if (duration > 0 && currentPosition >= 0) {
            lastCurrentPosition = currentPosition;
            // seek 尚未生效时最多等待 5 次，期间不回调播放进度
            if (retryCount <= 5 &&
                    (currentPosition <= lastSeekPosition || (pendingSeekPosition >= 0 && Math.abs(currentPosition - pendingSeekPosition) > 2))
            ) {
                // Held-back tick. After a seek to 120 s sets lastSeekPosition to 120, a tick
                // reading 118 s is withheld and retryCount goes 0 to 1; at most six ticks are
                // withheld (retryCount 0 through 5), and the seventh dispatches regardless.
                retryCount++;
            } else {
                // After a tick passes the gate both seek markers end up at -1, so following ticks
                // dispatch until a new seek event sets them again.
                if (lastSeekPosition >= 0 || currentPosition == duration) {
                    lastSeekPosition = -1;
                }
                if (pendingSeekPosition >= 0 || currentPosition == duration) {
                    pendingSeekPosition = -1;
                }
                for (OnPlayingTimeChangeListener listener : this.playingTimeListeners) {
                    listener.onPlayingTimeChange(currentPosition, duration);
                }
                // Zeroed only when progress was dispatched, so the retry budget covers one run of
                // consecutive held-back ticks.
                retryCount = 0;
            }
            // Buffer updates go out on every valid tick, including ticks whose progress was held
            // back.
            for (OnBufferedUpdateListener listener : this.bufferedUpdateListeners) {
                listener.onBufferedPercentageChange(bufferPercentage);
            }
            if (getPlayerStatus() == PlayerStatus.STATE_STARTED) {
                // Passes false, while the seek, pause and play paths pass true.
                saveBreakPoint(false);
            }
        }
    };


    private OnPlayerStatusChangeListener playerStatusListener = playerStatus -> {
        // The reporter sees the status before anything else, then the post-reset STARTED reapplies
        // looping and speed before user listeners are told.
        playerReporter.onStatusChange(playerStatus);
        if (pendingStartAfterReset && playerStatus == PlayerStatus.STATE_STARTED) {
            pendingStartAfterReset = false;
            startPlayerAfterStatus();
        }
        for (OnPlayerStatusChangeListener playerStatusChangeListener : this.statusChangeListeners) {
            playerStatusChangeListener.onStatusChange(playerStatus);
        }
    };


    /**
     * Receives player errors and chooses between immediate reload, CDN switching, refetch on HTTP
     * 403, or handing a PlayerError to listeners.
     */
    private OnErrorEventListener playerErrorEventListener = new OnErrorEventListener() {
        @Override
        public void onErrorEvent(int code, Bundle bundle) {
            BJLog.e(TAG, "onError : code = " + code + ", Message = " + (bundle == null ? "no message" : bundle.toString()));
            // Timer and reporter get every error before the recovery logic runs and before the
            // bundle is cleared.
            playerTimer.onEvent(code, bundle);
            playerReporter.onEvent(code, bundle);
            switch (code) {
                case -88011:
                    seekOffset = lastCurrentPosition;
                    // Drops every pending post, including an earlier delayed CDN reload, so
                    // repeated errors leave at most the one reload posted below.
                    mainHandler.removeCallbacksAndMessages(null);
                    // Sub code from int_arg1; a missing bundle yields Integer.MAX_VALUE, which
                    // skips the immediate reload and falls to CDN switching or, failing that, to a
                    // dispatch with an empty message.
                    int requestCode = bundle == null ? Integer.MAX_VALUE : bundle.getInt("int_arg1");
                    // Sub code -10001 reloads the current source at once without changing CDN.
                    if (requestCode == -10001) {
                        loadDataSourceAndTryToPlay();
                    } else if (dataSourceHelper.switchCDN()) {
                        BJLog.e(TAG, "switchCDN=" + dataSourceHelper.getVideoUri());
                        resetPlayer();
                        playerReporter.onSwitchCDN(dataSourceHelper.getVideoUri(), dataSourceHelper.getVideoCDN());
                        // 延迟后重新加载
                        mainHandler.postDelayed(() -> reloadDataSource(), 1000);
                    } else {
                        String videoUri = dataSourceHelper.getVideoUri();
                        // For sub code -10000 a URI beginning with "/" is treated as a local path
                        // and the code becomes -10002; the log upload runs in both cases.
                        if (requestCode == -10000) {
                            if (!TextUtils.isEmpty(videoUri)) {
                                if (videoUri.startsWith("/")) {
                                    // 本地文件不存在
                                    requestCode = -10002;
                                }
                            }
                            uploadPlayerLog();
                        }
                        // Listeners receive the possibly rewritten sub code, not the outer -88011.
                        dispatchPlayerError(requestCode, getErrorMessage(requestCode));
                        BJLog.e(TAG, "showError " + code + ", msg=" + getErrorMessage(requestCode));
                        LogReporter.getInstance().logInfo("播放器报错, errorCode=" + code + ", msg=" + getErrorMessage(requestCode) +
                                ", 播放地址=" + videoUri + ", 网络类型=" + NetUtils.getNetworkTypeString(appContext));
                    }
                    break;

                // For -88019, int_arg1 carries the HTTP status; a missing bundle counts as 0 and
                // only logs.
                case -88019:
                    int httpError = bundle == null ? 0 : bundle.getInt("int_arg1", 0);
                    if (httpError == 403) {
                        // http 403 错误，重新加载视频信息
                        long videoId = dataSourceHelper.getRuntimeVideoInfo().getVideoId();
                        PlayerStatus status = getPlayerStatus();
                        // Keeps the current second so the refetched source can resume from it.
                        seekOffset = getCurrentPosition();
                        // Refetches with the token and credential stored by
                        // setupOnlineVideoWithId; on success onVideoItemLoaded calls
                        // loadDataSourceAndTryToPlay itself.
                        loadOnlineVideoItem(videoId, videoToken, videoCredential);
                        if (status == PlayerStatus.STATE_STARTED) {
                            // Runs right away against the item still held by the helper, not the
                            // one being refetched.
                            play();
                        }
                    }
                    LogReporter.getInstance().logInfo("播放器报错，http error " + httpError);
                    break;
                default:
                    // Any other code is passed to listeners unchanged, with the bundle's text as
                    // the message.
                    dispatchPlayerError(code, bundle == null ? "no message" : bundle.toString());
                    String msg = "播放器报错，eventCode=" + code + ", msg=" + (bundle != null ? bundle.toString() : "no message");
                    LogReporter.getInstance().logInfo(msg);
                    break;
            }
            if (bundle != null) {
                // Cleared after timer, reporter and this handler have all read it, so none of them
                // can rely on its contents afterwards.
                bundle.clear();
            }
        }

        // Needs a loaded item for the partner and video ids; success is only logged and errors are
        // swallowed.
        private void uploadPlayerLog() {
            if (dataSourceHelper == null || dataSourceHelper.getVideoItem() == null) {
                return;
            }
            BJLog.e(TAG, "ijk -10000");
            LPRxUtils.dispose(tokenLoadDisposable);
            String uuid = TextUtils.isEmpty(userInfo) ? LPDeviceUuidFactory.getInstance().getDeviceUuid(appContext).toString() : userInfo;
            tokenLoadDisposable = videoApiClient.uploadIjkLog(appContext,
                    String.valueOf(dataSourceHelper.getVideoItem().videoInfo.partnerId),
                    uuid,
                    String.valueOf(dataSourceHelper.getVideoItem().videoId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> BJLog.d(TAG, "upload ijk log success"),
                            error -> {
                            });
        }

        // Target of the one-second delayed post used after a CDN switch.
        private void reloadDataSource() {
            loadDataSourceAndTryToPlay();
        }
    };


    /**
     * Translates raw player events into render setup, seek bookkeeping and buffering callbacks.
     */
    private OnPlayerEventListener playerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int code, Bundle bundle) {
            playerTimer.onEvent(code, bundle);
            playerReporter.onEvent(code, bundle);
            switch (code) {
                // Binds the render and watermark, then pauses immediately when autoPlay is off, so
                // the first frame shows without playback continuing.
                case -99018:
                    if (playerView != null) {
                        playerView.bindRender();
                        playerView.showWaterMark(dataSourceHelper.getWatermark());
                    }
                    if (!autoPlay) {
                        pausePlayer();
                    }
                    break;
                case -99017:
                    // 视频尺寸变化
                    if (bundle != null) {
                        int width = bundle.getInt("int_arg1");
                        int height = bundle.getInt("int_arg2");
                        int videoWidth = bundle.getInt("int_arg3");
                        int videoHeight = bundle.getInt("int_arg4");
                        if (playerView != null) {
                            playerView.onVideoSizeChange(width, height, videoWidth, videoHeight);
                        }
                    }
                    break;
                case -99016:
                    // Sends one progress callback with position equal to duration and clears both
                    // seek markers, bypassing the tick gate.
                    notifyPlayingTimeChange();
                    lastSeekPosition = -1;
                    pendingSeekPosition = -1;
                    break;
                case -99014:
                    // seek 完成
                    for (OnSeekCompleteListener listener : seekCompleteListeners) {
                        // The start position is the one seek() captured; the end position is read
                        // now, after the seek has landed.
                        listener.onSeekComplete(seekFromPosition, getCurrentPosition());
                    }
                    onSeekFinished();
                    // Saved with true so a completed seek is always offered to break-point memory.
                    saveBreakPoint(true);
                    BJLog.d("seek complete " + getCurrentPosition());
                    break;
                case -99013:
                    // int_data is in milliseconds and truncated to seconds, so 95500 becomes 95;
                    // the pending marker is only overwritten if one already exists.
                    lastSeekPosition = bundle.getInt("int_data") / 1000;
                    if (pendingSeekPosition != -1) {
                        pendingSeekPosition = lastSeekPosition;
                    }
                    break;
                case -99005:
                    // int_arg1 is in milliseconds, truncated to seconds.
                    pendingSeekPosition = bundle.getInt("int_arg1") / 1000;
                    break;

                case -99010:
                    // 缓冲开始
                    for (OnBufferingListener listener : bufferingListeners) {
                        listener.onBufferingStart();
                    }
                    break;
                case -99011:
                    // 缓冲结束
                    for (OnBufferingListener listener : bufferingListeners) {
                        listener.onBufferingEnd();
                    }
                    break;

                default:
                    break;

            }
            if (bundle != null) {
                // Cleared after the timer and reporter have read it, so none of them can rely on
                // its contents afterwards.
                bundle.clear();
            }

        }
    };

    /**
     * Empty hook called after seek-complete listeners and before the break point is saved.
     */
    public void onSeekFinished() {
    }


    /**
     * Copy-on-write lists let a listener add or remove listeners during dispatch without a
     * ConcurrentModificationException, since each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<OnPlayerErrorListener> playerErrorListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnPlayerStatusChangeListener> statusChangeListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnPlayingTimeChangeListener> playingTimeListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnBufferedUpdateListener> bufferedUpdateListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnBufferingListener> bufferingListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnSeekCompleteListener> seekCompleteListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper; carries the delayed CDN reload and is cleared on -88011 errors and
     * on release.
     */
    private Handler mainHandler;

    /**
     * Helper and timer must exist before initPlayer, because bindPlayerListeners registers the
     * counter listener on playerTimer.
     */
    public BJYVideoPlayerImpl(Context context) {
        videoApiClient = new PlayerDataLoader(PBUtils.getUAString(context));
        dataSourceHelper = new VideoDataSourceHelper();
        // Ticks every 1000 ms at normal speed; setPlayRate rescales it.
        playerTimer = new PlayerTimer(1000);
        initPlayer(context);
        mainHandler = new Handler(Looper.getMainLooper());
        LogReporter.getInstance().setUserAgent(PBUtils.getUAString(context));
    }

    /**
     * Does nothing; the flag is not stored.
     */
    @Override
    public void supportAdvertisement(boolean isSupportAdvertisement) {
    }

    /**
     * Skips the current definition, and for online video skips one the source lacks; local video
     * switches without that check. It then resets and restarts, and play() uses the saved break
     * point when memory is enabled, otherwise the second captured into seekOffset before the
     * reset.
     */
    @Override
    public void changeDefinition(VideoDefinition definition) {
        BJLog.d("changeDefinition : " + definition);
        if (definition == dataSourceHelper.getSelectedDefinition()) {
            // 已经是选择的清晰度，不需要更换
            return;
        }
        if (!dataSourceHelper.hasDefinition(definition) && dataSourceHelper.isOnlineVideo()) {
            return;
        }
        dataSourceHelper.changeSelectedDefinition(definition);
        // Size falls back to 0 when the helper has no play item.
        long size = dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size;
        playerReporter.onDefinitionChange(definition.getType(), size);
        seekOffset = getCurrentPosition();
        resetPlayer();
        prepareDataSource();
        play();
    }

    /**
     * Leaves cubChangeListener and listeners registered on playerReporter in place.
     */
    public void clearListeners() {
        tokenInvalidListener = null;
        playerErrorListeners.clear();
        playingTimeListeners.clear();
        bufferedUpdateListeners.clear();
        bufferingListeners.clear();
        seekCompleteListeners.clear();
        statusChangeListeners.clear();
    }

    /**
     * 加载数据源并尝试播放
     */
    private void loadDataSourceAndTryToPlay() {
        BJLog.d("loadDataSourceAndTryToPlay");
        // Source and start come first; if no item is loaded, play() logs and returns and so does
        // this method.
        prepareDataSource();
        play();

        if (dataSourceHelper.getVideoItem() == null) {
            return;
        }
        List<SubtitleItem> subtitleItems = dataSourceHelper.getVideoItem().subtitleItems;
        // 检测是否需要加载字幕
        if (!VideoPlayerUtils.isEmptyList(subtitleItems)) {
            // One engine is kept across items; the listener is attached only here, at creation.
            if (subtitleEngine == null) {
                subtitleEngine = new SubtitleEngine(this);
                subtitleEngine.setOnCubChangeListener(cubChangeListener);
            }
            // Only the first subtitle flagged as default is loaded; if none is flagged the engine
            // exists but loads nothing.
            for (SubtitleItem subtitleItem : subtitleItems) {
                if (subtitleItem.isDefault) {
                    subtitleEngine.loadSubtitle(subtitleItem.url);
                    break;
                }
            }
        }

        if (dataSourceHelper.isOnlineVideo()) {
            PBSDKReportModel model = new PBSDKReportModel(appContext);
            model.sdkName = "点播";
            model.sdkVersion = "3.18.1";
            model.appBuildVersion = "release-" + model.appVersion;
            model.partnerId = String.valueOf(dataSourceHelper.getVideoItem().videoInfo.partnerId);
            model.videoId = String.valueOf(dataSourceHelper.getVideoItem().videoId);
        } else {
            // Local playback configures log upload from values persisted by the last online load;
            // if none were stored, MMKV's default values are used.
            LogReporter.getInstance().configureUpload(logStore.decodeString("ali_log_url"), logStore.decodeInt("ali_log_level"));
        }
    }

    /**
     * Passes duration as both position and duration, in seconds, so listeners see playback at its
     * end.
     */
    void notifyPlayingTimeChange() {
        for (OnPlayingTimeChangeListener playingTimeChangeListener : playingTimeListeners) {
            playingTimeChangeListener.onPlayingTimeChange(player.getDuration() / 1000, player.getDuration() / 1000);
        }
    }

    /**
     * Unlisted codes map to an empty string, so listeners may receive a PlayerError with no
     * message.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case -10002:
                return "播放异常，请重试";
            case -10000:
                return "网络错误，请重试";
            case 10080:
            case 10081:
                return "播放错误";
            case 10087:
                return "视频文件错误";
            case 10088:
                return "网络错误";
            default:
                return "";
        }
    }

    @Override
    public void addCubChangeListener(OnCubChangeListener listener) {
        // Only one subtitle listener is held; a new call replaces the previous one.
        cubChangeListener = listener;
    }

    @Override
    public void stop() {
        // Like pause and play, this ends in setKeepScreenOn, which throws if no player view has
        // been bound.
        BJLog.d("stop");
        player.stop();
        setKeepScreenOn(false);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener listener) {
        bufferingListeners.add(listener);
    }

    /**
     * A second call keeps the existing instance and ignores the new context.
     */
    @Override
    public void enableBreakPointMemory(Context context) {
        BJLog.d("enable break point memory");
        if (breakPointMemory == null) {
            breakPointMemory = new BreakPointMemory(context);
        }
    }

    @Override
    public void addReportListener(OnPlayerReportListener listener) {
        // Goes straight to the reporter, so clearListeners does not remove it.
        playerReporter.addReportListener(listener);
    }

    /**
     * The timer's listener is cleared even when there is no player.
     */
    private void unbindPlayerListeners() {
        playerTimer.setOnCounterListener((OnCounterListener) null);
        if (player == null) {
            return;
        }
        player.setOnPlayerStatusChangeListener(null);
        player.setOnPlayerEventListener(null);
        player.setOnErrorEventListener(null);
    }

    /**
     * Reapplies looping and speed after a reset, triggered by the first STATE_STARTED.
     */
    void startPlayerAfterStatus() {
        player.setLooping(supportLooping);
        player.setSpeed(playRate);
    }

    /**
     * Seek markers are cleared even without a player; the restart flag is only set when a reset
     * actually happened.
     */
    void resetPlayer() {
        lastSeekPosition = -1;
        pendingSeekPosition = -1;
        if (player == null) {
            return;
        }
        player.reset();
        pendingStartAfterReset = true;
    }

    /**
     * An empty URI leaves the player without a source. For ".ev2" URLs the file info is parsed
     * once per URL with its query string removed, so "a.ev2?t=1" and "a.ev2?t=2" share one cached
     * entry; the parse runs synchronously before setDataSource.
     */
    void prepareDataSource() {
        String soureUri = dataSourceHelper.getVideoUri();
        if (!TextUtils.isEmpty(soureUri)) {
            // 处理 ev2 加密文件获取 xor
            if (VideoPlayerUtils.isTargetUrl(soureUri, ".ev2")) {
                String urlKey = VideoPlayerUtils.getUrlWithoutParams(soureUri);
                if (dataSourceHelper.getXorSourceData(urlKey) == null) {
                    PBEv2FileData ev2Data = videoApiClient.parseFileInfo(soureUri);
                    dataSourceHelper.setXorSourceData(urlKey, ev2Data);
                }
            }
            // The helper itself is handed over, so the player reads URI and cached file data from
            // it.
            player.setDataSource(dataSourceHelper);
        }
    }

    /**
     * Listeners are bound before the reporter exists; the reporter is created right after, still
     * inside the constructor, and given the player.
     */
    private void initPlayer(Context context) {
        appContext = context;
        player = new DefaultMediaPlayer(context);
        bindPlayerListeners();
        playerReporter = new PlayerReporter();
        playerReporter.setPlayer(player);
    }

    /**
     * Disposing the previous fetch means only the latest request's result reaches
     * onVideoItemLoaded; both outcomes run on the main thread.
     */
    private void loadOnlineVideoItem(long videoId, String videoToken, String credential) {
        BJLog.d("load video item");
        LPRxUtils.dispose(loadVideoDisposable);
        loadVideoDisposable = videoApiClient.fetchVideoItem(videoId, videoToken, credential)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    onVideoItemLoaded(list);
                }, throwable -> {
                    onVideoItemLoadFailed(videoId, credential, throwable);
                });
    }

    /**
     * Codes 5101 to 5103 go to the token listener when one is set, and the token it returns is
     * used to refetch with the same video id and credential; without a listener, and for every
     * other code, the error reaches error listeners.
     */
    private void onVideoItemLoadFailed(long videoId, String appSecret, Throwable throwable) throws Exception {
        BJLog.d("load video item fail: " + throwable.getMessage());
        LogReporter.getInstance().logInfo("请求视频信息失败: " + throwable.getMessage());
        LPError error = PBUtils.convertException(throwable);
        if (error.getCode() >= 5101 && error.getCode() <= 5103) {
            // token过期等问题
            if (tokenInvalidListener == null) {
                dispatchPlayerError(error.getCode(), error.getMessage());
                return;
            }
            tokenInvalidListener.onTokenInvalid(dataSourceHelper.getRuntimeVideoInfo().getVideoId(), newToken ->
                    retryLoadVideo(videoId, appSecret, newToken));
        } else {
            dispatchPlayerError(error.getCode(), error.getMessage());
        }
    }

    /**
     * Order matters: the item is stored and its online play item built before the URI is read for
     * the reporter, log and final load.
     */
    private void onVideoItemLoaded(VideoItem item) throws Exception {
        dataSourceHelper.setVideoItem(item);
        dataSourceHelper.makeOnlineVideoItem();

        PartnerConfig partnerConfig = item.partnerConfig;
        if (partnerConfig != null) {
            // 合并partnerConfig
            partnerConfig.mergeConfig();
            LogReporter.getInstance().configureUpload(item.partnerConfig.getStringConfig("ali_log_url"),
                    item.partnerConfig.getIntConfig("ali_log_level"));
            // Persisted so that later local playback can read them back in
            // loadDataSourceAndTryToPlay.
            logStore.encode("ali_log_url",item.partnerConfig.getStringConfig("ali_log_url"));
            logStore.encode("ali_log_level",item.partnerConfig.getIntConfig("ali_log_level"));
        }
        BJLog.d("load video success " + dataSourceHelper.getVideoUri());
        long size = dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size;
        playerReporter.setVideoSource(dataSourceHelper.getVideoUri(), item, dataSourceHelper.getSelectedDefinition(), dataSourceHelper.getVideoCDN(), size);
        LogReporter.getInstance().logError("加载完成，准备播放 url=" + dataSourceHelper.getVideoUri());
        reportVideoItem(item);
        loadDataSourceAndTryToPlay();
    }

    /**
     * The report is only sent when the item carries a partnerConfig, to its reportSDKUrl with
     * "/sdkreport" appended.
     */
    private void reportVideoItem(VideoItem item) {
        // 在线播放的需要上传一个 report
        PBSDKReportModel model = new PBSDKReportModel(appContext);
        model.sdkName = "BJVideoPlayerCore";
        model.sdkVersion = "3.18.1";
        model.appBuildVersion = "release-" + model.appVersion;
        model.partnerId = String.valueOf(item.videoInfo.partnerId);
        model.videoId = String.valueOf(item.videoId);
        if (item.partnerConfig != null) {
            SdkReporter.instance()
                    .report(item.partnerConfig.reportSDKUrl + "/sdkreport", model, false);
        }
    }

    /**
     * Reorders arguments to match loadOnlineVideoItem, which takes the token before the
     * credential.
     */
    private void retryLoadVideo(long videoId, String appSecret, String videoToken) {
        loadOnlineVideoItem(videoId, videoToken, appSecret);
    }

    /**
     * The counter listener is set on the timer even when there is no player.
     */
    private void bindPlayerListeners() {
        playerTimer.setOnCounterListener(playerCounterListener);
        if (player == null) {
            return;
        }
        player.setOnPlayerStatusChangeListener(playerStatusListener);
        player.setOnPlayerEventListener(playerEventListener);
        player.setOnErrorEventListener(playerErrorEventListener);
    }

    /**
     * Throws when no view is bound; with a view whose context is not an Activity it does nothing.
     */
    void setKeepScreenOn(boolean isKeep) {
        if (playerView == null) {
            throw new IllegalStateException("playerView is null, call bindPlayerView first!");
        }
        if (playerView.getContext() instanceof Activity) {
            Activity currentActivity = (Activity) playerView.getContext();
            if (isKeep) {
                currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Each listener gets its own PlayerError instance.
     */
    private void dispatchPlayerError(int newErrorCode, String error) {
        for (OnPlayerErrorListener playerErrorListener : playerErrorListeners) {
            playerErrorListener.onError(new PlayerError(newErrorCode, error));
        }
    }

    @Override
    public int getVideoMarqueeInterval() {
        // 120 and 10 are returned only once release() has nulled the helper.
        if (dataSourceHelper == null) {
            return 120;
        }
        return dataSourceHelper.getVideoMarqueeInterval();
    }

    @Override
    public int getVideoMarqueeDuration() {
        if (dataSourceHelper == null) {
            return 10;
        }
        return dataSourceHelper.getVideoMarqueeDuration();
    }

    @Override
    public boolean isDisableMarquee() {
        return dataSourceHelper.isDisableMarquee();
    }

    /**
     * Pauses without saving a break point; used for autoPlay and background pauses, while pause()
     * adds the save.
     */
    private void pausePlayer() {
        BJLog.d("pause");
        player.pause();
        setKeepScreenOn(false);
    }

    /**
     * Offset is in seconds and converted to milliseconds for the player. In STATE_PREPARED it
     * starts at the offset and also seeks when it is positive; in STATE_STARTED it only seeks, so
     * play(90) becomes seekTo(90000); other states start at the offset.
     */
    @Override
    public void play(int offset) {
        BJLog.d("play offset : " + offset);
        if (dataSourceHelper.getVideoItem() == null) {
            BJLog.e("videoItem == null. 视频未初始化");
            return;
        }
        // Saved before seekOffset changes, so the position being left is offered to break-point
        // memory first.
        saveBreakPoint(true);

        seekOffset = offset;

        switch (getPlayerStatus()) {
            case STATE_PREPARED:
                BJLog.d("STATE_PREPARED start : " + offset);
                player.start(offset * 1000);
                if (offset > 0) {
                    seek(offset);
                }
                break;
            case STATE_STARTED:
                BJLog.d("STATE_STARTED start : " + offset);
                seek(offset);
                break;
            default:
                BJLog.d("default start : " + offset);
                player.start(offset * 1000);
                break;
        }
        setKeepScreenOn(true);
    }

    @Override
    public void play() {
        // With memory enabled and video info present the saved position wins over seekOffset; a
        // saved 42 s becomes play(42).
        if (breakPointMemory != null && getVideoInfo() != null) {
            int offset = breakPointMemory.getSavedPosition(getVideoInfo().getVideoId());
            play(offset);
        } else {
            play(seekOffset);
        }
    }

    @Override
    public void pause() {
        pausePlayer();
        saveBreakPoint(true);
    }

    /**
     * Online with a held item repeats the full setup from that item; without an item but with a
     * token it refetches; otherwise nothing happens. Local video just calls play().
     */
    @Override
    public void rePlay() {
        if (!isPlayLocalVideo()) {
            if (dataSourceHelper.getVideoItem() != null) {
                setupOnlineVideoWithVideoItem(dataSourceHelper.getVideoItem());
            } else if (!TextUtils.isEmpty(videoToken)) {
                setupOnlineVideoWithId(dataSourceHelper.getRuntimeVideoInfo().getVideoId(), videoToken);
            }
        } else {
            play();
        }
    }

    /**
     * Seconds in, milliseconds out. In STATE_IDLE or STATE_INITIALIZED it starts playback at the
     * target instead of seeking; otherwise it records the start position for seek-complete
     * listeners and reports the seek.
     */
    @Override
    public void seek(int seconds) {
        if (getPlayerStatus() == PlayerStatus.STATE_IDLE || getPlayerStatus() == PlayerStatus.STATE_INITIALIZED) {
            seekOffset = seconds;
            player.start(seconds * 1000);
        } else {
            seekFromPosition = getCurrentPosition();
            playerReporter.onSeek();
            player.seekTo(seconds * 1000);

        }
    }

    /**
     * Only videos with a positive id are saved; the flag is passed through to BreakPointMemory.
     */
    public void saveBreakPoint(boolean saveEveryTime) {
        if (breakPointMemory != null && getVideoInfo() != null && getVideoInfo().getVideoId() > 0) {
            breakPointMemory.saveProgress(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration(), saveEveryTime);
        }
    }

    @Override
    public int getDuration() {
        if (player != null) {
            // Milliseconds truncated to seconds, so 125900 ms reads as 125.
            return player.getDuration() / 1000;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition() / 1000;
        }
        return 0;
    }

    @Override
    public float getPlayRate() {
        return playRate;
    }

    @Override
    public void setPlayRate(float playRate) {
        BJLog.d("setPlayRate : " + playRate);

        // Values outside 0.5 to 3.0 are ignored without notice.
        if (playRate < 0.5f || playRate > 3.0f) {
            return;
        }
        player.setSpeed(playRate);
        this.playRate = playRate;
        playerReporter.onPlayRateChange(playRate);
        // Interval scales inversely with speed, 2.0 giving 500 ms and 0.5 giving 2000 ms, so ticks
        // come about once per second of media.
        playerTimer.setInterval((int) (1000 / playRate));
    }

    @Override
    public LPHorseLamp getHorseLamp() {
        if (dataSourceHelper == null) {
            return null;
        }
        return dataSourceHelper.getHorseLamp();
    }

    @Override
    public void setPreferredDefinitions(Iterable<VideoDefinition> definitions) {
        dataSourceHelper.setPreferredDefinitions(definitions);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void supportLooping(boolean enable) {
        BJLog.d("set support looping : " + enable);

        // The player is only touched when the value differs; the field is kept so the setting is
        // reapplied after a reset.
        if (enable != player.isLooping()) {
            player.setLooping(enable);
        }
        supportLooping = enable;
    }

    @Override
    public boolean getSupportLooping() {
        return supportLooping;
    }

    @Override
    public void supportBackgroundAudio(boolean support) {
        this.supportBackgroundAudio = support;
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferedUpdateListener listener) {
        bufferedUpdateListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusChangeListeners.add(listener);
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        playerErrorListeners.add(listener);
    }

    @Override
    public void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        playingTimeListeners.add(listener);
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListeners.add(listener);
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String videoToken, @Deprecated String appSecret) {
        LogReporter.getInstance().logError("在线播放视频 setupOnlineVideoWithId videoId=" + videoId);
        resetPlayer();
        dataSourceHelper.setRuntimeVideoId(videoId);
        LogReporter.getInstance().setVideoId(String.valueOf(videoId)).setTopic("点播");
        this.videoToken = videoToken;
        this.videoCredential = appSecret;
        loadOnlineVideoItem(videoId, videoToken, appSecret);
    }

    @Override
    public void setupOnlineVideoWithVideoItem(VideoItem videoItem) {
        resetPlayer();
        dataSourceHelper.setVideoItem(videoItem);
        dataSourceHelper.makeOnlineVideoItem();
        long size = dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size;
        playerReporter.setVideoSource(dataSourceHelper.getVideoUri(), videoItem, dataSourceHelper.getSelectedDefinition(), dataSourceHelper.getVideoCDN(), size);
        loadDataSourceAndTryToPlay();
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String videoToken) {
        BJLog.d("setupOnlineVideoWithId play offset : " + seekOffset);
        setupOnlineVideoWithId(videoId, videoToken, "");
    }

    @Override
    public void release() {
        unbindPlayerListeners();
        clearListeners();
        if (videoApiClient != null) {
            videoApiClient.cancelAll();
            videoApiClient = null;
        }
        if (playerReporter != null) {
            playerReporter.release();
            playerReporter = null;
        }
        if (breakPointMemory != null) {
            breakPointMemory.release();
            breakPointMemory = null;
        }
        if (dataSourceHelper != null) {
            dataSourceHelper.release();
            dataSourceHelper = null;
        }
        if (player != null) {
            player.stop();
            player.destroy();
            player = null;
        }

        if (subtitleEngine != null) {
            subtitleEngine.release();
            subtitleEngine = null;
        }
        cubChangeListener = null;
        LPRxUtils.dispose(loadVideoDisposable);
        LPRxUtils.dispose(tokenLoadDisposable);
        LPRxUtils.dispose(videoQuizDisposable);
        LPRxUtils.dispose(quizAnswerDisposable);

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (playerView != null) {
            LogReporter.getInstance().resetTimer();
        }
        playerView = null;
    }


    @Override
    public MediaPlayerDebugInfo getMediaPlayerDebugInfo() {
        return new MediaPlayerDebugInfo(player.getMediaPlayer());
    }

    @Override
    public void bindPlayerView(BJYPlayerView playerView) {
        this.playerView = playerView;
        playerView.setVideoPlayer(player);
        playerReporter.setContext(playerView.getContext());
    }

    @Override
    @Nullable
    public BJYVideoInfo getVideoInfo() {
        return dataSourceHelper.getRuntimeVideoInfo();
    }

    @Override
    public List<RecordCourseBean> getVideoList() {
        return videoList;
    }

    @Override
    public void setVideoList(List<RecordCourseBean> videoList) {
        this.videoList = videoList;
    }


    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        LogReporter.getInstance().logError("离线播放视频 setupLocalVideoWithDownloadModel " + downloadModel.toString());
        resetPlayer();
        dataSourceHelper.makeLocalVideoItem(downloadModel);
        playerReporter.setVideoSource(dataSourceHelper.getVideoUri(), dataSourceHelper.makeVideoItem(downloadModel), downloadModel.definition, "", downloadModel.totalLength);
        playerReporter.online = false;
        loadDataSourceAndTryToPlay();
    }

    @Override
    public boolean isPlayLocalVideo() {
        return !dataSourceHelper.isOnlineVideo();
    }

    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferedPercentage();
        }
        return 0;
    }

    /**
     * With no player the status reads as STATE_IDLE.
     */
    @Override
    public PlayerStatus getPlayerStatus() {
        return player == null ? PlayerStatus.STATE_IDLE : player.getPlayerState();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        playingWhenPause = getPlayerStatus() == PlayerStatus.STATE_STARTED;
        if (getPlayerStatus() == PlayerStatus.STATE_STARTED && !supportBackgroundAudio) {
            pausePlayer();
            LogReporter.getInstance().logError("播放器退到后台，暂停播放");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (getPlayerStatus() == PlayerStatus.STATE_PAUSED && !supportBackgroundAudio && playingWhenPause) {
            play();
            LogReporter.getInstance().logError("播放器回到前台，继续播放");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogReporter.getInstance().logError("播放器销毁");
        release();
    }

    @Override
    public boolean isEnablePreventScreenCapture() {
        if (dataSourceHelper.getVideoItem().partnerConfig != null) {
            return dataSourceHelper.getVideoItem().partnerConfig.enablePreventScreenCapture;
        } else {
            return false;
        }
    }

    @Override
    public void toggleSubtitleEngine(boolean isEnable) {
        if (subtitleEngine != null) {
            subtitleEngine.setEnable(isEnable);
        }
    }

    @Override
    public void changeSubtitlePath(String path) {
        List<SubtitleItem> list = dataSourceHelper.getVideoItem().subtitleItems;
        if (!VideoPlayerUtils.isEmptyList(list)) {
            for (SubtitleItem item : list) {
                item.isDefault = item.url.equals(path);
            }
        }
        if (subtitleEngine != null) {
            subtitleEngine.loadSubtitle(path);
        }
    }

    @Override
    public void setUserInfo(String uid, String userName) {
        this.userInfo = userName;
        LogReporter.getInstance().setUser(userName, uid);
        playerReporter.setUserInfo(uid, userName);
    }

    @Override
    public int getVideoMemoryPoint(long videoId) {
        BreakPointMemory memory;
        if (breakPointMemory == null) {
            memory = new BreakPointMemory(appContext);
            int point = memory.getSavedPosition(videoId);
            memory.release();
            return point;
        } else {
            return breakPointMemory.getSavedPosition(videoId);
        }

    }

    @Override
    public void getVideoQuizList(String partnerId, String videoId, String token, OnVideoQuizListUpdateListener listener) {
        videoQuizDisposable = videoApiClient.fetchVideoQuizList(videoId, partnerId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<VideoQuizListModel.VideoQuizModel> list = result.list;
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // 只保留需要弹出的随堂测
                    Iterator<VideoQuizListModel.VideoQuizModel> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        VideoQuizListModel.VideoQuizModel model = iterator.next();
                        if (!model.isPopup) {
                            iterator.remove();
                        }
                    }
                    listener.init(list);
                }, Throwable::printStackTrace);
    }

    @Override
    public void sendVideoQuizAnswer(VideoQuizAnswerModel answerModel) {
        quizAnswerDisposable = videoApiClient.saveQuizAnswer(answerModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> BJLog.d("sendVideoQuizAnswer: " + result),
                        Throwable::printStackTrace);
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener) {

    }
}
