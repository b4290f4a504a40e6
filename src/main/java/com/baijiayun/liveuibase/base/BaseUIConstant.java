/*
 * Groups the live UI's shared constants. Only FileUploadState and ResStateType carry behaviour: a
 * failure test and a state attribute.
 */
package com.baijiayun.liveuibase.base;

import android.os.Environment;

import java.io.File;

/**
 * Constants shared by the live UI: drawing tool sources, view states, courseware upload and
 * homework download states, and the folder homework is downloaded to.
 */
public class BaseUIConstant {

    /**
     * Built once when the class loads, and it ends in a separator so a file name can be appended
     * directly.
     */
    public static final String HOMEWORK_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "bjy_homework" + File.separator;

    /**
     * The drawing tool a colour was picked for.
     */
    public enum SelectSrc {
        Text, Brush, Graph, Marker
    }

    /**
     * A view state, with the attribute that marks it.
     */
    public enum ResStateType {
        /**
         * The attribute is the platform's selected state, as used in state lists.
         */
        selected(android.R.attr.state_selected);

        private final int attr;

        ResStateType(int attr) {
            this.attr = attr;
        }

        public int getAttr() {
            return attr;
        }
    }

    public enum FileUploadState {
        Uploading, UploadSuccess, UploadFailed, Translating, TranslateFailed;

        public boolean isFailed() {
            // Either failure counts; Uploading, UploadSuccess and Translating do not.
            return this == UploadFailed || this == TranslateFailed;
        }
    }

    public enum HomeworkDownloadState {
        NotExit, Downloading, HasDownload, DownloadFailed
    }
}
