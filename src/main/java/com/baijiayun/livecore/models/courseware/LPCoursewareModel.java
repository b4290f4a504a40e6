/*
 * Describes one courseware entry whose identity is its type, name, number and ext; the other
 * fields ride along as data. Gson maps the snake-case keys, and equals and hashCode let entries be
 * compared and deduplicated in sets and maps.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.LPUploadDocumentUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A file of the courseware list: a document, a homework or a media file.
 */
public class LPCoursewareModel {
    @SerializedName("courseware_type")
    public LPCoursewareType coursewareType;
    public String name;
    public String number;
    public String ext;
    @SerializedName("user_model")
    public LPUploadDocumentUserModel userModel;
    public long size;
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("last_modified")
    public long lastModified;

    /**
     * Two entries are equal when type, name, number and ext all match; size, uploader, bind source
     * and modification time are ignored, so an entry whose size or time changed still counts as
     * the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LPCoursewareModel)) {
            return false;
        }
        LPCoursewareModel that = (LPCoursewareModel) o;
        return coursewareType == that.coursewareType && Objects.equals(name, that.name)
                && Objects.equals(number, that.number) && Objects.equals(ext, that.ext);
    }

    /**
     * Hashes the same four fields as equals, which keeps hash-based collections consistent with
     * it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(coursewareType, name, number, ext);
    }

    /**
     * Gson matches courseware_type against these constant names; a value that matches none leaves
     * the field null.
     */
    public enum LPCoursewareType {
        DOC, HOMEWORK, MEDIA, CLOUD
    }
}
