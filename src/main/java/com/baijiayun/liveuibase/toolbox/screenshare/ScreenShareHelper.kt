/*
 * Runs a screen-sharing session for one activity: it gets the overlay permission, starts a
 * foreground service and the recorder's screen capture, and reacts to the recorder's share-state
 * and mic streams. A START event marks sharing and shows a ScreenShareDialog. STOP or ERROR clears
 * the flag and tears down the floating view, the service and the dialog. While sharing, the
 * activity going to the background brings up a floating control window with stop and mute buttons,
 * and coming back removes it. The host activity must forward onActivityResult, onStop, onResume
 * and onDestroy here.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.FloatingView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class ScreenShareHelper(private val activity: AppCompatActivity, private val liveRoom: LiveRoom) {

    /**
     * Lazy, but init touches it first, so it exists from construction; it is built on the
     * application context and shown while the activity is in the background.
     */
    private val floatingView: FloatingView by lazy {
        FloatingView(activity.applicationContext, R.layout.bjy_base_view_floating).apply {
            background = DrawableBuilder()
                    .solidColor(ContextCompat.getColor(activity,R.color.base_half_black))
                    .cornerRadius(DisplayUtils.dip2px(activity,10f))
                    .build()
        }
    }
    /**
     * Set only by the START event and cleared on STOP, ERROR, stopScreenCapture and onDestroy; it
     * gates screenCapture, onStop and floating-view audio updates.
     */
    private var isScreenSharing = false
    private var screenShareDialog: ScreenShareDialog? = null
    var screenShareListener: ScreenShareListener? = null
    private var disposables: CompositeDisposable? = CompositeDisposable()

    init {
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).setImageDrawable(AppCompatResources.getDrawable(activity,R.drawable.bjy_base_sel_audio_state))
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_stop_iv).setOnClickListener {
            stopScreenCapture()
        }
        // Same rule as in the dialog: selected means audio off, so a press attaches audio when
        // selected and detaches it otherwise. The icon changes only when observableOfMicOn reports
        // back.
        disposables?.add(
                RxUtils.clicks(floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv))
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected) {
                                liveRoom.recorder.attachAudio()
                            } else {
                                liveRoom.recorder.detachAudio()
                            }
                        }
        )
        disposables?.add(
                liveRoom.recorder.observableOfScreenShareState
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The owner's listener sees every state, including any not handled
                            // below.
                            screenShareListener?.onScreenShareState(it)
                            when (it) {
                                LPConstants.LPScreenShareState.START -> {
                                    isScreenSharing = true
                                    // A new dialog is created on each START.
                                    showScreenShareDialog()
                                }
                                LPConstants.LPScreenShareState.STOP,
                                LPConstants.LPScreenShareState.ERROR -> {
                                    isScreenSharing = false
                                    if (floatingView.isShown) {
                                        floatingView.dismiss()
                                    }
                                    // Runs whether sharing ended through stopScreenCapture or
                                    // elsewhere, so the service and dialog are released in both
                                    // cases.
                                    stopScreenShareService()
                                    screenShareDialog?.dismissAllowingStateLoss()
                                }
                                else -> {}
                            }
                        }
        )
        disposables?.add(
                liveRoom.recorder.observableOfMicOn
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Both views follow the mic state; the floating-view update is skipped
                            // while not sharing, and the dialog update while it has no view.
                            screenShareDialog?.updateScreenShareAudioState(it)
                            updateScreenShareAudioState(it)
                        }
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Back from the overlay settings opened by requestDrawOverLays; resultCode is ignored
            // and the permission is checked again instead.
            OVERLAY_PERMISSION_REQ_CODE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    // SYSTEM_ALERT_WINDOW permission not granted
                    Toast.makeText(activity, activity.getString(R.string.bjy_base_floating_window_permission_toast), Toast.LENGTH_SHORT).show()
                } else {
                    //展示悬浮窗口
                    showFloatingView()
                }
            }
            // Back from the settings screen opened by startScreenCapture; if the permission is now
            // granted, capture starts here and its Boolean result is not passed to anyone.
            OVERLAY_PERMISSION_SHARE_REQ_CODE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.bjy_base_floating_window_permission_toast), Toast.LENGTH_SHORT).show()
                } else {
                    //申请屏幕录制权限
                    screenCapture()
                }
            }
        }
    }

    /**
     * 申请悬浮窗口
     */
    private fun requestDrawOverLays() {
        // Below API 23 overlays need no runtime grant, so the floating view shows at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            // SYSTEM_ALERT_WINDOW permission not granted...
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
        } else {
            //展示悬浮窗口
            showFloatingView()
        }
    }

    /**
     * 屏幕录制权限申请
     */
    private fun screenCapture(): Boolean {
        // A second start while sharing is refused and logged.
        if (isScreenSharing) {
            LPLogger.e(TAG, "screen sharing")
            return false
        }
        // The foreground service is started before capture, so the media-projection service is
        // already running when the recorder starts.
        startScreenShareService()
        val result = liveRoom.recorder.startScreenCapture(null)
        LPLogger.d(TAG, "startScreenCapture:$result")
        return result
    }

    /**
     * 展示悬浮窗口
     */
    private fun showFloatingView() {
        // 展示悬浮窗
        if (!floatingView.isShown) {
            floatingView.show()
            // The mute button is refreshed from the recorder when the view appears; this has no
            // effect unless sharing.
            updateScreenShareAudioState(liveRoom.recorder.isAudioAttached)
        }
    }

    /**
     * 展示投屏弹窗
     */
    private fun showScreenShareDialog() {
        screenShareDialog = ScreenShareDialog()
        // Stop goes to this helper's owner rather than to stopScreenCapture, while mute presses go
        // straight to the recorder.
        screenShareDialog?.screenShareListener = object : ScreenShareDialog.ScreenShareListener {
            override fun onScreenShareStop() {
                screenShareListener?.onScreenShareStop()
            }

            override fun onScreenShareAudioOff() {
                liveRoom.recorder.detachAudio()
            }

            override fun onScreenShareAudioOn() {
                liveRoom.recorder.attachAudio()
            }

            override fun onScreenShareBackToHome() {
                val intent = Intent()
                // Opening the home screen sends the activity to the background, so its onStop
                // brings up the floating view.
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_HOME)
                activity.startActivity(intent)
            }
        }
        // Must be set before show, because the dialog reads it only in onViewCreated.
        screenShareDialog?.isAudioOn = liveRoom.recorder.isAudioAttached
        screenShareDialog?.show(activity.supportFragmentManager, "screenShareDialog")
    }

    /**
     * 开启投屏服务
     */
    private fun startScreenShareService() {
        val intent = Intent(activity, ScreenShareService::class.java)
        // startForegroundService exists from API 26; the service calls startForeground on every
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
    }

    /**
     * 停止投屏服务
     */
    private fun stopScreenShareService() {
        val intent = Intent(activity, ScreenShareService::class.java)
        // Stopping a service that is not running has no effect, so repeated calls from the STOP
        // branch, stopScreenCapture and onDestroy change nothing further.
        activity.stopService(intent)
    }

    /**
     * 更新悬浮窗口静音状态
     */
    private fun updateScreenShareAudioState(audioOn: Boolean) {
        // Outside a session the floating view is left alone; showFloatingView refreshes it when it
        // appears.
        if (!isScreenSharing) return
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected = !audioOn
        floatingView.findViewById<TextView>(R.id.screen_share_audio_tv).text =
                if (!audioOn) activity.getString(R.string.bjy_base_share_screen_audio_off)
                else activity.getString(R.string.bjy_base_share_screen_audio_on)
    }


    /**
     * Called from the activity's onStop: while sharing, the floating controls replace the
     * activity's own UI, after asking for overlay permission if needed.
     */
    fun onStop() {
        if (isScreenSharing) {
            requestDrawOverLays()
        }
    }

    fun onResume() {
        // Back in the foreground the floating view is removed; the dialog stays.
        if (floatingView.isShown){
            floatingView.dismiss()
        }
    }

    /**
     * Activity Destroy
     */
    fun onDestroy() {
        isScreenSharing = false
        LPRxUtils.dispose(disposables)
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        stopScreenShareService()
        // Dismissed only while the dialog is attached to a fragment manager.
        if (screenShareDialog?.isAdded == true) {
            screenShareDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * 申请投屏权限
     */
    fun startScreenCapture():Boolean {
        // 无悬浮窗权限时先申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            // Without the permission, the settings screen opens with the share request code, and
            // onActivityResult continues to screenCapture if the user grants it.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_SHARE_REQ_CODE)
        } else {
            return screenCapture()
        }
        // Reached only after the permission screen was launched, so false here means pending
        // rather than failed.
        return false
    }

    /**
     * 停止投屏
     */
    fun stopScreenCapture() {
        // Tears everything down here without waiting for a STOP event from the recorder; the
        // floating view's stop button also ends up here.
        isScreenSharing = false
        liveRoom.recorder.stopScreenCapture()
        stopScreenShareService()
        screenShareDialog?.dismissAllowingStateLoss()
        floatingView.dismiss()
    }

    interface ScreenShareListener {
        fun onScreenShareState(state: LPConstants.LPScreenShareState)

        fun onScreenShareStop()
    }

    companion object {
        const val TAG = "ScreenShareHelper"
        /**
         * The two request codes tell onActivityResult whether the overlay grant was for the
         * floating view or for starting a share.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 0x42 // 悬浮窗权限
        const val OVERLAY_PERMISSION_SHARE_REQ_CODE = 0x43 // 开启投屏
    }

}
