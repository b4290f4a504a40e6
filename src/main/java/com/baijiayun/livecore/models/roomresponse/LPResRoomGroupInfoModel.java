/*
 * Gson model holding the groups as an array of the nested GroupItem type.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The groups of the room (group_info).
 */
public class LPResRoomGroupInfoModel extends LPResRoomModel {
    public GroupItem[] groups;

    /**
     * Builds an item with only the id set: name and color stay null and addGroup stays false. It
     * doesn't add the item to groups.
     */
    public GroupItem newGroupItem(int id) {
        GroupItem item = new GroupItem();
        item.id = id;
        return item;
    }

    public static class GroupItem {
        public int id;
        public String name;
        public String color;
        /**
         * In group_info_update: true for a group added or changed, false for one removed.
         */
        @SerializedName("add_group")
        public boolean addGroup;
    }
}
