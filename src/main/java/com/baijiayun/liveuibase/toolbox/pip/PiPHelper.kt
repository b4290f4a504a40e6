/*
 * Moves a video view out of the activity's layout into a floating window when the activity pauses,
 * and puts it back on resume. The `onPause` overloads store the view, or build a default
 * `LPVideoView`, then `requestDrawOverLays` either asks for overlay permission or calls `min`.
 * `min` saves the view's parent, index and layout params as view tags, moves the view into the
 * window and shows it. `onResume` and both window buttons dismiss the window and call `max`, which
 * restores the view from those tags. `routerViewModel.isInPiP` keeps `min` and `max` from
 * repeating and gates a timer that hides the buttons when idle.
 */
package com.baijiayun.liveuibase.toolbox.pip

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutPipBinding
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.screenHeight
import com.baijiayun.liveuibase.utils.screenWidth
import com.baijiayun.liveuibase.utils.removeViewFromParent
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.FloatingView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

@SuppressLint("ClickableViewAccessibility")
class PiPHelper(private val activity: AppCompatActivity, private val routerViewModel: RouterViewModel) {
    private val am by lazy { activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }
    private val floatingView: FloatingView
    private var binding: BjyBaseLayoutPipBinding
    private var dialog: AlertDialog? = null
    private var videoView: View? = null
    private var isDialogShowing = false//判断是否已经弹出权限提示
    private var disposeOfAutoHide: Disposable? = null
    private var isClearScreen = false
    /**
     * Counts timer ticks (seconds) since the last touch, and only advances while in PiP.
     */
    private var noTouchTime = 0

    companion object {
        const val TAG = "PiPHelper"
        const val OVERLAY_PERMISSION_REQ_CODE = 66
        /**
         * Compared against noTouchTime, so the buttons hide on the sixth idle tick.
         */
        const val AUTO_HIDE_TIME = 6L
    }

    init {
        val view = View.inflate(activity, R.layout.bjy_base_layout_pip, null)
        floatingView = FloatingView(activity.applicationContext, view)
        floatingView.setBackground(
            DrawableBuilder()
                .solidColor(ContextCompat.getColor(activity, R.color.base_half_black))
                .cornerRadius(DisplayUtils.dip2px(activity, 10f))
                .build()
        )
        BaseUIUtils.setRoundCorner(floatingView, 10f.dp)
        binding = BjyBaseLayoutPipBinding.bind(view)
        binding.closeIv.setOnClickListener {
            // Without background audio, the "-1" stream is closed before the view returns to the
            // layout; otherwise playback continues.
            if (!LiveSDK.isAudioBackOpen) {
                routerViewModel.liveRoom.player.playAVClose("-1")
            }
            onResume()
        }
        binding.backIv.setOnClickListener {
            // Brings the task forward twice: once through the ActivityManager by task id, then
            // through the matching AppTask entry.
            am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            for (task in am.appTasks) {
                if (task.taskInfo.id == activity.taskId) {
                    task.moveToFront()
                    break
                }
            }
            onResume()
        }
        // Ticks arrive off the main thread, so they are moved to the main thread before the
        // counter and views are touched. Example: after a touch resets the count to 0, the sixth
        // PiP tick makes it 6 ≥ 6 and hides the buttons.
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS)
            .filter { routerViewModel.isInPiP }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                noTouchTime++
                if (!isClearScreen && noTouchTime >= AUTO_HIDE_TIME) {
                    clearScreen(true)
                }
            }
        // Any touch shows the buttons and restarts the idle count. Returning false leaves the
        // event unconsumed for the view's own handling.
        binding.root.setOnTouchListener { _, _ ->
            clearScreen(false)
            noTouchTime = 0
            return@setOnTouchListener false
        }
    }

    private fun clearScreen(isClear: Boolean) {
        // Recording the state stops later ticks from hiding the buttons again.
        isClearScreen = isClear
        val viewVis = if (isClear) View.GONE else View.VISIBLE
        binding.closeIv.visibility = viewVis
        binding.backIv.visibility = viewVis
    }

    /**
     * Fallback view for the no-argument onPause when no view was stored.
     */
    private fun createDefaultView(): View {
        return LPVideoView(activity).apply {
            setAspectRatio(LPConstants.LPAspectRatio.Fill)
            BaseUIUtils.setRoundCorner(this, 10f.dp)
        }
    }

    private fun max(view: View?) {
        // The flag is cleared before the view is restored, so a second call does nothing.
        if (!routerViewModel.isInPiP || view == null) return
        routerViewModel.isInPiP = false
        view.removeViewFromParent()
        val index = view.getTag(R.id.pip_index_of_parent)
        val parent = view.getTag(R.id.pip_parent)
        val params = view.getTag(R.id.pip_child_params)
        // The view is re-added only if all three tags hold the expected types. If min found no
        // parent, the tags are unset or keep older values.
        if (parent is ViewGroup &&
            index is Int && params is ViewGroup.LayoutParams
        ) {
            parent.addView(view, index, params)
        }
    }

    private fun min(view: View?) {
        if (routerViewModel.isInPiP || view == null) return
        routerViewModel.isInPiP = true
        val parent = if (view.parent is View) view.parent as ViewGroup else null
        parent?.let {
            val index = parent.indexOfChild(view)
            // An index of -1 means the view is not a child, so nothing is saved or removed.
            if (index != -1) {
                view.setTag(R.id.pip_index_of_parent, index)
                view.setTag(R.id.pip_parent, parent)
                view.setTag(R.id.pip_child_params, view.layoutParams)
                parent.removeView(view)
            }
        }
        // Emptied first so the window holds only this view.
        binding.videoContainer.removeAllViews()
        binding.videoContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Checks the stored field, not the parameter. An LPVideoView has its "-1" playback closed
        // and restarted into that view.
        if (videoView is LPVideoView) {
            routerViewModel.liveRoom.player.playAVClose("-1")
            routerViewModel.liveRoom.player.playVideo(
                "-1", videoView as LPVideoView
            )
        }
        showFloatingView()
    }

    private fun openOverlayDialog() {
        // The dialog is built once and reused; the flag blocks a second show until it is
        // dismissed.
        if (isDialogShowing) return
        if (dialog == null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.bjy_base_floating_window_tip))
            builder.setNegativeButton(activity.getString(R.string.bjy_base_open_later)) { dialog, _ ->
                dialog.dismiss()
            }
            builder.setPositiveButton(activity.getString(R.string.bjy_base_open_now)) { _, _ ->
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(activity)) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.packageName)
                        )
                        // The outcome arrives through onActivityResult, which the activity must
                        // forward with this request code.
                        activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                    }
                }
            }
            builder.setOnDismissListener {
                isDialogShowing = false
            }
            dialog = builder.create()
        }
        isDialogShowing = true
        dialog?.show()
    }

    private fun requestDrawOverLays() {
        // Overlay permission is checked at runtime from API 23 on. Without it, this pause only
        // shows the dialog and the view is not minimized.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(activity)) {
                openOverlayDialog()
            } else {
                min(videoView)
            }
        } else {
            min(videoView)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE && Build.VERSION.SDK_INT >= 23) {
            // A grant does not minimize here. Only a refusal gives feedback.
            if (!Settings.canDrawOverlays(activity)) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.bjy_base_floating_window_permission_toast),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun showFloatingView() {
        if (!floatingView.isShown) {
            // The window is 224 x 126 dp (16:9). It is placed at y 0 and at x equal to the shorter
            // screen side minus 204 dp. Example: 1080 px at density 3 gives 1080 − 612 = 468 px.
            val width = 224f.dp.toInt()
            val height = 126f.dp.toInt()
            floatingView.show(width, height, Math.min(activity.screenWidth, activity.screenHeight) - 204f.dp.toInt(), 0)
        }
    }

    /**
     * This is the only place the timer is disposed, so it runs until this is called.
     */
    fun onDestroy() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        dialog?.dismiss()
        disposeOfAutoHide?.dispose()
    }

    /**
     * Replaces any stored view before minimizing.
     */
    fun onPause(videoView: View) {
        this.videoView = videoView
        requestDrawOverLays()
    }

    fun onResume() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        max(videoView)
    }

    fun onPause() {
        // Reuses a view stored by an earlier pause, so the default is created at most once.
        if (videoView == null) {
            videoView = createDefaultView()
        }
        requestDrawOverLays()
    }
}
