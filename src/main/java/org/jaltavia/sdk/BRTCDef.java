/*
 * Declares the value types and enums that the app passes into BRTC and that the cores translate
 * into engine terms. Where a core sends an enum's ordinal, as with rotation and G-sensor mode, the
 * declaration order is the value the engine receives, so reordering constants changes behaviour.
 * The parameter classes are plain mutable holders with public fields, and only BRTCParams checks
 * itself.
 */
package org.jaltavia.sdk;

import android.view.View;

/**
 * BRTC's parameter types and enums.
 */
public class BRTCDef {

    /**
     * TRTCCore sends Anchor as TRTC's anchor and every other role as audience.
     */
    public enum BRTCRoleType {
        BRTCRoleAnchor,
        BRTCRoleAudience
    }

    /**
     * In TRTCCore only Small maps to the engine's small stream; Big and Sub both go out as the big
     * stream.
     */
    public enum BRTCVideoStreamType {
        BRTCVideoStreamTypeBig,
        BRTCVideoStreamTypeSmall,
        BRTCVideoStreamTypeSub
    }

    public enum BRTCVideoFillMode {
        BRTCVideoFillMode_Fill,
        BRTCVideoFillMode_Fit
    }

    /**
     * In steps of 90 degrees: the ordinal times 90 is the angle.
     */
    public enum BRTCVideoRotation {
        /**
         * TRTCCore passes the ordinal on unchanged, so inserting or reordering constants changes
         * the angle sent.
         */
        BRTCVideoRotation_0,
        BRTCVideoRotation_90,
        BRTCVideoRotation_180,
        BRTCVideoRotation_270
    }

    public enum BRTCVideoMirrorType {
        BRTCVideoMirrorType_Auto,
        BRTCVideoMirrorType_Enable,
        BRTCVideoMirrorType_Disable
    }

    public enum BRTCVideoResolutionMode {
        BRTCVideoResolutionModeLandscape,
        BRTCVideoResolutionModePortrait
    }

    public enum BRTCAudioQuality {
        BRTCAudioQualitySpeech,
        BRTCAudioQualityDefault,
        BRTCAudioQualityMusic
    }

    public enum BRTCLogLevel {
        BRTCLogLevelVerbose,
        BRTCLogLevelDebug,
        BRTCLogLevelInfo,
        BRTCLogLevelWarn,
        BRTCLogLevelError,
        BRTCLogLevelNone
    }

    /**
     * setGSensorMode sends the ordinal (Disable 0, UIAutoLayout 1, UIFixLayout 2), so this order
     * must be kept.
     */
    public enum BRTCGSensorMode {
        BRTCGSensorMode_Disable,
        BRTCGSensorMode_UIAutoLayout,
        BRTCGSensorMode_UIFixLayout
    }

    public enum BRTCSystemVolumeType {
        BRTCSystemVolumeTypeAuto,
        BRTCSystemVolumeTypeMedia,
        BRTCSystemVolumeTypeVOIP
    }

    public enum BRTCQosPreference {
        BRTCQosPreferenceSmooth,
        BRTCQosPreferenceClear
    }

    /**
     * Room entry: the app, the room, the user and the user's signature, and the role.
     */
    public static class BRTCParams {
        public String appId;
        public String roomId;
        public String userId;
        public String sign;
        public BRTCRoleType role;

        /**
         * Stores the values exactly as given; nothing is checked until isValid is called.
         */
        public BRTCParams(String appId, String roomId, String userId, String sign, BRTCRoleType role) {
            this.appId = appId;
            this.roomId = roomId;
            this.userId = userId;
            this.sign = sign;
            this.role = role;
        }

        /**
         * 0 when every field is given; otherwise the error code of the first missing one.
         */
        public int isValid() {
            // Fields are checked in declaration order and the first failure wins: with appId ""
            // and roomId null the result is -3317. An empty string counts as missing, the same as
            // null.
            if (appId == null || appId.isEmpty()) {
                return -3317;
            }
            if (roomId == null || roomId.isEmpty()) {
                return -3318;
            }
            if (userId == null || userId.isEmpty()) {
                return -3319;
            }
            if (sign == null || sign.isEmpty()) {
                return -3320;
            }
            if (role == null) {
                return -3321;
            }
            return 0;
        }
    }

    /**
     * Encoder settings: size, frame rate, bandwidth (kbps) and orientation.
     */
    public static class BRTCVideoEncParam {
        public int width;
        public int height;
        public int fps;
        public int bandWidth;
        /**
         * Width and height must match a row of TRTCCore's size table or the encoder falls back to
         * 640x360. Portrait output comes from resolutionMode, not from swapping width and height,
         * since the table holds only sizes with width at least height.
         */
        public BRTCVideoResolutionMode resolutionMode = BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
    }

    public static class BRTCRenderParams {
        /**
         * Defaults are no rotation, fill and automatic mirroring; TRTCCore's local path sends only
         * fill mode and rotation.
         */
        public BRTCVideoRotation rotation = BRTCVideoRotation.BRTCVideoRotation_0;
        public BRTCVideoFillMode fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fill;
        public BRTCVideoMirrorType mirrorType = BRTCVideoMirrorType.BRTCVideoMirrorType_Auto;
    }

    public static class BRTCScreenShareParams {
        /** Shown over other apps while the screen is shared; may be null. */
        public View floatingView;
    }

    public static class BRTCNetworkQosParam {
        /**
         * Clear is the default preference.
         */
        public BRTCQosPreference preference = BRTCQosPreference.BRTCQosPreferenceClear;
    }

    public static class BRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
