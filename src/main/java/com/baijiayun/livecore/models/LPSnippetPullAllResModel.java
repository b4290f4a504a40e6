/*
 * Wraps the snippet_list answer as a list of the same models that a single pull returns.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPSnippetPullAllResModel extends LPResRoomModel {
    @SerializedName("snippet_list")
    public List<LPSnippetPullResModel> snippetList;
}
