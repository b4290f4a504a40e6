/*
 * Shows the final device-check summary: it reads the results that earlier steps left in an
 * activity-scoped DeviceTestingViewModel and turns them into icons, texts, colours and a
 * timestamp. onCreateView inflates the layout, then onViewCreated fetches the shared view model
 * before initView runs, which must come in that order. initView reads each value once, so it does
 * not refresh if the view model changes later. It picks a pass or a fail layout, and its buttons
 * either save a subset of the results to MMKV and finish the activity, send the flow back to the
 * Start step, or open a confirmation dialog that offers both.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPReportUtil
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.tencent.mmkv.MMKV
import java.text.DateFormat
import java.util.Date

class DeviceTestingResultFragment : Fragment() {
    /**
     * Assigned in onViewCreated from the activity's ViewModelProvider, so it is the same instance
     * the other testing steps in that activity use; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Indexed by the 0..4 result of getNetQuality, ordered from worst to best; it needs exactly
     * five entries or the lookup goes out of bounds.
     */
    private val netQualityText = arrayOf(
        R.string.bjy_base_device_testing_result_net_terrible,
        R.string.bjy_base_device_testing_result_net_bad,
        R.string.bjy_base_device_testing_result_net_normal,
        R.string.bjy_base_device_testing_result_net_good,
        R.string.bjy_base_device_testing_result_net_very_good
    )
    /**
     * Parallel to netQualityText and indexed the same way; entries 3 and 4 hold the same colour,
     * so those two levels differ only in their text.
     */
    private val netQualityColor = arrayOf(
        R.color.bjy_base_device_testing_net_terrible,
        R.color.bjy_base_device_testing_net_bad,
        R.color.bjy_base_device_testing_net_normal,
        R.color.bjy_base_device_testing_net_good,
        R.color.bjy_base_device_testing_net_good,
    )
    /**
     * Opened lazily on the first saveResult call, so a run that never saves never opens the
     * "device_testing" store.
     */
    private val mmkv: MMKV by lazy { MMKV.mmkvWithID("device_testing") }

    private fun initView() {
        // The four category icons are enabled every time; each device's pass or fail state is
        // shown by the separate *_enable_iv icons further down.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_net_iv).isEnabled =
            true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_camera_iv).isEnabled =
            true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_speaker_iv).isEnabled =
            true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_mic_iv).isEnabled =
            true

        // Built with the same format as in saveResult, so the saved OS and client strings match
        // what is displayed.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_oc_tv).text =
            "Android ${Build.VERSION.RELEASE}"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_client_tv).text =
            "V ${LPReportUtil.getVersionName(context)}"

        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_net_ip_tv)
            .apply {
                text = viewModel.netIp.value
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_net_name_tv)
            .apply {
                text = viewModel.netType
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_upload_speed_tv)
            .apply {
                // The speed is shown exactly as the view model holds it, with no rounding,
                // followed by a fixed "Mbps" suffix.
                text = "${viewModel.uploadSpeed.value} Mbps"
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_download_speed_tv)
            .apply {
                text = "${viewModel.downloadSpeed.value} Mbps"
            }

        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_upload_quality_tv)
            .apply {
                // getNetQuality runs twice on the same value, once for the text and once for the
                // colour, so both always agree. For example, 1.0 Mbps gives index 1, the "bad"
                // text and colour. The !! means uploadSpeed must already hold a value, or a
                // NullPointerException is thrown.
                text =
                    getText(netQualityText[getNetQuality(viewModel.uploadSpeed.value!!.toFloat())])
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        netQualityColor[getNetQuality(viewModel.uploadSpeed.value!!.toFloat())]
                    )
                )
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_download_quality_tv)
            .apply {
                // Same mapping as for upload; downloadSpeed must also be non-null by the time this
                // runs.
                text =
                    getText(netQualityText[getNetQuality(viewModel.downloadSpeed.value!!.toFloat())])
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        netQualityColor[getNetQuality(viewModel.downloadSpeed.value!!.toFloat())]
                    )
                )
            }

        // Each enable icon mirrors one boolean result from the view model.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_net_enable_iv)
            .apply {
                isEnabled = viewModel.netResult
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_camera_enable_iv)
            .apply {
                isEnabled = viewModel.cameraResult
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_speaker_enable_iv)
            .apply {
                isEnabled = viewModel.speakerResult
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_mic_enable_iv)
            .apply {
                isEnabled = viewModel.micResult
            }

        // The text and the colour both come from cameraResult: the good text in the main colour,
        // or the failure text in the check-failed colour.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_camera_tv)
            .apply {
                text = getText(
                    if (viewModel.cameraResult)
                        R.string.bjy_base_device_testing_result_good
                    else
                        R.string.bjy_base_device_testing_camera_no_look
                )
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (viewModel.cameraResult)
                            R.color.bjy_base_device_testing_main_text_color
                        else
                            R.color.bjy_base_window_loading_device_check_failed_text_color
                    )
                )
            }
        // Same pattern as the camera row, driven by speakerResult.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_speaker_tv)
            .apply {
                text = getText(
                    if (viewModel.speakerResult)
                        R.string.bjy_base_device_testing_result_good
                    else
                        R.string.bjy_base_device_testing_speaker_no
                )
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (viewModel.speakerResult)
                            R.color.bjy_base_device_testing_main_text_color
                        else
                            R.color.bjy_base_window_loading_device_check_failed_text_color
                    )
                )
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_mic_tv)
            .apply {
                // Same pattern for the microphone, driven by micResult.
                text = if (viewModel.micResult)
                    getText(R.string.bjy_base_device_testing_result_good)
                else
                    getString(R.string.bjy_base_device_testing_mic_no)
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (viewModel.micResult)
                            R.color.bjy_base_device_testing_main_text_color
                        else
                            R.color.bjy_base_window_loading_device_check_failed_text_color
                    )
                )
            }

        // A single false among the four results selects the fail layout; only all four true gives
        // the pass layout. For example, network and camera pass but the mic fails, so the fail
        // branch runs.
        if (!viewModel.netResult || !viewModel.cameraResult || !viewModel.speakerResult || !viewModel.micResult) {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_image_view)
                .apply {
                    setImageResource(R.drawable.bjy_base_device_testing_result_fail)
                }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text1)
                .apply {
                    text = getText(R.string.bjy_base_device_testing_result_fail_tip1)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.bjy_base_window_loading_device_check_failed_text_color
                        )
                    )
                }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text2)
                .apply {
                    text = getText(R.string.bjy_base_device_testing_result_fail_tip2)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.bjy_base_window_loading_device_check_failed_text_color
                        )
                    )
                }

            // In the fail branch the two buttons take each other's styles compared with the pass
            // branch: this one gets the negative background with theme-coloured text.
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_positive_btn)
                .apply {
                    background = ContextCompat.getDrawable(
                        context,
                        R.drawable.bjy_base_window_loading_negative_button_bg
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.base_theme_live_product
                        )
                    )
                    // On failure, this button does not leave directly; it asks first through the
                    // confirmation dialog.
                    setOnClickListener {
                        showConfirmDialog()
                    }
                }

            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_negative_btn)
                .apply {
                    background = ContextCompat.getDrawable(
                        context,
                        R.drawable.bjy_base_window_loading_positive_button_bg
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.base_white
                        )
                    )
                    setOnClickListener {
                        // The flag is set before the step changes, so anything reacting to the
                        // Start step already sees it as true.
                        viewModel.isRepeatCheck = true
                        viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                    }
                }

        } else {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_image_view)
                .apply {
                    setImageResource(R.drawable.bjy_base_device_testing_result_pass)
                }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text1)
                .apply {
                    text = getText(R.string.bjy_base_device_testing_result_good_tip1)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.bjy_base_device_testing_main_text_color
                        )
                    )
                }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text2)
                .apply {
                    text = getText(R.string.bjy_base_device_testing_result_good_tip2)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.bjy_base_device_testing_main_text_color
                        )
                    )
                }

            // In the pass branch this button keeps the positive style and ends the check.
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_positive_btn)
                .apply {
                    background = ContextCompat.getDrawable(
                        context,
                        R.drawable.bjy_base_window_loading_positive_button_bg
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.base_white
                        )
                    )

                    setOnClickListener {
                        // Saving happens before finish because finishing tears down this fragment;
                        // if the fragment has no activity, the result is still saved but nothing
                        // finishes.
                        saveResult()
                        activity?.finish()
                    }
                }

            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_negative_btn)
                .apply {
                    background = ContextCompat.getDrawable(
                        context,
                        R.drawable.bjy_base_window_loading_negative_button_bg
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.base_theme_live_product
                        )
                    )

                    // Same retry path as in the fail branch: it marks a repeat check, then returns
                    // to Start.
                    setOnClickListener {
                        viewModel.isRepeatCheck = true
                        viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                    }
                }
        }

        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_time_tv)
            .apply {
                // The time shown is when this view was built, in the default locale's date-time
                // format, not when the individual tests ran.
                val dateFormat = DateFormat.getDateTimeInstance() //可以精确到时分秒
                val date = Date()
                text = dateFormat.format(date)
            }
    }

    /**
     * Stores the camera, mic and speaker flags, the OS and client strings, and the current IP. The
     * network result and the speeds are not written. It is called only from the pass button and
     * the dialog's end button.
     */
    private fun saveResult() {
        mmkv.apply {
            encode("camera_status", viewModel.cameraResult)
            encode("mic_status", viewModel.micResult)
            encode("speaker_status", viewModel.speakerResult)
            encode("os", "Android ${Build.VERSION.RELEASE}")
            encode("client", "V ${LPReportUtil.getVersionName(context)}")
            encode("ip", viewModel.netIp.value)
        }
    }

    /**
     * Builds the dialog shown when the user tries to leave after a failure. Inside apply the
     * receiver is the dialog, so the strings are read through this@DeviceTestingResultFragment.
     * activity!! requires this fragment to be attached when show is called.
     */
    private fun showConfirmDialog() {
        DeviceTestingDialogFragment().apply {
            setTitle(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_confirm_question))
            setContent(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_confirm_tip))
            setNegativeButtonText(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_end))
            setPositiveButtonText(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_retry))
            setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
                // "End" keeps the same save-then-finish order as the pass button, dismissing the
                // dialog before finishing the activity.
                override fun onNegative() {
                    saveResult()
                    // dismissAllowingStateLoss does not throw if the host's state has already been
                    // saved.
                    dismissAllowingStateLoss()
                    this@DeviceTestingResultFragment.activity?.finish()
                }

                override fun onPositive() {
                    // The retry from the dialog moves back to Start without changing
                    // isRepeatCheck.
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                    dismissAllowingStateLoss()
                }
            })
        }.show(activity!!.supportFragmentManager, "result")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.bjy_base_fragment_device_testing_result,
            container,
            false,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model has to be assigned here, before initView, which reads it throughout.
        viewModel = ViewModelProvider(requireActivity())[DeviceTestingViewModel::class.java]
        initView()
    }

    /**
     * Each comparison is strict, so a value exactly on a bound moves up a level: 8.39 gives 3, 0.4
     * gives 0 and 100 gives 4. Negative speeds fall into 0. NaN fails every comparison and so
     * lands in 4.
     */
    private fun getNetQuality(speed: Float): Int {
        // Speed in Mbps mapped to a quality index from 0 (terrible) to 4 (very good)
        return when {
            speed < 0.41 -> 0
            speed < 1.64 -> 1
            speed < 8.39 -> 2
            speed < 83.89 -> 3
            else -> 4
        }
    }
}
