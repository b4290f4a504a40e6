/*
 * Ticks give the elapsed and the total time; onTimeOut reports the end.
 */
package com.baijiayun.livecore.listener;

/**
 * Countdown of a raised hand: times are in milliseconds.
 */
public interface OnSpeakApplyCountDownListener {
    void onTimeCountDown(int elapsedTime, int totalTime);

    void onTimeOut();
}
