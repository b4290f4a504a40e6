// Stand-in for React Native's ReactContext: there is no JS engine, so the events sent to JS are
// recorded in order (getEmittedEvents) instead of delivered.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<Object[]> emittedEvents = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> moduleInterface) {
        // Any interface but the device event emitter throws here, unlike React Native, which gives
        // a proxy for each JavaScriptModule interface it is asked for.
        if (moduleInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("no JS module " + moduleInterface.getName());
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> emittedEvents.add(new Object[]{eventName, data});
        return (T) emitter;
    }

    /**
     * Each event as {name, data}, oldest first.
     */
    public List<Object[]> getEmittedEvents() {
        return emittedEvents;
    }
}
