/*
 * Read from the upload's JSON answer, it keeps the file id and the homework id side by side, plus
 * name, fext, size and uploader; getters return fields as read.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * A homework file as the upload answers it.
 */
public class LPUploadHomeworkModel {
    /**
     * Comes from the separate fid key; neither id is derived from the other here.
     */
    @SerializedName("fid")
    public String fileId;
    @SerializedName("homework_id")
    public String homeworkId;
    public String name;
    public String fext;
    public long size;
    @SerializedName("user")
    public LPUploadHomeworkUserModel userModel;

    public String getFileId() {
        return fileId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getName() {
        return name;
    }

    public String getFExt() {
        return fext;
    }

    public long getSize() {
        return size;
    }

    public LPUploadHomeworkUserModel getUserModel() {
        return userModel;
    }
}
