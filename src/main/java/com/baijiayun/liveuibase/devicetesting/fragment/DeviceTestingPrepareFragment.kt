/*
 * Runs the pre-check screen of device testing: after a 200 ms delay it plays a one-second progress
 * animation while recording four pass or fail results, then shows each result and sets up the
 * single positive button for what comes next. Every method reads the shared deviceCheckResult list
 * by fixed index (0 network, 1 camera, 2 speaker, 3 mic). showPermissionResult is reached either
 * when the animation reaches 100 or after a permission request returns. Depending on the results,
 * the button re-runs initView, requests the missing permissions, or moves the activity-scoped view
 * model to TestStep.Start. onDestroyView stops the pending timer and the animator.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.utils.NetworkUtils
import com.baijiayun.liveuibase.utils.RxUtils

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class DeviceTestingPrepareFragment: Fragment() {

    /**
     * Scoped to the hosting activity, so the step set here is the same instance other users of
     * that activity's DeviceTestingViewModel observe.
     */
    private lateinit var viewModel: DeviceTestingViewModel

    /**
     * Drives the progress bar from 0 to 100 over 1000 ms; the update that reports 100 triggers
     * showPermissionResult, which also cancels it.
     */
    private var valueAnimator: ValueAnimator? = null
    /**
     * Holds exactly four entries once checkPermission has run, which showPermissionResult needs
     * because it reads indexes 0 to 3 without checks.
     */
    private val deviceCheckResult = mutableListOf<Boolean>()

    /**
     * Delay before the check starts; disposed in onDestroyView so its callback does not call
     * requireView after the view is gone.
     */
    private var disposableOfTime: Disposable? = null

    /**
     * 授权检查
     */
    private fun checkPermission() {
        // The description switches from the connecting text to the permission-check text when the
        // delayed check actually begins.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_check_permission)
        valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator?.duration = 1000
        valueAnimator?.addUpdateListener {
            if (requireView().findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar) == null) {
                return@addUpdateListener
            }

            requireView().findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).progress = it.animatedValue as Int
            // ofInt(0, 100) ends on exactly 100 at its last frame, so the result is shown once per
            // run rather than on every update.
            if (it.animatedValue == 100) {
                showPermissionResult()
            }
        }
        valueAnimator?.start()

        // Cleared first so a retry through initView rebuilds all four entries instead of appending
        // after the old ones.
        deviceCheckResult.clear()
        // A null or empty IP address counts as no network.
        deviceCheckResult.add(!TextUtils.isEmpty(NetworkUtils.getIPAddress(activity)))
        deviceCheckResult.add(ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        // The speaker slot is always true, so only network, camera or mic can fail.
        deviceCheckResult.add(true)
        deviceCheckResult.add(ContextCompat.checkSelfPermission(activity!!, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }

    private fun initView() {
        // Resets the screen to its pre-check state; runs on first display and again whenever a
        // retry button is pressed.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).visibility = View.INVISIBLE

        // The button stays disabled until showPermissionResult, which enables it in every branch.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = false
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(context!!, R.color.bjy_base_window_loading_tip_text_color))
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setText(R.string.bjy_base_device_testing_start)

        // The enabled state of each icon carries its pass or fail state; all start disabled until
        // results are known.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = false
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = false
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = false
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = false

        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_try_to_connect)
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_main_text_color))

        // Fires once on the main thread, where the view and the animator must be touched.
        disposableOfTime = Observable.timer(200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).visibility = View.VISIBLE
                checkPermission()
            }
    }

    private fun showPermissionResult() {
        // Has no effect if the animator already finished; also reached from the permission
        // callback, where it may long be over.
        valueAnimator?.cancel()

        requireView().findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).visibility = View.INVISIBLE
        // The same four results set both the category icons and their result marks below.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = deviceCheckResult[0]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = deviceCheckResult[1]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = deviceCheckResult[2]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = deviceCheckResult[3]

        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).isEnabled = deviceCheckResult[0]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).isEnabled = deviceCheckResult[1]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).isEnabled = deviceCheckResult[2]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).isEnabled = deviceCheckResult[3]

        // Branches are checked in order. For example, [false, true, true, false] fails network and
        // mic and lands here; [false, true, true, true] fails only network and takes the next
        // branch; [true, true, true, true] allows start; [true, false, true, true] asks to
        // authorize.
        if (!deviceCheckResult[0] && (!deviceCheckResult[1] || !deviceCheckResult[2] || !deviceCheckResult[3])) {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_device_and_net_fail)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(context!!, R.color.bjy_base_window_loading_device_check_failed_text_color))
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_window_loading_retry)
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.base_white
                )
            )
            // Retry re-runs the whole check from the delay onward, re-reading the network address
            // and both permissions.
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                initView()
            }
        } else if (!deviceCheckResult[0]) {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_net_fail)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(context!!, R.color.bjy_base_window_loading_device_check_failed_text_color))
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_window_loading_retry)
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(context!!, R.color.base_white))
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                initView()
            }
        } else if ((deviceCheckResult[1] && deviceCheckResult[2] && deviceCheckResult[3])) {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_result_ok)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(context!!, R.color.bjy_base_device_testing_description_color))
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_device_testing_start)
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(context!!, R.color.base_white))
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                // This is the only branch that lets the user leave this screen, by advancing the
                // shared test step.
                viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
            }
        } else {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_device_fail)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(context!!, R.color.bjy_base_window_loading_device_check_failed_text_color))
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_device_testing_to_authorize)
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(context!!, R.color.base_white))
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                // Only permissions still marked false are asked for; the speaker entry never needs
                // one, since it is always true.
                val permissions = mutableListOf<String>()
                if (!deviceCheckResult[1]) {
                    permissions.add(Manifest.permission.CAMERA)
                }
                if (!deviceCheckResult[3]) {
                    permissions.add(Manifest.permission.RECORD_AUDIO)
                }
                // Request code 0 is matched in onRequestPermissionsResult, which this fragment
                // receives because it uses the fragment's own requestPermissions.
                requestPermissions(permissions.toTypedArray(), 0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here; the fragment framework adds the returned view to the container.
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_prepare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before initView so that the start button's listener, created later, can use it.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both callbacks call requireView, which throws once the view is destroyed, so they must
        // be stopped here.
        RxUtils.dispose(disposableOfTime)
        valueAnimator?.cancel()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grants change entries, and only from false to true; a denial leaves the earlier
        // false in place. For example, camera granted and mic denied gives [true, true, true,
        // false], and the authorize branch then asks for the mic alone. The network entry is not
        // re-checked here.
        if (requestCode == 0) {
            for ((index, permission) in permissions.withIndex()) {
                if (permission == Manifest.permission.CAMERA && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    deviceCheckResult[1] = true
                }
                if (permission == Manifest.permission.RECORD_AUDIO && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    deviceCheckResult[3] = true
                }
            }

            // Repaints the results and the button without re-running the animation.
            showPermissionResult()
        }
    }
}
