/*
 * Shows a fixed-size dialog during screen sharing with stop, go-home and mute buttons, and passes
 * each press to screenShareListener without acting on it. The mute button never flips its own
 * state: selected means audio is off, and a press asks the listener for the opposite state. The
 * owner must call updateScreenShareAudioState once the change takes effect. Set isAudioOn and the
 * listener before showing, because onViewCreated paints the first state from isAudioOn.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class ScreenShareDialog : BaseDialogFragment() {

    /**
     * Holds the audio-button click subscription made in onViewCreated; it is handed to
     * LPRxUtils.dispose when the view is destroyed.
     */
    private val disposables = CompositeDisposable()
    var screenShareListener: ScreenShareListener? = null
    /**
     * Read only in onViewCreated to paint the first audio state; later changes must go through
     * updateScreenShareAudioState.
     */
    var isAudioOn = true

    override fun getLayoutId(): Int = R.layout.bjy_base_dialog_screen_share

    override fun init(bundle: Bundle?, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposables)
    }

    override fun onStart() {
        super.onStart()
        hideTitleBar()
        // Neither a touch outside nor the back key closes the dialog, so it goes away only when
        // its owner dismisses it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.apply {
            setBackgroundDrawable(
                    DrawableBuilder()
                            .rectangle()
                            .solidColor(ContextCompat.getColor(context!!,R.color.base_main_color_layer_10))
                            .cornerRadius(resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                            .build()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv)
                .setImageDrawable(
                        AppCompatResources.getDrawable(context!!,R.drawable.bjy_base_sel_audio_state)
                )
        updateScreenShareAudioState(isAudioOn)
        view.findViewById<AppCompatImageView>(R.id.screen_share_stop_iv).setOnClickListener {
            screenShareListener?.onScreenShareStop()
        }
        view.findViewById<AppCompatImageView>(R.id.screen_share_home_iv).setOnClickListener {
            screenShareListener?.onScreenShareBackToHome()
        }
        // throttleFirst lets the first click through and drops any more within 500 ms, so rapid
        // taps send a single request.
        disposables.add(
                RxUtils.clicks(view.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv))
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Selected means audio is currently off (see
                            // updateScreenShareAudioState), so a press on a selected button asks
                            // for audio on, and otherwise for audio off.
                            if (view.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected) {
                                screenShareListener?.onScreenShareAudioOn()
                            } else {
                                screenShareListener?.onScreenShareAudioOff()
                            }
                        }
        )
    }

    override fun setWindowParams(params: WindowManager.LayoutParams?) {
        super.setWindowParams(params)
        params?.run {
            // The window is 480 dp wide, centered, and as tall as its content; a dimAmount of 1
            // fully darkens what lies behind it.
            width = DisplayUtils.dip2px(context!!,480f)
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            dimAmount = 1f
        }
    }

    fun updateScreenShareAudioState(audioOn: Boolean) {
        // Does nothing when no view exists yet or any more; in that case onViewCreated takes the
        // state from isAudioOn.
        view?.let {
            // Example: audioOn = false sets selected to true and shows the audio-off text.
            it.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected = !audioOn
            it.findViewById<TextView>(R.id.screen_share_audio_tv).text =
                if (!audioOn) getString(R.string.bjy_base_share_screen_audio_off)
                else getString(R.string.bjy_base_share_screen_audio_on)
        }
    }

    interface ScreenShareListener {
        /**
         * 停止投屏
         */
        fun onScreenShareStop()

        /**
         * 静音
         */
        fun onScreenShareAudioOff()

        /**
         * 取消静音
         */
        fun onScreenShareAudioOn()

        /**
         * 返回首页
         */
        fun onScreenShareBackToHome()
    }
}
