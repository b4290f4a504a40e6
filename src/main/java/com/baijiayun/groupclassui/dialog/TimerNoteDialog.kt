/*
 * Extends `NoteDialog` with an optional countdown and a configurable width for the positive
 * button. Callers set `hasTimer`, `counter` or `setTimerCount`, `positiveTextWidth` and
 * `countDownListener` before the view is created, since `onViewCreated` reads them once to size
 * the button and start the timer. Each second the listener receives the elapsed count, and when
 * the count reaches `counter` it also receives `onTimeOut`. The timer subscription is disposed in
 * `onDestroyView`.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.View

import com.baijiayun.groupclassui.R
import com.baijiayun.livecore.listener.OnCountDownListener
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.widgets.common.StateTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class TimerNoteDialog : NoteDialog() {
    /**
     * Countdown length in seconds; it must be set before `onViewCreated`, because `take` captures
     * it when the subscription starts.
     */
    var counter = 5L
    var hasTimer = false
    /**
     * -1 means unset, so the button width falls back to 140 dp with a timer or 120 dp without one.
     */
    var positiveTextWidth = -1
    var countDownListener: OnCountDownListener? = null
    private var disposableOfTimer: Disposable? = null

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposableOfTimer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (positiveTextWidth != -1) {
            requireView().findViewById<StateTextView>(R.id.tvPositive).width = positiveTextWidth
        } else {
            if (hasTimer)
                requireView().findViewById<StateTextView>(R.id.tvPositive).width = DisplayUtils.dip2px(view.context, 140f)
            else
                requireView().findViewById<StateTextView>(R.id.tvPositive).width = DisplayUtils.dip2px(view.context, 120f)
        }
        if (hasTimer) {
            // The first tick fires at once with 0, and `take(counter + 1)` ends the stream after
            // the tick equal to `counter`. For example, counter = 5 emits 0 through 5, which is
            // six callbacks over five seconds, and `onTimeOut` fires on the 5.
            disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .take(counter + 1).subscribe {
                    countDownListener?.onTimeCountDown(it.toInt(), counter.toInt())
                    if (it == counter) {
                        countDownListener?.onTimeOut()
                    }
                }
        }
    }

    fun setTimerCount(counter: Long) {
        this.counter = counter
    }

    /**
     * Sets the inherited `hideNegativeButton` and `hideCheckBox` flags at construction, before any
     * view is created, so every instance gets these defaults.
     */
    init {
        hideNegativeButton = true
        hideCheckBox = true
    }

}
