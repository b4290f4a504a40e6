/*
 * Gson model exposed through IUserModel. Identity rests on userId alone, so two objects for the
 * same user compare equal in sets and lists.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;
import com.google.gson.annotations.SerializedName;

/**
 * A user of the replayed room.
 */
public class LPUserModel extends LPDataModel implements IUserModel {
    @SerializedName("id")
    public String userId;
    @SerializedName("number")
    public String number;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("type")
    public PBConstants.LPUserType type;
    @SerializedName("end_type")
    public PBConstants.LPEndType endType;
    @SerializedName("status")
    public PBConstants.LPUserState status;
    @SerializedName("group")
    public int groupId;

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
    public PBConstants.LPUserType getType() {
        return type;
    }

    @Override
    public PBConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public PBConstants.LPUserState getStatus() {
        return status;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when both are LPUserModel with the same non-null userId. A user with a null id
        // equals nothing, not even itself, and subclasses such as the message user compare equal
        // with plain users.
        return obj instanceof LPUserModel && userId != null && userId.equals(((LPUserModel) obj).userId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same id gives the same hash, and null ids hash to 0.
        return userId == null ? 0 : userId.hashCode();
    }
}
