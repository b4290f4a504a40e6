/*
 * Gson model carrying one document under doc, over the common room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;

public class LPResRoomDocAttachModel extends LPResRoomModel {
    public LPDocumentModel doc;
}
