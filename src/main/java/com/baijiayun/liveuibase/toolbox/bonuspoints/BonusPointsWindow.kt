/*
 * Builds the bonus-points ranking window, whose layout depends on the viewer's role and on whether
 * a group ranking tab is shown. The init block runs initView first, which creates one or two
 * BonusPointsFragment pages inside a ViewPager with a TabLayout. Then subscribe listens for rank
 * lists from toolBoxVM, sends each to the page that matches its type, and fires the first
 * requests. The two fragment fields, selectIndex and remainTv link the two steps, so initView must
 * run before subscribe or incoming lists would find no fragment. The rank-size picker and the help
 * popup each build a BaseSelectWindow on demand and switch the icon look while it is open.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.showBonusPointsTab
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseSelectWindow
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers

class BonusPointsWindow(context: Context) : BaseWindow(context) {

    /**
     * Feeds page 0, taking TYPE_ALL and TYPE_MY lists; stays null if the context is not a
     * FragmentActivity.
     */
    internal var allUserFragment: BonusPointsFragment? = null
    /**
     * Feeds page 1 and is created only when the group tab is shown, so group lists are otherwise
     * dropped by the safe call in subscribe.
     */
    internal var groupRankFragment: BonusPointsFragment? = null
    private var remainTv: TextView? = null
    private var helpIv: ImageView? = null
    private var tabHelpIv: ImageView? = null

    private val viewPager: ViewPager by lazy {
        view.findViewById(R.id.bonus_points_viewpager)
    }
    private val tabLayout: TabLayout by lazy {
        view.findViewById(R.id.bonus_points_tab)
    }
    /**
     * The close icon only forwards its click here; the window does not close itself.
     */
    var closeListener: View.OnClickListener? = null

    /**
     * Built on first use and passed as the read-only item list of the help popup.
     */
    private val helpList by lazy {
        arrayListOf(
            getString(R.string.base_bouns_points_help_tip_1),
            getString(R.string.base_bouns_points_help_tip_2),
            getString(R.string.base_bouns_points_help_tip_3),
            getString(R.string.base_bouns_points_help_tip_4),
            getString(R.string.base_bouns_points_help_tip_5)
        )
    }

    /**
     * Position of the chosen rank size in base_rank_select_top; subscribe sets it to 1 once a live
     * room exists, matching its first request of 10 entries.
     */
    internal var selectIndex = -1

    init {
        initView()
        subscribe()
    }


    private fun initView() {
        // The pager adapter needs supportFragmentManager, so any other context leaves the window
        // with no pages, no fragments and no listeners.
        if (context !is FragmentActivity) {
            return
        }
        // A null room makes isGroupTeacher false, so the viewer gets the student layout.
        val room = routerListener.liveRoom
        //是否老师或者助教
        val isGroupTeacher =
            room?.isTeacherOrAssistant == true || room?.isGroupTeacherOrAssistant == true
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val selectContainer = view.findViewById<View>(R.id.select_ll_container)
        val selectTopArrowIv = view.findViewById<ImageView>(R.id.select_top_arrow_iv)
        val rankSelectTopList =
            context.resources.getStringArray(R.array.base_rank_select_top).toList()
        val selectTopTv = view.findViewById<TextView>(R.id.select_top_tv)
        val pointsRankDescContainer = view.findViewById<View>(R.id.points_rank_desc_container)
        helpIv = view.findViewById(R.id.bonus_points_help_iv)
        tabHelpIv = view.findViewById(R.id.bonus_points_tab_help_iv)
        val bonusPointsIv = view.findViewById<View>(R.id.bonus_points_iv)
        val bonusPointsMyTv = view.findViewById<TextView>(R.id.bonus_points_my_tv)
        val bonusPointsTv = view.findViewById<TextView>(R.id.bonus_points_tv)
        val divTab = view.findViewById<View>(R.id.div_tab)
        val divSubtitle = view.findViewById<View>(R.id.div_subtitle)

        view.findViewById<View>(R.id.bonus_points_close_iv).setOnClickListener {
            closeListener?.onClick(it)
        }
        // Teachers and assistants see the whole ranking and the bottom bar; everyone else sees
        // "my" points, and both help icons start hidden.
        if (isGroupTeacher) {
            titleTv.text = getString(R.string.base_bonus_points_rank)
            view.findViewById<View>(R.id.bottom_container).visibility = View.VISIBLE
        } else {
            titleTv.text = getString(R.string.base_my_bonus_points)
            view.findViewById<View>(R.id.bottom_container).visibility = View.GONE
            helpIv?.visibility = View.GONE
            tabHelpIv?.visibility = View.GONE
        }
        helpIv?.setOnClickListener {
            showBonusPointsHelpPopupWindow()
        }
        tabHelpIv?.setOnClickListener {
            showBonusPointsHelpPopupWindow()
        }
        // Index 1 is shown by default to match the first request in subscribe (10 entries), which
        // is position 1 in the size mapping below.
        selectTopTv.text = rankSelectTopList[1]
        remainTv = view.findViewById(R.id.remain_tv)
        // Until the first rank list arrives, the remaining-points text shows the endless wording;
        // subscribe then replaces it with remainPoints.
        remainTv?.text =
            getString(R.string.base_bonus_points_ramain, getString(R.string.base_bonus_points_endless))
        val groupTab = showBonusPointsTab(routerListener.liveRoom)

        // With a group tab, a teacher's help icon moves to the tab row: tabHelpIv is shown and
        // helpIv hidden. Without tabs a teacher gets helpIv instead. Neither branch makes an icon
        // visible for students, so students never see help.
        if (groupTab) {
            allUserFragment = BonusPointsFragment(isGroupTeacher)
            groupRankFragment = BonusPointsFragment(isGroupTeacher)
            tabLayout.visibility = View.VISIBLE
            if (isGroupTeacher) {
                pointsRankDescContainer.visibility = View.GONE
                divSubtitle.visibility = View.GONE
                helpIv?.visibility = View.GONE
                tabHelpIv?.visibility = View.VISIBLE
            } else {
                pointsRankDescContainer.visibility = View.VISIBLE
                bonusPointsMyTv.text = getString(R.string.base_my_rank)
                bonusPointsTv.text = getString(R.string.base_bonus_points)
            }
        } else {
            allUserFragment = BonusPointsFragment(isGroupTeacher)
            tabLayout.visibility = View.GONE
            divTab.visibility = View.GONE
            pointsRankDescContainer.visibility = View.VISIBLE
            if (isGroupTeacher) {
                bonusPointsIv.visibility = View.GONE
                bonusPointsMyTv.text = getString(R.string.base_rank)
                bonusPointsMyTv.typeface = Typeface.DEFAULT_BOLD
                bonusPointsMyTv.setTextColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_window_main_text_color
                    )
                )
                helpIv?.visibility = View.VISIBLE
                tabHelpIv?.visibility = View.GONE
            } else {
                bonusPointsMyTv.text = getString(R.string.base_my_rank)
            }
        }
        // Drives both getCount and whether a second tab is styled, e.g. no group tab gives 1 page
        // and subTab stays null.
        val pagerCount = if (groupTab) 2 else 1
        viewPager.setAdapter(object : FragmentStatePagerAdapter(
            (context as FragmentActivity).supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(p0: Int): Fragment {
                return if (p0 == 0) {
                    // The pager asks only for positions below getCount, so with one page
                    // groupRankFragment is never reached and the null assertion holds.
                    allUserFragment!!
                } else {
                    groupRankFragment!!
                }

            }

            override fun getCount(): Int {
                return pagerCount
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                i: Int,
                v: Float,
                i1: Int
            ) {
            }

            // Students keep the same header widgets and only swap labels between personal and
            // group rank. Teachers instead show the rank-size picker only on page 0, because the
            // picker requests TYPE_ALL lists, which go to allUserFragment.
            override fun onPageSelected(i: Int) {
                if (!isGroupTeacher) {
                    if (i == 0) {
                        bonusPointsMyTv.text = getString(R.string.base_my_rank)
                        bonusPointsTv.text = getString(R.string.base_bonus_points)
                    } else {
                        bonusPointsMyTv.text = getString(R.string.base_my_group_rank)
                        bonusPointsTv.text = getString(R.string.base_bonus_points_group_total)
                    }
                } else {
                    selectContainer.visibility = if (i == 0) View.VISIBLE else View.GONE
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        // Creates the tabs from the adapter, so getTabAt below must come after this call; the
        // custom views set later replace the default tab titles.
        tabLayout.setupWithViewPager(viewPager)
        //选中和未选中背景
        val unSelectDrawable =
            DrawableBuilder().rectangle()
                .cornerRadii(
                    com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2F),
                    com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2F), 0, 0
                )
                .strokeWidth(
                    com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(
                        context,
                        0.5F
                    )
                )
                .strokeColor(
                    ContextCompat.getColor(context, R.color.base_bg_stroke)
                )
                .build()
        // Both backgrounds round only the two top corners by 2dp. The unselected one is a thin
        // outlined shape, and the selected one is filled with the product color.
        // StateListDrawableBuilder swaps them on the selected state.
        val selectDrawable =
            DrawableBuilder().rectangle()
                .cornerRadii(
                    com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2F),
                    com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2F), 0, 0
                )
                .solidColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_live_product_color
                    )
                ).build()
        //选中和未选中字体颜色
        val tabTextColor = com.baijiayun.liveuibase.utils.DisplayUtils.getColorStateList(
            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                context,
                R.attr.base_theme_dialog_positive_text_color
            ),
            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                context,
                R.attr.base_theme_window_main_text_color
            ),
            BaseUIConstant.ResStateType.selected
        )
        //设置字体和背景
        val mainTab = tabLayout.getTabAt(0)
        var subTab: TabLayout.Tab? = null
        var subTabTv: TextView? = null
        // The second tab exists only when the adapter reports two pages.
        if (pagerCount == 2) {
            subTab = tabLayout.getTabAt(1)
        }
        mainTab?.apply {
            setCustomView(R.layout.uibase_custom_tab_item)
            val tabTv = customView?.findViewById<TextView>(R.id.tab_tv)
            tabTv?.text = getString(if (isGroupTeacher) R.string.base_all_user else R.string.base_my)
            tabTv?.setTextColor(tabTextColor)
            tabTv?.background =
                StateListDrawableBuilder().normal(unSelectDrawable)
                    .selected(selectDrawable).build()
            // Marks the first tab selected so its selected background and text color show before
            // any user input.
            select()
        }
        subTab?.apply {
            setCustomView(R.layout.uibase_custom_tab_item)
            subTabTv = customView?.findViewById(R.id.tab_tv)
            subTabTv?.text =
                getString(if (isGroupTeacher) R.string.base_group_rank else R.string.base_my_group)
            subTabTv?.setTextColor(tabTextColor)
            subTabTv?.background =
                StateListDrawableBuilder().normal(unSelectDrawable)
                    .selected(selectDrawable).build()
        }
        //选择框背景
        selectContainer.background = DrawableBuilder().solidColor(
            ContextCompat.getColor(
                context,
                R.color.base_main_color_layer_10
            )
        ).cornerRadius(
            context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
        ).build()

        // The picker opens with the current selectIndex marked. Its arrow points up while open and
        // goes back to down in the dismiss listener.
        selectContainer.setOnClickListener { view ->
            val window = BaseSelectWindow(
                context, rankSelectTopList,
                selectIndex
            )
            window.itemClickListener = (object : BaseSelectWindow.OnItemClickListener {
                override fun onItemClick(clickedView: View, position: Int) {
                    // Picking the current entry again only dismisses the popup without a new
                    // request.
                    if (selectIndex != position) {
                        selectIndex = position
                        selectTopTv?.text = rankSelectTopList[position]

                        routerListener.liveRoom?.apply {
                            toolBoxVM?.requestBonusPointsRankList(
                                LPConstants.BonusPointType.TYPE_ALL,
                                when (position) {
                                    // Maps the position to a list size: 0→5, 1→10, 2→20, 3→100,
                                    // and any other position falls back to 5.
                                    1 -> 10
                                    2 -> 20
                                    3 -> 100
                                    else -> 5
                                }
                            )
                        }
                    }
                    window.dismiss()
                }

            })
            window.setOnDismissListener {
                selectTopArrowIv?.setImageResource(R.drawable.base_ic_baseline_keyboard_arrow_down)
            }
            window.show(view)
            selectTopArrowIv?.setImageResource(R.drawable.base_ic_baseline_keyboard_arrow_up)

        }
    }

    /**
     * Shows the five help tips as a popup. It anchors on tabHelpIv when the group tab is shown,
     * otherwise on helpIv, which matches whichever icon initView made visible for teachers.
     */
    private fun showBonusPointsHelpPopupWindow() {
        val window = BaseSelectWindow(
            context,
            helpList, null,
            null, true
        )
        window.setOnDismissListener {
            // imageTintList needs API 21, so older devices keep the default icon tint both while
            // open and after dismissal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 未选颜色
                tabHelpIv?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.base_local_icon_color_normal
                    )
                )
                helpIv?.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.base_local_icon_color_normal
                    )
                )
            }
        }
        window.initCustomOffset(-50, -8)
        if (showBonusPointsTab(routerListener.liveRoom)) {
            tabHelpIv?.let { window.show(it, -2) }
        } else {
            helpIv?.let { window.show(it, -2) }
        }
        // Both icons are tinted with the product color while the popup is open; the dismiss
        // listener above puts back the normal icon color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helpIv?.imageTintList =
                ColorStateList.valueOf(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_live_product_color
                    )
                )
            tabHelpIv?.imageTintList =
                ColorStateList.valueOf(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_live_product_color
                    )
                )
        }

    }

    override fun onCreateView(context: Context): View {
        // Portrait mode uses the bigger half-corner window background and landscape uses the
        // common one; orientation is read only when the view is inflated.
        val view = View.inflate(context, R.layout.uibase_window_bonus_points, null).apply {
            background =
                if (DisplayUtils.isPortrait(context))
                    ThemeDataUtil.getBiggerHalfCornerWindowBg(context)
                else {
                    ThemeDataUtil.getCommonWindowBg(context)
                }
        }
        allowTouch = false
        return view

    }

    /**
     * Does nothing without a live room, so selectIndex then stays at -1 and no request is made.
     */
    private fun subscribe() {
        routerListener.liveRoom?.apply {
            // The disposable is kept in compositeDisposable, and results are delivered on the main
            // thread because they update views and fragments.
            compositeDisposable.add(
                toolBoxVM.observableOfBonusPointsRankList
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // TYPE_ALL and TYPE_MY lists belong to page 0 and also carry the remaining
                        // points. Every other type is treated as a group list for page 1.
                        if (it.type == LPConstants.BonusPointType.TYPE_ALL || it.type == LPConstants.BonusPointType.TYPE_MY) {
                            allUserFragment?.bonusPointsRankList = it
                            remainTv?.text =
                                getString(R.string.base_bonus_points_ramain, it.remainPoints.toString())
                        } else {
                            groupRankFragment?.bonusPointsRankList = it
                        }
                    }
            )

            // The first page's first request asks for 10 entries, the whole ranking for teachers
            // or assistants and the personal one for others.
            toolBoxVM.requestBonusPointsRankList(
                if (isTeacherOrAssistant || isGroupTeacherOrAssistant) LPConstants.BonusPointType.TYPE_ALL else LPConstants.BonusPointType.TYPE_MY, 10
            )
            // The group list asks for 100 entries and is requested only when the group tab, and so
            // groupRankFragment, exists.
            if (showBonusPointsTab(this)) {
                toolBoxVM.requestBonusPointsRankList(
                    if (isTeacherOrAssistant || isGroupTeacherOrAssistant) LPConstants.BonusPointType.TYPE_GROUP else LPConstants.BonusPointType.TYPE_MY_GROUP,
                    100
                )
            }
            selectIndex = 1
        }
    }


}
