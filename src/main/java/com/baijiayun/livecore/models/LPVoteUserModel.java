/*
 * One user's line in a vote tally, with number, name and vote count, which Gson reads from
 * snake-case JSON keys.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPVoteUserModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("vote_count")
    public int voteCount;
}
