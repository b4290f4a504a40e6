/*
 * Runs the speaker step of a device test. A single play button plays a bundled sound on the music
 * stream while a progress bar fills over nine seconds, and the same button pauses and resumes it.
 * The isPlaying and isPause flags choose between playAudio, pauseAudio and resumeAudio.
 * releaseAudio and releaseAnimator tear down the SoundPool and the animator; they run before each
 * fresh play, when the bar reaches 100 and in onPause. Two seconds after a qualifying tap, a
 * description and yes/no buttons appear; answering writes speakerResult to the activity-scoped
 * view model and moves it to TestStep.TestMic.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DeviceTestingSpeakerFragment : Fragment() {

    /**
     * Becomes true in playAudio and goes back to false only in releaseAudio; isPause matters only
     * while this is true.
     */
    private var isPlaying = false
    private var isPause = false
    private var soundPool: SoundPool? = null
    private var soundId: Int = 0
    /**
     * Set only in the load-complete callback, so it keeps its earlier value until that callback
     * runs.
     */
    private var streamId: Int = 0
    /**
     * Holds the raw STREAM_MUSIC volume index read in playAudio, passed as both left and right
     * volume to play.
     */
    private var volumeCurrent = 1F
    private var valueAnimator: ValueAnimator? = null
    private var disposableOfTime: Disposable? = null
    /**
     * Assigned in onViewCreated before initView and initAction, which both use it.
     */
    lateinit var viewModel: DeviceTestingViewModel
    /**
     * Decides whether a play tap starts the two-second reveal timer; onPause sets it back to true
     * when a reveal is still pending.
     */
    private var isFirstPlay = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_speaker, container, false)
    }

    /**
     * Releasing here leaves isPlaying false, so the next tap after returning goes through
     * playAudio from the start rather than trying to resume.
     */
    override fun onPause() {
        super.onPause()
        releaseAudio()
        releaseAnimator()
        // A reveal that is still pending is armed again for the next tap to play.
        if (disposableOfTime?.isDisposed == false) {
            isFirstPlay = true
        }
        // Disposed after the check above, because the check needs to see whether the timer had
        // already fired.
        LPRxUtils.dispose(disposableOfTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the other test-step fragments share the speakerResult and
        // test step set here.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    private fun initAction() {
        // A plugged earphone switches the label to the other speaker text; otherwise it shows the
        // default text.
        viewModel.earphoneState.observe(this) { isPlugged: Boolean ->
            view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_name_tv).text =
                getString(
                    if (isPlugged) {
                        R.string.bjy_base_device_testing_speaker_other
                    } else R.string.bjy_base_device_testing_speaker_default
                )

        }
    }

    private fun initView() {
        // The question and both answer buttons stay hidden until the play timer reveals them.
        view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_description_tv).visibility =
            View.GONE
        view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).visibility =
            View.GONE
        view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn).visibility =
            View.GONE
        // A direct yes records a pass and advances without a dialog.
        view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn)
            .setOnClickListener {
                viewModel.speakerResult = true
                viewModel.setTestStep(TestStep.TestMic)
            }
        // A no opens a confirmation dialog; either dialog answer dismisses it and advances to
        // TestMic, recording false for its negative and true for its positive button.
        view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn)
            .setOnClickListener {
                val fragment = DeviceTestingDialogFragment().apply {
                    setTitle(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_no_as_question))
                    setContent(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_confirm_question))
                    setNegativeButtonText(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_no))
                    setPositiveButtonText(this@DeviceTestingSpeakerFragment.getString(R.string.bjy_base_device_testing_speaker_yes))
                    setButtonClickedListener(
                        object : DeviceTestingDialogFragment.OnButtonClickedListener {
                            override fun onNegative() {
                                this@apply.dismissAllowingStateLoss()
                                viewModel.speakerResult = false
                                viewModel.setTestStep(TestStep.TestMic)
                            }

                            override fun onPositive() {
                                this@apply.dismissAllowingStateLoss()
                                viewModel.speakerResult = true
                                viewModel.setTestStep(TestStep.TestMic)
                            }

                        })
                }
                fragment.show(activity!!.supportFragmentManager, "speaker")

            }
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
            .setOnClickListener {
                // Without isRepeatCheck, only the first tap arms the timer; for example, a later
                // pause or resume tap leaves the buttons as they are.
                if (isFirstPlay || viewModel.isRepeatCheck) {
                    isFirstPlay = false
                    // An earlier timer is dropped so that repeated taps restart the two-second
                    // countdown instead of stacking reveals.
                    LPRxUtils.dispose(disposableOfTime)
                    disposableOfTime = Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_description_tv).visibility =
                                View.VISIBLE
                            view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).visibility =
                                View.VISIBLE
                            view!!.findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn).visibility =
                                View.VISIBLE
                        }
                }

                when {
                    isPlaying && isPause -> {
                        resumeAudio()
                    }
                    isPlaying -> {
                        pauseAudio()
                    }
                    else -> {
                        playAudio()
                    }
                }
            }
    }

    /**
     * Cancels the progress animation and drops the reference, so the next play builds a new one.
     */
    private fun releaseAnimator() {
        valueAnimator?.cancel()
        valueAnimator = null
    }


    /**
     * Does nothing when no pool exists. The animator is paused together with the stream so the bar
     * stays in step with the sound.
     */
    private fun pauseAudio() {
        soundPool?.let {
            it.pause(streamId)

            view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_play_normal)
            view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_click)
            view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text =
                getText(R.string.bjy_base_device_testing_speaker_play_tip)
            valueAnimator?.pause()
            isPause = true
        }
    }

    /**
     * Unloads only a nonzero soundId. The flags are reset only when a pool existed, so calling
     * this again does nothing.
     */
    private fun releaseAudio() {
        soundPool?.let {
            if (soundId != 0) {
                it.unload(soundId)
            }
            it.release()
            soundPool = null
            isPause = false
            isPlaying = false
        }
    }

    /**
     * Earlier audio and animation are released first, so there is never more than one pool or one
     * animator.
     */
    private fun playAudio() {
        releaseAnimator()
        releaseAudio()
        val audio = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        volumeCurrent = audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        // A pool with at most one stream, playing on the music stream.
        soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        soundId = soundPool!!.load(context, R.raw.speaker, 1)
        // load is asynchronous, so playback starts in the completion callback rather than straight
        // after load.
        soundPool!!.setOnLoadCompleteListener { s, _, _ ->
            // 音效播放
            streamId = s.play(soundId, volumeCurrent, volumeCurrent, 0, 0, 1f)
        }
        isPlaying = true
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
            .setImageResource(R.drawable.bjy_base_device_testing_icon_pause_normal)
        view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text =
            getText(R.string.bjy_base_device_testing_speaker_is_playing)
        view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
            .setImageResource(R.drawable.bjy_base_device_testing_icon_audio)
        // The bar runs from 0 to 100 over 9000 ms, for example about 50 at 4500 ms. It is the
        // animation, not the sound, that ends the playing state.
        valueAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = 9000
        }
        valueAnimator?.addUpdateListener {
            view!!.findViewById<ProgressBar>(R.id.bjy_base_fragment_device_testing_sound_progress).progress =
                it.animatedValue as Int
            // The value reaches 100 only at the end. The UI is reset and everything is released,
            // so the next tap takes the fresh-play branch.
            if (it.animatedValue as Int == 100) {
                // 进度条完成时重置
                view!!.findViewById<ProgressBar>(R.id.bjy_base_fragment_device_testing_sound_progress).progress =
                    0
                view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
                    .setImageResource(R.drawable.bjy_base_device_testing_icon_play_normal)
                view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
                    .setImageResource(R.drawable.bjy_base_device_testing_icon_click)
                view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text=
                    getText(R.string.bjy_base_device_testing_speaker_play_tip)

                releaseAnimator()
                releaseAudio()
            }
        }
        valueAnimator?.start()
    }

    /**
     * Mirrors pauseAudio: resumes the stream and the animator from where they stopped and restores
     * the playing icons and text.
     */
    private fun resumeAudio() {
        soundPool?.let {
            it.resume(streamId)
            view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_pause_normal)
            view!!.findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv)
                .setImageResource(R.drawable.bjy_base_device_testing_icon_audio)
            view!!.findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text =
                getText(R.string.bjy_base_device_testing_speaker_is_playing)
            valueAnimator?.resume()
            isPause = false
        }
    }
}
