/*
 * Tracks one courseware upload. The path and the animated-PPT flag are fixed when it is built. The
 * state and the error model change as the upload goes on, and callers keep them in step.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;

/**
 * A local file being uploaded as courseware: its path, whether it goes up as an animated PPT, where
 * the upload is, and the translate error when it failed there.
 */
public class UploadDocModel {

    private final String path;
    private final boolean isAnim;
    /**
     * A new upload starts in the Uploading state, so no setter call is needed before it is shown.
     */
    private BaseUIConstant.FileUploadState nowState = BaseUIConstant.FileUploadState.Uploading;
    private LPDocTranslateProgressModel errorModel;

    public UploadDocModel(String path, boolean isAnim) {
        this.path = path;
        this.isAnim = isAnim;
    }

    public String getPath() {
        return path;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public BaseUIConstant.FileUploadState getNowState() {
        return nowState;
    }

    public void setNowState(BaseUIConstant.FileUploadState nowState) {
        this.nowState = nowState;
    }

    public LPDocTranslateProgressModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(LPDocTranslateProgressModel errorModel) {
        this.errorModel = errorModel;
    }
}
