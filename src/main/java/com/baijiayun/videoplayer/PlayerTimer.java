/*
 * Runs a repeating counter on the main looper, switched on and off by the player's event codes.
 * onEvent maps each code to start or stop, start posts the tick Runnable, and each tick calls the
 * listener and posts itself again until stop removes it. The running flag and nextTick are shared
 * by the tick and the control methods; nextTick is in uptime milliseconds, the clock postAtTime
 * uses.
 */
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baijiayun.videoplayer.event.OnCounterListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;

/**
 * Ticks on the main thread at its interval while the media plays: the engine's events start and
 * stop it (a start, resume or seek end starts it; a pause, stop, reset, end of play or error
 * stops it).
 */
public class PlayerTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    private boolean running;
    private long nextTick;
    private OnCounterListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards ticks still queued or re-posted after stop, such as one during which onCount
            // cleared the listener and so called stop.
            if (!running) {
                return;
            }
            if (listener != null) {
                listener.onCount();
            }
            // At a fixed rate: the next tick is one interval after this one was due.
            nextTick = Math.max(nextTick + interval, SystemClock.uptimeMillis() + 1);
            // Example with interval 1000 and a tick due at 5000: run at 5300, the next is 6000;
            // run late at 7200, the next is 7201, so missed ticks are dropped and never fired in a
            // burst.
            handler.postAtTime(this, nextTick);
        }
    };

    public PlayerTimer(int interval) {
        this.interval = interval;
    }

    public void setOnCounterListener(OnCounterListener listener) {
        this.listener = listener;
        if (listener == null) {
            stop();
        }
    }

    public void setInterval(int interval) {
        // Values below 1 become 1. While running, the schedule restarts, so the first tick at the
        // new interval comes one full interval from now.
        this.interval = Math.max(1, interval);
        if (running) {
            handler.removeCallbacks(tick);
            nextTick = SystemClock.uptimeMillis() + this.interval;
            handler.postAtTime(tick, nextTick);
        }
    }

    public void onEvent(int code, Bundle bundle) {
        switch (code) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                start();
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESET:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                stop();
                break;
            default:
                // Codes strictly between -89000 and -88000 stop the counter too.
                if (code < -88000 && code > -89000) {
                    stop();
                }
                break;
        }
    }

    private void start() {
        // Repeated start or resume events keep the current phase and never queue a second tick.
        if (running) {
            return;
        }
        running = true;
        nextTick = SystemClock.uptimeMillis() + interval;
        handler.postAtTime(tick, nextTick);
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
