/*
 * Renders one row of a courseware list in four forms: a course document, a file being uploaded, a
 * homework file or a cloud-drive entry. Each `initDocModel` overload shows its own container,
 * hides the other three, and fills in the shared name, icon and time views. Button clicks go to
 * the one listener set through `setOnItemClickListener`, and the holder casts it to the
 * sub-interface that carries upload, homework or cloud actions. A homework file's download state
 * is worked out from what exists on disk by `checkHomeworkFile`, which the download, open and
 * failure paths each call first and which rewrites the shared `homeworkDownloadState`. Fields such
 * as `isAnim`, `errorModel`, the sticky marker and the row background outlive a bind, and
 * `resetView` clears several of them.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;
import com.baijiayun.liveuibase.widgets.courseware.models.DownloadHomeworkModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;
import com.baijiayun.liveuibase.widgets.popupwindow.ErrorDesPopupWindow;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * One holder type serves every row kind, so all four containers are inflated and wired once in the
 * constructor, and each bind only toggles visibility and content.
 */
public class BaseCourseWareFileViewHolder extends RecyclerView.ViewHolder {

    /**
     * Base callbacks shared by all row kinds. The id given to `onDelete` depends on the row: the
     * error model's fid (or an empty string) for document and upload rows, the homework id for
     * homework rows, and always an empty string for cloud rows.
     */
    public interface IOnDocItemClickListener {
        void onPreview();

        void onPlay();

        void onDelete(String fId);
    }

    /**
     * Adds the directory callback, which the whole-row click fires only when the bound cloud entry
     * is a directory.
     */
    public interface IOnCloudItemClickListener extends IOnDocItemClickListener {
        void onClickDirectory();
    }

    /**
     * `onDownload` receives the placeholder file that `download` has just created on disk.
     * `onCancelDownload` receives the same in-progress placeholder path.
     */
    public interface IOnHomeworkItemClickListener extends IOnDocItemClickListener {
        void onDownload(File homeworkFile);

        void onCancelDownload(File homeworkFile);
    }

    /**
     * Upload-row actions. The cancel, delete-while-translating, normal-upload and re-upload
     * buttons cast the listener to this type.
     */
    public interface IOnUploadItemClickListener extends IOnDocItemClickListener {
        void onCancelUpload();

        void onCancelTransfer();

        void onUploadByNormal();

        void onReUpload(String fid);
    }

    private static final String TAG = BaseCourseWareFileViewHolder.class.getSimpleName();
    /**
     * Sentinel size that `setFileSize` renders as "-" instead of a formatted number.
     */
    private final int undefinedFileSize = -1;
    /**
     * Set by each cloud bind and read by the whole-row click listener, so only directory rows
     * react to a tap on the row itself.
     */
    boolean isCloudDirectory;
    /**
     * Drives the PPT icon choice in `setFileType` and whether the "upload by normal" button
     * appears on failed uploads.
     */
    private boolean isAnim;
    /**
     * Written only by cloud binds in portrait, and read by the cloud "more" popup to hide the
     * delete entry.
     */
    private boolean isPublicFile = false;
    /**
     * Captured once in the constructor from the current configuration. The cloud and homework
     * visibility rules branch on it.
     */
    private boolean isPort;
    /**
     * Set to true by `checkErrorType` for any error code other than 10011, 10012 and -1. Upload
     * binds then use it to show the re-upload and normal-upload buttons.
     */
    private boolean canReUpload = false;

    /* View */
    private ErrorDesPopupWindow errorDesPopupWindow;
    /* Context */
    private Context mContext;
    private View mView;
    /* Data Model */
    private LPHomeworkModel mHomeworkModel;
    /**
     * Last state passed to `setFileState`. The upload delete button reads it to choose between
     * cancelling a transfer and deleting.
     */
    private BaseUIConstant.FileUploadState mNowState;
    /**
     * Error details from the bound upload. Supplies the fid for delete and re-upload and the error
     * type for the failure popup. Document-row delete also reads its fid, falling back to an empty
     * string when it is null.
     */
    private LPDocTranslateProgressModel errorModel;
    private boolean mIsTeacherOrAssistant;
    private boolean mIsNewSmallGroup;
    private DownloadHomeworkModel downloadHomeworkModel;
    /**
     * Recomputed from the disk on every `checkHomeworkFile` call, then possibly raised to
     * DownloadFailed by `showDownLoadFailed`.
     */
    private BaseUIConstant.HomeworkDownloadState homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.NotExit;
    /**
     * Public so the owner can dispose it. Each new permission request disposes the previous one
     * first, so at most one subscription is pending per holder.
     */
    public Disposable disposableOfPermission;
    /* Listener */
    private IOnDocItemClickListener onItemClickListener;
    /* View */
    private View vSticky;
    private ImageView ivFileIcon;
    private TextView tvFileName;
    private TextView tvFileCommonUploadTime;
    /* Cloud View*/
    RelativeLayout cloudContainer;
    private ImageView ivCloudPlay;
    private ImageView ivCloudDelete;
    private ImageView ivCloudMore;
    private TextView tvCloudSize;
    private TextView tvCloudTime;
    /* Doc View*/
    private RelativeLayout docContainer;
    private ImageView ivDocRelate;
    private ImageView ivDocPlay;
    private ImageView ivDocPreview;
    private ImageView ivDocDelete;
    private ImageView ivDocMore;
    private TextView tvDocSize;
    private TextView tvDocUserName;
    /* Homework View*/
    private RelativeLayout homeworkContainer;
    private ImageView ivHomeworkDelete;
    private ImageView ivHomeworkPlay;
    private ImageView ivHomeworkDownload;
    private ProgressCircleView ivHomeworkDownloadProgress;
    private ImageView ivHomeworkOpenFile;
    private ImageView ivHomeworkPreview;
    private TextView tvHomeworkUserName;
    private TextView tvHomeworkSize;
    private TextView tvHomeworkUploadTime;
    private ImageView ivHomeworkMore;
    /* Upload View*/
    private RelativeLayout uploadContainer;
    private StateTextView tvUploadFileState;
    private ImageView ivUploadReUpload;
    private ImageView ivUploadDelete;
    private ImageView ivUploadByNormal;
    private TextView tvUploadFailDir;
    private TextView tvUploadCancel;

    /**
     * The two role flags are fixed for the holder's life. They decide the preview buttons and
     * which homework actions are shown.
     */
    public BaseCourseWareFileViewHolder(View itemView, boolean isTeacherOrAssistant, boolean isNewSmallGroup) {
        super(itemView);
        mContext = itemView.getContext();
        mView = itemView;
        mIsTeacherOrAssistant = isTeacherOrAssistant;
        mIsNewSmallGroup = isNewSmallGroup;

        vSticky = findView(R.id.base_course_file_item_sticky_icon);
        ivFileIcon = findView(R.id.base_course_file_item_icon);
        tvFileName = findView(R.id.base_course_file_item_name);
        tvFileCommonUploadTime = findView(R.id.base_course_common_upload_time);

        // Orientation is read only here, so later binds use the orientation that held when the
        // holder was created.
        isPort = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Each init method looks up its own container's views and attaches click listeners that
        // read the holder's fields at click time, not at wiring time.
        initDocView();
        initUploadingView();
        initHomeworkView();
        initCloudView();
    }

    /**
     * The return type is inferred from the assignment target, so a mismatched id and field type
     * fails with a ClassCastException at the call site.
     */
    private <T extends View> T findView(@IdRes int viewId) {
        return mView.findViewById(viewId);
    }

    private void setFileName(String name) {
        setTextView(tvFileName, name);
    }

    /**
     * Tolerates a null view, so an id that the inflated layout lacks is skipped rather than
     * throwing.
     */
    private void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    private void setIcon(@DrawableRes int resId) {
        ivFileIcon.setImageResource(resId);
    }

    /**
     * Expects a dot-prefixed extension and matches it case-insensitively. For example, ".PPTX"
     * becomes ".pptx" and picks the animated PPT icon when `isAnim` is true, otherwise the static
     * one. An empty string, a string without a dot, or an unlisted extension gets the error icon.
     */
    private void setFileType(String type) {
        if (!TextUtils.isEmpty(type) && type.contains(".")) {
            switch (type.toLowerCase()) {
                case ".bds":
                    setIcon(R.drawable.base_course_ware_type_bds);
                    break;
                case ".doc":
                case ".docx":
                    setIcon(R.drawable.base_course_ware_type_doc);
                    break;
                case ".txt":
                    setIcon(R.drawable.base_course_ware_type_txt);
                    break;
                case ".pdf":
                    setIcon(R.drawable.base_course_ware_type_pdf);
                    break;
                case ".xls":
                    setIcon(R.drawable.base_course_ware_type_xls);
                    break;
                case ".ppt":
                case ".pptx":
                    // Reads `isAnim` as it stands at call time, so the icon depends on whether
                    // `setIsAnim` ran earlier in the same bind.
                    if (isAnim) {
                        setIcon(R.drawable.base_course_ware_type_ppt_anim);
                    } else {
                        setIcon(R.drawable.base_course_ware_type_ppt_static);
                    }
                    break;
                case ".jpg":
                case ".png":
                case ".webp":
                case ".bmp":
                case ".jpeg":
                    setIcon(R.drawable.base_course_ware_type_img);
                    break;
                case ".zip":
                case ".bjon":
                    setIcon(R.drawable.base_course_ware_type_zip);
                    break;
                case ".html":
                    setIcon(R.drawable.base_course_ware_type_h5);
                    break;
                case ".mp3":
                case ".wav":
                case ".wma":
                case ".aac":
                case ".flac":
                case ".m4a":
                case ".oga":
                case ".opus":
                    setIcon(R.drawable.base_course_ware_type_audio);
                    break;
                case ".mp4":
                case ".3gp":
                case ".mpg":
                case ".mpeg":
                case ".3g2":
                case ".avi":
                case ".flv":
                case ".wmv":
                case ".h264":
                case ".m4v":
                case ".mj2":
                case ".mov":
                case ".ogg":
                case ".ogv":
                case ".rm":
                case ".rmvb":
                case ".qt":
                case ".webm":
                    setIcon(R.drawable.base_course_ware_type_video);
                    break;
                default:
                    setIcon(R.drawable.base_course_ware_type_error);
            }
        } else {
            setIcon(R.drawable.base_course_ware_type_error);
        }
    }

    /**
     * When true, forces the animated PPT icon whatever the extension. When false, it leaves the
     * current icon. Homework and cloud binds call this after `setFileType`, so an animated file
     * ends with the animated icon.
     */
    private void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            ivFileIcon.setImageResource(R.drawable.base_course_ware_type_ppt_anim);
        }
    }

    private void setFileUserName(TextView userNameTextView, LPUploadDocumentUserModel userModel) {
        if (userModel == null) {
            setTextView(userNameTextView, "");
        } else {
            setTextView(userNameTextView, userModel.userName);
        }
    }

    /**
     * Converts bytes to kilobytes and switches to megabytes at 1024 K, with two decimals rounded
     * half-up. For example, 1536 bytes gives 1.50K, and 3145728 bytes gives 3072 K, so it shows
     * 3.00M. Zero shows as 0.00K.
     */
    private void setFileSize(TextView textView, long fileSize) {
        if (fileSize == undefinedFileSize) {
            setTextView(textView, "-");
        } else {
            float kSize = fileSize / 1024f;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            if (kSize < 1024) {
                setTextView(textView, decimalFormat.format(kSize) + "K");
            } else {
                setTextView(textView, decimalFormat.format(kSize / 1024) + "M");
            }
        }
    }

    /**
     * Splits on literal dots, so the name keeps every dot but the last. For example, "a.b.pdf"
     * gives ["a","b","pdf"], and the name is the first 7-3-1=3 characters, "a.b", with type
     * ".pdf". "file." splits to ["file"] because trailing empty parts are dropped, so the whole
     * string becomes the name and the icon is the error one.
     */
    private void setNameAndType(String nameWithType) {
        String[] temp = nameWithType.split("\\.");
        String type;
        String name;
        if (temp.length > 1) {
            name = nameWithType.substring(0, nameWithType.length() - temp[temp.length - 1].length() - 1);
            type = "." + temp[temp.length - 1];
            setFileName(name);
            setFileType(type);
        } else {
            setFileName(nameWithType);
            setFileType("");
        }
    }

    // ----------------------------------   Doc Module   ----------------------------------- //

    public void initDocModel(LPCoursewareModel docModel) {
        // Document rows show the full name with its extension, unlike upload rows, which strip the
        // extension through `setNameAndType`.
        docContainer.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);
        // bindSource 0 hides the relate marker and enables delete. Any other value shows the
        // marker and disables delete.
        initUploadSrc(docModel.bindSource == 0);

        ivDocDelete.setEnabled(docModel.bindSource == 0);
        // Only new-small-group teachers and assistants get this check. For everyone else the
        // preview button stays as `initDocView` left it.
        if (mIsNewSmallGroup && mIsTeacherOrAssistant) {
            ivDocPreview.setVisibility(FileUtil.checkPreviewFileValid(docModel.name) || FileUtil.isImageFile(docModel.name) ? View.VISIBLE : View.INVISIBLE);
        }
        // Only DOC-typed models are cast to DocModel. A non-empty `pptUrl` marks the document as
        // animated before its icon is picked.
        if (docModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
            LPDocListViewModel.DocModel doc = (LPDocListViewModel.DocModel) docModel;
            setIsAnim(!TextUtils.isEmpty(doc.pptUrl));
            // Record-enabled documents get a dimmed, disabled play button and a "-" size, then
            // return before the user name and upload time are written.
            if (doc.isEnableRecord) {
                setNameAndType(docModel.name);
                ivDocPlay.setEnabled(false);
                ivDocPlay.setAlpha(0.3f);
                ivDocPreview.setVisibility(View.INVISIBLE);
                setFileSize(tvDocSize, undefinedFileSize);
                return;
            }
        } else {
            setIsAnim(false);
        }
        setFileName(docModel.name);
        String type = docModel.ext;
        // The extension taken from the name's last dot overrides `ext`. For example, "lesson.PPTX"
        // yields ".PPTX", and `ext` is used only when the name has no dot.
        int index = docModel.name.lastIndexOf(".");
        if (index != -1) {
            type = docModel.name.substring(index);
        }
        setFileType(type);
        // Restores play after a possible earlier record-enabled bind on this recycled holder
        // dimmed it.
        ivDocPlay.setEnabled(true);
        ivDocPlay.setAlpha(1f);
        setFileUserName(tvDocUserName, docModel.userModel);
        setFileSize(tvDocSize, docModel.size);
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(docModel.lastModified));
    }

    /**
     * Passing true hides the relate marker and false shows it. `resetView` passes true.
     */
    private void initUploadSrc(boolean isRelate) {
        ivDocRelate.setVisibility(isRelate ? View.GONE : View.VISIBLE);
    }

    void initDocView() {
        docContainer = findView(R.id.base_course_file_item_doc_container);
        ivDocPlay = findView(R.id.base_course_file_item_doc_play);
        ivDocDelete = findView(R.id.base_course_file_item_doc_delete);
        ivDocRelate = findView(R.id.base_course_file_item_doc_is_relate);
        tvDocSize = findView(R.id.base_course_file_item_doc_size);
        tvDocUserName = findView(R.id.base_course_file_item_doc_user_name);
        ivDocMore = findView(R.id.base_course_file_item_doc_more);
        ivDocPreview = findView(R.id.base_course_file_item_doc_preview);

        ivDocPlay.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPlay();
            }
        });
        // `errorModel` is assigned only by upload binds, so a document row passes that leftover
        // fid when it is set and an empty string otherwise.
        ivDocDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onDelete(errorModel == null ? "" : errorModel.fid);
            }
        });

        ivDocPreview.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPreview();
            }
        });

        // The "more" button opens a popup whose entries replay clicks on this row's play and
        // delete buttons.
        ivDocMore.setOnClickListener(view -> {
            showDocMorePopupWindow();
        });

        // Preview starts hidden for everyone except new-small-group teachers and assistants.
        // `initDocModel` may still switch it to INVISIBLE for unsupported files.
        boolean isVisibility = mIsNewSmallGroup && mIsTeacherOrAssistant;
        ivDocPreview.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击Doc列表中的"更多"后创建的弹出窗口
     */
    protected void showDocMorePopupWindow() {
        // A new popup is inflated on each tap. Play and delete dismiss it and then call
        // `performClick` on the row's own buttons, so the same listener code runs. Download and
        // its divider are hidden for documents.
        View mView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        mView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(mView);
        mView.findViewById(R.id.window_course_ware_play).setOnClickListener(view -> {
            popupWindow.dismiss();
            ivDocPlay.performClick();
        });
        mView.findViewById(R.id.window_course_ware_delete).setOnClickListener(view -> {
            popupWindow.dismiss();
            ivDocDelete.performClick();
        });
        mView.findViewById(R.id.window_course_ware_download).setVisibility(View.GONE);
        mView.findViewById(R.id.popup_window_divider_line).setVisibility(View.GONE);
        popupWindow.setWidth(DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus while it is shown, so the list behind it does
        // not receive the next key events.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ivDocMore);
        popupWindow.update();
    }


    // ----------------------------------   UploadingFile Module   ----------------------------------- //

    void initUploadingView() {
        // Upload-row controls. Which of them are visible is set later by `setFileState` and by
        // `initDocModel(UploadDocModel)`.
        uploadContainer = findView(R.id.base_course_file_item_uploading_container);
        tvUploadFileState = findView(R.id.base_course_file_item_state);
        ivUploadDelete = findView(R.id.base_course_file_item_delete_uploading);
        ivUploadReUpload = findView(R.id.base_course_file_item_re_upload);
        ivUploadByNormal = findView(R.id.base_course_file_item_upload_by_normal);
        tvUploadFailDir = findView(R.id.base_course_file_item_fail_dir);
        tvUploadCancel = findView(R.id.base_course_file_item_upload_cancel);

        // The cast relies on upload rows being given an IOnUploadItemClickListener, since this
        // button is visible only in the Uploading state.
        tvUploadCancel.setOnClickListener(v -> ((IOnUploadItemClickListener) onItemClickListener).onCancelUpload());
        // While translating, delete cancels the transfer. Otherwise it deletes by the error
        // model's fid, and does nothing when there is no error model.
        ivUploadDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                if (mNowState == BaseUIConstant.FileUploadState.Translating) {
                    ((IOnUploadItemClickListener) onItemClickListener).onCancelTransfer();
                } else if (errorModel != null) {
                    onItemClickListener.onDelete(errorModel.fid);
                }
            }
        });
        // The error popup is created on first use and reused for later taps on this holder. The
        // text comes from the current error model's type.
        tvUploadFailDir.setOnClickListener(v -> {
            if (errorModel == null) return;
            if (errorDesPopupWindow == null) {
                errorDesPopupWindow = new ErrorDesPopupWindow(mContext);
            }
            String errorText = checkErrorType(errorModel.errorType);
            errorDesPopupWindow.updateErrorMsg(errorText);
            errorDesPopupWindow.show(tvUploadFailDir);
        });
        ivUploadByNormal.setOnClickListener(v -> {
            if (onItemClickListener instanceof IOnUploadItemClickListener) {
                ((IOnUploadItemClickListener) onItemClickListener).onUploadByNormal();
            }
        });
        ivUploadReUpload.setOnClickListener(v -> {
            if (onItemClickListener instanceof IOnUploadItemClickListener && errorModel != null) {
                ((IOnUploadItemClickListener) onItemClickListener).onReUpload(errorModel.fid);
            }
        });
    }

    /**
     * Returns a display message for the error code and, as a side effect, sets `canReUpload` for
     * every code other than 10011, 10012 and -1. Unknown codes keep the default message and still
     * set the flag.
     */
    private String checkErrorType(int errorType) {
        String s = "未知错误";
        // The empty branch leaves `canReUpload` unchanged for these three codes.
        if (errorType == 10012 || errorType == 10011 || errorType == -1) {
        } else {
            canReUpload = true;
        }
        switch (errorType) {
            case 10001:
                s = "下载文件失败";
                break;
            case 10002:
                s = "office转PDF失败";
                break;
            case 10003:
                s = "pdf转png失败";
                break;
            case 10004:
                s = "上传静态文件失败";
                break;
            case 10005:
                s = "动画转html失败";
                break;
            case 10006:
                s = "打包动画文件失败";
                break;
            case 10007:
                s = "压缩动画文件失败";
                break;
            case 10008:
                s = "上传动画压缩文件失败";
                break;
            case 10009:
                s = "上传动画html失败";
                break;
            case 10010:
                s = "转码失败";
                break;
            case 10011:
                s = "文件被加密，请上传非加密文件";
                break;
            case 10012:
                s = "请删除隐藏页或另存为pptx格式文件";
                break;
            case -1:
                // Code -1 shows the server-supplied message from `errorModel`. Both callers reach
                // this point only with a non-null error model.
                s = errorModel.errMsg;
                break;
            default:
        }
        return s;
    }

    /**
     * A worked case: UploadFailed shows delete, re-upload and the failure description, shows
     * "upload by normal" only for animated files, disables the state label and removes cancel.
     * Uploading hides delete and shows cancel instead.
     */
    public void setFileState(BaseUIConstant.FileUploadState uploadState) {
        mNowState = uploadState;
        ivUploadDelete.setVisibility(uploadState == BaseUIConstant.FileUploadState.Uploading ? View.INVISIBLE : View.VISIBLE);
        ivUploadReUpload.setVisibility(uploadState.isFailed() ? View.VISIBLE : View.INVISIBLE);
        tvUploadFailDir.setVisibility(uploadState.isFailed() ? View.VISIBLE : View.INVISIBLE);
        ivUploadByNormal.setVisibility(uploadState.isFailed() && isAnim ? View.VISIBLE : View.INVISIBLE);
        tvUploadFileState.setEnabled(!uploadState.isFailed());

        tvUploadCancel.setVisibility(uploadState == BaseUIConstant.FileUploadState.Uploading ? View.VISIBLE : View.GONE);

        // The switch has no default, so a state outside these five leaves the previous label text.
        switch (uploadState) {
            case UploadSuccess:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_ok));
                break;
            case Translating:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translating));
                break;
            case Uploading:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_uploading));
                break;
            case TranslateFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translate_failed));
                break;
            case UploadFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_upload_failed));
                break;
        }
    }

    /**
     * Upload-row bind. The order matters because the error-driven visibility at the end overrides
     * what `setFileState` set.
     */
    public void initDocModel(UploadDocModel docModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);
        setIsAnim(docModel.isAnim());
        try {
            // The display name is the last path segment. Any exception here, such as a null path,
            // falls back to a fixed placeholder name and the error icon.
            String[] path = docModel.getPath().split("/");
            setNameAndType(path[path.length - 1]);
        } catch (Exception e) {
            setFileName("未知文件");
            setFileType("");
        }
        // `setFileState` runs before `errorModel` is replaced, so its visibility rules do not
        // depend on the error. The error check after it then decides re-upload and normal-upload.
        setFileState(docModel.getNowState());
        errorModel = docModel.getErrorModel();
        if (errorModel != null) {
            checkErrorType(errorModel.errorType);
            // GONE instead of INVISIBLE removes these buttons from the layout when the error code
            // does not allow a retry.
            ivUploadReUpload.setVisibility(canReUpload ? View.VISIBLE : View.GONE);
            ivUploadByNormal.setVisibility(canReUpload && isAnim ? View.VISIBLE : View.GONE);
        }
    }


    // ----------------------------------   Homework Module   ----------------------------------- //

    void initHomeworkView() {
        // Homework-row controls. Their download-related visibility is later driven by
        // `checkHomeworkFile`.
        homeworkContainer = findView(R.id.base_course_file_item_homework_container);
        ivHomeworkDelete = findView(R.id.base_course_file_item_delete_homework);
        ivHomeworkOpenFile = findView(R.id.base_course_file_item_open_file);
        ivHomeworkDownload = findView(R.id.base_course_file_item_download);
        ivHomeworkDownloadProgress = findView(R.id.base_course_file_item_download_progress);
        // Clears the progress ring as soon as the view is found, so a fresh holder starts at zero.
        updateDownloadProgress(0);
        ivHomeworkPlay = findView(R.id.base_course_file_item_play_homework);
        tvHomeworkUploadTime = findView(R.id.base_course_file_item_homework_upload_time);
        tvHomeworkUserName = findView(R.id.base_course_file_item_homework_upload_user_name);
        tvHomeworkSize = findView(R.id.base_course_file_item_size_homework);
        ivHomeworkMore = findView(R.id.base_course_file_item_homework_more);
        ivHomeworkPreview = findView(R.id.base_course_file_item_preview_homework);

        ivHomeworkPlay.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPlay();
            }
        });
        ivHomeworkDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Reads the homework model bound by the last `initDocModel(LPHomeworkModel)` call.
                onItemClickListener.onDelete(mHomeworkModel.getHomeworkId());
            }
        });

        // With an Activity context the write-storage permission is requested first, and the file
        // opens only if it is granted. Any other context opens the file directly.
        ivHomeworkOpenFile.setOnClickListener(v -> {
            if (mContext instanceof Activity) {
                LPRxUtils.dispose(disposableOfPermission);
                disposableOfPermission = AppPermissions.newPermissions((Activity) mContext)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(isGranted -> {
                            if (isGranted) {
                                openFile();
                            } else {
                                ToastCompat.showToast(mContext, mContext.getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                            }
                        });
            } else {
                openFile();
            }
        });
        // The download icon forwards to the progress view's click, so both run one handler.
        ivHomeworkDownload.setOnClickListener(v -> {
            ivHomeworkDownloadProgress.performClick();
        });
        ivHomeworkDownloadProgress.setOnClickListener(v -> {
            if (mContext instanceof Activity) {
                LPRxUtils.dispose(disposableOfPermission);
                disposableOfPermission = AppPermissions.newPermissions((Activity) mContext)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(isGranted -> {
                            if (isGranted) {
                                download();
                            } else {
                                ToastCompat.showToast(mContext, mContext.getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                            }
                        });
            } else {
                download();
            }
        });
        ivHomeworkMore.setOnClickListener(v -> {
            showHomeworkMorePopupWindow();
        });
        ivHomeworkPreview.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPreview();
            }
        });

        boolean isVisibility = mIsNewSmallGroup && mIsTeacherOrAssistant;
        ivHomeworkPreview.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Flow: a failed earlier attempt resets the icon and ring first. `checkHomeworkFile` then
     * recomputes the state from the disk. A finished file does nothing, an in-progress one asks
     * the listener to cancel, and a missing one gets an empty placeholder created before the
     * listener is asked to download into it.
     */
    private void download() {
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.DownloadFailed) {
            resetDownLoadProgress();
        }
        File file = checkHomeworkFile(mHomeworkModel);
        if (file != null && homeworkDownloadState != BaseUIConstant.HomeworkDownloadState.HasDownload) {
            if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.Downloading) {
                ((IOnHomeworkItemClickListener) onItemClickListener).onCancelDownload(file);
            } else {
                try {
                    // `createNewFile` returns false when the file already exists, in which case
                    // only a log line is written and the listener is not called.
                    boolean result = file.createNewFile();
                    if (result && onItemClickListener instanceof IOnHomeworkItemClickListener) {
                        // A small positive ratio is enough to make `updateDownloadProgress` show
                        // the ring before real progress arrives.
                        updateDownloadProgress(0.01f);
                        ((IOnHomeworkItemClickListener) onItemClickListener).onDownload(file);
                    } else {
                        LPLogger.d(TAG, "文件创建失败");
                    }
                } catch (IOException e) {
                    LPLogger.d(TAG, "文件创建失败 : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the file in a system app only when the finished file exists. Otherwise it just zeroes
     * the ring.
     */
    private void openFile() {
        File file = checkHomeworkFile(mHomeworkModel);
        if (file != null && homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.HasDownload) {
            BaseUIUtils.openFileInSystem(mContext, file);
        } else {
            updateDownloadProgress(0);
        }
    }

    /**
     * Restores the normal download icon, replacing the failure icon set by `showDownLoadFailed`,
     * and zeroes the ring.
     */
    public void resetDownLoadProgress() {
        ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download));
        updateDownloadProgress(0);
    }

    /**
     * Only a positive value makes the ring visible. Zero or less sets the ratio but leaves
     * visibility as it was.
     */
    public void updateDownloadProgress(float downloadProgress) {
        if (downloadProgress > 0) {
            ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
        }
        ivHomeworkDownloadProgress.setRatio(downloadProgress);
    }

    /**
     * Works out the state from two paths. For name "hw" and ext ".pdf": "hw.pdf" existing means
     * HasDownload and returns that file. Otherwise "hw" existing means Downloading. Otherwise the
     * state stays NotExit and "hw" is returned as the path to create. The matching view visibility
     * is set along the way, and in portrait the download icon is left alone.
     */
    public File checkHomeworkFile(LPHomeworkModel lpHomeworkModel) {
        if (lpHomeworkModel == null) {
            return null;
        }
        // Resetting the state first means each call reflects only what is on disk now.
        homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.NotExit;
        String fileName = BaseUIUtils.getHomeworkFileName(lpHomeworkModel);
        File dirFile = new File(BaseUIConstant.HOMEWORK_DIR_PATH);
        boolean mkdirs = false;
        if (!dirFile.exists()) {
            mkdirs = dirFile.mkdirs();
        }
        // Returns null when the homework directory neither exists nor can be created, and callers
        // then skip the download or open.
        if (!dirFile.exists() && !mkdirs) {
            return null;
        }
        File newFile = new File(BaseUIConstant.HOMEWORK_DIR_PATH + fileName + lpHomeworkModel.getFext());
        if (newFile.exists()) {
            ivHomeworkDownloadProgress.setVisibility(View.GONE);
            if (!isPort) {
                ivHomeworkDownload.setVisibility(View.INVISIBLE);
            }
            ivHomeworkOpenFile.setVisibility(View.VISIBLE);
            homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.HasDownload;
            return newFile;
        }
        // With an empty extension both paths are the same, so a file that does not exist yet
        // yields null instead of a placeholder path.
        if (TextUtils.isEmpty(lpHomeworkModel.getFext())) {
            return null;
        }
        newFile = new File(BaseUIConstant.HOMEWORK_DIR_PATH + fileName);
        if (newFile.exists()) {
            ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
            if (!isPort) {
                ivHomeworkDownload.setVisibility(View.VISIBLE);
            }
            ivHomeworkOpenFile.setVisibility(View.GONE);
            homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.Downloading;
        } else {
            ivHomeworkDownloadProgress.setVisibility(View.GONE);
            if (!isPort) {
                ivHomeworkDownload.setVisibility(View.VISIBLE);
            }
            ivHomeworkOpenFile.setVisibility(View.GONE);
        }
        return newFile;
    }

    /**
     * Acts only while a placeholder exists. It deletes the placeholder, re-runs the check so the
     * views show the not-downloaded layout, and then marks DownloadFailed so the next `download`
     * call restores the normal icon.
     */
    public void showDownLoadFailed() {
        File file = checkHomeworkFile(mHomeworkModel);
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.Downloading) {
            if (file.delete()) {
                checkHomeworkFile(mHomeworkModel);
                updateDownloadProgress(0);
                ivHomeworkDownloadProgress.setVisibility(View.INVISIBLE);
                ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download_fail));
            }
            homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.DownloadFailed;
        }
    }

    /**
     * Homework-row bind. It sets the sticky marker and background but never clears them, so those
     * are undone only by `resetView`.
     */
    public void initDocModel(LPHomeworkModel homeworkModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.VISIBLE);
        cloudContainer.setVisibility(View.GONE);

        setFileName(homeworkModel.getName());
        setFileType(homeworkModel.getFext());
        setIsAnim(homeworkModel.isAnim());
        setFileSize(tvHomeworkSize, homeworkModel.getSize());
        // Requires a non-null user model on the homework, since its name is read without a check.
        setTextView(tvHomeworkUserName, homeworkModel.getUserModel().getUserName());
        setTextView(tvHomeworkUploadTime, BaseUIUtils.formatDateAndTimeByLong(homeworkModel.getLastModifiedTime()));
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(homeworkModel.getLastModifiedTime()));
        // Play shows only in landscape and only when the homework allows preview. It is hidden
        // again below for users who are not teachers or assistants.
        ivHomeworkPlay.setVisibility(!com.baijiayun.liveuibase.utils.DisplayUtils.isPortrait(mContext) && homeworkModel.isCanPreview() ? View.VISIBLE : View.INVISIBLE);
        // A row counts as a teacher row when it is bound from source 1 or was uploaded by a
        // teacher or an assistant. Such rows get the sticky marker and a tinted background.
        boolean isTeacher = homeworkModel.getBindSource() == 1 ||
                homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Teacher ||
                homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Assistant;
        if (isTeacher) {
            vSticky.setVisibility(View.VISIBLE);
            mView.setBackground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.base_divider_line_other)));
        }
        ivHomeworkDelete.setEnabled(homeworkModel.getBindSource() == 0);
        // The model is stored so that the delete, download and open handlers act on this row's
        // homework when clicked.
        mHomeworkModel = homeworkModel;
        // Students lose delete and play. Their "more" popup is trimmed the same way.
        if (!mIsTeacherOrAssistant) {
            ivHomeworkDelete.setVisibility(View.GONE);
            ivHomeworkPlay.setVisibility(View.GONE);
        }

        if (mIsNewSmallGroup && mIsTeacherOrAssistant) {
            // Preview needs a previewable or image file, a teacher-side source (teacher, assistant
            // or bind source 1) and permission to preview. Otherwise the button stays in the
            // layout but invisible.
            boolean isTrue = FileUtil.checkPreviewFileValid(homeworkModel.getName()) || FileUtil.isImageFile(homeworkModel.getName());
            boolean isVisibility = isTrue && (homeworkModel.getUserModel().userType == LPConstants.LPUserType.Teacher ||
                    homeworkModel.getBindSource() == 1 || homeworkModel.getUserModel().userType == LPConstants.LPUserType.Assistant)
                    && homeworkModel.isCanPreview();
            ivHomeworkPreview.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * 点击HomeworkFile列表中的"更多"后创建的弹出窗口
     */
    protected void showHomeworkMorePopupWindow() {
        // The download entry replays a click on the progress view, so it shares the permission and
        // download flow of the row buttons.
        View mView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        mView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(mView);
        mView.findViewById(R.id.window_course_ware_play).setOnClickListener(view -> {
            popupWindow.dismiss();
            ivHomeworkPlay.performClick();
        });
        mView.findViewById(R.id.window_course_ware_delete).setOnClickListener(view -> {
            popupWindow.dismiss();
            ivHomeworkDelete.performClick();
        });
        mView.findViewById(R.id.window_course_ware_download).setOnClickListener(view -> {
            popupWindow.dismiss();
            ivHomeworkDownloadProgress.performClick();
        });

        // Students see only the download entry. Play, delete and their dividers are hidden.
        if (!mIsTeacherOrAssistant) {
            mView.findViewById(R.id.window_course_ware_play).setVisibility(View.GONE);
            mView.findViewById(R.id.popup_window_divider_line).setVisibility(View.GONE);
            mView.findViewById(R.id.window_course_ware_delete).setVisibility(View.GONE);
            mView.findViewById(R.id.popup_window_divider_line_2).setVisibility(View.GONE);
        }

        // The download entry is hidden once the state is HasDownload. That state reflects the last
        // `checkHomeworkFile` call, not a fresh disk check.
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.HasDownload) {
            mView.findViewById(R.id.window_course_ware_download).setVisibility(View.GONE);
            mView.findViewById(R.id.popup_window_divider_line).setVisibility(View.GONE);
        }

        popupWindow.setWidth(DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ivHomeworkMore);
        popupWindow.update();
    }

    // ----------------------------------  Cloud Module   ----------------------------------- //
    void initCloudView() {
        // Cloud rows also attach a click listener to the whole item view. Document, upload and
        // homework rows do not read it, because their binds clear `isCloudDirectory`' only through
        // cloud binds.
        cloudContainer = findView(R.id.base_course_file_item_cloud_container);
        ivCloudPlay = findView(R.id.base_course_file_item_cloud_play);
        ivCloudDelete = findView(R.id.base_course_file_item_cloud_delete);
        tvCloudSize = findView(R.id.base_course_file_item_cloud_size);
        tvCloudTime = findView(R.id.base_course_file_item_cloud_upload_time);
        ivCloudMore = findView(R.id.base_course_file_item_cloud_more);

        ivCloudPlay.setOnClickListener(v -> onItemClickListener.onPlay());
        // Cloud delete always passes an empty id, so the listener has to identify the file itself.
        ivCloudDelete.setOnClickListener(v -> onItemClickListener.onDelete(""));
        ivCloudMore.setOnClickListener(v -> {
            showCloudMorePopupWindow();
        });
        // The row-level tap opens a directory only when the listener implements the cloud
        // interface. Taps on file rows are ignored here.
        mView.setOnClickListener(v -> {
            if (isCloudDirectory && onItemClickListener instanceof IOnCloudItemClickListener) {
                ((IOnCloudItemClickListener) onItemClickListener).onClickDirectory();
            }
        });
    }

    /**
     * 点击Cloud列表中的"更多"后创建的弹出窗口
     */
    protected void showCloudMorePopupWindow() {
        // Play and delete replay the row buttons' clicks. Delete and its divider hide for public
        // files, based on the flag stored by the last portrait bind.
        View mView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        mView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(mView);
        mView.findViewById(R.id.window_course_ware_play).setOnClickListener(view -> {
            popupWindow.dismiss();
            ivCloudPlay.performClick();
        });
        mView.findViewById(R.id.window_course_ware_delete).setOnClickListener(view -> {
            popupWindow.dismiss();
            ivCloudDelete.performClick();
        });
        mView.findViewById(R.id.window_course_ware_download).setVisibility(View.GONE);
        mView.findViewById(R.id.popup_window_divider_line).setVisibility(View.GONE);
        mView.findViewById(R.id.window_course_ware_delete).setVisibility(isPublicFile? View.GONE: View.VISIBLE);
        mView.findViewById(R.id.popup_window_divider_line_2).setVisibility(!isPublicFile? View.VISIBLE: View.GONE);
        popupWindow.setWidth(DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ivCloudMore);
        popupWindow.update();
    }

    /**
     * Cloud-row bind. The time shown comes from the creation time, not a last-modified time.
     */
    public void initDocModel(LPCloudFileModel cloudFileModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.VISIBLE);

        setFileName(cloudFileModel.getName());
        isCloudDirectory = cloudFileModel.isDirectory();

        // Directories get a folder icon and a "-" size. Portrait hides the "more" button, and
        // landscape keeps the play and delete slots but makes them invisible.
        if (cloudFileModel.isDirectory()) {
            setIcon(R.drawable.base_course_ware_type_directory);
            setTextView(tvCloudSize, "-");
            if (isPort) {
                ivCloudMore.setVisibility(View.GONE);
            } else {
                ivCloudPlay.setVisibility(View.INVISIBLE);
                ivCloudDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            // As with documents, the extension from the name's last dot overrides the model's own
            // extension.
            String type = cloudFileModel.getFExt();
            int index = cloudFileModel.getName().lastIndexOf(".");
            if (index != -1) {
                type = cloudFileModel.getName().substring(index);
            }
            setFileType(type);
            setIsAnim(cloudFileModel.getFileType() == LPConstants.LPFileType.Anim);
            // If the size getter throws, the size stays 0 and shows as 0.00K.
            long size = 0;
            try {
                size = cloudFileModel.getSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setFileSize(tvCloudSize, size);
            // Portrait collapses the actions into the "more" popup and stores the public flag for
            // it. Landscape shows play directly and hides delete for public files.
            if (isPort) {
                ivCloudMore.setVisibility(View.VISIBLE);
                isPublicFile = cloudFileModel.isPublicFile();
            } else {
                ivCloudPlay.setVisibility(View.VISIBLE);
                ivCloudDelete.setVisibility(cloudFileModel.isPublicFile() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        setTextView(tvCloudTime, BaseUIUtils.formatDateAndTimeByLong(cloudFileModel.getCreateTime()));
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(cloudFileModel.getCreateTime()));
    }


    // ----------------------------------  Public   ----------------------------------- //
    public void resetView() {
        // Detaches this holder from any download model so its progress no longer reaches this
        // view, then clears the ring, sticky marker, background, relate marker, failure icon and
        // animated flag.
        if (downloadHomeworkModel != null) {
            downloadHomeworkModel.setItemView(null);
            downloadHomeworkModel = null;
        }
        updateDownloadProgress(0);
        vSticky.setVisibility(View.GONE);
        mView.setBackground(null);
        initUploadSrc(true);
        resetDownLoadProgress();
        setIsAnim(false);
    }

    /**
     * The download model holds a reference back to this view, which `resetView` clears.
     */
    public void setDownloadHomeworkModel(DownloadHomeworkModel downloadHomeworkModel) {
        this.downloadHomeworkModel = downloadHomeworkModel;
    }

    /**
     * Every row kind uses this one listener, and the sub-interface it implements decides which
     * extra buttons can reach it.
     */
    public void setOnItemClickListener(IOnDocItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reports the state from the last disk check or failure mark.
     */
    public BaseUIConstant.HomeworkDownloadState getHomeworkDownloadState() {
        return homeworkDownloadState;
    }
}
