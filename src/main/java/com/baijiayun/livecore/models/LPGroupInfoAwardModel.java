/*
 * Lists each group number with its award count; groups stays null when the key is missing.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import java.util.List;

/**
 * The award counts of all groups (award_group_info_res).
 */
public class LPGroupInfoAwardModel extends LPResRoomModel {
    public List<GroupsBean> groups;

    public static class GroupsBean {
        public int group;
        public int count;
    }
}
