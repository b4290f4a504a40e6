/*
 * Gson-mapped description of one playback room, extending VideoItem with record type, template,
 * whiteboard address, per-user video entries, signal file addresses and a downloadable signal
 * package. @SerializedName binds each field to its snake_case JSON key, and fields without it,
 * such as pptFiles and version, map by their own names.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PBRoomData extends VideoItem {

    @Expose
    public DownloadModel videoDownloadModel;

    @SerializedName("record_type")
    public int recordType;

    @SerializedName("template")
    public PBConstants.TemplateType templateName;

    @SerializedName("whiteboard_url")
    public String whiteboardUrl;
    public HashMap<String, String> pptFiles;

    public int version;

    @SerializedName("playback_1v1_blackboard_pages")
    public int live1v1BlackboardPages;

    public boolean isSignalLoadSuccess; //是否成功拉取了信令


    @SerializedName("package_signal")
    public PackageSignal packageSignal;

    public static class PackageSignal {
        @SerializedName("package_url")
        public String packageUrl;
        @SerializedName("package_md5")
        public String packageMD5;
        @SerializedName("package_size")
        public long packageSize;
    }

    /**
     * Keyed by the JSON object's keys, and each UserVideo carries its own definitions, play info
     * and audio address.
     */
    @SerializedName("user_video")
    public HashMap<String, UserVideo> userVideoMap;

    @SerializedName("signal")
    public PBSignal signal;


    @SerializedName("small_course_record_type")
    public int smallCourseRecordType;


    public static class PBSignal {
        public FileUrl all;
        public FileUrl user;
        public FileUrl command;
        /**
         * Unlike the other signal entries, chat is an array, so chat signal may come as several
         * files.
         */
        public FileUrl[] chat;
        public FileUrl chatFileInfo;
        public FileUrl expression;
        public FileUrl expressionDir;
    }

    public static class UserVideo {
        @SerializedName("video_id")
        public long videoId;
        public String format;
        public long duration;
        @SerializedName("init_pic")
        public String initPicture;
        @SerializedName("audio_url")
        public String audioUrl;
        @SerializedName("audio_size")
        public long audioSize;
        public List<DefinitionItem> definition;
        @SerializedName("play_info")
        public PlayInfo playInfo;
        @SerializedName("playback_default_definition")
        public String playbackDefDefinition;
        @SerializedName("vod_default_definition")
        public String vodDefaultDefinition;
    }

    public static class FileUrl {
        public String name;
        public String url;
        public File localFile;
    }
}
