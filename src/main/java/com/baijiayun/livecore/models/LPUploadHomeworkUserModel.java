/*
 * Names a homework's owner by number, name and type under snake_case keys, with read-only getters.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * The student a homework belongs to.
 */
public class LPUploadHomeworkUserModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_type")
    public LPConstants.LPUserType userType;

    /**
     * Lets Gson create the object when reading.
     */
    public LPUploadHomeworkUserModel() {
    }

    /**
     * The argument order is number before name, the reverse of LPUploadDocumentUserModel's
     * constructor.
     */
    public LPUploadHomeworkUserModel(String userNumber, String userName, LPConstants.LPUserType userType) {
        this.userNumber = userNumber;
        this.userName = userName;
        this.userType = userType;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public LPConstants.LPUserType getUserType() {
        return userType;
    }
}
