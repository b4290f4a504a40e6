/*
 * Describes one room document, either as the socket sends it or as the client builds it for
 * upload. Gson fills the fields from snake_case keys, while the long constructor takes flat values
 * and packs the page data into a new LPDocPageInfoModel. Identity rests on number alone, so lists
 * and sets match documents by number whatever their id, name or pages.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

/**
 * A document of the room (doc_all_res, doc_add): "0" is the whiteboard. Two documents with the
 * same number are the same document.
 */
public class LPDocumentModel extends LPDataModel {
    public String id;
    public String number;
    public String name;
    public String ext;
    @SerializedName("ppt_url")
    public String pptUrl;
    @SerializedName("homework_id")
    public String homeworkId;
    @SerializedName("is_homework")
    public boolean isHomework;
    @SerializedName("bind_source")
    public int bindSource;
    public long size;
    @SerializedName("finder_path")
    public String finderPath;
    @SerializedName("last_modified")
    public long lastModified;
    @SerializedName("is_enable_record")
    public int isEnableRecord;
    @SerializedName("is_cloud")
    public boolean isCloud;
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;
    @SerializedName("page_list")
    public PageListItem[] pageList;
    @SerializedName("extra")
    public LPDocExtraModel extraModel;
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;
    @SerializedName("user")
    public LPUploadDocumentUserModel userModel;

    public LPDocumentModel() {
    }

    /**
     * Fills the document from flat values; id, bindSource, pageList, extraModel and userModel stay
     * unset, and width, height, urlPrefix, totalPages, isDoc and isH5Doc go into pageInfoModel
     * rather than onto the document.
     */
    public LPDocumentModel(String number, String homeworkId, String ext, String name, int width, int height,
                           String urlPrefix, String pptUrl, int totalPages, boolean isDoc, boolean isH5Doc,
                           Map<String, String> remarkInfo, boolean isCloud, long size) {
        this.number = number;
        this.homeworkId = homeworkId;
        // TextUtils.isEmpty counts both null and "" as empty, so either gives isHomework false,
        // while "h1" gives true.
        this.isHomework = !TextUtils.isEmpty(homeworkId);
        this.ext = ext;
        this.name = name;
        this.pptUrl = pptUrl;
        this.remarkInfo = remarkInfo;
        this.isCloud = isCloud;
        this.size = size;
        // A fresh page-info object on every call, so no two documents share one; its url and
        // pageIds stay null.
        pageInfoModel = new LPDocPageInfoModel();
        pageInfoModel.width = width;
        pageInfoModel.height = height;
        pageInfoModel.urlPrefix = urlPrefix;
        pageInfoModel.totalPages = totalPages;
        pageInfoModel.isDoc = isDoc;
        pageInfoModel.isH5Doc = isH5Doc;
    }

    /**
     * Returns the server id, not number, so two equal documents can still report different ids.
     */
    public String getDocId() {
        return id;
    }

    /**
     * Replaces any earlier uploader on each call.
     */
    public void addUserInfo(String userName, String userNumber, LPConstants.LPUserType userType) {
        userModel = new LPUploadDocumentUserModel(userName, userNumber, userType);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares number only, so a null number equals another null number and no other field
        // ever counts.
        return obj instanceof LPDocumentModel && Objects.equals(number, ((LPDocumentModel) obj).number);
    }

    @Override
    public int hashCode() {
        // Hashes number alone to match equals, keeping hash-based sets consistent with it.
        return Objects.hashCode(number);
    }

    /**
     * The pages of a document: page i is the image urlPrefix + "_" + i + ".png".
     */
    public static class LPDocPageInfoModel {
        @SerializedName("url_prefix")
        public String urlPrefix;
        public String url;
        @SerializedName("total_pages")
        public int totalPages;
        @SerializedName("page_ids")
        public int[] pageIds;
        public int width;
        public int height;
        @SerializedName("is_doc")
        public boolean isDoc;
        @SerializedName("is_h5_doc")
        public boolean isH5Doc;
    }

    /**
     * One page of a document converted to images.
     */
    public static class PageListItem {
        public String url;
        public int width;
        public int height;
    }
}
