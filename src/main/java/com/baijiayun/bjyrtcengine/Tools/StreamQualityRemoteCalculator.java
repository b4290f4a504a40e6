/*
 * Watches one remote user's stream every 2 seconds. It reports onRemoteFrameFreeze when the
 * average received fps is too low or the average video or audio loss is too high. A freeze flag
 * passed in with remote stats is forwarded at once as onRemoteReportFreeze. The stored user id
 * tags every event.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityRemoteCalculator extends StreamQualityCalculatorBase{
    private static final String TAG = "RemoteCalculator";

    private String mUserId;
    private Timer mReportTimer;
    private boolean mMuteVideo = false;

    public StreamQualityRemoteCalculator(String userId){
        mUserId = userId;
    }

    /**
     * 判断远端用户的帧率是否达到最低要求
     */
    private boolean isFrameRateFreeze() {
        // When video is muted, a low frame rate is expected, so only the loss rates can trigger a
        // report.
        if (mMuteVideo) {
            return false;
        }
        int frameRateAverage = mRemoteFrameStatsList.getAverage();
        LogUtil.d(TAG,"[onRemoteFrameFreeze] remote average framerate is: " + frameRateAverage);
        if (frameRateAverage == -1) return false;
        //信息充足的情况下进行判断
        return frameRateAverage < mFrameRate;
    }

    private boolean isLossRateFreeze() {
        int averVideo = mRemoteVideoLostStatsList.getAverage();
        int averAudio = mRemoteAudioStatsList.getAverage();
        // When just one window is full, the -1 from the other stays below any non-negative
        // threshold, so it cannot trigger a report by itself.
        if (averVideo == -1 && averAudio == -1) {
            return false;
        }

        LogUtil.d(TAG,"remote video loss rate is: " + averVideo + " averAudio: " + averAudio);

        return averVideo > mVideoLoss || averAudio > mAudioLoss;
    }

    @Override
    public void startCheck(boolean muteVideo, boolean muteAudio) {

        LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze new report timer! mUserId： " + mUserId + " mCheck:" + mCheck);
        // muteVideo is stored on every call, even when a timer already exists, so a repeated
        // startCheck updates the mute state. muteAudio is not used.
        mMuteVideo = muteVideo;
        if (mReportTimer != null) return;

        mReportTimer = new Timer();
        mReportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!mCheck) return;

                if ((isFrameRateFreeze() || isLossRateFreeze()) && mStreamQualityEvent != null) {
                    LogUtil.i(TAG,"[freeze2] onRemoteFrameFreeze...............mUserId: " + mUserId);
                    mStreamQualityEvent.onRemoteFrameFreeze(mUserId);
                }

            }
        },0, 2000);
    }

    @Override
    public void localStatsUpdate() {

    }

    @Override
    public void remoteStatsUpdate(boolean isFreeze) {
        // Reported on each stats update while checking is on, not paced by the 2-second timer.
        if (mCheck && isFreeze) {
            mStreamQualityEvent.onRemoteReportFreeze(mUserId);
        }
    }

    /**
     * Stops the timer and, through super.reset, clears checking and the windows. mMuteVideo keeps
     * its last value until the next startCheck.
     */
    public void reset() {
        if (mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer = null;
            LogUtil.i(TAG,"[freeze] onRemoteFrameFreeze...............reset mUserId: " + mUserId);
        }

        super.reset();
    }
}
