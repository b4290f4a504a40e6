/*
 * Runs a download as a chain of models linked through nextModel, always walked from the head.
 * start marks every unfinished model Downloading and submits downloadAll to an executor thread,
 * which calls download for each model in turn and marks a model Finish only when it ended without
 * a stop request. Pause, cancel and delete set the volatile stopRequested flag, cancel the HTTP
 * calls tagged with this task, and block until the running future ends before writing their own
 * status. Every status or length change goes through saveModel to the internal listener, and every
 * listener callback is posted to the main looper.
 */
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.DownloadModelListener;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.RequestManagerProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

/**
 * Downloads a model's file, then its next model's (a playback's signal package), over HTTP into
 * targetFolder/targetName. A file already partly on disk is continued from its last byte (a
 * Range request); a server that answers with the whole file makes it start over. Progress and
 * status go to the model (saved through the internal listener) and to the download listener.
 */
public class DownloadTaskImpl implements DownloadTask {
    /**
     * Minimum gap between progress saves and notifications, and also the window over which speed
     * is measured; e.g. 49152 bytes read over 1500 ms gives a speed of 49152 * 1000 / 1500 = 32768
     * bytes per second.
     */
    private static final long SAVE_INTERVAL_MS = 1000;

    public final DownloadModel downloadModel;
    private ExecutorService executorService;
    private DownloadModelListener internalListener;
    private DownloadListener downloadListener;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, whichever thread
     * asked for it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Future of the current downloadAll run; start checks it to refuse a second run while one is
     * active, and stop waits on it.
     */
    private volatile Future<?> running;
    /**
     * Set by stop before the calls are cancelled; the worker reads it after each buffer and after
     * each failure, so a requested stop is not recorded as Error and raises no onError.
     */
    private volatile boolean stopRequested;

    public DownloadTaskImpl(DownloadModel downloadModel) {
        this.downloadModel = downloadModel;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public void setInternalListener(DownloadModelListener internalListener) {
        this.internalListener = internalListener;
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void addLifecycle(LifecycleOwner lifecycleOwner) {
        // Drops the listener when the owner is destroyed, so callbacks posted earlier that run
        // later find null and are skipped.
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                downloadListener = null;
            }
        });
    }

    @Override
    public synchronized void start() {
        // A run still in progress makes start a no-op; a future that is done lets a new run begin.
        if (running != null && !running.isDone()) {
            return;
        }
        // When every file is already done, only onFinish is posted, with no thread or network
        // work.
        if (getTaskStatus() == TaskStatus.Finish) {
            notifyListener(listener -> listener.onFinish(this));
            return;
        }
        // Cleared before submit, so a stop from an earlier run does not end the new one at its
        // first check.
        stopRequested = false;
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        // Finished models keep their status, so downloadAll skips them; e.g. a playback whose
        // video finished while its signal was paused resumes with the signal only.
        for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
            if (model.status != TaskStatus.Finish) {
                model.status = TaskStatus.Downloading;
            }
        }
        saveModel();
        notifyListener(listener -> listener.onStarted(this));
        // The Downloading status is saved and reported before submit, so it is stored before the
        // worker can write any progress.
        running = executorService.submit(this::downloadAll);
    }

    private void downloadAll() {
        try {
            for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
                if (model.status == TaskStatus.Finish) {
                    continue;
                }
                // download returns normally both on completion and on a stop, so the flag must be
                // checked before the model can be marked Finish.
                download(model);
                if (stopRequested) {
                    return;
                }
                model.status = TaskStatus.Finish;
                model.speed = 0;
                saveModel();
            }
            notifyListener(listener -> listener.onFinish(this));
        } catch (Exception e) {
            // A failure caused by cancelCalls during a stop is not treated as an error; stop
            // writes the final status itself.
            if (stopRequested) {
                return;
            }
            // Only models still Downloading become Error; finished ones keep Finish, so a restart
            // skips them.
            for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
                if (model.status == TaskStatus.Downloading) {
                    model.status = TaskStatus.Error;
                    model.speed = 0;
                }
            }
            saveModel();
            LogReporter.getInstance().logInfo("下载失败 " + downloadModel.videoId + ": " + e.getMessage());
            notifyListener(listener -> listener.onError(this, e));
        }
    }

    private void download(DownloadModel model) throws IOException {
        File file = new File(model.targetFolder, model.targetName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The length of the file on disk is the resume point; e.g. 4000 bytes on disk sends the
        // header "Range: bytes=4000-".
        long offset = file.isFile() ? file.length() : 0;
        // With a known total and a file already that long, nothing is requested and the file
        // counts as complete.
        if (model.totalLength > 0 && offset >= model.totalLength) {
            model.downloadLength = offset;
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (offset > 0) {
            headers.put("Range", "bytes=" + offset + "-");
        }
        BJNetCall call = RequestManagerProvider.getRequestManager().newDownloadCall(model.url, file, headers);
        // The call is tagged with this task, which is what lets stop cancel it through
        // cancelCalls(this).
        BJResponse response = call.executeSync(this);
        ResponseBody body = response.getResponse().body();
        try {
            // A 416 answer to a resumed request is taken to mean the file on disk is already
            // whole, so the offset becomes the downloaded length.
            if (response.code() == 416 && offset > 0) {
                model.downloadLength = offset;
                return;
            }
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // Any success other than 206 carries the whole file from byte zero, so the file is
            // rewritten from its start.
            if (response.code() != 206) {
                offset = 0;
            }
            long length = body.contentLength();
            // contentLength is what remains after the offset; e.g. offset 4000 with 6000 bytes
            // remaining gives a total of 10000. An unknown length (-1) leaves the stored total
            // unchanged.
            if (length > 0) {
                model.totalLength = offset + length;
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw"); InputStream in = body.byteStream()) {
                // Truncating to the offset drops any bytes past the resume point, or the whole
                // file when the offset was reset to 0.
                out.setLength(offset);
                out.seek(offset);
                model.downloadLength = offset;
                byte[] buffer = new byte[16 * 1024];
                long windowStart = System.currentTimeMillis();
                long windowBytes = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    model.downloadLength += read;
                    windowBytes += read;
                    long now = System.currentTimeMillis();
                    // Progress is saved and notified at most once per interval rather than once
                    // per buffer.
                    if (now - windowStart >= SAVE_INTERVAL_MS) {
                        model.speed = windowBytes * 1000 / (now - windowStart);
                        windowStart = now;
                        windowBytes = 0;
                        saveModel();
                        notifyListener(listener -> listener.onProgress(this));
                    }
                    // A stop leaves the file at the bytes written so far, and the next start
                    // resumes from its length.
                    if (stopRequested) {
                        return;
                    }
                }
            }
            // Without a Content-Length, the total is known only at the end, as the number of bytes
            // written.
            if (model.totalLength <= 0) {
                model.totalLength = model.downloadLength;
            }
            notifyListener(listener -> listener.onProgress(this));
        } catch (IOException e) {
            // An IOException during a stop comes from the cancelled call and is swallowed; any
            // other failure propagates to downloadAll.
            if (stopRequested) {
                return;
            }
            throw e;
        } finally {
            // The body is closed on every path, including the 416 return and the early stop
            // returns.
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * Stops at the byte reached; start continues from there.
     */
    @Override
    public void pause() {
        // stop blocks until the worker has finished, so onPaused is posted after the run's last
        // progress callback.
        stop(TaskStatus.Pause);
        notifyListener(listener -> listener.onPaused(this));
    }

    @Override
    public void cancel() {
        // Unlike pause, this posts no callback to the listener.
        stop(TaskStatus.Cancel);
    }

    /**
     * Finished models keep Finish; every other model takes the given status with speed zero. This
     * is written after the worker has ended, so the worker's own saves cannot overwrite it.
     */
    private void stop(TaskStatus status) {
        stopRequested = true;
        RequestManagerProvider.getRequestManager().cancelCalls(this);
        Future<?> task = running;
        if (task != null) {
            try {
                // Blocks the calling thread until downloadAll returns.
                task.get();
            } catch (Exception ignore) {
                // the download ended with the cancelled call
            }
        }
        for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
            if (model.status != TaskStatus.Finish) {
                model.status = status;
                model.speed = 0;
            }
        }
        saveModel();
    }

    @Override
    public DownloadType getDownloadType() {
        // Having a second model in the chain is what marks a playback; a single model is a plain
        // video.
        return downloadModel.nextModel == null ? DownloadType.Video : DownloadType.Playback;
    }

    @Override
    public String getVideoFilePath() {
        return new File(downloadModel.targetFolder, downloadModel.targetName).getAbsolutePath();
    }

    @Override
    public String getVideoFileName() {
        return downloadModel.targetName;
    }

    @Override
    public String getSignalFilePath() {
        DownloadModel signal = downloadModel.nextModel;
        return signal == null ? null : new File(signal.targetFolder, signal.targetName).getAbsolutePath();
    }

    @Override
    public String getSignalFileName() {
        return downloadModel.nextModel == null ? null : downloadModel.nextModel.targetName;
    }

    /**
     * Finish once every file is done; otherwise the status of the first file not done.
     */
    @Override
    public TaskStatus getTaskStatus() {
        // e.g. video Finish and signal Pause gives Pause; when several models are unfinished,
        // chain order decides which status is reported.
        for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
            if (model.status != TaskStatus.Finish) {
                return model.status;
            }
        }
        return TaskStatus.Finish;
    }

    @Override
    public long getVideoDuration() {
        return downloadModel.videoDuration;
    }

    @Override
    public long getTotalLength() {
        // A model whose total is not known yet adds 0, so the sum grows as each download starts.
        long total = 0;
        for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
            total += model.totalLength;
        }
        return total;
    }

    @Override
    public long getDownloadedLength() {
        long done = 0;
        for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
            done += model.downloadLength;
        }
        return done;
    }

    @Override
    public long getSpeed() {
        // Models download one at a time, so the first Downloading model's speed is the task's
        // speed.
        for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
            if (model.status == TaskStatus.Downloading) {
                return model.speed;
            }
        }
        return 0;
    }

    @Override
    public DownloadModel getVideoDownloadInfo() {
        return downloadModel;
    }

    @Override
    public DownloadModel getSignalDownloadInfo() {
        return downloadModel.nextModel;
    }

    /**
     * Per cent, 0 to 100.
     */
    @Override
    public float getProgress() {
        long total = getTotalLength();
        // Capped at 100, and 0 while no total is known; e.g. 7500 of 10000 bytes gives 75.0.
        return total <= 0 ? 0 : Math.min(100f, getDownloadedLength() * 100f / total);
    }

    /**
     * Stops the download, deletes its files and forgets it.
     */
    @Override
    public void deleteFiles() {
        // Only a running download is stopped; a paused one has already had its future end.
        if (getTaskStatus() == TaskStatus.Downloading) {
            stop(TaskStatus.Cancel);
        }
        for (DownloadModel model = downloadModel; model != null; model = model.nextModel) {
            // Only downloadLength is reset; totalLength and status stay on the model handed to
            // onModelRemoved.
            new File(model.targetFolder, model.targetName).delete();
            model.downloadLength = 0;
        }
        if (internalListener != null) {
            internalListener.onModelRemoved(downloadModel);
        }
        notifyListener(listener -> listener.onDeleted(this));
    }

    private void saveModel() {
        // Each save passes the head model, which reaches the whole chain through nextModel; with
        // no internal listener set, nothing is saved.
        if (internalListener != null) {
            internalListener.onModelChanged(downloadModel);
        }
    }

    private interface ListenerCall {
        void call(DownloadListener listener);
    }

    private void notifyListener(ListenerCall call) {
        // The listener is read when the posted runnable runs, not when it is posted, so a listener
        // replaced or cleared in between gets the call in its place, or nobody does.
        mainHandler.post(() -> {
            DownloadListener listener = downloadListener;
            if (listener != null) {
                call.call(listener);
            }
        });
    }
}
