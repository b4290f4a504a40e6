/*
 * Holds a reference to the course-ware list row tied to a homework download, settable and
 * readable, so code following the download can reach that row; it may be null.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;

/**
 * A homework download in progress and the list row showing it; the row lets go when it is reused.
 */
public class DownloadHomeworkModel {

    private BaseCourseWareFileViewHolder itemView;

    public BaseCourseWareFileViewHolder getItemView() {
        return itemView;
    }

    public void setItemView(BaseCourseWareFileViewHolder itemView) {
        this.itemView = itemView;
    }
}
