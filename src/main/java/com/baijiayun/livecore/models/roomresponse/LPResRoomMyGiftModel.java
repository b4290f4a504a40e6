/*
 * Gson model mapping string keys under gifts to integer values.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.Map;

public class LPResRoomMyGiftModel extends LPResRoomModel {
    public Map<String, Integer> gifts;
}
