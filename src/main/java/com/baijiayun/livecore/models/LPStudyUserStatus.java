/*
 * One user's row in the study room: number, name, rank, duration, and four flags for active, hung
 * up, left and tutor.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyUserStatus {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    public int rank;
    public long duration;
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("is_hang_up")
    public boolean isHangUp;
    @SerializedName("is_leave")
    public boolean isLeave;
    @SerializedName("is_tutor")
    public boolean isTutor;
}
