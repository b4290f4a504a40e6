/*
 * Shows a ranked list of study-room users, with an empty-state layout when there is nothing to
 * rank. The list can come from two places: `setStudyRankList` before the view exists, and the
 * router's `StudyRankList` subject while the dialog is open. Both paths store the list in
 * `lpStudyTimeRanks` and push it into one lazily created `StudyRankAdapter`. The subscription
 * lives from `onViewCreated` until `onDestroyView`.
 */
package com.baijiayun.groupclassui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.RouterListener
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.convertTime
import com.baijiayun.livecore.models.LPStudyUserStatus
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class StudyRankDialog : BaseDialogFragment() {
    /**
     * Subscription to rank updates from the router; disposed in `onDestroyView` so no update
     * touches a destroyed view.
     */
    private var disposableOfTimeRank: Disposable? = null
    // Created once a non-empty rank list is first shown
    private var studyRankAdapter: StudyRankAdapter? = null
    /**
     * Latest rank list, from either the caller or the router subject; null or empty means the
     * empty layout is shown.
     */
    private var lpStudyTimeRanks: List<LPStudyUserStatus>? = null

    override fun initView(view: View) {

    }

    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_study_rank
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposableOfTimeRank)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCanceledOnTouchOutside(false)
        }
        view?.apply {
            // `context!!` is non-null here because a fragment in `onStart` is attached to its
            // host.
            InteractiveUtils.setRoundCorner(this, DisplayUtils.dip2px(context!!, 4f))
        }
    }

    /**
     * Binds one user row: the status text, name, formatted duration and rank badge.
     */
    class StudyRankAdapter(context: Context?) : BaseAdapter<LPStudyUserStatus>(context, R.layout.bjysc_item_study_rank, null) {
        override fun convert(helper: ViewHolder, item: LPStudyUserStatus, position: Int) {
            // Leaving or hung-up users show the leave text with status and duration disabled.
            // Otherwise an active tutor shows "helping", an active student "seat up", and an
            // inactive user "seat down". Each branch sets `isEnabled` explicitly because list rows
            // are recycled.
            val status = if (item.isLeave || item.isHangUp) {
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).isEnabled = false
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).isEnabled = false
                mContext.getString(R.string.bjysc_study_room_study_seat_leave)
            } else {
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).isEnabled = true
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).isEnabled = true
                if (item.isActive) {
                    if (item.isTutor)
                        mContext.getString(R.string.bjysc_study_room_tutor_status_helping)
                    else
                        mContext.getString(R.string.bjysc_study_room_study_seat_up)
                } else {
                    mContext.getString(R.string.bjysc_study_room_study_seat_down)
                }
            }
            helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).text=status
            helper.convertView.findViewById<TextView>(R.id.tvStudyUserName).text = item.userName
            helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).text = item.duration.convertTime()
            // Ranks 1–3 show a medal drawable with no text, and any other rank shows its number.
            // The else branch clears the background so a recycled row that once held a medal does
            // not keep it; for example, rank 4 shows the text "4" with no background.
            when (item.rank) {
                3 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_3)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }

                2 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_2)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                1 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_1)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                else -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).background = null
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = item.rank.toString()
                }
            }

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Live updates only arrive when the host context implements `RouterListener`; otherwise
        // the dialog shows just the list given before it opened.
        if (context is RouterListener) {
            disposableOfTimeRank = (context as RouterListener).router.getSubjectByKey<List<LPStudyUserStatus>>(EventKey.StudyRankList)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The subject emits on another thread, so it is observed on the main thread
                    // before touching views.
                    if (it.isNullOrEmpty()) {
                        requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
                        setStudyRankList(it)
                        // If the dialog opened with no ranks, the adapter is created here on the
                        // first non-empty update.
                        if (studyRankAdapter == null) {
                            studyRankAdapter = StudyRankAdapter(context)
                            requireView().findViewById<ListView>(R.id.listView).adapter = studyRankAdapter
                        }
                        studyRankAdapter?.setNewData(lpStudyTimeRanks)
                    }

                }
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            this.dismissAllowingStateLoss()
        }
        // Handles the list supplied through `setStudyRankList` before the dialog was shown; the
        // divider and adapter are set up here only when that list is non-empty.
        if (lpStudyTimeRanks == null || lpStudyTimeRanks!!.isEmpty()) {
            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE

        } else {
            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
            requireView().findViewById<ListView>(R.id.listView).divider =
                DrawableBuilder().solidColor(ContextCompat.getColor(view.context, R.color.base_divider_line_other)).build()
            requireView().findViewById<ListView>(R.id.listView).dividerHeight = DisplayUtils.dip2px(context, 1f)
            studyRankAdapter = StudyRankAdapter(context)
            requireView().findViewById<ListView>(R.id.listView).adapter = studyRankAdapter
        }

        // Runs after the branch so an adapter created just above gets the initial data.
        studyRankAdapter?.setNewData(lpStudyTimeRanks)
    }

    /**
     * Stores the list only; if the view already exists, the adapter is not refreshed until the
     * next router update.
     */
    fun setStudyRankList(lpStudyTimeRanks: List<LPStudyUserStatus>) {
        this.lpStudyTimeRanks = lpStudyTimeRanks
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // The height is 330/376 of the screen height; for example, a 1080 px tall screen gives
        // (1080 × 330 / 376).toInt() = 947 px. The width is fixed at 320 dp.
        windowParams.height = (DisplayUtils.getScreenHeightPixels(context) * 330f / 376).toInt()
        windowParams.width = DisplayUtils.dip2px(context, 320f)
        windowParams.gravity=Gravity.CENTER
    }
}
