/*
 * Queues error reports and sends each one as an HTTP GET on a single background thread. init
 * stores the endpoint and starts that thread, blocking until its loop is running. addReportTask
 * appends a task whose URL is built at that moment from the stored domain. dispose puts a stop
 * task at the front of the shared deque and clears the running flag. The thread takes tasks one at
 * a time, and a failed send sleeps 8 s before the task goes back to the front, so it is retried
 * ahead of later reports.
 */
package org.jaltavia.sdk.adapter;

import android.os.Build;

import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jaltavia.sdk.adapter.utils.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BRTCReport {

    private static final String TAG = "BRTCSDKErrReport";
    private ReportThread reportThread;
    /**
     * Limit on how long the loop waits for a task's latch; ReportTask releases the latch before
     * doTask returns, so the wait normally ends at once.
     */
    private static final int TASK_EXECUTE_TIMEOUT_MS = 20000;   // 20s
    /**
     * Delay slept on the report thread itself before a failed report is requeued; no other task
     * runs during it.
     */
    private static int RETRY_INTERVAL_MS = 8000;        // 8s

    /**
     * Shared by caller threads and the report thread: new reports go to the tail, while stop tasks
     * and retries go to the head.
     */
    private BlockingDeque<Task> reportQueue = new LinkedBlockingDeque<>();
    private String sdkDomain;

    /**
     * A second call while the thread exists only replaces the domain, which affects reports built
     * after it.
     */
    public void init(String domain) {
        this.sdkDomain = domain;

        if (reportThread == null) {
            reportThread = new ReportThread();
            reportThread.start();
            // Polls every 20 ms until run() sets running, so init returns only once the loop has
            // started.
            reportThread.waitForReady();
        }

        LogUtil.i(TAG, "BRTCReport init");
    }

    /**
     * The stop task at the head makes the loop break at its next take, so reports still queued
     * behind it are not sent; quit() alone would not wake a thread blocked in take().
     */
    public void dispose() {
        reportQueue.addFirst(new StopTask());

        if (reportThread != null) {
            reportThread.quit();
            // Dropping the reference lets a later init start a fresh thread.
            reportThread = null;
        }

        LogUtil.i(TAG, "BRTCReport dispose");
    }

    public void addReportTask(BRTCReportParams params) {
        if (reportQueue != null) {
            reportQueue.addLast(new ReportTask(params));
        }
    }

    private interface Task {
        boolean doTask(TaskEvents events);
        String getTaskName();
    }

    private interface TaskEvents {
        void onError();
        void onFinished();
    }

    private class ReportTask implements Task{
        private String reportURL;
        private int errCode;

        /**
         * With null params no URL is built and reportURL stays null.
         */
        public ReportTask(BRTCReportParams params) {
           if (params != null) {
               buildReportURL(params);
           }
        }

        /**
         * There is no retry count: every failure requeues the task, so one report can be retried
         * repeatedly before any later one is tried.
         */
        private void addToQueueAfterFailed() {
            LogUtil.w(TAG, "Failed to send error report, try after "
                    + RETRY_INTERVAL_MS + " ms");
            try {
                Thread.sleep(RETRY_INTERVAL_MS);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "addToQueueAfterFailed catch InterruptedException: " + e.getMessage());
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            reportQueue.addFirst(this);
        }

        private void buildReportURL(BRTCReportParams params) {
            JSONObject extObj = new JSONObject();
            try {
                // A null message becomes an empty string, so ext is then {"err_msg":""}.
                extObj.put("err_msg", (params.errMsg != null) ? params.errMsg: "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.errCode = params.errCode;

            // Parameter values, network type, carrier and device name are concatenated into the
            // query exactly as they are.
            this.reportURL = sdkDomain + "?appid=" + params.appId +
                    "&rid=" + params.roomId +
                    "&uid=" + params.userId +
                    "&rtc_type=" + params.rtcType +
                    "&sig=" + params.sig +
                    "&sdk_ver=" + "2.0.14" +
                    "&os=" + "Android" +
                    "&os_ver=" + Build.VERSION.RELEASE +
                    "&err_code=" + params.errCode +
                    "&network_type=" + NetworkUtils.getNetworkType() +
                    "&carrier_name=" + NetworkUtils.getSimOperatorName() +
                    "&device=" + Build.MANUFACTURER + Build.MODEL +
                    "&ext=" + extObj.toString();

            LogUtil.i(TAG, reportURL);
        }

        @Override
        public boolean doTask(TaskEvents events) {
            // An empty URL releases the latch and returns false; the loop ignores the return
            // value, so the task is dropped.
            if (reportURL.isEmpty()) {
                events.onError();
                return false;
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(reportURL)
                    .get()
                    .build();
            Call call = okHttpClient.newCall(request);
            try {
                Response response = call.execute();
                // A non-2xx status is retried the same way as a thrown exception.
                if (!response.isSuccessful()) {
                    addToQueueAfterFailed();
                }
            } catch (Exception e) {
                addToQueueAfterFailed();
                e.printStackTrace();
            } finally {
                // Runs after any retry sleep, so the latch is released only after the 8 s delay.
                events.onFinished();
            }

            return true;
        }

        @Override
        public String getTaskName() {
            return "ReportTask";
        }
    }

    /**
     * Never executed; the loop spots it by name and exits before calling doTask.
     */
    private class StopTask implements Task {
        @Override
        public boolean doTask(TaskEvents events) {
            return false;
        }

        @Override
        public String getTaskName() {
            return "StopTask";
        }
    }

    private class ReportThread extends Thread {
        /**
         * Set by run(), cleared by quit() from another thread, and read by waitForReady().
         */
        private boolean running;

        public boolean isRunning() {
            return running;
        }

        public final void quit() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            running = true;
            // The loop ends on interrupt, on quit() once the current take returns, or on a stop
            // task.
            while (!isInterrupted() && running) {
                try {
                    Task task = reportQueue.take();
                    if (task == null) {
                        continue;
                    }

                    // The stop task is matched by its name, compared case-insensitively.
                    if (task.getTaskName().compareToIgnoreCase("StopTask") == 0) {
                        LogUtil.i(TAG, "Receive stop task, quit thread loop");
                        break;
                    }

                    final CountDownLatch latch = new CountDownLatch(1);
                    // doTask runs synchronously on this thread; the latch only bounds how long the
                    // loop waits afterwards.
                    task.doTask(new TaskEvents() {
                        @Override
                        public void onError() {
                            latch.countDown();
                        }

                        @Override
                        public void onFinished() {
                            latch.countDown();
                        }
                    });

                    ThreadUtils.awaitUninterruptibly(latch, TASK_EXECUTE_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "ReportThread catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    // Restoring the interrupt flag makes the while condition fail, ending the
                    // loop.
                    Thread.currentThread().interrupt();
                }
            }

            LogUtil.i(TAG, "BRTCReport thread finished");
        }

        public final void waitForReady() {
            while(!running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "ReportThread waitForReady catch InterruptedException: "
                            + e.getMessage());
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                LogUtil.i(TAG, "wait for " + BRTCReport.class.getSimpleName());
            }
        }
    }
}
