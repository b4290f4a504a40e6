/*
 * Gson model of membership changes. Each group item holds an id and its members, and each member
 * gives a user number under user_num and an integer prev_group, which is 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Users moved between groups (group_member_update).
 */
public class LPResRoomGroupMemberModel extends LPResRoomModel {
    public List<GroupItem> groups;

    public static class GroupItem {
        public int id;
        public List<GroupMember> members;
    }

    public static class GroupMember {
        @SerializedName("user_num")
        public String userNum;
        @SerializedName("prev_group")
        public int prevGroup;
    }
}
