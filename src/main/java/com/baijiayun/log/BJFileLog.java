/*
 * Writes formatted log lines to one file per day, on a background thread. The level methods d, i,
 * w and e (with or without a tag) turn each call into one text line and add it to a shared queue.
 * start picks the log directory, deletes the oldest entry when there are too many, opens the file
 * in append mode and starts the single consumer thread. The consumer drains the queue, flushing
 * each line, and about every 10 seconds it reopens the file if it has disappeared or grown too
 * large. stop closes the writer and tells the consumer to finish the queue and exit; zipLogFiles
 * compresses logs off the main thread.
 */
package com.baijiayun.log;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 日志类-文件版
 * 支持日志持久化，本地文件存储
 * 支持自动删除老的日志文件，可指定日志文件个数
 * 出错时自动打印Logcat
 * <br/><br/>
 * <font color="red">(注：使用 BJFileLog 前必须要调用 {@link #start(Context context)})</font>
 */
public class BJFileLog {

  private static final String TAG = "BJFileLog";
  /**
   * Shared by every producing thread; produce locks on it because SimpleDateFormat keeps mutable
   * state.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  /**
   * Gives the date part of the daily file name, so each calendar day gets its own file.
   */
  private static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
  private static BJFileLog sInstance;
  private static ConsumerThread consumerThread;
  /**
   * file, filePath and writer are set by start and read by the consumer thread; stop sets file and
   * writer to null.
   */
  private static File file;
  private static String filePath;
  private static BufferedWriter writer;

  /**
   * When still empty at start, this is filled with the app's external files directory, so a path
   * set earlier through setLogDirPath takes precedence.
   */
  private static String LOG_DIR;
  private static String ZIP_LOG_PATH;
  private static String PREFIX = "";

  /**
   * Unbounded, so producers never block; lines logged before start wait here until the consumer
   * runs.
   */
  private static final LinkedBlockingQueue<String> msgQueue = new LinkedBlockingQueue<>();

  private static volatile boolean isRunning = false;
  /**
   * 50 * 1024 * 1024 = 52,428,800 bytes, checked only on the consumer's 10-second cycle.
   */
  private static long maxLogFileLength = 50 * 1024 * 1024;// 最大日志文件，超过则删掉新建
  /**
   * Counts every entry in the log directory, not just log files; start deletes at most one entry
   * per call.
   */
  private static int MAX_LOG_COUNT = 7;

  private BJFileLog() {

  }

  public static void d(Class clazz, String tag, String msg) {
    produce("D", clazz, tag, msg);
  }

  public static void d(Class clazz, String msg) {
    d(clazz, "", msg);
  }

  public static void e(Class clazz, String tag, String msg) {
    produce("E", clazz, tag, msg);
  }

  public static void e(Class clazz, String msg) {
    e(clazz, "", msg);
  }

  private static void ensureLogDir(Context context) {
    if (TextUtils.isEmpty(LOG_DIR)) {
      File logRoot = new File(context.getExternalFilesDir(null).getAbsolutePath());
      LOG_DIR = logRoot.getAbsolutePath();
      if (!logRoot.exists()) {
        logRoot.mkdirs();
      }
    }
  }

  public static BJFileLog getInstance() {
    if (sInstance == null) {
      sInstance = new BJFileLog();
    }
    return sInstance;
  }

  private static String getLogDirPath() {
    return LOG_DIR;
  }

  public static int getMaxRecordDay() {
    return MAX_LOG_COUNT;
  }

  public static void i(Class clazz, String tag, String msg) {
    produce("I", clazz, tag, msg);
  }

  public static void i(Class clazz, String msg) {
    i(clazz, "", msg);
  }

  /**
   * Example: flag "I", class Foo, tag "net", message "ok" gives "<time> Foo I/net: ok" plus the
   * platform line separator; a null class gives an empty name.
   */
  private static void produce(String flag, Class clazz, String tag, String message) {
    String className = clazz == null ? "" : clazz.getSimpleName();
    String time;
    synchronized (DATE_FORMAT) {
      time = DATE_FORMAT.format(new Date());
    }
    message = String.format(Locale.CHINA, "%s %s %s/%s: %s%n", time,  className, flag, tag, message);
    msgQueue.offer(message);
  }

  /**
   * Closes any current writer and reopens filePath in append mode, recreating the file if it was
   * deleted; on failure it closes the writer and returns false.
   */
  private static boolean resetWriter() {
    try {
      if (writer != null) {
        writer.close();
      }
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
      return true;
    } catch (Exception e) {
      try {
        if (writer != null) {
          writer.close();
        }
      } catch (IOException ioe) {
        //ignore
      }
      return false;
    }
  }

  /**
   * Paths that are not existing directories are ignored, leaving LOG_DIR unchanged.
   */
  public static void setLogDirPath(String logDir) {
    File dir = new File(logDir);
    if (!dir.isDirectory()) {
      return;
    }
    LOG_DIR = logDir;
  }

  public static void setLogNamePrefix(String prefix) {
    PREFIX = prefix;
  }

  private static void setMaxLogFileLength(long len) {
    if (len > 0) {
      maxLogFileLength = len;
    } else {
      Log.w(TAG, "set maxLogFileLength failed, it must bigger than 0");
    }
  }

  public static void setMaxRecordDay(int maxDay) {
    MAX_LOG_COUNT = maxDay;
  }

  /**
   * 注：使用 BJFileLog 前必须要调用此方法
   *
   * @param context Context
   */
  public static synchronized void start(Context context) {
    // isRunning is set before setup, so even if the try block throws, later start calls return
    // early until stop is called.
    if (isRunning) {
      return;
    }
    isRunning = true;
    try {
      // 准备日志目录
      ensureLogDir(context);
      // 删除过期日志
      File logDir = new File(LOG_DIR);
      String[] files = logDir.list();
      // The sort is by name, so with date-based names files[0] is the oldest. With MAX_LOG_COUNT 7
      // and 9 entries, only files[0] is removed.
      Arrays.sort(files);
      if (files.length > MAX_LOG_COUNT) {
        File f = new File(LOG_DIR + File.separator + files[0]);
        boolean deleted = f.delete();
        Log.d(TAG, files[0] + " isDeleted=" + deleted);
      }

      // 打开指定文件
      String now = yyyyMMdd.format(new Date());
      // Example: PREFIX "app_" gives LOG_DIR/app_<yyyyMMdd>.log; calling start again on the same
      // day appends to the same file.
      filePath = LOG_DIR + File.separator + PREFIX + now + ".log";
      file = new File(filePath);
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
      // 准备就绪，开始运作
      consumerThread = new ConsumerThread();
      consumerThread.start();
    } catch (Exception e) {
      Log.e(TAG, "init error - " + e.getMessage());
    }
  }

  public static synchronized void stop() {
    if (!isRunning) {
      return;
    }

    Log.i(TAG, "stop");
    isRunning = false;
    // With file null, the consumer skips its missing-file and size checks.
    file = null;
    try {
      if (writer != null) {
        writer.close();
      }
    } catch (IOException e) {
      //ignore
    }
    // Lines still queued are written by the consumer, which reopens filePath through resetWriter
    // when it finds writer null.
    writer = null;
    if (consumerThread != null) {
      consumerThread.sendExitSignal();
      consumerThread = null;
    }
  }

  public static void w(Class clazz, String tag, String msg) {
    produce("W", clazz, tag, msg);
  }

  public static void w(Class clazz, String message) {
    w(clazz, "", message);
  }

  /**
   * The only thread that writes to the file, so writes themselves need no locking.
   */
  private static class ConsumerThread extends Thread {

    private boolean exitSignal = false;

    @Override
    public void run() {
      // Starting from now puts the first file check about 10 seconds after the thread starts.
      long lastCheckTime = System.currentTimeMillis();

      //退出信号后需要把列队中的数据写完
      while (!exitSignal || !msgQueue.isEmpty()) {
        try {
          long currentTime = System.currentTimeMillis();
          if (currentTime - lastCheckTime > 10 * 1000) {
            // 每10s检测一次文件，检测出错也要等下一个周期
            lastCheckTime = currentTime;
            if (file != null && !file.exists()) {
              // 文件不存在
              Log.i(TAG, "found log file is not exists, will create it");
              resetWriter();
            } else if (file != null && file.exists()) {
              // 文件存在则判断大小
              if (file.length() > maxLogFileLength) {
                // 文件很大则删重新创建
                Log.i(TAG, "log file is too big, will recreate it");
                // The file is deleted and then reopened in append mode, which starts a new empty
                // file at the same path.
                file.delete();
                resetWriter();
              }
            }
          }

          // The 5-second timeout lets the loop recheck the exit signal and the file even when
          // nothing is logged, so idle checks come roughly 10 to 15 seconds apart.
          String msg = msgQueue.poll(5, TimeUnit.SECONDS);
          if (msg != null) {
            if (null == writer) {
              resetWriter();
            }

            writer.write(msg);
            // Flushing after every line puts it on disk at once, at the cost of one write per
            // message.
            writer.flush();
          }
        } catch (Exception e) {
          // Any failure is printed and the loop carries on with the next message.
          e.printStackTrace();
        }
      }
    }

    public void sendExitSignal() {
      exitSignal = true;
    }
  }

  /**
   * 异步压缩存储的日志文件
   *
   * @param logPath     日志路径
   * @param zipCallback 压缩回调
   */
  public static void zipLogFiles(final String logPath, String zipFileName, IZipCallback zipCallback) {


    //创建异步任务压缩文件
    new AsyncTask<Void, Void, String>() {

      @Override
      protected String doInBackground(Void... voids) {
        try {
          File logFile = new File(logPath);
          // The zip goes beside the log path: logPath /a/logs with zipFileName x.zip gives
          // /a/x.zip.
          ZIP_LOG_PATH = logFile.getParentFile().getAbsolutePath() + File.separator
                  + zipFileName;
          ZipUtils.compress(logPath, ZIP_LOG_PATH);
        } catch (IOException e) {
          e.printStackTrace();
          // The "error:" prefix marks failure; its six characters are stripped in onPostExecute
          // before zipFailed is called.
          return "error:" + e.getMessage();
        }
        return ZIP_LOG_PATH;
      }

      @Override
      protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // AsyncTask runs this on the main thread, so the callback methods can touch the UI.
        if (path.startsWith("error:")) {
          zipCallback.zipFailed(path.substring(6));
        } else {
          zipCallback.zipSuccess(path);
        }
      }
    }.execute();
  }

  public interface IZipCallback {
    void zipSuccess(String zipPath);
    void zipFailed(String errorInfo);
  }
}
