/*
 * Plain mutable holder filled before the AV layer is set up.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;

import java.util.List;
import java.util.Map;

/**
 * What the AV layer needs to know of the room's media servers, gathered after the room login.
 */
public class LPMediaServerInfoModel {
    public long roomId;
    public int rtcType;
    public Map<String, Object> webRTCInfo;
    public String webRTCSignalUrl;
    public Map<Integer, LPLoginModel.LPNetworkCDN> cdnDomains;
    public LPConstants.LPLinkType upLinkType;
    /**
     * `LPPlayerImpl` falls back to UDP when this is null.
     */
    public LPConstants.LPLinkType downLinkType;
    /**
     * Rotated by `LPPlayerImpl` on switches; when null or empty, the publisher's server is used.
     */
    public List<LPIpAddress> downLinkServerList;
}
