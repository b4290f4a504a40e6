/*
 * Holds a user's identity in a compact form for chat signals, built from any IUserModel.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * The short form of a user that chat messages carry in "from" and "to_user".
 */
public class LPSignalUserModel {
    @SerializedName("id")
    public String userId;
    public String number;
    public String name;
    public String avatar;
    public LPConstants.LPUserType type;
    public int group;
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;

    public static LPSignalUserModel newLPUserModel(IUserModel user) {
        LPSignalUserModel model = new LPSignalUserModel();
        // Never returns null: a null user yields an empty model with null fields and group 0.
        if (user == null) {
            return model;
        }
        // Unlike LPUserModel.newLPUserModel, the replace number is not copied, and the group is
        // kept in a field serialized as group.
        model.userId = user.getUserId();
        model.number = user.getNumber();
        model.name = user.getName();
        model.avatar = user.getAvatar();
        model.type = user.getType();
        model.group = user.getGroup();
        model.endType = user.getEndType();
        return model;
    }
}
