/*
 * A main-thread handler ticks the count down from the start message's duration. A click handler
 * and the room's end event then move one state field through counting, open, taken and ended. Only
 * the open state sends the participation request, and only the ended state passes a click to the
 * host's close listener.
 */
package com.baijiayun.liveuibase.toolbox.responder

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.baijiayun.livecore.models.LPAnswerRacerStartModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.databinding.UibaseLayoutResponderStudentPrepareTipBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A student's side of a race to answer: the seconds counting down to the start, then the tip
 * itself is the button to take part, then the winner (a tap closes it); a revoke closes it.
 */
class ResponderPrepareTipWindow(context: Context, start: LPAnswerRacerStartModel) : BaseWindow(context) {

    private lateinit var binding: UibaseLayoutResponderStudentPrepareTipBinding
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read once from the start message; a duration of 0 or less skips the count and opens at once.
     */
    private var secondsLeft = start.duration.toInt()
    private var state = COUNTING
    var closeListener: View.OnClickListener? = null

    override fun onCreateView(context: Context): View {
        binding = UibaseLayoutResponderStudentPrepareTipBinding.inflate(LayoutInflater.from(context))
        binding.root.background = ThemeDataUtil.getCommonWindowBg(context)
        return binding.root
    }

    init {
        val liveRoom = routerListener.liveRoom
        // Clicks while counting or after taking part do nothing; moving to TAKEN before the
        // request keeps a second tap from sending another.
        binding.responderStudentCountingDown.setOnClickListener {
            when (state) {
                OPEN -> {
                    state = TAKEN
                    liveRoom.toolBoxVM.requestAnswerRacerParticipate(liveRoom.currentUser)
                }
                ENDED -> closeListener?.onClick(it)
            }
        }
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfAnswerRacerEnd
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { end ->
                handler.removeCallbacksAndMessages(null)
                // The pending ticks have just been removed, so a count still running cannot write
                // over the winner's name.
                state = ENDED
                if (end.isRevoke) {
                    closeListener?.onClick(binding.root)
                } else {
                    // A winner without a name, or no winner at all, shows the nobody text.
                    binding.responderStudentCountingDown.text = end.user?.name?.let { getString(R.string.base_responder_winner, it) }
                        ?: getString(R.string.base_responder_nobody)
                }
            })
        countDown()
    }

    private fun countDown() {
        // Shows the count, then lowers it. A duration of 3 shows 3, 2 and 1 a second apart and
        // opens on the fourth call, about three seconds in.
        if (secondsLeft > 0) {
            binding.responderStudentCountingDown.text = secondsLeft.toString()
            secondsLeft--
            handler.postDelayed({ countDown() }, 1000)
        } else {
            state = OPEN
            binding.responderStudentCountingDown.setText(R.string.base_responder_go)
        }
    }

    override fun onDestroy() {
        // Drops the pending tick so countDown does not run against a destroyed window.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val COUNTING = 0
        private const val OPEN = 1
        private const val TAKEN = 2
        private const val ENDED = 3
    }
}
