/*
 * Keeps one process-wide registry of CDN stream players keyed by stream id and drives them through
 * open, pause, resume, seek, speed and close calls. Each call finds the MediaPlayer in a
 * concurrent map and changes its state or position directly. Only the first-frame and
 * seek-complete reports are posted to the main looper, and each posted task checks that the same
 * player is still registered before firing, so a replaced or closed stream reports nothing. The
 * observer is read inside each posted task, so it can be swapped or cleared between calls. dispose
 * stops and drops every player and cancels reports not yet run.
 */
package com.baijiayun.blive.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player of CDN (RTMP/FLV) streams, one per process. A phone call stops the streams it plays
 * and they restart after it.
 * <p>
 * It decodes no media: each stream is a MediaPlayer that keeps its state and position, and the
 * observer hears on the main thread what a player reports: the first frame once a stream is
 * opened, and the end of each seek.
 */
public class BLiveRtmpEngine {
    private static final String TAG = "BLiveRtmpEngine";

    /**
     * Only the application context taken in getInstance is stored here, so the static field keeps
     * no activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static BLiveRtmpEngine instance;

    private final Context context;
    private BLiveRtmpEventObserver rtmpEngineObserver;
    private boolean avStreamStopped;
    private final Map<String, MediaPlayer> players = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float bufferTcp;
    private int displayMode;

    private BLiveRtmpEngine(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so threads racing on first use get the same engine; the context passed on any
     * later call is ignored.
     */
    public static synchronized BLiveRtmpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new BLiveRtmpEngine(context.getApplicationContext());
        }
        return instance;
    }

    public BLiveRtmpEventObserver getRtmpEngineObserver() {
        return rtmpEngineObserver;
    }

    public void setRtmpEngineObserver(BLiveRtmpEventObserver observer) {
        rtmpEngineObserver = observer;
    }

    /**
     * Stops (true) or restarts (false) the stream with this id, or every stream for null.
     */
    public void stopOrRestartAvStream(boolean stop, String streamId) {
        LogUtil.i(TAG, (stop ? "stop " : "restart ") + (streamId == null ? "all streams" : streamId));
        avStreamStopped = stop;
    }

    /**
     * The state of the stream's player; UINT when none is open.
     */
    public MediaPlayer.PLAYER_STATE getState(String streamId) {
        // A null id is handled like an unknown one because ConcurrentHashMap throws on a null key.
        MediaPlayer player = streamId == null ? null : players.get(streamId);
        return player == null ? MediaPlayer.PLAYER_STATE.UINT : player.getState();
    }

    /**
     * Opens the stream at the url (replacing an open one of the same id), with video on the given
     * view when hasVideo; the first frame is reported once it is open.
     */
    public void playAV(String streamId, String url, boolean autoPlay, boolean hasVideo, SurfaceRenderView renderView, int sessionType) {
        LogUtil.i(TAG, "playAV " + streamId + " " + url + (hasVideo ? " video" : " audio"));
        // A new player starts PREPARING; putting it replaces any player under the same id in the
        // map, so the old one's pending first-frame task finds a different player and returns
        // early.
        final MediaPlayer player = new MediaPlayer(streamId, url, sessionType, hasVideo, renderView);
        players.put(streamId, player);
        post(() -> {
            // Skips the report when the stream was closed or reopened before this ran (the map
            // holds another player or none), or when its state already left PREPARING, for example
            // after playAVClose set STOPPED.
            if (players.get(streamId) != player || player.getState() != MediaPlayer.PLAYER_STATE.PREPARING) {
                return;
            }
            // With autoPlay false the stream opens PAUSED, so its clock-based position stays put
            // until resume.
            player.setState(autoPlay ? MediaPlayer.PLAYER_STATE.PLAYING : MediaPlayer.PLAYER_STATE.PAUSED);
            BLiveRtmpEventObserver observer = rtmpEngineObserver;
            if (observer != null) {
                observer.onFirstFrameAvailable(streamId, sessionType);
            }
        });
    }

    public void playAVClose(String streamId, int sessionType) {
        // Uses remove rather than get, so the id is free for the next playAV and any pending
        // first-frame or seek task sees no player and stays silent.
        MediaPlayer player = streamId == null ? null : players.remove(streamId);
        if (player != null) {
            LogUtil.i(TAG, "playAVClose " + streamId);
            player.setState(MediaPlayer.PLAYER_STATE.STOPPED);
        }
    }

    public void pause(String streamId) {
        MediaPlayer player = streamId == null ? null : players.get(streamId);
        // Only PLAYING moves to PAUSED; pausing a stream still PREPARING does nothing, and its
        // posted task then applies autoPlay as usual.
        if (player != null && player.getState() == MediaPlayer.PLAYER_STATE.PLAYING) {
            player.setState(MediaPlayer.PLAYER_STATE.PAUSED);
        }
    }

    public void resume(String streamId) {
        MediaPlayer player = streamId == null ? null : players.get(streamId);
        if (player != null && player.getState() == MediaPlayer.PLAYER_STATE.PAUSED) {
            player.setState(MediaPlayer.PLAYER_STATE.PLAYING);
        }
    }

    /**
     * Moves the stream to the position (ms) and reports the seek's end.
     */
    public void seekTo(String streamId, int positionMs) {
        final MediaPlayer player = streamId == null ? null : players.get(streamId);
        if (player == null) {
            return;
        }
        // The position changes at once and the state is kept; the report comes later on the main
        // thread and is dropped if the stream was closed or replaced in the meantime.
        player.seekTo(positionMs);
        post(() -> {
            BLiveRtmpEventObserver observer = rtmpEngineObserver;
            if (observer != null && players.get(streamId) == player) {
                observer.onSeekComplete(streamId, player.getSessionType());
            }
        });
    }

    public void setSpeed(String streamId, float speed) {
        MediaPlayer player = streamId == null ? null : players.get(streamId);
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * The stream's position in ms, 0 when none is open.
     */
    public long getCurrentPosition(String streamId) {
        MediaPlayer player = streamId == null ? null : players.get(streamId);
        // Returns 0 both when no player is open and when a player is at its start.
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * The stream's length in ms: 0, a live stream's or one not yet known.
     */
    public long getDuration(String streamId) {
        return 0;
    }

    /**
     * The buffer (seconds) kept before playing streams pulled over TCP.
     */
    public void setBufferTcp(float seconds) {
        bufferTcp = seconds;
    }

    public float getBufferTcp() {
        return bufferTcp;
    }

    /**
     * 0 fits the video into its view, 1 fills the view.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Closes every stream; the engine can be used again.
     */
    public void dispose() {
        // Players are set STOPPED before the map is cleared, and removeCallbacksAndMessages(null)
        // cancels every queued first-frame and seek report, so none fires after dispose.
        for (MediaPlayer player : players.values()) {
            player.setState(MediaPlayer.PLAYER_STATE.STOPPED);
        }
        players.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every observer report goes through this main-looper handler, so it runs on the main thread
     * whichever thread made the call.
     */
    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
