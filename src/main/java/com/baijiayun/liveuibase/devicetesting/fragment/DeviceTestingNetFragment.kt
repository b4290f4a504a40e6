/*
 * Runs the network step of a device test. When the view is created it shows spinners on the IP,
 * network type, upload and download rows, then fills each row as the activity-shared
 * DeviceTestingViewModel publishes values. Observers are attached with observeForever and detached
 * in onDestroy, so the fragment's lifecycle never pauses them. checkNet labels the network type,
 * clears old speeds, writes a 10 MB file that starts the upload test, then starts the download
 * test. Whichever speed arrives second calls testFinish, which enables the button that records a
 * pass and moves on to the camera step.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPReportUtil
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.utils.NetworkUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

class DeviceTestingNetFragment : Fragment() {

    /**
     * This is lateinit and assigned in onViewCreated. onDestroy and every observer read it, so
     * they rely on onViewCreated having run first.
     */
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * This is lazy, so context is read on first use inside checkNet, while the fragment is
     * attached. createMbFile writes this file and hands its path to the view model.
     */
    private val uploadFilePath by lazy {
        "${context?.cacheDir?.absolutePath ?: ""}/upload_net_test.txt"
    }
    /**
     * This path is only passed to downloadTest as its destination; this fragment never opens the
     * file.
     */
    private val downloadFilePath by lazy {
        "${context?.cacheDir?.absolutePath ?: ""}/download_net_test.txt"
    }
    /**
     * One animation instance drives all four spinner views. startLoading configures it before use,
     * so each turn takes 500 ms and it spins until clearAnimation is called.
     */
    private val rotateAnimator by lazy {
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    }
    /**
     * None puts every row back to a spinner and waits. Wifi or Mobile runs a whole new check, so
     * each reconnection tests from scratch.
     */
    private val netStateObserver by lazy {
        Observer<DeviceTestingViewModel.NetState> {
            when (it) {
                DeviceTestingViewModel.NetState.None -> startLoading()
                DeviceTestingViewModel.NetState.Wifi, DeviceTestingViewModel.NetState.Mobile -> checkNet()
            }
        }
    }
    private val netUploadSpeedObserver by lazy {
        Observer<Float> {
            // null: cleared for a new test, whose speed is still to come
            it ?: return@Observer
            val loading = requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading)
            loading.clearAnimation()
            loading.visibility = View.GONE
            val tv = requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_upload_tv)
            tv.text = "$it Mbps"
            tv.visibility = View.VISIBLE
            // The upload spinner is already hidden at this point, so this checks only whether
            // download finished. For example, download 12.5 arrives first, but the upload spinner
            // is still visible, so nothing finishes. Then upload 3.2 arrives: it shows "3.2 Mbps",
            // sees the download spinner GONE and calls testFinish.
            if (requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading).visibility == View.GONE) {
                testFinish()
            }
        }
    }
    /**
     * This mirrors the upload observer: it skips the null that clears an old speed and finishes
     * only when the other result is already in.
     */
    private val netDownloadSpeedObserver by lazy {
        Observer<Float> {
            it ?: return@Observer
            val loading = requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading)
            loading.clearAnimation()
            loading.visibility = View.GONE
            val tv = requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_download_tv)
            tv.text = "$it Mbps"
            tv.visibility = View.VISIBLE
            if (requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading).visibility == View.GONE) {
                testFinish()
            }
        }
    }
    /**
     * The IP is shown exactly as delivered. Unlike the speed observers, it has no null skip and
     * plays no part in deciding when the test is done.
     */
    private val netIpObserver by lazy {
        Observer<String> {
            val tv = requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_ip_tv)
            tv.visibility = View.VISIBLE
            tv.text = it
            val loading = requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_ip_loading)
            loading.clearAnimation()
            loading.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_net, container, false)
    }

    /**
     * observeForever registrations are not removed by the lifecycle, so they are removed here.
     * Each lazy delegate returns the same instance that initAction registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.netState.removeObserver(netStateObserver)
        viewModel.uploadSpeed.removeObserver(netUploadSpeedObserver)
        viewModel.downloadSpeed.removeObserver(netDownloadSpeedObserver)
        viewModel.netIp.removeObserver(netIpObserver)
    }

    /**
     * viewModel must be set before initView, which reads netState. initAction comes last, and
     * LiveData hands a stored netState to a new observer at once, so an already known connection
     * starts checkNet from there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    private fun initAction() {
        viewModel.netState.observeForever(netStateObserver)
        viewModel.uploadSpeed.observeForever(netUploadSpeedObserver)
        viewModel.downloadSpeed.observeForever(netDownloadSpeedObserver)
        viewModel.netIp.observeForever(netIpObserver)
    }

    private fun initView() {
        // The button and the description stay hidden until a check ends or no connection is found.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_operating_system_tv).text = "Android ${Build.VERSION.RELEASE}"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_client_tv).text = "V ${LPReportUtil.getVersionName(context)}"
        // Clicking records a passed network result and moves the shared test flow to the camera
        // step.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn).setOnClickListener {
            viewModel.netResult = true
            viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestCamera)
        }

        startLoading()
        // When offline, the reconnect message is shown in the failure colour and the button is
        // shown but disabled. The spinners keep turning until netStateObserver reports Wifi or
        // Mobile.
        if (!NetworkUtils.isNetConnected(context)) {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv).apply {
                text = getText(R.string.bjy_base_device_testing_net_reconnect)
                setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.bjy_base_window_loading_device_check_failed_text_color
                        )
                )
                visibility = View.VISIBLE
            }
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn).apply {
                visibility = View.VISIBLE
                isEnabled = false
                setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.bjy_base_window_loading_tip_text_color
                        )
                )
            }
        } else if (viewModel.netState.value == null) {
            // A known connected state starts the check through netStateObserver instead.
            checkNet()
        }
    }

    /**
     * Resets all four rows to spinners. It is called from initView and again whenever netState
     * becomes None.
     */
    private fun startLoading() {
        rotateAnimator.apply {
            duration = 500L
            // -1 is Animation.INFINITE; fillAfter keeps the last frame once the animation stops.
            repeatCount = -1
            fillAfter = true
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_ip_tv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_type_tv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_upload_tv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_download_tv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_ip_loading).apply {
            visibility = View.VISIBLE
            startAnimation(rotateAnimator)
        }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_type_loading).apply {
            visibility = View.VISIBLE
            startAnimation(rotateAnimator)
        }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading).apply {
            visibility = View.VISIBLE
            startAnimation(rotateAnimator)
        }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading).apply {
            visibility = View.VISIBLE
            startAnimation(rotateAnimator)
        }
    }

    @SuppressLint("NewApi")
    private fun checkNet() {
        // INVISIBLE keeps the views' space in the layout, unlike the GONE used in initView, so a
        // recheck does not shift the rows.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv).apply {
            visibility = View.INVISIBLE
        }
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_type_loading).apply {
            clearAnimation()
            visibility = View.GONE
        }
        val type = requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_type_tv).also {
            it.visibility = View.VISIBLE
        }
        // state codes from NetworkUtils: 1 wifi, 3/4/5 mobile generations
        type.text = when (NetworkUtils.getNetworkState(type.context)) {
            1 -> {
                "WIFI"
            }
            3 -> {
                "3G"
            }
            4 -> {
                "4G"
            }
            5 -> {
                "5G"
            }
            else -> {
                getText(R.string.bjy_base_device_testing_net_unknown)
            }
        }
        // Stores the shown label in the view model, including the localized unknown text when the
        // code is unrecognised.
        viewModel.netType = type.text.toString()
        // A repeated check starts with no speeds, so the last run's don't show or finish this one.
        viewModel.uploadSpeed.value = null
        viewModel.downloadSpeed.value = null
        // Writing the file starts the upload test from createMbFile. The download test is started
        // only after that call returns.
        createMbFile(10)
        viewModel.downloadTest(downloadFilePath)
    }

    /**
     * Writes mb buffers of 1024 × 1024 freshly allocated, zero-filled bytes. For mb = 10 the file
     * holds 10,485,760 bytes, and deleting the old file first keeps that size exact.
     */
    private fun createMbFile(mb: Int) {
        var fos: FileOutputStream? = null
        val file = File(uploadFilePath)
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            fos = FileOutputStream(file)
            val fc = fos.channel
            for (i in 0 until mb) {
                fc.write(ByteBuffer.allocate(1024 * 1024))
            }
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fos?.close()
            // This sits in finally, so the upload test is requested even if writing threw, using
            // whatever file exists at that path.
            viewModel.uploadNetTest(uploadFilePath)
        }
    }

    /**
     * Shows the done message in the main text colour and enables the button in white, undoing the
     * greyed, disabled look set when offline.
     */
    private fun testFinish() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv)
            .apply {
                text = getText(R.string.bjy_base_device_testing_net_check_done)
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.bjy_base_device_testing_main_text_color
                    )
                )
                visibility = View.VISIBLE
            }
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
            .apply {
                visibility = View.VISIBLE
                isEnabled = true
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.base_white
                    )
                )
            }
    }
}
