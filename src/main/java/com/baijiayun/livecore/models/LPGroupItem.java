/*
 * Gathers, in code only since every field is transient, one group's id, server info, users, count
 * and current flag.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the room as the user list shows it: its users and count.
 */
public class LPGroupItem {
    public transient int id;
    public transient LPResRoomGroupInfoModel.GroupItem groupItemModel;
    /**
     * Starts empty, never null; count is a separate field and nothing here keeps it equal to the
     * list size.
     */
    public transient List<LPUserModel> userModelList = new ArrayList<>();
    public transient int count;
    public transient boolean isCurr;

    public LPGroupItem(int id) {
        this.id = id;
    }
}
