/*
 * Reports a snippet id and the user who submitted it.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

public class LPSnippetSubmitModel extends LPResRoomModel {
    public String id;
    public LPUserModel from;
}
