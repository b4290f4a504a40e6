/*
 * Names the user shown large; Gson reads type by the enum constant names Gallery and Speech.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The student shown large in a dual-teacher class.
 */
public class LPDualTeacherStarChangeModel {
    @SerializedName("user_id")
    public String userId;
    public InterfaceType type;

    public enum InterfaceType {
        Gallery, Speech
    }
}
