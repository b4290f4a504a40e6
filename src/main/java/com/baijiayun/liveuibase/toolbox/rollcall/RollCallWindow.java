/*
 * The constructor wires up the answer button and starts a countdown from the given duration. The
 * countdown only updates the tip text and never closes the window itself.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseDialogRollCallBinding;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A student's roll call: the seconds left to answer count down; answering tells the room and then
 * the host's listener, which takes the window away (as it does when the time is up).
 */
public class RollCallWindow extends BaseWindow {
    private UibaseDialogRollCallBinding binding;

    public RollCallWindow(Context context, int duration, OnPhoneRollCallListener.RollCall rollCall, Runnable onAnswered) {
        super(context);
        if (binding.tvTitle != null) {
            binding.tvTitle.setText(R.string.base_toolbox_roll_call);
        }
        binding.tvRollCallAnswer.setText(R.string.base_roll_call_answer);
        binding.tvRollCallAnswer.setOnClickListener(v -> {
            // Answers the room first, then hands over to the host's callback.
            rollCall.call();
            onAnswered.run();
        });
        // Emits 0 through duration, the first at once and then one a second, so a duration of 20
        // shows 20 down to 0.
        compositeDisposable.add(Observable.intervalRange(0, duration + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> binding.tvRollCallTip.setText(context.getString(R.string.base_roll_call_tip, duration - i))));
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseDialogRollCallBinding.inflate(LayoutInflater.from(context));
        return binding.getRoot();
    }
}
