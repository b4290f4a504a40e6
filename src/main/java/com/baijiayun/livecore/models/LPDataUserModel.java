package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * A message that only names its sender.
 */
public class LPDataUserModel extends LPResRoomModel {

}
