/*
 * Serialized as a page request: who asks, the cursor to start from, how many to return and a
 * search keyword; the constructor sets all four.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;

/**
 * A request for a page of homework.
 */
public class LPReqHomeworkAllModel {
    public LPUploadHomeworkUserModel user;
    public LPHomeworkAllCursorModel cursor;
    public int count;
    public String keyword;

    public LPReqHomeworkAllModel(LPUploadHomeworkUserModel user, LPHomeworkAllCursorModel cursor, int count, String keyword) {
        this.user = user;
        this.cursor = cursor;
        this.count = count;
        this.keyword = keyword;
    }
}
