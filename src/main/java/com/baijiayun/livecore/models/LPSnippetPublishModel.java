/*
 * Describes one snippet publish: its id, whether it goes to everyone, a duration, an operate code
 * and the sender.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A small blackboard sent to students (snippet_publish).
 */
public class LPSnippetPublishModel extends LPResRoomModel {
    public String id;
    @SerializedName("to_all")
    public boolean toAll;
    public long duration;
    public int operate;
    public LPUserModel from;
    /**
     * Receivers are sent as id and number pairs through the nested User class.
     */
    @SerializedName("to_user_list")
    public List<User> toUserList;

    /**
     * Has a no-argument constructor for Gson and a two-argument one for building the list in code.
     */
    public static class User {
        @SerializedName("id")
        public String userId;
        public String number;

        public User() {
        }

        public User(String userId, String number) {
            this.userId = userId;
            this.number = number;
        }
    }
}
