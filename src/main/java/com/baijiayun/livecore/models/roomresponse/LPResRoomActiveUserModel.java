/*
 * Extends the user model with stream state, so one object is both a user and a media source.
 * getUser returns this same object, and getMediaModel copies the stream fields into a new
 * LPMediaModel whose user points back here. Extra streams nest as further instances of this class
 * under ext_media. Gson skips the two transient flags, so they are never read from or written to
 * JSON and stay false after parsing.
 */
package com.baijiayun.livecore.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A user on stage as user_active_res lists it: the user with its stream state, and the user's
 * extra streams.
 */
public class LPResRoomActiveUserModel extends LPUserModel implements IMediaModel {
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("keep_alive")
    public boolean keepAlive;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("ext_media")
    public List<LPResRoomActiveUserModel> extMedia;
    public transient boolean isMixedStream;
    public transient boolean isWarmingUpVideo;

    /**
     * Takes over the identity of the given user (the stream stays).
     */
    public void setUser(LPUserModel user) {
        // A null user leaves every field as it was instead of throwing.
        if (user == null) {
            return;
        }
        // Only identity fields are assigned. videoOn, audioOn, keepAlive, mediaId, extMedia and
        // the transient flags keep their values.
        userId = user.userId;
        number = user.number;
        name = user.name;
        avatar = user.avatar;
        type = user.type;
        groupId = user.groupId;
        endType = user.endType;
        replaceUserNumber = user.replaceUserNumber;
        cameraCover = user.cameraCover;
    }

    @Override
    public LPUserModel getUser() {
        return this;
    }

    /**
     * The same stream as a media model, the form the players keep.
     */
    public LPMediaModel getMediaModel() {
        LPMediaModel model = new LPMediaModel();
        // The media model shares this object as its user, so later identity changes here show
        // through it. The flags below are copied by value and don't follow later changes.
        model.user = this;
        model.userId = userId;
        model.videoOn = videoOn;
        model.audioOn = audioOn;
        model.keepAlive = keepAlive;
        model.mediaId = mediaId;
        return model;
    }

    @Override
    public String getMediaId() {
        // Falls back to the user id when no media id came. For example, a null mediaId with userId
        // "42" gives "42", while a mediaId of "m7" gives "m7". getRealMediaId returns the raw
        // field instead.
        return TextUtils.isEmpty(mediaId) ? userId : mediaId;
    }

    @Override
    public String getRealMediaId() {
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
        // An empty list counts the same as a missing one.
        return extMedia != null && !extMedia.isEmpty();
    }

    @Override
    public List<LPResRoomActiveUserModel> getExtraStreams() {
        // Never returns null, so callers can loop without a check. The empty list from Collections
        // can't be modified.
        return extMedia == null ? Collections.emptyList() : extMedia;
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        // Passes the raw mediaId, possibly null, not the user-id fallback of getMediaId.
        return LPMediaIdUtils.getMediaSourceType(mediaId);
    }

    @Override
    public boolean isScreenShare() {
        LPConstants.MediaSourceType type = getMediaSourceType();
        // Both the main and the extra screen-share source types count as screen share. Every other
        // type gives false.
        return type == LPConstants.MediaSourceType.MainScreenShare || type == LPConstants.MediaSourceType.ExtScreenShare;
    }
}
