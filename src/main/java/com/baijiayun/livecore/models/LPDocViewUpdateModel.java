/*
 * Carries a doc_view_update: the acting document, its action and next action, and the full list of
 * windows.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The document windows of the room (broadcast doc_view_update).
 */
public class LPDocViewUpdateModel extends LPDataModel {
    @SerializedName("id")
    public String docId;
    public String action;
    @SerializedName("next_action")
    public String nextAction;
    public List<LPDocViewElementModel> all;
    /**
     * userId and isFromCache are transient, so Gson never reads or writes them; they stay at their
     * defaults until code sets them.
     */
    public transient String userId;
    public transient boolean isFromCache;
}
