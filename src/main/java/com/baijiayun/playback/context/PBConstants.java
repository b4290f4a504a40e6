/*
 * Holds the playback SDK's shared constants and enums, and cannot be instantiated. Gson maps the
 * quoted JSON values to constants through @SerializedName, so "1v1" reads as ONE_ON_ONE and "2" as
 * Assistant. MessageType and LPPPTShowWay carry no such names, so they map by constant name.
 */
package com.baijiayun.playback.context;

import com.google.gson.annotations.SerializedName;

/**
 * Constants of class playback. Enums read from JSON carry the protocol's values.
 */
public class PBConstants {
    /**
     * The animated courseware page; it is opened with the room's query on it.
     */
    public static final String BASE_ANIM_PPT_URL = "https://www.player-cloud.example/web/playback/animppt";

    /**
     * Constants only, so no instance is ever made.
     */
    private PBConstants() {
    }

    public enum TemplateType {
        @SerializedName("single")
        SINGLE,
        @SerializedName("double")
        DOUBLE_CAMERA,
        @SerializedName("triple")
        TRIPLE,
        @SerializedName("1v1")
        ONE_ON_ONE
    }

    public enum LPUserType {
        @SerializedName("0")
        Student,
        @SerializedName("1")
        Teacher,
        @SerializedName("2")
        Assistant,
        @SerializedName("3")
        Visitor
    }

    public enum LPUserState {
        @SerializedName("0")
        Online,
        @SerializedName("1")
        Invisible,
        @SerializedName("2")
        Offline
    }

    public enum LPEndType {
        @SerializedName("0")
        PC_Client,
        @SerializedName("1")
        PC_Browser,
        @SerializedName("2")
        iOS,
        @SerializedName("3")
        Android,
        @SerializedName("4")
        PC_HTML
    }

    public enum MessageType {
        Text, Emoji, EmojiWithName, Image, Reward
    }

    public enum LPPPTShowWay {
        SHOW_COVERED, SHOW_FULL_SCREEN
    }
}
