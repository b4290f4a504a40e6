/*
 * Gson fills support as a map from feature name to a raw JSON value, numbers arriving as Double (1
 * becomes 1.0); getSupportStatus returns that same map.
 */
package com.baijiayun.livecore.models.checksupport;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import java.util.Map;

/**
 * The features the room server supports, by name.
 */
public class LPResCheckSupportModel extends LPResRoomModel {
    public Map<String, Object> support;

    public Map<String, Object> getSupportStatus() {
        return support;
    }
}
