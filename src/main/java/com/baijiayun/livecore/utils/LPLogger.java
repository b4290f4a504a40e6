/*
 * Static logging front end that writes to the orhanobut Logger, and from the debug, warn and error
 * calls also to LogUtil. Each public method returns at once unless the shared enable flag is true.
 * The adapter registered in the static block checks the same flag, so one switch silences both
 * sinks. The info, json, verbose and wtf calls reach only Logger.
 */
package com.baijiayun.livecore.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baijiayun.utils.LogUtil;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LPLogger {
    /**
     * This flag is read on every call rather than cached, so changing it at runtime takes effect
     * on the next message. It starts false, so nothing is logged until a caller sets it.
     */
    public static boolean enable = false;
    private static final String TAG = "LivePlayerCore";

    static {
        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(true);
        builder.methodCount(10);
        builder.tag("baijiayun");
        PrettyFormatStrategy formatStrategy = builder.build();
        // The adapter is added once, when the class first loads. Its isLoggable returns enable, so
        // messages sent through Logger directly are gated by this flag too.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return enable;
            }
        });
    }

    private LPLogger() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String message) {
        if (!enable) {
            return;
        }
        Logger.t(tag).i(message);
    }

    public static void json(String tag, String json) {
        if (!enable) {
            return;
        }
        Logger.t(tag).json(json);
    }

    public static void v(String msg) {
        if (!enable) {
            return;
        }
        Logger.t(TAG).v(msg);
    }

    public static void w(String msg) {
        if (!enable) {
            return;
        }
        Logger.t(TAG).w(msg);
        LogUtil.log(LogUtil.LogUtilLevel.WARN, TAG, msg, true, null);
    }

    public static void wtf(String msg) {
        if (!enable) {
            return;
        }
        Logger.t(TAG).wtf(msg);
    }

    public static void d(String tag, String message) {
        if (!enable) {
            return;
        }
        // Only this overload and e(tag, msg) fall back to TAG for a null or empty tag. w(tag,
        // msg), i(tag, message) and json pass the tag through as given.
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Logger.t(tag).d(message);
        LogUtil.log(LogUtil.LogUtilLevel.DEBUG, tag, message, true, null);
    }

    public static void e(String tag, String msg) {
        if (!enable) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Logger.t(tag).e(msg);
        LogUtil.log(LogUtil.LogUtilLevel.ERROR, tag, msg, true, null);
    }

    public static void i(String msg) {
        if (!enable) {
            return;
        }
        Logger.t(TAG).i(msg);
    }

    public static void w(String tag, String msg) {
        if (!enable) {
            return;
        }
        Logger.t(tag).w(msg);
        LogUtil.log(LogUtil.LogUtilLevel.WARN, tag, msg, true, null);
    }

    public static void e(Exception e) {
        if (!enable) {
            return;
        }

        // LogUtil gets the message and the cause joined by ", ", so an exception with message
        // "timeout" and no cause is recorded as "timeout, null".
        Logger.t(TAG).e(e.getMessage(), e.getCause());
        LogUtil.log(LogUtil.LogUtilLevel.ERROR, TAG, e.getMessage() + ", " + e.getCause(), true, null);
    }

    public static void e(String msg, Exception e) {
        if (!enable) {
            return;
        }

        // Unlike the Logger entry, the LogUtil record leaves out msg and carries only the
        // exception's message and cause.
        Logger.t(TAG).e(msg, e);
        LogUtil.log(LogUtil.LogUtilLevel.ERROR, TAG, e.getMessage() + ", " + e.getCause(), true, null);
    }
}
