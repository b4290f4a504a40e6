/*
 * Lets course-ware item click handlers check whether a file path can be played, returning 0 when
 * it can and a string resource id otherwise.
 */
package com.baijiayun.liveuibase.widgets.courseware.listeners;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.FileUtil;

public class BaseCourseWareItemClickListener {
    protected final int SUPPORT_FLAG = 0x0;

    protected int checkCanPlay(String filePath) {
        if (FileUtil.checkStaticFilePathValid(filePath)) {
            return 0;
        } else {
            return R.string.base_course_manage_file_type_not_support_play;
        }
    }
}
