/*
 * Delays UI work until a lifecycle is started, running queued tasks on ON_START and forgetting
 * them on ON_DESTROY.
 */
package com.baijiayun.livecore.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work now when the lifecycle is started, otherwise keeps it until the next ON_START. With
 * latestOnly, a kept task is replaced by the next one posted. Kept work is dropped on ON_DESTROY.
 */
public class DoWhenVisible implements LifecycleEventObserver {
    private final Lifecycle lifecycle;
    private final boolean latestOnly;
    private final List<Runnable> pending = new ArrayList<>();

    public DoWhenVisible(Lifecycle lifecycle, boolean latestOnly) {
        this.lifecycle = lifecycle;
        this.latestOnly = latestOnly;
        // Registers at once; Lifecycle expects this call on the main thread.
        lifecycle.addObserver(this);
    }

    public void post(Runnable task) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Runs on the caller's thread, before post returns.
            task.run();
            return;
        }
        if (latestOnly) {
            pending.clear();
        }
        pending.add(task);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            // The list is copied and cleared before the tasks run, so a task that posts again does
            // not change the list being walked and nothing runs twice.
            List<Runnable> tasks = new ArrayList<>(pending);
            pending.clear();
            for (Runnable task : tasks) {
                task.run();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            pending.clear();
            // Also unregisters, so this object hears nothing more from the lifecycle.
            lifecycle.removeObserver(this);
        }
    }
}
