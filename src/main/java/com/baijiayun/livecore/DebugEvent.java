/*
 * A field-only holder: videoOn and audioOn matter for the audio/video switch, and name matters for
 * the link switch.
 */
package com.baijiayun.livecore;

/**
 * A debug command for the WebRTC recorder: switch the local audio/video, or switch the media
 * server to the one named.
 */
public class DebugEvent {

    public enum Type {
        TYPE_DEBUG_AV_SWITCH,
        TYPE_DEBUG_LINK_SWITCH
    }

    public Type type;
    public boolean videoOn;
    public boolean audioOn;
    public String name;
}
