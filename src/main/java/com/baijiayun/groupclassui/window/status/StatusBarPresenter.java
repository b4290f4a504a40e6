/*
 * Drives a live class status bar. On subscribe it reads the room title and scheduled start. A
 * one-second ticker then turns the scheduled time, the real start time and the class state into a
 * countdown, overtime, elapsed or ended label. Class start and end events switch three rate
 * subscriptions on and off: uplink stats and one-second batches of downlink stats are graded by
 * loss rate, video bitrate and audio bitrate, and the worse grade per direction goes to the view.
 * A five-second watchdog blanks any direction that sent nothing, and setRouter must be called
 * before subscribe or any click handler, since they all read through the router.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.MediaNetworkQuality;
import com.baijiayun.liveuibase.utils.BaseUIUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Status bar presenter: shows the class name and a once-per-second class clock, and while class is
 * on it grades uplink and downlink stats into a worst network quality. Every callback runs on the
 * thread chosen by AndroidSchedulers.mainThread(), so the fields need no locking.
 */
public class StatusBarPresenter implements StatusBarContract.Presenter {
    private StatusBarContract.View view;
    private IRouter iRouter;
    private Context context;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Five-second watchdog that blanks stale rate readings; it is created and disposed together
     * with the two rate subscriptions.
     */
    private Disposable disposableOfTimer;
    /**
     * Kept outside compositeDisposable so rate monitoring can stop at class end while the clock
     * and event subscriptions keep running.
     */
    private Disposable disposableOfUpLinkLossRate, disposableOfDownLinkLossRate;
    /**
     * Both in seconds. realStartTime starts equal to startTimeTs, so the clock reads any
     * difference between them as a real start time having arrived.
     */
    private long startTimeTs = 0, realStartTime = 0;
    /**
     * Set when rate monitoring starts and cleared on class end; the clock uses it to choose
     * between running and ended labels.
     */
    private boolean classIsStart = false;
    private boolean isStudyRoom = false;
    /**
     * Last elapsed-time text; it stays frozen after class end so the ended label shows how long
     * the class ran.
     */
    private String courseDuration = BaseUIUtils.formatTimeByLong(0);

    /**
     * Latest graded quality per direction, or null when the watchdog saw no fresh sample; each
     * direction's handler passes the other's value along so the view can pick the worse.
     */
    private LPConstants.MediaNetworkQuality worstUpNetworkQuality, worstDownNetworkQuality;

    /**
     * Set by each rate sample and cleared at each watchdog tick, so a direction with no sample in
     * a whole five-second window gets blanked.
     */
    private boolean isUpLinkChanged = false, isDownLinkChanged = false;

    StatusBarPresenter(StatusBarContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Grades an audio bitrate on thresholds 10, 15 and 20: for example 12 falls in [10, 15) and
     * gives BAD. Zero or negative input matches no band and keeps the EXCELLENT default.
     */
    private MediaNetworkQuality getNetworkQualityByAudioBitRate(double audioBitRate) {
        MediaNetworkQuality quality = MediaNetworkQuality.EXCELLENT;
        if (audioBitRate > 0 && audioBitRate < 10) {
            quality = MediaNetworkQuality.TERRIBLE;
        } else if (audioBitRate >= 10 && audioBitRate < 15) {
            quality = MediaNetworkQuality.BAD;
        } else if (audioBitRate >= 15 && audioBitRate < 20) {
            quality = MediaNetworkQuality.GOOD;
        } else if (audioBitRate >= 20) {
            quality = MediaNetworkQuality.EXCELLENT;
        }
        return quality;
    }

    /**
     * Grades a loss rate: below 1 is EXCELLENT (zero and negatives through the default), [1, 5)
     * GOOD, [5, 10) BAD and 10 or more TERRIBLE; 7.5, say, gives BAD.
     */
    private MediaNetworkQuality getNetworkQualityByLossRate(double lossRate) {
        MediaNetworkQuality quality = MediaNetworkQuality.EXCELLENT;
        if (lossRate > 0 && lossRate < 1) {
            quality = MediaNetworkQuality.EXCELLENT;
        } else if (lossRate >= 1 && lossRate < 5) {
            quality = MediaNetworkQuality.GOOD;
        } else if (lossRate >= 5 && lossRate < 10) {
            quality = MediaNetworkQuality.BAD;
        } else if (lossRate >= 10) {
            quality = MediaNetworkQuality.TERRIBLE;
        }
        return quality;
    }

    /**
     * Same banding as the audio grading with thresholds 50, 100 and 300; 250 gives GOOD, and zero
     * or less keeps EXCELLENT.
     */
    private MediaNetworkQuality getNetworkQualityByVideoBitRate(double videoBitRate) {
        MediaNetworkQuality quality = MediaNetworkQuality.EXCELLENT;
        if (videoBitRate > 0 && videoBitRate < 50) {
            quality = MediaNetworkQuality.TERRIBLE;
        } else if (videoBitRate >= 50 && videoBitRate < 100) {
            quality = MediaNetworkQuality.BAD;
        } else if (videoBitRate >= 100 && videoBitRate < 300) {
            quality = MediaNetworkQuality.GOOD;
        } else if (videoBitRate >= 300) {
            quality = MediaNetworkQuality.EXCELLENT;
        }
        return quality;
    }

    /**
     * Treats the larger getQuality() value as the worse grade; on a tie the second argument is
     * returned. Both arguments must be non-null.
     */
    private MediaNetworkQuality getWorseNetworkQuality(MediaNetworkQuality quality1, MediaNetworkQuality quality2) {
        if (quality1.getQuality() > quality2.getQuality()) {
            return quality1;
        } else {
            return quality2;
        }
    }

    /**
     * Can run more than once (on subscribe and on each class-start event), so earlier
     * subscriptions are disposed first to keep a single set alive.
     */
    private void startRateDisposable() {
        classIsStart = true;
        stopRateDisposable();
        disposableOfUpLinkLossRate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate().observeOn(AndroidSchedulers.mainThread()).subscribe(
                mediaUpLossRateStats -> {
                    isUpLinkChanged = true;
                    if (iRouter.getLiveRoom().getRecorder() != null) {
                        boolean isVideoAttached = iRouter.getLiveRoom().getRecorder().isVideoAttached();
                        boolean isAudioAttached = iRouter.getLiveRoom().getRecorder().isAudioAttached();
                        // With video attached the video loss rate is graded, otherwise the audio
                        // one; both bitrates below are graded regardless.
                        double packetLossRate = isVideoAttached ? mediaUpLossRateStats.videoPacketsLostRateSent : mediaUpLossRateStats.audioPacketsLostRateSent;
                        MediaNetworkQuality lossRateNetworkQuality = getNetworkQualityByLossRate(
                                packetLossRate);
                        view.showUpLinkLossRate(packetLossRate, lossRateNetworkQuality);

                        double upVideoFlow = mediaUpLossRateStats.videoBitrateSent;
                        double upAudioFlow = mediaUpLossRateStats.audioBitrateSent;
                        MediaNetworkQuality videoFlowNetworkQuality = getNetworkQualityByVideoBitRate(upVideoFlow);
                        MediaNetworkQuality audioFlowNetworkQuality = getNetworkQualityByAudioBitRate(upAudioFlow);

                        view.showUpVideoBitrate(upVideoFlow, videoFlowNetworkQuality);
                        view.showUpAudioBitrate(upAudioFlow, audioFlowNetworkQuality);
                        // The up grade is the worst of the three; the down grade is passed on
                        // unchanged and may be null.
                        worstUpNetworkQuality = getWorseNetworkQuality(lossRateNetworkQuality, getWorseNetworkQuality(videoFlowNetworkQuality, audioFlowNetworkQuality));
                        view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
                    }
                }
        );
        // Downlink samples arrive one per remote stream, so they are batched per second; empty
        // batches are dropped, which also keeps the list size used as a divisor below from being
        // zero.
        disposableOfDownLinkLossRate = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate().buffer(1, TimeUnit.SECONDS)
                .filter(remoteStreamStatsList -> remoteStreamStatsList.size() > 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remoteStreamStatsList -> {
                    isDownLinkChanged = true;
                    double downVideoFlow = 0;
                    double downAudioFlow = 0;
                    double downLossRate = 0;
                    for (BJYRtcEventObserver.RemoteStreamStats remoteStreamStats : remoteStreamStatsList) {
                        downLossRate += remoteStreamStats.receivedVideoLostRate;
                        downVideoFlow += remoteStreamStats.receivedVideoBitrate;
                        downAudioFlow += remoteStreamStats.receivedAudioBitrate;
                    }
                    double remoteStreamStatsListSize = remoteStreamStatsList.size();
                    // Averages over the streams in the batch: two streams with loss 2 and 8 give
                    // 5, which grades as BAD. The loss figure uses the video loss rate only.
                    downLossRate = downLossRate / remoteStreamStatsListSize;
                    downVideoFlow = downVideoFlow / remoteStreamStatsListSize;
                    downAudioFlow = downAudioFlow / remoteStreamStatsListSize;

                    MediaNetworkQuality videoFlowNetworkQuality = getNetworkQualityByVideoBitRate(downVideoFlow);
                    MediaNetworkQuality audioFlowNetworkQuality = getNetworkQualityByAudioBitRate(downAudioFlow);
                    MediaNetworkQuality lossRateNetworkQuality = getNetworkQualityByLossRate(downLossRate);

                    view.showDownLinkLossRate(downLossRate, lossRateNetworkQuality);
                    view.showDownVideoBitrate(downVideoFlow, videoFlowNetworkQuality);
                    view.showDownAudioBitrate(downAudioFlow, audioFlowNetworkQuality);
                    worstDownNetworkQuality = getWorseNetworkQuality(lossRateNetworkQuality, getWorseNetworkQuality(videoFlowNetworkQuality, audioFlowNetworkQuality));
                    view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
                });

        // The first tick comes five seconds after start, so each direction gets a full window to
        // report before it can be blanked.
        disposableOfTimer = Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (!isUpLinkChanged) {
                        // -1 stands for no reading; the grades passed with it are placeholders.
                        view.showUpLinkLossRate(-1, MediaNetworkQuality.EXCELLENT);
                        view.showUpVideoBitrate(-1, MediaNetworkQuality.EXCELLENT);
                        view.showUpAudioBitrate(-1, MediaNetworkQuality.EXCELLENT);
                        worstUpNetworkQuality = null;
                        view.updateWorstNetworkQuality(null, worstDownNetworkQuality);
                    }
                    if (!isDownLinkChanged) {
                        view.showDownLinkLossRate(-1, MediaNetworkQuality.EXCELLENT);
                        view.showDownVideoBitrate(-1, MediaNetworkQuality.EXCELLENT);
                        view.showDownAudioBitrate(-1, MediaNetworkQuality.EXCELLENT);
                        worstDownNetworkQuality = null;
                        view.updateWorstNetworkQuality(worstUpNetworkQuality, null);
                    }
                    // Both flags are reset after both checks, so the next tick judges only samples
                    // arriving in the coming window.
                    isUpLinkChanged = false;
                    isDownLinkChanged = false;
                });
    }

    /**
     * Leaves compositeDisposable alone, so the clock and event subscriptions keep running after
     * class end.
     */
    private void stopRateDisposable() {
        RxUtil.dispose(disposableOfUpLinkLossRate);
        RxUtil.dispose(disposableOfDownLinkLossRate);
        RxUtil.dispose(disposableOfTimer);
    }

    @Override
    public void destroy() {
        // unSubscribe only clears the composite; disposing it afterwards makes it reject any later
        // add, and nulling view drops the reference to the window.
        unSubscribe();
        compositeDisposable.dispose();
        view = null;
    }

    @Override
    public void exit() {
        // Exit, help and setting only publish true on the router subject for their key; nothing
        // here opens a window directly.
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    @Override
    public void help() {
        iRouter.getSubjectByKey(EventKey.HelpWindow).onNext(true);
    }

    @Override
    public void setRouter(IRouter router) {
        iRouter = router;
    }

    @Override
    public void setting() {
        iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
    }

    @Override
    public void subscribe() {
        view.showClassName(iRouter.getLiveRoom().getRoomInfo().title);
        // Scheduled start arrives in milliseconds and is kept in seconds to match the clock's now;
        // realStartTime is reset to it so each subscribe starts without a real start time.
        realStartTime = startTimeTs = iRouter.getLiveRoom().getRoomInfo().startTimets / 1000;
        isStudyRoom = iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom();

        // Covers joining a class already in progress, for which no class-start event will arrive.
        if (iRouter.getLiveRoom().isClassStarted()) {
            startRateDisposable();
        }

        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> startRateDisposable()));
        // With classIsStart false the clock switches to the ended label showing the frozen
        // duration.
        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            stopRateDisposable();
            classIsStart = false;
            view.showResetStatusBarText();
        }));
        // The real start time also arrives in milliseconds.
        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfRealStartTime().observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> realStartTime = aLong / 1000));

        // Ticks immediately and then every second.
        compositeDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    String timeStr;
                    long now = new Date().getTime() / 1000;
                    // Branch order matters: a known real start is checked first (ended or
                    // elapsed), then the not-started countdown or overtime, then the started cases
                    // with no distinct real start. With startTimeTs 1000 and no real start, now
                    // 940 shows the countdown label with 60 s and now 1030 the overtime label with
                    // 30 s.
                    if (realStartTime != startTimeTs
                            && !classIsStart) {
                        timeStr = context.getString(R.string.bjysc_status_bar_class_has_end) + " " + courseDuration;
                    } else if (realStartTime != startTimeTs) {
                        // 已上课
                        courseDuration = BaseUIUtils.formatTimeByLong(now - realStartTime);
                        // In a study room the label reads as time used instead of time since class
                        // start.
                        timeStr = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + courseDuration;
                    } else if (!classIsStart) {
                        if (startTimeTs < now) {
                            // 超时
                            timeStr = context.getString(R.string.bjysc_status_bar_overtime) + " " + BaseUIUtils.formatTimeByLong(now - startTimeTs);
                        } else {
                            timeStr = context.getString(R.string.bjysc_status_bar_distance_from_class) + " " + BaseUIUtils.formatTimeByLong(startTimeTs - now);
                        }
                    } else if (realStartTime == 0) {
                        timeStr = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + BaseUIUtils.formatTimeByLong(0);
                    } else {
                        // Class running with a real start equal to the schedule; a clock still
                        // behind that time shows zero rather than a negative duration.
                        if (now > realStartTime) {
                            courseDuration = BaseUIUtils.formatTimeByLong(now - realStartTime);
                            timeStr = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + courseDuration;
                        } else {
                            timeStr = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + BaseUIUtils.formatTimeByLong(0);
                        }
                    }
                    view.showClassTime(timeStr);
                }));
    }

    @Override
    public void unSubscribe() {
        // classIsStart is left as it is; the composite is cleared, not disposed, so a later
        // subscribe can add to it again.
        RxUtil.dispose(disposableOfUpLinkLossRate);
        RxUtil.dispose(disposableOfDownLinkLossRate);
        RxUtil.dispose(disposableOfTimer);
        compositeDisposable.clear();
    }
}
