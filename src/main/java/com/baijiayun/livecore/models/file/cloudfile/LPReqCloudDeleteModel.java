/*
 * Serialized with snake-case keys room_id, user_number and file_id, while token keeps its own
 * name; having no constructor or setters, its fields can only be assigned directly.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.google.gson.annotations.SerializedName;

/**
 * A request to delete a file of the cloud drive.
 */
public class LPReqCloudDeleteModel {
    public String token;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("file_id")
    public String fileId;

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getFileId() {
        return fileId;
    }
}
