package com.baijiayun.livecore.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baijiayun.bjyrtcsdk.Util.LogLevel;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import e.j.a.a;
import e.j.a.f_2;
import e.j.a.h_2;

/**
 * Static logging facade; every method returns early unless enable is true, and the installed
 * adapter checks the same flag.
 */
public class LPLogger {
    public static boolean enable = false;
    private static final String TAG = "LivePlayerCore";

    static {
        // Configures the shared formatter once per class load under the "baijiayun" tag; the
        // adapter below reads enable on every call, so toggling it later takes effect.
        h_2.b_2 builder = h_2.j();
        builder.c(true);
        builder.b(10);
        builder.d("baijiayun");
        h_2 formatStrategy = builder.a();
        f_2.a(new a(formatStrategy) {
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
        f_2.c(tag).d(message);
    }

    public static void json(String tag, String json) {
        if (!enable) {
            return;
        }
        f_2.c(tag).b(json);
    }

    public static void v(String msg) {
        if (!enable) {
            return;
        }
        f_2.c(TAG).g(msg);
    }

    public static void w(String msg) {
        if (!enable) {
            return;
        }
        f_2.c(TAG).j(msg);
        LogUtil.write(TAG, msg, LogLevel.WARN.val);
    }

    public static void wtf(String msg) {
        if (!enable) {
            return;
        }
        f_2.c(TAG).a(msg);
    }

    /**
     * An empty or null tag falls back to TAG, and the message is also passed to LogUtil at DEBUG
     * level.
     */
    public static void d(String tag, String message) {
        if (!enable) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        f_2.c(tag).e(message);
        LogUtil.write(tag, message, LogLevel.DEBUG.val);
    }

    public static void e(String tag, String msg) {
        if (!enable) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        f_2.c(tag).h(msg);
        LogUtil.write(tag, msg, LogLevel.ERROR.val);
    }

    public static void i(String msg) {
        if (!enable) {
            return;
        }
        f_2.c(TAG).d(msg);
    }

    /**
     * Unlike d and e, an empty tag is passed through here unchanged.
     */
    public static void w(String tag, String msg) {
        if (!enable) {
            return;
        }
        f_2.c(tag).j(msg);
        LogUtil.write(tag, msg, LogLevel.WARN.val);
    }

    /**
     * Only the message and cause are written to LogUtil, not the stack trace, so e must not be
     * null.
     */
    public static void e(Exception e) {
        if (!enable) {
            return;
        }

        f_2.c(TAG).h(e.getMessage(), e.getCause());
        LogUtil.write(TAG, e.getMessage() + ", " + e.getCause(), LogLevel.ERROR.val);
    }

    /**
     * The LogUtil line carries e's message and cause, not msg.
     */
    public static void e(String msg, Exception e) {
        if (!enable) {
            return;
        }

        f_2.c(TAG).h(msg, e);
        LogUtil.write(TAG, e.getMessage() + ", " + e.getCause(), LogLevel.ERROR.val);
    }
}
