package com.baijiayun.livecore.models.roomresponse;

/**
 * The groups of the room (group_info).
 */
public class LPResRoomGroupInfoModel extends LPResRoomModel {
    public GroupItem[] groups;

    public GroupItem newGroupItem(int id) {
        GroupItem item = new GroupItem();
        item.id = id;
        return item;
    }

    public static class GroupItem {
        public int id;
        public String name;
        public String color;
    }
}
