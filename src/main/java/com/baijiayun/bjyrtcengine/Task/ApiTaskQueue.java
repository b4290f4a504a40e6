/*
 * Runs API tasks one at a time, in the order they were queued, on a single named background
 * thread. Callers queue tasks with addTask. The worker takes each task, calls processTask with a
 * callback, and waits up to 10 seconds for onError or onFinished before it takes the next one.
 * start must run before tasks are processed. stop clears pending tasks, ends the worker loop and
 * queues a TaskStop sentinel.
 */
package com.baijiayun.bjyrtcengine.Task;

import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

public class ApiTaskQueue {
    private static final String TAG = "bjyrtc-ApiTaskQueue";

    /**
     * Longest the worker waits for one task. After 10000 ms it moves on even if the task never
     * reports back, so a late callback only counts down a latch that nobody waits on any more.
     */
    private static final int TASK_EXECUTE_TIMEOUT_MS = 10000;

    private BlockingDeque<ApiTask> mTaskQueue;
    private TaskThread mThread;

    public ApiTaskQueue() {
        mTaskQueue = new LinkedBlockingDeque<>();
    }

    /**
     * Appends at the tail, so tasks run first in, first out. Duplicates are not filtered here;
     * callers can check containsTask first.
     */
    public synchronized void addTask(ApiTask task) {
        if (mTaskQueue != null) {
            mTaskQueue.add(task);
        }
    }

    // 检测当前任务队列是否已包含同名任务
    public boolean containsTask(String apiName) {
        // Matching ignores case, so "publish" and "Publish" count as the same task. Only pending
        // tasks are scanned: take() has already removed the task that is running.
        if (mTaskQueue.isEmpty()) {
            return false;
        }
        for (ApiTask task : mTaskQueue) {
            if (task.getTaskName().compareToIgnoreCase(apiName) == 0) {
                return true;
            }
        }
        return false;
    }

    public synchronized void start() {
        // Clearing also drops a TaskStop sentinel left by an earlier stop, which would otherwise
        // end the new worker at once.
        mTaskQueue.clear();
        if (mThread == null) {
            mThread = new TaskThread();
            mThread.start();
            // Returns once the worker's run() has set mReady, so start does not return before the
            // processing loop is live.
            mThread.waitForReady();
        }
        LogUtil.i(TAG, "ApiTask thread start...");
    }

    public synchronized void stop() {
        mTaskQueue.clear();
        if (mThread != null) {
            // exit makes the loop condition false. interrupt ends a blocking take() with an
            // InterruptedException, which is caught, and then the loop condition fails.
            mThread.exit();
            mThread.interrupt();
        }
        mTaskQueue.add(new TaskStop());
        // Dropping the reference lets the next start create a fresh thread, since a Java Thread
        // cannot be started twice.
        mThread = null;
        LogUtil.i(TAG, "ApiTask thread stopped...");
    }

    private class TaskThread extends Thread {

        private boolean mReady;

        TaskThread() {
            super("bjyApiTaskThread");
        }

        private void process() {
            while (!isInterrupted() && mReady) {
                try {
                    // take() blocks until a task arrives. A TaskStop sentinel or an interrupt
                    // wakes a thread that is waiting on an empty queue.
                    final ApiTask task = mTaskQueue.take();
                    if (task == null) {
                        continue;
                    }

                    // The sentinel is recognised by name, ignoring case, so any task named
                    // TaskStop ends the loop.
                    if (task.getTaskName().compareToIgnoreCase("TaskStop") == 0) {
                        LogUtil.i(TAG, "Stop ApiTask Queue");
                        break;
                    }

                    // A new latch for each task. Either callback counts it down once, which
                    // releases the timed wait below.
                    final CountDownLatch latch = new CountDownLatch(1);

                    LogUtil.i(TAG, "Got a new task [" + task.getTaskName() + "], start process");

                    task.processTask(new TaskEvents() {
                        @Override
                        public void onError() {
                            LogUtil.e(TAG, "Error when execute task [" + task.getTaskName() + "]");
                            latch.countDown();
                        }

                        @Override
                        public void onFinished() {
                            LogUtil.i(TAG, "Task [" + task.getTaskName() + "] finished. " + "TaskQueue size:" + mTaskQueue.size());
                            latch.countDown();
                        }
                    });

                    //检测超时，则处理下一个
                    ThreadUtils.awaitUninterruptibly(latch, TASK_EXECUTE_TIMEOUT_MS);

                    LogUtil.i(TAG, "Task [" + task.getTaskName() + "] execute done, process next one");

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.i(TAG, "ApiTask thread finished");
        }

        public final void exit() {
            mReady = false;
        }

        public boolean isReady() {
            return mReady;
        }

        @Override
        public void run() {
            mReady = true;
            process();
        }

        public final void waitForReady() {
            while (!mReady) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.v(TAG, "wait for " + ApiTaskQueue.class.getSimpleName());
            }
        }
    }
}
