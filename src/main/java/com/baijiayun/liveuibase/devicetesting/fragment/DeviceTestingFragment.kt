/*
 * Runs a step-by-step device check (network, camera, speaker, microphone) by swapping one child
 * fragment into a container and updating a row of step icons, result markers and connecting lines.
 * The DeviceTestingViewModel is fetched at activity scope, so the step and the per-device results
 * live there and not in this fragment. onViewCreated gets the view model, then initView sets up
 * the indicator row and always opens the network step, and then initAction observes
 * testStepChange. Each later step handler shows the previous step's result, sets the title,
 * replaces the child, enables the current icon and colours the line leading into it.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import io.reactivex.disposables.Disposable

/**
 * Marks the whole class as needing API 21 or higher, so lint flags callers on older levels.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DeviceTestingFragment : Fragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DeviceTestingViewModel

    private var disposableOfTime: Disposable? = null

    // Child fragments are created once and reused when switching between test steps
    private val testNetFragment: DeviceTestingNetFragment by lazy { DeviceTestingNetFragment() }
    private val testCameraFragment: DeviceTestingCameraFragment by lazy { DeviceTestingCameraFragment() }
    private val testSpeakerFragment: DeviceTestingSpeakerFragment by lazy { DeviceTestingSpeakerFragment() }
    private val testMicFragment: DeviceTestingMicFragment by lazy { DeviceTestingMicFragment() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Disposes whatever subscription is held in disposableOfTime each time the fragment
        // pauses; LPRxUtils.dispose is handed the nullable field directly.
        LPRxUtils.dispose(disposableOfTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity() returns the same view model instance to every fragment of
        // this activity, which is how step changes and results reach this fragment.
        viewModel =
            ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)

        // initView must run first: it commits the network child, and the observer registered next
        // may then replace it with a later step.
        initView()
        initAction()
    }

    private fun initAction() {
        // The fragment itself is the lifecycle owner, so the observer is active only while the
        // fragment is started, and LiveData then delivers its latest value. A step already stored
        // in the view model is therefore replayed on registration.
        viewModel.testStepChange.observe(this, Observer {
            // TestNet has no case here because initView and the icon clicks open the network step
            // directly; any other value falls to the empty else.
            when (it) {
                DeviceTestingViewModel.TestStep.TestCamera -> {
                    onTestCamera()
                }
                DeviceTestingViewModel.TestStep.TestSpeaker -> {
                    onTestSpeaker()
                }
                DeviceTestingViewModel.TestStep.TestMic -> {
                    onTestMic()
                }
                DeviceTestingViewModel.TestStep.TestEnd -> {
                    onTestEnd()
                }
                else -> {
                }
            }
        })
    }

    private fun initView() {
        // On a repeat check all four result markers show the stored results at once, every step
        // icon is enabled and clickable, and all three lines are coloured, so the user can jump to
        // any step.
        if (viewModel.isRepeatCheck) {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv)
                .apply {
                    visibility = View.VISIBLE
                    // The pass/fail flag is mapped onto the marker's enabled state; for example
                    // netResult false leaves the network marker visible but disabled.
                    isEnabled = viewModel.netResult
                }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv)
                .apply {
                    visibility = View.VISIBLE
                    isEnabled = viewModel.cameraResult
                }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv)
                .apply {
                    visibility = View.VISIBLE
                    isEnabled = viewModel.speakerResult
                }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv)
                .apply {
                    visibility = View.VISIBLE
                    isEnabled = viewModel.micResult
                }

            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv)
                .apply {
                    setOnClickListener {
                        // The isVisible guard skips the transaction when that step's child is
                        // already on screen, so repeated taps do not re-commit the same fragment.
                        if (!testNetFragment.isVisible) {
                            onTestNet()
                        }
                    }
                    isEnabled = true
                }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv)
                .apply {
                    setOnClickListener {
                        if (!testCameraFragment.isVisible) {
                            onTestCamera()
                        }
                    }
                    isEnabled = true
                }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv)
                .apply {
                    setOnClickListener {
                        if (!testSpeakerFragment.isVisible) {
                            onTestSpeaker()
                        }
                    }
                    isEnabled = true
                }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv)
                .apply {
                    setOnClickListener {
                        if (!testMicFragment.isVisible) {
                            onTestMic()
                        }
                    }
                    isEnabled = true
                }
            // All three connecting lines take the main text colour because every step is reachable
            // on a repeat check.
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_1)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.bjy_base_device_testing_main_text_color
                    )
                )
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_2)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.bjy_base_device_testing_main_text_color
                    )
                )
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_3)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.bjy_base_device_testing_main_text_color
                    )
                )
        } else {
            // On a first check the markers are INVISIBLE, so they keep their layout space, and the
            // icons stay disabled until each step handler enables its own icon. No click listeners
            // are set in this branch.
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv)
                .visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv)
                .visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv)
                .visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv)
                .visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv)
                .isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv)
                .isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv)
                .isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv)
                .isEnabled = false
        }
        // Both branches open the network step; the observer registered afterwards moves on from
        // there.
        onTestNet()
    }

    /**
     * Entered when the view model reports TestCamera, or from the camera icon on a repeat check.
     * It first shows the network result, since the camera step follows the network step.
     */
    private fun onTestCamera() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv)
            .apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.netResult
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv)
            .setText(R.string.bjy_base_device_testing_check_camera)
        // replace removes whichever child is in the container before adding the camera fragment;
        // commit() runs the transaction asynchronously, not immediately.
        childFragmentManager.beginTransaction()
            .replace(R.id.bjy_base_fragment_device_testing_container, testCameraFragment)
            .commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv)
            .isEnabled = true
        // line_1 is the line coloured when the camera step is reached.
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_1)
            .setBackgroundColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.bjy_base_device_testing_main_text_color
                )
            )
    }

    /**
     * No child is replaced at the end, so the microphone fragment stays in the container; only the
     * microphone result marker is revealed.
     */
    private fun onTestEnd() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv)
            .apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.micResult
            }
    }

    /**
     * Shows the speaker result first, because the microphone step follows the speaker step. It
     * then swaps in the microphone child and colours line_3.
     */
    private fun onTestMic() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv)
            .apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.speakerResult
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv)
            .setText(R.string.bjy_base_device_testing_check_mic)
        childFragmentManager.beginTransaction()
            .replace(R.id.bjy_base_fragment_device_testing_container, testMicFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv)
            .isEnabled = true
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_3)
            .setBackgroundColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.bjy_base_device_testing_main_text_color
                )
            )
    }

    /**
     * Shows no earlier result marker, because the network check is the first step. It only sets
     * the title, swaps in the network child and enables its icon.
     */
    private fun onTestNet() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv)
            .setText(R.string.bjy_base_device_testing_check_net)
        childFragmentManager.beginTransaction()
            .replace(R.id.bjy_base_fragment_device_testing_container, testNetFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv)
            .isEnabled = true
    }

    /**
     * Shows the camera result first, because the speaker step follows the camera step. It then
     * swaps in the speaker child and colours line_2.
     */
    private fun onTestSpeaker() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv)
            .apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.cameraResult
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv)
            .setText(R.string.bjy_base_device_testing_check_speaker)
        childFragmentManager.beginTransaction()
            .replace(R.id.bjy_base_fragment_device_testing_container, testSpeakerFragment)
            .commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv)
            .isEnabled = true
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_2)
            .setBackgroundColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.bjy_base_device_testing_main_text_color
                )
            )
    }
}
