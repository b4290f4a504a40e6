/*
 * Four one-digit number fields give the minutes and seconds. publish() checks them and sends a
 * start; the end button sends an end request. Neither click changes the window itself. The flag
 * given at construction and the room's start and end events switch the window between publishing
 * and ending through setRunning, which also locks the digits while a timer runs.
 */
package com.baijiayun.liveuibase.toolbox.timer;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentTimerBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The teacher's class timer: counting down or up, a time of minutes and seconds typed as four
 * digits (mm:ss), published to the room through ToolBoxVM's BJTimer calls. While a timer runs the
 * window offers its end instead of publishing; the exit icon closes the window only.
 * <p>
 * A start carries the time to show first and the set time: the set time when counting down, 0
 * when counting up ({@link TimerShowyWindow} counts up when the first is below the set time).
 */
public class TimerWindow extends BaseWindow {
    private BjyBaseFragmentTimerBinding binding;
    /**
     * True for counting down; set by the two mode views.
     */
    private boolean countDown;
    private View.OnClickListener closeListener;

    /**
     * @param running whether a timer of the room runs now, so that the window offers its end
     */
    public TimerWindow(Context context, boolean running) {
        super(context);
        setRunning(running);
        ToolBoxVM toolBox = routerListener.getLiveRoom().getToolBoxVM();
        compositeDisposable.add(toolBox.getObservableOfBJTimerStart()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> setRunning(true)));
        compositeDisposable.add(toolBox.getObservableOfBJTimerEnd()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(end -> setRunning(false)));
    }

    @Override
    protected View onCreateView(Context context) {
        binding = BjyBaseFragmentTimerBinding.inflate(LayoutInflater.from(context));
        binding.dialogBaseTitle.setText(R.string.base_toolbox_timer);
        binding.dialogTimerTvCountDown.setText(R.string.base_timer_count_down);
        binding.dialogTimerTvCountUp.setText(R.string.base_timer_count_up);
        binding.dialogTimerTvCountDown.setOnClickListener(v -> setCountDown(true));
        binding.dialogTimerTvCountUp.setOnClickListener(v -> setCountDown(false));
        // A new window starts in the counting-down mode.
        setCountDown(true);
        for (EditText digit : digits()) {
            digit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A number keyboard and at most one character per field, so each field holds a single
            // digit or nothing.
            digit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        }
        binding.dialogTimerTvRisk.setVisibility(View.GONE);
        binding.tvPublish.setOnClickListener(v -> publish());
        // Only asks the room; the window switches back to publishing when the end event arrives.
        binding.dialogEnd.setOnClickListener(v -> routerListener.getLiveRoom().getToolBoxVM().requestBJTimerEnd());
        binding.dialogTimerExit.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        return binding.getRoot();
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    private void setCountDown(boolean countDown) {
        this.countDown = countDown;
        binding.dialogTimerTvCountDown.setChecked(countDown);
        binding.dialogTimerTvCountUp.setChecked(!countDown);
    }

    /** A running timer can be ended, not set; a stopped one can be set and published. */
    private void setRunning(boolean running) {
        binding.tvPublish.setVisibility(running ? View.GONE : View.VISIBLE);
        binding.dialogEnd.setVisibility(running ? View.VISIBLE : View.GONE);
        // The digits are locked while a timer runs, so no new time can be typed until it ends.
        for (EditText digit : digits()) {
            digit.setEnabled(!running);
        }
    }

    /**
     * Publishes the typed time; a time of no seconds, or of more than 59 in the seconds, is not
     * published and the warning line says so.
     */
    private void publish() {
        // Fields 0, 1, 3 and 0 give 1 minute and 30 seconds, a total of 90.
        int minutes = digit(binding.dialogTimerEtMinFirst) * 10 + digit(binding.dialogTimerEtMinSecond);
        int seconds = digit(binding.dialogTimerEtSecondFirst) * 10 + digit(binding.dialogTimerEtSecondSecond);
        // Multiplied as a long. With the seconds check below, the largest total is 99:59, which is
        // 5999 seconds.
        long total = minutes * 60L + seconds;
        // A seconds pair such as 75 is refused rather than carried into the minutes; with every
        // field empty the total is 0, which is refused too.
        if (seconds > 59 || total <= 0) {
            binding.dialogTimerTvRisk.setText(R.string.base_timer_invalid_time);
            binding.dialogTimerTvRisk.setVisibility(View.VISIBLE);
            return;
        }
        binding.dialogTimerTvRisk.setVisibility(View.GONE);
        // Counting down sends 90 and 90; counting up sends 0 and 90, which TimerShowyWindow counts
        // up to 90. The last argument is always true.
        routerListener.getLiveRoom().getToolBoxVM().requestBJTimerStart(countDown ? total : 0, total, true);
    }

    private EditText[] digits() {
        return new EditText[]{binding.dialogTimerEtMinFirst, binding.dialogTimerEtMinSecond,
                binding.dialogTimerEtSecondFirst, binding.dialogTimerEtSecondSecond};
    }

    /** The digit typed in a field; an empty field is 0. */
    private static int digit(EditText field) {
        String text = field.getText().toString().trim();
        // Text that is not all digits also reads as 0; with the one-character filter, the value is
        // 0 to 9.
        return text.isEmpty() || !TextUtils.isDigitsOnly(text) ? 0 : Integer.parseInt(text);
    }
}
