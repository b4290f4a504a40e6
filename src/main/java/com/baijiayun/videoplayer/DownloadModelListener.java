/*
 * Callback contract for downloads: one method for any change to a model, another for when it is
 * removed.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.download.DownloadModel;

/**
 * Told when a download's model changes (progress, status) or is removed.
 */
public interface DownloadModelListener {
    void onModelChanged(DownloadModel model);

    void onModelRemoved(DownloadModel model);
}
