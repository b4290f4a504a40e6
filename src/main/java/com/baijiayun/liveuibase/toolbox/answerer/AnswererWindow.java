/*
 * Shows an answer-sheet window where a student picks choice or true/false options, submits or
 * revises the pick, and later sees the pick set against the standard answer. The presenter drives
 * it by calling initView to build the answering view, timeDown and timeDownClose to refresh
 * countdown text, onReset to rebuild the options, doOnClose to lock input, and onShowAnswer to
 * swap in the result view. Option clicks change the isActive flags on the shared
 * LPAnswerSheetOptionModel list and push that list through an Rx emitter. A filter on that stream
 * decides whether the submit button is enabled. The same list is what the presenter reads when
 * submitting.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 答题器view
 */
public class AnswererWindow extends BaseWindow implements AnswererContract.View {
    private TextView tvSubmit;
    private TextView tvEndTimeTip;
    private TextView tvRemark;
    /**
     * Whether the submit button is in submit mode (true) or in modify mode after a successful
     * submit (false); initView resets it to true on every build.
     */
    private boolean canSubmit = true;
    /**
     * Query over the student answering view inflated in initView; onReset, timeDownClose and
     * doOnClose use it, so they need initView to have run first.
     */
    private QueryPlus studentQuery;
    /**
     * Query over the result view that onShowAnswer inflates; the showAnswer helpers read it, so it
     * must be set before they are called.
     */
    private QueryPlus showAnswerQuery;
    private AnswererContract.Presenter presenter;
    /**
     * The check mark and text view of the current pick in single-choice mode, so the next click
     * can clear the old pick's look and its model's isActive flag.
     */
    private ImageView singleCheckedImageView;
    private TextView singleCheckedTextView;
    /**
     * Captured when initView's Observable is subscribed; ClickListener pushes the option list
     * through it after every click so the submit button state is worked out again.
     */
    private ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter;
    /**
     * Overwritten for each option built; every option view keeps its own listener instance, so
     * this field only holds the most recent one.
     */
    private ClickListener clickListener;

    public AnswererWindow(Context context, LPAnswerModel model) {
        super(context);
        // The presenter gets this view and routerListener, then is fed the model so it can start
        // its timers and call back into initView and the other view methods.
        presenter = new AnswererPresenter(this, routerListener);
        // 初始化数据
        presenter.setAnswererDatas(model);
        // Set after super returns, so it takes effect after onCreateView, which sets allowTouch to
        // false.
        allowTouch = true;
    }

    /**
     * Formats whole seconds as zero-padded mm:ss; for example 125 gives minute 2 and second 5, so
     * "02:05". The minutes are not capped, so 6000 gives "100:00".
     */
    private String getTimeString(long time) {
        long minute = time / 60;
        long second = time % 60;
        StringBuilder result = new StringBuilder();
        if (minute < 10) {
            result.append("0");
        }
        result.append(minute);
        result.append(":");
        if (second < 10) {
            result.append("0");
        }
        result.append(second);
        return result.toString();
    }

    @Override
    public void timeDown(long time) {
        // tvEndTimeTip is only assigned in initView, so a tick that arrives before the answering
        // view exists is ignored.
        if (tvEndTimeTip != null) {
            tvEndTimeTip.setText(context.getString(R.string.base_answerer_endtime_countdown, getTimeString(time)));
        }
    }

    @Override
    public void endAnswer() {
        // Tells the student answering has ended, then asks the presenter to close the window.
        showToastMessage(getString(R.string.base_answerer_end));
        presenter.closeWindow();
    }

    @Override
    public void onShowAnswer(final LPAnswerModel answerModel) {
        showToastMessage(getString(R.string.base_answerer_end));
        $.id(R.id.iv_close).visible();
        // The close button is hidden while answering (see initView) and only becomes usable here.
        $.id(R.id.iv_close).clicked(v -> presenter.closeWindow());
        TextView name = (TextView) $.id(R.id.tv_name).view();
        name.setTextSize(12);
        name.setText(context.getString(R.string.base_tool_box_answerer));
        LinearLayout ll = (LinearLayout) $.id(R.id.ll_container).view();
        // Drops the student view; studentQuery still points at the detached views.
        ll.removeAllViews();
        View itemView = View.inflate(context, R.layout.uibase_answer_show, null);
        showAnswerQuery = QueryPlus.with(itemView);
        ll.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout rlAnswers = (RelativeLayout) showAnswerQuery.id(R.id.ll_answer_container).view();
        List<LPAnswerSheetOptionModel> options = answerModel.options;
        List<String> myselfs = new ArrayList<>();
        List<String> standards = new ArrayList<>();

        // Only filled for judgement questions, where each holds the index of the last matching
        // option (0 or 1). This lets the right/wrong check compare positions, not texts.
        int standardCheckIndex = -1;
        int myselfCheckIndex = -1;
        int size = options.size();
        StringBuilder standard = new StringBuilder();
        // Example for a choice question with A (right, active), B, C (right): standards is [A, C],
        // myselfs is [A], and the standard line reads "A C ". A judgement question gets no
        // separator between texts.
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = options.get(i);
            if (option.isRight) {
                standards.add(option.text);
                standard.append(option.text);
                if (answerModel.isJudgement()) {
                    standardCheckIndex = i;
                } else {
                    standard.append(" ");
                }
            }
            if (option.isActive) {
                myselfs.add(option.text);
                if (answerModel.isJudgement()) {
                    myselfCheckIndex = i;
                }
            }
        }

        if (answerModel.isJudgement()) {
            showAnswerJudgement(rlAnswers, myselfs, myselfCheckIndex, standardCheckIndex);
        } else {
            showAnswerOption(rlAnswers, myselfs, standards);
        }
        String str = context.getString(R.string.base_answerer_right, standard.toString());
        showAnswerQuery.id(R.id.tv_standard_answer).text(str);
    }

    /**
     * Draws the student's single true/false pick. Zero picks show the no-answer label and hide the
     * container. More than one pick returns after the visibility update without drawing anything.
     */
    private void showAnswerJudgement(RelativeLayout root, List<String> myAnswers, int myIndex, int standardIndex) {
        int size = myAnswers.size();
        showAnswerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        root.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size != 1) {
            return;
        }
        String myAnswer = myAnswers.get(0);
        // Right when the picked index matches the right option's index; with one right option in a
        // two-option judgement, this is the same as comparing texts.
        boolean isRight = myIndex == standardIndex;
        View itemView = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
        TextView tvOption = itemView.findViewById(R.id.tv_option);
        ImageView ivOption = itemView.findViewById(R.id.iv_option);
        ImageView ivCheck = itemView.findViewById(R.id.iv_check);
        tvOption.setText(myAnswer);
        ivCheck.setVisibility(View.GONE);
        int padding = DisplayUtils.dip2px(context, 4);
        ivOption.setPadding(padding, padding, padding, padding);
        int wrongDrawable = R.drawable.base_show_answer_wrong_checked;
        int rightDrawable = R.drawable.base_show_answer_right_checked;
        // A right pick keeps the normal right/wrong mark for its index on a filled theme-color
        // circle. A wrong pick uses the result-specific right or wrong image for its index on the
        // checked background.
        ivOption.setImageResource(isRight ? (myIndex == 0 ? R.drawable.base_answer_judgement_right : R.drawable.base_answer_judgement_wrong)
                : (myIndex == 0 ? rightDrawable : wrongDrawable));
        Drawable checked = ContextCompat.getDrawable(context, R.drawable.base_bg_check_answerer_option_checked);
        Drawable drawable = new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build();
        ivOption.setBackground(isRight ? drawable : checked);
        RelativeLayout.LayoutParams paramsJudgement = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsJudgement.leftMargin = DisplayUtils.dip2px(context, 12);
        paramsJudgement.rightMargin = DisplayUtils.dip2px(context, 12);
        paramsJudgement.topMargin = DisplayUtils.dip2px(context, 12);
        paramsJudgement.bottomMargin = DisplayUtils.dip2px(context, 12);
        paramsJudgement.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(itemView, paramsJudgement);
    }

    /**
     * Draws each option the student picked, four per row, as an option chip. Picks not in the
     * standard answer are shown selected, which getStateListDrawable fills red, with white text.
     * Correct picks keep the outlined look with theme-color text.
     */
    private void showAnswerOption(RelativeLayout root, List<String> myAnswers, List<String> standardAnswers) {
        RelativeLayout content = root;
        int size = myAnswers.size();
        showAnswerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        root.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        content.setGravity(Gravity.CENTER);
        LinearLayout ll = null;
        for (int i = 0; i < size; i++) {
            String optionText = myAnswers.get(i);
            View itemView = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            TextView tvOption = itemView.findViewById(R.id.tv_option);
            tvOption.setBackground(getStateListDrawable(context, true));
            ImageView ivCheck = itemView.findViewById(R.id.iv_check);
            ivCheck.setVisibility(View.GONE);
            tvOption.setText(optionText);
            // Compared by option text, so two options with the same text would be treated alike.
            boolean unSelected = !standardAnswers.contains(myAnswers.get(i));
            boolean checked = standardAnswers.contains(myAnswers.get(i));
            tvOption.setSelected(unSelected);
            tvOption.setTextColor(ContextCompat.getColor(context, checked ? R.color.base_theme_live_product : R.color.base_white));
            // A new row starts at every fourth pick: 0, 4 and 8 open rows 0, 1 and 2. Ten picks
            // give rows of 4, 4 and 2.
            if (i % 4 == 0) {
                ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.START);
                //设置每行的ID
                int row = i / 4;
                if (row == 0) {
                    ll.setId(R.id.bjy_base_question_options_line_1);
                } else if (row == 1) {
                    ll.setId(R.id.bjy_base_question_options_line_2);
                }
                RelativeLayout.LayoutParams paramsRow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                //第二行在第一行下方，并与第一行起始对齐
                if (row == 1) {
                    paramsRow.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_1);
                    paramsRow.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_1);
                } else if (row == 2) {
                    //第三行在第二行下方，并与第二行起始对齐
                    paramsRow.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_2);
                    paramsRow.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_2);
                } else {
                    //其余行水平居中
                    paramsRow.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                root.addView(ll, paramsRow);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 8);
            params.rightMargin = DisplayUtils.dip2px(context, 8);
            params.topMargin = DisplayUtils.dip2px(context, 8);
            params.bottomMargin = DisplayUtils.dip2px(context, 8);
            // ll is always non-null here because the first pick (i == 0) creates the first row.
            ll.addView(itemView, params);
        }
    }

    @Override
    public void initView(final LPAnswerModel answerModel) {
        canSubmit = true;
        // The window cannot be closed while answering; onShowAnswer shows the close button later.
        $.id(R.id.iv_close).invisible();
        //标题字号
        TextView name = (TextView) $.id(R.id.tv_name).view();
        name.setTextSize(12);
        LinearLayout ll = (LinearLayout) $.id(R.id.ll_container).view();
        ll.removeAllViews();
        //置入学生答题子View

        View itemView = View.inflate(context, R.layout.uibase_answerer_window_student, null);
        studentQuery = QueryPlus.with(itemView);
        ll.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout optionsContainer = (RelativeLayout) studentQuery.id(R.id.ll_options_container).view();
        tvSubmit = (TextView) studentQuery.id(R.id.tv_submit).view();
        tvSubmit.setBackground(getSubmitDrawable(context));
        // throttleFirst drops taps within 500 ms of an accepted one, so a double tap cannot submit
        // and then at once switch back into modify mode.
        compositeDisposable.add(studentQuery.id(R.id.tv_submit).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    // In submit mode a successful submit locks the options and turns the button
                    // into modify. In modify mode a tap resets through the presenter and unlocks
                    // the options for a new pick.
                    if (canSubmit) {
                        if (presenter.submitAnswers()) {
                            showToastMessage(getString(R.string.base_answerer_submit_success));
                            tvSubmit.setText(getString(R.string.base_answerer_modify));
                            canSubmit = false;
                            setClickable(optionsContainer, false);
                        } else {
                            showToastMessage(getString(R.string.base_answerer_submit_fail));
                            LPLogger.w("submit onError");
                        }
                    } else {
                        canSubmit = true;
                        presenter.reset();
                        setClickable(optionsContainer, true);
                        tvSubmit.setText(getString(R.string.base_answerer_submit));
                    }
                }));

        // The emitter is kept so later clicks can reuse this stream. Subscribing runs this block
        // at once and sends the initial option list.
        Observable<List<LPAnswerSheetOptionModel>> observable = Observable.create(e -> {
            emitter = e;
            e.onNext(answerModel.options);
        });
        // If any option is active, the list passes only while the button is disabled, and the
        // subscriber then enables it. If none are active, the button is enabled only in modify
        // mode, and nothing passes.
        compositeDisposable.add(observable.observeOn(AndroidSchedulers.mainThread()).filter(lpAnswerSheetOptionModels -> {
            for (LPAnswerSheetOptionModel optionModel : lpAnswerSheetOptionModels) {
                if (optionModel.isActive) {
                    return !tvSubmit.isEnabled();
                }
            }
            tvSubmit.setEnabled(!canSubmit);
            return false;
        }).subscribe(changed -> tvSubmit.setEnabled(true)));

        tvEndTimeTip = itemView.findViewById(R.id.tv_endtime_tip);
        tvRemark = itemView.findViewById(R.id.tv_remark);
        // The remark line is hidden when the description is empty or null, and shown otherwise.
        tvRemark.setVisibility(TextUtils.isEmpty(answerModel.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(answerModel.getDescription());

        // Shows the full duration as the starting countdown before the presenter's first tick.
        timeDown(answerModel.duration);

        List<LPAnswerSheetOptionModel> options = answerModel.options;
        if (answerModel.isJudgement()) {
            generateJudgementView(optionsContainer, options);
        } else {
            generateOptionsView(optionsContainer, options);
        }
    }

    /***
     * 生成选择题选项，每行最多4个
     *
     * Single :
     * 1. check one , only allow single
     * Multi:
     * 1. default choices
     * 2. check more, allow more
     */
    private void generateOptionsView(RelativeLayout root, List<LPAnswerSheetOptionModel> options) {

        List<LPAnswerSheetOptionModel> optionModelList = options;
        int size = optionModelList.size();
        LinearLayout ll = null;
        //多个选项
        RelativeLayout rlOptionContainer = new RelativeLayout(context);
        for (int i = 0; i < size; i++) {
            //一个选项
            LPAnswerSheetOptionModel optionModel = optionModelList.get(i);
            View itemView = View.inflate(context, R.layout.uibase_answerer_item_check_option, null);
            TextView tvOption = itemView.findViewById(R.id.tv_option);
            tvOption.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
            tvOption.setBackground(getStateListDrawable(context, false));
            ImageView ivCheck = itemView.findViewById(R.id.iv_check);
            // Each option gets its own listener bound to its model, check mark and text; setting
            // options lets the listener choose between single and multi mode.
            clickListener = new ClickListener(optionModel, ivCheck, tvOption);
            clickListener.options = options;
            tvOption.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);
            // Restores a prior pick's check mark from the model's isActive flag, so rebuilt views
            // match the current answer state.
            ivCheck.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);
            tvOption.setText(optionModel.text);
            // Same row rule as showAnswerOption: a new row every four options, ids only on rows 0
            // and 1, and rows 1 and 2 stacked below their previous row.
            if (i % 4 == 0) {
                ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.START);
                //设置每行的ID
                int row = i / 4;
                if (row == 0) {
                    ll.setId(R.id.bjy_base_question_options_line_1);
                } else if (row == 1) {
                    ll.setId(R.id.bjy_base_question_options_line_2);
                }
                RelativeLayout.LayoutParams paramsRow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                //第二行在第一行下方，并与第一行起始对齐
                if (row == 1) {
                    paramsRow.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_1);
                    paramsRow.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_1);
                } else if (row == 2) {
                    //第三行在第二行下方，并与第二行起始对齐
                    paramsRow.addRule(RelativeLayout.BELOW, R.id.bjy_base_question_options_line_2);
                    paramsRow.addRule(RelativeLayout.ALIGN_START, R.id.bjy_base_question_options_line_2);
                } else {
                    //其余行水平居中
                    paramsRow.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                rlOptionContainer.addView(ll, paramsRow);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 8);
            params.rightMargin = DisplayUtils.dip2px(context, 8);
            params.topMargin = DisplayUtils.dip2px(context, 8);
            params.bottomMargin = DisplayUtils.dip2px(context, 8);
            ll.addView(itemView, params);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(rlOptionContainer, layoutParams);

    }

    /**
     * Counts options flagged isCorrect or isRight and stops at the second one. Zero or one flagged
     * option means single-choice mode (true); two or more means multi-choice mode (false). For
     * example, with A and C right, the scan returns false when it reaches C.
     */
    private boolean checkSingleOption(List<LPAnswerSheetOptionModel> options) {
        int count = 0;
        for (LPAnswerSheetOptionModel optionModel : options) {
            if (optionModel.isCorrect || optionModel.isRight) {
                count++;
            }
            if (count >= 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * One listener type handles both question kinds. The choice constructor sets imageView, the
     * judgement constructor sets linearLayout, and onClick checks which one is non-null.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 刷新选中状态
            if (imageView != null) {
                // Single mode: clear the previous pick's check mark and its model flag through the
                // view tag, restore its text to the outlined look, then record this option as the
                // pick. Clicking the current pick again leaves it active.
                if (checkSingleOption(options)) {
                    if (singleCheckedImageView != null) {
                        singleCheckedImageView.setVisibility(View.INVISIBLE);
                        Object tag = singleCheckedImageView.getTag();
                        if (tag instanceof LPAnswerSheetOptionModel) {
                            ((LPAnswerSheetOptionModel) tag).isActive = false;
                        }
                    }
                    // The previous pick's text view is restored to the unselected look in every
                    // orientation.
                    if (singleCheckedTextView != null) {
                        singleCheckedTextView.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                        int dp2 = DisplayUtils.dip2px(context, 2);
                        Drawable background = new DrawableBuilder().oval().strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                                R.attr.base_theme_live_product_color)).strokeWidth(dp2).build();
                        singleCheckedTextView.setBackground(background);
                    }
                    singleCheckedImageView = imageView;
                    singleCheckedTextView = textView;
                    singleCheckedImageView.setTag(optionModel);
                    optionModel.isActive = true;
                } else {
                    // Multi mode: each click toggles only this option.
                    optionModel.isActive = !optionModel.isActive;
                }
                // Applies the final state: active gives a visible check, white text and a filled
                // theme-color circle; inactive gives a hidden check, theme-color text and a 2dp
                // outlined circle.
                imageView.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);
                textView.setTextColor(ContextCompat.getColor(context, (optionModel.isActive ? R.color.base_white : R.color.base_theme_live_product)));
                Drawable drawable;
                if (optionModel.isActive) {
                    drawable = new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build();
                } else {
                    int dp2 = DisplayUtils.dip2px(context, 2);
                    drawable = new DrawableBuilder().oval().strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_live_product_color)).strokeWidth(dp2).build();
                }
                textView.setBackground(drawable);
            }
            if (linearLayout != null) {
                // Judgement mode relies on exactly two children and two options, which
                // generateJudgementView ensures before it attaches listeners. Clicking index 0
                // clears index 1, and the reverse.
                int click = index;
                int other = index == 0 ? 1 : 0;
                // Clicking the option that is already active does nothing, so one side always
                // stays picked after the first click.
                if (!options.get(click).isActive) {
                    options.get(click).isActive = true;
                    options.get(other).isActive = false;
                    //选中点击项
                    linearLayout.getChildAt(click).findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                    //取消选中另一项
                    linearLayout.getChildAt(other).findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
                    //更新背景
                    ImageView ivOption0 = linearLayout.getChildAt(click).findViewById(R.id.iv_option);
                    ImageView ivOption1 = linearLayout.getChildAt(other).findViewById(R.id.iv_option);
                    // The picked side's icon turns white on a filled circle; the other side's icon
                    // returns to theme color on an outlined ring.
                    ivOption0.setColorFilter(ContextCompat.getColor(context, R.color.base_white));
                    ivOption1.setColorFilter(ContextCompat.getColor(context, R.color.base_theme_live_product));
                    Drawable drawable = new DrawableBuilder().oval().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_live_product_color)).build();
                    ivOption0.setBackground(drawable);
                    Drawable rightBg = new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2)).strokeColor(ThemeDataUtil
                            .getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build();
                    ivOption1.setBackground(rightBg);
                }
            }
            // Runs for both modes, so the submit-button filter in initView sees every change to
            // isActive.
            if (emitter != null) {
                emitter.onNext(options);
            }

        }

        private LPAnswerSheetOptionModel optionModel;
        private ImageView imageView;
        private TextView textView;
        private List<LPAnswerSheetOptionModel> options;

        public ClickListener(LPAnswerSheetOptionModel optionModel, ImageView imageView, TextView textView) {
            this.optionModel = optionModel;
            this.imageView = imageView;
            this.textView = textView;
        }

        private int index;
        private LinearLayout linearLayout;

        public ClickListener(LinearLayout linearLayout, int i) {
            this.linearLayout = linearLayout;
            this.index = i;
        }

    }

    /**
     * 生成判断题的两个选项
     */
    private void generateJudgementView(RelativeLayout root, List<LPAnswerSheetOptionModel> options) {

        List<LPAnswerSheetOptionModel> optionModelList = options;
        if (optionModelList.size() != 2) {
            LPLogger.w("judgement size more than 2 ,onError");
            showToastMessage(getString(R.string.base_answerer_judgement_error));
            return;
        }

        int size = optionModelList.size();
        LinearLayout ll = new LinearLayout(context);

        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel optionModel = optionModelList.get(i);
            View itemView = View.inflate(context, R.layout.uibase_answerer_item_judgement, null);
            TextView tvOption = itemView.findViewById(R.id.tv_option);
            ImageView ivOption = itemView.findViewById(R.id.iv_option);
            // Every option starts unpicked in look (theme-tinted icon on an outlined ring),
            // whatever its isActive flag; only the check mark follows the flag.
            ivOption.setColorFilter(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
            Drawable cirle = new DrawableBuilder().oval().strokeWidth(DisplayUtils.dip2px(context, 2)).strokeColor(ThemeDataUtil
                    .getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).build();
            ivOption.setBackground(cirle);
            ImageView ivCheck = itemView.findViewById(R.id.iv_check);
            //根据序号改变对号
            ivOption.setImageResource(i == 0 ? R.drawable.base_answer_judgement_right : R.drawable.base_answer_judgement_wrong);
            tvOption.setText(optionModel.text);
            ivCheck.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);

            // All listeners share the same row layout ll, so each can reach both children by index
            // when toggling.
            clickListener = new ClickListener(ll, i);
            clickListener.options = options;
            ivOption.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);
            // Orientation and gravity are set again on every pass with the same values; ll is
            // attached to root once, after the loop.
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtils.dip2px(context, 12);
            params.rightMargin = DisplayUtils.dip2px(context, 12);
            params.topMargin = DisplayUtils.dip2px(context, 8);
            params.bottomMargin = DisplayUtils.dip2px(context, 8);

            ll.addView(itemView, params);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(ll, layoutParams);
    }

    /**
     * Submit button background: theme product color when enabled, dialog negative color when
     * disabled, both with the common corner radius, so setEnabled alone switches the look.
     */
    private Drawable getSubmitDrawable(Context context) {
        Drawable drawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr
                .base_theme_live_product_color)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen
                .bjy_base_common_bg_radius)).build();
        Drawable submitDisable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr
                .base_theme_dialog_negative_bg_color)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen
                .bjy_base_common_bg_radius)).build();
        return new StateListDrawableBuilder().normal(drawable).disabled(submitDisable).build();
    }

    @Override
    protected View onCreateView(final Context context) {
        // Portrait uses a rectangle whose first two corner radii are 12dp and last two 0;
        // landscape uses the shared window background from ThemeDataUtil.
        setNeedShowShadow(true);
        View layout = View.inflate(context, R.layout.uibase_answerer_window, null);
        //vertical layout background
        if (DisplayUtils.isPortrait(context)) {
            //以dp为单位设定圆角大小
            layout.setBackground(new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadii(Math.round(UtilsKt.getDp(12f)),
                            Math.round(UtilsKt.getDp(12f)),
                            Math.round(0),
                            Math.round(0))
                    .build());
        } else {
            layout.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        }

        allowTouch = false;
        return layout;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the base class cleanup.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onReset(LPAnswerModel answerModel) {
        RelativeLayout optionsContainer = (RelativeLayout) studentQuery.id(R.id.ll_options_container).view();
        tvSubmit.setEnabled(false);
        setClickable(optionsContainer, true);
        tvRemark.setVisibility(TextUtils.isEmpty(answerModel.getDescription()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(answerModel.getDescription());
        studentQuery.id(R.id.tv_close_tip).gone();
        // Old option views are removed before the rebuild so the new rows do not stack on top of
        // the old ones.
        optionsContainer.removeAllViews();
        if (answerModel.isJudgement()) {
            generateJudgementView(optionsContainer, answerModel.options);
        } else {
            generateOptionsView(optionsContainer, answerModel.options);
        }
        optionsContainer.requestLayout();
    }

    /**
     * 递归设置点击事件可用不可用
     */
    private void setClickable(View view, boolean clickable) {
        // Walks the whole subtree so nested rows and option chips are all enabled or disabled
        // together.
        view.setEnabled(clickable);
        //if viewGroup then recursion
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View subView = viewGroup.getChildAt(i);
                setClickable(subView, clickable);
            }
        }
    }

    @Override
    public void timeDownClose(long time) {
        // Fills the close countdown into a text view that stays hidden until doOnClose makes it
        // visible.
        studentQuery.id(R.id.tv_close_tip).text(context.getString(R.string.base_answerer_endtime_close, time));
    }

    @Override
    public void doOnClose() {
        studentQuery.id(R.id.tv_close_tip).visible();
        setClickable(studentQuery.id(R.id.ll_options_container).view(), false);
        tvSubmit.setEnabled(false);
    }

    /**
     * 绘制点击时的selector drawable
     * selected : 圆圈 背景红色
     * normal : 圆圈 无背景色，主题色边框宽度2dp
     */
    private Drawable getStateListDrawable(Context context, boolean isShowAnswer) {
        Drawable selectDraw = new DrawableBuilder().oval().solidColor(ContextCompat.getColor(context, R.color.base_toolbar_red)).build();
        Drawable normalDraw = new DrawableBuilder().oval().strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                R.attr.base_theme_live_product_color)).strokeWidth(DisplayUtils.dip2px(context, 2)).build();
        return new StateListDrawableBuilder().normal(normalDraw).selected(selectDraw).build();
    }
}
