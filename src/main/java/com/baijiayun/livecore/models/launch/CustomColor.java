/*
 * Holds the blackboard colour, which stays opaque white when the key is absent.
 */
package com.baijiayun.livecore.models.launch;

import com.google.gson.annotations.SerializedName;

/**
 * Colours that the partner sets for the room.
 */
public class CustomColor {
    @SerializedName("blackboard_color")
    public String blackboardColor = "#FFFFFFFF";
}
