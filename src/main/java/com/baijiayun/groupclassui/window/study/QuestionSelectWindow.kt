/*
 * Builds a two-row popup menu for study-room questions: a quick-question row reports position 0
 * and a question-record row reports position 1, and each row dismisses the popup after notifying
 * itemClickListener. addTextView stacks the rows in a ConstraintLayout by chaining each row's top
 * to the previous row's bottom, and can add a divider and a red new-message dot. The constructor
 * also subscribes to two streams on the main thread. A tutor answer closes the popup, and a
 * question-record-open event hides the dot remembered in the layout's tag. Both subscriptions are
 * kept in fields so onDestroy can dispose of them.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class QuestionSelectWindow(context: Context, val router: IRouter, hasNewMsg: Boolean) : BaseAutoArrangePopupWindow(context) {

    var itemClickListener: OnItemClickListener? = null

    /**
     * Subscriptions opened in the constructor. onDestroy disposes both.
     */
    private var disposableOfNewMsg: Disposable? = null
    private var disposableOfNewMsgClose: Disposable? = null

    init {
        val constraintLayout = ConstraintLayout(context)
        directionMode = 1

        constraintLayout.background = DrawableBuilder()
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(1)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_brand_container_color))
                .build()

        InteractiveUtils.setRoundCorner(constraintLayout, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))

        // The first row passes no previous view, so it is pinned to the parent top, and the
        // returned view becomes the anchor for the second row.
        val textView = addTextView(constraintLayout, null, context.getString(R.string.bjysc_study_room_quick_question),
                hasDivider = true
        )
        textView.setOnClickListener {
            itemClickListener?.onItemClick(0)
            dismiss()
        }

        // Only this call passes hasNewMsg explicitly. The first call gets the default false rather
        // than null, so both rows receive a dot view. The tag ends up pointing at this row's dot
        // because it is set last.
        addTextView(constraintLayout, textView, context.getString(R.string.bjysc_study_room_question_record),
                hasDivider = false, hasNewMsg
        ).setOnClickListener {
            itemClickListener?.onItemClick(1)
            dismiss()
        }

        createView(constraintLayout, false)


        // Any tutor answer emission closes the menu, whatever value it carries.
        disposableOfNewMsg = router.liveRoom.studyRoomVM.observableOfTutorAnswer
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismiss()
                }

        disposableOfNewMsgClose = router.getSubjectByKey<DisplayStudyQuestion>(EventKey.DisplayStudyQuestion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The tag is null only if no row created a dot. The cast relies on the tag
                    // holding the ImageView stored by addTextView.
                    if (it == DisplayStudyQuestion.Question_Record_Open
                            && constraintLayout.tag != null
                    ) {
                        (constraintLayout.tag as View).visibility = View.GONE
                    }
                }
    }

    /**
     * hasNewMsg has three states: null adds no dot, false adds a hidden dot and true adds a
     * visible one.
     */
    private fun addTextView(constraintLayout: ConstraintLayout, lastTextView: TextView?, title: String, hasDivider: Boolean,
                            hasNewMsg: Boolean? = false)
            : TextView {
        val textView = TextView(context)
        // A generated id is needed because the next row, the divider and the dot all constrain
        // against this view's id.
        textView.id = View.generateViewId()
        textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_window_main_text_color))

        val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (lastTextView == null) {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                topToBottom = lastTextView.id
            }
        }
        (DisplayUtils.dip2px(context, 8f)).let {
            textView.setPadding(it * 2, it, it * 2, it)
        }
        textView.text = title

        // A transparent normal state with the product color only while pressed gives each row
        // touch feedback without a resting fill.
        textView.background = StateListDrawableBuilder()
                .normal(DrawableBuilder().build())
                .pressed(
                        DrawableBuilder().solidColor(
                                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                        context, R.attr.base_theme_live_product_color)
                        ).build()
                ).build()

        constraintLayout.addView(textView, params)

        // The divider is a plain view 1 dp tall, placed directly below the row.
        if (hasDivider) {
            val view = TextView(context).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            }
            val dividerParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(context, 1f)
            ).apply {
                topToBottom = textView.id
            }
            constraintLayout.addView(view, dividerParams)
        }

        if (hasNewMsg != null) {
            val ivRedNew = ImageView(context).apply {
                id = View.generateViewId()
                setImageResource(R.drawable.shape_red_exclamation)
            }
            val ivRedNewSize = DisplayUtils.dip2px(context, 6f)
            val ivRedNewParams = ConstraintLayout.LayoutParams(ivRedNewSize, ivRedNewSize).apply {
                topToTop = textView.id
                endToEnd = textView.id
                // Subtracting half the dot size centres the dot on the inner corner of the text
                // padding. At density 2, 8 dp is 16 px and the dot is 12 px, so marginEnd is 32 -
                // 6 = 26 px and topMargin is 16 - 6 = 10 px.
                marginEnd = ((DisplayUtils.dip2px(context, 8f) * 2) - (ivRedNewSize / 2))
                topMargin = ((DisplayUtils.dip2px(context, 8f)) - (ivRedNewSize / 2))
            }
            // Each new dot overwrites the tag, so only the most recently added dot can later be
            // hidden by the record-open event.
            constraintLayout.tag = ivRedNew
            ivRedNew.visibility = if (hasNewMsg) View.VISIBLE else View.GONE
            constraintLayout.addView(ivRedNew, ivRedNewParams)
        }

        return textView
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing both streams stops late emissions from calling dismiss or changing the dot
        // after teardown.
        LPRxUtils.dispose(disposableOfNewMsg)
        LPRxUtils.dispose(disposableOfNewMsgClose)
    }

    override fun show(view: View) {
        showWithViewOfDirection(view, 1)
    }

    override fun initViewDataHashMap() {

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
