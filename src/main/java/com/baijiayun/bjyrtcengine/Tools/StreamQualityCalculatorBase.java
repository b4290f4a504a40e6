/*
 * Shared state for stream quality checks: per-metric sliding windows, thresholds, and the listener
 * that receives freeze events. setConfigurations must run first, because it creates every window.
 * addLocalStats and addRemoteStats push truncated integer samples into the windows and then call
 * the subclass hooks. Subclasses decide when to compare window averages with the thresholds.
 * mCheck gates reporting and is cleared by reset.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

public abstract class StreamQualityCalculatorBase {
    /**
     * The windows are null until setConfigurations creates them, so it must be called before any
     * stats method or reset.
     */
    QualityInspectionArray mLocalFpsStatsList;
    QualityInspectionArray mLocalUploadLossRateFStatsList;
    QualityInspectionArray mLocalDownloadLossRateStatsList;
    QualityInspectionArray mRemoteFrameStatsList;
    QualityInspectionArray mRemoteVideoLostStatsList;
    QualityInspectionArray mRemoteAudioStatsList;

    QualityInspectionArray mLocalVideoLostStatsList;
    QualityInspectionArray mLocalAudioStatsList;

    static private int MAX_CAPABILITY = 10;
    /**
     * Thresholds that the subclasses compare with window averages: fps below mFrameRate, or video
     * or audio loss above mVideoLoss or mAudioLoss. mWin is the window length in samples.
     */
    int mFrameRate = 5;
    int mVideoLoss = 20;
    int mAudioLoss = 30;
    int mWin = 6;
    /**
     * Reporting switch. The timers keep running, but they skip all checks while it is false.
     */
    boolean mCheck = false;

    int videoWidth = 0;
    int videoHeight = 0;

    StreamQualityEvent mStreamQualityEvent;



    abstract public void startCheck(boolean primaryCheck, boolean backupCheck);

    abstract public void localStatsUpdate();

    abstract public void remoteStatsUpdate(boolean primaryCheck);

    public void addLocalStats(BJYRtcEventObserver.LocalStreamStats localStreamStats,
                              BJYRtcCommon.BJYEngineType rtcEngineType, boolean isScreenShare) {

        // Loss rates are doubles truncated toward zero by intValue, so 2.9 becomes 2.
        // rtcEngineType and isScreenShare are not read here.
        mLocalVideoLostStatsList.add(Double.valueOf(localStreamStats.videoPacketsLostRateSent).intValue());
        mLocalAudioStatsList.add(Double.valueOf(localStreamStats.audioPacketsLostRateSent).intValue());
        mLocalFpsStatsList.add(localStreamStats.fpsSent);

        localStatsUpdate();
    }

    /**
     * 直接给算法模块提供数据
     */
    public void addRemoteStats (BJYRtcEventObserver.RemoteStreamStats remoteStreamStats,
                                boolean remoteVideoDecodeSlowWarning, boolean remoteAudioDecodeSlowWarning,
                                BJYRtcCommon.BJYEngineType rtcEngineType, boolean isScreenShare,
                                boolean remoteReportFreeze) {



        // Received fps is truncated too, so 4.9 fps counts as 4 and can fall below a threshold of
        // 5.
        mRemoteVideoLostStatsList.add(Double.valueOf(remoteStreamStats.receivedVideoLostRate).intValue());
        mRemoteAudioStatsList.add(Double.valueOf(remoteStreamStats.receivedAudioLossRate).intValue());
        mRemoteFrameStatsList.add(Double.valueOf(remoteStreamStats.fps).intValue());


        // The remoteReportFreeze flag goes to the subclass, which can report it at once, apart
        // from the window averages.
        remoteStatsUpdate(remoteReportFreeze);
    }

    public void addStreamQualityEvent(StreamQualityEvent streamQualityEvent) {
        mStreamQualityEvent = streamQualityEvent;
    }

    /**
     * The local video and audio loss windows are not cleared here. The listener stays, so a later
     * startCheck reports to it again.
     */
    public void reset() {
        mLocalFpsStatsList.clear();
        mLocalUploadLossRateFStatsList.clear();
        mLocalDownloadLossRateStatsList.clear();
        mRemoteFrameStatsList.clear();
        mRemoteVideoLostStatsList.clear();
        mRemoteAudioStatsList.clear();
        mCheck = false;
    }

    /**
     * Replaces every window with an empty one of length win, so earlier samples are lost. freeze
     * is the fps threshold; video and audio are the loss thresholds.
     */
    public void setConfigurations(int freeze, int video, int audio, int win) {
        mFrameRate = freeze;
        mVideoLoss = video;
        mAudioLoss = audio;
        mWin = win;

        mLocalFpsStatsList = new QualityInspectionArray(mWin);
        mLocalUploadLossRateFStatsList = new QualityInspectionArray(mWin);
        mLocalDownloadLossRateStatsList = new QualityInspectionArray(mWin);

        mRemoteFrameStatsList = new QualityInspectionArray(mWin);
        mRemoteVideoLostStatsList = new QualityInspectionArray(mWin);
        mRemoteAudioStatsList = new QualityInspectionArray(mWin);

        mLocalVideoLostStatsList = new QualityInspectionArray(mWin);
        mLocalAudioStatsList = new QualityInspectionArray(mWin);
    }

    /**
     * Writes a static field, so the value is shared by all calculator instances.
     */
    public void setMaxCapability(int maxCapability) {
        MAX_CAPABILITY = maxCapability;
    }

    public void toggleCheck(boolean toggle) {
        mCheck = toggle;
    }

    /**
     * Stores the new size and returns true when either side differs from the stored one. The first
     * call after construction returns true unless both sides are 0.
     */
    public boolean updateVideoDimension(int resWidth, int resHeight) {
        boolean ret = false;
        if (resWidth != videoWidth || resHeight != videoHeight) {
            ret = true;
        }
        videoWidth = resWidth;
        videoHeight = resHeight;
        return ret;
    }


    public interface StreamQualityEvent {
        void onRemoteFrameFreeze(String userID);

        void onUploadFreeze();

        void onDownLoadFreeze();

        void onRemoteReportFreeze(String userID);
    }
}
