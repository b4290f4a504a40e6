/*
 * Gson model of a ranking; the key list fills rankList with entries for users or groups, each with
 * its points and rank.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import java.util.List;

/**
 * The bonus points ranking.
 */
public class LPBonusPointsRankList extends LPResRoomModel {
    @SerializedName("list")
    public List<LPBonusPointsRank> rankList;
    /**
     * Whose ranking this is: everyone, the groups, the user's own entry or the user's group.
     */
    public LPConstants.BonusPointType type;
    /**
     * Points the teacher has left to give.
     */
    @SerializedName("remain_points")
    public long remainPoints;

    /**
     * One row, read as sent: rank is not computed here, and group is an int.
     */
    public static class LPBonusPointsRank {
        public String number;
        public String name;
        public int group;
        public long points;
        public int rank;
        /**
         * A group's colour, "#RRGGBB"; empty for users.
         */
        public String color;
    }
}
