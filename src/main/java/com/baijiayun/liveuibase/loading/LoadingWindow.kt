/*
 * Checks network, camera and microphone before joining a live room, shows the results in an
 * inflated loading view, and then starts or resumes the room launch. checkDevice decides whether
 * to call the caller's EnterRoomListener at once or to show a retry/exit or leave/enter-anyway
 * choice. The enterRoom and reconnect overloads store an OnLoadingCompleteListener and pass the
 * shared launchListener to the SDK or to an existing room. That listener animates the percentage
 * text and forwards each step, error and success to whichever listener was stored last. On success
 * it also uploads device-test values read from MMKV.
 */
package com.baijiayun.liveuibase.loading

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.NetworkUtils
import com.tencent.mmkv.MMKV

class LoadingWindow(private val activity: Activity) {

    /**
     * Inflated once, on first use, with no parent, so the caller must add it to a layout itself;
     * every findViewById in this class looks inside this one view.
     */
    val view by lazy {
        LayoutInflater.from(activity).inflate(R.layout.bjy_base_fragment_loading, null)
    }
    /**
     * Percentage currently shown, from 0 to 100; each new step animation starts from this value.
     */
    private var loadingProgress = 0
    /**
     * Overwritten by every enterRoom and reconnect call, so only the most recently supplied
     * listener gets launch callbacks.
     */
    private var onLoadingCompleteListener: OnLoadingCompleteListener? = null

    private val launchListener = object : LPLaunchListener {
        @SuppressLint("ObjectAnimatorBinding")
        override fun onLaunchSteps(current: Int, total: Int) {

            val currentValue = loadingProgress
            // Integer percentage, for example step 3 of 4 gives 300 / 4 = 75.
            val toValue = current * 100 / total
            // currentValue is already read, so even though cancelling a running animator sets
            // loadingProgress to 0, the new animation still starts from the mid-way value, e.g. 40
            // to 75 rather than 0 to 75.
            cancelAnimator()
            valueAnimator = ValueAnimator.ofInt(currentValue, toValue)
            valueAnimator?.duration = 300
            valueAnimator?.addUpdateListener {
                // Storing each frame's value lets the next step animate on from wherever this one
                // stopped.
                loadingProgress = it.animatedValue as Int
                view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).text = activity.getString(R.string.bjy_base_window_loading_progress, loadingProgress)
            }
            valueAnimator?.start()
            // Forwarded at once, without waiting for the 300 ms animation to finish.
            onLoadingCompleteListener?.onLoadingSteps(current, total)
        }

        override fun onLaunchError(lpError: LPError) {
            onLoadingCompleteListener?.onLoadingError(lpError)
        }

        override fun onLaunchSuccess(room: LiveRoom) {
            // Device info is uploaded only when a non-empty "ip" is stored in the "device_testing"
            // MMKV store; a missing boolean counts as true and is sent as "1", and a missing
            // string is sent as an empty string.
            if (!TextUtils.isEmpty(mmkv.decodeString("ip"))) {
                val map = mutableMapOf<String, String>()
                map["camera_status"] = if (mmkv.decodeBool("camera_status", true)) "1" else "0"
                map["mic_status"] = if (mmkv.decodeBool("mic_status", true)) "1" else "0"
                map["speaker_status"] = if (mmkv.decodeBool("speaker_status", true)) "1" else "0"
                map["os"] = mmkv.decodeString("os") ?: ""
                map["client"] = mmkv.decodeString("client") ?: ""
                map["ip"] = mmkv.decodeString("ip") ?: ""
                room.uploadDeviceInfo(map)
            }
            // Completion is reported after the upload call, whether or not an upload happened.
            onLoadingCompleteListener?.onLoadingComplete(room)
        }
    }
    /**
     * Set only by the enterRoom overloads; reconnect leaves it unchanged.
     */
    private var liveRoom: LiveRoom? = null
    private var valueAnimator: ValueAnimator? = null

    /**
     * Only a running animator is cancelled and resets the progress to 0; a finished one keeps
     * loadingProgress at its final value.
     */
    private fun cancelAnimator() {
        valueAnimator?.let {
            if (it.isRunning) {
                it.cancel()
                loadingProgress = 0
            }
        }
    }

    /**
     * Puts the view back into its "checking" state: device icons disabled, result marks, failure
     * buttons and progress text hidden. Every checkDevice run starts from this state.
     */
    private fun prepareWindowView() {
        with(view) {
            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = false
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = false
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = false
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = false
            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                text = activity.getString(R.string.bjy_base_window_loading_device_checking)
                setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
            }
            findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).visibility = View.INVISIBLE
        }
    }

    // Check results in order: network, camera, speaker, microphone
    private val deviceCheckResult = mutableListOf<Boolean>()
    /**
     * The same store that onLaunchSuccess reads when it uploads device info.
     */
    private val mmkv by lazy { MMKV.mmkvWithID("device_testing") }
    /**
     * Runs all checks synchronously, then picks one of three outcomes. If the network fails, it
     * offers retry or exit. If all checks pass, it shows 0% and calls onEnterRoom right away. If
     * only the camera or microphone fails, it offers leave or enter anyway.
     */
    fun checkDevice(enterRoomListener: EnterRoomListener) {
        with(view) {
            prepareWindowView()
            deviceCheckResult.clear()
            // The network check passes when NetworkUtils returns a non-empty IP address.
            deviceCheckResult.add(!TextUtils.isEmpty(NetworkUtils.getIPAddress(activity)))
            deviceCheckResult.add(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            // The speaker is not tested and always passes, so it never changes which outcome is
            // chosen.
            deviceCheckResult.add(true)
            deviceCheckResult.add(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            // Each device's icon and its result mark get the same enabled state as that device's
            // result.
            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = deviceCheckResult[0]
            findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[0]
            }
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = deviceCheckResult[1]
            findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[1]
            }
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = deviceCheckResult[2]
            findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[2]
            }
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = deviceCheckResult[3]
            findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = deviceCheckResult[3]
            }
            if (!deviceCheckResult[0]) {
                findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                    // The message depends only on whether the camera and microphone both passed as
                    // well.
                    text = if (deviceCheckResult[1] && deviceCheckResult[3]) {
                        activity.getString(R.string.bjy_base_window_loading_net_fail)
                    } else {
                        activity.getString(R.string.bjy_base_window_loading_net_and_device_fail)
                    }
                    setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
                }
                findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.VISIBLE
                findViewById<Button>(R.id.bjy_base_window_loading_positive_button).apply {
                    text = activity.getString(R.string.bjy_base_window_loading_retry)
                    // Retry re-runs the whole check with the same listener; setOnClickListener
                    // replaces any earlier handler, so repeated runs do not stack clicks.
                    setOnClickListener {
                        prepareWindowView()
                        checkDevice(enterRoomListener)
                    }
                }
                findViewById<Button>(R.id.bjy_base_window_loading_negative_button).apply {
                    text = activity.getString(R.string.bjy_base_window_loading_exit)
                    setOnClickListener {
                        activity.finish()
                    }
                }
            } else {
                if (deviceCheckResult[1] && deviceCheckResult[3]) {
                    findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                        text = activity.getString(R.string.bjy_base_window_loading_device_check_path)
                        setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
                    }
                    findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).apply {
                        visibility = View.VISIBLE
                        text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
                    }
                    // Called synchronously inside checkDevice, so the caller's entry logic runs
                    // before this method returns.
                    enterRoomListener.onEnterRoom()
                } else {
                    findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                        text = activity.getString(R.string.bjy_base_window_loading_device_fail)
                        setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
                    }
                    findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.VISIBLE
                    // In this branch the positive button leaves and the negative button enters,
                    // the reverse of the network-failure branch.
                    findViewById<Button>(R.id.bjy_base_window_loading_positive_button).apply {
                        text = activity.getString(R.string.base_live_leave_room)
                        setOnClickListener {
                            activity.finish()
                        }
                    }
                    findViewById<Button>(R.id.bjy_base_window_loading_negative_button).apply {
                        text = activity.getString(R.string.bjy_base_window_loading_enter_room)
                        setOnClickListener {
                            // Clears the failure message and buttons and shows 0%, matching the
                            // state of the all-passed path before entry.
                            view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).text = ""
                            view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.INVISIBLE
                            val progressTv = view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv)
                            progressTv.visibility = View.VISIBLE
                            progressTv.text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
                            enterRoomListener.onEnterRoom()
                        }
                    }
                }
            }
        }
    }

    /**
     * With no room it starts a fresh SDK entry from launchInfo; with a room it reconnects that
     * room, and launchInfo is not used.
     */
    fun enterRoom(room: LiveRoom? = null, launchInfo: String, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        if (room == null) {
            liveRoom = LiveSDK.enterRoom(activity, launchInfo, launchListener)
        } else {
            liveRoom = room
            room.reconnect(launchListener)
        }
        return liveRoom!!
    }

    /**
     * Unlike enterRoom, this does not record the room; with a null room nothing is started, but
     * the stored listener is still replaced.
     */
    fun reconnect(room: LiveRoom?, onLoadingCompleteListener: OnLoadingCompleteListener) {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        room?.reconnect(launchListener)
    }

    /**
     * Same flow as the other overloads, but the room is entered from a join-code model.
     */
    fun enterRoom(joinCodeEnterRoomModel: LPJoinCodeEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        liveRoom = LiveSDK.enterRoom(activity, joinCodeEnterRoomModel, launchListener)
        return liveRoom!!
    }

    /**
     * Same flow, with a signature-based entry model.
     */
    fun enterRoom(signEnterRoomModel: LPSignEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        liveRoom = LiveSDK.enterRoom(activity, signEnterRoomModel, launchListener)
        return liveRoom!!
    }

    /**
     * Implemented by the caller to start room entry once checkDevice allows it, either directly or
     * from the enter-anyway button.
     */
    interface EnterRoomListener {
        fun onEnterRoom()
    }

}
