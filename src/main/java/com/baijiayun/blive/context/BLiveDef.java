/*
 * Holds the value types BLive passes around: enums for the role a user joins as, why a room was
 * left, the CDN sizes of a mixed stream and its layout, and plain holders for entering a room and
 * asking for a mix transcode. Each numbered enum keeps its number in a final field read through a
 * getter, so callers use that number rather than the ordinal. BLiveParams exposes its room and
 * user fields publicly but keeps the extras behind a getter and setter.
 */
package com.baijiayun.blive.context;

import com.google.gson.annotations.SerializedName;

/**
 * BLive's parameter types and enums. Role types travel as numbers (1 anchor, 2 audience).
 */
public class BLiveDef {

    public enum BLiveRoleType {
        /**
         * Gson writes and reads this constant as the string given in SerializedName, so JSON
         * carries "1" or "2" instead of the constant's name; getType gives the same number as an
         * int.
         */
        @SerializedName("1")
        BLiveRoleAnchor(1),
        @SerializedName("2")
        BLiveRoleAudience(2);

        private final int type;

        BLiveRoleType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Why the room was left, as onExitBLiveRoom reports it.
     */
    public enum BLiveExitReason {
        /**
         * No lookup from a number back to a constant exists here, so a reported reason int has to
         * be compared with getType.
         */
        SdkCloseSocket(0),
        ReJoined(1),
        RoomClose(2),
        Evicted(3);

        private final int type;

        BLiveExitReason(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The sizes a mixed stream is offered in on the CDN.
     */
    public enum BLiveResolution {
        Raw,
        High4x3,
        High16x9
    }

    /**
     * How the mixed picture lays out the streams.
     */
    public enum MixStreamMode {
        Float(0),
        Grid(1);

        private final int layout;

        MixStreamMode(int layout) {
            this.layout = layout;
        }

        public int getLayout() {
            return layout;
        }
    }

    /**
     * Room entry: the app, the room, the user, the user's signature and role, and extras.
     */
    public static class BLiveParams {
        public String appId;
        public String roomId;
        public String userId;
        public String sig;
        public BLiveRoleType type;
        /**
         * The constructor does not set this, so getExtra returns null until setExtra is called.
         */
        private BLiveExtraParams extra;

        public BLiveParams(String appId, String roomId, String userId, String sig, BLiveRoleType type) {
            this.appId = appId;
            this.roomId = roomId;
            this.userId = userId;
            this.sig = sig;
            this.type = type;
        }

        public BLiveExtraParams getExtra() {
            return extra;
        }

        public void setExtra(BLiveExtraParams extra) {
            this.extra = extra;
        }
    }

    public static class BLiveExtraParams {
        /**
         * Starts as an empty string, not null, so reading it before setUserNumber never gives
         * null.
         */
        private String userNumber = "";

        public String getUserNumber() {
            return userNumber;
        }

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }
    }

    /**
     * A mix transcode request: the mixed stream's id (the task id; empty for a new task) and its
     * layout.
     */
    public static class MixStreamParams {
        /**
         * Neither field has a setter, so a request is fixed once it is built.
         */
        private String mixStreamId;
        private MixStreamMode mode;

        public MixStreamParams(String mixStreamId, MixStreamMode mode) {
            this.mixStreamId = mixStreamId;
            this.mode = mode;
        }

        public String getMixStreamId() {
            return mixStreamId;
        }

        public MixStreamMode getMode() {
            return mode;
        }
    }
}
