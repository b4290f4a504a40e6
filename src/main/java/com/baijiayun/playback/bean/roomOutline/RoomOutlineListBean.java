/*
 * Gson fills this from the outline response: a list of documents, each with its fid (kept as
 * docId) and the page and title pairs of its pages. The page numbers and titles are exactly as the
 * server sent them.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The courseware outline the server holds for a room: per document, the titles of its pages.
 */
public class RoomOutlineListBean {
    @SerializedName("room_outline")
    public List<RoomOutlineData> roomOutline;

    /**
     * Never returns null. When the response had no room_outline, an empty list is created and
     * stored, so later calls return and add to that same list.
     */
    public List<RoomOutlineData> getRoomOutline() {
        if (roomOutline == null) {
            roomOutline = new ArrayList<>();
        }
        return roomOutline;
    }

    public static class RoomOutlineData {
        @SerializedName("fid")
        private String docId;
        @SerializedName("outline")
        public List<PageTitle> outline;

        /**
         * Built with only an id, so outline stays null until something assigns it.
         */
        public RoomOutlineData(String docId) {
            this.docId = docId;
        }

        public String getDocId() {
            return docId;
        }
    }

    public static class PageTitle {
        @SerializedName("page")
        public int page;
        @SerializedName("title")
        public String title;
    }
}
