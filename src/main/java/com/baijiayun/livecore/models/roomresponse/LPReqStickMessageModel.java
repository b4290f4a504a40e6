/*
 * Model of the sticky-message notice. Its only constructor sets the inherited message type
 * together with the content, the list of pinned chat messages and the is_sticky flag.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sticky messages of the chat, sent as the room notice.
 */
public class LPReqStickMessageModel extends LPDataModel {
    public String content;
    @SerializedName("sticky_list")
    public List<IMessageModel> stickyList;
    @SerializedName("is_sticky")
    public boolean isSticky;

    public LPReqStickMessageModel(String messageType, String content, List<IMessageModel> stickyList, boolean isSticky) {
        // messageType is declared in LPDataModel. This constructor is the only place in this class
        // that assigns it.
        this.messageType = messageType;
        this.content = content;
        this.stickyList = stickyList;
        this.isSticky = isSticky;
    }
}
