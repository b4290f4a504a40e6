package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import java.util.List;

/**
 * The bonus points ranking.
 */
public class LPBonusPointsRankList extends LPResRoomModel {
    public List<LPBonusPointsRank> list;

    public static class LPBonusPointsRank {
        public String number;
        public String name;
        public int group;
        public int points;
    }
}
