/*
 * A field-only holder whose meaningful fields depend on type: ip and port for the link switch,
 * videoOn and audioOn for the audio/video switch, and linkType for the uplink switch.
 */
package com.baijiayun.livecore;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A debug command for the legacy recorder: publish on the given server, switch the local
 * audio/video, or switch the uplink type.
 */
public class DebugLinkInfo {

    public enum Type {
        TYPE_DEBUG_LINK_SWITCH,
        TYPE_DEBUG_AV_SWITCH,
        TYPE_DEBUG_SWITCH_UPLINK
    }

    public Type type;
    public String ip;
    public int port;
    public LPConstants.LPLinkType linkType;
    public boolean videoOn;
    public boolean audioOn;
}
