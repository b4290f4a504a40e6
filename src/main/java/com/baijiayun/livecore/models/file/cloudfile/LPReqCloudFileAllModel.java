/*
 * Describes one page query on the cloud drive: the room and user it is for, which page and how
 * many entries, an optional search text and the folder to list. Gson writes every field under a
 * snake-case key, and the getters only return the fields.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.google.gson.annotations.SerializedName;

/**
 * A request for a page of the cloud drive.
 */
public class LPReqCloudFileAllModel {
    @SerializedName("room_token")
    public String roomToken;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("user_number")
    public String userNumber;
    /**
     * Both default to 0 when never set.
     */
    @SerializedName("now_page")
    public int nowPage;
    @SerializedName("page_size")
    public int pageSize;
    /**
     * When left null, Gson by default leaves these keys out of the JSON it writes.
     */
    @SerializedName("search_key")
    public String searchKey;
    @SerializedName("parent_finder_id")
    public String parentFinderId;

    public String getRoomToken() {
        return roomToken;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public int getNowPage() {
        return nowPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }
}
