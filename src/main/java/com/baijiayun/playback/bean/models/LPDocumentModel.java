/*
 * Gson bean for one document: identity, name, extension, PPT address, page list and page info,
 * with equality defined on number alone.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LPDocumentModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("ext")
    public String ext;
    @SerializedName("ppt_url")
    public String pptUrl;
    @SerializedName("number")
    public String number;
    @SerializedName("page_list")
    public PageListItem[] pageList;
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;

    /**
     * Two documents are equal when their number strings match, regardless of id or name; for
     * example ids "a" and "b" both numbered "3" count as one entry in a HashSet.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LPDocumentModel) {
            LPDocumentModel item = ((LPDocumentModel) obj);
            return item.number.equals(number);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes number only, so it agrees with equals.
        return Objects.hash(number);
    }

    public static class LPDocPageInfoModel extends LPDataModel {
        @SerializedName("url_prefix")
        public String urlPrefix;
        @SerializedName("total_pages")
        public int totalPages;
        @SerializedName("page_ids")
        public int[] pageIds;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("is_doc")
        public boolean isDoc;
        @SerializedName("is_h5_doc")
        public boolean isH5Doc = false;
        @SerializedName("url")
        public String url;
    }

    public static class PageListItem {
        public String url;
        public int width;
        public int height;

    }
}
