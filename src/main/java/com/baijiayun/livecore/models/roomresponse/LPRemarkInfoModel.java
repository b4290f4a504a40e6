/*
 * Gson model listing remarks. Each entry pairs a page, given as a string, with its note text.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;

/**
 * The speaker notes of a document's pages.
 */
public class LPRemarkInfoModel {
    public List<LPRemarkModel> remark;

    public static class LPRemarkModel {
        public String page;
        public String remark;
    }
}
