/*
 * Stand-in for WebRTC's Camera1Enumerator (repackaged as com.baijiayun): names the cameras that
 * android.hardware.Camera reports (none unless the host adds some). No camera is opened.
 */
package com.baijiayun;

import android.hardware.Camera;

public class Camera1Enumerator {

    @SuppressWarnings("deprecation")
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // A camera whose info cannot be read throws here, where WebRTC leaves that camera out
            // of the list.
            Camera.getCameraInfo(i, info);
            String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
            names[i] = "Camera " + i + ", Facing " + facing + ", Orientation " + info.orientation;
        }
        return names;
    }
}
