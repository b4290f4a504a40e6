/*
 * Keeps the room's document list, page position, homework lists and per-student permissions in
 * step with the room server, and exposes them to the UI through DocListVM. The constructor
 * subscribes to the room server's streams (document add, delete, full list and update, page add,
 * delete and change, homework, student permissions, broadcast) and then asks for the full document
 * list. Each handler first updates local state (documentList, the permission lists, the homework
 * cursors), then queues work on LPDocHandler, which owns the merged page list and the homework
 * subjects, and finally re-emits the event to UI subscribers. Uploads and cloud files go through
 * the web server: the file's page-image info is fetched, turned into an LPDocumentModel and sent
 * back to the room server as an add request, so documentList grows only when the server echoes the
 * add. destroy disposes every subscription and completes the subjects handed out by the getters.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPDocExtraModel;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.checksupport.LPResCheckSupportModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkAllCursorModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResDownloadBackModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.network.request.DownLoadManager;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

/**
 * 文档 viewmodel
 */

public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {

    /**
     * Number of homework entries asked for per request; onHomeworkDeleted also uses it as the size
     * below which the next page is fetched to refill the list.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Whiteboard url and urlPrefix set through setWhiteboardPageInfo; convertPageInfo copies them
     * into every whiteboard entry (docId "0") of each full document list, and while this is null
     * the list is kept as received.
     */
    private WhiteboardView.DocPageInfo docPageInfo;

    /**
     * One page entry of the merged page list that LPDocHandler keeps in docListSubject; a page's
     * position in that list is its absolute page, while index is matched against the local page
     * number in getAbsolutePageIndex.
     */
    public static class DocModel extends LPCoursewareModel implements Cloneable {
        public String docId;
        public String finderPath;
        public String url;
        public float width;
        public float height;
        public int page;
        public int totalPage;
        public int index;
        public boolean isH5Doc;
        public String pptUrl;
        public String remarkInfo;
        public boolean isCloud;
        public boolean isEnableRecord;
        public LPDocExtraModel docExtraModel;
        public String homeworkId;
        public boolean isHomework;
        public int pageId;

        {
            // Instance initializer: every DocModel is tagged as DOC courseware, so code that
            // branches on coursewareType treats these entries as document pages.
            coursewareType = LPCoursewareType.DOC;
        }

        /**
         * Makes clone public so callers can copy a page entry; the copy is whatever the superclass
         * clone produces, and implementing Cloneable keeps Object.clone from throwing.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Equal only to an object of exactly this class (a subclass never matches) that also
         * passes the superclass check and has the same docId; page, index and pageId are not
         * compared, so two pages of one document are equal whenever the superclass fields match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || DocModel.class != o.getClass()) {
                return false;
            }
            if (!super.equals(o)) {
                return false;
            }
            DocModel docModel = (DocModel) o;
            return Objects.equals(docId, docModel.docId);
        }

        /**
         * Hashes the superclass hash together with docId, the same fields equals compares, so
         * equal entries land in the same hash bucket.
         */
        @Override
        public int hashCode() {

            return Objects.hash(super.hashCode(), docId);
        }
    }

    /**
     * Last keyword passed to requestHomeworkAllList or requestNextPageHomework; empty selects the
     * plain homework list and anything else the search list, and onHomeworkDeleted uses it to
     * decide which list to refill.
     */
    private String searchKeyword = "";
    /**
     * Position just after the last homework of the plain list, set in onHomeworkAllReceived; null
     * means the next plain response replaces the list instead of extending it.
     */
    private LPHomeworkAllCursorModel homeworkCursor;
    /**
     * Same as homeworkCursor, but for the search result list; the two cursors move independently
     * so paging a search never disturbs the plain list.
     */
    private LPHomeworkAllCursorModel homeworkSearchCursor;

    /**
     * Merged page list written by LPDocHandler; read directly by getDocList, getAbsolutePageIndex
     * and both isContainH5PPTDoc methods.
     */
    private final LPKVOSubject<List<DocModel>> docListSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkListSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkSearchRstSubject;
    /**
     * Absolute index of the current page, starting at 0 and written by LPDocHandler;
     * getDocPageIndex clamps negative values to 0.
     */
    private final LPKVOSubject<Integer> docPageIndexSubject = new LPKVOSubject<>(0);
    /**
     * pageId of the most recent page-add event, including -1, which onPageAdded reports here but
     * does not pass on to the handler.
     */
    private final LPKVOSubject<Integer> whiteboardAddSubject = new LPKVOSubject<>(0);
    private final LPKVOSubject<Integer> whiteboardDeleteSubject = new LPKVOSubject<>(0);

    /**
     * Shares the four subjects above with this class; the last constructor argument is true only
     * when the room type is NewSmallGroup.
     */
    private final LPDocHandler docHandler;

    /**
     * Created once in the constructor and final, unlike the other subscriptions, which are
     * assigned inside subscribeRoomEvents.
     */
    private final Disposable pageChangeSubscription;

    /**
     * Raw document models as the room server sent them, in the server's order after the reorder in
     * onDocAllReceived; read by getDocument and returned live by getDocumentList.
     */
    private List<LPDocumentModel> documentList;
    /**
     * The single pending image-info request shared by both addDocument overloads and addCloudFile;
     * each of them disposes the previous request first, so only the most recent upload is turned
     * into an add, and each result handler disposes it when done.
     */
    private Disposable documentRequestSubscription;

    private Disposable docAddSubscription;
    private Disposable docDelSubscription;
    private Disposable docAllSubscription;
    private Disposable docUpdateSubscription;
    private Disposable pageAddSubscription;
    private Disposable pageDelSubscription;
    // 作业添加结果
    private Disposable homeworkAddSubscription;

    // 作业删除成功服务器通知
    private Disposable homeworkDelSubscription;
    // 作业所有数据,包括分页的作业列表和作业搜索列表
    private Disposable homeworkAllSubscription;
    // 作业同步通知，收到后重新拉取作业列表
    private Disposable homeworkSyncSubscription;

    /**
     * Fan-out subjects that re-emit room-server events after local state has been updated; the
     * Publish subjects replay nothing to late subscribers, while docAllSubject, a BehaviorSubject,
     * hands a new subscriber the last full list.
     */
    private PublishSubject<LPResRoomDocAddModel> docAddSubject;
    private PublishSubject<LPResRoomDocDelModel> docDelSubject;
    private BehaviorSubject<LPResRoomDocAllModel> docAllSubject;
    private PublishSubject<LPResRoomDocUpdateModel> docUpdateSubject;
    private PublishSubject<LPResRoomPageChangeModel> pageChangeSubject;

    /**
     * Created lazily by their getters; onStudentPPTAuthReceived only emits into those that exist,
     * so permission updates that arrive earlier are not replayed, but once created every later
     * list is replayed to each new subscriber.
     */
    private ReplaySubject<List<String>> studentPPTAuthSubject;
    private ReplaySubject<List<String>> studentExtCameraSubject;
    private ReplaySubject<List<String>> studentScreenShareSubject;

    /**
     * Page position taken from the most recent full document list; stays null until the first one
     * is handled.
     */
    private LPResRoomPageChangeModel initPageModel;

    private Disposable studentPPTAuthSubscription;
    private Disposable broadcastSubscription;
    /**
     * Student numbers allowed to turn pages; onStudentPPTAuthReceived replaces the contents with
     * the server's list, and requestStudentPPTAuthChange edits it locally before sending all three
     * lists back.
     */
    private final List<String> studentPPTAuthList;
    private final List<String> studentExtCameraList;
    private final List<String> studentScreenShareList;

    /**
     * Fields the handlers use are set up first, and requestDocAll is sent last, after every stream
     * is subscribed, so the full-list reply reaches onDocAllReceived.
     */
    public LPDocListViewModel(LPSDKContext context) {
        super(context);
        docListSubject = new LPKVOSubject<>(new ArrayList<>());
        homeworkListSubject = new LPKVOSubject<>(new LPResHomeworkAllModel());
        homeworkSearchRstSubject = new LPKVOSubject<>(new LPResHomeworkAllModel());
        documentList = new ArrayList<>();
        // The final flag is true only for NewSmallGroup rooms; it is read from the room info
        // available when the view model is built.
        docHandler = new LPDocHandler(docListSubject, homeworkListSubject, homeworkSearchRstSubject, docPageIndexSubject,
                getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup);
        subscribeRoomEvents();
        pageChangeSubscription = subscribePageChange();
        studentPPTAuthList = new ArrayList<>();
        studentExtCameraList = new ArrayList<>();
        studentScreenShareList = new ArrayList<>();

        getLPSDKContext().getRoomServer().requestDocAll();
    }

    private void subscribeRoomEvents() {
        docAddSubject = PublishSubject.create();
        docDelSubject = PublishSubject.create();
        docAllSubject = BehaviorSubject.create();
        docUpdateSubject = PublishSubject.create();
        pageChangeSubject = PublishSubject.create();
        // Replaces the plain list the constructor made with a synchronized one before any handler
        // is subscribed, so event threads and UI getters do not interleave inside a single list
        // call.
        documentList = Collections.synchronizedList(new ArrayList<>());

        docAddSubscription = getLPSDKContext().getRoomServer().getObservableOfDocAdd().subscribe(this::onDocAdded);
        homeworkAddSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkAddRes().subscribe(this::onHomeworkAdded);
        docDelSubscription = getLPSDKContext().getRoomServer().getObservableOfDocDel().subscribe(this::onDocDeleted);
        homeworkDelSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkDel().subscribe(this::onHomeworkDeleted);
        docAllSubscription = getLPSDKContext().getRoomServer().getObservableOfDocAll().subscribe(this::onDocAllReceived);
        homeworkAllSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkAll().subscribe(this::onHomeworkAllReceived);
        homeworkSyncSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkSync().subscribe(this::onHomeworkRefreshRequested);
        docUpdateSubscription = getLPSDKContext().getRoomServer().getObservableOfDocUpdate().subscribe(this::onDocUpdated);
        // Permission updates are moved to the main thread, while the document and homework
        // handlers above run on whatever thread the room server emits on.
        studentPPTAuthSubscription = getLPSDKContext().getRoomServer().getObservableOfStudentPPTAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onStudentPPTAuthReceived);
        // remember to clear them in {@link #destroy}

        pageAddSubscription = getLPSDKContext().getRoomServer().getObservableOfPageAdd().subscribe(this::onPageAdded);
        pageDelSubscription = getLPSDKContext().getRoomServer().getObservableOfPageDel().subscribe(this::onPageDeleted);

        // Merges broadcast begin events with status true, end events with status false and status
        // events with status true; each one that passes re-requests the full document list, so an
        // end event still carrying status true is dropped.
        broadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastBegin()
                .filter(LPDocListViewModel::isBroadcastOn)
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfBroadcastEnd()
                        .filter(LPDocListViewModel::isBroadcastStopped))
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfBroadcastStatus()
                        .filter(LPDocListViewModel::isBroadcastRunning))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBroadcastChanged);
    }

    /**
     * Page changes without a userId are dropped; the rest are handled on the main thread, first by
     * pageChangeSubject and then by the handler.
     */
    private Disposable subscribePageChange() {
        return getLPSDKContext().getRoomServer().getObservableOfPageChange()
                .filter(LPDocListViewModel::hasPageChangeUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageChange);
    }

    /**
     * Returns the list position of the first page whose docId matches and whose index equals
     * localPageIndex, e.g. for [whiteboard p0, A p0, A p1] a call with A and 1 returns 2; when
     * nothing matches the local index itself is returned.
     */
    @Override
    public int getAbsolutePageIndex(String docId, int localPageIndex) {
        // 找出 docId 与页序号都匹配的页在列表中的位置
        List<LPDocListViewModel.DocModel> listCopy2 = new ArrayList<>(docListSubject.getParameter());
        for (int i = 0; i < listCopy2.size(); ++i) {
            if (listCopy2.get(i).docId.equals(docId)) {
                if (localPageIndex == listCopy2.get(i).index) {
                    return i;
                }
            }
        }
        return localPageIndex;
    }

    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo) {
        this.docPageInfo = docPageInfo;
    }

    /**
     * Fetches the file's page-image info and sends an add request built from it; emits true when
     * an image model was parsed and false when parsing yielded null, while a missing entry or a
     * wrong data shape ends the stream with an error.
     */
    @Override
    public Observable<Boolean> getObservableOfDocumentImages(@NonNull String fileId, @NonNull String fileName,
            @NonNull String fileExt) {
        return getLPSDKContext().getWebServer()
                .requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                        fileId).map(result -> handleDocumentImages(fileId, fileExt, fileName, result));
    }

    /**
     * Emits the first image entry stored under fileId in the response data, without adding
     * anything to the room.
     */
    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentImages(String fileId) {
        return getLPSDKContext().getWebServer()
                .requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                        fileId).map(result -> parseDocumentImage(fileId, result));
    }

    /**
     * Results whose data is not a JSON object are filtered out, so the stream completes without
     * emitting instead of failing on the cast in parseDocumentImageModel.
     */
    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentRemark(@NonNull String fileId) {
        return getLPSDKContext().getWebServer().requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), fileId)
                .filter(LPDocListViewModel::isJsonObjectResult)
                .map(result -> parseDocumentImageModel(fileId, result));
    }

    /**
     * Emits the conversion progress for fileId; when the server returns JSON null,
     * parseTranslateProgress yields a model with progress -1 instead of failing.
     */
    @Override
    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String fileId) {
        return getLPSDKContext().getWebServer()
                .getDocProgress(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), fileId)
                .map(result -> parseTranslateProgress(fileId, result));
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfDocViewUpdate();
    }

    @Override
    public Observable<LPRemarkInfoModel> requestRemark(String remarkId, String remarkDomain) {
        return getLPSDKContext().getWebServer()
                .getPptRemark(remarkId, remarkDomain, getLPSDKContext().getRoomToken())
                .map(LPDocListViewModel::parseRemarkInfo);
    }

    /**
     * An assistant whose admin rights lack documentUpload gets error -13 at once; otherwise the
     * lookup starts in the background and null is returned, and lookup errors are dropped by the
     * empty error handler.
     */
    @Override
    public LPError addDocument(LPUploadDocModel uploadDocResult) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }

        LPRxUtils.dispose(documentRequestSubscription);
        documentRequestSubscription = getLPSDKContext().getWebServer()
                .requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                        String.valueOf(uploadDocResult.fileId))
                .subscribe(result -> handleUploadDocResult(uploadDocResult, result), throwable -> {
                });
        return null;
    }

    @Override
    public LPError addDocument(LPUploadHomeworkModel uploadHomeworkResult) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        // Homework is only handled when the partner config has enableUseHomeWork equal to 1; any
        // other value gives error -13.
        if (getLPSDKContext().getPartnerConfig().enableUseHomeWork != 1) {
            return LPError.getNewError(-13);
        }

        LPRxUtils.dispose(documentRequestSubscription);
        documentRequestSubscription = getLPSDKContext().getWebServer()
                .requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                        uploadHomeworkResult.getFileId())
                .subscribe(result -> handleHomeworkUploadResult(uploadHomeworkResult, result), throwable -> {
                });
        return null;
    }


    /**
     * Same flow as addDocument, but handleCloudFileResult builds the model from the cloud file's
     * own id, name, extension and size.
     */
    @Override
    public LPError addCloudFile(LPCloudFileModel lpCloudFileSource) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        LPRxUtils.dispose(documentRequestSubscription);
        documentRequestSubscription = getLPSDKContext().getWebServer()
                .requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                        lpCloudFileSource.getFileId())
                .subscribe(result -> handleCloudFileResult(lpCloudFileSource, result), throwable -> {
                });
        return null;
    }


    /**
     * Only teachers and assistants send the update; for anyone else the call does nothing and
     * reports nothing.
     */
    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel roomDocUpdate) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestDocUpdate(roomDocUpdate);
        }
    }

    @Override
    public void requestDocViewUpdate(LPDocViewUpdateModel docViewUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // The update is sent as a "doc_view_update" broadcast instead of a dedicated document
            // request, and only by teachers or assistants.
            getLPSDKContext().getRoomServer().requestBroadcastSend("doc_view_update", LPJsonUtils.toJsonObject(docViewUpdateModel), true, true);
        }
    }

    /**
     * Wraps one picture as a single-page, non-document model in which url serves both as the page
     * url and as the url prefix, then applies the same permission check as other adds.
     */
    @Override
    public LPError addPictureDocument(String fileId, String fext, String name, int width, int height, String url) {
        final LPDocumentModel baseDocument = new LPDocumentModel();
        baseDocument.number = String.valueOf(fileId);
        baseDocument.ext = fext;
        baseDocument.name = name;
        LPDocumentModel.LPDocPageInfoModel docPageInfoModel = new LPDocumentModel.LPDocPageInfoModel();
        docPageInfoModel.width = width;
        docPageInfoModel.height = height;
        docPageInfoModel.totalPages = 1;
        docPageInfoModel.urlPrefix = url;
        docPageInfoModel.isDoc = false;
        docPageInfoModel.url = url;
        baseDocument.pageInfoModel = docPageInfoModel;
        return addPictureDocument(baseDocument);
    }

    @Override
    public LPError addPictureDocument(LPDocumentModel baseDocument) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getRoomServer().requestDocAdd(baseDocument);
        return null;
    }

    /**
     * The new page count of an H5 document is only queued; LPDocHandler applies it to the page
     * list.
     */
    @Override
    public void updateH5DocPageCount(String docId, int totalPage) {
        docHandler.enqueueH5PageUpdate(docId, totalPage);
    }

    /**
     * Sends the homework straight to the room server; the list only changes when the add result
     * comes back through onHomeworkAdded.
     */
    @Override
    public LPError addHomework(LPHomeworkModel lpHomework) {
        if (getLPSDKContext().getPartnerConfig().enableUseHomeWork != 1) {
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getRoomServer().requestHomeworkAdd(lpHomework);
        return null;
    }

    @Override
    public LPResRoomPageChangeModel getInitPageModel() {
        return initPageModel;
    }

    /**
     * With a real docId (not empty and not "0") the result is true only if some page of that
     * document is H5; with an empty or "0" docId it is true if any page is H5.
     */
    @Override
    public boolean isContainH5PPTDoc(String docId) {
        List<LPDocListViewModel.DocModel> listCopy2 = new ArrayList<>(docListSubject.getParameter());
        for (LPDocListViewModel.DocModel docModel : listCopy2) {
            if (!TextUtils.isEmpty(docId) && !"0".equals(docId)) {
                if (docModel.docId.equals(docId) && docModel.isH5Doc) {
                    return true;
                }
            } else if (docModel.isH5Doc) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes on the web server first and, only when the reply parses with errNo 0, announces the
     * delete to the room server with the current user's type; unparsable replies and HTTP failures
     * end silently.
     */
    @Override
    public void deleteHomework(String userId, LPUploadHomeworkUserModel uploadHomeworkUserModel, Object extra) {
        // The first argument serves both as the id for the web delete and as the homework id sent
        // to the room server.
        final String homeworkId = userId;
        getLPSDKContext().getWebServer().deleteHomework(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                userId, uploadHomeworkUserModel, extra, new BJNetCallback() {
                    @Override
                    public void onResponse(BJResponse bjResponse) {
                        LPShortResult result;
                        try {
                            result = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class, bjResponse.getResponseString());
                        } catch (Exception e) {
                            return;
                        }
                        if (result == null || result.errNo != 0) {
                            return;
                        }
                        getLPSDKContext().getRoomServer().requestHomeworkDel(homeworkId, getLPSDKContext().getCurrentUser().getUser().getType());
                    }

                    @Override
                    public void onFailure(HttpException e) {

                    }
                });
    }

    @Override
    public void cancelUpload(File file) {
        getLPSDKContext().getWebServer().cancelCall(file);
    }

    /**
     * Cancels the web call that belongs to the file and then frees the download manager's entry
     * for it.
     */
    @Override
    public void cancelDownloadHomework(File file) {
        getLPSDKContext().getWebServer().cancelCall(file);
        DownLoadManager.getInstance(getLPSDKContext().getContext()).release(file);
    }

    /**
     * Asks the web server for a download url and then downloads it into the file. A missing body,
     * a non-zero errNo (with the server's message) or any parse error is passed to callback.onFailure.
     */
    @Override
    public void downLoadHomework(String homeworkId, File file, BJDownloadCallback callback) {
        // The download url is requested with the room token, the room id and the homework id.
        Map<String, String> params = new HashMap<>();
        params.put("token", getLPSDKContext().getRoomToken());
        params.put("room_id", String.valueOf(getLPSDKContext().getRoomInfo().roomId));
        params.put("homework_id", homeworkId);
        getLPSDKContext().getWebServer().downloadHomework(params, file.getName(), new BJNetCallback() {

            @Override
            public void onFailure(HttpException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(BJResponse bjResponse) {
                ResponseBody body = bjResponse.getResponse().body();
                if (body == null) {
                    callback.onFailure(new HttpException(bjResponse));
                    return;
                }
                try {
                    // A reply whose data is not a JSON object makes the cast below throw, which
                    // the catch turns into callback.onFailure; on success the download manager
                    // writes into file and reports through the same callback.
                    LPShortResult homeworkSourceBack = LPJsonUtils.parseString(body.string(), LPShortResult.class);
                    if (homeworkSourceBack.errNo != 0) {
                        callback.onFailure(new HttpException(homeworkSourceBack.errNo, homeworkSourceBack.message));
                        return;
                    }
                    LPResDownloadBackModel resDownloadBackModel = LPJsonUtils.parseJsonObject((JsonObject) homeworkSourceBack.data, LPResDownloadBackModel.class);
                    DownLoadManager.getInstance(getLPSDKContext().getContext()).downloadFile(resDownloadBackModel.getDownloadUrl(), file, callback);
                } catch (Exception e) {
                    callback.onFailure(new HttpException(e));
                }
            }
        });
    }

    /**
     * Passes straight to the web server's animated upload; progress and the result go only to
     * bjProgressCallback, and nothing is added to the room here.
     */
    @Override
    public void uploadPPTWithProgress(String filePath, boolean isDoc, Object callTAG, BJProgressCallback bjProgressCallback) {
        getLPSDKContext().getWebServer().uploadPptWithAnimation(getLPSDKContext().getRoomToken(), filePath, isDoc, callTAG, bjProgressCallback);
    }

    @Override
    public void uploadHomeworkWithProgress(String imagePath, LPUploadHomeworkUserModel uploadHomeworkUserModel, BJProgressCallback bjProgressCallback) {
        getLPSDKContext().getWebServer().uploadHomework(getLPSDKContext().getRoomToken(), String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                imagePath, uploadHomeworkUserModel, bjProgressCallback);
    }

    @Override
    public void uploadImageWithProgress(String callTAG, Object filePath, BJProgressCallback bjProgressCallback) {
        getLPSDKContext().getWebServer().uploadDocumentAsync(getLPSDKContext().getRoomToken(), callTAG, filePath, bjProgressCallback);
    }

    /**
     * Only teachers and assistants trigger the refresh; for others bjNetCallback is never called.
     */
    @Override
    public void requestRefreshDocList(Object customTag, BJNetCallback bjNetCallback) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getWebServer().refreshDocList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), customTag, bjNetCallback);
        }
    }

    @Override
    public Observable<LPUploadDocModel> uploadImage(String filePath) {
        return getLPSDKContext().getWebServer().uploadDocument(getLPSDKContext().getRoomToken(), filePath);
    }

    /**
     * Uploads the image and then adds it as a one-page picture document; emits false when the
     * upload result has no file id (-1) or no url.
     */
    @Override
    public Observable<Boolean> uploadImageToPPT(String filePath) {
        return uploadImage(filePath).map(this::addUploadedImageDocument);
    }

    /**
     * After asking for the delete it also switches everyone to the whiteboard (docId "0", page 0);
     * a student gets null back while nothing is sent.
     */
    @Override
    public LPError deleteDocument(String documentId) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestDocDel(documentId);

            // 切换为白板
            getLPSDKContext().getRoomServer().requestPageChange("0", 0);
        }
        return null;
    }

    /**
     * Linear search by id over the raw document list; returns null when absent, and documentId
     * must not be null since equals is called on it.
     */
    @Override
    public LPDocumentModel getDocument(String documentId) {
        for (LPDocumentModel document : documentList) {
            if (documentId.equals(document.id)) {
                return document;
            }
        }
        return null;
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        // Late subscribers first get the last full list; every emission is delivered on the main
        // thread.
        return docAllSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        // BUFFER queues every update until the subscriber consumes it, so none is dropped for a
        // slow consumer.
        return docUpdateSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public List<LPDocumentModel> getDocumentList() {
        return documentList;
    }

    @Override
    public List<LPMediaCoursewareModel> getMediaCoursewareList() {
        return getLPSDKContext().getGlobalVM().getMediaCoursewareList();
    }

    @Override
    public Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList() {
        return getLPSDKContext().getGlobalVM().getObservableOfMediaCoursewareList();
    }

    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd() {
        return whiteboardAddSubject;
    }

    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete() {
        return whiteboardDeleteSubject;
    }

    /**
     * Returns the live model held by the subject, whereas getObservableOfHomeworkListChanged hands
     * out copies.
     */
    @Override
    public LPResHomeworkAllModel getHomeworkModelList() {
        return homeworkListSubject.getParameter();
    }

    @Override
    public LPResHomeworkAllModel getHomeworkSearchRstModelList() {
        return homeworkSearchRstSubject.getParameter();
    }

    @Override
    public Observable<Boolean> requestDeleteMediaCourseware(String id) {
        return getLPSDKContext().getWebServer()
                .deleteVideo(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                        getLPSDKContext().getCurrentUser().number, id);
    }

    /**
     * Non-teachers get -28; turning on someone already listed or off someone absent gets -29;
     * otherwise the list is changed locally and all three permission lists are sent, to be
     * replaced again by the server's next broadcast.
     */
    @Override
    public LPError requestStudentPPTAuthChange(boolean isOn, String userNumber) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-28);
        }
        if (isOn && !studentPPTAuthList.contains(userNumber)) {
            studentPPTAuthList.add(userNumber);
        } else if (!isOn && studentPPTAuthList.contains(userNumber)) {
            studentPPTAuthList.remove(userNumber);
        } else {
            return LPError.getNewError(-29);
        }

        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPPTAuthModel());
        return null;
    }

    /**
     * Any user who is not a student has page-turning rights; a student needs to be in
     * studentPPTAuthList.
     */
    @Override
    public boolean hasPPTAuth() {
        if (getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Student) {
            return true;
        }
        return studentPPTAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    /**
     * The model points at the live lists, not copies, so the sent payload reflects their content
     * at the moment it is serialized.
     */
    private LPResRoomStudentPPTAuthModel buildStudentPPTAuthModel() {
        LPResRoomStudentPPTAuthModel studentPPTAuth = new LPResRoomStudentPPTAuthModel();
        LPResRoomAuthModel lpResRoomAuth = new LPResRoomAuthModel();
        studentPPTAuth.lpResRoomAuthModel = lpResRoomAuth;
        lpResRoomAuth.pptAuth = studentPPTAuthList;
        lpResRoomAuth.assistCamera = studentExtCameraList;
        lpResRoomAuth.screenShare = studentScreenShareList;
        return studentPPTAuth;
    }

    @Override
    public boolean isEnableChangePPTPage() {
        return getLPSDKContext().isTeacherOrAssistant() || studentPPTAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    /**
     * Mobile users (iOS, Android) are refused with -58 and a localized tip, non-teachers with -28,
     * and a no-op change with -29; all of these go to the room error listener, since the method
     * returns nothing.
     */
    @Override
    public void requestStudentExtCameraChange(boolean isOn, IUserModel currentUser) {
        if (currentUser.getEndType() == LPConstants.LPEndType.iOS || currentUser.getEndType() == LPConstants.LPEndType.Android) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-58, getLPSDKContext().getContext().getString(R.string.live_app_ext_camera_error_tip)));
            return;
        }
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-28));
            return;
        }
        if (isOn && !studentExtCameraList.contains(currentUser.getNumber())) {
            studentExtCameraList.add(currentUser.getNumber());
        } else if (!isOn && studentExtCameraList.contains(currentUser.getNumber())) {
            studentExtCameraList.remove(currentUser.getNumber());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-29));
            return;
        }

        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPPTAuthModel());
    }

    /**
     * Same checks as requestStudentExtCameraChange, but for screen sharing and with error -57; on
     * success the full permission model is sent.
     */
    @Override
    public void requestStudentScreenShareChange(boolean isOn, IUserModel currentUser) {
        if (currentUser.getEndType() == LPConstants.LPEndType.iOS || currentUser.getEndType() == LPConstants.LPEndType.Android) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-57, getLPSDKContext().getContext().getString(R.string.live_app_screen_share_error_tip)));
            return;
        }
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-28));
            return;
        }
        if (isOn && !studentScreenShareList.contains(currentUser.getNumber())) {
            studentScreenShareList.add(currentUser.getNumber());
        } else if (!isOn && studentScreenShareList.contains(currentUser.getNumber())) {
            studentScreenShareList.remove(currentUser.getNumber());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-29));
            return;
        }

        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPPTAuthModel());
    }

    @Override
    public boolean isEnableChangeScreenShare() {
        return getLPSDKContext().isTeacherOrAssistant() || studentScreenShareList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public boolean isEnableChangeAssistCamera() {
        return getLPSDKContext().isTeacherOrAssistant() || studentExtCameraList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    /**
     * Clamps to 0, so an unset value of -1 from the handler reads as the first page.
     */
    @Override
    public int getDocPageIndex() {
        return Math.max(0, docPageIndexSubject.getParameter());
    }

    /**
     * Emits only changes made after subscribing, not the current value.
     */
    @Override
    public Observable<Integer> getObservableOfDocPageIndex() {
        return docPageIndexSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Flowable<Boolean> getObservableOfHomeworkSupport() {
        // Emits the "homework" entry of the server's support map as a Boolean, or null when the
        // map has no such key.
        return getLPSDKContext().getRoomServer().getObservableOfSupportCheck().map(LPDocListViewModel::isHomeworkSupported);
    }

    @Override
    public Flowable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged() {
        // Each emission is a copy, so subscribers cannot alter the model the handler keeps
        // appending to.
        return homeworkListSubject.newObservableOfParameterChanged().map(LPResHomeworkAllModel::copy);
    }

    @Override
    public Flowable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged() {
        return homeworkSearchRstSubject.newObservableOfParameterChanged().map(LPResHomeworkAllModel::copy);
    }

    @Override
    public Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange() {
        return pageChangeSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<LPDocumentModel> getObservableOfDocAdd() {
        return docAddSubject.toFlowable(BackpressureStrategy.BUFFER).map(LPDocListViewModel::extractAddedDoc);
    }

    @Override
    public Flowable<String> getObservableOfDocDelete() {
        return docDelSubject.toFlowable(BackpressureStrategy.BUFFER).map(LPDocListViewModel::extractDeletedDocId);
    }

    @Override
    public Flowable<List<DocModel>> getObservableOfDocListChanged() {
        // Each emission is a fresh ArrayList, so the UI can keep or change it without touching the
        // handler's list.
        return docListSubject.newObservableOfParameterChanged().map(ArrayList::new);
    }

    @Override
    public boolean isContainH5PPTDoc() {
        List<LPDocListViewModel.DocModel> listCopy2 = new ArrayList<>(docListSubject.getParameter());
        for (LPDocListViewModel.DocModel docModel : listCopy2) {
            if (docModel.isH5Doc) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<DocModel> getDocList() {
        // Returns the live list, unlike getObservableOfDocListChanged, which emits copies.
        return docListSubject.getParameter();
    }

    /**
     * Created on first call; permission updates that arrive before this call are not delivered to
     * it.
     */
    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentExtCamera() {
        if (studentExtCameraSubject == null) {
            studentExtCameraSubject = ReplaySubject.create();
        }
        return studentExtCameraSubject;
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth() {
        if (studentPPTAuthSubject == null) {
            studentPPTAuthSubject = ReplaySubject.create();
        }
        return studentPPTAuthSubject;
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentScreenShare() {
        if (studentScreenShareSubject == null) {
            studentScreenShareSubject = ReplaySubject.create();
        }
        return studentScreenShareSubject;
    }

    /**
     * These getters return the live lists that onStudentPPTAuthReceived clears and refills.
     */
    @Override
    public List<String> getStudentExtCameraList() {
        return studentExtCameraList;
    }

    @Override
    public List<String> getStudentPPTAuthList() {
        return studentPPTAuthList;
    }

    @Override
    public List<String> getStudentScreenShareList() {
        return studentScreenShareList;
    }

    /**
     * Resets only the cursor that the keyword selects and asks for the first page; the null cursor
     * makes onHomeworkAllReceived replace that list instead of extending it.
     */
    @Override
    public void requestHomeworkAllList(String searchWord) {
        searchKeyword = searchWord;
        if (TextUtils.isEmpty(searchWord)) {
            homeworkCursor = null;
        } else {
            homeworkSearchCursor = null;
        }
        requestHomeworkAll2(null, searchWord);
    }

    /**
     * Stops when the list for this keyword reports no more entries; otherwise asks for the page
     * after the stored cursor.
     */
    @Override
    public void requestNextPageHomework(String searchWord) {
        searchKeyword = searchWord;
        LPHomeworkAllCursorModel requestCursorModel;
        if (TextUtils.isEmpty(searchWord)) {
            if (!homeworkListSubject.getParameter().isHasMore()) {
                return;
            }
            requestCursorModel = homeworkCursor;
        } else {
            if (!homeworkSearchRstSubject.getParameter().isHasMore()) {
                return;
            }
            requestCursorModel = homeworkSearchCursor;
        }
        requestHomeworkAll2(requestCursorModel, searchWord);
    }

    @Override
    public Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework() {
        return getLPSDKContext().getGlobalVM().getObservableOfAllowUpload();
    }

    @Override
    public LPAllowUploadHomeworkModel getAllowUploadHomework() {
        return getLPSDKContext().getGlobalVM().getAllowUpload();
    }

    @Override
    public void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel allowUploadHomeworkModel) {
        getLPSDKContext().getGlobalVM().requestUpdateAllowUploadHomeWork(allowUploadHomeworkModel);
    }

    @Override
    public void requestHomeworkSupport() {
        getLPSDKContext().getRoomServer().requestCheckSupport();
    }

    @Override
    public void requestDocAllReq() {
        getLPSDKContext().getRoomServer().requestDocAll();
    }

    /**
     * Assistants are the only role whose uploads and deletes are checked against the admin
     * documentUpload right.
     */
    public boolean isAssistant() {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * Updates the raw list, then the handler, then subscribers, so a subscriber already finds the
     * new document in getDocumentList.
     */
    private void onDocAdded(LPResRoomDocAddModel roomDocAdd) throws Exception {
        documentList.add(roomDocAdd.doc);
        docHandler.enqueueAddDoc(roomDocAdd);
        docAddSubject.onNext(roomDocAdd);
    }

    private static LPDocumentModel extractAddedDoc(LPResRoomDocAddModel roomDocAddModel) throws Exception {
        return roomDocAddModel.doc;
    }

    /**
     * Removes the first document with the deleted id; the break right after removal stops the
     * for-each before it would iterate over the changed list.
     */
    private void onDocDeleted(LPResRoomDocDelModel roomDocDel) throws Exception {
        for (LPDocumentModel document : documentList) {
            if (document.id.equals(roomDocDel.docId)) {
                documentList.remove(document);
                break;
            }
        }
        docHandler.enqueueDeleteDoc(roomDocDel);
        docDelSubject.onNext(roomDocDel);
    }

    private static String extractDeletedDocId(LPResRoomDocDelModel lpResRoomDocDel) throws Exception {
        return lpResRoomDocDel.docId;
    }

    /**
     * Reports the removed pageId to whiteboardDeleteSubject before the handler removes the page
     * from the list.
     */
    private void onPageDeleted(LPRoomDocPageModel model) throws Exception {
        whiteboardDeleteSubject.setParameter(model.pageId);
        docHandler.enqueueRemovePage(model);
    }

    /**
     * A pageId of -1 is still reported to whiteboardAddSubject but is not inserted into the page
     * list.
     */
    private void onPageAdded(LPRoomDocPageModel model) throws Exception {
        whiteboardAddSubject.setParameter(model.pageId);
        if (model.pageId != -1) {
            docHandler.enqueueInsertPage(model);
        }
    }

    private void onDocAllReceived(LPResRoomDocAllModel roomDocAll) throws Exception {
        // 转播中且没有原始教室 id 时不处理
        if (getLPSDKContext().isBroadcasting() && TextUtils.isEmpty(roomDocAll.originalClassId)) {
            return;
        }
        // 把白板和 bindSource 为 1 的文档依次移到列表前部
        int indexOfRelatedDoc = 0;
        // Example: [whiteboard, A, B(bind 1), C(bind 1)] counts 1 for the whiteboard, moves B to
        // position 1 and C to position 2, giving [whiteboard, B, C, A] with bound documents kept
        // in their original order.
        for (int indexForLoop = 0; indexForLoop < roomDocAll.docList.size(); ++indexForLoop) {
            if (TextUtils.equals(roomDocAll.docList.get(indexForLoop).getDocId(), "0")) {
                indexOfRelatedDoc++;
            } else {
                if (roomDocAll.docList.get(indexForLoop).bindSource == 1) {
                    roomDocAll.docList.add(indexOfRelatedDoc++,
                            roomDocAll.docList.remove(indexForLoop));
                }
            }
        }
        // The raw list is cleared and refilled only after the whiteboard urls are patched, so
        // readers never see unpatched whiteboard entries in it.
        documentList.clear();
        convertPageInfo(roomDocAll.docList);
        documentList.addAll(roomDocAll.docList);

        // initPageModel is set before the handler and subscribers run, so getInitPageModel already
        // returns this position when they react.
        LPResRoomPageChangeModel pageChange = new LPResRoomPageChangeModel();
        pageChange.docId = roomDocAll.docId;
        pageChange.page = roomDocAll.page;
        pageChange.pageId = roomDocAll.pageId;
        pageChange.step = roomDocAll.step;
        initPageModel = pageChange;

        docHandler.enqueueAllDocs(roomDocAll);
        docAllSubject.onNext(roomDocAll);
    }

    /**
     * scrollTop, page and step are copied only when both the stored document and the update carry
     * extra data; the update is forwarded to subscribers in either case, even for an unknown
     * docId.
     */
    private void onDocUpdated(LPResRoomDocUpdateModel roomDocUpdate) throws Exception {
        // update the local list
        for (int index = 0; index < documentList.size(); index++) {
            if (documentList.get(index).id.equals(roomDocUpdate.docId)) {
                LPDocumentModel document = documentList.get(index);
                if (document.extraModel != null && roomDocUpdate.docUpdateExtraModel != null) {
                    document.extraModel.scrollTop = roomDocUpdate.docUpdateExtraModel.scrollTop;
                    document.extraModel.page = roomDocUpdate.docUpdateExtraModel.page;
                    document.extraModel.step = roomDocUpdate.docUpdateExtraModel.step;
                }
                documentList.set(index, document);
                break;
            }
        }
        docUpdateSubject.onNext(roomDocUpdate);
    }

    /**
     * All three lists are replaced by the server's, and a null list leaves that one empty;
     * existing subjects then get the live list objects, not copies.
     */
    private void onStudentPPTAuthReceived(LPResRoomStudentPPTAuthModel studentPPTAuth) throws Exception {
        studentPPTAuthList.clear();
        studentExtCameraList.clear();
        studentScreenShareList.clear();
        if (studentPPTAuth.lpResRoomAuthModel.pptAuth != null) {
            studentPPTAuthList.addAll(studentPPTAuth.lpResRoomAuthModel.pptAuth);
        }
        if (studentPPTAuth.lpResRoomAuthModel.assistCamera != null) {
            studentExtCameraList.addAll(studentPPTAuth.lpResRoomAuthModel.assistCamera);
        }
        if (studentPPTAuth.lpResRoomAuthModel.screenShare != null) {
            studentScreenShareList.addAll(studentPPTAuth.lpResRoomAuthModel.screenShare);
        }
        if (studentPPTAuthSubject != null) {
            studentPPTAuthSubject.onNext(studentPPTAuthList);
        }
        if (studentExtCameraSubject != null) {
            studentExtCameraSubject.onNext(studentExtCameraList);
        }
        if (studentScreenShareSubject != null) {
            studentScreenShareSubject.onNext(studentScreenShareList);
        }
    }

    //region home work
    private void onHomeworkAdded(@NonNull LPResHomeworkAddModel addModel) throws Exception {
        // The new homework is only queued; LPDocHandler adds it to the homework lists.
        docHandler.enqueueAddHomework(addModel.getHomeworkModel());
    }

    /**
     * After queueing the delete, the list for the current keyword is checked, and if it holds
     * fewer than PAGE_SIZE (20) entries the next page is requested to refill it;
     * requestNextPageHomework itself stops when there are no more entries.
     */
    private void onHomeworkDeleted(LPResHomeworkDelModel homeworkDelModel) throws Exception {
        docHandler.enqueueDeleteHomework(homeworkDelModel);
        int listSize = 0;
        if (TextUtils.isEmpty(searchKeyword)) {
            List<LPHomeworkModel> homeworkModels = homeworkListSubject.getParameter().getHomeworkModelList();
            listSize = homeworkModels.size();
        } else {
            List<LPHomeworkModel> homeworkModels = homeworkSearchRstSubject.getParameter().getHomeworkModelList();
            listSize = homeworkModels.size();
        }
        if (listSize < PAGE_SIZE) {
            requestNextPageHomework(searchKeyword);
        }

    }

    /**
     * A null cursor for the response's list marks a first page, so that subject is reset to an
     * empty model before the handler appends the entries.
     */
    private void onHomeworkAllReceived(LPResHomeworkAllModel homeworkAllModel) throws Exception {
        if (TextUtils.isEmpty(homeworkAllModel.getSearchKeyword())) {
            if (homeworkCursor == null) {
                homeworkListSubject.setParameter(new LPResHomeworkAllModel());
            }
        } else {
            if (homeworkSearchCursor == null) {
                homeworkSearchRstSubject.setParameter(new LPResHomeworkAllModel());
            }
        }
        docHandler.enqueueAllHomework(homeworkAllModel);
        List<LPHomeworkModel> homeworkModelList = homeworkAllModel.getHomeworkModelList();
        // The next cursor is built from the last entry's homework id and its user's type; an empty
        // page leaves the cursor null.
        LPHomeworkAllCursorModel cursor = null;
        if (homeworkModelList != null && homeworkModelList.size() > 0) {
            LPHomeworkModel lastHomeworkModel = homeworkModelList.get(homeworkModelList.size() - 1);
            cursor = new LPHomeworkAllCursorModel(lastHomeworkModel.getHomeworkId(), lastHomeworkModel.getUserModel().userType);
        }
        if (TextUtils.isEmpty(homeworkAllModel.getSearchKeyword())) {
            homeworkCursor = cursor;
        } else {
            homeworkSearchCursor = cursor;
        }
    }

    /**
     * A sync notice reloads the plain list from its first page and also resets searchKeyword to
     * empty.
     */
    private void onHomeworkRefreshRequested(LPJsonModel refreshModel) throws Exception {
        requestHomeworkAllList("");
    }

    private static boolean isJsonObjectResult(LPShortResult result) throws Exception {
        return result != null && result.data instanceof JsonObject;
    }

    private static LPRemarkInfoModel parseRemarkInfo(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPRemarkInfoModel.class);
    }

    /**
     * Reads the first element of the array stored under fileId; a missing key or wrong shape
     * throws, which ends the caller's stream with an error.
     */
    private static LPDocumentImageModel parseDocumentImage(String fileId, LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject(
                ((JsonObject) result.data).getAsJsonObject().get(fileId).getAsJsonArray().get(0).getAsJsonObject(),
                LPDocumentImageModel.class);
    }

    /**
     * JSON null data means no progress entry, which is reported as progress -1 with the file id
     * filled in; otherwise the object under fileId is parsed.
     */
    private static LPDocTranslateProgressModel parseTranslateProgress(String fileId, LPShortResult result) throws Exception {
        Object data = result.data;
        if (data instanceof JsonNull) {
            LPDocTranslateProgressModel docTranslateProgressModel = new LPDocTranslateProgressModel();
            docTranslateProgressModel.progress = -1;
            docTranslateProgressModel.fid = fileId;
            return docTranslateProgressModel;
        }
        return LPJsonUtils.parseJsonObject(((JsonObject) data).getAsJsonObject().get(fileId).getAsJsonObject(),
                LPDocTranslateProgressModel.class);
    }

    private static boolean isBroadcastRunning(LPBroadcastModel model) throws Exception {
        return model.status;
    }

    private static boolean isBroadcastStopped(LPBroadcastModel model) throws Exception {
        return !model.status;
    }

    private static boolean isBroadcastOn(LPBroadcastModel model) throws Exception {
        return model.status;
    }

    /**
     * The cast yields null when the support map has no "homework" key.
     */
    private static Boolean isHomeworkSupported(LPResCheckSupportModel supportModel) throws Exception {
        return (Boolean) supportModel.getSupportStatus().get("homework");
    }

    private static boolean hasPageChangeUser(LPResRoomPageChangeModel model) throws Exception {
        return model.userId != null;
    }

    /**
     * Every broadcast change that passes the filters re-requests the full list; onDocAllReceived
     * then ignores the reply while broadcasting if it has no originalClassId.
     */
    private void onBroadcastChanged(LPBroadcastModel model) throws Exception {
        requestDocAllReq();
    }

    /**
     * Builds the document from the homework's file id, homework id, extension, name and size and
     * the first page-image entry, tags it with the uploader's name and sends the add; the shared
     * request is disposed afterwards either way.
     */
    private void handleHomeworkUploadResult(LPUploadHomeworkModel lpUploadHomework, LPShortResult result) throws Exception {
        LPDocumentImageModel documentImageModel = LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject()
                .get(lpUploadHomework.getFileId()).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        if (documentImageModel != null) {
            LPDocumentModel baseDocument = new LPDocumentModel(lpUploadHomework.getFileId(), lpUploadHomework.getHomeworkId(),
                    lpUploadHomework.getFExt(), lpUploadHomework.getName(),
                    documentImageModel.width, documentImageModel.height, documentImageModel.urlPrefix,
                    documentImageModel.pptHtmlUrl, documentImageModel.totalPages, documentImageModel.isDoc,
                    false, documentImageModel.remarkInfo, false,lpUploadHomework.getSize());
            baseDocument.addUserInfo(lpUploadHomework.getUserModel().userName, null, null);
            requestAddDocument(baseDocument);
        }
        LPRxUtils.dispose(documentRequestSubscription);
    }

    private static LPDocumentImageModel parseDocumentImageModel(String fileId, LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject().get(fileId).getAsJsonArray().get(0).getAsJsonObject(),
                LPDocumentImageModel.class);
    }

    /**
     * The H5 flag comes from the cloud file's type, and the document is tagged with the current
     * user's name before being sent.
     */
    private void handleCloudFileResult(LPCloudFileModel lpCloudFileSource, LPShortResult result) throws Exception {
        LPDocumentImageModel documentImageModel = LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject()
                .get(lpCloudFileSource.getFileId()).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        if (documentImageModel != null) {
            LPDocumentModel baseDocument = new LPDocumentModel(lpCloudFileSource.getFileId(), "",
                    lpCloudFileSource.getFExt(),
                    lpCloudFileSource.getName(), documentImageModel.width, documentImageModel.height,
                    documentImageModel.urlPrefix, documentImageModel.pptHtmlUrl,
                    documentImageModel.totalPages, documentImageModel.isDoc,
                    lpCloudFileSource.getFileType() == LPConstants.LPFileType.H5, documentImageModel.remarkInfo, true,lpCloudFileSource.getSize());
            baseDocument.addUserInfo(getLPSDKContext().getCurrentUser().name, null, null);
            requestAddDocument(baseDocument);
        }
        LPRxUtils.dispose(documentRequestSubscription);
    }

    /**
     * The file id comes from the parsed image model, not the argument, and the size is sent as 0;
     * true is returned once the add is handed on, false when nothing was parsed.
     */
    private Boolean handleDocumentImages(String fileId, String fileExt, String fileName,
            LPShortResult result) throws Exception {
        LPDocumentImageModel documentImageModel = LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject()
                .get(fileId).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        if (documentImageModel != null) {
            requestAddDocument(new LPDocumentModel(documentImageModel.fileId, "", fileExt, fileName,
                    documentImageModel.width, documentImageModel.height, documentImageModel.urlPrefix,
                    documentImageModel.pptHtmlUrl, documentImageModel.totalPages, documentImageModel.isDoc, false,
                    documentImageModel.remarkInfo, false, 0));
            return true;
        }
        return false;
    }

    /**
     * The document carries the current user's name, number and type and the size reported by the
     * upload.
     */
    private void handleUploadDocResult(LPUploadDocModel uploadDocResult, LPShortResult result) throws Exception {
        LPDocumentImageModel documentImageModel = LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject()
                .get(String.valueOf(uploadDocResult.fileId)).getAsJsonArray().get(0).getAsJsonObject(),
                LPDocumentImageModel.class);
        if (documentImageModel != null) {
            LPDocumentModel baseDocument = new LPDocumentModel(String.valueOf(uploadDocResult.fileId), "",
                    uploadDocResult.fext, uploadDocResult.name, documentImageModel.width, documentImageModel.height,
                    documentImageModel.urlPrefix, documentImageModel.pptHtmlUrl,
                    documentImageModel.totalPages, documentImageModel.isDoc, false, documentImageModel.remarkInfo,
                    false, uploadDocResult.size);
            baseDocument.addUserInfo(getLPSDKContext().getCurrentUser().name, getLPSDKContext().getCurrentUser().number,
                    getLPSDKContext().getCurrentUser().type);
            requestAddDocument(baseDocument);
        }
        LPRxUtils.dispose(documentRequestSubscription);
    }

    /**
     * The permission check is repeated at send time, so an assistant's add is still refused if
     * documentUpload is missing when the background lookup completes.
     */
    private LPError requestAddDocument(LPDocumentModel baseDocument) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getRoomServer().requestDocAdd(baseDocument);
        return null;
    }

    /**
     * An upload result that is null, has file id -1 or has an empty url sends nothing and returns
     * false.
     */
    private Boolean addUploadedImageDocument(LPUploadDocModel uploadDocResult) throws Exception {
        if (uploadDocResult != null && uploadDocResult.fileId != -1 && !TextUtils.isEmpty(uploadDocResult.url)) {
            addPictureDocument(String.valueOf(uploadDocResult.fileId), uploadDocResult.fext, uploadDocResult.name,
                    uploadDocResult.width, uploadDocResult.height, uploadDocResult.url);
            return true;
        }
        return false;
    }

    /**
     * Subscribers get the page change before the handler updates the page index.
     */
    private void onPageChange(LPResRoomPageChangeModel model) throws Exception {
        if (pageChangeSubject != null) {
            pageChangeSubject.onNext(model);
        }
        docHandler.enqueuePageChange(model);
    }

    /**
     * Each request carries the current user's number, name and type, the cursor (null for the
     * first page), PAGE_SIZE and the keyword, which onHomeworkAllReceived uses to route the reply.
     */
    private void requestHomeworkAll2(LPHomeworkAllCursorModel cursor, String keyword) {
        getLPSDKContext().getRoomServer().requestHomeworkAll(new LPReqHomeworkAllModel(
                new LPUploadHomeworkUserModel(getLPSDKContext().getCurrentUser().getNumber(),
                        getLPSDKContext().getCurrentUser().getName(), getLPSDKContext().getCurrentUser().getType()),
                cursor, PAGE_SIZE, keyword));
    }

    /**
     * Only entries with docId "0" are changed; their page info must not be null once docPageInfo
     * is set.
     */
    private void convertPageInfo(List<LPDocumentModel> docList) {
        if (docPageInfo == null) {
            return;
        }
        for (LPDocumentModel docModel : docList) {
            if ("0".equals(docModel.getDocId())) {
                docModel.pageInfoModel.url = docPageInfo.url;
                docModel.pageInfoModel.urlPrefix = docPageInfo.urlPrefix;
            }
        }
    }


    /**
     * Disposes every subscription, including the pending image request, and completes the fan-out
     * subjects, which ends the streams the getters handed out; the lazy permission subjects are
     * completed only if they were created.
     */
    @Override
    public void destroy() {
        super.destroy();
        docHandler.destroy();
        LPRxUtils.dispose(docAddSubscription);
        LPRxUtils.dispose(docDelSubscription);
        LPRxUtils.dispose(docAllSubscription);
        LPRxUtils.dispose(homeworkAddSubscription);
        LPRxUtils.dispose(homeworkDelSubscription);
        LPRxUtils.dispose(homeworkAllSubscription);
        LPRxUtils.dispose(homeworkSyncSubscription);
        LPRxUtils.dispose(docUpdateSubscription);
        LPRxUtils.dispose(pageChangeSubscription);
        LPRxUtils.dispose(studentPPTAuthSubscription);
        LPRxUtils.dispose(pageAddSubscription);
        LPRxUtils.dispose(pageDelSubscription);
        LPRxUtils.dispose(documentRequestSubscription);
        LPRxUtils.dispose(broadcastSubscription);

        docAddSubject.onComplete();
        docDelSubject.onComplete();
        docAllSubject.onComplete();
        docUpdateSubject.onComplete();
        pageChangeSubject.onComplete();
        if (studentPPTAuthSubject != null) {
            studentPPTAuthSubject.onComplete();
        }
        if (studentExtCameraSubject != null) {
            studentExtCameraSubject.onComplete();
        }
        if (studentScreenShareSubject != null) {
            studentScreenShareSubject.onComplete();
        }
    }
}
