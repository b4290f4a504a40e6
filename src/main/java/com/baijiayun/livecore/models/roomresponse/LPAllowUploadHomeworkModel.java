/*
 * Gson model holding one flag under allow_upload. The no-argument constructor leaves it false, and
 * the other constructor sets it to the given value.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * Whether students may upload homework (broadcast allow_upload_homework).
 */
public class LPAllowUploadHomeworkModel {
    @SerializedName("allow_upload")
    public boolean allowUpload;

    public LPAllowUploadHomeworkModel() {
    }

    public LPAllowUploadHomeworkModel(boolean allowUpload) {
        this.allowUpload = allowUpload;
    }
}
