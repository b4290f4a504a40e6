/*
 * Gson bean for a document view update carrying the document id, action, next action and a list of
 * LPDocViewElementModel entries, with userId and isFromCache mapped by name.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPDocViewUpdateModel extends LPDataModel {
    @SerializedName("id")
    public String docId;
    @SerializedName("action")
    public String action;
    @SerializedName("next_action")
    public String nextAction;
    @SerializedName("all")
    public List<LPDocViewElementModel> all;

    public String userId;

    public boolean isFromCache;
}
