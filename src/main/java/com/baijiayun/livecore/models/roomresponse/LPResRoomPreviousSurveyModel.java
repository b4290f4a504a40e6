/*
 * Gson model holding a list of survey models under the key list.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;

public class LPResRoomPreviousSurveyModel extends LPResRoomModel {
    public List<LPResRoomSurveyReceiveModel> list;
}
