/*
 * start() stops any earlier ticking and builds one runnable, which redraws the time and reposts
 * itself on a main-thread handler until show() reports the end. stop() and onDestroy() remove it.
 */
package com.baijiayun.liveuibase.toolbox.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentTimerShowyBinding;

import java.util.Locale;

/**
 * The running class timer as everyone in the room sees it (mm:ss), from the timer's start
 * message: counting up when the time shown first is below the set time (see
 * {@link TimerWindow}), down otherwise, each second, stopping at the set time or at 0. The close
 * icon asks the host to take the window away.
 */
public class TimerShowyWindow extends BaseWindow {
    private BjyBaseFragmentTimerShowyBinding binding;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable ticking;
    private View.OnClickListener closeListener;

    public TimerShowyWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        binding = BjyBaseFragmentTimerShowyBinding.inflate(LayoutInflater.from(context));
        binding.dialogCloseIv.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        return binding.getRoot();
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Shows the timer of a start message and keeps it going; a later start replaces it. A cached
     * start (sent before this user came) has run since its start time; a live one starts now.
     */
    public void start(LPBJTimerModel model) {
        stop();
        // A cached start counts the seconds since startTimer, read as seconds since the epoch; a
        // live start, or one dated later than now, counts from 0. A countdown from 90 that started
        // 25 seconds earlier shows 01:05 at once.
        long since = model.isCache ? Math.max(0, System.currentTimeMillis() / 1000 - model.startTimer) : 0;
        // The handler's postAtTime works on this uptime clock, which changes to the wall clock do
        // not move.
        long begun = SystemClock.uptimeMillis();
        ticking = new Runnable() {
            private long ticks;

            @Override
            public void run() {
                // each second from the start, however late the last tick ran
                if (show(model, since + ticks)) {
                    handler.postAtTime(this, begun + ++ticks * 1000);
                }
            }
        };
        ticking.run();
    }

    private void stop() {
        if (ticking != null) {
            handler.removeCallbacks(ticking);
        }
    }

    /** Shows the timer's time after the given seconds; false once it has reached its end. */
    private boolean show(LPBJTimerModel model, long elapsed) {
        // Counts up when current is below total: 0 of 90 climbs to 90 and stops there. When
        // current equals total, the time counts down to 0.
        boolean up = model.current < model.total;
        long seconds = up ? Math.min(model.total, model.current + elapsed) : Math.max(0, model.current - elapsed);
        binding.dialogTimerShowyTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // The end point itself is still shown; returning false only stops the reposting.
        return up ? seconds < model.total : seconds > 0;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
