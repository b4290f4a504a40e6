/*
 * One homework entry read from JSON, found both in the page list of LPResHomeworkAllModel and in
 * the answer to an add. Gson renames last_modified to lastModifiedTime and user to userModel; the
 * getters only return fields.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A homework file of the room.
 */
public class LPHomeworkModel {
    @SerializedName("homework_id")
    public String homeworkId;
    public String name;
    public String fext;
    public long size;
    /**
     * Kept as the raw int the server sends, not as an enum.
     */
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("last_modified")
    public long lastModifiedTime;
    @SerializedName("is_anim")
    public boolean isAnim;
    @SerializedName("can_preview")
    public boolean canPreview;
    @SerializedName("user")
    public LPUploadHomeworkUserModel userModel;

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getName() {
        return name;
    }

    public String getFext() {
        return fext;
    }

    public long getSize() {
        return size;
    }

    public int getBindSource() {
        return bindSource;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public boolean isAnim() {
        return isAnim;
    }

    /**
     * Getter for can_preview; unlike the other flags, its name carries an extra Can.
     */
    public boolean isCanPreview() {
        return canPreview;
    }

    public LPUploadHomeworkUserModel getUserModel() {
        return userModel;
    }
}
