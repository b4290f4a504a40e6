/*
 * Room answer to adding homework, carrying the added entry; getHomeworkModel returns it unchanged.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

public class LPResHomeworkAddModel extends LPResRoomModel {
    public LPHomeworkModel homework;

    public LPHomeworkModel getHomeworkModel() {
        return homework;
    }
}
