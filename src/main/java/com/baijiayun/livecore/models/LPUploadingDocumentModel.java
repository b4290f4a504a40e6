/*
 * Every field is transient, so Gson neither writes nor reads any of them; the object only carries
 * the file path, animation flag and uploader within the app.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A document waiting to be uploaded.
 */
public class LPUploadingDocumentModel {
    public transient String filePath;
    public transient boolean isAnimPPT;
    public transient IUserModel self;

    public LPUploadingDocumentModel(String filePath, boolean isAnimPPT, IUserModel self) {
        this.filePath = filePath;
        this.isAnimPPT = isAnimPPT;
        this.self = self;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAnimPPT() {
        return isAnimPPT;
    }

    public IUserModel getSelf() {
        return self;
    }
}
