/*
 * Gson-mapped description of one playable video. It covers play URLs, definitions and
 * per-definition play info, ads, watermark, subtitles, opening and closing clips, marquee and
 * partner settings. Nested static classes mirror nested JSON objects. Fields without
 * @SerializedName, such as guid, duration, ad and mixedId, map by their Java field name.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoItem {
   @SerializedName("video_id")
   public long videoId;
   public String guid;
   // 视频播放地址
   @SerializedName("url")
   public String url;
   // 初始图片
   @SerializedName("init_pic")
   public String initPicture;
   // 广告信息
   public AdInfo ad;
   @SerializedName("audio_url")
   public String audioUrl;
   // 文件音频部分大小
   @SerializedName("audio_size")
   public long audioSize;
   // 视频有效时长
   public long duration;
   // 画质序列
   public List<DefinitionItem> definition;
   // logo地址
   @SerializedName("logo_url")
   public String logoUrl;
   // 频道Id
   public long mixedId;
   // 频道起始时间
   public long mixedStartTime;
   // 频道结束时间
   public long mixedEndTime;
   // 频道时长
   public long mixedDuration;
   // 视频信息
   @SerializedName("video_info")
   public SectionItem videoInfo;
   // 各清晰度的播放信息
   @SerializedName("play_info")
   public PlayInfo playInfo;
   // 上报时间间隔
   @SerializedName("report_interval")
   public int reportInterval;
   // 视频推流片段列表
   @SerializedName("section_list")
   public SectionItem[] sectionList;

   /**
    * Each entry pairs a name with a type string; list order follows the JSON array.
    */
   public static class DefinitionItem {
       public String name;
       public String type;
   }

   public static class PlayInfo {
       public PlayItem high;
       public PlayItem low;
       @SerializedName("720p")
       public PlayItem _720p;
       @SerializedName("1080p")
       public PlayItem _1080p;
       public PlayItem superHD;
       @SerializedName("audio")
       public PlayItem audio;
   }

   /**
    * Two separate ad arrays keyed start and end; either stays null when the JSON omits it.
    */
   public static class AdInfo {
       public AdItemInfo[] start;
       public AdItemInfo[] end;
   }

   public static class AdItemInfo {
       @SerializedName("ad_type")
       public int adType;
       @SerializedName("img_url")
       public String imageUrl;
       @SerializedName("click_jump_url")
       public String jumpUrl;
       @SerializedName("ad_id")
       public long adId;
       public String description;
       public int height;
       public int width;
       @SerializedName("show_timer")
       public int showTimer;
       @SerializedName("skip_ad")
       public int skipAd;
       @SerializedName("skip_ad_seconds")
       public int skipAdSeconds;
       public int duration;
   }

   /**
    * Both position and image address are kept as raw strings; nothing here parses or checks them.
    */
   public static class WaterMark {
       public String pos;
       public String url;
   }

   // 视频播放水印
   @SerializedName("video_watermark")
   public WaterMark waterMark;


   // 视频字幕类
   @SerializedName("subtitles")
   public List<SubtitleItem> subtitleItems;

   // 片头地址
   @SerializedName("start_video")
   public String startVideo;
   // 片尾地址
   @SerializedName("end_video")
   public String endVideo;

   /**
    * Callers reading mobile_config values through this object should call mergeConfig first, so
    * that Android overrides apply.
    */
   @SerializedName("partner_config")
   public PartnerConfig partnerConfig;

   // 跑马灯
   @SerializedName("live_hourse_lamp")
   public LPHorseLamp horseLamp;

   /**
    * Deprecated, like the two marquee timing fields after it. Their initializers 10 and 120 remain
    * when the JSON omits them, because Gson can build this class through its implicit no-arg
    * constructor.
    */
   @SerializedName("disable_marquee")
   @Deprecated
   public boolean disableMarquee;

   /**
    * 跑马灯行进时长
    * */
   @SerializedName("video_marquee_duration")
   @Deprecated
   public int videoMarqueeDuration = 10;

   /**
    * 跑马灯滚动间隔时长
    * */
   @SerializedName("video_marquee_interval")
   @Deprecated
   public int videoMarqueInterval = 120;
   //返回的默认画质
   @SerializedName("playback_default_definition")
   public String playbackDefDefinition;

   /**
    * A default definition for on-demand playback, separate from playbackDefDefinition; both are
    * plain strings and stay null if absent.
    */
   @SerializedName("vod_default_definition")
   public String vodDefaultDefinition;
}
