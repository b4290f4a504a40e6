package com.baijiahulian.common.networkv2;

/**
 * Stand-in for the maker's networkv2 upload callback: a BJNetCallback that BJNetCall also tells
 * how many bytes of the request body are written, on the OkHttp thread that writes them.
 */
public interface BJProgressCallback extends BJNetCallback {

    void onProgress(long bytesDone, long totalBytes);
}
