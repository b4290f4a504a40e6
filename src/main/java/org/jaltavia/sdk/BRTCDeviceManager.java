package org.jaltavia.sdk;

/**
 * The local camera.
 */
public interface BRTCDeviceManager {
    /** Uses the front camera when true, the back one otherwise. */
    void switchCamera(boolean frontCamera);
}
