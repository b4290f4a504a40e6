/*
 * Builds outline rows from the replay's page-change signals and the server's per-page titles.
 * Documents are ordered by their first signal. Each page row takes its server title or a numbered
 * fallback and is linked to its position in the given document list.
 */
package com.baijiayun.playback.util;

import android.text.TextUtils;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.DocListViewModelImpl;
import com.baijiayun.videoplayer.DocSignal;

import java.util.Collections;
import java.util.List;

/**
 * Builds the rows of the courseware outline from the server's page titles and the page changes
 * of the replay.
 */
public class RoomOutlineUtil {

    private RoomOutlineUtil() {
    }

    /**
     * Orders the documents by the first time the replay shows one of their pages; documents it
     * never shows go last.
     */
    public static void sortRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> outlineList, List<DocSignal> pageList) {
        // The comparator rescans pageList for both documents on every comparison. Collections.sort
        // is stable, so documents with equal first times, including all unshown ones, keep their
        // input order.
        Collections.sort(outlineList, (a, b) -> Integer.compare(firstShown(a.getDocId(), pageList), firstShown(b.getDocId(), pageList)));
    }

    private static int firstShown(String docId, List<DocSignal> pageList) {
        // The first matching signal in pageList's order wins, and its offsetTimestamp is the value
        // the sort compares.
        for (DocSignal signal : pageList) {
            if (TextUtils.equals(docId, signal.getDocId())) {
                return signal.offsetTimestamp;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The server's title of the page of the document, or null.
     */
    public static String findFromList(List<RoomOutlineListBean.RoomOutlineData> outlineList, String docId, int page) {
        for (RoomOutlineListBean.RoomOutlineData data : outlineList) {
            // Documents with no outline list are skipped; if a docId appears twice, the first
            // entry with a matching page title wins.
            if (TextUtils.equals(docId, data.getDocId()) && data.outline != null) {
                for (RoomOutlineListBean.PageTitle title : data.outline) {
                    if (title.page == page) {
                        return title.title;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A page row: the title (or "第N页" without one), the time the page was shown and its
     * position in the document list.
     */
    public static RoomOutlineBean createRoomOutline(String docId, String docName, String title, DocSignal docSignal,
                                                    List<DocListViewModelImpl.DocItem> fileList) {
        RoomOutlineBean bean = new RoomOutlineBean(docId, docName, 1);
        bean.page = docSignal.getPage();
        bean.pageId = docSignal.getPageId();
        bean.offsetTimestamp = docSignal.offsetTimestamp;
        // Pages are zero-based in the signal: page 0 without a title becomes "第1页", and page 4
        // becomes "第5页".
        bean.title = TextUtils.isEmpty(title) ? "第" + (docSignal.getPage() + 1) + "页" : title;
        // The index stays -1 when no list item matches this document and page, so callers must
        // allow a row with no position.
        bean.index = -1;
        for (int i = 0; i < fileList.size(); i++) {
            DocListViewModelImpl.DocItem item = fileList.get(i);
            boolean samePage = "0".equals(docId) ? item.width == docSignal.getPageId() : item.docType == docSignal.getPage();
            if (TextUtils.equals(docId, item.docId) && samePage) {
                bean.index = i;
                break;
            }
        }
        return bean;
    }
}
