/*
 * Drives a live-class answer sheet for the host, from editing a timed question through watching
 * live counts to reviewing the results. Four pages are stacked in ll_container: editing,
 * answering, result and detail. Each page's child index equals its status constant, and
 * changeWindow shows exactly one of them. The editor builds either a lettered multiple-choice
 * sheet of 2–12 options or a two-label judgement question, and publish sends it through the room's
 * toolbox view model. Answer start, end, update and record-pull events from that view model move
 * the window between pages and refresh the counts, the bar chart and the per-student list. The
 * option editor shares optionsCount and checkList between its click handlers, and the judgement
 * editor shares isRight, isWrong, isCustomEdit and the two type lists.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AdminAnswererWindow extends BaseWindow {
    /**
     * 定时答题界面的窗口状态，问题编辑，答题中，答题完成，答题详情
     */
    public static final int STATUS_ANSWER_BEFORE = 0;
    /**
     * Each status value is also the index of its page inside ll_container, because init adds the
     * editing, answering, result and detail views at indices 0 to 3 in that order. changeWindow,
     * generateResultView and generateDetailView all look pages up by these constants, so that
     * insertion order must not change.
     */
    public static final int STATUS_ANSWERING = 1;
    public static final int STATUS_ANSWERED = 2;
    public static final int STATUS_ANSWER_DETAIL = 3;
    /**
     * 选项数范围，最小值，最大值，默认值
     */
    private static final int OPTIONS_COUNT_MIN = 2;
    /**
     * Twelve options fill three rows of four. initItemView inflates all twelve slots once, and
     * changeItemView only shows or hides them as optionsCount moves between 2 and 12.
     */
    private static final int OPTIONS_COUNT_MAX = 12;
    private static final int OPTIONS_COUNT_DEFAULT = 4;
    /**
     * 时间范围:1分钟-999分钟
     */
    private static final int TIME_MINUTE_MIN = 1;
    /**
     * Upper bound for the countdown field in minutes. changeCountDown and countDownWatcher disable
     * the add button when the value equals exactly 999, and publish multiplies the minutes by 60
     * to get seconds.
     */
    private static final int TIME_MINUTE_MAX = 999;
    /**
     * One-second ticker created by initAnsweringView. It is disposed before a new one starts, so
     * only one ticker runs at a time. It is also disposed on close, on end, on the server's
     * answer-end event and in onDestroy.
     */
    private Disposable timeDisposable;
    /*当前窗口状态*/
    private int currentWindowStatus;
    /*复选框重绘相关*/
    private QueryPlus optionsQuery, judgementQuery, questionQuery, answeringQuery;
    /**
     * One flag per option slot, where index 0 is 'A'. initItemView recreates it with twelve false
     * entries. ClickListener toggles the flags, changeItemView clears the flag of a slot being
     * removed, and getSheetOptionList reads the first optionsCount entries.
     */
    private List<Boolean> checkList;
    /**
     * Starts true in init and turns false on the first initAnsweringView. This makes sure the end
     * and revoke button subscriptions are added only once, even though every answer-start event
     * rebuilds the answering page.
     */
    private boolean isFirstInit;
    /**
     * Which editor is showing. It starts false (options mode) and is changed only through
     * chooseQuestionContentView.
     */
    private boolean isJudgement;
    /**
     * The marked correct judgement answer, where isRight is the first label and isWrong the
     * second. The two click handlers keep them exclusive: each toggles its own flag and clears the
     * other.
     */
    private boolean isRight;
    private boolean isWrong;
    /**
     * True while the user is typing custom judgement labels after choosing the last menu entry.
     * While it is set, publish refuses to send, and onTouchEvent clears focus on outside taps so
     * that the focus listeners can apply the labels.
     */
    private boolean isCustomEdit;
    /**
     * Server end time taken from the answer-end event. generateResultView subtracts the model's
     * timeStart from it to fill the use-time label.
     */
    private long endTimeMillis;
    /**
     * Every available judgement label pair, each written as "first/second". It is built from a
     * string-array resource with the saved custom pairs inserted at index 1, and
     * setCustomJudgementType extends it.
     */
    private List<String> judgementTypes;
    /**
     * The judgement menu's contents: judgementTypes minus the entry currently shown as selected.
     * It is rebuilt that way after each menu choice.
     */
    private List<String> activeJudegementTypes;
    private LPAnswerModel lpAnswerModel;
    /**
     * Answer records keyed by answer id, replaced whenever a pull response arrives. It stays null
     * until the first response, and getDetailDatas handles that case by returning an empty list.
     */
    private Map<Object, LPAnswerRecordModel> recordMap;
    private RecordAdapter detailAdapter;
    private CompositeDisposable disposables;
    /**
     * Remaining seconds of the running answer. initAnsweringView copies it from the model, and the
     * ticker counts it down.
     */
    private long duration;
    /*选项题答案是否被设置*/
    private boolean hasSetRightAnswer;
    /*选项个数*/
    private int optionsCount;
    private EditText etRemark, etCountDown;
    /**
     * Reassigned for each of the twelve slots in initItemView, so it ends up holding only the
     * listener of the last slot. Each slot's views keep their own listener.
     */
    private ClickListener clickListener;

    public AdminAnswererWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Used when an answer is already running. The model is stored before init, so init can fill
     * the answering page and switch to it straight away.
     */
    public AdminAnswererWindow(Context context, LPAnswerModel lpAnswerModel) {
        super(context);
        this.context = context;
        this.lpAnswerModel = lpAnswerModel;
        init();
    }

    /**
     * Refreshes the live counts in place, without rebuilding the rows that initAnsweringView
     * created. The update model also becomes the stored model.
     */
    private void changeAnsweringView(LPAnswerModel lpAnswerModel) {
        this.lpAnswerModel = lpAnswerModel;
        answeringQuery.id(R.id.tv_submit_count).text(context.getString(R.string.base_answerer_publish_submit_count,
                lpAnswerModel.userParticipateCount, lpAnswerModel.userSubmitCount));

        ViewGroup parentView = (ViewGroup) answeringQuery.id(R.id.ll_options_container).view();
        // A judgement layout holds one child. Options 0 and 1 map to its right and wrong counters.
        if (this.lpAnswerModel.isJudgement()) {
            if (parentView.getChildCount() != 1) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            QueryPlus jQuery = QueryPlus.with(parentView.getChildAt(0));
            jQuery.id(R.id.tv_count_right).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(0).selectedCount));
            jQuery.id(R.id.tv_count_wrong).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(1).selectedCount));
        } else {
            // Multiple-choice rows hold up to four items each. This refresh handles one or two
            // rows and logs a warning and returns for none or more than two.
            int lineCount = parentView.getChildCount();
            int lineTotal = 0;
            if (lineCount > 0) {
                List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;
                lineTotal = parentView.getChildCount();
                if (lineTotal > 2) {
                    LPLogger.w("changeAnsweringView parentView childCount onError");
                    return;
                }
                ViewGroup line1 = (ViewGroup) parentView.getChildAt(0);
                for (int i = 0; i < line1.getChildCount(); i++) {
                    View itemView = line1.getChildAt(i);
                    TextView textView = itemView.findViewById(R.id.tv_count);
                    textView.setText(context.getString(R.string.base_answerer_count, options.get(i).selectedCount));
                }
                // Items in the second row continue the option numbering after the first row. With
                // four items in row 1, the second item of row 2 reads options.get(4 + 1), which is
                // option 'F'.
                if (lineTotal == 2) {
                    ViewGroup line2 = (ViewGroup) parentView.getChildAt(1);
                    for (int i = 0; i < line2.getChildCount(); i++) {
                        View itemView = line2.getChildAt(i);
                        TextView textView = itemView.findViewById(R.id.tv_count);
                        textView.setText(context.getString(R.string.base_answerer_count, options.get(line1.getChildCount() + i).selectedCount));
                    }
                }
            } else {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
        }
    }

    /**
     * 修改时间
     *
     * @param isIncrease true增加，false减小
     */
    private void changeCountDown(boolean isIncrease) {
        // Reads the minutes field and steps it by one. Text that does not parse is treated as 1.
        String etCountdownValue = etCountDown.getText().toString();
        int value = 1;
        try {
            value = Integer.parseInt(etCountdownValue);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        int newVlue = isIncrease ? value + 1 : value - 1;
        // The lower bound is clamped here. For example, decreasing from "1" gives 0, which becomes
        // 1. Setting the text also fires countDownWatcher, which recomputes the button states from
        // the new value.
        if (newVlue <= TIME_MINUTE_MIN) {
            newVlue = 1;
        }
        // The add button is disabled only at exactly 999, and the subtract button only at 1.
        questionQuery.id(R.id.iv_add).enable(newVlue != TIME_MINUTE_MAX);
        questionQuery.id(R.id.iv_sub).enable(newVlue != TIME_MINUTE_MIN);
        etCountDown.setText(String.valueOf(newVlue));
    }

    /**
     * Adjusts optionsCount by one, restyles the plus and minus icons, and shows or hides rows and
     * slots so that exactly optionsCount options are visible.
     */
    private void changeItemView(RelativeLayout ll_options_container, boolean isAdd) {
        /*检索处选项数 begin*/
        if (isAdd) {
            ++optionsCount;
        } else {
            // When removing, the flag of the last visible slot (index optionsCount - 1 before the
            // decrement) is cleared first and the answer summary is rebuilt. Without this, a
            // hidden option could stay marked as correct and be published.
            checkList.set(optionsCount - 1, false);
            checkOptionsSettingAnswer();
            --optionsCount;
        }

        optionsQuery.id(R.id.iv_add).enable(optionsCount != OPTIONS_COUNT_MAX);
        optionsQuery.id(R.id.iv_sub).enable(optionsCount != OPTIONS_COUNT_MIN);
        ((AppCompatImageView) optionsQuery.id(R.id.iv_sub).view())
                .setColorFilter(ContextCompat.getColor(context,
                        optionsCount == OPTIONS_COUNT_MIN ? R.color.base_toolbar_text_size_preview_bg : R.color.base_theme_live_product));
        ((AppCompatImageView) optionsQuery.id(R.id.iv_add).view())
                .setColorFilter(ContextCompat.getColor(context,
                        optionsCount == OPTIONS_COUNT_MAX ? R.color.base_toolbar_text_size_preview_bg : R.color.base_theme_live_product));

        // Row 0 is always visible. Row 1 shows above four options and row 2 above eight. At four
        // or fewer, both extra rows are hidden and their slots restyled to the unchecked look.
        if (optionsCount > 4) {
            ll_options_container.getChildAt(1).setVisibility(View.VISIBLE);
            ll_options_container.getChildAt(2).setVisibility(optionsCount > 8 ? View.VISIBLE : View.GONE);
        } else {
            LinearLayout container1 = (LinearLayout) ll_options_container.getChildAt(1);
            container1.setVisibility(View.GONE);
            setItemsTextColorAndBg(container1);
            LinearLayout container2 = (LinearLayout) ll_options_container.getChildAt(2);
            container2.setVisibility(View.GONE);
            setItemsTextColorAndBg(container2);
        }

        /*检索处选项数 end*/
        /*当前显示的选项数在原始视图中隐藏、显示 begin*/
        int lineCount;
        // These values pick the row holding the last visible option and how many of its four slots
        // to show. For example, 7 options gives row 1 with 3 slots (E, F, G) visible and H hidden,
        // 4 gives row 0 with all four, and 12 gives row 2 with all four.
        lineCount = optionsCount <= 4 ? 0 : optionsCount > 8 ? 2 : 1;
        int optionNumTagert = optionsCount > 4 ? optionsCount > 8 ? optionsCount - 8 : optionsCount - 4 : optionsCount;
        LinearLayout container = (LinearLayout) ll_options_container.getChildAt(lineCount);
        // Every row built by initItemView holds exactly four slots. Any other count stops the
        // update rather than indexing past the row.
        if (container.getChildCount() != 4) {
            return;
        }
        for (int i = 0; i < optionNumTagert; i++) {
            container.getChildAt(i).setVisibility(View.VISIBLE);
        }
        // Slots that become hidden also lose their check mark, so the mark is gone if the slot is
        // shown again.
        for (int i = optionNumTagert; i < 4; i++) {
            container.getChildAt(i).setVisibility(View.GONE);
            container.getChildAt(i).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
        }
        /*当前显示的选项数在原始视图中隐藏、显示 end*/
    }

    /**
     * Rejects statuses outside 0–3, a repeat of the current status, and any index without a page.
     * Otherwise it hides the current page and shows the target.
     */
    private void changeWindow(int status) {
        if (status > STATUS_ANSWER_DETAIL || status < STATUS_ANSWER_BEFORE) {
            LPLogger.w("status onError");
            return;
        }
        if (status == currentWindowStatus) {
            LPLogger.w("currentWindowStatus is in effect");
            return;
        }
        LinearLayout ll_container = (LinearLayout) $.id(R.id.ll_container).view();
        if (status >= ll_container.getChildCount()) {
            LPLogger.w("status onError");
            return;
        }
        ll_container.getChildAt(currentWindowStatus).setVisibility(View.GONE);
        ll_container.getChildAt(status).setVisibility(View.VISIBLE);
        currentWindowStatus = status;
        // Coming back to the editing page always clears the editor for a new question.
        if (status == STATUS_ANSWER_BEFORE) {
            reset();
        }
    }

    /**
     * Rebuilds the "answer set" line and the publish button state from checkList. For example,
     * flags true at 0 and 2 produce "A C ". hasSetRightAnswer ends up true only when at least one
     * flag is set.
     */
    private void checkOptionsSettingAnswer() {
        int size = checkList.size();
        int countOfAllFalse = 0;
        StringBuilder rightOption = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (checkList.get(i)) {
                hasSetRightAnswer = true;
                rightOption.append((char) ('A' + i)).append(" ");
            } else {
                countOfAllFalse += 1;
            }
        }
        hasSetRightAnswer = !(size == countOfAllFalse);
        TextView tv_publish = (TextView) questionQuery.id(R.id.tv_publish).view();

        if (hasSetRightAnswer) {
            String content = context.getString(R.string.base_timer_setted_answer, rightOption.toString());
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_window_assistant_text_color));
            // Only the text after the full-width colon in the formatted string is coloured. If the
            // resource string has no such colon, the line stays uncoloured.
            int index = content.indexOf("：");
            if (index != -1) {
                builder.setSpan(redSpan, index + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            optionsQuery.id(R.id.tv_setting_answer).text(builder);
            // The selected state of the publish button signals that a correct answer has been
            // chosen.
            tv_publish.setSelected(true);
        } else {
            optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
            tv_publish.setSelected(false);
        }
    }

    /**
     * 显示使用选项模式 or 判断模式
     *
     * @param isJudgement true 显示判断题 false 显示选项题
     */
    private void chooseQuestionContentView(boolean isJudgement) {
        // Switching to the mode already shown does nothing, so repeated taps do not restyle
        // anything.
        if (this.isJudgement == isJudgement) {
            return;
        }
        questionQuery.id(R.id.ll_options_container).visibility(isJudgement ? View.GONE : View.VISIBLE);
        questionQuery.id(R.id.ll_judgement_container).visibility(isJudgement ? View.VISIBLE : View.GONE);
        this.isJudgement = isJudgement;
        ((TextView) questionQuery.id(R.id.tv_judgement).view()).setSelected(isJudgement);
        TextView tv_options = (TextView) questionQuery.id(R.id.tv_options).view();
        tv_options.setSelected(!isJudgement);
        TextView tv_publish = (TextView) questionQuery.id(R.id.tv_publish).view();
        // Judgement mode always marks publish as selected. Options mode mirrors whether any option
        // is checked.
        if (isJudgement) {
            tv_options.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_dialog_negative_text_color));
            tv_publish.setSelected(true);
        } else {
            tv_options.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_dialog_positive_text_color));
            tv_publish.setSelected(hasSetRightAnswer);
        }
    }

    /**
     * Returns true when the touch point lies outside the rectangle built from the view's window
     * location plus its width and height. Points exactly on an edge count as outside.
     */
    private boolean clearEditTextFocus(View editText, MotionEvent event) {

        int[] location = new int[]{0, 0};
        editText.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + editText.getWidth();
        int bottom = top + editText.getHeight();
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    private void closeSelf() {
        routerListener.onDismissAnswerer();
    }


    /**
     * Stops the ticker, asks the server to end the answer (not revoke it), destroys the answerer
     * component and then dismisses the window through the router.
     */
    private void closeWindow() {
        LPRxUtils.dispose(timeDisposable);
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
        routerListener.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Answerer);
        closeSelf();
    }

    /**
     * Sends the same end request as closeWindow but keeps the window open. The result page appears
     * when the answer-end event comes back.
     */
    private void end() {
        LPRxUtils.dispose(timeDisposable);
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
    }

    /**
     * Asks the server for the records of the current answer id. The response arrives on the
     * pull-response subscription in init, which pushes the merged list into detailAdapter. Until
     * then, the list is built from whatever recordMap already holds.
     */
    private void generateDetailView() {
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerPullReq(lpAnswerModel.id);
        View root = ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(STATUS_ANSWER_DETAIL);
        QueryPlus layoutQuery = QueryPlus.with(root);
        // Listeners are attached again every time the detail page opens. The return button goes
        // back to the result page, not to the editor.
        layoutQuery.id(R.id.tv_reedit).clicked(v -> reEdit());
        layoutQuery.id(R.id.tv_return).clicked(v -> {
            changeWindow(STATUS_ANSWERED);
        });
        layoutQuery.id(R.id.tv_right_answer).text(context.getString(R.string.base_answerer_right, getRightAnswer()));
        ListView listView = (ListView) layoutQuery.id(R.id.listView).view();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.base_divider_line_other)));
        listView.setDividerHeight(2);
        List<LPUserAnswerDetail> detailList = getAllDetailDatas();
        detailAdapter = new RecordAdapter(context, detailList);
        listView.setAdapter(detailAdapter);
    }

    private void generateJudgementView(LinearLayout ll_judgement_container) {
        View judgementView = View.inflate(context, R.layout.uibase_answerer_layout_judgement, null);
        judgementQuery = QueryPlus.with(judgementView);
        // The first type is taken out of the menu list and shown as the current selection, so the
        // menu never offers the entry already selected.
        judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.remove(0));

        CharSequence charSequence = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(charSequence);

        Drawable drawable = getJudgementDrawable(context);
        judgementQuery.id(R.id.iv_option_right).view().setBackground(drawable);
        judgementQuery.id(R.id.iv_option_wrong).view().setBackground(drawable);
        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view())
                .setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view())
                .setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
        EditText et_option_right = (EditText) judgementQuery.id(R.id.et_option_right).view();
        EditText et_option_wrong = (EditText) judgementQuery.id(R.id.et_option_wrong).view();

        // When the first-label field loses focus while the second is filled and the first is
        // empty, a hint toast appears. When both are filled during custom editing, the pair is
        // applied.
        et_option_right.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!TextUtils.isEmpty(et_option_wrong.getText()) && TextUtils.isEmpty(et_option_right.getText())) {
                    showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
                    return;
                }
                if (isCustomEdit && !TextUtils.isEmpty(et_option_right.getText()) && !TextUtils.isEmpty(et_option_wrong.getText())) {
                    setCustomJudgementType(et_option_right, et_option_wrong);
                }

            }
        });
        // This is the mirror check for the second-label field. Here the pair is applied whenever
        // both fields are filled, whether or not custom editing is active.
        et_option_wrong.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!TextUtils.isEmpty(et_option_right.getText()) && TextUtils.isEmpty(et_option_wrong.getText())) {
                    showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
                    return;
                }
                if (!TextUtils.isEmpty(et_option_right.getText()) && !TextUtils.isEmpty(et_option_wrong.getText())) {
                    setCustomJudgementType(et_option_right, et_option_wrong);
                }

            }
        });
        // The clicks are throttled to one per 200 ms, so a double tap cannot open two menus.
        disposables.add(judgementQuery.id(R.id.ll_judgement_type).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            showJudgementMenu();
        }));
        ((TextView) questionQuery.id(R.id.tv_publish).view()).setSelected(true);//默认选中发布按钮
        // Toggles the first label as the correct answer and clears the second. It then refreshes
        // both check marks, the summary text and the icon tints and backgrounds.
        disposables.add(judgementQuery.id(R.id.iv_option_right).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            isRight = !isRight;
            isWrong = false;
            judgementQuery.id(R.id.iv_check_right).visibility(isRight ? View.VISIBLE : View.INVISIBLE);
            judgementQuery.id(R.id.iv_check_wrong).invisible();
            CharSequence charSequence1 = getJudgementSettingAnswer();
            judgementQuery.id(R.id.tv_setting_answer).text(charSequence1);

            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view())
                    .setColorFilter(ContextCompat.getColor(context, isRight ? R.color.base_white : R.color.base_theme_live_product));
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view())
                    .setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view())
                    .setBackgroundDrawable(new DrawableBuilder().oval()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                    R.attr.base_theme_live_product_color))
                            .build());

            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view())
                    .setBackgroundDrawable(new DrawableBuilder().oval()
                            .strokeWidth(DisplayUtils.dip2px(context, 2))
                            .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                    R.attr.base_theme_live_product_color))
                            .build()
                    );

        }));
        // This is the mirror of the first-label handler: it toggles the second label and clears
        // the first.
        disposables.add(judgementQuery.id(R.id.iv_option_wrong).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            isWrong = !isWrong;
            isRight = false;
            judgementQuery.id(R.id.iv_check_wrong).visibility(isWrong ? View.VISIBLE : View.INVISIBLE);
            judgementQuery.id(R.id.iv_check_right).invisible();

            CharSequence charSequence2 = getJudgementSettingAnswer();
            judgementQuery.id(R.id.tv_setting_answer).text(charSequence2);

            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view())
                    .setColorFilter(ContextCompat.getColor(context, isWrong ? R.color.base_white : R.color.base_theme_live_product));
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view())
                    .setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view())
                    .setBackgroundDrawable(new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_live_product_color)).build()
                    );
            ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view())
                    .setBackgroundDrawable(new DrawableBuilder().oval()
                            .strokeWidth(DisplayUtils.dip2px(context, 2))
                            .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                    R.attr.base_theme_live_product_color))
                            .build());
        }));
        ll_judgement_container.addView(judgementView);
    }

    /**
     * Builds the multiple-choice editor: plus and minus buttons throttled to 500 ms, a container
     * 114 dp tall, and twelve prebuilt slots from initItemView.
     */
    private void generateOptionsView(LinearLayout ll_options_container) {
        ViewGroup optionView = (ViewGroup) View.inflate(context, R.layout.uibase_answerer_layout_options, null);
        optionsQuery = QueryPlus.with(optionView);

        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
        RelativeLayout itemContainer = (RelativeLayout) optionsQuery.id(R.id.ll_options_container).view();
        // Each step changes the visible options first and then resizes the container, because the
        // height depends on the new optionsCount.
        disposables.add(optionsQuery.id(R.id.iv_add).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            changeItemView(itemContainer, true);
            updateOptionsContainerHeight();
        }));

        disposables.add(optionsQuery.id(R.id.iv_sub).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            changeItemView(itemContainer, false);
            updateOptionsContainerHeight();
        }));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 114));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ll_options_container.addView(optionView, layoutParams);

        initItemView(itemContainer);
    }


    /**
     * Fills the result page from the model, which also becomes the stored model. This runs on
     * answer end and again on each update while the result page is showing.
     */
    private void generateResultView(LPAnswerModel lpAnswerModel) {
        this.lpAnswerModel = lpAnswerModel;
        View root = ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(STATUS_ANSWERED);
        QueryPlus layoutQuery = QueryPlus.with(root);

        AnswererBarChart barChart = (AnswererBarChart) layoutQuery.id(R.id.barChart).view();
        layoutQuery.id(R.id.tv_remark).visibility(TextUtils.isEmpty(this.lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);
        layoutQuery.id(R.id.tv_remark).text(this.lpAnswerModel.getDescription());
        // The use-time label is derived from endTimeMillis minus the model's timeStart and
        // formatted by getTimeStringAppend with the label prefix.
        layoutQuery.id(R.id.tv_use_time).text(getTimeStringAppend(endTimeMillis - this.lpAnswerModel.timeStart, context.getString(R.string.base_answer_record_use_time)));
        layoutQuery.id(R.id.tv_publish_count).text(context.getString(R.string.base_answerer_publish_count, this.lpAnswerModel.userParticipateCount));
        // The detail page is built before the switch so that its list and request exist when it
        // becomes visible.
        layoutQuery.id(R.id.tv_detail).clicked(view -> {
            generateDetailView();
            changeWindow(STATUS_ANSWER_DETAIL);
            detailAdapter.notifyDataSetChanged();
        });
        layoutQuery.id(R.id.tv_reedit).clicked(view -> reEdit());

        List<LPAnswerSheetOptionModel> lpAnswerSheetOptionModelList = this.lpAnswerModel.options;

        int lpAnswerModelSize = lpAnswerSheetOptionModelList.size();
        String[] optionName = new String[lpAnswerModelSize];
        float[] optionSelectedRatio = new float[lpAnswerModelSize];
        List<String> selectedOptionList = new ArrayList<>();
        for (int i = 0; i < lpAnswerModelSize; i++) {
            LPAnswerSheetOptionModel showPageBean = lpAnswerSheetOptionModelList.get(i);
            optionName[i] = showPageBean.text;
            // Bar heights are percentages of submitted answers, kept as floats. For example, 3 of
            // 8 gives 37.5. With no submissions every bar is 0, which avoids a division by zero.
            if (this.lpAnswerModel.userSubmitCount == 0) {
                optionSelectedRatio[i] = 0;
            } else {
                optionSelectedRatio[i] = showPageBean.selectedCount * 100.0F / this.lpAnswerModel.userSubmitCount;
            }
            // Correct options are collected by their text so the chart can highlight those axis
            // labels.
            if (showPageBean.isRight) {
                selectedOptionList.add(showPageBean.text);
            }
        }
        // Integer percentage of correct submissions, truncated. For example, 5 correct of 8 gives
        // 62, and zero submissions gives 0.
        int rightRate = this.lpAnswerModel.userSubmitCount == 0 ? 0 : lpAnswerModel.userCorrectCount * 100 / lpAnswerModel.userSubmitCount;
        barChart.setHorizontalAxis(optionName);
        barChart.setDataList(optionSelectedRatio);
        barChart.setSelectedAxis(selectedOptionList);
        barChart.setCountString(context.getString(R.string.base_answerer_submit_count, lpAnswerModel.userSubmitCount));
        barChart.setRateString(context.getString(R.string.base_answerer_right_rate, rightRate));
        layoutQuery.id(R.id.barChart).visible();
        barChart.requestLayout();
        barChart.invalidate();
    }

    /**
     * Returns a copy of judgementTypes without its first and last entries, and this copy is what
     * gets saved as the custom types. For example, a four-entry list keeps its middle two. A list
     * of two or fewer is returned whole.
     */
    private List<String> getAddTypes() {
        List<String> types = new ArrayList<>(judgementTypes);
        if (types.size() > 2) {
            types.remove(0);
            types.remove(types.size() - 1);
        }

        return types;
    }

    /**
     * Merges the online students with the answer records to build the detail rows. With no
     * records, each student gets a blank row. With equal counts, the records are used as they are.
     * Otherwise each student gets a row, and any record with the same userId is copied into it.
     */
    private List<LPUserAnswerDetail> getAllDetailDatas() {
        List<LPUserAnswerDetail> details = new ArrayList<>();
        List<LPUserAnswerDetail> recordDetails = getDetailDatas();
        Set<LPUserModel> studentList = getStudentList();

        if (recordDetails.isEmpty()) {
            for (LPUserModel user : studentList) {
                LPUserAnswerDetail detail = new LPUserAnswerDetail();
                detail.user = user;
                details.add(detail);
            }
        } else {
            if (studentList.size() == recordDetails.size()) {
                details.addAll(recordDetails);
            } else {
                for (LPUserModel user : studentList) {
                    LPUserAnswerDetail detail = new LPUserAnswerDetail();
                    detail.user = user;
                    details.add(detail);
                }

                // This pass compares every student row with every record, so the cost grows with
                // students times records. Records whose userId matches no online student do not
                // appear in this branch.
                for (LPUserAnswerDetail detail : details) {
                    for (LPUserAnswerDetail recordDetail : recordDetails) {
                        if (detail.user.userId.equals(recordDetail.user.userId)) {
                            detail.copy(recordDetail);
                        }
                    }
                }

            }
        }

        return details;
    }

    /**
     * Collects the records of the current answer id from recordMap. Each record passes through
     * replaceUser so it carries the student's group data. A missing map, entry or detail map
     * yields an empty list.
     */
    private List<LPUserAnswerDetail> getDetailDatas() {
        List<LPUserAnswerDetail> details = new LinkedList<>();
        if (recordMap != null) {
            LPAnswerRecordModel recordModel = recordMap.get(lpAnswerModel.id);
            if (recordModel != null && recordModel.userDetails != null) {
                for (Map.Entry<Object, LPUserAnswerDetail> entry : recordModel.userDetails.entrySet()) {
                    LPUserAnswerDetail detail = entry.getValue();
                    details.add(replaceUser(detail));
                }
            }
        }
        return details;
    }

    /**
     * Default look for a judgement choice: an oval with a 2 dp outline in the theme's product
     * colour.
     */
    private Drawable getJudgementDrawable(Context context) {
        return new DrawableBuilder().oval()
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color)).build();
    }

    /**
     * Builds the two judgement options from the visible label views. Option 0 is the first label
     * and takes isRight, and option 1 is the second label and takes isWrong. The answering and
     * update code reads them in this same order.
     */
    private List<LPAnswerSheetOptionModel> getJudgementOptionList() {
        List<LPAnswerSheetOptionModel> lpAnswerSheetOptionModels = new ArrayList<>();
        LPAnswerSheetOptionModel item = new LPAnswerSheetOptionModel();
        LPAnswerSheetOptionModel item1 = new LPAnswerSheetOptionModel();
        TextView et_option_right = (TextView) judgementQuery.id(R.id.tv_option_right).view();
        TextView et_option_wrong = (TextView) judgementQuery.id(R.id.tv_option_wrong).view();
        item.text = et_option_right.getText().toString().trim();
        item.isCorrect = item.isRight = isRight;
        item1.text = et_option_wrong.getText().toString().trim();
        item1.isCorrect = item1.isRight = isWrong;
        lpAnswerSheetOptionModels.add(item);
        lpAnswerSheetOptionModels.add(item1);
        return lpAnswerSheetOptionModels;
    }

    /**
     * With an answer marked, the current type label is split on "/" and the part matching the mark
     * is picked. For example, "A/B" with isWrong gives "B". A label without a slash throws on
     * answers[1], which is caught and leaves the answer empty. With nothing marked, the plain
     * prompt is returned.
     */
    private CharSequence getJudgementSettingAnswer() {
        if (isRight || isWrong) {
            String settedAnswer = "";
            try {
                settedAnswer = ((TextView) judgementQuery.id(R.id.tv_judgement_type).view()).getText().toString().trim();
                String[] answers = settedAnswer.split("/");
                settedAnswer = isRight ? answers[0] : answers[1];
            } catch (Exception e) {
                e.printStackTrace();
                settedAnswer = "";
            }
            String content = context.getString(R.string.base_timer_setted_answer, settedAnswer);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_window_assistant_text_color));
            // As in checkOptionsSettingAnswer, only the text after the full-width colon is
            // coloured.
            int index = content.indexOf("：");
            if (index != -1) {
                builder.setSpan(redSpan, index + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
        return getString(R.string.base_timer_setting_answer);
    }

    /**
     * 初始化 定时答题选项状态的 StateListDrawable
     *
     * @param context 上下文
     */
    private Drawable getOptionStateListDrawable(Context context) {
        // The selected state is a solid oval, and the normal state is a 2 dp outlined oval in the
        // theme colour.
        Drawable choosed = new DrawableBuilder().oval().solidColor(ContextCompat.getColor(context, R.color.base_toolbar_red)).build();
        Drawable unChoose = new DrawableBuilder().oval().strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                R.attr.base_theme_live_product_color))
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .build();
        return new StateListDrawableBuilder().normal(unChoose).selected(choosed).build();
    }

    /**
     * Joins the text of every correct option, each followed by a space. It is shown on the detail
     * page.
     */
    private String getRightAnswer() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = lpAnswerModel.options.size(); i < size; i++) {
            LPAnswerSheetOptionModel model = lpAnswerModel.options.get(i);
            if (model.isRight) {
                builder.append(model.text).append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Creates one option per visible slot, lettered from 'A'. Six options give A to F, each marked
     * correct from its checkList flag.
     */
    private List<LPAnswerSheetOptionModel> getSheetOptionList() {
        List<LPAnswerSheetOptionModel> lpAnswerSheetOptionModels = new ArrayList<>();
        for (int i = 0; i < optionsCount; i++) {
            LPAnswerSheetOptionModel item = new LPAnswerSheetOptionModel();
            item.isCorrect = item.isRight = checkList.get(i);
            item.text = String.valueOf((char) ('A' + i));
            lpAnswerSheetOptionModels.add(item);
        }
        return lpAnswerSheetOptionModels;
    }

    /**
     * Collects every group member who is neither a teacher nor an assistant, and writes the
     * group's item onto each user model it adds. If the groups yield nobody, the view model's
     * plain student list is used instead.
     */
    private Set<LPUserModel> getStudentList() {
        Set<LPUserModel> userList = new HashSet<>();
        List<LPGroupItem> groupItemList = routerListener.getLiveRoom().getOnlineUserVM().getGroupList();

        for (LPGroupItem groupItem : groupItemList) {
            for (LPUserModel userModel : groupItem.userModelList) {
                if (userModel.getType() != LPConstants.LPUserType.Teacher && userModel.getType() != LPConstants.LPUserType.Assistant) {
                    userModel.groupItem = groupItem.groupItemModel;
                    userList.add(userModel);
                }
            }
        }
        if (userList.isEmpty()) {
            Set<LPUserModel> students = routerListener.getLiveRoom().getOnlineUserVM().getStudentList();
            if (students != null && !students.isEmpty())
                userList.addAll(students);
        }
        return userList;
    }

    /**
     * 将秒数格式化为 分:秒 字符串
     */
    private String getTimeString(long second) {
        return getTimeStringAppend(second, "");
    }

    /**
     * Formats the value as minutes and seconds, each padded to two digits. For example, 125
     * becomes "02:05", and 6000 becomes "100:00" because minutes are not capped. Zero returns an
     * empty string and drops the prefix as well.
     */
    private String getTimeStringAppend(long second, String append) {
        StringBuilder timerText = new StringBuilder();
        long tempMin = second / 60;
        long tempScd = second % 60;
        if (second != 0) {
            timerText.append(append).append(tempMin > 9 ? "" : "0").append(tempMin).append(":").append(tempScd > 9 ? "" : "0").append(tempScd);
        }
        return timerText.toString();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void init() {
        // The disposables must exist before any subscription below is added, and the type lists
        // must be filled before initQuestionView, because generateJudgementView removes the first
        // menu entry.
        disposables = new CompositeDisposable();
        isFirstInit = true;
        optionsCount = 4;
        judgementTypes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.base_judgement_type)));
        // Saved custom pairs go in at index 1, after the first resource entry and ahead of the
        // rest.
        judgementTypes.addAll(1, UtilsKt.getAnswerCustomerType());
        activeJudegementTypes = new ArrayList<>();
        activeJudegementTypes.addAll(judgementTypes);
        LinearLayout ll_container = (LinearLayout) $.id(R.id.ll_container).view();
        disposables.add($.id(R.id.iv_close).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> closeWindow()));
        View answerBeforeView = View.inflate(context, R.layout.uibase_answerer_window_question, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The four pages are added at fixed indices 0–3, matching the status constants. Only the
        // editing page starts visible.
        ll_container.addView(answerBeforeView, 0, params);

        View answeringView = View.inflate(context, R.layout.uibase_answerer_window_answering, null);
        answeringView.findViewById(R.id.tv_end).setSelected(true);
        answeringView.setVisibility(View.GONE);
        ll_container.addView(answeringView, 1, params);

        View resultView = View.inflate(context, R.layout.uibase_answerer_window_result, null);
        resultView.setVisibility(View.GONE);
        ll_container.addView(resultView, 2, params);

        View detailView = View.inflate(context, R.layout.uibase_answerer_window_detail, null);
        detailView.setVisibility(View.GONE);
        ll_container.addView(detailView, 3, params);
        initQuestionView(answerBeforeView);

        // Set after the pages exist so that the first changeWindow hides the editing page
        // correctly.
        currentWindowStatus = STATUS_ANSWER_BEFORE;

        if (lpAnswerModel != null) {
            initAnsweringView(lpAnswerModel);
            changeWindow(STATUS_ANSWERING);
        }

        // Every answer start from the server rebuilds the answering page from the event's model
        // and switches to it. This covers the window's own publish, which waits for this event.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerStart().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            initAnsweringView(model);
            changeWindow(STATUS_ANSWERING);
        }));

        // A revoked answer sends a window that is still answering back to the editor. A normal end
        // records timeEnd, switches to the result page and renders it from the last stored model.
        // In any other state the event only stops the ticker.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerEnd().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            LPRxUtils.dispose(timeDisposable);
            if (model.isRevoke) {
                if (currentWindowStatus == STATUS_ANSWERING) {
                    reEdit();
                }

            } else {
                if (currentWindowStatus == STATUS_ANSWERING) {
                    endTimeMillis = model.timeEnd;
                    changeWindow(STATUS_ANSWERED);
                    generateResultView(lpAnswerModel);
                }
            }
        }));

        // Updates only refresh whichever of the answering or result pages is showing. The editor
        // and detail pages ignore them.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerUpdate().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            if (currentWindowStatus == STATUS_ANSWERING) {
                changeAnsweringView(model);
            }
            if (currentWindowStatus == STATUS_ANSWERED) {
                generateResultView(model);
            }
        }));

        // A pull response replaces recordMap. If the detail list exists, it is rebuilt with the
        // newly merged data.
        disposables.add(routerListener.getLiveRoom().getToolBoxVM().getObservableOfAnswerPullRes().observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
            this.recordMap = map;
            if (detailAdapter != null) {
                detailAdapter.setNewData(getAllDetailDatas());
            }
        }));
    }

    /**
     * 初始化答题中布局
     */
    private void initAnsweringView(LPAnswerModel lpAnswerModel) {
        // A null model is logged and ignored, which leaves the window's state unchanged.
        if (lpAnswerModel == null) {
            LPLogger.e("initAnsweringView lpAnswerModel is null");
            return;
        }
        duration = lpAnswerModel.duration;
        this.lpAnswerModel = lpAnswerModel;
        LPRxUtils.dispose(timeDisposable);
        // The first tick comes one second after subscribing. Each tick counts duration down and
        // shows it, so 60 seconds reads "00:59" after the first tick. Once duration reaches 0,
        // every later tick sends the end request until the end event disposes the ticker.
        timeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (duration <= 0) {
                end();
            }
            if (duration > 0) {
                --duration;
                answeringQuery.id(R.id.tv_endtime_tip).text(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(duration)));
            }
        });
        // The query is rebound to the answering page on every start, and the old option views are
        // cleared below before new rows are added.
        answeringQuery = QueryPlus.with((ViewGroup) ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(STATUS_ANSWERING));
        answeringQuery.id(R.id.tv_remark).text(this.lpAnswerModel.getDescription());
        answeringQuery.id(R.id.tv_remark).visibility(TextUtils.isEmpty(this.lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);
        answeringQuery.id(R.id.tv_endtime_tip).text(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(this.lpAnswerModel.duration)));
        answeringQuery.id(R.id.tv_submit_count).text(context.getString(R.string.base_answerer_publish_submit_count, this.lpAnswerModel.userParticipateCount, this.lpAnswerModel.userSubmitCount));
        RelativeLayout ll_options_container = (RelativeLayout) answeringQuery.id(R.id.ll_options_container).view();
        ll_options_container.removeAllViews();
        // The end and revoke buttons are wired only on the first start, because later starts reuse
        // the same page views.
        if (isFirstInit) {
            isFirstInit = false;
            disposables.add(answeringQuery.id(R.id.tv_end).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
                end();
            }));
            disposables.add(answeringQuery.id(R.id.tv_revoke).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
                revoke();
            }));
        }
        List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;
        int optionSize = options.size();
        LinearLayout parent = null;
        // A judgement answer must carry exactly two options. Otherwise the page stays without
        // option views.
        if (lpAnswerModel.isJudgement()) {
            if (lpAnswerModel.options == null || lpAnswerModel.options.size() != 2) {
                LPLogger.e("initAnsweringView options count onError");
                return;
            }
            {
                View rootView = View.inflate(context, R.layout.uibase_answerer_layout_judgement, null);
                QueryPlus rootQuery = QueryPlus.with(rootView);
                rootQuery.id(R.id.ll_judgement_type).gone();
                rootQuery.id(R.id.tv_setting_answer).gone();
                rootQuery.id(R.id.tv_count_right).visible();
                rootQuery.id(R.id.tv_count_wrong).visible();

                Drawable drawable = getJudgementDrawable(context);
                rootQuery.id(R.id.iv_option_wrong).view().setBackground(drawable);
                rootQuery.id(R.id.iv_option_right).view().setBackground(drawable);
                // A correct option is drawn as a filled oval with a white icon and a visible check
                // mark. The other option keeps its outline with a product-coloured tint.
                if (lpAnswerModel.options.get(0).isRight) {
                    rootQuery.id(R.id.iv_check_right).visible();
                    ((AppCompatImageView) rootQuery.id(R.id.iv_option_right).view())
                            .setColorFilter(ContextCompat.getColor(context, R.color.base_white));
                    rootQuery.id(R.id.iv_option_right).view()
                            .setBackground(new DrawableBuilder().oval()
                                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                            R.attr.base_theme_live_product_color)).build());
                    ((AppCompatImageView) rootQuery.id(R.id.iv_option_wrong).view())
                            .setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
                }
                if (lpAnswerModel.options.get(1).isRight) {
                    rootQuery.id(R.id.iv_check_wrong).visible();
                    ((AppCompatImageView) rootQuery.id(R.id.iv_option_wrong).view())
                            .setColorFilter(ContextCompat.getColor(context, R.color.base_white));
                    rootQuery.id(R.id.iv_option_wrong).view()
                            .setBackground(new DrawableBuilder().oval()
                                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                            R.attr.base_theme_live_product_color)).build());
                    ((AppCompatImageView) rootQuery.id(R.id.iv_option_right).view())
                            .setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
                }

                rootQuery.id(R.id.tv_option_right).text(lpAnswerModel.options.get(0).text);
                rootQuery.id(R.id.tv_option_wrong).text(lpAnswerModel.options.get(1).text);
                rootQuery.id(R.id.tv_count_right).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(0).selectedCount));
                rootQuery.id(R.id.tv_count_wrong).text(context.getString(R.string.base_answerer_count, lpAnswerModel.options.get(1).selectedCount));
                ll_options_container.addView(rootView);
            }
        } else {
            int index;
            for (index = 0; index < optionSize; index++) {
                LPAnswerSheetOptionModel model = options.get(index);
                View itemView = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
                TextView tv_option = itemView.findViewById(R.id.tv_option);
                tv_option.setBackground(getOptionStateListDrawable(context));
                ImageView iv_check_option = itemView.findViewById(R.id.iv_check);
                TextView tv_count = itemView.findViewById(R.id.tv_count);
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(context.getString(R.string.base_answerer_count, model.selectedCount));
                iv_check_option.setVisibility(model.isRight ? View.VISIBLE : View.INVISIBLE);
                tv_option.setText(model.text);
                tv_option.setTextColor(ContextCompat.getColor(context, model.isRight ? R.color.base_white : R.color.base_theme_live_product));
                tv_option.setBackground(model.isRight
                        ? new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color)).build()
                        : getOptionStateListDrawable(context));

                // A new row starts every four options. Rows starting at options 0 and 4 get ids so
                // that later rows can anchor to them.
                if (index % 4 == 0) {
                    parent = new LinearLayout(context);
                    if (index == 0) {
                        parent.setId(R.id.bjy_base_answering_question_options_line_1);
                    }
                    if (index == 4) {
                        parent.setId(R.id.bjy_base_answering_question_options_line_2);
                    }
                    parent.setOrientation(LinearLayout.HORIZONTAL);
                    parent.setGravity(Gravity.START);
                    RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (index > 1) {
                        lineParams.addRule(RelativeLayout.BELOW, index < 8 ? R.id.bjy_base_answering_question_options_line_1 : R.id.bjy_base_answering_question_options_line_2);
                        lineParams.addRule(RelativeLayout.ALIGN_START, index < 8 ? R.id.bjy_base_answering_question_options_line_1 : R.id.bjy_base_answering_question_options_line_2);
                    } else {
                        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    ll_options_container.addView(parent, lineParams);
                }
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Items here use 20 dp side margins, wider than the 8 dp in the editor.
                itemLayoutParams.leftMargin = DisplayUtils.dip2px(context, 20);
                itemLayoutParams.rightMargin = DisplayUtils.dip2px(context, 20);
                itemLayoutParams.topMargin = DisplayUtils.dip2px(context, 4);
                parent.addView(itemView, itemLayoutParams);
            }
        }

    }

    /**
     * Rebuilds all twelve option slots from 'A' to 'L' in three rows of four and resets checkList
     * to twelve false flags. Only the first row is left visible, which matches the default of four
     * options set by callers.
     */
    private void initItemView(RelativeLayout itemView) {
        checkList = new ArrayList<>();
        LinearLayout parent = null;
        char optionCode = 'A';
        for (int i = 0; i < OPTIONS_COUNT_MAX; i++) {
            View option = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            QueryPlus optionQuery = QueryPlus.with(option);
            optionQuery.id(R.id.tv_option).text(String.valueOf(optionCode));
            optionQuery.id(R.id.tv_option).view().setBackground(getOptionStateListDrawable(context));
            ImageView iv_check = (ImageView) optionQuery.id(R.id.iv_check).view();
            TextView tv_option = (TextView) optionQuery.id(R.id.tv_option).view();
            tv_option.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));

            // Each slot gets its own listener bound to its index. Tapping either the letter or the
            // check mark toggles the same flag.
            clickListener = new ClickListener(i, iv_check, (TextView) optionQuery.id(R.id.tv_option).view());
            optionQuery.id(R.id.tv_option).clicked(clickListener);
            optionQuery.id(R.id.iv_check).clicked(clickListener);

            checkList.add(i, false);
            ++optionCode;
            if (i % 4 == 0) {
                parent = new LinearLayout(context);
                parent.setOrientation(LinearLayout.HORIZONTAL);
                parent.setGravity(Gravity.START);
                if (i == 0) {
                    parent.setId(R.id.bjy_base_question_options_line_1);
                }
                if (i == 4) {
                    parent.setId(R.id.bjy_base_question_options_line_2);
                }
                RelativeLayout.LayoutParams lineParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Rows after the first sit below the previous row and align to its start, and the
                // first row is centred. This mirrors the layout of the answering page.
                if (i > 0) {
                    lineParams.addRule(RelativeLayout.BELOW, i < 8 ? R.id.bjy_base_question_options_line_1 : R.id.bjy_base_question_options_line_2);
                    lineParams.addRule(RelativeLayout.ALIGN_START, i < 8 ? R.id.bjy_base_question_options_line_1 : R.id.bjy_base_question_options_line_2);
                } else {
                    lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                itemView.addView(parent, lineParams);
            }
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = DisplayUtils.dip2px(context, 8);
            itemLayoutParams.rightMargin = DisplayUtils.dip2px(context, 8);
            itemLayoutParams.topMargin = DisplayUtils.dip2px(context, 2);
            itemLayoutParams.bottomMargin = DisplayUtils.dip2px(context, 2);
            parent.addView(option, itemLayoutParams);
        }
        // STATUS_ANSWERING equals 1 here, so this line and the next hide rows 1 and 2 and leave
        // only A to D showing.
        itemView.getChildAt(STATUS_ANSWERING).setVisibility(View.GONE);
        itemView.getChildAt(2).setVisibility(View.GONE);

    }

    /**
     * 初始化答题前布局
     */
    private void initQuestionView(View view) {
        // The editor starts in options mode with a one-minute countdown and the subtract button
        // disabled. questionQuery must be set before generateJudgementView runs, because that
        // method selects the publish button through it.
        questionQuery = QueryPlus.with(view);
        etRemark = (EditText) questionQuery.id(R.id.et_remark).view();
        etRemark.addTextChangedListener(remarkWatcher);
        etCountDown = (EditText) questionQuery.id(R.id.et_countdown).view();
        etCountDown.setText(String.valueOf(1));
        questionQuery.id(R.id.iv_sub).enable(false);
        etCountDown.addTextChangedListener(countDownWatcher);
        Switch sw_show_answer = (Switch) questionQuery.id(R.id.sw_show_answer).view();
        questionQuery.id(R.id.tv_options).view().setSelected(true);
        TextView tvShow = (TextView) questionQuery.id(R.id.tv_show_answer).view();
        // The show-answer label simply mirrors the switch, and publish reads the switch itself.
        sw_show_answer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            tvShow.setSelected(isChecked);
        });
        disposables.add(questionQuery.id(R.id.iv_add).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            changeCountDown(true);
        }));

        disposables.add(questionQuery.id(R.id.iv_sub).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            changeCountDown(false);
        }));
        disposables.add(questionQuery.id(R.id.tv_publish).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            publish();
        }));
        disposables.add(questionQuery.id(R.id.tv_reset).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            reset();
        }));
        disposables.add(questionQuery.id(R.id.tv_options).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            chooseQuestionContentView(false);
        }));
        disposables.add(questionQuery.id(R.id.tv_judgement).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            chooseQuestionContentView(true);
        }));
        LinearLayout ll_options_container = (LinearLayout) questionQuery.id(R.id.ll_options_container).view();
        LinearLayout ll_judgement_container = (LinearLayout) questionQuery.id(R.id.ll_judgement_container).view();
        generateOptionsView(ll_options_container);
        generateJudgementView(ll_judgement_container);
    }

    /**
     * Options mode needs at least one checked option, and judgement mode cannot publish while
     * custom labels are still being edited. The window changes to the answering page only when the
     * server's start event arrives.
     */
    private void publish() {
        if (!hasSetRightAnswer && !isJudgement) {
            showToastMessage(getString(R.string.base_timer_setting_answer));
            return;
        }
        if (isJudgement && !(isRight || isWrong)) {
        }

        if (isJudgement && isCustomEdit) {
            showToastMessage(getString(R.string.base_answerer_setting_edit_tip));
            return;
        }
        LPAnswerModel model = new LPAnswerModel();
        model.setType(isJudgement);
        // Minutes become seconds, so 5 becomes 300. Unparseable text falls back to 60 seconds.
        try {
            model.duration = Integer.parseInt(etCountDown.getText().toString()) * 60;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            model.duration = 60;
        }
        // Line breaks in the remark become spaces so the description stays on one line. timeStart
        // comes from the device clock.
        model.setDescription(etRemark.getText().toString().trim().replace("\n", " "));
        model.timeStart = System.currentTimeMillis();
        if (isJudgement) {
            model.options = getJudgementOptionList();
        } else {
            model.options = getSheetOptionList();
        }
        model.isShowAnswer = ((Switch) questionQuery.id(R.id.sw_show_answer).view()).isChecked();
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerStart(model);

    }

    /**
     * changeWindow already resets when it actually switches. The second reset covers the case
     * where the editing page is already showing and changeWindow returns early.
     */
    private void reEdit() {
        changeWindow(STATUS_ANSWER_BEFORE);
        reset();
    }

    /**
     * Finds the online student with the same number and copies their group id and group item onto
     * the record's user, stopping at the first match. Each call rebuilds the student set, so the
     * work grows with both lists.
     */
    private LPUserAnswerDetail replaceUser(LPUserAnswerDetail recordDetail) {
        Set<LPUserModel> students = getStudentList();
        for (LPUserModel userModel : students) {
            if (userModel.number.equals(recordDetail.user.number)) {
                recordDetail.user.groupId = userModel.groupId;
                recordDetail.user.groupItem = userModel.groupItem;
                break;
            }
        }
        return recordDetail;
    }

    /*数据重置*/
    private void reset() {
        /*选项类*/
        RelativeLayout ll_options_container = (RelativeLayout) optionsQuery.id(R.id.ll_options_container).view();
        // All option slots are rebuilt, which also renews checkList and the slot listeners, and
        // then the count and height go back to four options.
        ll_options_container.removeAllViews();
        initItemView(ll_options_container);
        optionsCount = 4;
        updateOptionsContainerHeight();
        // Both step buttons are enabled here whatever the count. Their enabled states are next
        // recomputed by changeItemView on the first step.
        optionsQuery.id(R.id.iv_add).enable(true);
        optionsQuery.id(R.id.iv_sub).enable(true);
        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.base_timer_setting_answer));
        /*判断类*/
        isRight = false;
        isWrong = false;
        // Clears the judgement mark and restores the outlined look. The selected type label and
        // the menu lists are kept.
        judgementQuery.id(R.id.iv_check_right).invisible();
        judgementQuery.id(R.id.iv_check_wrong).invisible();
        judgementQuery.id(R.id.iv_option_right).background(getJudgementDrawable(context));
        judgementQuery.id(R.id.iv_option_wrong).background(getJudgementDrawable(context));
        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_wrong).view())
                .setColorFilter(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color));
        ((AppCompatImageView) judgementQuery.id(R.id.iv_option_right).view())
                .setColorFilter(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                        R.attr.base_theme_live_product_color));
        CharSequence charSequence2 = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(charSequence2);

        /*备注、时间*/
        etRemark.setText("");
        // Setting "1" fires countDownWatcher, which disables the subtract button again.
        etCountDown.setText(String.valueOf(1));

        TextView tv_publish = (TextView) questionQuery.id(R.id.tv_publish).view();
        // In judgement mode publish stays selected, as chooseQuestionContentView set it.
        if (!isJudgement) {
            tv_publish.setSelected(false);
        }
        hasSetRightAnswer = false;//重置答案标识
    }

    private void revoke() {
        routerListener.getLiveRoom().getToolBoxVM().requestAnswerEnd(true, 0);
    }

    /**
     * 自定义设置到判断选项
     */
    private void setCustomJudgementType(EditText et_option_right, EditText et_option_wrong) {
        // Identical labels are rejected with a toast and nothing changes. The comparison uses the
        // raw text, while the stored label below is trimmed.
        if (et_option_right.getText().toString().equals(et_option_wrong.getText().toString())) {
            showToastMessage("两个选项不能相同");
            return;
        }
        judgementQuery.id(R.id.tv_option_right).text(et_option_right.getText());
        judgementQuery.id(R.id.tv_option_wrong).text(et_option_wrong.getText());
        judgementQuery.id(R.id.tv_option_right).visible();
        judgementQuery.id(R.id.tv_option_wrong).visible();
        judgementQuery.id(R.id.et_option_right).invisible();
        judgementQuery.id(R.id.et_option_wrong).invisible();
        // The pair is stored in the same "first/second" form that getJudgementSettingAnswer and
        // the menu split on "/".
        String result = et_option_right.getText().toString().trim() + "/" + et_option_wrong.getText().toString().trim();
        judgementQuery.id(R.id.tv_judgement_type).text(result);
        CharSequence charSequence2 = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(charSequence2);
        int size = judgementTypes.size();
        // With exactly five entries, the entry at index 1 is dropped, the new pair goes in just
        // before the last entry, and the menu list loses its index 1 too. Otherwise the pair is
        // only inserted before the last entry.
        if (size == 5) {
            judgementTypes.remove(1);
            judgementTypes.add(judgementTypes.size() - 1, result);
            activeJudegementTypes.remove(1);
        } else {
            judgementTypes.add(size - 1, result);
        }
        // Saves the custom middle entries and then empties the fields. The focus listeners do
        // nothing on empty fields.
        UtilsKt.setAnswerCustomerType(getAddTypes());
        et_option_right.setText("");
        et_option_wrong.setText("");
        isCustomEdit = false;
    }

    /**
     * 重置一行选项的样式
     */
    private void setItemsTextColorAndBg(LinearLayout lineGroup) {
        // Puts every slot of a row back to the unchecked look: no check mark, theme-coloured
        // letter and an outlined oval. checkList is not changed here.
        for (int i = 0; i < lineGroup.getChildCount(); i++) {
            lineGroup.getChildAt(i).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
            ((TextView) (lineGroup.getChildAt(i).findViewById(R.id.tv_option)))
                    .setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
            ((TextView) (lineGroup.getChildAt(i).findViewById(R.id.tv_option)))
                    .setBackground(new DrawableBuilder()
                            .oval()
                            .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                    R.attr.base_theme_live_product_color))
                            .strokeWidth(DisplayUtils.dip2px(context, 2))
                            .build());
        }
    }

    /**
     * for judgement
     * showing a pop view list
     */
    private void showJudgementMenu() {
        // The keyboard is hidden before the menu opens, and the arrow turns 180° until the popup
        // is dismissed.
        hideInput(context, view);
        judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(180);
        PopupWindow judgementPop = new PopupWindow(context);
        judgementPop.setFocusable(true);
        // The popup is as wide as the type row it drops from. Its background follows the screen
        // orientation.
        judgementPop.setWidth(judgementQuery.id(R.id.ll_judgement_type).view().getWidth());
        if (DisplayUtils.isPortrait(context)) {
            judgementPop.setBackgroundDrawable(new DrawableBuilder().rectangle()
                    .strokeWidth(DisplayUtils.dip2px(context, 1))
                    .strokeColor(ContextCompat.getColor(context, R.color.base_main_color_layer_20))
                    .cornerRadius(DisplayUtils.dip2px(context, 4))
                    .solidColor(ContextCompat.getColor(context, R.color.base_white))
                    .build());
        } else {
            judgementPop.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.base_common_stronger_layer_bg_with_stroke));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.uibase_item_judgement_menu, activeJudegementTypes);
        ListView judgementListView = new ListView(context);
        judgementListView.setDividerHeight(0);
        judgementListView.setAdapter(adapter);
        judgementListView.setOnItemClickListener((parent, view, position, id) -> {
            // The last entry starts custom editing. The label fields are swapped for text inputs,
            // and the menu list goes back to the full type list.
            if (position == activeJudegementTypes.size() - 1) {
                judgementQuery.id(R.id.tv_option_right).invisible();
                judgementQuery.id(R.id.tv_option_wrong).invisible();
                judgementQuery.id(R.id.et_option_right).visible();
                judgementQuery.id(R.id.et_option_wrong).visible();
                isCustomEdit = true;
                judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.get(position));
                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);
            } else {
                // Any other entry becomes the selected pair. Its halves fill the two labels and
                // the summary, and the menu then offers every type except this one.
                String type = activeJudegementTypes.get(position);
                judgementQuery.id(R.id.tv_judgement_type).text(type);
                String[] answers = new String[2];
                try {
                    answers = type.split("/");
                } catch (Exception e) {
                    e.printStackTrace();
                    answers[0] = "";
                    answers[1] = "";
                }

                judgementQuery.id(R.id.tv_option_right).text(answers[0]);
                judgementQuery.id(R.id.tv_option_wrong).text(answers[1]);
                CharSequence charSequence2 = getJudgementSettingAnswer();
                judgementQuery.id(R.id.tv_setting_answer).text(charSequence2);
                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);
                activeJudegementTypes.remove(type);
                // Choosing a predefined pair during custom editing leaves that mode and shows the
                // labels again.
                if (isCustomEdit) {
                    judgementQuery.id(R.id.tv_option_right).visible();
                    judgementQuery.id(R.id.tv_option_wrong).visible();
                    judgementQuery.id(R.id.et_option_right).invisible();
                    judgementQuery.id(R.id.et_option_wrong).invisible();
                    isCustomEdit = false;
                }
            }
            judgementPop.dismiss();
        });
        judgementPop.setContentView(judgementListView);
        judgementPop.setOnDismissListener(() -> {
            judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(0);
        });
        judgementPop.showAsDropDown(judgementQuery.id(R.id.ll_judgement_type).view());
    }

    /**
     * Nine or more options need three rows and 156 dp. Fewer use 114 dp, which is the height the
     * container is first added with.
     */
    private void updateOptionsContainerHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionsQuery.contentView().getLayoutParams();
        params.height = DisplayUtils.dip2px(context, optionsCount > 8 ? 156 : 114);
        optionsQuery.contentView().setLayoutParams(params);
    }

    @Override
    protected View onCreateView(Context context) {
        // The shadow is drawn only in landscape. Portrait uses a background with 12 dp rounded top
        // corners.
        setNeedShowShadow(!DisplayUtils.isPortrait(context));
        View view = View.inflate(context, R.layout.uibase_answerer_window, null);
        if (DisplayUtils.isPortrait(context)) { // 竖屏全局
            int r = Math.round(UtilsKt.getDp(12F));
            view.setBackground(new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_window_bg_color))
                    .cornerRadii(r, r, 0, 0)
                    .build());
        } else { // 横屏全局
            view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes every subscription and the ticker, then detaches the text watchers before the
        // base class tears the window down.
        LPRxUtils.dispose(disposables);
        LPRxUtils.dispose(timeDisposable);
        etRemark.removeTextChangedListener(remarkWatcher);
        etCountDown.removeTextChangedListener(countDownWatcher);
        super.onDestroy();
    }

    @Override
    protected boolean onTouchEvent(View window, MotionEvent event) {
        // While custom labels are being edited, a press outside both text fields clears their
        // focus, provided both are filled. Losing focus runs the focus listeners, which apply the
        // pair. The event is always passed on to the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isCustomEdit) {
                EditText et_option_right = (EditText) judgementQuery.id(R.id.et_option_right).view();
                EditText et_option_wrong = (EditText) judgementQuery.id(R.id.et_option_wrong).view();

                if (clearEditTextFocus(et_option_right, event) && clearEditTextFocus(et_option_wrong, event)
                        && !TextUtils.isEmpty(et_option_right.getText())
                        && !TextUtils.isEmpty(et_option_wrong.getText())) {
                    et_option_right.clearFocus();
                    et_option_wrong.clearFocus();
                }
            }
        }
        return super.onTouchEvent(window, event);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowStatus {
    }

    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against 50, for example "12/50". The limit itself is not
            // enforced here.
            questionQuery.id(R.id.tv_remark_count).text(String.valueOf(s.length()).concat("/50"));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher countDownWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field is refilled with "1". Parsing the empty text then fails, and the
            // catch sets "1" as well. Each setText re-enters this watcher with "1", which ends
            // with the subtract button disabled.
            if (TextUtils.isEmpty(s)) {
                etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
            }
            try {
                int time = Integer.parseInt(s.toString().trim());
                // Values below 1 snap back to 1. The buttons are then enabled from the parsed
                // value: subtract is off at 1 and add is off at exactly 999.
                if (time < TIME_MINUTE_MIN) {
                    etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
                }
                questionQuery.id(R.id.iv_sub).enable(time != TIME_MINUTE_MIN);
                questionQuery.id(R.id.iv_add).enable(time != TIME_MINUTE_MAX);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
                questionQuery.id(R.id.iv_sub).enable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Bound to one option slot. It toggles that slot's checkList flag, restyles the slot and
     * rebuilds the answer summary.
     */
    class ClickListener implements View.OnClickListener {
        private int index;
        private ImageView imageView;
        private TextView textView;

        public ClickListener(int index, ImageView checkBox, TextView textView) {
            this.index = index;
            this.imageView = checkBox;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // The flag is updated before the styling and before checkOptionsSettingAnswer, which
            // reads the whole list.
            boolean state = !checkList.get(index);
            checkList.set(index, state);

            imageView.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            textView.setTextColor(ContextCompat.getColor(context, state ? R.color.base_white : R.color.base_theme_live_product));
            textView.setBackground(state
                    ? new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                    R.attr.base_theme_live_product_color)).build()
                    : new DrawableBuilder().oval()
                    .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_live_product_color))
                    .strokeWidth(DisplayUtils.dip2px(context, 2))
                    .build());
            checkOptionsSettingAnswer();
        }
    }
}
