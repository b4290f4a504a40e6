/*
 * Checks the local sending frame rate every 2 seconds and reports onUploadFreeze when the window
 * average falls below the fps threshold.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityLocalCalculator extends StreamQualityCalculatorBase {
    private static final String TAG = "LocalCalculator";
    private Timer mReportTimer;
    public StreamQualityLocalCalculator(){}

    private boolean isLocalSendingFrameFreeze() {
        int average = mLocalFpsStatsList.getAverage();
        if (average == -1) {
            LogUtil.d(TAG,"Leak of information, wait more stats.");
            return false;
        }
        //信息充足的情况下进行判断
        return average < mFrameRate;
    }

    @Override
    public void startCheck(boolean primaryCheck, boolean backupCheck) {
        // A second startCheck is ignored while a timer exists. Its arguments are not used.
        if (mReportTimer != null)
            return;

        // The Timer runs on its own thread and fires at once, then every 2000 ms. Events are
        // delivered on that thread.
        mReportTimer = new Timer();
        mReportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!mCheck) return;

                if (mStreamQualityEvent != null) {
                    if (isLocalSendingFrameFreeze()){
                        mStreamQualityEvent.onUploadFreeze();
                    }
                }
            }
        }, 0, 2000);
    }

    @Override
    public void remoteStatsUpdate(boolean remoteReportFreeze) {

    }

    public void localStatsUpdate() {
    }

    /**
     * Cancels the timer so the next startCheck can create a new one; a cancelled Timer cannot be
     * scheduled again.
     */
    public void reset() {
        if (mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer = null;
        }
        super.reset();
    }
}
