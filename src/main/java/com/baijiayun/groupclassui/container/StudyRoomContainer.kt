/*
 * Builds and runs the study-room video area as three stacked layers: a grid of empty-seat
 * placeholders at the bottom, a StudyRoomLayer with its VideoDragLayer in the middle, and on top a
 * grab-seat button with a tip banner. initVideo creates the layers in that order and then
 * subscribes to router events. switchStudyRoomMode and the seat-full event share studyRoomMode and
 * isFullSeat, and together they decide whether the button shows. Time-rank lists are sorted,
 * ranked and republished on the StudyRankList subject. release runs from both onDestroy and
 * onRoomInActive to stop the timers and tear the views down.
 */
package com.baijiayun.groupclassui.container

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.layer.BaseLayer
import com.baijiayun.groupclassui.layer.StudyRoomLayer
import com.baijiayun.groupclassui.layer.StudyRoomPlaceholderLayer
import com.baijiayun.groupclassui.layer.VideoDragLayer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPStudyUserStatus
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * 自习课播放容器层
 */
class StudyRoomContainer : BaseLayer, VideoContainerListener {

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx, attributeSet)

    constructor(ctx: Context, attributeSet: AttributeSet?, defStyle: Int) : super(ctx, attributeSet, defStyle)

    private val TAG = StudyRoomContainer::class.java.simpleName
    /**
     * Holds the latest NoteSelfActive value; while true the grab-seat button stays hidden even in
     * gallery layout.
     */
    private var isFullSeat = false
    private var disposableOfFullSeat: Disposable? = null
    private var disposableOfTimer: Disposable? = null
    private var studyRoomLayer: StudyRoomLayer? = null
    private var placeholderContainer: ViewGroup? = null
    private var text: TextView? = null
    private var imgBtn: ImageView? = null
    /**
     * onRoomActive re-applies the container height from this value, so it must track the last mode
     * passed to switchStudyRoomMode.
     */
    private var studyRoomMode: LPConstants.StudyRoomMode = LPConstants.StudyRoomMode.SelfStudy

    override var videoDragLayer: VideoDragLayer? = null
        private set

    /**
     * Adds these views after the video layer so they draw above it: a centred button, and a 300dp
     * top-centred banner that stays hidden until a mode switch shows it.
     */
    private fun addOuterLayer() {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }.also { lp ->
            imgBtn = ImageView(context).apply {
                setImageResource(com.baijiayun.groupclassui.R.drawable.sel_grab_seat)
                addView(this, lp)
                // A click asks the online-user view model to make the current user an active user,
                // which takes a seat.
                setOnClickListener { router.liveRoom.onlineUserVM.requestAddActiveUser(router.liveRoom.currentUser) }
            }
        }

        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { lp ->
            text = TextView(context)
            lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            lp.topMargin = DisplayUtils.dip2px(context, 8f)
            lp.width = DisplayUtils.dip2px(context, 300f)
            // The run receiver is 10dp converted to pixels and serves as both the top and bottom
            // padding through this@run.
            DisplayUtils.dip2px(context, 10f).run {
                text?.apply {
                    setTextColor(Color.WHITE)
                    setPadding(0, this@run, 0, this@run)
                    gravity = Gravity.CENTER
                    addView(this, lp)
                    visibility = View.GONE
                    background = DrawableBuilder()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, com.baijiayun.groupclassui.R.attr.base_theme_live_product_color))
                            .cornerRadius(DisplayUtils.dip2px(context, 4f))
                            .build()
                }
            }
        }
    }


    /**
     * Adds one placeholder per maxActiveUsers, so the empty grid has as many cells as there are
     * seats.
     */
    private fun addPlaceholderViews() {
        placeholderContainer = StudyRoomPlaceholderLayer(context)
        repeat(router.liveRoom.maxActiveUsers) {
            View.inflate(context, com.baijiayun.groupclassui.R.layout.bjysc_layout_video_empty, null).also {
                it.findViewById<AppCompatImageView>(com.baijiayun.groupclassui.R.id.window_video_container_to_seat_placeholder)
                        .setImageResource(com.baijiayun.groupclassui.R.drawable.base_ic_video_default_head)
                it.findViewById<TextView>(com.baijiayun.groupclassui.R.id.window_video_container_seat_name)
                        .text = context.getString(com.baijiayun.groupclassui.R.string.bjysc_study_room_video_empty)
                placeholderContainer?.addView(it)
            }
        }
        // Index 0 puts the grid beneath every later child, and -1 is MATCH_PARENT in both
        // dimensions.
        addView(placeholderContainer, 0, ViewGroup.LayoutParams(-1, -1))
    }

    override fun initVideo() {
        isFullSeat = false
        // The layer calls back into this container through VideoContainerListener.
        studyRoomLayer = StudyRoomLayer(context).also { it.lisenter = this }
        videoDragLayer = VideoDragLayer(context).also { studyRoomLayer?.setVideoDragLayer(it) }
        // Posted so that measuredHeight is set after layout; the container's height is used as the
        // seat container width.
        post { videoDragLayer?.setSeatContainerWidth(measuredHeight) }
        // The order here fixes the z-order: placeholders, then videos, then the outer button and
        // banner.
        addPlaceholderViews()
        addView(studyRoomLayer, ViewGroup.LayoutParams(-1, -1))
        addOuterLayer()
        // Subscribing after addOuterLayer means a seat-full event finds imgBtn already created.
        subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onRoomActive() {
        super.onRoomActive()
        changeContainerHeight(studyRoomMode)
    }

    override fun onRoomInActive() {
        super.onRoomInActive()
        release()
    }

    /**
     * Disposes the seat and timer subscriptions, removes every child view, including the
     * placeholders and outer layer, then destroys both layers.
     */
    override fun release() {
        LPRxUtils.dispose(disposableOfFullSeat)
        LPRxUtils.dispose(disposableOfTimer)
        this.removeAllViews()
        videoDragLayer?.onDestroy()
        studyRoomLayer?.onDestroy()
    }

    override fun switchLayoutMode(isLandscape: Boolean) {
    }

    override fun switchStudyRoomMode(roomMode: LPConstants.StudyRoomMode) {
        this.studyRoomMode = roomMode
        // Any mode that is not a gallery layout counts as the speaker layout, which hides both the
        // button and the placeholder grid.
        val isSpeaker = !roomMode.isGalleryLayout
        // Uses the same rule as the NoteSelfActive handler: the button is shown only in gallery
        // layout while seats remain.
        imgBtn?.visibility = if (!isSpeaker && !isFullSeat) View.VISIBLE else View.GONE
        placeholderContainer?.visibility = if (isSpeaker) View.GONE else View.VISIBLE
        studyRoomLayer?.switchStudyRoomMode(roomMode)
        changeContainerHeight(roomMode)
        // Cancels a pending hide, so a banner shown by this switch gets its full 15 seconds.
        LPRxUtils.dispose(disposableOfTimer)
        when (roomMode) {
            LPConstants.StudyRoomMode.SelfStudy -> {
                text?.apply {
                    visibility = View.VISIBLE
                    // Inside apply, text refers to the TextView's own text property, not the
                    // container field.
                    text = context.getString(com.baijiayun.groupclassui.R.string.bjysc_study_room_switch_self_study_tip)
                    startTimer()
                }
            }
            LPConstants.StudyRoomMode.Discuss -> {
                text?.run {
                    visibility = View.VISIBLE
                    text = context.getString(com.baijiayun.groupclassui.R.string.bjysc_study_room_switch_tutor_tip)
                    startTimer()
                }
            }
            else -> text?.visibility = View.GONE
        }
    }

    /**
     * Needs ConstraintLayout.LayoutParams, or the cast throws. Gallery mode pins the bottom to the
     * parent with the blackboard colour; other modes end above the sync container with the room
     * background colour.
     */
    private fun changeContainerHeight(mode: LPConstants.StudyRoomMode) {
        val lp = layoutParams as ConstraintLayout.LayoutParams
        if (mode.isGalleryLayout) {
            lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, com.baijiayun.groupclassui.R.attr.base_theme_blackboard_color))
        } else {
            lp.bottomToTop = com.baijiayun.groupclassui.R.id.activity_group_class_sync_container
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, com.baijiayun.groupclassui.R.attr.base_theme_room_bg_color))
        }
    }

    //排名处理
    private fun sortList(list: List<LPStudyUserStatus>?): List<LPStudyUserStatus>? {
        // Sorts in place by duration, descending, and gives equal durations the rank of the first
        // of their group. With durations 50,30,30,10 the ranks come out 1,2,2,4, because each rank
        // starts as index+1. A null or empty list is returned untouched.
        if (list.isNullOrEmpty()) return list
        Collections.sort(list) { s0, s1 ->
            (s1.duration - s0.duration).toInt()
        }
        var preStatus: LPStudyUserStatus = list[0]
        list.forEachIndexed { index, status ->
            status.rank = index + 1
            if (status.duration == preStatus.duration) {
                status.rank = preStatus.rank
            } else {
                preStatus = status
            }
        }
        return list
    }

    /**
     *  timer用于控制提示
     */
    private fun startTimer() {
        // After 15 seconds the banner is hidden on the main thread; switchStudyRoomMode disposes
        // this before it starts a new one.
        disposableOfTimer = Observable.timer(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text?.visibility = View.GONE }
    }

    private fun subscribe() {
        // A true value means every seat is taken.
        disposableOfFullSeat = router.getSubjectByKey<Boolean>(EventKey.NoteSelfActive)
                .subscribe {
                    isFullSeat = it
                    imgBtn?.visibility = if (studyRoomMode.isGalleryLayout && !isFullSeat) View.VISIBLE else View.GONE
                }

        // map runs after observeOn, so the sorting happens on the main thread. The result is never
        // null here because sortList only returns null when given null.
        compositeDisposable.add(router.liveRoom.studyRoomVM.observableOfTimeRank
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> sortList(t) }
                .subscribe { router.getSubjectByKey<List<LPStudyUserStatus>>(EventKey.StudyRankList).onNext(it!!) })
    }
}
