/*
 * Keeps the courseware state of a replayed class. It subscribes to the room server's doc_list and
 * doc_update streams, passes doc_list batches to a DocPageSyncer that holds the page list and
 * current-page subjects, and republishes page changes, scroll positions and the room outline to
 * subscribers. The constructor also replays the document signals the engine already holds, so a
 * view model created late starts with the same pages. release empties the stored models and the
 * page list for the next room, and destroy ends the subscriptions and the syncer's worker.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.viewmodel.DocListVM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The courseware of a class playback: the pages of the room's documents (one DocItem each) and
 * the page shown now, both kept by a DocPageSyncer from the replayed doc_list messages.
 */
public class DocListViewModelImpl implements DocListVM {

    /**
     * One page of a document. The fields hold, by name: docId the document id, url the document
     * name, docName its number, docType the page, pageCount the page width, currentPage the page
     * height, title the page image URL, height the document's page count, width the page id (for
     * the whiteboard "0"), path the animated courseware URL, h5Ppt whether it is an H5 document.
     */
    public static class DocItem {
        public String docId;
        public String url;
        public String docName;
        public int docType;
        public int pageCount;
        public int currentPage;
        public String title;
        public int height;
        public int width;
        public String path;
        public boolean h5Ppt;
    }

    private final LPSDKContext context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts as an empty list, so getDocList and isContainH5PPTDoc work before any document
     * arrives; it is handed to the syncer together with animSubject.
     */
    private final LPKVOSubject<List<DocItem>> pageListSubject = new LPKVOSubject<>(new ArrayList<>());
    private final LPKVOSubject<LPAnimChangeModel> animSubject = new LPKVOSubject<>(null);
    private final DocPageSyncer syncer = new DocPageSyncer(pageListSubject, animSubject);
    /**
     * Holds every model that is not a page_change, in arrival order, until release. Copy-on-write,
     * so getListModels can copy it while onDocList adds without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LPResRoomDocListModel> listModels = new CopyOnWriteArrayList<>();
    /**
     * A BehaviorSubject, so a subscriber that arrives after handleRoomOutlineList still gets the
     * last outline.
     */
    private final BehaviorSubject<List<RoomOutlineBean>> roomOutline = BehaviorSubject.create();
    /**
     * A PublishSubject: subscribers get only the scroll positions sent after they subscribe.
     */
    private final PublishSubject<Float> docUpdate = PublishSubject.create();
    private final PublishProcessor<LPResRoomDocListModel> pageChange = PublishProcessor.create();

    public DocListViewModelImpl(LPSDKContext context) {
        this.context = context;
        // The empty error handlers keep a stream error from reaching RxJava's global error
        // handler; after an error that stream just stops delivering.
        disposables.add(context.getRoomServer().getObservableOfDocList()
                .subscribe(this::onDocList, e -> {
                }));
        disposables.add(context.getRoomServer().getObservableOfDocUpdate()
                .subscribe(this::onDocUpdate, e -> {
                }));
        // Documents the replay sent before this view model listened.
        List<LPResRoomDocListModel> known = new ArrayList<>();
        // Each stored signal's JSON is parsed into the same model type the live stream delivers,
        // so both take the same path through onDocList.
        for (BaseSignal signal : context.getSAEngine().getDocumentSignals()) {
            known.add(PBJsonUtils.parseJsonObject(signal.getJson(), LPResRoomDocListModel.class));
        }
        if (!known.isEmpty()) {
            onDocList(known);
        }
    }

    private void onDocList(List<LPResRoomDocListModel> models) {
        // Splits a batch into runs of document models separated by page changes, and hands them to
        // the syncer in the batch's order, so a page change is never applied before the documents
        // that came before it. For example [A, B, P, C] gives enqueueDocList([A, B]),
        // enqueueDocModel(P), then enqueueDocList([C]).
        List<LPResRoomDocListModel> docs = new ArrayList<>();
        for (LPResRoomDocListModel model : models) {
            if ("page_change".equals(model.messageType)) {
                if (!docs.isEmpty()) {
                    syncer.enqueueDocList(docs);
                    docs = new ArrayList<>();
                }
                syncer.enqueueDocModel(model);
                // Page changes are also pushed to pageChange, but they are never stored in
                // listModels.
                pageChange.onNext(model);
            } else {
                docs.add(model);
                listModels.add(model);
            }
        }
        // Flushes the run after the last page change, or the whole batch if it had none.
        if (!docs.isEmpty()) {
            syncer.enqueueDocList(docs);
        }
    }

    /**
     * doc_update carries how far a long page is scrolled (scroll_top, 0 to 1).
     */
    private void onDocUpdate(LPJsonModel model) {
        // Messages without data or without scroll_top are dropped.
        if (model.data != null && model.data.has("scroll_top")) {
            docUpdate.onNext(model.data.get("scroll_top").getAsFloat());
        }
    }

    @Override
    public void destroy() {
        // The subscriptions are disposed first, so no new batch reaches the syncer after its
        // worker stops.
        disposables.dispose();
        syncer.stopWorker();
    }

    @Override
    public List<LPResRoomDocListModel> getListModels() {
        // Returns a copy, so callers can hold or change it without affecting the stored list.
        return new ArrayList<>(listModels);
    }

    @Override
    public void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> outlineData) {
        // Built from the page list held at this moment, so documents that arrive later are not in
        // this outline until this is called again.
        roomOutline.onNext(context.getSAEngine().buildRoomOutline(outlineData, getDocList()));
    }

    @Override
    public boolean isContainH5PPTDoc() {
        // Scans the current pages and returns false when there are none.
        for (DocItem item : getDocList()) {
            if (item.h5Ppt) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgets the documents, for the next room of a mixed playback.
     */
    @Override
    public void release() {
        listModels.clear();
        // Only the stored models and the page list are emptied; the current-page subject and the
        // syncer are left as they are.
        pageListSubject.setParameter(new ArrayList<>());
    }

    @Override
    public List<DocItem> getDocList() {
        List<DocItem> list = pageListSubject.getParameter();
        // Never returns null: a null parameter yields a new empty list.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public Flowable<List<DocItem>> getObservableOfDocListChanged() {
        return pageListSubject.newFlowableOfParameterChanged();
    }

    @Override
    public Observable<List<RoomOutlineBean>> getObservableOfRoomOutline() {
        return roomOutline;
    }

    @Override
    public Observable<Float> getObservableOfDocUpdate() {
        return docUpdate;
    }

    @Override
    public Flowable<LPResRoomDocListModel> getObservableOfPageChangeWithEvent() {
        // A slow subscriber gets only the most recent page change instead of a backpressure
        // failure.
        return pageChange.onBackpressureLatest();
    }

    @Override
    public Flowable<LPAnimChangeModel> getObservableOfDocPageIndex() {
        return animSubject.newFlowableOfParameterChanged();
    }
}
