package com.baijiahulian.common.networkv2;

import java.io.File;

/**
 * Stand-in for the maker's networkv2 download callback. BJNetCall writes the body into the file,
 * reports the bytes written so far (total is -1 when the server sends no length), then calls
 * onDownloadFinish; any failure or non-2xx answer goes to onFailure. All on an OkHttp thread.
 */
public interface BJDownloadCallback {

    void onDownloadFinish(BJResponse response, File file);

    void onProgress(long bytesDone, long totalBytes);

    void onFailure(HttpException e);
}
