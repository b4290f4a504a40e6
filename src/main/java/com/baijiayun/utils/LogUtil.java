/*
 * Sends log messages, filtered by level, to an optional observer, to Android logcat and to
 * size-rotated text files in app storage, and packs the log directory into a timestamped zip on
 * request. init resolves the log and zip directories and creates two executors: a single-thread
 * one that runs file writes in order, and a cached pool that runs zipping and old-file cleanup.
 * dispose closes the file streams and shuts both executors down. All state is static and shared,
 * so each log call reads whatever level, flags, observer and stream fields are current when it
 * runs. File output happens only while isInit is true.
 */
package com.baijiayun.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtil {

    private static final String TAG = "LogUtil";
    /**
     * Callback for getZipLogFile. onZipFileReady gets every name listed in the zip directory,
     * earlier archives included, not only the new one. onHandleLogError gets an error code and an
     * exception that may be null.
     */
    public interface ZipFileListener {
        void onZipFileReady(String[] zipFileNameList);
        void onHandleLogError(final Errors error, Exception exception);
    }

    /**
     * log compares ordinals, so a setting passes messages of its own rank and higher. DISABLE,
     * being last, blocks every call made through the v, d, i, w and e helpers, since they all pass
     * lower ranks.
     */
    public enum LogUtilLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, FATAL, DISABLE
    }

    /**
     * Appended to externalPath in init. getZipLogFile later rebases the zip directory on the app's
     * external files directory.
     */
    private static final String LOG_SUB_DIR = "/bjyLogFile/log/brtc";
    private static final String ZIP_SUB_DIR = "/BrtcLogZip";

    /**
     * Names both log files and zips. cleanLogFile parses the part of a log file name before the
     * first underscore with this same pattern, so names must keep this prefix for old files to be
     * found.
     */
    private static final String FORMAT_FILENAME = "yyyyMMdd-HHmmss";
    private static final String SUFFIX_FILENAME = "_log.txt";
    // 删除 log 文件阈值（7天前）
    private static final int FILE_SAVE_TIME = 7;
    // 单个Log文件大小上限（10M）
    private static final long FILE_MAX_SIZE = 1024 * 1024 * 10;
    // 以天为基础
    private static final long BASE_TIME = 24 * 60 * 60 * 1000;
    private static final String FORMAT_LOG = "MM-dd HH:mm:ss.SSS"; // 日志输出格式

    // 默认日志级别
    private static LogUtilLevel logLevel = LogUtilLevel.INFO;
    // Log 写入手机存储的 目录和文件
    private static String logFilePath;
    private static String zipPackageFilePath;
    /**
     * Resolved once in init and not cleared by dispose, so a later init reuses it.
     */
    private static String externalPath;

    private static boolean outputToLogcat = false;
    private static boolean writeToFile = false;
    /**
     * Name of the file being written; null or empty makes writeLogToStorage open a new file on its
     * next call.
     */
    private static String logFileName;
    /**
     * Gates writeLogToStorage and makes init return early. Set only by init and cleared by
     * dispose.
     */
    private static boolean isInit = false;

    private static ThreadPoolExecutor threadPoolExecutor;
    /**
     * A single thread, so log lines reach the file in submission order and the shared stream
     * fields are never written concurrently.
     */
    private static ExecutorService writeLogExecutor;

    /**
     * Current output file and its stream chain. Replaced on rotation and closed by clearFOS.
     */
    private static File file = null;
    private static FileOutputStream fos = null;
    private static OutputStreamWriter osWritter = null;
    private static BufferedWriter bufferWritter = null;

    // 是否在单独线程中写日志文件，默认 true
    private static boolean useThreadToWrite = true;

    // log输出通知
    private static LogObserver observer;

    /**
     * init runs first so directories and executors exist. The level and flags are stored even when
     * init returns false; in that case file writes are dropped by the isInit check.
     */
    public static void initializeLogUtil(Context context, final LogUtilLevel logLevel, boolean doesOutPutToLogcat, boolean doesWriteToFile) {
        Log.d(TAG, "intializeLogUtil: level-" + logLevel + ", out2logcat-" + doesOutPutToLogcat + ", write2File-" + doesWriteToFile);
        init(context);

        LogUtil.logLevel = logLevel;
        outputToLogcat = doesOutPutToLogcat;
        writeToFile = doesWriteToFile;
    }

    /**
     * The observer is called on the logging thread for each message that passes the level filter,
     * before logcat and file output.
     */
    public static void setLogObserver(LogObserver observer) {
        LogUtil.observer = observer;
    }

    // 废弃方法，只回调一条提示信息
    @Deprecated
    public static void setBRTCLogListener(BRTCLogListener listener) {
        // The listener is not stored; it is called once, synchronously, with this notice and
        // priority 4.
        listener.onLog("This method was deprecated, use org.jaltavia.sdk.BRTCLogListener instead of this", 4,
                "Example Media SDK");
    }

    // 废弃方法，调用等同于 setOutputTologcat()
    @Deprecated
    public static void setOut2logcat(boolean flag) {
        outputToLogcat = flag;
    }

    public static void setOutputTologcat(boolean flag) {
        outputToLogcat = flag;
    }

    // 废弃方法，调用等同于 setWriteToFile(boolean)
    @Deprecated
    public static void setWrite2File(boolean flag) {
        writeToFile = flag;
    }

    public static void setWriteToFile(boolean flag) {
        writeToFile = flag;
    }

    public static void setLevel(LogUtilLevel level) {
        logLevel = level;
    }

    // 按 ordinal 转换为 LogUtilLevel，找不到时返回 DISABLE
    public static LogUtilLevel intToLogUtilLevel(int level) {
        // Maps an ordinal back to its constant; for example, 2 gives INFO, while -1 or 7 match
        // nothing and fall through to DISABLE.
        for (LogUtilLevel logLevel : LogUtilLevel.values()) {
            if (level == logLevel.ordinal()) {
                return logLevel;
            }
        }

        return LogUtilLevel.DISABLE;
    }

    @Deprecated
    public static void setCurrentLevel(int level) {
        logLevel = intToLogUtilLevel(level);
    }

    /**
     * With false, each file write runs on the calling thread and blocks it for the disk I/O.
     */
    public static void setUseThreadToWrite(boolean flag) {
        useThreadToWrite = flag;
    }

    /**
     * Creates the directory if it is missing and turns file output on. An open log file is not
     * switched: the new directory is used when the next file is opened, at rotation or after
     * dispose. init keeps a non-empty logFilePath, so calling this before init keeps the custom
     * directory.
     */
    public static boolean setLogDirPath(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }

        File fileDir = new File(path);
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            return false;
        }

        logFilePath = path;
        writeToFile = true;

        d(TAG, "Set log path: " + logFilePath);

        return true;
    }

    /**
     * Each field is set to null only when its close succeeded; a close that throws leaves the
     * reference in place.
     */
    private static void clearFOS() {
        if (fos != null) {
            try {
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (osWritter != null) {
            try {
                osWritter.close();
                osWritter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bufferWritter != null) {
            try {
                bufferWritter.close();
                bufferWritter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * shutdown lets already queued tasks run, but a queued write that runs after isInit is cleared
     * returns without writing. With the executors nulled, later writes take the synchronous path
     * and are dropped until init runs again.
     */
    public static void dispose() {
        clearFOS();
        // The next write after a new init opens a new file, since the streams are closed.
        logFileName = null;

        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;
        }
        if (writeLogExecutor != null) {
            writeLogExecutor.shutdown();
            writeLogExecutor = null;
        }

        isInit = false;
    }

    /**
     * Called to get zip log file
     */
    public static void getZipLogFile(Context context, final ZipFileListener listener) {
        // Returns with no callback when init fails or the app's external files directory is
        // unavailable. A missing zip directory is reported as E30003.
        if (!init(context)) {
            e(TAG,"Failed to initialize logutil resources");
            return;
        }

        File zipExternalDir = context.getExternalFilesDir(null);
        if (zipExternalDir == null || !zipExternalDir.exists()) {
            return;
        }

        zipPackageFilePath = zipExternalDir.getPath() + ZIP_SUB_DIR;

        File zipFileDir = new File(zipPackageFilePath);
        if (!zipFileDir.exists()) {
            listener.onHandleLogError(Errors.E30003, null);
            return;
        }

        // Spaces are removed so the model fits in a file name, e.g. "A B 1" becomes "AB1". The zip
        // is named from the current time plus this model.
        final String deviceModel = (Build.MODEL != null ? Build.MODEL.replaceAll(" ", "") : "unknown");
        final String zipFileName = new SimpleDateFormat(FORMAT_FILENAME).format(new Date(System.currentTimeMillis())).toString() + "_" + deviceModel + ".zip";
        final String zipPath = zipPackageFilePath + File.separator + zipFileName;

        BJYzip(zipPath, listener);
    }

    /**
     * Returns null when the directory is missing or cannot be listed.
     */
    private static String[] getZipFileList() {
        File zipFileDir = new File(zipPackageFilePath);
        if (zipFileDir.exists()) {
            return zipFileDir.list();
        } else {
            return null;
        }
    }

    // Compress file
    private static void BJYzip(final String destPath, final ZipFileListener listener) {
        // Compression runs on the cached pool so the caller is not blocked. The outer catch only
        // covers submitting the task.
        try {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Null logFilePath ends the task without any callback. An empty log
                        // directory gives E30002, a missing one gives E30003, and any exception
                        // thrown here gives E30004.
                        if (logFilePath == null) {
                            return;
                        }
                        File fileDir = new File(logFilePath);
                        if (fileDir.exists()) {
                            d(TAG, "in Zip Method,");
                            String[] fileList = fileDir.list();
                            if (fileList == null || fileList.length == 0) {
                                listener.onHandleLogError(Errors.E30002, null);
                                return;
                            }

                            // The archive goes to a separate directory, so it is not among the
                            // files being zipped. zip catches its own IOExceptions, so a failed
                            // compression can still be followed by onZipFileReady.
                            zip(logFilePath, destPath);

                            String[] zipFileList = getZipFileList();
                            if (zipFileList != null && zipFileList.length != 0) {
                                listener.onZipFileReady(zipFileList);
                            }
                        } else {
                            listener.onHandleLogError(Errors.E30003, null);
                        }
                    } catch (Exception e) {
                        listener.onHandleLogError(Errors.E30004, e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A String is used as is, a Class gives its simple name, and any other object gives its fully
     * qualified class name; for example, Foo.class yields "Foo". A null obj throws
     * NullPointerException from getClass.
     */
    private static String buildTag(Object obj) {
        String tag;
        if (obj instanceof String) {
            tag = obj.toString();
        } else if (obj instanceof Class) {
            tag = ((Class) obj).getSimpleName();
        } else {
            tag = obj.getClass().getName();
        }

        return tag;
    }

    /**
     * Initializes the log and zip directories and the executors used for writing and compressing logs.
     */
    public static boolean init(Context context) {
        // Repeated calls return true at once after a success. A null context returns false and
        // changes nothing.
        Log.d(TAG, "init: " + isInit);

        if (isInit) {
            return true;
        }

        if (context == null) {
            return isInit;
        }

        // Prefers the app-specific external files directory and falls back to the shared external
        // storage root.
        if (externalPath == null || externalPath.isEmpty()) {
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir != null && externalDir.exists()) {
                externalPath = externalDir.getPath();
            } else {
                externalPath = Environment.getExternalStorageDirectory().getPath();
            }
        }

        // Paths already set, for example by setLogDirPath, are kept.
        if (zipPackageFilePath == null || zipPackageFilePath.isEmpty()) {
            zipPackageFilePath = externalPath + ZIP_SUB_DIR;
        }

        if (logFilePath == null || logFilePath.isEmpty()) {
            logFilePath = externalPath + LOG_SUB_DIR;
        }

        File SDCardLogFileDir = new File(logFilePath);
        File SDCardFileDir = new File(zipPackageFilePath);

        // A failed mkdirs is only logged. isInit below checks strings and executors, not
        // directories, so init can still succeed. These error logs cannot reach the file, because
        // isInit is still false here.
        if (!SDCardLogFileDir.exists()) {
            if (!SDCardLogFileDir.mkdirs()) {
                e(TAG, "Failed to create folder: " + logFilePath);
            }
        }
        if (!SDCardFileDir.exists()) {
            if (!SDCardFileDir.mkdirs()) {
                e(TAG, "Failed to create folder: " + zipPackageFilePath);
            }
        }

        if (threadPoolExecutor == null) {
            threadPoolExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        if (writeLogExecutor == null) {
            writeLogExecutor = Executors.newSingleThreadExecutor();
        }
        isInit = (writeLogExecutor != null && threadPoolExecutor != null
                && !externalPath.isEmpty() && !zipPackageFilePath.isEmpty() && !logFilePath.isEmpty());

        Log.d(TAG, "init: sLogFileDirName-" + logFilePath + ", sZip2FatherFilePath-" + zipPackageFilePath);

        return isInit;
    }

    public static void cleanLogFile() {
        File SDCardLogFileDir = new File(logFilePath);
        if (!SDCardLogFileDir.exists()) {
            return;
        }

        // Whole days since the epoch, counted from UTC midnights, matching how oldTime is computed
        // below.
        final long now = System.currentTimeMillis() / BASE_TIME;
        final String[] logFileList = SDCardLogFileDir.list();
        if (logFileList == null) {
            return;
        }

        try {
            // The listing is taken on the caller's thread; parsing and deleting run on the pool.
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String logFileName : logFileList) {
                        if (!logFileName.endsWith(SUFFIX_FILENAME)) {
                            continue;
                        }

                        // For a name such as "<timestamp>_log.txt", the split gives the timestamp
                        // first and "log.txt" second.
                        String[] dateStrs = logFileName.split("_");
                        if (dateStrs == null) {
                            return;
                        }

                        String dateStr = dateStrs[0];
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_FILENAME);
                            Date date = formatter.parse(dateStr);
                            long oldTime = date.getTime() / BASE_TIME;
                            // Deletes a file 7 or more whole days away from today in either
                            // direction. For example, with now at day 20000, a file from day 19993
                            // is deleted and one from day 19994 is kept. Names whose prefix does
                            // not parse are skipped.
                            if (Math.abs(now - oldTime) >= FILE_SAVE_TIME) {
                                File delFile = new File(logFilePath + File.separator + logFileName);
                                if (delFile.delete()) {
                                    d(TAG, "delete logfile success" + delFile.getName());
                                } else {
                                    d(TAG, "delete logfile fail" + delFile.getName());
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compress file or folder to zip file.
     *
     * @param srcPath The path of the file or folder you want to compress.
     * @param dstPath Compressed file saving path.
     */
    private static void zip(String srcPath, String dstPath) throws IOException {
        // An old zip at the destination is removed before zipping.
        File dstFile = new File(dstPath);
        if (dstFile.exists()) {
            if (!dstFile.delete()) {
                e(TAG,"delete file failed");
            }
        }

        ZipOutputStream zos = null;

        try {
            File dstPathFile = new File(dstPath);
            File srcPathFile = new File(srcPath);
            // A file source gives a single entry. For a directory, each child goes in at the top
            // level with an empty prefix. IOExceptions are printed and not rethrown, and closing
            // in finally writes the zip's directory.
            zos = new ZipOutputStream(new FileOutputStream(dstPathFile));
            if (srcPathFile.isFile()) {
                zipFileOrDirectory(zos, srcPathFile, "");
            } else {
                File[] files = srcPathFile.listFiles(); // the files which used to compress;
                for (File file : files) {
                    zipFileOrDirectory(zos, file, "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compress file and file folder
     * @param zos Output stream of compressed file
     * @param file The file or file path you want to compress.
     * @param curPath base path
     * @throws IOException
     */
    private static void zipFileOrDirectory(ZipOutputStream zos, File file, String curPath) throws IOException {
        FileInputStream fis = null;
        try {
            if (!file.isDirectory()) {
                // A file becomes one entry named curPath plus its name, copied in 4096-byte
                // chunks.
                byte[] buffer = new byte[4096];
                int bytes_read;
                fis = new FileInputStream(file);
                ZipEntry anEntry = new ZipEntry(curPath + file.getName()); // full path and name
                zos.putNextEntry(anEntry);
                while ((bytes_read = fis.read((buffer))) != -1) {
                    zos.write(buffer, 0, bytes_read);
                }
                zos.closeEntry();
            } else {
                // Directories get no entry of their own; their name is added to the prefix, e.g.
                // directory "a" holding "b.txt" yields entry "a/b.txt". An empty directory
                // therefore adds nothing.
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    zipFileOrDirectory(zos, files[i], curPath + file.getName() + File.separator);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void v(Object obj, String msg) {
        log(LogUtilLevel.VERBOSE, obj, msg, writeToFile, null);
    }

    /**
     * The boolean parameter shadows the static flag, so this call alone decides file output; the
     * two-argument overloads use the global writeToFile.
     */
    public static void v(Object obj, String msg, boolean writeToFile) {
        log(LogUtilLevel.VERBOSE, obj, msg, writeToFile, null);
    }

    /**
     * The exception reaches only the file output, where its stack trace follows the message line.
     */
    public static void v(Object obj, String msg, Exception e) {
        log(LogUtilLevel.VERBOSE, obj, msg, writeToFile, e);
    }

    public static void d(Object obj, String msg) {
        log(LogUtilLevel.DEBUG, obj, msg, writeToFile, null);
    }

    public static void d(Object obj, String msg, boolean writeToFile) {
        log(LogUtilLevel.DEBUG, obj, msg, writeToFile, null);
    }

    public static void d(Object obj, String msg, Exception e) {
        log(LogUtilLevel.DEBUG, obj, msg, writeToFile, e);
    }

    public static void i(Object obj, String msg) {
        log(LogUtilLevel.INFO, obj, msg, writeToFile, null);
    }

    public static void i(Object obj, String msg, boolean writeToFile) {
        log(LogUtilLevel.INFO, obj, msg, writeToFile, null);
    }

    public static void i(Object obj, String msg, Exception e) {
        log(LogUtilLevel.INFO, obj, msg, writeToFile, e);
    }

    public static void w(Object obj, String msg) {
        log(LogUtilLevel.WARN, obj, msg, writeToFile, null);
    }

    public static void w(Object obj, String msg, boolean writeToFile) {
        log(LogUtilLevel.WARN, obj, msg, writeToFile, null);
    }

    public static void w(Object obj, String msg, Exception e) {
        log(LogUtilLevel.WARN, obj, msg, writeToFile, e);
    }

    public static void e(Object obj, String msg) {
        log(LogUtilLevel.ERROR, obj, msg, writeToFile, null);
    }

    public static void e(Object obj, String msg, boolean writeToFile) {
        log(LogUtilLevel.ERROR, obj, msg, writeToFile, null);
    }

    public static void e(Object obj, String msg, Throwable throwable) {
        log(LogUtilLevel.ERROR, obj, msg, writeToFile, throwable);
    }

    public static void log(LogUtilLevel type1, Object obj, String msg,
                           boolean writeToFile, Throwable throwable) {
        // Example: with logLevel WARN (3), d (1) returns here and e (4) passes.
        if (logLevel.ordinal() > type1.ordinal()) {
            return;
        }

        final String tag = buildTag(obj);
        if (observer != null) {
            observer.onLog(tag + ":" + msg, type1);
        }

        // Logcat lines are prefixed with the caller's thread name and id. FATAL maps to Log.e, and
        // DISABLE prints nothing.
        if (outputToLogcat) {
            switch (type1) {
                case VERBOSE:
                    Log.v(tag, getThreadInfoString() + msg);
                    break;
                case DEBUG:
                    Log.d(tag, getThreadInfoString() + msg);
                    break;
                case INFO:
                    Log.i(tag, getThreadInfoString() + msg);
                    break;
                case WARN:
                    Log.w(tag, getThreadInfoString() + msg);
                    break;
                case ERROR:
                    Log.e(tag, getThreadInfoString() + msg);
                    break;
                case FATAL:
                    Log.e(tag, getThreadInfoString() + msg);
                    break;
            }
        }

        if (writeToFile) {
            write(tag, msg, type1, throwable);
        }
    }

    /**
     * Gives "[<name>:<id>]" for the current thread.
     */
    private static String getThreadInfoString() {
        Thread t = Thread.currentThread();
        return "[" + t.getName() + ":" + t.getId() + "]";
    }

    private static void write(String tag, String msg, LogUtilLevel logLevel) {
        write(tag, msg, logLevel, null);
    }

    private static void write(final String tag, final String msg, final LogUtilLevel level, final Throwable throwable) {
        // Taken on the caller's thread before the handoff; on the executor it would name the
        // writer thread instead.
        final String threadInfoString = getThreadInfoString();
        // Falls back to a synchronous write when the executor is null, as before init or after
        // dispose.
        if (useThreadToWrite && writeLogExecutor != null) {
            writeLogExecutor.execute(() -> writeLogToStorage(tag, msg, level, threadInfoString, throwable));
        } else {
            // 直接在当前线程同步写入
            writeLogToStorage(tag, msg, level, threadInfoString, throwable);
        }
    }

    private static void writeLogToStorage(String tag, String msg, LogUtilLevel logLevel, String threadInfo, Throwable throwable) {
        if (!isInit) {
            return;
        }

        // Rotates when no name is set or the current file has reached 10 MiB. If the new name
        // matches an existing file, for example a rotation in the same second, the block below is
        // skipped and the old writers stay in use. The size test then repeats on every call until
        // the second changes.
        if (logFileName == null || logFileName.isEmpty() || file.length() >= FILE_MAX_SIZE) {
            SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_FILENAME);
            logFileName = formatter.format(new Date(System.currentTimeMillis())).toString() + SUFFIX_FILENAME;

            file = new File(logFilePath + File.separator + logFileName);
            if (!file.exists()) {
                try {
                    if (file.createNewFile()) {
                        fos = new FileOutputStream(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // These wrappers are built whenever a stream exists, even when createNewFile
                // returned false. In that case fos keeps its previous value, so output goes on
                // into the earlier stream.
                if (fos != null) {
                    osWritter = new OutputStreamWriter(fos);
                    bufferWritter = new BufferedWriter(osWritter);
                }
            }
        }

        Calendar cal = Calendar.getInstance();
        // Fields are not zero-padded: the fields 3, 5, 9, 7, 4, 50 give "3-5 9:7:4.50".
        String logTime = (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) +
                ":" + cal.get(Calendar.SECOND) + "." + cal.get(Calendar.MILLISECOND);
        try {
            if (bufferWritter != null) {
                // Line layout is "<time> <thread> LEVEL<separator>tag:message". A newline is added
                // only when the message does not already end with one.
                bufferWritter.write(logTime + " " + threadInfo + " " + logLevel + File.separator + tag + ":");
                bufferWritter.write(msg);
                if (!msg.endsWith("\n")) {
                    bufferWritter.newLine();
                }
                // Flushing after each line puts every line on disk before the next write.
                bufferWritter.flush();
            }

            if (osWritter != null) {
                osWritter.flush();
            }
            if (fos != null) {
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (throwable != null) {
            // Runs on the same thread as the message write, so the trace directly follows its
            // line.
            processException(throwable);
        }
    }

    private static void processException(Throwable throwable) {
        if (bufferWritter == null) {
            return;
        }

        // The PrintWriter wraps the shared bufferWritter and is only flushed, not closed, because
        // closing it would close the log file's stream. After the full trace, each cause in the
        // chain is printed in turn.
        PrintWriter printWriter = new PrintWriter(bufferWritter);
        throwable.printStackTrace(printWriter);

        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.flush();
    }

}
