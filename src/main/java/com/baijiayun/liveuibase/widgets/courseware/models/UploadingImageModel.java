/*
 * A chat image message made on the device before its upload ends. The constructor fills the
 * inherited message fields so the list can show it right away: sender, a generated id, the current
 * time, the Image type, and the local path as the url. The status field tracks the upload and
 * callers move it between the two constants.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Date;

/**
 * A chat image that is still being uploaded: listed at once with the local file as its url.
 * Status 0 while uploading, 1 when the upload failed (a tap retries).
 */
public class UploadingImageModel extends LPMessageModel {

    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_UPLOAD_FAILED = 1;

    private final String filePath;
    private int status = STATUS_UPLOADING;

    public UploadingImageModel(String filePath, IUserModel sender) {
        this.filePath = filePath;
        // A sender model is always created; the user is copied in only when the sender is an
        // LPUserModel, otherwise the sender stays without a user.
        this.from = new LPMessageUserModel();
        if (sender instanceof LPUserModel) {
            this.from.setUser((LPUserModel) sender);
        }
        // The id is built from the creation time in milliseconds with a fixed prefix.
        this.id = "uploading_" + System.currentTimeMillis();
        this.timestamp = new Date();
        this.type = LPConstants.MessageType.Image;
        this.url = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getUrl() {
        return filePath;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return LPConstants.MessageType.Image;
    }
}
