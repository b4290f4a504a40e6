/*
 * Holds the state of one downloaded file, with fields that the manager persists as JSON and reads
 * back. A playback download chains a signal-package model behind its media model through
 * nextModel. equals decides when a new request matches an existing task.
 */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class DownloadModel implements Serializable {
    public long videoId;//视频id
    public String url;//下载地址
    public VideoDefinition definition;//视频清晰度，当fileType为AUDIO时，不关注该字段
    public long videoDuration;//视频时长
    public FileType fileType;//存储类型
    public String targetName;//文件名
    public TaskStatus status = TaskStatus.New;//下载状态
    public String targetFolder;//存储文件夹
    public long totalLength;//文件总大小
    public long downloadLength;//已下载大小
    public long speed;//下载速度
    public Serializable data;//类型为FileType.SIGNAL时，signal相关的信息
    public String coverUrl;//封面图片
    public boolean isEncrypt;//是否加密
    public String videoToken;//预下载videoToken
    public String extraInfo;//额外字段
    public long sessionId;//回放需要
    /**
     * Defaults to -1 for models built without a replay version.
     */
    public int version = -1;//回放需要
    public long roomId;//回放需要
    /**
     * Serialized under the JSON name "template".
     */
    @SerializedName("template")
    public PBConstants.TemplateType templateName;//回放模板类型
    /**
     * The manager's helpers walk this chain until null, so any depth is handled.
     */
    public DownloadModel nextModel;//类型为FileType.SIGNAL时,下一个DownloadModel
    public int recordType;
    public int smallCourseRecordType;
    public int roomType;
    public int live1v1BlackboardPages;
    public String whiteboardUrl;
    public PlayItem playItem;
    public long partnerId;
    public String guid;
    public String videoName;
    /**
     * Transient, so it is neither persisted nor restored; models read back from storage start with
     * an empty list here.
     */
    public transient LinkedList<String> availableCDN = new LinkedList<>(); // 可用的 cdn 地址
    public List<SubtitleItem> subtitleItems;
    public PartnerConfig partnerConfig;

    @Override
    public boolean equals(Object obj) {
        // Matches on equal videoId alone, or on a nonzero roomId with equal sessionId and version.
        // Two replays with videoId 0 and roomId 0 are therefore equal through the videoId rule.
        if (obj instanceof DownloadModel) {
            if (videoId == ((DownloadModel) obj).videoId
                    || roomId != 0 && roomId == ((DownloadModel) obj).roomId && sessionId == ((DownloadModel) obj).sessionId && version == ((DownloadModel) obj).version) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes videoId, sessionId, roomId and version together.
        return Objects.hash(videoId, sessionId, roomId, version);
    }

    @Override
    public String toString() {
        return "DownloadModel{" +
                "videoId=" + videoId +
                ", sessionId=" + sessionId +
                ", version=" + version +
                ", roomId=" + roomId +
                ", url='" + url + '\'' +
                ", definition=" + definition +
                ", videoDuration=" + videoDuration +
                ", fileType=" + fileType +
                ", targetName='" + targetName + '\'' +
                ", status=" + status +
                ", targetFolder='" + targetFolder + '\'' +
                ", totalLength=" + totalLength +
                ", downloadLength=" + downloadLength +
                ", speed=" + speed +
                ", data=" + data +
                ", coverUrl=" + coverUrl +
                "\', isEncrypt=" + isEncrypt +
                ", videoToken='" + videoToken + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", nextModel=" + nextModel +
                '}';
    }
}
