/*
 * Shows a popup that tells how many students have raised their hands, and names the student when
 * only one has. The popup can only be made through Builder.build(), which inflates the layout,
 * styles the background and links the popup's text callback to Builder.setHandsUpCount. Because of
 * that link, both setRemindText and dismiss end up updating the Builder's name list and the shown
 * text. The Builder keeps the last count and a list of names, newest first, from one call to the
 * next.
 */
package com.baijiayun.groupclassui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生举手状态提示工具类
 */

public class HandsUpRemindPopupWindow extends PopupWindow {

    /**
     * Set only in Builder.build(); it points at that Builder's setHandsUpCount.
     */
    private Builder.IOnChangeText onChangeText;

    private void setOnChangeText(Builder.IOnChangeText onChangeText) {
        this.onChangeText = onChangeText;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After closing, a count of 0 is reported, which clears the Builder's name list and sets
        // lastCount to 0, so the next raised hand starts from an empty list.
        onChangeText.changeRemindText(0, "");
    }

    public void setRemindText(int count, String firstStudentName) {
        // A count of 0 still updates the text through the callback; only a negative count closes
        // the popup.
        if (count >= 0) {
            onChangeText.changeRemindText(count, firstStudentName);
        } else {
            this.dismiss();
        }
    }

    private HandsUpRemindPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setAnimationStyle(R.style.BJYPushInOutFromLeftBottom);

    }

    public static class Builder {
        private Context context;
        private HandsUpRemindPopupWindow popupWindow;

        private TextView remindText;

        /**
         * Count from the previous call; comparing the new count with it decides whether the given
         * name is added or removed.
         */
        private int lastCount;
        /**
         * Names of students with hands raised, most recent first; index 0 is the name shown when
         * the count is 1.
         */
        private List<String> handsUpNames;

        public Builder(Context context) {
            this.context = context;
            handsUpNames = new ArrayList<>();
        }

        public Builder build() {
            View contentView = LayoutInflater.from(context).inflate(R.layout.view_interactive_hands_up_remind, null);
            ShadowUtil.setViewBoundShadow(contentView.findViewById(R.id.bjysc_bottom_hands_up_shadow_container));
            contentView.findViewById(R.id.bjysc_bottom_hands_up_main_container).setBackground(new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                    .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_bg_radius))
                    .build());
            remindText = (TextView) contentView.findViewById(R.id.bjysc_bottom_hands_up_remind_text);

            // The popup is focusable, accepts outside touches and has a transparent background, so
            // a tap outside closes it; that runs dismiss() and resets the count.
            popupWindow = new HandsUpRemindPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            popupWindow.setOnChangeText(this::setHandsUpCount);
            return this;
        }

        public HandsUpRemindPopupWindow getPopupWindow() {
            return popupWindow;
        }

        @SuppressLint("SetTextI18n")
        public Builder setHandsUpCount(int count, String firstStudentName) {
            if (count == 0) {
                handsUpNames.clear();
            }
            //如果当前人数 比 前面的人数少 则要移除对应的学生人数
            if (count < lastCount) {
                // Example: with [B, A] and lastCount 2, a call with (1, "B") removes B and leaves
                // [A]; a name that is not in the list leaves the list unchanged.
                handsUpNames.remove(firstStudentName);
            }
            if (count > lastCount) {
                // Example: from [A] and lastCount 1, a call with (2, "B") gives [B, A].
                handsUpNames.add(0, firstStudentName);
            }
            lastCount = count;

            if (handsUpNames.size() > 0) {
                // The shown name comes from the head of the list, not from the argument, so when
                // [B, A] drops to [A] the text names A.
                firstStudentName = handsUpNames.get(0);
            }
            if (count == 1) {
                remindText.setText(CommonUtils.getEncodePhoneNumber(firstStudentName) + context.getString(R.string.raising_hand));
            } else {
                remindText.setText(count + context.getString(R.string.students_raising_hand));
            }
            SpannableStringBuilder style = new SpannableStringBuilder(remindText.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFAE00"));
            // Sets the length of the colored prefix: the whole name when count is 1, two
            // characters when count is above 10, and one character otherwise, so count 3 colors
            // the leading "3".
            int length = 1;
            if (count == 1) {
                length = firstStudentName.length();
            } else if (count > 10) {
                length = 2;
            }

            // The span covers indices 0 to length, and the styled copy replaces the plain text set
            // above without changing its characters.
            style.setSpan(colorSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            remindText.setText(style);

            return this;
        }

        interface IOnChangeText {
            /**
             * 第一个人的名字
             */
            void changeRemindText(int count, String firstStudentName);
        }
    }

}
