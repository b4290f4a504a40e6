/*
 * Keeps a live room's page list, its shown-page position and its homework lists up to date from
 * room events, and applies each change on one worker thread. Callers post events through the
 * enqueue methods, which wrap the payload in a Message and offer it to an unbounded queue.
 * InnerThread takes the messages in FIFO order and sends each one to a handler by its code.
 * Document handlers flatten every document into one entry per page, renumber page positions, store
 * the result in docListSubject and move pageIndexSubject when the shown page has shifted. Homework
 * handlers keep the main and search lists in shouldPlaceBefore order. Only the worker runs
 * handlers, so they never run at the same time as each other.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Creating an instance starts its worker thread at once, so events can be enqueued as soon as the
 * constructor returns; after destroy, messages still in the queue are left unhandled.
 */
class LPDocHandler {

    /**
     * Flat list of pages across all documents, one entry per page; each entry's page field is kept
     * equal to its position, and handlers rewrite it after inserts and removals.
     */
    private final LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> searchHomeworkSubject;
    /**
     * Position, in docListSubject's list, of the page being shown; handlers set it to 0 when the
     * shown page is removed and move it when entries shift.
     */
    private final LPKVOSubject<Integer> pageIndexSubject;
    private InnerThread workerThread;

    /**
     * Unbounded, so offer never blocks or fails; the worker's take blocks while the queue is
     * empty.
     */
    private final LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();
    /**
     * When false, documents and homework whose names end in ".bds" are left out of every list this
     * class builds.
     */
    private boolean allowBdsDocs;

    LPDocHandler(LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject,
                 LPKVOSubject<LPResHomeworkAllModel> homeworkSubject,
                 LPKVOSubject<LPResHomeworkAllModel> searchHomeworkSubject,
                 LPKVOSubject<Integer> pageIndexSubject,
                 boolean allowBdsDocs) {
        this.docListSubject = docListSubject;
        this.homeworkSubject = homeworkSubject;
        this.searchHomeworkSubject = searchHomeworkSubject;
        this.pageIndexSubject = pageIndexSubject;
        this.allowBdsDocs = allowBdsDocs;
        start();
    }

    /**
     * A worker that was already started is interrupted before it is replaced, so two workers never
     * drain the same queue; a thread still in NEW state was never started and needs no interrupt.
     */
    private void start() {
        if (workerThread != null && workerThread.getState() != Thread.State.NEW) {
            workerThread.interrupt();
        }
        workerThread = new InnerThread();
        workerThread.start();
    }

    /**
     * The interrupt wakes a blocking take with InterruptedException, which ends the run loop; a
     * handler that is already running finishes first, and then the loop condition sees the flag.
     */
    public void destroy() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    /**
     * One payload slot per event kind; each enqueue method sets what and only the slot its handler
     * reads, and leaves the rest null or 0.
     */
    static final class Message {
        int what;
        LPResRoomDocAddModel docAddModel;
        LPResRoomDocDelModel docDelModel;
        LPResRoomDocAllModel docAllModel;
        LPResRoomPageChangeModel pageChangeModel;
        LPRoomDocPageModel docPageModel;
        LPResRoomDocUpdateModel docUpdateModel;
        String docId;
        int pageCount;
        LPHomeworkModel homeworkModel;
        LPResHomeworkDelModel homeworkDelModel;
        LPResHomeworkAllModel homeworkAllModel;

        private Message() {}
    }

    /**
     * Non-static inner class, so its handlers read and write the outer instance's subjects, queue
     * and allowBdsDocs directly.
     */
    class InnerThread extends Thread {
        /**
         * Dispatch codes for Message.what; a code with no case in run, such as MSG_NONE, is taken
         * off the queue and dropped.
         */
        static final int MSG_NONE = 0x00;
        static final int MSG_ADD_DOC = 0x01;
        static final int MSG_DELETE_DOC = 0x02;
        static final int MSG_ALL_DOCS = 0x03;
        static final int MSG_PAGE_CHANGE = 0x04;
        static final int MSG_INSERT_PAGE = 0x05;
        static final int MSG_REMOVE_PAGE = 0x06;
        static final int MSG_UPDATE_H5_PAGES = 0x07;
        static final int MSG_ADD_HOMEWORK = 0x08;
        static final int MSG_DELETE_HOMEWORK = 0x09;
        static final int MSG_ALL_HOMEWORK = 0x0a;

        private InnerThread() {}

        @Override
        public void run() {
            // The interrupt flag is checked between messages; a flag set while take is blocked
            // shows up as InterruptedException instead.
            while (!isInterrupted()) {
                try {
                    Message message = messageQueue.take();
                    if (message == null) {
                        continue;
                    }
                    // Each case passes on only the slot filled by the matching enqueue method.
                    switch (message.what) {
                        case MSG_ADD_DOC:
                            handleAddDoc(message.docAddModel);
                            break;
                        case MSG_DELETE_DOC:
                            handleDeleteDoc(message.docDelModel);
                            break;
                        case MSG_ALL_DOCS:
                            handleAllDocs(message.docAllModel);
                            break;
                        case MSG_PAGE_CHANGE:
                            handlePageChange(message.pageChangeModel);
                            break;
                        case MSG_INSERT_PAGE:
                            handleInsertPage(message.docPageModel);
                            break;
                        case MSG_REMOVE_PAGE:
                            handleRemovePage(message.docPageModel);
                            break;
                        case MSG_UPDATE_H5_PAGES:
                            expandH5DocPages(message.docId, message.pageCount);
                            break;
                        case MSG_ADD_HOMEWORK:
                            handleAddHomework(message.homeworkModel);
                            break;
                        case MSG_DELETE_HOMEWORK:
                            handleDeleteHomework(message.homeworkDelModel);
                            break;
                        case MSG_ALL_HOMEWORK:
                            handleAllHomework(message.homeworkAllModel);
                            break;
                    }
                } catch (InterruptedException e) {
                    // take clears the interrupt flag when it throws, so the loop has to break here
                    // and cannot rely on the while condition.
                    break;
                }
            }
        }

        /**
         * Ordering rule for homework lists: true when toAdd belongs ahead of current. Entries with
         * bind source 1 come before all others and, among themselves, newer lastModifiedTime comes
         * first; among the rest, teacher or assistant uploads come before other users, then newer
         * first. Example: current is a teacher entry with bind source 0 and time 40, toAdd a
         * teacher entry with bind source 0 and time 45; the bind and role checks tie, and 45 > 40
         * returns true. Equal times return false, so the new entry goes after the existing one.
         */
        private boolean shouldPlaceBefore(LPHomeworkModel current,
                                          LPHomeworkModel toAdd) {
            boolean toAddIsJustBind = toAdd.getBindSource() == 1;
            boolean toAddIsTeacher = CommonUtils.isTeacherOrAssistant(toAdd.getUserModel().getUserType());
            boolean currentIsJustBind = current.getBindSource() == 1;
            boolean currentIsTeacher = CommonUtils.isTeacherOrAssistant(current.getUserModel().getUserType());
            // Bind source decides first: whichever side has bind source 1 goes ahead.
            if (currentIsJustBind != toAddIsJustBind) {
                return toAddIsJustBind;
            }
            // Both sides have bind source 1 here, so the role is not consulted.
            if (toAddIsJustBind) {
                return toAdd.getLastModifiedTime() > current.getLastModifiedTime();
            }
            if (toAddIsTeacher != currentIsTeacher) {
                return toAddIsTeacher;
            }
            return toAdd.getLastModifiedTime() > current.getLastModifiedTime();
        }

        /**
         * Appends one new document's pages to a copy of the page list. Entries are built from
         * pageList when pageInfoModel is absent, from pageInfoModel's page count for paged and H5
         * documents, or as a single entry otherwise. Each entry's page is the list size when it is
         * appended, so a 3-page document added after 5 entries gets pages 5, 6 and 7 with index 0,
         * 1 and 2. The shown-page index is not touched.
         */
        private void handleAddDoc(LPResRoomDocAddModel model) {
            if (!allowBdsDocs && model.doc.name.endsWith(".bds")) {
                return;
            }
            // The work happens on a copy, so the subject's current list stays as it is until the
            // new list is stored at the end; an early return leaves it unchanged.
            List<LPDocListViewModel.DocModel> docList = new ArrayList<>(docListSubject.getParameter());
            if (model.doc.pageInfoModel == null) {
                // With no pageInfoModel, a missing or empty pageList means nothing is added.
                if (model.doc.pageList == null || model.doc.pageList.length <= 0) {
                    return;
                }
                for (int i = 0; i < model.doc.pageList.length; i++) {
                    LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                    docModel.docId = model.doc.id;
                    docModel.number = model.doc.number;
                    docModel.name = model.doc.name;
                    docModel.page = docList.size();
                    docModel.index = i;
                    docModel.height = model.doc.pageList[i].height;
                    docModel.width = model.doc.pageList[i].width;
                    docModel.pptUrl = model.doc.pptUrl;
                    docModel.docExtraModel = model.doc.extraModel;
                    docModel.ext = model.doc.ext;
                    docModel.url = model.doc.pageList[i].url;
                    docModel.totalPage = model.doc.pageList.length;
                    docModel.userModel = model.doc.userModel;
                    docList.add(docModel);
                }
            } else {
                if (model.doc.pageInfoModel.isDoc || model.doc.pageInfoModel.isH5Doc) {
                    // An H5 document with no known page count still gets one placeholder entry;
                    // enqueueH5PageUpdate later widens it through expandH5DocPages.
                    if (model.doc.pageInfoModel.isH5Doc && model.doc.pageInfoModel.totalPages <= 0) {
                        model.doc.pageInfoModel.totalPages = 1;
                    }
                    for (int i = 0; i < model.doc.pageInfoModel.totalPages; i++) {
                        LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                        docModel.docId = model.doc.id;
                        docModel.isHomework = model.doc.isHomework;
                        if (docModel.isHomework) {
                            docModel.homeworkId = model.doc.homeworkId;
                        }
                        docModel.isCloud = model.doc.isCloud;
                        docModel.isEnableRecord = model.doc.isEnableRecord == 1;
                        docModel.page = docList.size();
                        docModel.index = i;
                        docModel.name = model.doc.name;
                        docModel.width = model.doc.pageInfoModel.width;
                        docModel.height = model.doc.pageInfoModel.height;
                        docModel.pptUrl = model.doc.pptUrl;
                        docModel.docExtraModel = model.doc.extraModel;
                        docModel.ext = model.doc.ext;
                        docModel.userModel = model.doc.userModel;

                        // Remarks are keyed by the zero-based page index as a string, "0" for the
                        // first page.
                        if (model.doc.remarkInfo != null && model.doc.remarkInfo.size() > 0) {
                            docModel.remarkInfo = model.doc.remarkInfo.get(String.valueOf(i));
                        }

                        // Page images are numbered from 1, so index 0 maps to urlPrefix +
                        // "_1.png".
                        docModel.url = model.doc.pageInfoModel.urlPrefix + "_" + (1 + i) + ".png";
                        docModel.totalPage = model.doc.pageInfoModel.totalPages;
                        docModel.isH5Doc = model.doc.pageInfoModel.isH5Doc;
                        docModel.size = model.doc.size;
                        docModel.bindSource = model.doc.bindSource;
                        docList.add(docModel);
                    }
                } else {
                    // Any other document becomes one entry with totalPage 1, using pageInfoModel's
                    // single url.
                    LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                    docModel.docId = model.doc.id;
                    docModel.isHomework = model.doc.isHomework;
                    if (docModel.isHomework) {
                        docModel.homeworkId = model.doc.homeworkId;
                    }
                    docModel.isCloud = model.doc.isCloud;
                    // Id "0" entries take the first of pageIds, so later page events can find them
                    // by pageId.
                    if ("0".equals(docModel.docId)) {
                        docModel.pageId = model.doc.pageInfoModel.pageIds[0];
                    }
                    docModel.page = docList.size();
                    docModel.index = 0;
                    docModel.name = model.doc.name;
                    docModel.number = model.doc.number;
                    docModel.pptUrl = model.doc.pptUrl;
                    docModel.ext = model.doc.ext;
                    docModel.url = model.doc.pageInfoModel.url;
                    docModel.width = model.doc.pageInfoModel.width;
                    docModel.height = model.doc.pageInfoModel.height;
                    docModel.docExtraModel = model.doc.extraModel;
                    docModel.totalPage = 1;
                    docModel.size = model.doc.size;
                    docModel.bindSource = model.doc.bindSource;
                    docModel.userModel = model.doc.userModel;
                    docList.add(docModel);
                }
            }

            docListSubject.setParameter(docList);
        }

        /**
         * Fills the fields shared by single-entry documents and appends the entry, setting page to
         * the list size before the add. Callers set index and pageId first; userModel is not set
         * here.
         */
        private void fillDocModel(LPDocListViewModel.DocModel docModel, LPDocumentModel doc, List<LPDocListViewModel.DocModel> docList) {
            docModel.docId = doc.id;
            docModel.page = docList.size();
            docModel.name = doc.name;
            docModel.isHomework = doc.isHomework;
            docModel.homeworkId = doc.homeworkId;
            docModel.bindSource = doc.bindSource;
            docModel.size = doc.size;
            docModel.finderPath = doc.finderPath;
            docModel.lastModified = doc.lastModified;
            docModel.number = doc.number;
            docModel.url = doc.pageInfoModel.url;
            docModel.width = doc.pageInfoModel.width;
            docModel.height = doc.pageInfoModel.height;
            docModel.pptUrl = doc.pptUrl;
            docModel.ext = doc.ext;
            docModel.docExtraModel = doc.extraModel;
            docModel.totalPage = 1;
            docList.add(docModel);
        }

        /**
         * Inserts one homework into the main list at the first position where shouldPlaceBefore
         * holds, or at the end, and raises totalCount by one. The list held by homeworkSubject is
         * changed in place and then stored again; the search list is not touched. Example: with [A
         * bind 1, B teacher time 40, C student time 90], a teacher entry D at time 45 fails
         * against A and passes against B, which gives [A, D, B, C].
         */
        private void handleAddHomework(LPHomeworkModel homeworkModel) {
            if (!allowBdsDocs && homeworkModel.getName().endsWith(".bds")) return;
            LPResHomeworkAllModel homeworkAllModel = homeworkSubject.getParameter();
            for (LPHomeworkModel model : homeworkAllModel.getHomeworkModelList()) {
                if (TextUtils.equals(model.getHomeworkId(), homeworkModel.getHomeworkId())) {
                    return; // 重复插入
                }
            }

            // -1 marks that no existing entry ranked below the new one.
            int insertIndex = -1;
            for (int i = 0; i < homeworkAllModel.getHomeworkModelList().size(); i++) {
                if (shouldPlaceBefore(homeworkAllModel.getHomeworkModelList().get(i), homeworkModel)) {
                    insertIndex = i;
                    break;
                }
            }
            if (insertIndex == -1) {
                insertIndex = homeworkAllModel.getHomeworkModelList().size();
            }
            homeworkAllModel.getHomeworkModelList().add(insertIndex, homeworkModel);
            homeworkAllModel.setTotalCount(homeworkAllModel.getTotalCount() + 1);
            homeworkSubject.setParameter(homeworkAllModel);
        }

        /**
         * Removes every page entry whose docId matches the deleted document from a copy of the
         * list, then renumbers page positions. It acts only while pageIndexSubject holds a
         * position inside the list; otherwise the delete is not applied.
         */
        private void handleDeleteDoc(LPResRoomDocDelModel model) {
            List<LPDocListViewModel.DocModel> docList = new ArrayList<>(docListSubject.getParameter());
            if (pageIndexSubject.getParameter() >= 0 && pageIndexSubject.getParameter() < docList.size()) {
                // Read before removal, so it names the entry that was being shown.
                LPDocListViewModel.DocModel currentPlayingDoc = docList.get(pageIndexSubject.getParameter());
                boolean shouldUpdatePageIndex = false;
                Iterator<LPDocListViewModel.DocModel> iterator = docList.iterator();
                while (iterator.hasNext()) {
                    LPDocListViewModel.DocModel docModel = iterator.next();
                    // The flag becomes true once the loop reaches the shown entry itself, so after
                    // any delete in this branch the shown index is set to 0.
                    if (currentPlayingDoc.docId.equals(docModel.docId)) {
                        shouldUpdatePageIndex = true;
                    }

                    if (docModel.docId.equals(model.docId)) {
                        // Iterator.remove lets entries be deleted during the walk without a
                        // ConcurrentModificationException.
                        iterator.remove();
                    }
                }
                if (shouldUpdatePageIndex) {
                    pageIndexSubject.setParameter(0);
                }
                // Entries after a removed document shift down, so page has to be rewritten to
                // match the new order.
                for (int i = 0; i < docList.size(); i++) {
                    docList.get(i).page = i;
                }
                docListSubject.setParameter(docList);
            }
        }

        /**
         * Removes the homework with the given id from both the main list and the search list; each
         * is held in its subject and changed in place. A list's totalCount drops by one, and the
         * list is stored again, only if that list held the id.
         */
        private void handleDeleteHomework(LPResHomeworkDelModel model) {
            LPResHomeworkAllModel homeworkAllModel = homeworkSubject.getParameter();
            boolean isDeleted = false;
            for (LPHomeworkModel delItem : homeworkAllModel.getHomeworkModelList()) {
                if (TextUtils.equals(delItem.getHomeworkId(), model.getHomeworkId())) {
                    // Breaking right after remove keeps the for-each from touching the changed
                    // list again.
                    isDeleted = homeworkAllModel.getHomeworkModelList().remove(delItem);
                    break;
                }
            }
            if (isDeleted) {
                homeworkAllModel.setTotalCount(homeworkAllModel.getTotalCount() - 1);
                homeworkSubject.setParameter(homeworkAllModel);
            }

            // The same homework may also appear in the current search results, so that list is
            // searched separately.
            homeworkAllModel = searchHomeworkSubject.getParameter();
            isDeleted = false;
            for (LPHomeworkModel delItem : homeworkAllModel.getHomeworkModelList()) {
                if (TextUtils.equals(delItem.getHomeworkId(), model.getHomeworkId())) {
                    isDeleted = homeworkAllModel.getHomeworkModelList().remove(delItem);
                    break;
                }
            }
            if (isDeleted) {
                homeworkAllModel.setTotalCount(homeworkAllModel.getTotalCount() - 1);
                searchHomeworkSubject.setParameter(homeworkAllModel);
            }
        }

        /**
         * Rebuilds the whole page list from a full snapshot. Paged and H5 documents give one entry
         * per page; id "0" gives one entry per pageId, or a single entry with pageId 0 when it has
         * none; any other document gives one entry. While building, docPage records the position
         * that matches the snapshot's shown page, and pageIndexSubject is set only when a match
         * was found.
         */
        private void handleAllDocs(LPResRoomDocAllModel model) {
            // Kept for expandH5DocPages, which needs the snapshot's docId and page to restore the
            // shown position once an H5 document's real page count arrives; it is set even when
            // model is null.
            docAllModel = model;
            List<LPDocListViewModel.DocModel> docList = new ArrayList<>(docListSubject.getParameter());
            // The copy is emptied at once, so nothing from the previous list survives; on a null
            // snapshot the subject keeps its old list.
            docList.clear();
            if (model == null || model.docList == null) {
                return;
            }
            // -1 means no entry matched the snapshot's shown page; page counts the entries
            // appended so far and stays equal to docList.size().
            int docPage = -1;
            int page = 0;
            for (int i = 0; i < model.docList.size(); i++) {
                LPDocumentModel doc = model.docList.get(i);
                // Names ending in ".bds" are skipped entirely when allowBdsDocs is false, so they
                // take no position either.
                if (allowBdsDocs || !doc.name.endsWith(".bds")) {
                    if (doc.pageInfoModel.isDoc || doc.pageInfoModel.isH5Doc) {
                        if (doc.pageInfoModel.isH5Doc && doc.pageInfoModel.totalPages <= 0) {
                            doc.pageInfoModel.totalPages = 1;
                        }
                        for (int docIndex = 0; docIndex < doc.pageInfoModel.totalPages; docIndex++) {
                            LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                            docModel.docId = doc.id;
                            docModel.page = docList.size();
                            docModel.index = docIndex;
                            docModel.name = doc.name;
                            docModel.isHomework = doc.isHomework;
                            docModel.isEnableRecord = doc.isEnableRecord == 1;
                            docModel.homeworkId = doc.homeworkId;
                            docModel.bindSource = doc.bindSource;
                            docModel.size = doc.size;
                            docModel.finderPath = doc.finderPath;
                            docModel.lastModified = doc.lastModified;
                            docModel.number = doc.number;
                            docModel.width = doc.pageInfoModel.width;
                            docModel.height = doc.pageInfoModel.height;
                            docModel.pptUrl = doc.pptUrl;
                            docModel.ext = doc.ext;
                            docModel.docExtraModel = doc.extraModel;
                            docModel.pageId = -1;
                            docModel.totalPage = doc.pageInfoModel.totalPages;
                            docModel.isH5Doc = doc.pageInfoModel.isH5Doc;
                            docModel.userModel = doc.userModel;

                            if (doc.remarkInfo != null && doc.remarkInfo.size() > 0) {
                                docModel.remarkInfo = doc.remarkInfo.get(String.valueOf(docIndex));
                            }

                            docModel.url = doc.pageInfoModel.urlPrefix + "_" + (1 + docIndex) + ".png";
                            // Paged documents match the shown page by docId and page index.
                            // Example: if id "0" with pageIds [0, 3] comes first, it fills
                            // positions 0 and 1, so page 2 of a following 4-page document gives
                            // docPage 4.
                            if (docModel.docId.equals(model.docId) && docModel.index == model.page) {
                                docPage = page;
                            }
                            docList.add(docModel);
                            page++;
                        }
                    } else {
                        // Entries with id "0" are matched against the snapshot by pageId rather
                        // than by docId and page.
                        if ("0".equals(doc.id)) {
                            // whiteboard
                            if (doc.pageInfoModel.pageIds != null && doc.pageInfoModel.pageIds.length > 0) {
                                for (int pageIndex = 0; pageIndex < doc.pageInfoModel.pageIds.length; pageIndex++) {
                                    LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                                    docModel.index = pageIndex;
                                    docModel.pageId = doc.pageInfoModel.pageIds[pageIndex];
                                    // The position is read before fillDocModel appends, so it
                                    // equals the position this entry gets.
                                    if (model.pageId == docModel.pageId) {
                                        docPage = docList.size();
                                    }
                                    fillDocModel(docModel, doc, docList);
                                    page++;
                                }
                                // continue skips the page++ below, because this loop has already
                                // counted each of these entries.
                                continue;
                            } else {
                                LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                                docModel.index = 0;
                                docModel.pageId = 0;
                                if (model.pageId == 0) {
                                    docPage = docList.size();
                                }
                                fillDocModel(docModel, doc, docList);
                            }
                        } else {
                            LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                            // Other single-entry documents use pageId -1.
                            docModel.pageId = -1;
                            docModel.index = 0;
                            docModel.docId = doc.id;
                            docModel.userModel = doc.userModel;
                            if (docModel.docId.equals(model.docId) && model.page == docModel.index) {
                                docPage = docList.size();
                            }
                            fillDocModel(docModel, doc, docList);
                        }
                        page++;
                    }
                }
            }
            docListSubject.setParameter(docList);
            if (docPage >= 0) {
                pageIndexSubject.setParameter(docPage);
            }
        }

        /**
         * Merges a page of homework results into the current main list, or into the search list
         * when the result carries a search keyword, then stores the incoming model with the merged
         * list. The walk assumes both lists follow shouldPlaceBefore order. An existing id equal
         * to the next incoming one is kept once, an incoming entry ranked ahead of the existing
         * one at i is inserted there, and incoming entries left over are appended.
         */
        private void handleAllHomework(LPResHomeworkAllModel model) {
            if (model == null || model.getHomeworkModelList() == null) {
                return;
            }
            List<LPHomeworkModel> homeworkList;
            if (TextUtils.isEmpty(model.getSearchKeyword())) {
                // The subject's own list object is changed in place by the merge.
                homeworkList = homeworkSubject.getParameter().getHomeworkModelList();
            } else {
                homeworkList = searchHomeworkSubject.getParameter().getHomeworkModelList();
            }
            // lastIndex points to the next incoming entry still to be placed.
            int lastIndex = 0;

            // homeworkList.size() is read on every pass, so entries inserted during the walk are
            // included. Example with student entries: existing [A time 90, C time 50], incoming [B
            // time 70, C]; A stays ahead of B, B is inserted before C, and the next pass meets C
            // again and matches the incoming C, which gives [A, B, C].
            for (int i = 0; i < homeworkList.size(); i++) {
                if (lastIndex < model.getHomeworkModelList().size()) {
                    if (homeworkList.get(i).getHomeworkId().equals(model.getHomeworkModelList().get(lastIndex).getHomeworkId())) {
                        lastIndex++;
                    } else if (shouldPlaceBefore(homeworkList.get(i), model.getHomeworkModelList().get(lastIndex))) {
                        // After this insert the existing entry moves to i + 1, where the next pass
                        // compares it with the following incoming entry.
                        homeworkList.add(i, model.getHomeworkModelList().get(lastIndex));
                        lastIndex++;
                    }
                } else {
                    break;
                }
            }
            while (lastIndex < model.getHomeworkModelList().size()) {
                homeworkList.add(homeworkList.size(), model.getHomeworkModelList().get(lastIndex));
                lastIndex++;
            }

            // Filtering after the merge also drops ".bds" entries that were already in the list
            // from earlier.
            if (!allowBdsDocs) {
                Iterator<LPHomeworkModel> iterator = homeworkList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getName().endsWith(".bds")) {
                        iterator.remove();
                    }
                }
            }

            // The incoming model is what gets stored, so fields such as totalCount come from the
            // new result, together with the merged list.
            model.setHomeworkModelList(homeworkList);
            if (TextUtils.isEmpty(model.getSearchKeyword())) {
                homeworkSubject.setParameter(model);
            } else {
                searchHomeworkSubject.setParameter(model);
            }
        }

        /**
         * Moves the shown index to the first entry that matches the event: by pageId for id "0",
         * and by docId plus page index otherwise. The list is only read, so no copy is made; with
         * no match the index stays as it was.
         */
        private void handlePageChange(LPResRoomPageChangeModel model) {
            List<LPDocListViewModel.DocModel> docList = docListSubject.getParameter();
            for (int i = 0; i < docList.size(); i++) {
                LPDocListViewModel.DocModel docModel = docList.get(i);
                if ("0".equals(model.docId)) {
                    if (model.pageId == docModel.pageId) {
                        pageIndexSubject.setParameter(i);
                        return;
                    }
                } else if (model.docId.equals(docModel.docId) && model.page == docModel.index) {
                    pageIndexSubject.setParameter(i);
                    return;
                }
            }
        }

        /**
         * Adds a new page for id "0" after the last entry of the leading run of id "0" entries.
         * Events for other ids, events with a negative pageId and any event while the list is
         * empty are ignored. The new entry copies its display fields from the list's first entry.
         * Unlike the other document handlers, this one changes the subject's list in place and
         * then stores it again.
         */
        private void handleInsertPage(LPRoomDocPageModel model) {
            List<LPDocListViewModel.DocModel> docList = docListSubject.getParameter();
            if (docList.isEmpty()) {
                return;
            }
            if ("0".equals(model.docId) && model.pageId >= 0) {
                // lastIndex ends at the last position of the leading run of id "0" entries: with
                // two such entries first, it is 1, so the new page goes to position 2 with index
                // 2. If the list does not start with id "0", it stays 0 and the page goes to
                // position 1.
                int lastIndex = 0;
                for (int i = 0; i < docList.size(); i++) {
                    if ("0".equals(docList.get(i).docId)) {
                        lastIndex = i;
                    } else {
                        break;
                    }
                }
                LPDocListViewModel.DocModel insertDocModel = new LPDocListViewModel.DocModel();
                LPDocListViewModel.DocModel whiteBoardDoc = docList.get(0);
                insertDocModel.index = lastIndex + 1;
                insertDocModel.docId = model.docId;
                insertDocModel.pageId = model.pageId;
                insertDocModel.name = whiteBoardDoc.name;
                insertDocModel.number = whiteBoardDoc.number;
                insertDocModel.url = whiteBoardDoc.url;
                insertDocModel.width = whiteBoardDoc.width;
                insertDocModel.height = whiteBoardDoc.height;
                insertDocModel.pptUrl = whiteBoardDoc.pptUrl;
                insertDocModel.ext = whiteBoardDoc.ext;
                insertDocModel.docExtraModel = whiteBoardDoc.docExtraModel;
                docList.add(lastIndex + 1, insertDocModel);
                // Every entry after the insert has moved up by one, so page is rewritten for the
                // whole list.
                for (int i = 0; i < docList.size(); i++) {
                    docList.get(i).page = i;
                }
                docListSubject.setParameter(docList);
            }
        }

        /**
         * Removes the first entry that matches both docId and pageId from a copy of the list,
         * renumbers the list and keeps the shown position on the same page if that page still
         * exists. If the removed entry was the one shown, the index goes to 0.
         */
        private void handleRemovePage(LPRoomDocPageModel model) {
            List<LPDocListViewModel.DocModel> docList = new ArrayList<>(docListSubject.getParameter());
            if (docList.size() == 0) {
                return;
            }

            // The page index may lie outside the list after a snapshot; then no page counts as
            // the one being shown.
            int currentIndex = pageIndexSubject.getParameter();
            LPDocListViewModel.DocModel currentPlayingDoc = currentIndex >= 0 && currentIndex < docList.size() ? docList.get(currentIndex) : null;
            boolean shouldUpdatePageIndex = false;
            Iterator<LPDocListViewModel.DocModel> iterator = docList.iterator();
            while (iterator.hasNext()) {
                LPDocListViewModel.DocModel docModel = iterator.next();
                if (docModel.docId.equals(model.docId) && model.pageId == docModel.pageId) {
                    iterator.remove();
                    if (currentPlayingDoc != null && currentPlayingDoc.docId.equals(docModel.docId) && currentPlayingDoc.pageId == docModel.pageId) {
                        shouldUpdatePageIndex = true;
                    }
                    // Only one entry is removed per event.
                    break;
                }
            }
            //重新设置index
            int index = 0;
            // Id "0" entries get index 0, 1, 2 and so on in list order again, closing the gap left
            // by the removed page; every entry's page is set to its position.
            for (int i = 0; i < docList.size(); i++) {
                if ("0".equals(docList.get(i).docId)) {
                    docList.get(i).index = index;
                    index++;
                }
                docList.get(i).page = i;
            }
            docListSubject.setParameter(docList);

            if (shouldUpdatePageIndex) {
                pageIndexSubject.setParameter(0);
            } else if (currentPlayingDoc != null) {
                for (int i = 0; i < docList.size(); i++) {
                    LPDocListViewModel.DocModel docModel = docList.get(i);
                    if (currentPlayingDoc.docId.equals(docModel.docId) && currentPlayingDoc.pageId == docModel.pageId) {
                        pageIndexSubject.setParameter(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Replaces the placeholder of the H5 document docId (an H5 entry with totalPage 1 or less)
     * with pageCount entries cloned from it, index 0 to pageCount - 1, and renumbers page across
     * the whole new list. It runs on the worker thread through MSG_UPDATE_H5_PAGES. When the shown
     * index is 0, it moves to the first entry that matches docAllModel's docId and page, so the
     * snapshot's shown page survives the expansion.
     */
    private void expandH5DocPages(String docId, int pageCount) {
        List<LPDocListViewModel.DocModel> docList = new ArrayList<>(docListSubject.getParameter());
        List<LPDocListViewModel.DocModel> newList = new ArrayList<>();
        int pageIndex = pageIndexSubject.getParameter();
        for (LPDocListViewModel.DocModel docModel : docList) {
            if (docModel.isH5Doc && docModel.docId.equals(docId) && docModel.totalPage <= 1) {
                // Set on the original before cloning, so every clone carries the new page count.
                // With pageCount 0 or less no clone is made, and the document drops out of the new
                // list.
                docModel.totalPage = pageCount;
                for (int i = 0; i < pageCount; i++) {
                    try {
                        LPDocListViewModel.DocModel clone = (LPDocListViewModel.DocModel) docModel.clone();
                        clone.page = newList.size();
                        clone.index = i;
                        newList.add(clone);
                        // Example: with the shown index at 0, [id "0" entry, H5 placeholder],
                        // pageCount 4 and a snapshot showing page 2 of this document, the clones
                        // fill positions 1 to 4, and the clone with index 2 at position 3 becomes
                        // the shown index.
                        if (docAllModel != null && docAllModel.docId.equals(clone.docId) && docAllModel.page == clone.index) {
                            if (pageIndex == 0) {
                                pageIndex = clone.page;
                            }
                        }
                    } catch (CloneNotSupportedException e) {
                        // A failed clone stops the expansion of this document; clones made so far
                        // are kept.
                        e.printStackTrace();
                        break;
                    }
                }
            } else {
                docModel.page = newList.size();
                newList.add(docModel);
                if (docAllModel != null && docAllModel.docId.equals(docModel.docId) && docAllModel.page == docModel.index) {
                    if (pageIndex == 0) {
                        pageIndex = docModel.page;
                    }
                }
            }
        }
        docListSubject.setParameter(newList);
        if (pageIndex != pageIndexSubject.getParameter()) {
            pageIndexSubject.setParameter(pageIndex);
        }
    }

    /**
     * Last full snapshot passed to handleAllDocs; it is written and read only on the worker
     * thread.
     */
    private LPResRoomDocAllModel docAllModel;

    /**
     * Each enqueue method builds a Message with its event code and one payload, offers it to the
     * queue and returns at once; the change is applied later on the worker thread, in the order
     * the events were offered.
     */
    public void enqueueRemovePage(LPRoomDocPageModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_REMOVE_PAGE;
        message.docPageModel = model;
        messageQueue.offer(message);
    }

    /**
     * Page count for an H5 document, which expandH5DocPages applies to the document's placeholder
     * entry.
     */
    public void enqueueH5PageUpdate(String docId, int pageCount) {
        Message message = new Message();
        message.what = InnerThread.MSG_UPDATE_H5_PAGES;
        message.docId = docId;
        message.pageCount = pageCount;
        messageQueue.offer(message);
    }

    /**
     * The list does not change until the worker reaches this message, so a read of docListSubject
     * right after this call may not show the new document yet.
     */
    public void enqueueAddDoc(LPResRoomDocAddModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_ADD_DOC;
        message.docAddModel = model;
        messageQueue.offer(message);
    }

    public void enqueueAddHomework(LPHomeworkModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_ADD_HOMEWORK;
        message.homeworkModel = model;
        messageQueue.offer(message);
    }

    public void enqueueDeleteDoc(LPResRoomDocDelModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_DELETE_DOC;
        message.docDelModel = model;
        messageQueue.offer(message);
    }

    public void enqueueDeleteHomework(LPResHomeworkDelModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_DELETE_HOMEWORK;
        message.homeworkDelModel = model;
        messageQueue.offer(message);
    }

    /**
     * When handled, a full snapshot replaces the whole page list, including changes from messages
     * handled before it.
     */
    public void enqueueAllDocs(LPResRoomDocAllModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_ALL_DOCS;
        message.docAllModel = model;
        messageQueue.offer(message);
    }

    /**
     * The payload's search keyword decides whether the main list or the search list is merged.
     */
    public void enqueueAllHomework(LPResHomeworkAllModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_ALL_HOMEWORK;
        message.homeworkAllModel = model;
        messageQueue.offer(message);
    }


    /**
     * If this is handled before the list holds the target page, no entry matches and the shown
     * index stays where it is.
     */
    public void enqueuePageChange(LPResRoomPageChangeModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_PAGE_CHANGE;
        message.pageChangeModel = model;
        messageQueue.offer(message);
    }

    /**
     * Only pages for id "0" with pageId 0 or more are inserted; the handler drops other payloads.
     */
    public void enqueueInsertPage(LPRoomDocPageModel model) {
        Message message = new Message();
        message.what = InnerThread.MSG_INSERT_PAGE;
        message.docPageModel = model;
        messageQueue.offer(message);
    }

}
