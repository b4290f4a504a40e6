/*
 * Pairs a media file's id and name with video_info, whose urls list holds each address with its
 * definition.
 */
package com.baijiayun.livecore.models.courseware;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A media file of the courseware list, with its playing addresses.
 */
public class LPMediaCoursewareModel {
    public String fid;
    public String name;
    @SerializedName("video_info")
    public VideoInfo videoInfo;

    /**
     * Also reused as the video_info of LPCloudFileModel.
     */
    public static class VideoInfo {
        public String fid;
        public List<VideoUrl> urls;
    }

    public static class VideoUrl {
        public String url;
        public String definition;
    }
}
