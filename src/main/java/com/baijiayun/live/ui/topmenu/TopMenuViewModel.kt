/*
 * Drives the top menu's class-duration counter and its uplink and downlink packet-loss readouts.
 * subscribe() wires everything. The real start time starts a per-second counter that feeds
 * classStartTime, and class end stops both timers and posts -2. Recorder and player loss stats
 * become a "x.xx%" text plus a color resource. A 5-second timer resets to 0.00% any direction that
 * had no update since its last tick, using the changed flags that the callbacks set and the timer
 * clears. onCleared disposes the counter and the timer.
 */
package com.baijiayun.live.ui.topmenu

import androidx.annotation.ColorRes
import androidx.lifecycle.MutableLiveData

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver.LocalStreamStats
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver.RemoteStreamStats
import com.baijiayun.live.ui.R
import com.baijiayun.livecore.context.LPConstants.CloudRecordStatus
import com.baijiayun.livecore.context.LPConstants.LPUserType
import com.baijiayun.livecore.context.LPConstants.MediaNetworkQuality
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.utils.RxUtils

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

class TopMenuViewModel(val liveRoom: LiveRoom) : BaseViewModel() {
    /**
     * Replaced each time a new real start time arrives. Disposed on class end and in onCleared.
     */
    private var disposableOfCount: Disposable? = null
    private var disposableOfTimer: Disposable? = null
    /**
     * -1 means not started yet (set in subscribe) and -2 means the class ended. Any other value is
     * the number of seconds elapsed since the real start time.
     */
    val classStartTime = MutableLiveData<Int>()
    var upLinkLossRate = MutableLiveData<Pair<String, Int>>()
    var downLinkLossRate = MutableLiveData<Pair<String, Int>>()
    /**
     * Set by the stats callbacks and read and cleared by the 5-second timer. All of these run
     * after observeOn(mainThread), so they never race.
     */
    private var isUpLinkChanged = false
    private var isDownLinkChanged = false

    /**
     * The thresholds are checked in order as upper bounds. For levels [1, 5, 10], a loss of 0.5 is
     * EXCELLENT, 3 is GOOD, 7 is BAD and 12 is TERRIBLE. With fewer than three levels configured,
     * the result is always GOOD.
     */
    private fun getNetworkQuality(lossRate: Double): MediaNetworkQuality {
        val packetLossRateLevel =
            liveRoom.partnerConfig.packetLossRate.packetLossRateLevel
        return if (packetLossRateLevel.isEmpty() || packetLossRateLevel.size < 3) {
            MediaNetworkQuality.GOOD
        } else if (lossRate < packetLossRateLevel[0]) MediaNetworkQuality.EXCELLENT else if (lossRate < packetLossRateLevel[1]) MediaNetworkQuality.GOOD else if (lossRate < packetLossRateLevel[2]) MediaNetworkQuality.BAD else MediaNetworkQuality.TERRIBLE
    }

    /**
     * Uses the same thresholds as getNetworkQuality. For levels [1, 5, 10], a loss of 3 maps to
     * pad_class_net_normal. With fewer than three levels, the color is always the normal one.
     */
    @ColorRes
    private fun getNetworkQualityColor(lossRate: Double): Int {
        val packetLossRateLevel =
            liveRoom.partnerConfig.packetLossRate.packetLossRateLevel
        return if (packetLossRateLevel.isEmpty() || packetLossRateLevel.size < 3) {
            R.color.pad_class_net_normal
        } else if (lossRate < packetLossRateLevel[0]) R.color.pad_class_net_good else if (lossRate < packetLossRateLevel[1]) R.color.pad_class_net_normal else if (lossRate < packetLossRateLevel[2]) R.color.pad_class_net_bad else R.color.pad_class_net_terrible
    }

    /**
     * The offset is computed once from the device clock, and each tick adds the interval count to
     * it. If the start was 90 s ago, the values are 90, 91, and so on. Ticks filtered out while
     * the class is not started still advance the count, so the shown value keeps tracking real
     * elapsed time. max() turns a start time that lies ahead of the device clock into 0.
     */
    private fun startCount(classStartTime: Long) {
        val currentTime = System.currentTimeMillis()
        val secondsFromStart = (currentTime - classStartTime) / 1000
        // Dispose the previous counter first, so a repeated start time never leaves two counters
        // writing classStartTime.
        LPRxUtils.dispose(disposableOfCount)
        disposableOfCount = Observable.interval(0, 1, TimeUnit.SECONDS)
            .filter { aLong -> liveRoom.isClassStarted }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long -> this.classStartTime.setValue(Math.max(aLong + secondsFromStart, 0).toInt()) }
    }

    override fun onCleared() {
        super.onCleared()
        RxUtils.dispose(disposableOfCount)
        RxUtils.dispose(disposableOfTimer)
    }

    /**
     * Must run before the LiveData fields are useful. The -1 default is posted right after the
     * start and end observers are registered.
     */
    override fun subscribe() {
        liveRoom.observableOfRealStartTime.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<Long>() {
                override fun onNext(classStartTime: Long) {
                    startCount(classStartTime)
                }
            })
        liveRoom.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposingObserver<Int>() {
                override fun onNext(integer: Int) {
                    RxUtils.dispose(disposableOfCount)
                    RxUtils.dispose(disposableOfTimer)
                    // Only teacher and assistant users stop the cloud recording when the class
                    // ends. Every user still gets the counter and timer stopped.
                    if (liveRoom.currentUser.type == LPUserType.Teacher ||
                        liveRoom.currentUser.type == LPUserType.Assistant) {
                        liveRoom.requestCloudRecord(CloudRecordStatus.Stopped)
                    }
                    classStartTime.setValue(-2)
                }
            })

        classStartTime.value = -1
        // Without a recorder there is no uplink stream. The timer below then keeps posting 0.00%
        // for it.
        if (liveRoom.recorder != null) {
            liveRoom.recorder.observableOfUpPacketLossRate.toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposingObserver<LocalStreamStats>() {
                    override fun onNext(localStreamStats: LocalStreamStats) {
                        // use the video loss rate while video is published, otherwise the audio one
                        val rate =
                            if (liveRoom.recorder.isVideoAttached) localStreamStats.videoPacketsLostRateSent else localStreamStats.audioPacketsLostRateSent
                        // The default locale is used, so the decimal separator may be a comma. A
                        // rate of 1.234 gives "1.23".
                        val lossRate = String.format(java.util.Locale.getDefault(), "%.2f", rate)
                        upLinkLossRate.setValue(
                            Pair(
                                "$lossRate%",
                                getNetworkQualityColor(rate)
                            )
                        )
                        // Tells the next timer tick not to overwrite this reading with 0.00%.
                        isUpLinkChanged = true
                    }
                })
        }
        if (liveRoom.player != null) {
            // Stats are batched per second, and empty batches are dropped, so the division by the
            // list size below never divides by zero.
            liveRoom.player.observableOfDownLinkLossRate
                .buffer(1, TimeUnit.SECONDS)
                .filter { remoteStreamStats: List<RemoteStreamStats> -> remoteStreamStats.size > 0 }
                .toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposingObserver<List<RemoteStreamStats>>() {
                    override fun onNext(localStreamStats: List<RemoteStreamStats>) {
                        // average video loss rate over all remote streams
                        var downLinkRate = 0.0
                        for (stats in localStreamStats) {
                            downLinkRate += stats.receivedVideoLostRate
                        }
                        // This is a plain mean over streams. Two streams at 2.0 and 4.0 give 3.0,
                        // shown as "3.00%".
                        downLinkRate /= localStreamStats.size
                        val lossRate =
                            String.format(java.util.Locale.getDefault(), "%.2f", downLinkRate)
                        downLinkLossRate.setValue(
                            Pair(
                                "$lossRate%",
                                getNetworkQualityColor(downLinkRate)
                            )
                        )
                        isDownLinkChanged = true
                    }
                })
        }
        LPRxUtils.dispose(disposableOfTimer)
        // The first tick fires 5 s after subscribe. A direction with no update in the window gets
        // 0.00% and the color for 0.0, which is the good color when three levels are configured
        // and the first is above 0.
        disposableOfTimer = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long ->
                if (!isDownLinkChanged) {
                    val lossRate = String.format(java.util.Locale.getDefault(), "%.2f", 0.0)
                    downLinkLossRate.value = Pair(
                        "$lossRate%",
                        getNetworkQualityColor(0.0)
                    )
                }
                if (!isUpLinkChanged) {
                    val lossRate = String.format(java.util.Locale.getDefault(), "%.2f", 0.0)
                    upLinkLossRate.value = Pair(
                        "$lossRate%",
                        getNetworkQualityColor(0.0)
                    )
                }
                // Clear both flags so the next 5-second window starts with no updates recorded.
                isDownLinkChanged = false
                isUpLinkChanged = false
            }
    }
}
