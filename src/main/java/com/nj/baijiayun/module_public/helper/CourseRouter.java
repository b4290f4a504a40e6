/*
 * Opens a period through the /course/period route with only periodsId, so PeriodActivity takes the
 * type from the room. H5 pages are opened through JumpHelper.openUrl.
 */
package com.nj.baijiayun.module_public.helper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_public.config.UrlConfig;

/**
 * The ways into a course's pages: a period (its class), and the H5 comment and note pages.
 */
public class CourseRouter {

    public static void openPeriod(int periodsId) {
        ARouter.getInstance().build("/course/period").withInt("periodsId", periodsId).navigation();
    }

    /**
     * path is the H5 page's path with its query, e.g. "/schedule-comment?id=1".
     */
    public static void openCommentPage(String path) {
        String base = UrlConfig.getBaseH5Url();
        // Joins base and path with a single slash: when the base ends with / and the path starts
        // with /, the path's slash is dropped, e.g. "h5/" + "/schedule-comment?id=1" gives
        // "h5/schedule-comment?id=1".
        JumpHelper.openUrl(base.endsWith("/") && path.startsWith("/") ? base + path.substring(1) : base + path);
    }

    public static void openNotePage(String notesUrl, String title) {
        JumpHelper.openUrl(notesUrl);
    }
}
