/*
 * Stand-in for WebRTC's CameraEnumerationAndroid (repackaged as com.baijiayun): the capture format
 * type (size and frame-rate range) that the code extends. Plain data.
 */
package com.baijiayun;

public class CameraEnumerationAndroid {

    /**
     * Unlike WebRTC's classes, neither this one nor FramerateRange overrides equals, so two equal
     * formats compare unequal.
     */
    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFramerate, maxFramerate);
        }

        public static class FramerateRange {
            public int min;
            public int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }
        }
    }
}
