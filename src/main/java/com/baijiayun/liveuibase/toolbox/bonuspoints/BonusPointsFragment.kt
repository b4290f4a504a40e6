/*
 * Shows a bonus-points ranking in one of two modes chosen by isAdmin. Admins get a ListView of all
 * rank entries through an anonymous BaseAdapter, while others get a single layout with only the
 * first entry's rank and points. Data arrives through the bonusPointsRankList setter, which can
 * run before or after onViewCreated. The views are looked up only in onViewCreated, so until then
 * the setter's view updates are skipped and onViewCreated renders whatever list is already stored.
 * In admin mode, later lists reach the list through the adapter's setNewData.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPBonusPointsRankList
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.utils.DisplayUtils

class BonusPointsFragment constructor(
    // 是否是授课老师或者管理员
    val isAdmin: Boolean? = false
) : Fragment() {

    private var listView: ListView? = null

    private var singleLayout: View? = null

    private var emptyLayout: View? = null

    private var bonusPointsRankTv: TextView? = null

    private var bonusPointsTv: TextView? = null

    private var adapter: BaseAdapter<LPBonusPointsRankList.LPBonusPointsRank>? = null

    /**
     * Stores the list and refreshes whichever mode is active; assigning it again with the same
     * list re-renders.
     */
    var bonusPointsRankList: LPBonusPointsRankList? = null
        set(bonusPointsRankList) {
            field = bonusPointsRankList
            if (isAdmin == true) {
                // The adapter stays null until initListView runs, so an earlier list is picked up
                // from the stored field when the adapter is built.
                adapter?.setNewData(bonusPointsRankList?.rankList)
            } else {
                // Only index 0 is read, e.g. a list whose first entry has rank 3 and points 12
                // shows the rank text built from 3, plus "12".
                if ((bonusPointsRankList?.rankList?.size ?: 0) != 0) {
                    val rankItem = bonusPointsRankList?.rankList?.get(0)
                    bonusPointsRankTv?.text = getString(R.string.base_rank_infix, rankItem?.rank)
                    // A null entry or null points shows "0".
                    bonusPointsTv?.text = (rankItem?.points ?: 0L).toString()
                } else {
                    // A null or empty list shows the unknown-rank text and leaves the points text
                    // as it was.
                    bonusPointsRankTv?.text = getString(R.string.base_rank_unknown)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.uibase_layout_bonus_points_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.list_view)
        emptyLayout = view.findViewById(R.id.layout_empty)
        singleLayout = view.findViewById(R.id.layout_single)
        bonusPointsRankTv = view.findViewById(R.id.bonus_points_rank_tv)
        bonusPointsTv = view.findViewById(R.id.bonus_points_tv)
        if (isAdmin == true) {
            listView?.visibility = View.VISIBLE
            singleLayout?.visibility = View.GONE
            initListView()
        } else {
            listView?.visibility = View.GONE
            singleLayout?.visibility = View.VISIBLE
            // Repeats the setter's single-entry rendering because a list set before the views
            // existed could not be drawn then.
            if ((bonusPointsRankList?.rankList?.size ?: 0) != 0) {
                val rankItem = bonusPointsRankList?.rankList?.get(0)
                bonusPointsRankTv?.text = getString(R.string.base_rank_infix, rankItem?.rank)
                bonusPointsTv?.text = (rankItem?.points ?: 0L).toString()
            } else {
                bonusPointsRankTv?.text = getString(R.string.base_rank_unknown)
            }
        }
    }

    private fun initListView() {
        listView?.apply {
            divider = ColorDrawable(ContextCompat.getColor(context, R.color.base_divider_line_other))
            dividerHeight = DisplayUtils.dip2px(context, 0.5f)
            // ListView shows emptyLayout by itself whenever the adapter has no items.
            emptyView = emptyLayout
            // Starts from the stored list, which may still be null; later lists replace it through
            // setNewData.
            adapter = object : BaseAdapter<LPBonusPointsRankList.LPBonusPointsRank>(
                context,
                R.layout.uibase_item_bonus_points_rank,
                bonusPointsRankList?.rankList
            ) {
                override fun convert(
                    helper: ViewHolder,
                    item: LPBonusPointsRankList.LPBonusPointsRank,
                    position: Int
                ) {
                    // In group mode a row with 0 points shows "-", and 25 shows "25". In personal
                    // mode the row with 0 points is hidden but keeps its position.
                    var points = item.points.toString()
                    if (bonusPointsRankList?.type == LPConstants.BonusPointType.TYPE_GROUP) {
                        // 小组加分，积分为0时显示为 -
                        if (item.points == 0L) {
                            points = "-"
                        }
                    } else {
                        // 个人加分，不显示积分为0的列表项
                        helper.convertView.visibility =
                            if (item.points > 0L) View.VISIBLE else View.GONE
                    }
                    helper.setText(R.id.user_name_tv, item.name)
                    helper.setText(R.id.points_tv, points)
                    val rankTextView = helper.getView(R.id.rank_tv) as TextView
                    // Ranks 1 to 3 use a badge drawable with empty text, and any other rank shows
                    // its number.
                    when (item.rank) {
                        1 -> {
                            rankTextView.setBackgroundResource(R.drawable.uibase_ic_study_rank_1)
                            rankTextView.text = ""
                        }

                        2 -> {
                            rankTextView.setBackgroundResource(R.drawable.uibase_ic_study_rank_2)
                            rankTextView.text = ""
                        }

                        3 -> {
                            rankTextView.setBackgroundResource(R.drawable.uibase_ic_study_rank_3)
                            rankTextView.text = ""
                        }

                        else -> {
                            // Rows are recycled, so a badge left from an earlier top-three row
                            // must be cleared here.
                            rankTextView.background = null
                            rankTextView.text = item.rank.toString()
                        }
                    }
                    val colorView = helper.getView(R.id.circle_color_view) as CircleColorView
                    // The dot shows only when both admin mode and the group type hold; every other
                    // case hides it so recycled rows don't keep a stale dot.
                    if (isAdmin == true && (bonusPointsRankList?.type ?: null) == LPConstants.BonusPointType.TYPE_GROUP) {
                        // 管理员，且为小组PK加分，才显示小组颜色圆点
                        if (TextUtils.isEmpty(item.color)) {
                            colorView.visibility = View.GONE
                        } else {
                            colorView.visibility = View.VISIBLE
                            // item.color must be a format Color.parseColor accepts, such as
                            // "#RRGGBB".
                            colorView.setColor(Color.parseColor(item.color))
                        }
                    } else {
                        colorView.visibility = View.GONE
                    }
                }
            }.also {
                // Qualified because inside apply, adapter means the ListView's own property; the
                // fragment field is what the setter later updates.
                this@BonusPointsFragment.adapter = it
            }
        }
    }
}
