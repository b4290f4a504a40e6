/*
 * setPage inflates every page anew into one container and stops any countdown, so only one page
 * and at most one countdown live at a time. The constructor subscribes to the room's results
 * before it picks the first page: the tool box's cached last result when there is one, otherwise
 * the start page. A result arriving at any time replaces whatever page is shown.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseDialogRollCallAdminBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallGoingBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallResultBinding;
import com.baijiayun.liveuibase.databinding.UibaseLayoutRollCallStartBinding;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The teacher's roll call: the choice of how long students have to answer and the start, the
 * countdown while they answer, then how many answered and the names of those who did not, with a
 * new roll call from there. The host calls {@link #showGoing(int)} when the roll call reaches the
 * room; the result comes from the room when the time is up.
 */
public class AdminRollCallWindow extends BaseWindow {
    /**
     * Seconds offered, in the same order as the start page's four choice views.
     */
    private static final int[] TIMES = {10, 20, 30, 60};

    private UibaseDialogRollCallAdminBinding binding;
    private Disposable countdown;
    /**
     * Seconds picked on the start page, sent with the start request.
     */
    private int time;

    public AdminRollCallWindow(Context context) {
        super(context);
        compositeDisposable.add(getToolBoxVM().getObservableOfRollCallResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResult));
        LPRoomRollCallResultModel last = getToolBoxVM().getCacheRollCallResult();
        if (last != null) {
            showResult(last);
        } else {
            showStart();
        }
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseDialogRollCallAdminBinding.inflate(LayoutInflater.from(context));
        return binding.getRoot();
    }

    public void setCloseListener(View.OnClickListener listener) {
        // Goes straight to the close icon; a second call replaces the first listener.
        binding.ivClose.setOnClickListener(listener);
    }

    private ToolBoxVM getToolBoxVM() {
        return routerListener.getLiveRoom().getToolBoxVM();
    }

    private void showStart() {
        UibaseLayoutRollCallStartBinding start = UibaseLayoutRollCallStartBinding.inflate(
                LayoutInflater.from(context), binding.llUserContainer, false);
        setPage(start.getRoot());
        start.tvRollCallTime.setText(R.string.base_roll_call_time);
        TextView[] choices = {start.tv10s, start.tv20s, start.tv30s, start.tv60s};
        for (int i = 0; i < choices.length; i++) {
            // Held in a local so that each choice's click handler keeps its own value.
            int seconds = TIMES[i];
            choices[i].setText(context.getString(R.string.base_answerer_record_time, String.valueOf(seconds)));
            choices[i].setOnClickListener(v -> {
                time = seconds;
                // Marks only the clicked choice, so exactly one is selected.
                for (TextView choice : choices) {
                    choice.setSelected(choice == v);
                }
            });
        }
        // Selects 10 seconds through the same click handler, so time is set before confirm can be
        // pressed.
        choices[0].performClick();
        // Only sends the request; the page stays until the host calls showGoing.
        start.tvConfirm.setOnClickListener(v -> getToolBoxVM().startRollCall(time));
    }

    /** The roll call is going in the room: the seconds left count down. */
    public void showGoing(int seconds) {
        UibaseLayoutRollCallGoingBinding going = UibaseLayoutRollCallGoingBinding.inflate(
                LayoutInflater.from(context), binding.llUserContainer, false);
        setPage(going.getRoot());
        // Emits 0 through seconds, the first at once and then one a second, so 30 shows 30 down to
        // 0, 31 texts in all.
        countdown = Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> going.tvCountdownTip.setText(context.getString(R.string.base_roll_call_going, seconds - i)));
        // Added to the window's disposables and also kept in countdown, which setPage uses to stop
        // it when the page changes.
        compositeDisposable.add(countdown);
    }

    private void showResult(LPRoomRollCallResultModel result) {
        UibaseLayoutRollCallResultBinding page = UibaseLayoutRollCallResultBinding.inflate(
                LayoutInflater.from(context), binding.llUserContainer, false);
        setPage(page.getRoot());
        // A null list counts as 0.
        page.tvRollCallAckCount.setText(context.getString(R.string.base_roll_call_ack_count, count(result.ackList)));
        page.tvRollCallNackCount.setText(context.getString(R.string.base_roll_call_nack_count, count(result.nackList)));
        if (result.nackList != null) {
            // Each user who did not answer becomes one plain text row in the result page's own
            // list.
            for (LPUserModel user : result.nackList) {
                TextView row = new TextView(context);
                row.setText(user.getName());
                page.llUserContainer.addView(row);
            }
        }
        page.tvRollCall.setText(R.string.base_roll_call_again);
        // Goes back to the start page, which again defaults to 10 seconds; nothing is sent until
        // confirm.
        page.tvRollCall.setOnClickListener(v -> showStart());
    }

    private static int count(List<LPUserModel> users) {
        return users == null ? 0 : users.size();
    }

    /** Shows one page in the window; a countdown running stops. */
    private void setPage(View page) {
        // Disposing first keeps an old countdown from writing into a page that is no longer shown.
        if (countdown != null) {
            countdown.dispose();
            countdown = null;
        }
        binding.llUserContainer.removeAllViews();
        binding.llUserContainer.addView(page);
    }
}
