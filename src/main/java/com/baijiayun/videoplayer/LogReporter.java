/*
 * Collects app log lines as maps of session, user and time fields and uploads them in batches as
 * JSON, through one shared instance from getInstance. appendLog builds each entry on the main
 * thread, handing calls from other threads over through handler. The entry goes into logs, or into
 * pendingLogs while an upload is running. An interval timer, started by configureUpload or by the
 * first appendLog when reporting is on, calls uploadLogs every 30 seconds. Any response moves
 * pendingLogs into logs, while a failure keeps logs for the next tick. resetTimer stops the timer
 * and schedules one merge and upload 500 ms later.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.log.BJLog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LogReporter {
    public String topic, userAgent;
    public String classId, token, sessionId;
    public boolean reportEnabled = false;
    /**
     * True from the start of a post until its callback runs; while it is set, new entries wait in
     * pendingLogs so the batch being sent stays unchanged.
     */
    public volatile boolean uploading = false;
    public String uploadUrl;

    public LogHttpClient httpClient = new LogHttpClient();
    public Gson gson = PBJsonUtils.gson;
    public String source;
    public Map<String, String> tags;
    /**
     * Batch for the next upload; with reporting off it is cleared once it grows past 500 entries.
     */
    public List<Map<String, String>> logs = new ArrayList<>();

    public List<Map<String, String>> pendingLogs = new ArrayList<>();
    public Disposable timerDisposable;
    /**
     * A formatter and a Date reused for each timestamp; appendLog touches them only on the main
     * thread.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public Date date = new Date();

    public String userName = "", userId = "";
    public String videoId;

    /**
     * Disposes the interval timer and drops every queued handler message and callback, including
     * log lines posted from other threads. If reporting is on, it then runs mergePendingLogs once
     * after 500 ms; the periodic timer is not restarted here.
     */
    public void resetTimer() {
        LPRxUtils.dispose(timerDisposable);
        handler.removeCallbacksAndMessages(null);
        if (reportEnabled) {
            handler.postDelayed(LogReporter.this::mergePendingLogs, 500);
        }
    }

    // Logs added from other threads are handed over to the main thread
    public Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        appendLog(msg.arg1 == 0, (String) msg.obj);
        return false;
    });


    public static volatile LogReporter instance;


    /**
     * Double-checked lazy creation; the volatile field makes the built instance visible to other
     * threads.
     */
    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }
        return instance;
    }

    public LogReporter() {
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }


    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void configureUpload(String uploadUrl, int prd) {
        this.uploadUrl = uploadUrl + "/logstores/playback-log/track";
        reportEnabled = !TextUtils.isEmpty(uploadUrl) && uploadUrl.startsWith("http");
        if (reportEnabled) {
            startTimer();
        }
    }

    public LogReporter setClassInfo(String classId, String token, String sessionId) {
        return setClassInfo(classId, token, sessionId, 0);
    }

    public LogReporter setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    /**
     * prd is accepted but not stored.
     */
    public LogReporter setClassInfo(String classId, String token, String sessionId, int prd) {
        this.classId = classId;
        this.token = token;
        this.sessionId = sessionId;
        return this;
    }


    public void setUser(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    public final void startTimer() {
        // First tick after 30 s, then one every 30 s, observed on the main thread, the same thread
        // where appendLog fills logs; errors are ignored.
        timerDisposable = Observable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick, throwable -> {

                });
    }

    private void mergePendingLogs() {
        // Moves waiting entries into the batch and uploads it; this also runs when pendingLogs is
        // empty but logs is not.
        if (logs.size() > 0 || pendingLogs.size() > 0) {
            logs.addAll(pendingLogs);
            pendingLogs.clear();
            BJLog.e("report", "onDestroy 补发大小：" + logs.size());
            uploadLogs();
        }
    }

    private void onTimerTick(Long aLong) throws Exception {
        uploadLogs();
    }

    public final void uploadLogs() {
        // An empty batch sends no request; with reporting off the batch is discarded.
        if (logs.isEmpty()) {
            return;
        }
        if (!reportEnabled) {
            logs.clear();
            return;
        }
        // The body holds __topic__, __source__ and __tags__ only when set, plus __logs__, e.g.
        // {"__topic__":"t","__logs__":[{...}]}.
        Map<String, Object> uploadJsonable = new HashMap<>();

        if (!TextUtils.isEmpty(topic)) {
            uploadJsonable.put("__topic__", topic);
        }
        if (!TextUtils.isEmpty(source)) {
            uploadJsonable.put("__source__", source);
        }
        if (tags != null && !tags.isEmpty()) {
            uploadJsonable.put("__tags__", this.tags);
        }
        uploadJsonable.put("__logs__", logs);
        String jsonBody = gson.toJson(uploadJsonable);
        uploading = true;
        httpClient.postJson(uploadUrl, jsonBody, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                BJLog.e("upload fail");
                uploading = false;
            }

            @Override
            public void onResponse(BJResponse bjResponse) {
                // Any response ends the batch, even one whose non-empty body is logged as a
                // failure: logs is replaced by the entries queued in the meantime.
                try {
                    if (!TextUtils.isEmpty(bjResponse.getResponseString())) {
                        BJLog.e("upload fail" + bjResponse.getResponseString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    logs.clear();
                    logs.addAll(pendingLogs);
                    pendingLogs.clear();
                    uploading = false;
                }
            }
        });
    }

    public void logError(String s) {
        appendLog(false, s);
    }

    public void logInfo(String s) {
        appendLog(true, s);
    }

    /**
     * Returns this for chaining, and starts the timer lazily when reporting is on and no timer
     * exists yet.
     */
    public final LogReporter appendLog(boolean isInfo, String msg) {
        BJLog.d("addLog " + msg);
        if (timerDisposable == null && reportEnabled) {
            startTimer();
        }
        // Off the main thread the message goes through handler, on the main thread; arg1 0 means
        // info.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message message = Message.obtain();
            message.arg1 = isInfo ? 0 : 1;
            message.obj = msg;
            handler.sendMessage(message);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("info_type", isInfo ? "错误信息" : "普通日志");
            // With a class id set, entries carry class, token and session ids; otherwise only the
            // video id is recorded.
            if (!TextUtils.isEmpty(classId)) {
                map.put("class_id", classId);
                map.put("token", token);
                map.put("session_id", sessionId);
            } else {
                map.put("video_id", videoId);
            }
            map.put("custom_domain", BJYPlayerSDK.CUSTOM_DOMAIN);

            map.put("user_id", userId);
            map.put("user_name", userName);
            map.put("user-agent", userAgent);
            date.setTime(System.currentTimeMillis());
            map.put("timestamp", dateFormat.format(date));
            map.put("msg", msg);
            if (uploading) {
                pendingLogs.add(map);
            } else {
                logs.add(map);
            }
        }
        // With reporting off nothing uploads, so the batch is capped: e.g. the 501st entry makes
        // the size 501 and empties the list.
        if (!reportEnabled) {
            if (logs.size() > 500) {
                logs.clear();
            }
        }
        return this;
    }
}
