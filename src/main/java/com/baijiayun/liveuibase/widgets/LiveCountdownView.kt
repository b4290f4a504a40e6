/*
 * Shows a countdown to a start time as a box with a caption and a clock, beside a button that
 * toggles between a large and a compact layout. setStartTime renders the remaining seconds once.
 * startCountDown re-renders them every second on the main thread until the start time passes, then
 * calls the countdown-over listener. updateTime records whether days are shown, and min() reads
 * that to pick its width.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.utils.dp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 倒计时控件，有最大和最小两个分别，可以根据需要自行切换
 */

class LiveCountdownView : ConstraintLayout, LifecycleObserver {

    /**
     * Target moment in epoch seconds, compared with the current clock on every tick.
     */
    private var startTime = 0L
    private var disposableOfLiveCountDown: Disposable? = null
    private var sizeChangeListener: ((Boolean) -> Unit)? = null
    private var countdownOverListener: (() -> Unit)? = null
    /**
     * Set only when the context is a RouterListener; otherwise null, so the view observes no
     * lifecycle.
     */
    private var lifecycle: Lifecycle? = null
    private val tipTv: TextView
    private val timeTv: TextView
    private val arrowIv: AppCompatImageView
    private val textContainer: LinearLayout
    private val buttonContainer: RelativeLayout
    private var isMax = true
    /**
     * Set by updateTime when at least one full day remains; min() uses it to choose a fixed width.
     */
    private var isShowDay = false


    /**
     * The one- and two-argument constructors delegate to the three-argument one and then call init
     * again, so init can run up to three times. Clearing children before adding keeps the repeated
     * runs from duplicating views.
     */
    constructor(context: Context) : this(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        tipTv = TextView(context)
        timeTv = TextView(context)
        arrowIv = AppCompatImageView(context)
        textContainer = LinearLayout(context)
        buttonContainer = RelativeLayout(context)
        init(context)
    }


    private fun init(context: Context) {
        (context as? RouterListener)?.lifecycle.apply {
            lifecycle = this
            lifecycle?.addObserver(this@LiveCountdownView)
        }
        tipTv.apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            text = context.getString(R.string.bjy_base_live_countdown_tip)
        }
        timeTv.apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        }
        textContainer.apply {
            id = R.id.bjy_base_live_countdown_text_container
            background = AppCompatResources.getDrawable(context, R.drawable.bjy_base_live_count_down_bg)
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setPadding(12f.dp.toInt(), 10f.dp.toInt(), 12f.dp.toInt(), 5f.dp.toInt())
            removeAllViews()
            addView(tipTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(timeTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        arrowIv.apply {
            setImageResource(R.drawable.bjy_base_ic_live_countdown_min)
        }
        buttonContainer.apply {
            background = AppCompatResources.getDrawable(context, R.drawable.bjy_base_live_count_down_bg)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            removeAllViews()
            addView(arrowIv, layoutParams)
            setOnClickListener {
                if (isMax) {
                    min()
                } else {
                    max()
                }
            }
        }
        removeAllViews()
        // The first layout gives the text box a fixed 200 dp width; max() and min() later replace
        // these params.
        addView(textContainer, ConstraintLayout.LayoutParams(200f.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Height 0 with top and bottom constraints stretches the button to the parent's full
        // height, placed 4 dp after the text box.
        addView(buttonContainer, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToEnd = R.id.bjy_base_live_countdown_text_container
            marginStart = 4f.dp.toInt()
        })
        // startTime is still 0 here, so the clock starts as 00 : 00 : 00.
        updateTime(startTime)
    }

    /**
     * Takes remaining seconds. A full day or more shows only the day count, so 90000 gives 1天,
     * while 3725 gives 01 : 02 : 05 from 1 hour, 2 minutes and 5 seconds; values under ten get a
     * leading zero.
     */
    private fun updateTime(time: Long) {
        val diff = time % 60
        val minute = time / 60 % 60
        // hour is not taken modulo 24, but it is printed only when day is 0, so it stays below 24.
        val hour = time / 60 / 60
        val day = time / 60 / 60 / 24
        if (day > 0) {
            isShowDay = true
            timeTv.text = "${day}天"
            return
        }
        isShowDay = false
        timeTv.text = StringBuilder().apply {
            if (hour < 10) {
                append(0)
                append(hour)
            } else {
                append(hour)
            }
            append(" : ")
            if (minute < 10) {
                append(0)
                append(minute)
            } else {
                append(minute)
            }
            append(" : ")
            if (diff < 10) {
                append(0)
                append(diff)
            } else {
                append(diff)
            }
        }
    }


    /**
     * Restores the caption, the padding and the 28 sp clock, with a wrap-content width instead of
     * the initial 200 dp, then reports true to the size listener.
     */
    fun max() {
        tipTv.visibility = View.VISIBLE
        textContainer.setPadding(12f.dp.toInt(), 10f.dp.toInt(), 12f.dp.toInt(), 5f.dp.toInt())
        arrowIv.setImageResource(R.drawable.bjy_base_ic_live_countdown_min)
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        textContainer.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        isMax = true
        sizeChangeListener?.invoke(isMax)
    }

    /**
     * Hides the caption and shrinks the padding and text to 14 sp, then reports false to the size
     * listener.
     */
    fun min() {
        tipTv.visibility = View.GONE
        textContainer.setPadding(5f.dp.toInt(), 4f.dp.toInt(), 5f.dp.toInt(), 4f.dp.toInt())
        arrowIv.setImageResource(R.drawable.bjy_base_ic_live_countdown_max)
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The day label gets a fixed 100 dp width, while the clock wraps its content. The choice
        // follows isShowDay from the last render and is not redone if that value later changes.
        textContainer.layoutParams = if (isShowDay) {
            ConstraintLayout.LayoutParams(100f.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        isMax = false
        sizeChangeListener?.invoke(isMax)
    }

    /**
     * Delivered through the observer registered in init; it stops ticking and drops the
     * registration.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        stopCountDown()
        lifecycle?.removeObserver(this)
    }

    fun setCountdownOverListener(l: () -> Unit) {
        countdownOverListener = l
    }

    fun setSizeChangeListener(l: (Boolean) -> Unit) {
        sizeChangeListener = l
    }

    /**
     * Expects epoch seconds and shows the remaining time once without starting ticks; a start 3725
     * s from now shows 01 : 02 : 05.
     */
    fun setStartTime(time: Long) {
        startTime = time
        val currentTime = Date().time / 1000
        updateTime(time - currentTime)
    }

    fun startCountDown() {
        // Disposing any earlier subscription first keeps repeated calls from running several
        // timers at once.
        stopCountDown()
        // interval emits immediately and then every second, and observeOn moves each tick to the
        // main thread before the views are touched.
        disposableOfLiveCountDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val currentTime = Date().time / 1000
                    // Once the start time is reached, the timer is stopped and the listener runs.
                    // With startTime still 0, this happens on the first tick.
                    val timeOver = startTime <= currentTime
                    if (timeOver) {
                        stopCountDown()
                        countdownOverListener?.invoke()
                        return@subscribe
                    }
                    updateTime(startTime - currentTime)
                }
    }

    fun stopCountDown() {
        LPRxUtils.dispose(disposableOfLiveCountDown)
    }
}
