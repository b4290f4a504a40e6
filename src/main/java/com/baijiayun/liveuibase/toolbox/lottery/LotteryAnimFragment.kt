/*
 * Plays a one-shot lottery egg animation inside a fragment and reports its end through
 * AnimListener. When the view is created, the egg starts to fall. When the fall ends, the egg
 * switches to the countdown image, shrinks, and a one-second Rx timer starts. On the timer's third
 * tick the egg is hidden and a burst plays, and the burst's end or cancel calls onAnimDismiss. The
 * timer handle and the three animators are kept in fields so destroy can stop whichever stage is
 * running.
 */
package com.baijiayun.liveuibase.toolbox.lottery

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.dp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class LotteryAnimFragment: BasePadFragment() {
    /**
     * Handle for the countdown ticks. It is disposed before a new timer starts, at the last tick,
     * and in destroy.
     */
    private var timerDispose: Disposable? = null
    private var scaleAnimSet: AnimatorSet? = null
    private var boomAnimSet: AnimatorSet? = null
    private var fallAnim: ObjectAnimator? = null
    /**
     * Notified when the burst ends or is cancelled. It can be set directly within the module or
     * through setAnimListener, and it must be set before the burst finishes to hear about it.
     */
    internal var listener: AnimListener? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_layout_lottery_view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroy()
    }

    /**
     * The animation starts as soon as the view exists, so a caller only adds the fragment and sets
     * a listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startAnim()
    }

    private fun startAnim() {
        view!!.findViewById<ImageView>(R.id.ivEgg).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.ivEgg).setImageResource(R.drawable.bjy_ic_egg_fall)
        val params = view!!.findViewById<ImageView>(R.id.ivEgg).layoutParams as ConstraintLayout.LayoutParams
        val begin: Float
        // Orientation is read from what the activity requested, not from the current
        // configuration. In landscape the egg sits 14dp above the bottom and falls from a full
        // screen height above it; otherwise it sits 160dp up and falls half the screen height, so
        // a 1920px-tall screen gives a 960px drop.
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            params.bottomMargin = 14f.dp.toInt()
            //横屏全屏显示动画
            begin = DisplayUtils.getScreenHeightPixels(context).toFloat()
        } else {
            params.bottomMargin = 160f.dp.toInt()
            begin = DisplayUtils.getScreenHeightPixels(context) / 2f
        }
        //蛋掉落
        fallAnim = ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.ivEgg), "translationY", -begin, 0f).apply {
            interpolator = DecelerateInterpolator()
            this.duration = 400
            start()
            //3秒倒计时
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    view!!.findViewById<ImageView>(R.id.ivEgg).setImageResource(R.drawable.bjy_ic_egg_countdown)
                    view!!.findViewById<TextView>(R.id.tvCountDown).visibility = View.VISIBLE
                    // "3" shows for the first second; the timer then writes 2, 1 and 0 at
                    // one-second steps.
                    view!!.findViewById<TextView>(R.id.tvCountDown).text = "3"
                    LPRxUtils.dispose(timerDispose)
                    // The egg shrinks to 80% over 2 seconds while the count runs, so it normally
                    // finishes before the last tick, where it is cancelled anyway.
                    scaleAnimSet = AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.ivEgg), "scaleX", 1f, 0.8f),
                        ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.ivEgg), "scaleY", 1f, 0.8f)
                        )
                        this.duration = 2000
                        this.interpolator = LinearInterpolator()
                        start()
                    }
                    startTimer()
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private fun startTimer() {
        // interval emits 0, 1, 2 and so on, starting one second after subscribing. Ticks are moved
        // to the main thread before the views are touched.
        timerDispose = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { l ->
                view!!.findViewById<TextView>(R.id.tvCountDown).text = (2 - l).toString()
                // Tick l shows 2 - l, so l=0 shows 2, l=1 shows 1 and l=2 shows 0. Tick 2 is also
                // where the timer stops and the burst begins, three seconds after the egg lands.
                if (l == 2L) {
                    LPRxUtils.dispose(timerDispose)
                    // The burst grows from 90% to full size while fading to 30% opacity over
                    // 300ms.
                    boomAnimSet = AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.ivEggBoom), "scaleX", 0.9f, 1f),
                            ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.ivEggBoom), "scaleY", 0.9f, 1f),
                            ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.ivEggBoom), "alpha", 1f, 0.3f)
                        )
                        duration = 300
                        interpolator = LinearInterpolator()
                        start()
                    }
                    view!!.findViewById<ImageView>(R.id.ivEggBoom).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tvCountDown).visibility = View.INVISIBLE
                    view!!.findViewById<ImageView>(R.id.ivEgg).visibility = View.INVISIBLE
                    // Stops the egg's shrink in case it is still running when the egg is hidden.
                    scaleAnimSet?.cancel()
                    // End and cancel both hide the burst and tell the listener. Because destroy
                    // cancels the burst before removing its listeners, destroy also reaches
                    // onAnimDismiss while a burst is running.
                    boomAnimSet?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            view!!.findViewById<ImageView>(R.id.ivEggBoom).visibility = View.GONE
                            listener?.onAnimDismiss()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            view!!.findViewById<ImageView>(R.id.ivEggBoom).visibility = View.GONE
                            listener?.onAnimDismiss()
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
            }
    }

    /**
     * Runs from onDestroyView so no timer tick or animator callback reaches view!! after the view
     * is gone; the fall's listener is removed first, so its cancel does not start the countdown.
     */
    fun destroy() {
        // Disposing the timer first means no later tick can start a new burst after the animators
        // are stopped.
        LPRxUtils.dispose(timerDispose)
        fallAnim?.removeAllListeners()
        fallAnim?.cancel()
        scaleAnimSet?.cancel()
        boomAnimSet?.cancel()
        boomAnimSet?.removeAllListeners()
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setAnimListener(listener: AnimListener) {
        this.listener = listener
    }

    interface AnimListener {
        fun onAnimDismiss()
    }
}
