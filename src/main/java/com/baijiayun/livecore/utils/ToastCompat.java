/*
 * Shows Android toasts and, on API level 25 only, swaps each toast's internal handler for a
 * wrapper that catches exceptions thrown while it handles messages. A static block looks up two
 * private fields by reflection once. Both show methods build the toast from the application
 * context, call hook on API 25, then show it. If the reflection failed, the fields stay null,
 * hook's catch absorbs the resulting exception, and the toast is shown unwrapped.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {

    private ToastCompat() {
    }

    private static Field tnField;
    private static Field tnHandlerField;

    static {
        // The private fields are looked up only on API 25, the same level at which the show
        // methods call hook. On any other level both fields stay null.
        if (Build.VERSION.SDK_INT == 25) {
            try {
                // 获取字段
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                // 获取内部类的字段
                tnHandlerField = tnField.getType().getDeclaredField("mHandler");
                tnHandlerField.setAccessible(true);
            } catch (Exception e) {
            }
        }
    }

    public static void hook(Toast toast) {
        try {
            Object object;
            object = tnField.get(toast);
            Handler originalHandler = (Handler) tnHandlerField.get(object);
            tnHandlerField.set(object, new SafeToastHandler(originalHandler));
        } catch (Exception e) {
        }
    }

    public static void showToast(Context context, CharSequence msg, int duration) {
        if (context == null) {
            return;
        }
        // The toast is built from the application context, not the passed one, so it holds no
        // reference to the caller's context.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        if (Build.VERSION.SDK_INT == 25) {
            hook(toast);
        }
        toast.show();
    }

    public static void showToastCenter(Context context, CharSequence msg, int duration) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (Build.VERSION.SDK_INT == 25) {
            hook(toast);
        }
        toast.show();
    }

    static class SafeToastHandler extends Handler {
        private Handler originalHandler;

        public SafeToastHandler(Handler originalHandler) {
            this.originalHandler = originalHandler;
        }

        /**
         * Exceptions from anything dispatch runs, including callbacks posted to this handler, are
         * swallowed here without logging. Exceptions from handleMessage are caught one level lower
         * and printed.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            }catch (Exception e){

            }
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                originalHandler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
