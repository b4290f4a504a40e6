/*
 * Countdown ticks with the current second and the total, then a timeout.
 */
package com.baijiayun.livecore.listener;

public interface OnCountDownListener {
    void onTimeCountDown(int second, int countDownTime);

    void onTimeOut();
}
