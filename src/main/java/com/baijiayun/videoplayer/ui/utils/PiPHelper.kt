/*
 * Moves a player's video view out of the activity layout into a floating overlay window when the
 * activity stops, and puts it back on resume. onStop records the view and either asks for the
 * overlay permission through a dialog or calls min. min saves the view's parent, index and layout
 * params as tags, reparents the view into the floating layout and shows the window. onResume
 * dismisses the window, and max restores the view from those tags, with isInPiP making repeated
 * min or max calls return early. While floating, buttons and a seek bar drive the player, and a
 * one-second timer hides them after AUTO_HIDE_TIME seconds without touch.
 */
package com.baijiayun.videoplayer.ui.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutPipBinding
import com.baijiayun.videoplayer.ui.utils.drawable.DrawableBuilder
import com.baijiayun.videoplayer.ui.widget.BJYVideoView
import com.baijiayun.videoplayer.ui.widget.FloatingView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * The suppression covers the touch listener set on the floating layout root in init.
 */
@SuppressLint("ClickableViewAccessibility")
class PiPHelper(private val activity: AppCompatActivity, private val player: IBJYVideoPlayer) {

    companion object {
        /**
         * Matched in onActivityResult to recognise the return from the overlay settings screen
         * opened by the dialog.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66
        /**
         * Measured in one-second timer ticks and compared against noTouchTime.
         */
        const val AUTO_HIDE_TIME = 6L
        const val TAG = "PiPHelper"
    }

    private val am: ActivityManager by lazy {
        activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    private val floatingView: FloatingView
    private lateinit var binding: BjyPbLayoutPipBinding
    /**
     * Last view passed to onStop; min and max both act on it.
     */
    private var videoView: View? = null
    private var isInPiP = false
    private var isDialogShowing = false
    private var dialog: AlertDialog? = null
    private var disposeOfAutoHide: Disposable? = null
    /**
     * Ticks counted while in PiP since the last touch on the floating layout; the touch listener
     * resets it to 0.
     */
    private var noTouchTime = 0
    private var isClearScreen = false

    init {
        val floatingViewForInit = View.inflate(activity, R.layout.bjy_pb_layout_pip, null)

        // The background and the rounded clipping both use a 10dp corner radius.
        floatingView = FloatingView(activity.applicationContext, floatingViewForInit).apply {
            setBackground(DrawableBuilder()
                    .solidColor(ContextCompat.getColor(activity, R.color.pb_half_black))
                    .cornerRadius(Utils.dip2px(activity, 10f)).build())

            Utils.setRoundCorner(this, Utils.dip2px(activity, 10f))
        }

        binding = BjyPbLayoutPipBinding.bind(floatingViewForInit).apply {
            // Pauses, then runs onResume so the window is dismissed and the video view returns to
            // its layout even though the activity stays in the background.
            closeIv.setOnClickListener {
                player.pause()
                onResume()
            }
            backIv.setOnClickListener {
                // After bringing the task forward, onResume is called directly, so a later
                // lifecycle onResume finds isInPiP false and max returns early.
                am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                for (task in am.appTasks) {
                    if (task.taskInfo.id == activity.taskId) {
                        task.moveToFront()
                        break
                    }
                }
                onResume()
            }
            playIv.setOnClickListener {
                // Selected means paused: pausing clears the playing-when-pause flag so the next
                // min does not restart playback, and playing sets it.
                playIv.isSelected = !playIv.isSelected
                if (playIv.isSelected) {
                    player.pause()
                    player.setPlayingWhenPause(false)
                } else {
                    player.play()
                    player.setPlayingWhenPause(true)
                }
            }
            playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags seek; the playing-time listener also sets progress, and
                    // without this check every tick would seek the player again.
                    if (fromUser) {
                        player.seek(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }

        // Progress uses the same units as player.seek and player.duration, which min sets as the
        // seek bar max.
        player.addOnPlayingTimeChangeListener { currentPosition, duration ->
            binding.playerSeekBar.progress = currentPosition
        }
        player.addOnPlayerStatusChangeListener {
            Log.d(TAG, "" + it.name)
            // Any status other than started shows the paused icon; it is cleared only by min or a
            // user tap.
            if (it != PlayerStatus.STATE_STARTED) {
                binding.playIv.isSelected = true
            }
        }
        // hides the floating window controls after AUTO_HIDE_TIME seconds without touch
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS)
                .filter { isInPiP }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // With AUTO_HIDE_TIME 6, the sixth tick after the last touch hides the
                    // controls, and the isClearScreen check stops repeat hiding on later ticks.
                    noTouchTime++
                    if (!isClearScreen && noTouchTime >= AUTO_HIDE_TIME) {
                        clearScreen(true)
                    }
                }

        // Any touch reaching this listener shows the controls again and restarts the count;
        // returning false leaves the event unconsumed here.
        binding.root.setOnTouchListener { v, event ->
            clearScreen(false)
            noTouchTime = 0
            false
        }
    }

    /**
     * The parameter shadows the field of the same name, so the field is set through this.
     */
    private fun clearScreen(isClearScreen: Boolean) {
        this.isClearScreen = isClearScreen
        val visibility = if (isClearScreen) View.GONE else View.VISIBLE
        binding.playIv.visibility = visibility
        binding.closeIv.visibility = visibility
        binding.backIv.visibility = visibility
        binding.playerSeekBar.visibility = visibility
    }

    /**
     * Reverses min: the view is detached from the floating container and re-added only when all
     * three tags hold the expected types.
     */
    private fun max(chunkView: View?) {
        if (!isInPiP || chunkView == null) return
        isInPiP = false

        removeViewFromParent(chunkView)

        val indexOfParent = chunkView.getTag(R.id.pip_index_of_parent)
        val parent = chunkView.getTag(R.id.pip_parent)
        val params = chunkView.getTag(R.id.pip_child_params)

        if (parent is ViewGroup && indexOfParent is Int && params is ViewGroup.LayoutParams) {
            parent.addView(chunkView, indexOfParent, params)
        }
        if (chunkView is BJYVideoView) {
            chunkView.setComponentVisibility(View.VISIBLE)
        }
    }

    /**
     * Playback resumes only if the player was playing before the pause, and the play icon is set
     * to match; the seek bar range is refreshed before the view moves.
     */
    private fun min(chunkView: View?) {
        if (isInPiP || chunkView == null) return
        isInPiP = true

        if (player.isPlayingWhenPause) {
            player.play()
            binding.playIv.isSelected = false
        } else {
            binding.playIv.isSelected = true
        }
        binding.playerSeekBar.max = player.duration
        binding.playerSeekBar.progress = player.currentPosition

        // The parent is tested as a View and then cast to ViewGroup; with no parent, no tags are
        // written.
        val parent: ViewGroup? = if (chunkView.parent is View) chunkView.parent as ViewGroup else null
        parent?.let {
            val indexOfParent = parent.indexOfChild(chunkView)
            if (indexOfParent != -1) {
                // remember the original position so max() can put the view back
                chunkView.setTag(R.id.pip_index_of_parent, indexOfParent)
                chunkView.setTag(R.id.pip_parent, it)
                chunkView.setTag(R.id.pip_child_params, chunkView.layoutParams)
                it.removeView(chunkView)
            }
        }

        // Clearing first leaves the container with exactly this one child.
        binding.videoContainer.removeAllViews()
        binding.videoContainer.addView(chunkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Hides the BJYVideoView's own components while floating; max shows them again.
        if (chunkView is BJYVideoView) {
            chunkView.setComponentVisibility(View.GONE)
        }
        showFloatingView()
    }

    /**
     * The dialog is built once and reused; the dismiss listener resets isDialogShowing so later
     * calls can show it again. The result of the settings screen comes back through
     * onActivityResult.
     */
    private fun openOverlayDialog() {
        if (isDialogShowing) return
        if (dialog == null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.bjy_player_floating_window_tip))
            builder.setNegativeButton(activity.getString(R.string.bjy_player_open_later)) { dialog, _ -> dialog.dismiss() }
            builder.setPositiveButton(activity.getString(R.string.bjy_player_open_now)) { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(activity)) {
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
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

    private fun removeViewFromParent(v: View?) {
        val parent = v?.parent ?: return
        (parent as ViewGroup).removeView(v)
    }

    /**
     * Disposing the timer stops the one-second interval, which otherwise keeps ticking even
     * outside PiP.
     */
    fun onDestroy() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        dialog?.dismiss()
        disposeOfAutoHide?.dispose()
    }

    /**
     * Below M no runtime overlay check is made, so the view goes straight to min.
     */
    private fun requestDrawOverLays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            openOverlayDialog()
        } else {
            min(videoView)
        }
    }

    /**
     * All four arguments are pixels from Utils.dip2px or screen size; the third uses the shorter
     * screen side, so it is the same in portrait and landscape.
     */
    private fun showFloatingView() {
        if (!floatingView.isShown) {
            floatingView.show(
                    Utils.dip2px(activity, 224f),
                    Utils.dip2px(activity, 126f),
                    Math.min(Utils.getScreenWidth(activity), Utils.getScreenHeight(activity)) - Utils.dip2px(activity, 212f),
                    0
            )
        }
    }

    /**
     * Stores the view for later min and max calls before the permission check.
     */
    fun onStop(view: View) {
        videoView = view
        requestDrawOverLays()
    }

    fun onResume() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        max(videoView)
    }

    /**
     * Only dismisses the dialog and shows a toast if permission is still missing; it does not call
     * min itself.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            dialog?.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.bjy_player_floating_window_permission_toast), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
