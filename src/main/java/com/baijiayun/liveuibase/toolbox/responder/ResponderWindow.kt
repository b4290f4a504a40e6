/*
 * One state field (editing, publishing, ended) decides which views showState makes visible. The
 * buttons only send requests through the tool box; the window changes state when the room's start
 * and end events come back. Each end that is not a revoke adds a record to the top of the list,
 * looks up the winner's group and fills the winner views.
 */
package com.baijiayun.liveuibase.toolbox.responder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.baijiayun.livecore.models.LPAnswerRacerEndModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.databinding.UibaseWindowResponderBinding
import com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The teacher's responder (race to answer): the seconds the students wait before they may take
 * part, then the race running, then its winner; each race won or left is kept in the record list.
 */
class ResponderWindow(context: Context) : BaseWindow(context) {

    private lateinit var binding: UibaseWindowResponderBinding
    private val records = ArrayList<ResponderRecordModel>()
    /**
     * The adapter is given records itself, so adding to records and notifying is all the list
     * needs. Each row is the name, or the nobody text, followed by the group name when there is
     * one: winner A in group B reads A · B, and A with no group reads just A.
     */
    private val recordAdapter = object : ArrayAdapter<ResponderRecordModel>(context, android.R.layout.simple_list_item_1, records) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = super.getView(position, convertView, parent) as TextView
            val record = records[position]
            row.text = listOfNotNull(record.userName ?: getString(R.string.base_responder_nobody), record.groupName)
                .joinToString(" · ")
            return row
        }
    }
    /**
     * Seconds the students wait before they may answer; setPrepareTime always keeps it between
     * MIN_PREPARE_TIME and MAX_PREPARE_TIME.
     */
    private var prepareTime = DEFAULT_PREPARE_TIME
    private var state = EDITING
    /**
     * Group of the last winner, null when that winner had none; it decides whether the group views
     * show in the ended state.
     */
    private var winnerGroup: LPResRoomGroupInfoModel.GroupItem? = null
    var closeListener: View.OnClickListener? = null

    override fun onCreateView(context: Context): View {
        binding = UibaseWindowResponderBinding.inflate(LayoutInflater.from(context))
        binding.root.background = ThemeDataUtil.getCommonWindowBg(context)
        return binding.root
    }

    init {
        val toolBoxVM = routerListener.liveRoom.toolBoxVM
        binding.baseWindowTitleName.setText(R.string.base_responder)
        binding.responderPublishSuccess.setText(R.string.base_responder_publishing)
        binding.responderRecordTv.setText(R.string.base_responder_record)
        binding.responderInviteAnswerBtn.visibility = View.GONE
        binding.responderRecordListview.adapter = recordAdapter
        binding.responderPlusBtn.setOnClickListener { setPrepareTime(prepareTime + 1) }
        binding.responderReduceBtn.setOnClickListener { setPrepareTime(prepareTime - 1) }
        // Publish and reset send the same start request; the window moves to publishing only when
        // the room's start event arrives.
        binding.responderPublishBtn.setOnClickListener { toolBoxVM.requestAnswerRacerStart(prepareTime) }
        binding.responderResetBtn.setOnClickListener { toolBoxVM.requestAnswerRacerStart(prepareTime) }
        // A revoke comes back as an end with isRevoke set, which onEnd turns into editing without
        // adding a record.
        binding.responderRevokeBtn.setOnClickListener { toolBoxVM.requestAnswerRacerEnd(true) }
        // Only changes the page; nothing is sent to the room.
        binding.responderEditAgainBtn.setOnClickListener { showState(EDITING) }
        binding.responderFinishBtn.setOnClickListener { closeListener?.onClick(it) }
        binding.baseWindowTitleClose.setOnClickListener {
            // a race still running is taken back from the students with the window
            if (state == PUBLISHING) {
                toolBoxVM.requestAnswerRacerEnd(true)
            }
            closeListener?.onClick(it)
        }
        compositeDisposable.add(toolBoxVM.observableOfAnswerRacerStart
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showState(PUBLISHING) })
        compositeDisposable.add(toolBoxVM.observableOfAnswerRacerEnd
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onEnd(it) })
        setPrepareTime(prepareTime)
        showState(EDITING)
    }

    private fun setPrepareTime(seconds: Int) {
        // Clamps the plus and minus steps: 60 plus one stays 60, and 1 minus one stays 1.
        prepareTime = seconds.coerceIn(MIN_PREPARE_TIME, MAX_PREPARE_TIME)
        binding.responderCountdownTimeTv.text = getString(R.string.base_responder_prepare_time, prepareTime)
    }

    private fun onEnd(end: LPAnswerRacerEndModel) {
        if (end.isRevoke) {
            showState(EDITING)
            return
        }
        val user = end.user
        // A group of 0 or below means none. Otherwise the winner's group is the first online group
        // whose id matches, or null when no group matches.
        winnerGroup = if (user == null || user.group <= 0) null
            else routerListener.liveRoom.onlineUserVM.groupList.firstOrNull { it.id == user.group }?.groupItemModel
        val record = ResponderRecordModel()
        record.userName = user?.name
        record.groupName = winnerGroup?.name
        // Index 0 puts the newest race first.
        records.add(0, record)
        recordAdapter.notifyDataSetChanged()
        binding.responderBingoUserTv.text = user?.name ?: getString(R.string.base_responder_nobody)
        binding.responderBingoGroupTv.text = winnerGroup?.name
        // A missing or unparsable color throws inside runCatching and leaves the color view as it
        // was.
        runCatching { Color.parseColor(winnerGroup?.color) }.onSuccess { binding.viewGroupColor.setColor(it) }
        showState(ENDED)
    }

    private fun showState(state: Int) {
        // Kept so that the title's close knows whether a race is still running.
        this.state = state
        show(state == EDITING, binding.responderToPublishLl, binding.responderToPublishContentLl,
            binding.responderCountdownTimeTv, binding.responderPlusBtn, binding.responderReduceBtn, binding.responderPublishBtn)
        show(state == PUBLISHING, binding.responderPublishingRl, binding.responderPublishSuccess, binding.responderRevokeBtn)
        show(state == ENDED, binding.llResponderWinnerContainer, binding.responderBingoUserTv,
            binding.responderEditAgainBtn, binding.responderResetBtn, binding.responderFinishBtn)
        // The group views need both the ended state and a winner's group.
        show(state == ENDED && winnerGroup != null, binding.winnerGroupItem, binding.responderBingoGroupTv, binding.viewGroupColor)
        // The record list shows in every state once it holds at least one race.
        show(records.isNotEmpty(), binding.responderRecordTv, binding.responderRecordListview)
    }

    private fun show(shown: Boolean, vararg views: View) {
        views.forEach { it.visibility = if (shown) View.VISIBLE else View.GONE }
    }

    companion object {
        private const val EDITING = 0
        private const val PUBLISHING = 1
        private const val ENDED = 2
        private const val MIN_PREPARE_TIME = 1
        private const val MAX_PREPARE_TIME = 60
        private const val DEFAULT_PREPARE_TIME = 3
    }
}
