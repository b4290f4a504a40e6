/*
 * Plain mutable holder filled by `LPPlayerImpl.startStream` for each open stream; `tag` and
 * `userIpAddr` both get the server address.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;

/**
 * One playing down stream: the server it comes from and what it carries.
 */
public class LPAVMediaModel {
    public String tag;
    public String userIpAddr;
    public int userPort;
    public String playUrl;
    public boolean isVideoOn;
    public boolean isAudioOn;
    public LPConstants.LPLinkType userLinkType;
    public LPConstants.LPMediaType mediaType;
}
