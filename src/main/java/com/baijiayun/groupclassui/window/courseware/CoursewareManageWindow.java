/*
 * The constructor subscribes to the room's document, homework and cloud-file changes and requests
 * the homework and cloud lists. Every change, local or remote, goes through refresh, which
 * rebuilds the shared rows list from uploads and the room's lists and redraws the whole adapter.
 * The adapter tells rows apart by type and wires each holder's callbacks to the room's view
 * models. An upload runs pickFile, then onActivityResult (which the hosting screen must forward),
 * a copy into the cache, upload, and a callback posted to the UI thread that adds a picture
 * document or marks the row.
 */
package com.baijiayun.groupclassui.window.courseware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseCoursewareManageLayoutBinding;
import com.baijiayun.liveuibase.databinding.UibaseCoursewareUploadDialogLayoutBinding;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The teacher's courseware management, opened from the bottom menu and the toolbar: the room's
 * documents, its homework and the cloud files in one list, each row (BaseCourseWareFileViewHolder)
 * with its own actions: a document opens (or opens as a preview) in a courseware window or is
 * deleted; a homework is deleted or downloaded, and opened once downloaded; a cloud file goes into
 * the room as a document, a folder opens, a file is deleted. Under the list, the upload part picks
 * a file to upload (as animated or static courseware); the upload shows as a row until the room
 * has it, and a failed one can be uploaded again.
 */
public class CoursewareManageWindow extends BaseWindow {

    /** The request code of the file picker, whose answer the screen hands to onActivityResult. */
    public static final int REQUEST_CODE_PICK_FILE = 0x2401;

    private UibaseCoursewareManageLayoutBinding binding;
    /**
     * Rows of mixed types, always in the order uploads, documents, homework, cloud files; the
     * adapter tells them apart with instanceof.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Held only here, so uploads outlive each refresh; a row leaves on cancel, on delete, on a new
     * static upload, or when its picture is added to the room.
     */
    private final List<UploadDocModel> uploads = new ArrayList<>();
    /**
     * Kept across the picker's round trip, whose result carries no such flag.
     */
    private boolean pickAnim;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Made while the view is built, which is before the fields' initialisers run. */
    private Adapter adapter;
    /**
     * An RxJava Consumer, whose accept declares Exception; open wraps that.
     */
    private final Consumer<String> opener;
    private View.OnClickListener closeListener;

    /**
     * @param opener opens a document of the room, by id, in a courseware window
     */
    public CoursewareManageWindow(Context context, Consumer<String> opener) {
        super(context);
        this.opener = opener;
        LiveRoom room = routerListener.getLiveRoom();
        // Each list change rebuilds all rows on the main thread; the emitted list is ignored, and
        // the view models are read again instead.
        disposables.add(room.getDocListVM().getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refresh()));
        disposables.add(room.getDocListVM().getObservableOfHomeworkListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refresh()));
        disposables.add(room.getCloudFileVM().getObservableOfCloudListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refresh()));
        // The answers arrive through the subscriptions above; meanwhile refresh shows whatever is
        // already held.
        room.getDocListVM().requestHomeworkAllList("");
        room.getCloudFileVM().requestCloudFileAll();
        refresh();
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseCoursewareManageLayoutBinding.inflate(LayoutInflater.from(context));
        binding.baseCoursewareHeader.baseCourseWareTitle.setText(R.string.base_course_manage_title);
        // Closing only calls the listener; with none set, the tap does nothing.
        binding.baseCoursewareHeader.windowCourseWareClose.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter();
        list.setAdapter(adapter);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 lets the list take the space left above the upload part.
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The upload part exists only for teachers and assistants.
        if (routerListener.getLiveRoom().isTeacherOrAssistant()) {
            UibaseCoursewareUploadDialogLayoutBinding upload = UibaseCoursewareUploadDialogLayoutBinding.inflate(LayoutInflater.from(context), column, true);
            upload.windowCourseWareAddAnimUploadIcon.setOnClickListener(v -> pickFile(true));
            upload.windowCourseWareAddStaticUploadIcon.setOnClickListener(v -> pickFile(false));
            // This hides the upload part alone; the list stays.
            upload.baseCoursewareUploadCloseWindow.setOnClickListener(v -> upload.getRoot().setVisibility(View.GONE));
        }
        binding.baseCoursewareContainer.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return binding.getRoot();
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /** The system's file picker, for a file to upload as animated or as static courseware. */
    private void pickFile(boolean anim) {
        pickAnim = anim;
        // Any type that can be opened as a stream; the cast on the next line needs the window's
        // context to be an Activity.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
    }

    /** The picked file is copied to the cache, under its own name, and uploaded. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and empty results are ignored.
        if (requestCode != REQUEST_CODE_PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The last path segment is the fallback name when the display name can't be read.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        // getName drops any folders, so "a/b.pdf" is written as b.pdf in the cache, and no name at
        // all gives "courseware"; a later pick with the same name overwrites the earlier copy.
        File file = new File(context.getCacheDir(), name == null ? "courseware" : new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Bytes are written as each read returns them, up to 8 KB at a time.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            // A failed copy is only toasted; nothing is uploaded.
            showToastMessage(getString(R.string.base_course_manage_upload_state_upload_failed));
            return;
        }
        upload(new UploadDocModel(file.getPath(), pickAnim));
    }

    /**
     * Uploads the file; the room gets an uploaded picture as a document. A failure leaves the row
     * failed, for upload again.
     */
    private void upload(UploadDocModel model) {
        // A retry passes the same model, so this check keeps it from being listed twice.
        if (!uploads.contains(model)) {
            uploads.add(model);
        }
        // State and error are reset before the redraw, so a retried row shows as uploading again.
        model.setNowState(BaseUIConstant.FileUploadState.Uploading);
        model.setErrorModel(null);
        refresh();
        // The second argument is the negation of the animated flag; progress is not shown.
        routerListener.getLiveRoom().getDocListVM().uploadPPTWithProgress(model.getPath(), !model.isAnim(), model, new BJProgressCallback() {
            @Override
            public void onProgress(long bytesDone, long totalBytes) {
            }

            @Override
            public void onResponse(BJResponse response) {
                LPUploadDocModel doc = null;
                try {
                    LPShortResult result = LPJsonUtils.parseString(response.getResponseString(), LPShortResult.class);
                    // Only errNo 0 with data counts; a parse error leaves doc null, which is
                    // handled as a failure.
                    if (result != null && result.errNo == 0 && result.data != null) {
                        doc = LPJsonUtils.parseJsonObject(result.data.getAsJsonObject(), LPUploadDocModel.class);
                    }
                } catch (Exception ignored) {
                }
                LPUploadDocModel uploaded = doc;
                // Posted so that rows and the adapter are changed on the UI thread.
                view.post(() -> {
                    if (uploaded == null || uploaded.url == null) {
                        onUploadFailed(model, "");
                    } else if (uploaded.width > 0 && uploaded.height > 0) {
                        routerListener.getLiveRoom().getDocListVM().addPictureDocument(String.valueOf(uploaded.fileId), uploaded.fext,
                                uploaded.name, uploaded.width, uploaded.height, uploaded.url);
                        uploads.remove(model);
                        refresh();
                    } else {
                        // Any other file stays listed with the UploadSuccess state.
                        model.setNowState(BaseUIConstant.FileUploadState.UploadSuccess);
                        refresh();
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                // Network failures carry no file id.
                view.post(() -> onUploadFailed(model, ""));
            }
        });
    }

    /** A failed upload: the row says so (error 10004, a failed upload of the file) and offers it again. */
    private void onUploadFailed(UploadDocModel model, String fid) {
        LPDocTranslateProgressModel error = new LPDocTranslateProgressModel();
        error.fid = fid;
        error.errorType = 10004;
        model.setErrorModel(error);
        model.setNowState(BaseUIConstant.FileUploadState.UploadFailed);
        refresh();
    }

    /** One row for each upload under way, each document of the room (not the whiteboard), each homework and each cloud file. */
    private void refresh() {
        LiveRoom room = routerListener.getLiveRoom();
        // The rows are rebuilt whole each time, which is why the adapter is only told that
        // everything changed.
        rows.clear();
        rows.addAll(uploads);
        Map<String, LPDocListViewModel.DocModel> documents = new LinkedHashMap<>();
        for (LPDocListViewModel.DocModel page : room.getDocListVM().getDocList()) {
            // Pages share their docId, so the first page of each stands for the document, and
            // LinkedHashMap keeps their order: pages "0", "5", "5", "7" give rows 5 and 7. Unnamed
            // pages are skipped.
            if (!"0".equals(page.docId) && !documents.containsKey(page.docId) && page.name != null) {
                documents.put(page.docId, page);
            }
        }
        rows.addAll(documents.values());
        LPResHomeworkAllModel homework = room.getDocListVM().getHomeworkModelList();
        // A missing homework model or list adds no rows.
        if (homework != null && homework.getHomeworkModelList() != null) {
            rows.addAll(homework.getHomeworkModelList());
        }
        rows.addAll(room.getCloudFileVM().getCloudFileList());
        adapter.notifyDataSetChanged();
    }

    private void open(String docId) {
        try {
            opener.accept(docId);
        } catch (Exception e) {
            // Consumer.accept declares Exception, so it is rethrown unchecked for callers that
            // declare none.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the subscriptions so that no refresh runs after the window is gone.
        disposables.dispose();
        super.onDestroy();
    }

    private class Adapter extends RecyclerView.Adapter<BaseCourseWareFileViewHolder> {

        @NonNull
        @Override
        public BaseCourseWareFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uibase_courseware_file_item_layout, parent, false);
            LiveRoom room = routerListener.getLiveRoom();
            // Each holder learns the user's role and whether the room is a NewSmallGroup room.
            return new BaseCourseWareFileViewHolder(view, room.isTeacherOrAssistant(), room.getRoomType() == LPConstants.LPRoomType.NewSmallGroup);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseCourseWareFileViewHolder holder, int position) {
            // Holders are recycled, so the previous row's state is cleared first.
            holder.resetView();
            Object row = rows.get(position);
            LiveRoom room = routerListener.getLiveRoom();
            if (row instanceof UploadDocModel) {
                UploadDocModel upload = (UploadDocModel) row;
                holder.initDocModel(upload);
                holder.setOnItemClickListener(new BaseCourseWareFileViewHolder.IOnUploadItemClickListener() {
                    @Override
                    public void onCancelUpload() {
                        // The transfer is cancelled by the file's path before the row goes.
                        room.getDocListVM().cancelUpload(new File(upload.getPath()));
                        uploads.remove(upload);
                        refresh();
                    }

                    @Override
                    public void onCancelTransfer() {
                        // Cancelling a transfer does the same as cancelling the upload.
                        onCancelUpload();
                    }

                    @Override
                    public void onUploadByNormal() {
                        uploads.remove(upload);
                        // The row is replaced by a fresh model of the same file with the animated
                        // flag off.
                        upload(new UploadDocModel(upload.getPath(), false));
                    }

                    @Override
                    public void onReUpload(String fid) {
                        // The same model is uploaded again, so its row keeps its place.
                        upload(upload);
                    }

                    @Override
                    public void onPreview() {
                    }

                    @Override
                    public void onPlay() {
                    }

                    @Override
                    public void onDelete(String fId) {
                        // Only the local row is removed; nothing is sent to the room.
                        uploads.remove(upload);
                        refresh();
                    }
                });
            } else if (row instanceof LPDocListViewModel.DocModel) {
                LPDocListViewModel.DocModel doc = (LPDocListViewModel.DocModel) row;
                holder.initDocModel(doc);
                holder.setOnItemClickListener(new BaseCourseWareFileViewHolder.IOnDocItemClickListener() {
                    @Override
                    public void onPreview() {
                        // The opener receives the docId with "_preview" appended for a preview,
                        // and the bare docId to open it.
                        open(doc.docId + "_preview");
                    }

                    @Override
                    public void onPlay() {
                        open(doc.docId);
                    }

                    @Override
                    public void onDelete(String fId) {
                        // No row is removed here; rows change only when a list observable fires.
                        room.getDocListVM().deleteDocument(doc.docId);
                    }
                });
            } else if (row instanceof LPHomeworkModel) {
                LPHomeworkModel homework = (LPHomeworkModel) row;
                holder.initDocModel(homework);
                // Checked right after binding, so an already downloaded file shows as such.
                holder.checkHomeworkFile(homework);
                holder.setOnItemClickListener(new BaseCourseWareFileViewHolder.IOnHomeworkItemClickListener() {
                    @Override
                    public void onDownload(File homeworkFile) {
                        room.getDocListVM().downLoadHomework(homework.getHomeworkId(), homeworkFile, new BJDownloadCallback() {
                            @Override
                            public void onDownloadFinish(BJResponse response, File file) {
                                // The partial file, named without the extension, becomes the finished one.
                                file.renameTo(new File(file.getPath() + homework.getFext()));
                                // Re-checked on the item view's thread once the rename is done.
                                holder.itemView.post(() -> holder.checkHomeworkFile(homework));
                            }

                            @Override
                            public void onProgress(long bytesDone, long totalBytes) {
                                // E.g. 512 of 2048 bytes gives 0.25; an unknown or zero total
                                // gives 0.
                                holder.itemView.post(() -> holder.updateDownloadProgress(totalBytes <= 0 ? 0 : (float) bytesDone / totalBytes));
                            }

                            @Override
                            public void onFailure(HttpException e) {
                                holder.itemView.post(holder::showDownLoadFailed);
                            }
                        });
                    }

                    @Override
                    public void onCancelDownload(File homeworkFile) {
                        room.getDocListVM().cancelDownloadHomework(homeworkFile);
                        // The partial file is removed before the row is checked again.
                        homeworkFile.delete();
                        holder.checkHomeworkFile(homework);
                    }

                    @Override
                    public void onPreview() {
                    }

                    @Override
                    public void onPlay() {
                    }

                    @Override
                    public void onDelete(String fId) {
                        // Deletes by the given file id and the homework's user, with null as the
                        // third argument.
                        room.getDocListVM().deleteHomework(fId, homework.getUserModel(), null);
                    }
                });
            } else {
                // Any row not of the three types above must be a cloud file, or this cast throws
                // ClassCastException.
                LPCloudFileModel file = (LPCloudFileModel) row;
                holder.initDocModel(file);
                holder.setOnItemClickListener(new BaseCourseWareFileViewHolder.IOnCloudItemClickListener() {
                    @Override
                    public void onClickDirectory() {
                        // Opening a folder asks the cloud view model for that folder's files.
                        room.getCloudFileVM().requestCloudFileInDir(file);
                    }

                    @Override
                    public void onPreview() {
                    }

                    @Override
                    public void onPlay() {
                        // Adds the cloud file to the room.
                        room.getCloudFileVM().requestAddCloudFile(file);
                    }

                    @Override
                    public void onDelete(String fId) {
                        room.getCloudFileVM().deleteCloudFile(file.getFileId());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
