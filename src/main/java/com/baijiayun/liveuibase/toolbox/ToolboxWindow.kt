/*
 * Builds a popup grid of classroom tool buttons and decides which ones are enabled for the current
 * live room and user. The companion's getEnableArray returns one flag per tool, in the same order
 * the init block creates its nine ResSet entries. Init assigns the flags by position, so the two
 * orders must stay in step. Each button forwards to the OnClickListener only when one is set and
 * it reports isClickable, then dismisses the window. initViewDataHashMap sizes the grid from the
 * orientation and the enabled count, and show picks the popup width from room type and device.
 */
package com.baijiayun.liveuibase.toolbox

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.enableRollCall
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.getRollCallStatus
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

/**
 * A lineWidth or maxCount of -1 means initViewDataHashMap computes that value itself. isLiveEE
 * only disables the browser tool, and only outside new small groups.
 */
class ToolboxWindow @SuppressLint("ClickableViewAccessibility") constructor(
    context: Context,
    private val lineWidth: Int = -1,
    private val maxCount: Int = -1,
    private val isLiveEE: Boolean = false
) : BaseAutoArrangePopupWindow(context) {
    /**
     * Stays null until setClickListener is called; while null, a tap neither calls back nor
     * dismisses the window.
     */
    private var clickListener: OnClickListener? = null

    /**
     * Same as the defaults: both sizes computed, isLiveEE false.
     */
    constructor(context: Context) : this(context, -1, -1)

    /**
     * Used only inside getEnableArray, where only NewSmallGroupOneOnOne is ever compared.
     */
    enum class RoomType {
        Mutil,
        MutilOneOnOne,
        NewSmallGroup,
        NewSmallGroupOneOnOne
    }

    interface OnClickListener {
        fun onBrowserClick()
        fun onSmallBlackboardClick()
        fun onTimerClick()
        fun onAnswererClick()
        fun onResponderClick()
        fun onRollCallClick()
        fun onRedPacketClick()
        fun onScreenShareClick()
        fun onTurntableClick()
        /**
         * Checked before every callback; when false, the tap does nothing and the window stays
         * open.
         */
        fun isClickable(): Boolean
    }

    companion object {
        /**
         * Returns an empty list for a null room, which leaves every ResSet's isEnable at its
         * default; otherwise returns nine flags, indexed like the init block's resSets.
         */
        fun getEnableArray(room: LiveRoom?, liveEE: Boolean = false): java.util.ArrayList<Boolean> {
            if (room == null) {
                return java.util.ArrayList()
            }
            val isTeacher = room.currentUser?.type == LPConstants.LPUserType.Teacher
            val isNewSmallClass = room.roomType == LPConstants.LPRoomType.NewSmallGroup
            // For example, a NewSmallGroup room with the ONEONONE template gives
            // NewSmallGroupOneOnOne, a OneOnOne room gives MutilOneOnOne, and any other room gives
            // Mutil.
            val roomType: RoomType = when {
                isNewSmallClass -> {
                    if (room.smallClassTemplateType === LPConstants.SmallClassTemplateType.ONEONONE) {
                        RoomType.NewSmallGroupOneOnOne
                    } else {
                        RoomType.NewSmallGroup
                    }
                }
                room.roomType == LPConstants.LPRoomType.OneOnOne -> {
                    RoomType.MutilOneOnOne
                }
                else -> {
                    RoomType.Mutil
                }
            }
            return java.util.ArrayList<Boolean>().apply {
                // Small-group branch: the red packet (index 5) is always off. The one-on-one
                // template also turns off the small blackboard, answerer, responder and roll call.
                if (isNewSmallClass) {
                        add(room.partnerConfig.enableUseWebpage)
                        add(isTeacher && roomType != RoomType.NewSmallGroupOneOnOne && room.partnerConfig.enableUseSnippet)
                        add(room.partnerConfig.enableUseTimer)
                        add(roomType != RoomType.NewSmallGroupOneOnOne && room.partnerConfig.enableUseAnswer)
                        add(roomType != RoomType.NewSmallGroupOneOnOne && room.partnerConfig.enableUseRaceAnswer)
                        add(false)
                        add(roomType != RoomType.NewSmallGroupOneOnOne)
                } else {
                    // Other rooms: the small blackboard is always off and the timer is
                    // teacher-only. Answerer, responder, red packet and roll call all need a room
                    // that is not OneOnOne, plus a role or config check.
                    add(!liveEE && room.partnerConfig.enableUseWebpage)
                    add(false)
                    add(room.currentUser.type == LPConstants.LPUserType.Teacher)
                    add(room.roomType != LPConstants.LPRoomType.OneOnOne && room.isTeacherOrAssistant)
                    add(room.partnerConfig.enableUseRaceAnswer && room.isTeacherOrAssistant && room.roomType != LPConstants.LPRoomType.OneOnOne)
                    add(room.partnerConfig.enableRedPacket == 1 && room.currentUser.type == LPConstants.LPUserType.Teacher && room.roomType != LPConstants.LPRoomType.OneOnOne)
                    add(room.enableRollCall()  && room.roomType != LPConstants.LPRoomType.OneOnOne)
                }
                // Shared tail: screen share (index 7) is always off, and the turntable (index 8)
                // is on only for a teacher in a new small group.
                add(false)
                add(isNewSmallClass && room.isTeacher)
            }
        }
    }

    private val routerListener: RouterListener by lazy {
        context as RouterListener
    }

    init {
        val resSets = arrayOf(
            ResSet(
                getDrawable(R.drawable.base_ic_browser),
                context.getString(R.string.bjy_base_open_page)
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onBrowserClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.base_ic_small_blackboard),
                context.getString(R.string.bjy_base_small_blackboard)
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onSmallBlackboardClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.base_ic_timer),
                context.getString(R.string.base_toolbox_timer)
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onTimerClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.base_ic_answerer),
                context.getString(R.string.base_toolbox_answerer)
            ) {

                // The answerer checks an assistant's admin permission before clickListener, so the
                // toast appears even when no listener is set or isClickable is false.
                if (routerListener.liveRoom?.currentUser?.type == LPConstants.LPUserType.Assistant && routerListener.liveRoom?.adminAuth?.answer != true) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.bjy_base_live_answer_forbid),
                        Toast.LENGTH_LONG
                    ).show()
                    // Returns only from the click lambda, so the window stays open after the
                    // toast.
                    return@ResSet
                }

                clickListener?.run {
                    if (isClickable()) {
                        onAnswererClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.base_ic_responder),
                context.getString(R.string.base_responder)
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onResponderClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.base_ic_read_packet),
                context.getString(R.string.base_toolbox_red_packet)
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onRedPacketClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.base_ic_roll_call),
                context.getString(R.string.base_toolbox_roll_call),
                DrawableBuilder().solidColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context, R.attr.base_theme_live_product_color
                    )
                ).oval().build()
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onRollCallClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.base_ic_screen_share),
                context.getString(R.string.bjy_base_toolbox_screen_share)
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onScreenShareClick()
                        dismiss()
                    }
                }
            },
            ResSet(
                getDrawable(R.drawable.bjy_base_ic_turntable),
                context.getString(R.string.bjy_base_toolbox_turntable)
            ) {
                clickListener?.run {
                    if (isClickable()) {
                        onTurntableClick()
                        dismiss()
                    }
                }
            }
        )
        // Walks the flags by position. With a room, there are nine flags for nine entries; with no
        // room, the list is empty and nothing is changed.
        var index = 0
        getEnableArray(routerListener.liveRoom, isLiveEE).forEach {
            resSets[index++].isEnable = it
        }
        // Index 6 is the roll call entry; its dot shows only while a roll call is in progress.
        resSets[6].isShowDot = getRollCallStatus() == RollCallStatus.Going

        // directionMode is set only outside new small groups (1 on a pad, 2 otherwise); new small
        // groups keep the base class value.
        if (routerListener.liveRoom?.roomInfo?.roomType != LPConstants.LPRoomType.NewSmallGroup) {
            directionMode= if (DisplayUtils.isPad(context)) {
                1
            } else {
                2
            }
        }
        setResSets(resSets)
        setContentPadding(0, 4, 0, 8)
        // Shadow only in landscape, and only when maxCount was left at -1.
        showShadow = !DisplayUtils.isPortrait(context) && maxCount == -1
        if (DisplayUtils.isPortrait(context)) {
            lineTopMargin = 20F.dp.toInt()
        }
        // Called last, after resSets, padding, shadow, margin and direction mode are all
        // configured.
        createView()
        isFocusable = true
    }

    /**
     * Recomputes the flags on every call. Without a room it returns 0, which falls through to the
     * three-column branch in initViewDataHashMap.
     */
    private fun getEnableCount(): Int = routerListener.liveRoom?.run {
        getEnableArray(this, isLiveEE).filter { it }.size
    } ?: 0

    /**
     * Landscape width grows by 60 per column. For example, 5 enabled tools give width 180 with 3
     * per line, and 2 give width 120, with boxCount keeping its initial 2. Portrait is always 350
     * wide with 4 per line, whatever the count. A non-default constructor lineWidth or maxCount
     * overrides these values.
     */
    override fun initViewDataHashMap() {
        var boxCount = 2
        val lineWidth1: Int
        if (DisplayUtils.isPortrait(context)) {
            lineWidth1 = 350
            boxCount = 4
        } else if (getEnableCount() == 1) {
            lineWidth1 = 60
            boxCount = 1
        } else if (getEnableCount() == 2) {
            lineWidth1 = 120
        } else {
            boxCount = 3
            lineWidth1 = 180
        }
        // Only one group is registered, under key -1, so every tool shares the same layout data.
        viewDataHashMap = HashMap<Int, GroupViewData>().apply {
            put(
                -1, GroupViewData(
                    context,
                    if (lineWidth != -1) lineWidth else lineWidth1,
                    70,
                    50,
                    70,
                    if (maxCount != -1) maxCount else boxCount
                )
            )
        }
    }

    fun setClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * New small groups and phones get MATCH_PARENT; only a pad in any other room type gets
     * WRAP_CONTENT.
     */
    override fun show(anchor: View) {
        val direction = if (routerListener.liveRoom?.roomType == LPConstants.LPRoomType.NewSmallGroup || !DisplayUtils.isPad(context)) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        showWithViewOfDirection(anchor, direction)
    }

}
