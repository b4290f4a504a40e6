/*
 * Pages through the cloud drive over HTTP and publishes the results through two watched values,
 * the file list and the path of folders walked into. Folder changes, searches and refreshes set
 * the search key and path and then ask for page 1, while loadNextPage asks for the page after the
 * last one accepted. Every reply passes through requestPage's callback, which drops replies from
 * superseded requests and then replaces or extends the list. Deletes and local adds edit a copy of
 * the current list and publish it, and all calls carry one tag so destroy can cancel those still
 * pending.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud drive: pages of a folder's files (or of a search), the folders walked into, deleting
 * and uploading files.
 */
public class LPCloudFileViewModel extends LPBaseViewModel implements CloudFileVM {
    private static final String ROOT_FINDER_ID = "0";

    private final LPKVOSubject<List<LPCloudFileModel>> fileListSubject = new LPKVOSubject<>(new ArrayList<>());
    private final LPKVOSubject<List<LPCloudFileModel>> dirRecordSubject = new LPKVOSubject<>(new ArrayList<>());
    /**
     * Tag shared by every web call, letting destroy cancel all pending ones at once.
     */
    private final Object callTag = new Object();
    private int pageSize = 20;
    /**
     * Page of the last accepted reply; loadNextPage asks for the page after it.
     */
    private int nowPage;
    private boolean hasMore = true;
    private boolean loading;
    private String searchKey;
    /**
     * Counts requests; each callback keeps the value it was sent with and ignores its reply once a
     * newer request has started.
     */
    private int requestSeq;

    public LPCloudFileViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    private String currentFinderId() {
        List<LPCloudFileModel> dirs = dirRecordSubject.getParameter();
        // The last folder in the path is the one being shown; an empty path means the top level.
        return dirs.isEmpty() ? ROOT_FINDER_ID : dirs.get(dirs.size() - 1).getFileId();
    }

    /**
     * Asks for a page of the current folder (or search); page 1 replaces the list, later pages
     * add to it.
     */
    private void requestPage(final int page) {
        LPReqCloudFileAllModel req = new LPReqCloudFileAllModel();
        req.roomToken = getLPSDKContext().getRoomToken();
        req.roomId = String.valueOf(getLPSDKContext().getRoomInfo().roomId);
        req.userNumber = getLPSDKContext().getCurrentUser().getNumber();
        req.nowPage = page;
        req.pageSize = pageSize;
        req.searchKey = searchKey;
        req.parentFinderId = currentFinderId();
        loading = true;
        // Example: a refresh (seq 5) followed quickly by a search (seq 6); when the refresh's
        // reply arrives requestSeq is 6, so it is dropped and only the search fills the list.
        // loading stays true until the newest request answers.
        final int seq = ++requestSeq;
        getLPSDKContext().getWebServer().getCloudFileList(req, callTag, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                List<LPCloudFileModel> files = parseFiles(response);
                nowPage = page;
                // With pageSize 20, a reply of 20 files allows another loadNextPage and a reply of
                // 7 ends paging; an exactly full last page costs one extra empty request.
                hasMore = files.size() >= pageSize;
                // A new list is always built and published, so a list a subscriber already holds
                // never changes under it.
                List<LPCloudFileModel> list = page <= 1 ? new ArrayList<>() : new ArrayList<>(fileListSubject.getParameter());
                list.addAll(files);
                fileListSubject.setParameter(list);
            }

            @Override
            public void onFailure(HttpException e) {
                if (seq != requestSeq) {
                    return;
                }
                // A failure keeps nowPage, hasMore and the list as they were, so the same next
                // page can be asked for again.
                loading = false;
            }
        });
    }

    private static List<LPCloudFileModel> parseFiles(BJResponse response) {
        try {
            // A parse error, non-zero errNo, missing data or missing "list" array all yield an
            // empty list; for page 1 that empties the shown list and sets hasMore false.
            LPShortResult result = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class, response.getResponseString());
            if (result == null || result.errNo != 0 || result.data == null || !result.data.isJsonObject()) {
                return new ArrayList<>();
            }
            JsonElement list = result.data.getAsJsonObject().get("list");
            if (list == null || !list.isJsonArray()) {
                return new ArrayList<>();
            }
            List<LPCloudFileModel> files = LPJsonUtils.gson.fromJson(list, new TypeToken<List<LPCloudFileModel>>() {
            }.getType());
            return files == null ? new ArrayList<>() : files;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public void deleteCloudFile(final String fileId) {
        LPReqCloudDeleteModel req = new LPReqCloudDeleteModel();
        req.token = getLPSDKContext().getRoomToken();
        req.roomId = String.valueOf(getLPSDKContext().getRoomInfo().roomId);
        req.userNumber = getLPSDKContext().getCurrentUser().getNumber();
        req.fileId = fileId;
        getLPSDKContext().getWebServer().deleteCloudFile(req, callTag, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                LPShortResult result;
                // An unreadable reply or a non-zero errNo leaves the list unchanged, as does a
                // network failure.
                try {
                    result = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class, response.getResponseString());
                } catch (Exception e) {
                    return;
                }
                if (result == null || result.errNo != 0) {
                    return;
                }
                List<LPCloudFileModel> list = new ArrayList<>(fileListSubject.getParameter());
                // Walking from the end keeps indexes valid while removing; every entry with that
                // id is removed, and a null id removes nothing.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (fileId != null && fileId.equals(list.get(i).getFileId())) {
                        list.remove(i);
                    }
                }
                fileListSubject.setParameter(list);
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    @Override
    public void requestCloudFileAll() {
        searchKey = null;
        // The empty path is published at once, before the reply for the top level arrives.
        dirRecordSubject.setParameter(new ArrayList<>());
        requestPage(1);
    }

    @Override
    public void requestCloudFileInDir(LPCloudFileModel cloudFile) {
        if (cloudFile == null || !cloudFile.isDirectory()) {
            return;
        }
        searchKey = null;
        List<LPCloudFileModel> dirs = new ArrayList<>(dirRecordSubject.getParameter());
        dirs.add(cloudFile);
        dirRecordSubject.setParameter(dirs);
        requestPage(1);
    }

    /**
     * Goes back to the folder at the level (0 is the root).
     */
    @Override
    public void requestBackDirRecord(int level) {
        List<LPCloudFileModel> dirs = new ArrayList<>(dirRecordSubject.getParameter());
        // A level equal to the path size keeps the path and reloads the current folder, and level
        // 0 empties it. Example: path [A, B, C] with level 1 leaves [A].
        if (level < 0 || level > dirs.size()) {
            return;
        }
        searchKey = null;
        dirRecordSubject.setParameter(new ArrayList<>(dirs.subList(0, level)));
        requestPage(1);
    }

    @Override
    public void addCloudFile(LPCloudFileModel cloudFileModel) {
        if (cloudFileModel == null) {
            return;
        }
        List<LPCloudFileModel> list = new ArrayList<>(fileListSubject.getParameter());
        // The file is put first in the list locally with no request; the next page-1 reply
        // replaces the whole list with the server's.
        list.add(0, cloudFileModel);
        fileListSubject.setParameter(list);
    }

    @Override
    public LPError requestAddCloudFile(LPCloudFileModel cloudFileModel) {
        // Only teachers and assistants may add; anyone else gets error -13 and the list is
        // untouched.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-13, "老师或助教才有权限");
        }
        addCloudFile(cloudFileModel);
        return null;
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged() {
        return fileListSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged() {
        return dirRecordSubject.newObservableOfParameterChanged();
    }

    @Override
    public List<LPCloudFileModel> getCloudFileList() {
        return fileListSubject.getParameter();
    }

    /**
     * Error -6 while a page is loading or when there is no further page.
     */
    @Override
    public LPError loadNextPage(String keyword) {
        if (loading || !hasMore) {
            return LPError.getNewError(-6, loading ? "正在加载" : "没有更多了");
        }
        // The given keyword replaces the search key for this request and the ones after it.
        searchKey = keyword;
        requestPage(nowPage + 1);
        return null;
    }

    @Override
    public void onRefresh() {
        requestPage(1);
    }

    @Override
    public void uploadCloudFileWithProgress(LPUploadingDocumentModel cloudFileModel, BJProgressCallback callback) {
        // Progress and the result go only to the caller's callback; the file list is not updated
        // here.
        getLPSDKContext().getWebServer().uploadCloudFile(getLPSDKContext().getRoomToken(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), cloudFileModel, callback);
    }

    @Override
    public void requestSearchFile(String fileName, boolean needConvert) {
        searchKey = fileName;
        // The search still sends the current folder as its parent, since requestPage always does.
        requestPage(1);
    }

    @Override
    public void initPageSize(int size) {
        // Zero or negative sizes are ignored; a new size applies from the next request.
        if (size > 0) {
            pageSize = size;
        }
    }

    @Override
    public void destroy() {
        // Pending calls carrying callTag are cancelled before the subscriptions are disposed.
        getLPSDKContext().getWebServer().cancelCall(callTag);
        super.destroy();
    }
}
