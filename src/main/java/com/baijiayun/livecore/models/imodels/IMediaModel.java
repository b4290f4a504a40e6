/*
 * Read-only view of a stream: its owner, two ids (the player key and the raw server id), audio and
 * video state, source type, the screen-share flag and any extra streams.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

import java.util.List;

/**
 * A published stream of a user (camera, screen share, media file) as the UI sees it.
 */
public interface IMediaModel {
    IUserModel getUser();

    /**
     * The key of the stream in the players: the media id, or the user id for a main camera.
     */
    String getMediaId();

    /**
     * The media id exactly as the server sent it (may be empty).
     */
    String getRealMediaId();

    boolean isVideoOn();

    boolean isAudioOn();

    /**
     * Extra streams are IMediaModel too, so each offers the same accessors; the wildcard lets an
     * implementation return a list of its own subtype.
     */
    boolean hasExtraStreams();

    List<? extends IMediaModel> getExtraStreams();

    LPConstants.MediaSourceType getMediaSourceType();

    boolean isScreenShare();
}
