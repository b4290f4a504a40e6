/*
 * Declares the document contract of a live room. It covers the document and page list, page
 * changes and doc view updates, and uploads of images, PPTs and homework. It also covers homework
 * lists and search, media courseware, and grants of PPT, screen-share and external-camera
 * permissions to students. Requests are mostly void, with results on RxJava Observables, Flowables
 * and ReplaySubjects, and getters read current values. Several older methods are marked deprecated
 * beside their replacements.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.Flowable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface DocListVM {

    /**
     * Returns the nested DocModel of the LPDocListViewModel implementation, so code using this
     * interface also compiles against that class.
     */
    List<LPDocListViewModel.DocModel> getDocList();

    LPDocumentModel getDocument(String docId);

    List<LPDocumentModel> getDocumentList();

    /**
     * Unlike most requests here, reports through a callback with a tag rather than through a
     * stream.
     */
    void requestRefreshDocList(Object tag, BJNetCallback callback);

    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    Flowable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();

    Flowable<LPDocumentModel> getObservableOfDocAdd();

    Flowable<String> getObservableOfDocDelete();

    /**
     * Despite the getter names, these three return ReplaySubjects. These replay earlier lists to
     * late subscribers and, being Subjects, also accept values pushed by callers.
     */
    ReplaySubject<List<String>> getPublishSubjectOfStudentExtCamera();

    ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth();

    ReplaySubject<List<String>> getPublishSubjectOfStudentScreenShare();


    void requestDocAllReq();

    /**
     * Combines a document id and a page index within it into a single int.
     */
    int getAbsolutePageIndex(String docId, int pageIndex);

    void updateH5DocPageCount(String fileId, int count);

    /**
     * The deprecated form takes large and medium image URLs and emits only a Boolean; the
     * fileId-only overload below emits an LPDocumentImageModel.
     */
    @Deprecated
    Observable<Boolean> getObservableOfDocumentImages(String fileId, String largeUrl, String mediumUrl);

    Observable<LPDocumentImageModel> getObservableOfDocumentImages(String fileId);

    @Deprecated
    Observable<LPDocumentImageModel> getObservableOfDocumentRemark(String fileId);

    Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange();

    Flowable<Boolean> getObservableOfHomeworkSupport();

    Flowable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged();

    Observable<Boolean> requestDeleteMediaCourseware(String coursewareId);

    LPResHomeworkAllModel getHomeworkModelList();


    Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate();

    void requestDocViewUpdate(LPDocViewUpdateModel docViewUpdateModel);

    /**
     * Snapshot of the page index; getObservableOfDocPageIndex below gives the same value as a
     * stream.
     */
    int getDocPageIndex();

    Observable<Integer> getObservableOfDocPageIndex();

    void requestDocUpdate(LPResRoomDocUpdateModel updateModel);


    /**
     * 向作业列表中增加一条online作业
     */
    LPError addHomework(LPHomeworkModel uploadHomeworkModel);

    /**
     * Returns nothing; getObservableOfHomeworkSupport is the Boolean stream declared for this.
     */
    void requestHomeworkSupport();

    Flowable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged();

    LPResHomeworkAllModel getHomeworkSearchRstModelList();

    /**
     * requestNextPageHomework takes the same filter name, so a paged search passes it again on
     * each call.
     */
    void requestHomeworkAllList(String filterName);

    boolean isEnableChangePPTPage();

    boolean hasPPTAuth();

    boolean isEnableChangeScreenShare();

    @Deprecated
    boolean isEnableChangeAssistCamera();

    /**
     * Returns an LPError, unlike the void screen-share and external-camera requests, which take a
     * teacher model instead of a user number.
     */
    LPError requestStudentPPTAuthChange(boolean grant, String userNumber);

    void setWhiteboardPageInfo(WhiteboardView.DocPageInfo pageInfo);

    void requestNextPageHomework(String filterName);

    LPResRoomPageChangeModel getInitPageModel();

    void requestStudentScreenShareChange(boolean answer, IUserModel teacherInfo);

    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd();

    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete();

    boolean isContainH5PPTDoc();

    boolean isContainH5PPTDoc(String fileId);

    /**
     * These are deprecated Observable-based uploads; uploadImageWithProgress reports through a
     * callback instead.
     */
    @Deprecated
    Observable<LPUploadDocModel> uploadImage(String picPath);
    Observable<LPDocTranslateProgressModel> requestTransferProgress(String coursewareId);

    @Deprecated
    Observable<Boolean> uploadImageToPPT(String picPath);

    void uploadImageWithProgress(String picPath, Object tag, BJProgressCallback callback);

    LPAllowUploadHomeworkModel getAllowUploadHomework();

    Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework();

    void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel model);

    Observable<LPRemarkInfoModel> requestRemark(String fileId, String pageId);

    void uploadHomeworkWithProgress(String filePath, LPUploadHomeworkUserModel userModel, BJProgressCallback callback);

    /**
     * Takes a File, while uploadHomeworkWithProgress takes a String path. The File for
     * cancelDownloadHomework matches the saveFile type of downLoadHomework.
     */
    void cancelUpload(File homeworkFile);

    void cancelDownloadHomework(File downloadHomework);


    void downLoadHomework(String url, File saveFile, BJDownloadCallback callback);

    /**
     * Deprecated form that passes image path, name, type, size and subject id separately; the
     * overload below takes a single LPDocumentModel.
     */
    @Deprecated
    LPError addPictureDocument(String imgPath, String docName, String docType, int width, int height, String subjectId);

    LPError addPictureDocument(LPDocumentModel documentModel);


    void uploadPPTWithProgress(String path, boolean isPPT, Object object, BJProgressCallback callback);

    void deleteHomework(String filterId, LPUploadHomeworkUserModel userModel,Object liveTagHomework);

    /**
     * Two overloads add a document from either an upload-document model or an upload-homework
     * model; deleteDocument removes one by file id.
     */
    LPError addDocument(LPUploadDocModel uploadDocument);

    LPError addDocument(LPUploadHomeworkModel uploadHomework);

    LPError deleteDocument(String fileId);


    Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList();

    List<LPMediaCoursewareModel> getMediaCoursewareList();

    /**
     * Deprecated here; CloudFileVM declares addCloudFile and requestAddCloudFile.
     */
    @Deprecated
    LPError addCloudFile(LPCloudFileModel cloudFileModel);

    /**
     * Plain list getters matching the three ReplaySubjects above.
     */
    List<String> getStudentPPTAuthList();

    List<String> getStudentScreenShareList();
    List<String> getStudentExtCameraList();

    void requestStudentExtCameraChange(boolean answer, IUserModel teacherInfo);

    /**
     * Teardown call, with no arguments or result.
     */
    void destroy();
}
