/*
 * Pushes a named event with its data to the JavaScript side through RCTDeviceEventEmitter.
 */
package com.nj.baijiayun.rn_interface.services;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.nj.baijiyun.rnroot.RnRootManager;

/**
 * Sends events to the RN pages; nothing is sent before the RN instance has a context.
 */
public class RnEventEmitter {
    private static final RnEventEmitter INSTANCE = new RnEventEmitter();

    public static RnEventEmitter getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String eventName, Object data) {
        // Asking for the instance manager creates it if needed, but its current context stays null
        // until RN has started, so early events are dropped rather than queued.
        ReactContext context = RnRootManager.getInstance().getReactInstanceManager().getCurrentReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }
}
