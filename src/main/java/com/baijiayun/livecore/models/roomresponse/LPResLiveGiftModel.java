/*
 * Gson model of a gift answer: a result code and the gift. Each getter returns its field
 * unchanged, and the gift is null when the answer carried none.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPLiveGiftModel;

/**
 * The answer to a gift sent; result 0 is success.
 */
public class LPResLiveGiftModel extends LPResRoomModel {
    public int result;
    public LPLiveGiftModel gift;

    public int getResult() {
        return result;
    }

    public LPLiveGiftModel getGiftModel() {
        return gift;
    }
}
