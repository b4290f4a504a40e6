/*
 * Nested enums shared by the adapters and their callers. VideoResolutionMode is the only one that
 * carries a value, and VideoRotation is the only one whose declared order matters.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * The engine's shared enums: which backend runs, render and mirror modes, rotations, stream and
 * session types, and the states and warnings reported to the observer.
 */
public class BJYRtcCommon {

    public enum BJYEngineType {
        /**
         * BJYRtcAdapter marks every canvas it creates with this type.
         */
        BJY_ENGINE_TYPE_BJY,
        BJY_ENGINE_TYPE_TENCENT,
        BJY_ENGINE_TYPE_BRTC_TRTC,
        BJY_ENGINE_TYPE_BRTC_VLOUD,
        BJY_ENGINE_TYPE_AGORA
    }

    public enum BJYRtcRenderMode {
        BJYRtcRenderModeFit,
        BJYRtcRenderModeFill
    }

    /**
     * TcAdapter sends the ordinal to the engine as its rotation value, so the order is 0, 90,
     * 180, 270 degrees.
     */
    public enum VideoRotation {
        Rotation_0,
        Rotation_90,
        Rotation_180,
        Rotation_270
    }

    public enum VideoMirrorMode {
        /**
         * BJYRtcAdapter compares these by identity, never by ordinal, so reordering them does not
         * change its mapping.
         */
        AUTO_MIRROR,
        HORIZONTAL_MIRROR,
        VERTICAL_MIRROR,
        HORIZONTAL_VERTICAL_MIRROR
    }

    public enum DualStreamType {
        VIDEO_STREAM_HIGH,
        VIDEO_STREAM_LOW
    }

    /**
     * The mode is the engine's resolution mode: 0 landscape, 1 portrait.
     */
    public enum VideoResolutionMode {
        VIDEO_MODE_LANDSCAPE(0),
        VIDEO_MODE_PORTRAIT(1);

        /**
         * Passed to the engine through getMode; the ordinal is not used.
         */
        private final int mode;

        VideoResolutionMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    public enum BJYSessionType {
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_SLAVE,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_SLAVE,
        BJY_SESSION_FILE_MASTER,
        BJY_SESSION_FILE_SLAVE,
        BJY_SESSION_TYPE_UNKNOWN
    }

    public enum BJYStreamState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        FAILED
    }

    public enum BJYStateCode {
        /**
         * BJYRtcAdapter reports this when the player's played callback fires.
         */
        BJY_PREVIEW_STARTED,
        BJY_PREVIEW_STOPPED
    }

    public enum WarningCode {
        WARNING_REMOTE_VIDEO_FREEZE,
        WARNING_LOCAL_VIDEO_FREEZE
    }
}
