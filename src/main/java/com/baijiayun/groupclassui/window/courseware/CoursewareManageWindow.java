package com.baijiayun.groupclassui.window.courseware;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.databinding.UibaseCoursewareManageLayoutBinding;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;

import java.io.File;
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
 * the room as a document, a folder opens, a file is deleted.
 */
public class CoursewareManageWindow extends BaseWindow {

    private UibaseCoursewareManageLayoutBinding binding;
    private final List<Object> rows = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Made while the view is built, which is before the fields' initialisers run. */
    private Adapter adapter;
    private final Consumer<String> opener;
    private View.OnClickListener closeListener;

    /**
     * @param opener opens a document of the room, by id, in a courseware window
     */
    public CoursewareManageWindow(Context context, Consumer<String> opener) {
        super(context);
        this.opener = opener;
        LiveRoom room = routerListener.getLiveRoom();
        disposables.add(room.getDocListVM().getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refresh()));
        disposables.add(room.getDocListVM().getObservableOfHomeworkListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refresh()));
        disposables.add(room.getCloudFileVM().getObservableOfCloudListChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refresh()));
        room.getDocListVM().requestHomeworkAllList("");
        room.getCloudFileVM().requestCloudFileAll();
        refresh();
    }

    @Override
    protected View onCreateView(Context context) {
        binding = UibaseCoursewareManageLayoutBinding.inflate(LayoutInflater.from(context));
        binding.baseCoursewareHeader.baseCourseWareTitle.setText(R.string.base_course_manage_title);
        binding.baseCoursewareHeader.windowCourseWareClose.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter();
        list.setAdapter(adapter);
        binding.baseCoursewareContainer.addView(list, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return binding.getRoot();
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /** One row for each document of the room (not the whiteboard), each homework and each cloud file. */
    private void refresh() {
        LiveRoom room = routerListener.getLiveRoom();
        rows.clear();
        Map<String, LPDocListViewModel.DocModel> documents = new LinkedHashMap<>();
        for (LPDocListViewModel.DocModel page : room.getDocListVM().getDocList()) {
            if (!"0".equals(page.docId) && !documents.containsKey(page.docId) && page.name != null) {
                documents.put(page.docId, page);
            }
        }
        rows.addAll(documents.values());
        LPResHomeworkAllModel homework = room.getDocListVM().getHomeworkModelList();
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
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private class Adapter extends RecyclerView.Adapter<BaseCourseWareFileViewHolder> {

        @NonNull
        @Override
        public BaseCourseWareFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uibase_courseware_file_item_layout, parent, false);
            LiveRoom room = routerListener.getLiveRoom();
            return new BaseCourseWareFileViewHolder(view, room.isTeacherOrAssistant(), room.getRoomType() == LPConstants.LPRoomType.NewSmallGroup);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseCourseWareFileViewHolder holder, int position) {
            holder.resetView();
            Object row = rows.get(position);
            LiveRoom room = routerListener.getLiveRoom();
            if (row instanceof LPDocListViewModel.DocModel) {
                LPDocListViewModel.DocModel doc = (LPDocListViewModel.DocModel) row;
                holder.initDocModel(doc);
                holder.setOnItemClickListener(new BaseCourseWareFileViewHolder.IOnDocItemClickListener() {
                    @Override
                    public void onPreview() {
                        open(doc.docId + "_preview");
                    }

                    @Override
                    public void onPlay() {
                        open(doc.docId);
                    }

                    @Override
                    public void onDelete(String fId) {
                        room.getDocListVM().deleteDocument(doc.docId);
                    }
                });
            } else if (row instanceof LPHomeworkModel) {
                LPHomeworkModel homework = (LPHomeworkModel) row;
                holder.initDocModel(homework);
                holder.checkHomeworkFile(homework);
                holder.setOnItemClickListener(new BaseCourseWareFileViewHolder.IOnHomeworkItemClickListener() {
                    @Override
                    public void onDownload(File homeworkFile) {
                        room.getDocListVM().downLoadHomework(homework.getHomeworkId(), homeworkFile, new BJDownloadCallback() {
                            @Override
                            public void onDownloadFinish(BJResponse response, File file) {
                                // The partial file, named without the extension, becomes the finished one.
                                file.renameTo(new File(file.getPath() + homework.getFext()));
                                holder.itemView.post(() -> holder.checkHomeworkFile(homework));
                            }

                            @Override
                            public void onProgress(long bytesDone, long totalBytes) {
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
                        room.getDocListVM().deleteHomework(fId, homework.getUserModel(), null);
                    }
                });
            } else {
                LPCloudFileModel file = (LPCloudFileModel) row;
                holder.initDocModel(file);
                holder.setOnItemClickListener(new BaseCourseWareFileViewHolder.IOnCloudItemClickListener() {
                    @Override
                    public void onClickDirectory() {
                        room.getCloudFileVM().requestCloudFileInDir(file);
                    }

                    @Override
                    public void onPreview() {
                    }

                    @Override
                    public void onPlay() {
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
