/*
 * Runs the microphone check step of a device test: while the page is resumed, a background thread
 * records from the mic, turns each buffer into a 0-and-up block count and posts it to a
 * main-thread handler that lights that many volume blocks. After two seconds the description and
 * yes/no buttons appear, and the user's answer is written to the shared view model as micResult
 * before the step is moved to TestEnd. onResume starts both the timer and the thread, onPause
 * stops them, and the isRun flag is the only signal the thread uses to stop.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.utils.DisplayUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import kotlin.math.log10

class DeviceTestingMicFragment : Fragment() {

    /**
     * Sample rate passed to both getMinBufferSize and the AudioRecord constructor, so the two
     * always agree.
     */
    private val SAMPLE_RATE_IN_HZ = 8000
    lateinit var viewModel: DeviceTestingViewModel
    /**
     * Written only by the recording thread, which creates it, and clears it to null after release
     * or a failed init.
     */
    private var audioRecord: AudioRecord? = null

    /**
     * Minimum buffer size reported by AudioRecord, reused both as the ShortArray length and as the
     * read size.
     */
    private var bufferSize = 0
    private var recordThread: Thread? = null
    /**
     * Volatile so the recording thread sees onPause's false on its next loop check.
     */
    @Volatile
    private var isRun = false

    private val mLock = Object()

    private var disposableOfTime: Disposable? = null

    /**
     * Number of blocks built in the volume bar; stays 0 until the posted layout pass has run.
     */
    private var volumeBlockNum = 0

    /**
     * Created along with the fragment, so it binds to that thread's looper. It only reacts to what
     * == 1, whose obj must be an Int block count, while the fragment still has its view (the
     * recording thread may send one more after the page is left).
     */
    private var mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == 1 && view != null) {
            // The cast relies on the recording thread always putting an Int block count in obj.
            updateMicVolumeView(msg.obj as Int)
        }
        true
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_mic, container, false)
    }

    /**
     * Clearing isRun does not stop the thread at once; it exits after its current read and up to a
     * 200 ms wait.
     */
    override fun onPause() {
        super.onPause()
        LPRxUtils.dispose(disposableOfTime)
        isRun = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the other testing steps read and write the same micResult and
        // step.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    private fun initAction() {
        // Bound to the fragment, not its view lifecycle, and swaps the mic label when earphone
        // state is true.
        viewModel.earphoneState.observe(this) {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_mic_name_tv).text = getString(if (it)
                R.string.bjy_base_device_testing_mic_other else R.string.bjy_base_device_testing_mic_default)
        }
    }

    private fun initMicVolumeView() {
        // Posted so the container has been measured; width is 0 before layout.
        requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container).post {
            val width = requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container).width
            val mBlockWidth = DisplayUtils.dip2px(requireContext(), 8F)
            // Each block takes 8dp width plus 4dp end margin, so one block per 12dp; a 300dp
            // container gives 25 blocks (integer division drops the remainder).
            volumeBlockNum = width / DisplayUtils.dip2px(requireContext(), 12F)
            for (i in 0 until volumeBlockNum) {
                val view = View(requireContext())
                view.background = ContextCompat.getDrawable(requireContext(), R.drawable.bjy_base_fragment_device_testing_bg_volume_normal)
                val params = LinearLayout.LayoutParams(mBlockWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                params.marginEnd = DisplayUtils.dip2px(requireContext(), 4F)
                view.layoutParams = params
                requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container).addView(view, i)
            }
        }
    }

    private fun initView() {
        initMicVolumeView()
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_mic_description_tv).visibility = View.GONE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_positive_btn).visibility = View.GONE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_negative_btn).visibility = View.GONE
        // Hidden here and only shown by the two-second timer in onResume.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_positive_btn).setOnClickListener {
            viewModel.micResult = true
            viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd)
        }
        // A "no" does not end the step directly; the dialog asks again and either answer records
        // the result and moves to TestEnd.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_negative_btn).setOnClickListener {
            val fragment = DeviceTestingDialogFragment()
            fragment.setTitle(getString(R.string.bjy_base_device_testing_mic_confirm_question))
            fragment.setContent(getString(R.string.bjy_base_device_testing_mic_confirm_tip))
            fragment.setNegativeButtonText(getString(R.string.bjy_base_device_testing_mic_no))
            fragment.setPositiveButtonText(getString(R.string.bjy_base_device_testing_mic_yes))
            fragment.setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
                override fun onNegative() {
                    viewModel.micResult = false
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd)
                    fragment.dismissAllowingStateLoss()
                }

                override fun onPositive() {
                    viewModel.micResult = true
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd)
                    fragment.dismissAllowingStateLoss()
                }
            })
            fragment.show(requireActivity().supportFragmentManager, "mic")
        }
    }

    /**
     * Every resume starts a new timer and a new recording thread, matching the stop done in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        LPRxUtils.dispose(disposableOfTime)
        // After two seconds the answer controls appear and 10 blocks are lit once; later handler
        // messages overwrite this with live levels.
        disposableOfTime = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_mic_description_tv).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_positive_btn).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_negative_btn).visibility = View.VISIBLE
            updateMicVolumeView(10)
        }
        // The previous recording thread shares audioRecord, so let it finish before starting again.
        recordThread?.join()
        // Set before the thread starts so its first loop check passes.
        isRun = true
        recordThread = Thread {
            //通过AudioRecord录音
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // If the mic cannot be opened, the thread ends without sending any level, so the bar
            // stays at its last state.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                audioRecord?.release()
                audioRecord = null
                return@Thread
            }
            audioRecord?.startRecording() //开始录制
            val buffer = ShortArray(bufferSize)
            while (isRun) {
                //r是实际读取的数据长度，一般而言r会小于buffersize
                val r: Int? = audioRecord?.read(buffer, 0, bufferSize)
                var v: Long = 0
                //将buffer内容取出，进行平方和运算
                for (index in 0 until bufferSize) {
                    v += (buffer[index] * buffer[index]).toLong()
                }
                //平方和除以数据总长度，得到音量大小
                val v1 = ((10 * log10((v / r!!.coerceAtLeast(1)).toDouble().coerceAtLeast(1.0))).toInt() - 30) / 5
                val message = Message()
                message.what = 1
                message.obj = v1
                mHandler.sendMessage(message)
                // Paces readings to roughly five per second; nothing in this class notifies mLock,
                // so each wait ends at its 200 ms timeout.
                synchronized(mLock) {
                    try {
                        mLock.wait(200)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
            //录制结束
            audioRecord?.stop()
            // Released on the same thread that created it, after the loop ends, and then cleared
            // so the next onResume starts fresh.
            audioRecord?.release()
            audioRecord = null
        }
        recordThread?.start()
    }

    /**
     * Lights the first `volume` blocks and resets the rest, so values of 0 or below clear the bar
     * and values at or above the block count fill it; it does nothing until the blocks exist.
     */
    private fun updateMicVolumeView(volume: Int) {
        if (volumeBlockNum == 0) {
            return
        }
        for (i in 0 until volumeBlockNum) {
            if (i < volume) {
                requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container)?.getChildAt(i)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bjy_base_fragment_device_testing_bg_volume_enable)
            } else {
                requireView().findViewById<LinearLayout>(R.id.bjy_base_fragment_device_testing_mic_volume_container)?.getChildAt(i)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bjy_base_fragment_device_testing_bg_volume_normal)
            }
        }
    }
}
