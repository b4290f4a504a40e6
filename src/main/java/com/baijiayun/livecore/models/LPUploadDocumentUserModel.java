/*
 * Names the uploader by name, number and user type, serialized under snake_case keys.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * Who uploaded a document.
 */
public class LPUploadDocumentUserModel {
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_type")
    public LPConstants.LPUserType userType;

    /**
     * The empty constructor lets Gson create the object; the other sets all three fields at once.
     */
    public LPUploadDocumentUserModel() {
    }

    public LPUploadDocumentUserModel(String userName, String userNumber, LPConstants.LPUserType userType) {
        this.userName = userName;
        this.userNumber = userNumber;
        this.userType = userType;
    }
}
