/*
 * Shows a dialog that cannot be cancelled and counts the seconds since its view was created, with
 * a button that reports the user's request to end. onViewCreated starts a one-second interval that
 * writes the formatted count into tvHangDuration, and it asks the router to detach the microphone
 * and camera if they are attached. The end button only calls endHangListener and does not dismiss,
 * so its owner must close the dialog. onDestroyView disposes the timer.
 */
package com.baijiayun.groupclassui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.convertTime
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class StudyHangDialog : BaseDialogFragment() {
    /**
     * Called with the dialog's root view when the end button is tapped.
     */
    var endHangListener: View.OnClickListener? = null
    /**
     * Optional; when it is null, audio and video are left as they are.
     */
    var router: IRouter? = null
    private var standardTimer: Disposable? = null

    @SuppressLint("DefaultLocale")
    private fun startTimer() {
        // Disposing any earlier timer first keeps repeated calls from running several counters at
        // once.
        LPRxUtils.dispose(standardTimer)
        // The interval fires at once with 0 and then with 1, 2 and so on each second, so the count
        // equals the elapsed seconds; for example, 65 is passed to convertTime after 65 seconds.
        standardTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val stringTime = it.convertTime()
                requireView().findViewById<TextView>(R.id.tvHangDuration).text = stringTime
            }
    }

    override fun getLayout(): Int = R.layout.bjysc_dialog_study_hang

    override fun initView(view: View) {}
    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(standardTimer)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // Unlike the other dialogs, the back key cannot close this one either.
        dialog?.setCancelable(false)
        view?.let {
            // Rounds the root view's corners by 4dp.
            InteractiveUtils.setRoundCorner(it, DisplayUtils.dip2px(it.context, 4f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvEndHang).background =
            DrawableBuilder().solidColor(ContextCompat.getColor(view.context, R.color.base_warning_color))
                .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build()
        startTimer()

        // Detach microphone and camera while hanging
        router?.let {
            // A detach event is sent only for a source that is attached, so nothing is published
            // for one that is already off.
            if (it.liveRoom.recorder.isAudioAttached)
                it.getPublishSubjectByKey<Boolean>(EventCode.AttachAudio).onNext(false)
            if (it.liveRoom.recorder.isVideoAttached)
                it.getPublishSubjectByKey<Boolean>(EventCode.AttachVideo).onNext(false)
        }

        requireView().findViewById<TextView>(R.id.tvEndHang).setOnClickListener {
            endHangListener?.onClick(view)
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.apply {
            // Height is 300/376 of the screen height and width keeps a 440:300 ratio; for a
            // 752px-tall screen, the height is 600 and the width is 880.
            this.height = (DisplayUtils.getScreenHeightPixels(context) * 300f / 376).toInt()
            width = (this.height * 440f / 300).toInt()
            gravity = Gravity.CENTER
        }
    }

}
