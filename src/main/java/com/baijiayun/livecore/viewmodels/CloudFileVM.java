/*
 * Declares the cloud-drive file contract: listing all files, entering a folder or going back a
 * level, searching, paging, uploading, adding and deleting. List and folder-path changes arrive on
 * Flowables, while getCloudFileList returns the current list.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;

import io.reactivex.Flowable;

import java.util.List;

public interface CloudFileVM {
    void deleteCloudFile(String fileId);

    /**
     * 请求历史文件列表中的所有文件
     */
    void requestCloudFileAll();

    /**
     * 指定文件夹，请求文件列表
     */
    void requestCloudFileInDir(LPCloudFileModel cloudFile);

    /**
     * 指定返回层级，请求文件列表
     */
    void requestBackDirRecord(int level);

    /**
     * 新增云盘文件（不涉及上传）
     */
    void addCloudFile(LPCloudFileModel cloudFileModel);

    /**
     * 新增云盘文件（不涉及上传）
     */
    LPError requestAddCloudFile(LPCloudFileModel cloudFileModel);

    Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged();

    Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged();

    List<LPCloudFileModel> getCloudFileList();

    /**
     * Takes a search keyword and returns an LPError, whereas onRefresh takes and returns nothing.
     * initPageSize sets the page size as a plain int.
     */
    LPError loadNextPage(String keyword);

    void onRefresh();

    void uploadCloudFileWithProgress(LPUploadingDocumentModel cloudFileModel, BJProgressCallback callback);

    void requestSearchFile(String fileName, boolean needConvert);

    void initPageSize(int size);

    void destroy();
}
