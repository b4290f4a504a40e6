/*
 * Built through its constructor and sent as the cursor of LPReqHomeworkAllModel; Gson writes
 * user_type as the name of the LPUserType constant.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * Where the next page of homework starts: after this homework of this kind of uploader.
 */
public class LPHomeworkAllCursorModel {
    @SerializedName("homework_id")
    public String homeworkId;
    @SerializedName("user_type")
    public LPConstants.LPUserType userType;

    public LPHomeworkAllCursorModel(String homeworkId, LPConstants.LPUserType userType) {
        this.homeworkId = homeworkId;
        this.userType = userType;
    }
}
