/*
 * Holds the state of one playback source and answers the player's questions about it.
 * makeOnlineVideoItem or makeLocalVideoItem sets the mode. The online path picks a definition,
 * takes its PlayItem and flattens that item's CDN list into cdnUrls, and cdnIndex walks the list
 * as switchCDN is called. getVideoUri reads from whichever mode is set, and runtimeVideoInfo
 * mirrors the id, duration, title and definition in use. setVideoItem must come before
 * makeOnlineVideoItem, or nothing is selected.
 */
package com.baijiayun.videoplayer.util;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.SectionItem;
import com.baijiayun.videoplayer.bean.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the player plays: the video item, the definition chosen from it, the CDN addresses of that
 * definition (one in use, the others to switch to) or the local file, and the ev2 keys read so far.
 */
public class VideoDataSourceHelper {
    private VideoItem videoItem;
    private PlayItem playItem;
    private VideoDefinition selectedDefinition;
    /**
     * Fallback order used when neither the kept selection nor the item's default definition is
     * available; 1080P is tried only after SD.
     */
    private List<VideoDefinition> preferredDefinitions = new ArrayList<>(Arrays.asList(
            VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P, VideoDefinition.Audio));
    private final List<String> cdnUrls = new ArrayList<>();
    /**
     * Index into cdnUrls of the address in use; reset to 0 whenever the list is refilled.
     */
    private int cdnIndex;
    /**
     * Starts true and is set false only by makeLocalVideoItem; it decides whether getVideoUri
     * returns a CDN address or localPath.
     */
    private boolean online = true;
    private String localPath;
    private final BJYVideoInfo runtimeVideoInfo = new BJYVideoInfo();
    /**
     * Ev2 data keyed by the URL it belongs to.
     */
    private final Map<String, PBEv2FileData> xorSourceData = new HashMap<>();

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public void setRuntimeVideoId(long videoId) {
        runtimeVideoInfo.setVideoId(videoId);
    }

    public BJYVideoInfo getRuntimeVideoInfo() {
        return runtimeVideoInfo;
    }

    public void setPreferredDefinitions(Iterable<VideoDefinition> definitions) {
        // Copies into a new list, so later changes to the given collection have no effect; an
        // empty collection removes the preferred fallback step.
        List<VideoDefinition> list = new ArrayList<>();
        for (VideoDefinition definition : definitions) {
            list.add(definition);
        }
        preferredDefinitions = list;
    }

    /**
     * Plays the video item online: its default definition when it offers one, otherwise the
     * first preferred one it has.
     */
    public void makeOnlineVideoItem() {
        online = true;
        localPath = null;
        if (videoItem == null) {
            return;
        }
        VideoDefinition definition = null;
        // Step 1: a definition chosen earlier is kept if this item also has it, so moving to
        // another video keeps the current choice.
        if (selectedDefinition != null && hasDefinition(selectedDefinition)) {
            definition = selectedDefinition;
        }
        if (definition == null) {
            // Step 2: the item's default type, with vodDefaultDefinition first and
            // playbackDefDefinition when that is empty, used only if the item has it.
            String defaultType = !TextUtils.isEmpty(videoItem.vodDefaultDefinition) ? videoItem.vodDefaultDefinition : videoItem.playbackDefDefinition;
            VideoDefinition byDefault = VideoDefinition.fromType(defaultType);
            if (byDefault != null && hasDefinition(byDefault)) {
                definition = byDefault;
            }
        }
        if (definition == null) {
            // Step 3: the first preferred definition the item has. With the default order, an item
            // offering only SD and HD gets HD.
            for (VideoDefinition preferred : preferredDefinitions) {
                if (hasDefinition(preferred)) {
                    definition = preferred;
                    break;
                }
            }
        }
        selectedDefinition = definition;
        playItem = definition == null ? null : getPlayInfoByDefinition(videoItem, definition);
        // Audio fallback: hasDefinition counts Audio whenever audioUrl is set, even if
        // playInfo.audio is null, which leaves playItem null here. A one-address PlayItem is then
        // built from audioUrl. This branch also covers an item where no definition was found at
        // all.
        if (playItem == null && !TextUtils.isEmpty(videoItem.audioUrl)) {
            selectedDefinition = VideoDefinition.Audio;
            playItem = audioItem(videoItem);
        }
        // Rebuilds cdnUrls for the chosen PlayItem and starts again at its first address.
        fillCdnUrls();
        runtimeVideoInfo.setVideoId(videoItem.videoId);
        runtimeVideoInfo.setDuration((int) videoItem.duration);
        runtimeVideoInfo.setVideoTitle(videoItem.videoInfo == null ? null : videoItem.videoInfo.title);
        runtimeVideoInfo.setDefinition(selectedDefinition == null ? null : selectedDefinition.getType());
    }

    private static PlayItem audioItem(VideoItem item) {
        PlayItem audio = new PlayItem();
        CDNInfo cdnInfo = new CDNInfo();
        cdnInfo.url = item.audioUrl;
        cdnInfo.size = item.audioSize;
        audio.cdnList = new CDNInfo[]{cdnInfo};
        audio.size = item.audioSize;
        return audio;
    }

    private void fillCdnUrls() {
        cdnUrls.clear();
        cdnIndex = 0;
        if (playItem == null || playItem.cdnList == null) {
            return;
        }
        for (CDNInfo cdnInfo : playItem.cdnList) {
            // enc_url takes precedence over url and is decoded first; entries with neither are
            // dropped, so cdnUrls can be shorter than cdnList but keeps its order.
            String url = !TextUtils.isEmpty(cdnInfo.enc_url) ? VideoPlayerUtils.decodeUrl(cdnInfo.enc_url) : cdnInfo.url;
            if (!TextUtils.isEmpty(url)) {
                cdnUrls.add(url);
            }
        }
    }

    /**
     * Plays the downloaded file of the model.
     */
    public void makeLocalVideoItem(DownloadModel model) {
        online = false;
        String folder = model.targetFolder == null ? "" : model.targetFolder;
        localPath = new File(folder, model.targetName).getAbsolutePath();
        selectedDefinition = model.definition;
        playItem = model.playItem;
        // With cdnUrls empty, switchCDN returns false in local mode and getVideoUri returns
        // localPath.
        cdnUrls.clear();
        cdnIndex = 0;
        // The item built from the model replaces any online item, so the watermark and marquee
        // getters now read from it.
        videoItem = makeVideoItem(model);
        runtimeVideoInfo.setVideoId(model.videoId);
        runtimeVideoInfo.setDuration((int) model.videoDuration);
        runtimeVideoInfo.setVideoTitle(model.videoName);
        runtimeVideoInfo.setDefinition(selectedDefinition == null ? null : selectedDefinition.getType());
    }

    /**
     * The video item of a downloaded model, as far as the model knows it.
     */
    public VideoItem makeVideoItem(DownloadModel model) {
        // Only the fields below are set; playInfo, audioUrl, the watermark and the item's own
        // horseLamp are not filled here, so getHorseLamp falls back to partnerConfig.
        VideoItem item = new VideoItem();
        item.videoId = model.videoId;
        item.guid = model.guid;
        item.duration = model.videoDuration;
        item.subtitleItems = model.subtitleItems;
        item.partnerConfig = model.partnerConfig;
        item.videoInfo = new SectionItem();
        item.videoInfo.videoId = model.videoId;
        item.videoInfo.partnerId = model.partnerId;
        item.videoInfo.title = model.videoName;
        return item;
    }

    public PlayItem getPlayInfoByDefinition(VideoItem item, VideoDefinition definition) {
        if (item.playInfo == null || definition == null) {
            return null;
        }
        // Maps each definition to its field in playInfo; any definition not listed gives null.
        switch (definition) {
            case SD:
                return item.playInfo.low;
            case HD:
                return item.playInfo.high;
            case SHD:
                return item.playInfo.superHD;
            case _720P:
                return item.playInfo._720p;
            case _1080P:
                return item.playInfo._1080p;
            case Audio:
                return item.playInfo.audio;
            default:
                return null;
        }
    }

    public boolean hasDefinition(VideoDefinition definition) {
        if (videoItem == null) {
            return false;
        }
        // Audio counts as present whenever audioUrl is non-empty, whatever playInfo holds.
        if (definition == VideoDefinition.Audio && !TextUtils.isEmpty(videoItem.audioUrl)) {
            return true;
        }
        PlayItem item = getPlayInfoByDefinition(videoItem, definition);
        // Any other definition needs at least one CDN entry; an empty cdnList counts as absent.
        return item != null && item.cdnList != null && item.cdnList.length > 0;
    }

    /**
     * Online, the item's other definition; for a local file, only the label changes.
     */
    public void changeSelectedDefinition(VideoDefinition definition) {
        selectedDefinition = definition;
        // In local mode only the selection and the runtime info change; the file path and playItem
        // stay as they are.
        if (online && videoItem != null) {
            // Audio without playInfo.audio uses the PlayItem built from audioUrl. The item is not
            // checked for the definition; when it lacks it, playItem becomes null, cdnUrls empties
            // and getVideoUri returns "".
            playItem = definition == VideoDefinition.Audio && getPlayInfoByDefinition(videoItem, definition) == null
                    ? audioItem(videoItem) : getPlayInfoByDefinition(videoItem, definition);
            fillCdnUrls();
        }
        runtimeVideoInfo.setDefinition(definition == null ? null : definition.getType());
    }

    public VideoDefinition getSelectedDefinition() {
        return selectedDefinition;
    }

    public PlayItem getPlayItem() {
        return playItem;
    }

    public boolean isOnlineVideo() {
        return online;
    }

    /**
     * The address to play: the CDN in use online, the file path otherwise; "" when there is none.
     */
    public String getVideoUri() {
        if (!online) {
            return localPath == null ? "" : localPath;
        }
        // An index past the end, including any index into an empty list, gives "".
        return cdnIndex < cdnUrls.size() ? cdnUrls.get(cdnIndex) : "";
    }

    /**
     * The host of the CDN in use.
     */
    public String getVideoCDN() {
        String uri = getVideoUri();
        // Local paths and other non-http addresses give ""; "https" also passes this prefix check.
        if (!uri.startsWith("http")) {
            return "";
        }
        String host = Uri.parse(uri).getHost();
        return host == null ? "" : host;
    }

    /**
     * Moves to the next CDN address; false when there is none left.
     */
    public boolean switchCDN() {
        // There is no wrap-around: with three addresses the index goes 0, 1, 2 and the next call
        // returns false. In local mode it always returns false.
        if (!online || cdnIndex + 1 >= cdnUrls.size()) {
            return false;
        }
        cdnIndex++;
        return true;
    }

    public PBEv2FileData getXorSourceData(String url) {
        return xorSourceData.get(url);
    }

    public void setXorSourceData(String url, PBEv2FileData data) {
        // A null value is ignored, so it never removes an existing entry.
        if (data != null) {
            xorSourceData.put(url, data);
        }
    }

    public VideoItem.WaterMark getWatermark() {
        return videoItem == null ? null : videoItem.waterMark;
    }

    /**
     * The marquee of the item, or of its partner's settings.
     */
    public LPHorseLamp getHorseLamp() {
        if (videoItem == null) {
            return null;
        }
        if (videoItem.horseLamp != null) {
            return videoItem.horseLamp;
        }
        // The item's own marquee comes first, then the one in partnerConfig, and null when neither
        // exists.
        return videoItem.partnerConfig == null ? null : videoItem.partnerConfig.horseLamp;
    }

    public int getVideoMarqueeInterval() {
        // Fixed defaults of 120 here and 10 below apply when no item is set; otherwise the item's
        // values are returned unchanged.
        return videoItem == null ? 120 : videoItem.videoMarqueInterval;
    }

    public int getVideoMarqueeDuration() {
        return videoItem == null ? 10 : videoItem.videoMarqueeDuration;
    }

    public boolean isDisableMarquee() {
        return videoItem != null && videoItem.disableMarquee;
    }

    /**
     * Clears the item, the PlayItem, the addresses and the ev2 data, so an online getVideoUri then
     * returns ""; the selected definition, the mode, localPath and the runtime info are kept.
     */
    public void release() {
        videoItem = null;
        playItem = null;
        cdnUrls.clear();
        xorSourceData.clear();
    }
}
