/*
 * Describes one published stream and exposes it through IMediaModel. Most getters hand back
 * fields, but getMediaId falls back to the owner's user id when media_id is empty, and
 * LPMediaIdUtils works out the source type and screen-share answer from mediaId. A plain model
 * never carries extra streams.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A stream as the room announces it in media_publish and its relatives. The media id ends in "_"
 * and the source type for any stream but the main camera.
 */
public class LPMediaModel extends LPResRoomModel implements IMediaModel {
    public LPUserModel user;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("keep_alive")
    public boolean keepAlive;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("skip_release")
    public int skipRelease;
    @SerializedName("has_low_stream")
    public int hasLowStream;
    @SerializedName("publish_index")
    public int publishIndex;
    /**
     * Unlike its neighbours, link_type has no annotation, so Gson reads the JSON key "link_type"
     * through the field name itself.
     */
    public LPConstants.LPLinkType link_type;
    @SerializedName("publish_server")
    public LPIpAddress publishServer;
    public int width;
    public int height;
    @SerializedName("video_resolution")
    public LPMediaResolutionModel videoResolution;
    @SerializedName("is_screen_sharing")
    public boolean isScreenSharing;
    @SerializedName("media_type")
    public LPConstants.LPMediaType mediaType;
    @SerializedName("user_link_type")
    public LPConstants.LPLinkType userLinkType;
    @SerializedName("user_ip_addr")
    public String userIpAddr;
    @SerializedName("user_port")
    public int userPort;

    public void setVideoResolution(LPMediaResolutionModel videoResolution) {
        this.videoResolution = videoResolution;
    }

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public String getMediaId() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the user id, or to
        // null when user is also null.
        if (TextUtils.isEmpty(mediaId)) {
            return user == null ? null : user.userId;
        }
        return mediaId;
    }

    @Override
    public String getRealMediaId() {
        // Returns mediaId untouched, so an empty value stays empty instead of becoming the user
        // id.
        return mediaId;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean hasExtraStreams() {
        return false;
    }

    @Override
    public List<? extends IMediaModel> getExtraStreams() {
        return Collections.emptyList();
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        // Reads the raw mediaId, not the fallback from getMediaId.
        return LPMediaIdUtils.getMediaSourceType(mediaId);
    }

    @Override
    public boolean isScreenShare() {
        LPConstants.MediaSourceType type = getMediaSourceType();
        // Either signal is enough: the is_screen_sharing flag alone makes this true, and so does a
        // main or extra screen-share source type.
        return isScreenSharing || type == LPConstants.MediaSourceType.MainScreenShare
                || type == LPConstants.MediaSourceType.ExtScreenShare;
    }
}
