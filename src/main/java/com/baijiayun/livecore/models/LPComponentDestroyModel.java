/*
 * Carries the broadcast that closes a shared tool window: key keeps its default unless the JSON
 * names another, and value.component names the window.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * A tool window closed for everyone (broadcast component_destroy).
 */
public class LPComponentDestroyModel extends LPResRoomModel {
    public String key = "component_destroy";
    public ValueBean value;

    public static class ValueBean {
        public String component;
    }
}
