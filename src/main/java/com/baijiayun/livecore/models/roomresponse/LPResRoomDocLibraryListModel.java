/*
 * Gson model of a document list under doc_list. Each entry is a nested static class with fid, name
 * and ext strings, read without annotations because the keys match the field names.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The documents of the partner's library that can be attached to the room.
 */
public class LPResRoomDocLibraryListModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<LPAttachDocModel> docList;

    public static class LPAttachDocModel {
        public String fid;
        public String name;
        public String ext;
    }
}
