/*
 * A touchable window shows the current user's group award badge, and a single tap toggles a popup
 * card with that group's name, color, size, award count and rank. The card is inflated, and the
 * window's parent is captured, in onRoomStatusChange when the room starts. The card is then added
 * to that parent as a sibling placed beside the window. groupPopupState records which corner the
 * card occupies; it is chosen when the card is shown and flipped as the window is dragged near the
 * parent's edges.
 */
package com.baijiayun.groupclassui.window.group

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.model.GroupAwardInfoModel
import com.baijiayun.groupclassui.window.InteractiveBaseWindow
import com.baijiayun.livecore.models.LPGroupItem
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

/**
 * NOTE:小组信息按当前用户所在分组（LPUserModel#group）获取
 */
class GroupAwardWindow(context: Context) : InteractiveBaseWindow(context) {

    private var parentView: ViewGroup? = null
    private var contentView: View? = null
    /**
     * The sign gives the vertical side (positive top, negative bottom) and the magnitude gives the
     * horizontal side (1 left, 2 right), so negating flips top and bottom, halving moves right to
     * left (-2 becomes -1) and doubling moves left to right.
     */
    private val LEFT_TOP = 1
    private val RIGHT_TOP = 2
    private val LEFT_BOTTOM = -1
    private val RIGHT_BOTTOM = -2
    private var groupPopupState = LEFT_TOP

    init {
        setAllowTouch(true)
        // If the card is currently a child of the parent it is removed, otherwise it is
        // positioned, added and filled.
        setOnSingleTapListener { v -> if (isShowInfoWindow()) parentView?.removeView(contentView) else showGroupInfoPopupWindow() }
        setOnWindowRepositionListener(object : BaseWindow.OnWindowRepositionListener {
            // Acts only while the card is shown: the checks flip the state when the card would
            // cross an edge, then the card's margins are rewritten in place for the new corner.
            override fun onWindowMove(x: Int, y: Int) = if (!isShowInfoWindow()) Unit else {
                val parent = view.parent
                if (parent !is ViewGroup) Unit else {
                    val layoutWidth = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_width)
                    val layoutHeight = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_height)
                    val leftMargin = view.left
                    val topMargin = view.top
                    val rightMargin = view.right
                    // A top-aligned card whose bottom would reach the parent's height becomes
                    // bottom-aligned; e.g. a parent 1000px high, a card 300px high and a window
                    // top at 750 give 1050, so it flips.
                    if (topMargin + layoutHeight >= parent.measuredHeight && isStateTop()){
                        groupPopupState = -groupPopupState
                    }
                    // A bottom-aligned card hangs layoutHeight upward from the window's bottom, so
                    // it returns to top-aligned once that overhang would pass the parent's top.
                    if (topMargin <= layoutHeight - view.measuredHeight && !isStateTop()) {
                        groupPopupState = -groupPopupState
                    }

                    if (rightMargin + layoutWidth >= parent.measuredWidth && !isStateLeft()){
                        groupPopupState /= 2
                    }
                    if (leftMargin <= layoutWidth && isStateLeft()){
                        groupPopupState *= 2
                    }
                    val params = contentView?.layoutParams
                    if (params !is FrameLayout.LayoutParams) Unit else {
                        params.run {
                            when (groupPopupState) {
                                LEFT_TOP -> {
                                    this.topMargin = view.top
                                    this.leftMargin = view.left - layoutWidth
                                }
                                LEFT_BOTTOM -> {
                                    this.topMargin = view.bottom - layoutHeight
                                    this.leftMargin = view.left - layoutWidth
                                }
                                RIGHT_TOP -> {
                                    this.topMargin = view.top
                                    this.leftMargin = view.right
                                }
                                RIGHT_BOTTOM -> {
                                    this.topMargin = view.bottom - layoutHeight
                                    this.leftMargin = view.right
                                }
                            }
                        }
                    }

                }
            }
            override fun OnWindowScale(x: Int, y: Int) = Unit
        })
    }

    private fun getGroupAwardInfoModel(): GroupAwardInfoModel {
        val model = GroupAwardInfoModel()
        // Values are read fresh from the room's view models on each call; the user's group must be
        // present in groupMap, and a group with no awards counts as 0.
        val groupId = iRouter.liveRoom.currentUser.group
        val groupItem = iRouter.liveRoom.onlineUserVM.groupMap[groupId]
        val groupAwardCount = iRouter.liveRoom.toolBoxVM.awardGroupMap[groupId] ?: 0
        model.groupId = groupId
        model.groupName = groupItem!!.groupItemModel.name
        model.groupCount = groupItem.count
        model.groupAwardCount = groupAwardCount
        // An unparsable color string leaves the model's default color rather than failing the
        // whole card.
        try {
            model.groupColor = Color.parseColor(groupItem.groupItemModel.color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        model.groupRank = getGroupRank(groupId)
        return model
    }

    /**
     * Competition ranking over awardGroupMap, sorted by award count descending: ties share a rank
     * and the next distinct count skips ahead. For counts 5,5,3, the first 5 sets rank 1, the
     * second only bumps count, and the 3 adds 2 to give rank 3. An empty map yields 0.
     */
    private fun getGroupRank(groupId: Int): Int {
        val groupAwardRanks = iRouter.liveRoom.toolBoxVM.awardGroupMap
        val groupItems = ArrayList<LPGroupItem>()
        groupAwardRanks.keys.forEach {
            val key = it.toInt()
            val groupItem = LPGroupItem(key)
            groupItem.count = groupAwardRanks[key]!!
            groupItems.add(groupItem)
        }
        groupItems.sortWith(Comparator { groupItem1, groupItem2 -> groupItem2.count - groupItem1.count })
        var rank = 0
        var count = 0
        var lastCount = -1
        for (groupItem in groupItems) {
            count++
            if (lastCount != groupItem.count) {
                rank += count
                count = 0
                lastCount = groupItem.count
            }
            if (groupItem.id == groupId) break
        }
        return rank
    }

    private fun isShowInfoWindow(): Boolean {
        // indexOfChild returns -1 when the card is not attached, which is what taps and dismissal
        // key off.
        return parentView?.indexOfChild(contentView) != -1
    }

    private fun isStateLeft(): Boolean {
        return groupPopupState == LEFT_BOTTOM || groupPopupState == LEFT_TOP
    }

    private fun isStateTop(): Boolean {
        return groupPopupState == LEFT_TOP || groupPopupState == RIGHT_TOP
    }

    private fun setGroupAwardContent(model: GroupAwardInfoModel?) {
        contentView?.run {
            val tvGroupName = findViewById<TextView>(R.id.tv_group_name)
            val viewGroupColor = findViewById<CircleColorView>(R.id.view_group_color)
            val tvGroupAwardCount = findViewById<TextView>(R.id.tv_group_award_count)
            val tvGroupCount = findViewById<TextView>(R.id.tv_group_count)
            val tvGroupRank = findViewById<TextView>(R.id.tv_group_rank)
            tvGroupName.text = model?.groupName
            model?.groupColor?.let {
                viewGroupColor.setColor(it)
            }
            tvGroupAwardCount.text = model?.groupAwardCount.toString()
            tvGroupCount.text = context.getString(R.string.bjysc_group_count, model?.groupCount ?: 0)
            tvGroupRank.text = context.getString(R.string.bjysc_group_rank, model?.groupRank ?: 1)
        }
    }

    /**
     * 显示小组信息弹窗
     */
    private fun showGroupInfoPopupWindow() {
        var layoutWidth = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_width)
        var layoutHeight = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_height)
        // Edges of the ivAward icon in the parent's coordinates, found by adding the window's own
        // left and top offsets.
        val rightMargin = view.left + view.findViewById<ImageView>(R.id.ivAward).right
        val topMargin = view.top + view.findViewById<ImageView>(R.id.ivAward).top
        val bottomMargin = view.bottom
        // Before the room has started no parent has been captured, so the card is not shown.
        val parent = parentView ?: return
        // A card starting at the icon's top that would pass the parent's bottom is aligned to the
        // window's bottom; one that would pass the right edge goes to the window's left.
        val isBottom = topMargin + layoutHeight >= parent.measuredHeight
        val isRight = rightMargin + layoutWidth >= parent.measuredWidth
        val layoutParams = FrameLayout.LayoutParams(layoutWidth, layoutHeight)
        groupPopupState = when {
        isBottom && isRight -> {
            layoutParams.topMargin = bottomMargin - layoutHeight
            layoutParams.leftMargin = view.left - layoutWidth
                LEFT_BOTTOM
            }
            isBottom -> {
                layoutParams.topMargin = bottomMargin - layoutHeight
                layoutParams.leftMargin = view.right
                RIGHT_BOTTOM
            }
            isRight -> {
                layoutParams.topMargin = view.top
                layoutParams.leftMargin = view.left - layoutWidth
                LEFT_TOP
            }
            else -> {
                layoutParams.topMargin = view.top
                layoutParams.leftMargin = view.right
                RIGHT_TOP
            }
        }
        // The card joins the window's own parent, so its margins share the window's coordinate
        // space.
        parent.addView(contentView, layoutParams)
        setGroupAwardContent(getGroupAwardInfoModel())
    }

    fun dismissInfoWindow() {
        if (isShowInfoWindow()) parentView?.removeView(contentView)
    }

    override fun onCreateView(context: Context): View {
        return View.inflate(context, R.layout.bjy_window_group_award, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The card is a child of the shared parent, not of this window, so it is removed here or
        // it would outlive the window.
        dismissInfoWindow()
    }

    override fun onRoomStatusChange(roomStarted: Boolean): Boolean {
        if (roomStarted) {
            view.parent?.run {
                if (this is ViewGroup) {
                    parentView = this
                }
            }
            // A new card is inflated on each start, with a 4dp rounded background in the theme's
            // window color.
            contentView = View.inflate(context, R.layout.bjy_layout_award_group_info, null).apply {
                background = DrawableBuilder()
                        .cornerRadius(DisplayUtils.dip2px(context, 4f))
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                        .build()
            }
        }
        return super.onRoomStatusChange(roomStarted)
    }

    fun setGroupAwardCount(count: Int) {
        // Only the badge on the window changes; the card keeps its figures until
        // updateGroupAwardContent runs.
        view.findViewById<TextView>(R.id.tvAwardCount).text = count.toString()
    }

    fun updateGroupAwardContent() {
        // Skipped while the card is hidden, since showing it builds a fresh model anyway.
        if (!isShowInfoWindow()) return
        setGroupAwardContent(getGroupAwardInfoModel())
    }
}
