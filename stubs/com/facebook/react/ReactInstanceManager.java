// Stand-in for React Native's ReactInstanceManager: no JS engine and no bundle. It keeps the host
// activity, and the back key goes straight to the host's default handling, as React Native does
// when no JS handler takes it.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {
    private final ReactContext reactContext;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    public ReactInstanceManager(Context context) {
        reactContext = new ReactContext(context);
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        reactContext.setCurrentActivity(activity);
        backBtnHandler = handler;
    }

    public void onHostPause(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
            backBtnHandler = null;
        }
    }

    /**
     * The back key always goes to the host's default handling here, unlike React Native, which
     * sends it to JS as a hardware back press whenever a React context is running.
     */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }
}
