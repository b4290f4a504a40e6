/*
 * Gives a room user the shape Gson reads from and writes to the room sockets, and exposes it
 * through IUserModel so other code depends only on the interface. The identity fields (id, number,
 * name, avatar, type, group and end type) are copied between models by newLPUserModel and
 * LPMessageUserModel.setUser. The media, session and join fields describe live state. Equality and
 * hashing rest only on userId, so two models with the same id count as the same user in any set or
 * map.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Map;

/**
 * A user of the room, as the sockets carry it ("id", "number", "name", "type", "group", ...).
 * Fields marked transient are local state and never sent.
 */
public class LPUserModel extends LPDataModel implements IUserModel {
    @SerializedName("id")
    public String userId;
    public String number;
    public String name;
    public String avatar;
    public LPConstants.LPUserType type;
    @SerializedName("group")
    public int groupId;
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;
    public LPConstants.LPUserState status;
    @SerializedName("audio_state")
    public LPConstants.MediaState audioState;
    @SerializedName("video_state")
    public LPConstants.MediaState videoState;
    @SerializedName("video_fit")
    public int videoFit;
    public String session;
    @SerializedName("replace_user_number")
    public String replaceUserNumber;
    @SerializedName("user_number_replace_me")
    public String userNumberReplaceMe;
    @SerializedName("camera_cover")
    public String cameraCover;
    @SerializedName("ext_info")
    public String extraInfo;
    @SerializedName("custom_str")
    public String customStr;
    @SerializedName("is_audition")
    public boolean isAudition;
    public int audition_duration;
    @SerializedName("join_time")
    public Date joinTime;
    /**
     * These hold only what this process sets; a model parsed from JSON starts with them null or
     * false.
     */
    public transient Map<String, Object> webRTCInfo;
    public transient String ip;
    public transient LPResRoomGroupInfoModel.GroupItem groupItem;
    public transient boolean isForbidChat;

    public LPUserModel() {
    }

    public LPUserModel(String userId) {
        this.userId = userId;
    }

    public LPUserModel(String name, String avatar, LPConstants.LPUserType type) {
        this.name = name;
        this.avatar = avatar;
        this.type = type;
    }

    /**
     * A copy of the identity fields of any user model.
     */
    public static LPUserModel newLPUserModel(IUserModel user) {
        LPUserModel model = new LPUserModel();
        if (user == null) {
            return model;
        }
        model.userId = user.getUserId();
        model.number = user.getNumber();
        model.name = user.getName();
        model.avatar = user.getAvatar();
        model.type = user.getType();
        model.groupId = user.getGroup();
        model.endType = user.getEndType();
        // Also copies the replace number, which LPSignalUserModel.newLPUserModel leaves out;
        // status, media states and transient fields stay unset.
        model.replaceUserNumber = user.getReplaceNumber();
        return model;
    }

    public IUserModel getUser() {
        // Returns this same object, not a copy.
        return this;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public String getReplaceNumber() {
        return replaceUserNumber;
    }

    @Override
    public boolean canReplaceOtherUser(IUserModel user) {
        // True only when this user has a replace number and it equals the other user's number;
        // with no replace number it is always false.
        return user != null && !TextUtils.isEmpty(replaceUserNumber) && replaceUserNumber.equals(user.getNumber());
    }

    /**
     * One user is one id: the models parsed from different messages of the same user are equal,
     * so sets and lists of users (the active users) find them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LPUserModel)) {
            return false;
        }
        // A null userId is never equal to anything but the same instance, not even another model
        // with a null id. Subclasses such as LPMessageUserModel compare equal to a plain
        // LPUserModel with the same id.
        return userId != null && userId.equals(((LPUserModel) o).userId);
    }

    @Override
    public int hashCode() {
        // Matches equals: models with a null id all hash to 0, yet stay unequal to one another.
        return userId == null ? 0 : userId.hashCode();
    }

    @Override
    public String toString() {
        return "LPUserModel{userId='" + userId + "', number='" + number + "', name='" + name + "', type=" + type
                + ", group=" + groupId + "}";
    }
}
