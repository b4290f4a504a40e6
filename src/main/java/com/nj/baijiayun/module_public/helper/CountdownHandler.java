/*
 * Runs a one-second countdown on a Handler and drives a TextView: start() disables the view and
 * posts message 1 at once, and each handled message lowers the count, calls onTick and posts
 * itself again one second later. The count runs from 60 down to 1, then onFinish fires and the
 * view is enabled again. stop() cuts the run short by dropping every queued message before it
 * enables the view and calls onFinish. Subclasses decide what the view shows through the two
 * abstract callbacks.
 */
package com.nj.baijiayun.module_public.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public abstract class CountdownHandler extends Handler {
    private int remaining;
    private int duration = 60;
    private TextView textView;
    /**
     * Set by stop() and cleared by start(); while it is true a pending tick neither calls onTick
     * nor posts the next message.
     */
    public boolean finished = false;

    public CountdownHandler(TextView textView) {
        this.textView = textView;
        remaining = duration;
    }

    private void markFinished() {
        this.finished = true;
    }

    public void cancel() {
        removeCallbacksAndMessages(null);
    }

    /**
     * Removes all queued messages first, so a pending tick cannot fire onFinish a second time
     * after this call.
     */
    public void stop() {
        if (!finished) {
            markFinished();
        }
        cancel();
        if (textView != null) {
            textView.setEnabled(true);

            onFinish(textView);
        }

    }

    public void start() {
        // One more than the duration because the first handled message decrements before its use,
        // so the first tick shows 60.
        remaining = duration + 1;
        finished = false;
        sendEmptyMessage(1);
        textView.setEnabled(false);
    }

    protected abstract void onTick(TextView view, int remaining);

    protected abstract void onFinish(TextView view);

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (textView == null) {
                return;
            }
            // Pre-decrement: onTick receives the new count, 60 down to 1. When it reaches zero the
            // else branch fires onFinish once.
            if (--remaining > 0) {
                if (!finished) {
                    // When the view is not visible the tick is skipped but the next message is
                    // still posted, so the countdown keeps running hidden.
                    if (textView.getVisibility() == View.VISIBLE) {
                        onTick(textView, remaining);
                    }
                    sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                textView.setEnabled(true);
                onFinish(textView);
            }
        }
    }
}
