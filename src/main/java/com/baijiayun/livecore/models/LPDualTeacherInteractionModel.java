/*
 * Carries an effect from one dual-teacher classroom to another, addressed by from and to numbers.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * An effect that one classroom of a dual-teacher class sends to the other.
 */
public class LPDualTeacherInteractionModel {
    public int effect;
    @SerializedName("from_number")
    public String fromNumber;
    @SerializedName("to_number")
    public String toNumber;
}
