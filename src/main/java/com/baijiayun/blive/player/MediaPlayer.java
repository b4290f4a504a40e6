/*
 * Models one CDN stream's playback as a state plus a clock-derived position, without decoding
 * anything. The position is stored as a base value together with the elapsed-real-time stamp it
 * was taken at; while PLAYING, getCurrentPosition adds the time since that stamp scaled by speed.
 * Every change of state or speed first folds the elapsed time into the base, so time already
 * played counts at the old rate. All mutable members are guarded by the instance lock.
 */
package com.baijiayun.blive.player;

import android.os.SystemClock;

/**
 * One CDN stream played by BLiveRtmpEngine: its address, its state and its play position. It
 * decodes nothing; the position is kept by the clock while it plays, at its speed.
 */
public class MediaPlayer {

    /**
     * UINT: no player for the stream. The states between UINT and STOPPING are an open stream.
     */
    public enum PLAYER_STATE {
        UINT, PREPARING, PLAYING, PAUSED, STOPPING, STOPPED
    }

    private final String streamId;
    private final String url;
    private final int sessionType;
    private final boolean hasVideo;
    private final SurfaceRenderView renderView;
    /**
     * New players start PREPARING; BLiveRtmpEngine moves them on in its first-frame task.
     */
    private PLAYER_STATE state = PLAYER_STATE.PREPARING;
    private float speed = 1.0f;
    /**
     * Position (ms) at positionClock, the time (elapsed real time, ms) it was last taken.
     */
    private long position;
    private long positionClock;

    MediaPlayer(String streamId, String url, int sessionType, boolean hasVideo, SurfaceRenderView renderView) {
        this.streamId = streamId;
        this.url = url;
        this.sessionType = sessionType;
        this.hasVideo = hasVideo;
        this.renderView = renderView;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUrl() {
        return url;
    }

    public int getSessionType() {
        return sessionType;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public SurfaceRenderView getRenderView() {
        return renderView;
    }

    public synchronized PLAYER_STATE getState() {
        return state;
    }

    synchronized void setState(PLAYER_STATE newState) {
        // Reads the position under the old state before switching, so leaving PLAYING freezes it
        // at the current value and entering PLAYING starts counting from now.
        position = getCurrentPosition();
        positionClock = SystemClock.elapsedRealtime();
        state = newState;
    }

    public synchronized long getCurrentPosition() {
        if (state != PLAYER_STATE.PLAYING) {
            return position;
        }
        // Example: a base of 1000 ms stamped 4000 ms ago at speed 1.5 gives 1000 + 6000 = 7000 ms;
        // the cast drops any fraction.
        return position + (long) ((SystemClock.elapsedRealtime() - positionClock) * speed);
    }

    synchronized void seekTo(long positionMs) {
        // Negative targets clamp to 0; the state is kept, and restamping the clock makes a playing
        // stream count on from the new spot.
        position = Math.max(0, positionMs);
        positionClock = SystemClock.elapsedRealtime();
    }

    synchronized void setSpeed(float newSpeed) {
        position = getCurrentPosition();
        positionClock = SystemClock.elapsedRealtime();
        // A zero or negative speed falls back to 1.0, so the position never runs backwards or
        // stalls through the speed.
        speed = newSpeed > 0 ? newSpeed : 1.0f;
    }

    public synchronized float getSpeed() {
        return speed;
    }
}
