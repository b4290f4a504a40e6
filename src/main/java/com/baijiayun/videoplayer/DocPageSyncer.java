/*
 * Turns playback document messages into one flat list of page items and publishes it through
 * pageListSubject, and publishes the current page position for animation through animSubject.
 * Callers queue work with enqueueDocList and enqueueDocModel. A single DocWorker thread, started
 * by the constructor, takes tasks from the shared deque in order and runs applyDocList for lists
 * and applyPageChange for page changes. Because one thread handles the tasks, a page change queued
 * after a list is applied against the list that list produced.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class DocPageSyncer {
    /**
     * Unbounded FIFO shared by callers and the worker; offer never blocks, and take waits for the
     * next task.
     */
    public LinkedBlockingDeque<DocTask> taskQueue = new LinkedBlockingDeque<>();
    public LPKVOSubject<List<DocListViewModelImpl.DocItem>> pageListSubject;
    public LPKVOSubject<LPAnimChangeModel> animSubject;
    public DocWorker worker;

    public DocPageSyncer(LPKVOSubject<List<DocListViewModelImpl.DocItem>> pageListSubject, LPKVOSubject<LPAnimChangeModel> animSubject) {
        this.pageListSubject = pageListSubject;
        this.animSubject = animSubject;
        startWorker();
    }


    public void enqueueDocList(List<LPResRoomDocListModel> models) {
        DocTask task = new DocTask();
        task.type = 5;
        // Copied so that later changes to the caller's list do not reach the queued task.
        task.docs = new ArrayList<>(models);
        taskQueue.offer(task);
    }

    public void stopWorker() {
        if (worker != null) {
            // Interrupting either wakes take() with InterruptedException or fails the loop check,
            // so the worker exits; tasks still queued stay in the deque until a new worker is
            // started with startWorker.
            worker.interrupt();
        }
    }

    public void enqueueDocModel(LPResRoomDocListModel info) {
        DocTask task = new DocTask();
        // Type 4 goes to applyPageChange, which only looks up an existing page and does not change
        // the list.
        task.type = 4;
        task.doc = info;
        taskQueue.offer(task);
    }

    public static final class DocTask {
        public int type;
        public LPResRoomDocListModel doc;
        public List<LPResRoomDocListModel> docs;
    }

    public class DocWorker extends Thread {
        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    // Blocks until a task arrives; an interrupt during the wait lands in the catch
                    // below and ends the thread.
                    DocTask docTask = taskQueue.take();
                    if (docTask == null) {
                        continue;
                    }
                    switch (docTask.type) {
                        case 4:
                            applyPageChange(docTask.doc);
                            break;
                        case 5:
                            applyDocList(docTask.docs);
                            break;
                    }
                } catch (InterruptedException ignore) {
                    break;
                }
            }
        }
    }

    public final void applyDocList(List<LPResRoomDocListModel> models) {
        // Works on a copy of the published list and sets it back only at the end, so subscribers
        // see one finished update.
        List<DocListViewModelImpl.DocItem> list = new ArrayList<>(pageListSubject.getParameter());
        int size = models.size();
        docLoop:
        for (int i = 0; i < size; i++) {
            //each for doc
            LPResRoomDocListModel model = models.get(i);
            // A full doc list goes through appendDocs, which does its own check for docs already
            // present.
            if (model.messageType.equals("doc_all_res")) {
                appendDocs(model, list);
            } else {
                // page_add messages are handled by the insertion pass after this loop. Presence is
                // judged by doc id, so one existing page of a doc blocks all of that doc's pages.
                if (model.messageType.equals("page_add") || containsDoc(model.doc, list)) { //page_add 或文档已经在列表中
                    continue;
                }
                if (model.doc.pageInfoModel == null) {//没有 pageInfoModel 时按 pageList 生成页面
                    if (model.doc.pageList != null && model.doc.pageList.length > 0) {
                        // One item per pageList entry: docType holds the page index, and the
                        // entry's height, width and url go into currentPage, pageCount and title.
                        for (int page = 0; page < model.doc.pageList.length; page++) {
                            DocListViewModelImpl.DocItem docItem = new DocListViewModelImpl.DocItem();
                            docItem.docId = model.doc.id;
                            docItem.docName = model.doc.number;
                            docItem.url = model.doc.name;
                            int pos = list.size();
                            docItem.docType = page;
                            docItem.currentPage = model.doc.pageList[page].height;
                            docItem.pageCount = model.doc.pageList[page].width;
                            docItem.path = model.doc.pptUrl;
                            docItem.title = model.doc.pageList[page].url;
                            list.add(docItem);
                        }
                        continue;
                    }
                    // A doc with neither pageInfoModel nor pages ends the whole loop, so the
                    // remaining models of this batch are not added; the page_add pass below still
                    // runs.
                    break;
                }
                if (model.doc.pageInfoModel.isDoc
                        || model.doc.pageInfoModel.isH5Doc) {
                    // An H5 doc reporting zero or fewer pages is given one page. This writes back
                    // into the model, so later readers of it also see 1.
                    if (model.doc.pageInfoModel.isH5Doc
                            && model.doc.pageInfoModel.totalPages <= 0) {
                        model.doc.pageInfoModel.totalPages = 1;
                    }
                    // One item per page. The title is built from urlPrefix: a prefix "a/b" with k
                    // = 2 gives "a/b_3.png". height carries the page total.
                    for (int k = 0; k < model.doc.pageInfoModel.totalPages; k++) {
                        DocListViewModelImpl.DocItem docItem = new DocListViewModelImpl.DocItem();
                        docItem.docId = model.doc.id;
                        int pos = list.size();
                        docItem.docType = k;
                        docItem.url = model.doc.name;
                        docItem.pageCount = model.doc.pageInfoModel.width;
                        docItem.currentPage = model.doc.pageInfoModel.height;
                        docItem.path = model.doc.pptUrl;
                        docItem.title = model.doc.pageInfoModel.urlPrefix + "_" + (k + 1) + ".png";
                        docItem.h5Ppt = model.doc.pageInfoModel.isH5Doc;
                        docItem.height = model.doc.pageInfoModel.totalPages;
                        list.add(docItem);
                    }
                    continue;
                }
                // Any other doc becomes a single page item with docType 0.
                DocListViewModelImpl.DocItem item = new DocListViewModelImpl.DocItem();
                item.docId = model.doc.id;
                if ("0".equals(item.docId)) {
                    // For doc id "0", width takes the pageId at this model's index i in the batch,
                    // or 0 when pageIds is missing or shorter than i + 1.
                    item.width = model.doc.pageInfoModel.pageIds == null || model.doc.pageInfoModel.pageIds.length <= i ? 0 : model.doc.pageInfoModel.pageIds[i];
                }
                item.docType = 0;
                item.url = model.doc.name;
                item.docName = model.doc.number;
                item.path = model.doc.pptUrl;
                item.title = model.doc.pageInfoModel.url;
                item.pageCount = model.doc.pageInfoModel.width;
                item.currentPage = model.doc.pageInfoModel.height;
                list.add(item);
            }
        }
        //按 pageId 插入 page_add 的页面
        if (!list.isEmpty()) {
            // page_add items copy their display fields from the first item of the list, so this
            // pass runs only when the list has at least one item.
            DocListViewModelImpl.DocItem item = list.get(0);
            for(int i = 0; i < size; i++) {
                LPResRoomDocListModel model = models.get(i);
                if (model.pageId >= 0 && model.messageType.equals("page_add")) {
                    // The index is clamped to the list end. With 3 items, pageId 1 inserts at
                    // index 1 and shifts the rest, while pageId 10 appends at index 3. Negative
                    // pageIds are skipped.
                    list.add(Math.min(model.pageId, list.size()), copyPageItem(model, item));
                }
            }
        }
        pageListSubject.setParameter(list);
    }


    /**
     * 中断已启动的旧线程后启动新的工作线程
     */
    public final void startWorker() {
        // A worker still in NEW state is dropped without an interrupt. Either way, tasks left in
        // the shared queue are taken by the new worker.
        if (worker != null && worker.getState() != Thread.State.NEW) {
            worker.interrupt();
        }
        worker = new DocWorker();
        worker.start();
    }

    /**
     * Adds every doc of a doc_all_res message not yet in the list. When one of the new pages
     * matches the message's docId and page, it also publishes an animation position. p counts only
     * the items added by this call, so it equals a list index only when the list started empty.
     */
    public final void appendDocs(LPResRoomDocListModel model, List<DocListViewModelImpl.DocItem> list) {
        if (model == null || model.docList == null) {
            return;
        }
        int p = 0;
        for (int i = 0; i < model.docList.size(); i++) {
            LPDocumentModel doc = model.docList.get(i);
            if (!containsDoc(doc, list)) {
                // Doc and H5 docs expand to totalPages items, and each one is matched against
                // model.page by its page index k.
                if (doc.pageInfoModel.isDoc || doc.pageInfoModel.isH5Doc) {
                    if (doc.pageInfoModel.isH5Doc && doc.pageInfoModel.totalPages <= 0) {
                        doc.pageInfoModel.totalPages = 1;
                    }
                    for (int k = 0; k < doc.pageInfoModel.totalPages; k++) {
                        DocListViewModelImpl.DocItem item = new DocListViewModelImpl.DocItem();
                        item.docId = doc.id;
                        int pos = list.size();
                        item.docType = k;
                        item.url = doc.name;
                        item.docName = doc.number;
                        item.pageCount = doc.pageInfoModel.width;
                        item.currentPage = doc.pageInfoModel.height;
                        item.path = doc.pptUrl;
                        item.title = doc.pageInfoModel.urlPrefix + "_" + (k + 1) + ".png";
                        item.h5Ppt = doc.pageInfoModel.isH5Doc;
                        item.height = doc.pageInfoModel.totalPages;

                        // This branch passes the page and then p to LPAnimChangeModel, while the
                        // branches below pass p in the page position and no separate index.
                        if (item.docId.equals(model.docId) && item.docType == model.page) {
                            animSubject.setParameter(new LPAnimChangeModel(item.docId, model.page, model.step, p, model.offsetTimeStampMs));
                        }
                        list.add(item);
                        p++;
                    }

                } else {
                    if ("0".equals(doc.id)) { //special docId
                        // Doc "0" gets one item per pageId, with docType as the position and width
                        // as the pageId. Matching is by pageId: pageIds {7, 9} with model.pageId 9
                        // match the second item.
                        if (doc.pageInfoModel.pageIds != null && doc.pageInfoModel.pageIds.length > 0) {
                            for (int k = 0; k < doc.pageInfoModel.pageIds.length; k++) {
                                DocListViewModelImpl.DocItem item = createPageItem(doc, list.size());
                                item.docType = k;
                                item.width = doc.pageInfoModel.pageIds[k];
                                if (model.docId.equals(item.docId) && model.pageId == item.width) {
                                    animSubject.setParameter(new LPAnimChangeModel(item.docId, p, model.step, model.offsetTimeStampMs));
                                }
                                list.add(item);
                                ++p;
                            }
                        } else {
                            // Without pageIds a single item with width 0 is added, so only a model
                            // pageId of 0 can match it.
                            DocListViewModelImpl.DocItem item = createPageItem(doc, list.size());
                            if (model.docId.equals(item.docId) && model.pageId == item.width) {
                                animSubject.setParameter(new LPAnimChangeModel(item.docId, p, model.step, model.offsetTimeStampMs));
                            }
                            list.add(item);
                            ++p;
                        }
                    } else {
                        DocListViewModelImpl.DocItem item = createPageItem(doc, list.size());
                        if (item.docId.equals(model.docId)
                                && item.docType == model.page) {
                            animSubject.setParameter(new LPAnimChangeModel(item.docId, p, model.step, model.offsetTimeStampMs));
                        }
                        list.add(item);
                        ++p;
                    }
                }
            }
        }
    }

    /**
     * Linear scan by doc id; returns true as soon as any page of that doc is present.
     */
    public final boolean containsDoc(LPDocumentModel doc, List<DocListViewModelImpl.DocItem> list) {
        for (DocListViewModelImpl.DocItem docItem : list) {
            if (doc.id.equals(docItem.docId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the published list without copying and publishes only to animSubject. The first
     * matching page wins, and its list index i goes into the model; if no page matches, nothing is
     * published.
     */
    public final void applyPageChange(LPResRoomDocListModel model) {
        List<DocListViewModelImpl.DocItem> list = pageListSubject.getParameter();
            for (int i = 0; i < list.size(); i++) {
                DocListViewModelImpl.DocItem item = list.get(i);
                // Pages of doc "0" are matched by pageId against width, and their width is passed
                // as the page; other docs are matched by page index against docType.
                if ("0".equals(item.docId)) { //special docId
                    if (model.docId.equals(item.docId) && model.pageId == item.width) {
                        animSubject.setParameter(new LPAnimChangeModel(item.docId, item.width, model.step, i, model.offsetTimeStampMs));
                        return;
                    }
                } else {
                    if (model.docId.equals(item.docId) && model.page == item.docType) {
                        animSubject.setParameter(new LPAnimChangeModel(item.docId, item.docType, model.step, i, model.offsetTimeStampMs));
                        return;
                    }
                }
            }
    }

    /**
     * Only a model with docId "0" gets its fields filled, taking pageId as docType and width and
     * the rest from the given item. For any other docId an empty DocItem is returned, and the
     * caller still inserts it.
     */
    public final DocListViewModelImpl.DocItem copyPageItem(LPResRoomDocListModel model, DocListViewModelImpl.DocItem doc) {
        DocListViewModelImpl.DocItem item = new DocListViewModelImpl.DocItem();
        if ("0".equals(model.docId)) {
            item.docType = model.pageId;
            item.docId = model.docId;
            item.width = model.pageId;
            item.url = doc.url;
            item.docName = doc.docName;
            item.title = doc.title;
            item.pageCount = doc.pageCount;
            item.currentPage = doc.currentPage;
            item.path = doc.path;
        }
        return item;
    }

    /**
     * Builds a single-page item with docType and width 0 from the doc's name, number, pptUrl and
     * pageInfoModel; callers change docType and width for the pages of doc "0".
     */
    public final DocListViewModelImpl.DocItem createPageItem(LPDocumentModel doc, int pos) {
        DocListViewModelImpl.DocItem item = new DocListViewModelImpl.DocItem();
        item.docType = 0;
        item.width = 0;
        item.url = doc.name;
        item.docName = doc.number;
        item.docId = doc.id;
        item.path = doc.pptUrl;
        item.title = doc.pageInfoModel.url;
        item.pageCount = doc.pageInfoModel.width;
        item.currentPage = doc.pageInfoModel.height;
        return item;
    }
}
