/*
 * Gson fills the fields from snake-case keys, some renamed (fid becomes fileId, file_type becomes
 * fileTypeValue). Every getter returns its field unchanged except getFileType, which turns the raw
 * int into an LPConstants.LPFileType; directories and files share this one model, told apart by
 * isDirectory.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.google.gson.annotations.SerializedName;

/**
 * A file or folder of the cloud drive.
 */
public class LPCloudFileModel {
    @SerializedName("fid")
    public String fileId;
    public String name;
    public String fext;
    public long size;
    @SerializedName("file_type")
    public int fileTypeValue;
    @SerializedName("is_directory")
    public boolean isDirectory;
    @SerializedName("is_public_file")
    public boolean isPublicFile;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("finder_path")
    public String finderPath;
    /**
     * Shares the VideoInfo type of LPMediaCoursewareModel, so media in the cloud drive and in the
     * courseware list read the same way.
     */
    @SerializedName("video_info")
    public LPMediaCoursewareModel.VideoInfo videoInfo;

    public String getFileId() {
        return fileId;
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

    /**
     * 0 static document, 1 animated PPT, 2 H5 courseware.
     */
    public LPConstants.LPFileType getFileType() {
        // Any value other than 1 or 2 falls back to Static, including 0 and a missing key; for
        // example 3 also gives Static.
        switch (fileTypeValue) {
            case 1:
                return LPConstants.LPFileType.Anim;
            case 2:
                return LPConstants.LPFileType.H5;
            default:
                return LPConstants.LPFileType.Static;
        }
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isPublicFile() {
        return isPublicFile;
    }

    public long getCreateTime() {
        return createTime;
    }
}
