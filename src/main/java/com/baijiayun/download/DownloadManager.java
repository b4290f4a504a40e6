/*
 * Keeps one process-wide registry of download tasks and persists each task's DownloadModel as JSON
 * in an MMKV store keyed by videoId. Callers must call setTargetFolder first and then
 * loadDownloadInfo, which opens the store, creates the data loader and rebuilds a DownloadTaskImpl
 * for every stored model that is not cancelled. The newVideoDownloadTask and
 * newPlaybackDownloadTask methods fetch metadata on the io scheduler and pick the first available
 * definition from a priority list. They then either refresh an equal existing task or create one;
 * a playback model is chained to a signal-package model through nextModel. Every task shares one
 * ModelSyncListener, which writes changed models back to MMKV and keeps modelList in step.
 */
package com.baijiayun.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.DownloadModelListener;
import com.baijiayun.videoplayer.CdnInfoResolver;
import com.baijiayun.videoplayer.PlayerDataLoader;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.baijiayun.BJYPlayerSDK.IS_ENCRYPT;
import static com.baijiayun.constant.VideoDefinition.Audio;
import static com.baijiayun.constant.VideoDefinition.HD;
import static com.baijiayun.constant.VideoDefinition.SD;
import static com.baijiayun.constant.VideoDefinition.SHD;
import static com.baijiayun.download.constant.TaskStatus.Downloading;
import static com.baijiayun.download.constant.TaskStatus.Finish;
import static com.baijiayun.download.constant.TaskStatus.Pause;
import static com.baijiayun.videoplayer.util.VideoPlayerUtils.decodeUrl;

public class DownloadManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * manager.
     */
    private volatile static DownloadManager instance;
    public static final String DEFAULT_CACHE_KEY = "default";
    private static final String MMKV_BAIJIAYUN = "mmkv_baijiayun";
    private static final String CACHE_SUB_FOLDER = "cache_info";
    /**
     * Null until loadDownloadInfo runs. It then holds every model read from MMKV, including
     * cancelled ones that get no task.
     */
    private List<DownloadModel> modelList;//存储全局所有 Download Model 数据
    /**
     * A synchronized list: the lookup loops in the task-creation paths lock it explicitly, while
     * the getters and the listener iterate it without a lock.
     */
    private List<DownloadTask> taskList;//存储全局所有 DownloadTask 任务
    /**
     * Ends with File.separator once set, and is copied into every new or reused model, so changing
     * it redirects later downloads of existing tasks too.
     */
    private String targetFolder;
    private Context context;
    private NetChangeReceiver netChangeReceiver;
    private OnNetChangeListener onNetChangeListener;
    private ExecutorService defaultThreadPool;
    private PlayerDataLoader mDataLoader;
    private MMKV kv;
    /**
     * Makes repeated non-forced loads no-ops; only loadDownloadInfo with force resets the lists
     * and store.
     */
    private boolean isDownloadInfoLoaded = false;
    /**
     * One instance is attached to every task, so all model changes funnel through the same
     * persistence code.
     */
    private ModelSyncListener globalInternalListener;
    /**
     * Walked in order and the first definition the fetched item can serve wins; with the default
     * list, an item offering SD and _1080P but not _720P, SHD or HD is downloaded as SD.
     */
    private List<VideoDefinition> preferredDefinitionList = new ArrayList<>(Arrays.asList(VideoDefinition._720P, SHD, HD, SD, VideoDefinition._1080P, Audio));//默认支持的下载清晰度及优先级

    /**
     * Mirrors task-side model changes into modelList and the MMKV store; it uses the store and
     * list opened by loadDownloadInfo.
     */
    public class ModelSyncListener implements DownloadModelListener {
        /**
         * 更新 mmkv 及 modelList
         *
         * @param model 下载model
         */
        @Override
        public void onModelChanged(DownloadModel model) {
            // contains and indexOf use DownloadModel.equals, so a model with the same videoId, or
            // the same nonzero room, session and version, replaces the stored entry instead of
            // adding a second one.
            if (modelList.contains(model)) {
                modelList.set(modelList.indexOf(model), model);
            } else {
                modelList.add(model);
            }
            // The key is the videoId as a decimal string, so a later model with the same videoId
            // overwrites the earlier record.
            kv.encode(String.valueOf(model.videoId), JsonUtils.toJson(model));
        }

        /**
         * 移除下载,删除并更新 mmkv 及 modelList
         */
        @Override
        public void onModelRemoved(DownloadModel model) {
            modelList.remove(model);
            // Removes the first task whose model equals the removed one; the break leaves the loop
            // right after the removal, before the iterator is advanced again.
            for (DownloadTask task : taskList) {
                if (task.getVideoDownloadInfo().equals(model)) {
                    taskList.remove(task);
                    break;
                }
            }
            kv.remove(String.valueOf(model.videoId));
        }
    }

    /**
     * Stores the application context so the singleton does not keep the caller's context alive;
     * modelList, kv and mDataLoader stay null until loadDownloadInfo.
     */
    private DownloadManager(Context context) {
        JsonUtils.init();
        this.context = context.getApplicationContext();
        this.globalInternalListener = new ModelSyncListener();
        this.taskList = Collections.synchronizedList(new ArrayList<>());
        this.defaultThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * Only the first call's context is used; later calls ignore the argument and return the same
     * instance.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null)
                    instance = new DownloadManager(context);
            }
        }
        return instance;
    }

    /**
     * 设置下载的文件目录
     *
     * @param targetFolder 支持设置多级目录,形如 targetFolder/1/2/3/4/
     */
    public void setTargetFolder(String targetFolder) {
        // Appends a separator when missing, so "a/b" becomes "a/b/" and "a/b/" stays unchanged; a
        // null argument throws.
        this.targetFolder = targetFolder.endsWith(File.separator) ? targetFolder : targetFolder + File.separator;
    }

    /**
     * 设置线程池
     */
    public void setExecutorService(ExecutorService executorService) {
        // Only tasks created afterwards receive this executor, because each task is handed
        // defaultThreadPool when it is built.
        this.defaultThreadPool = executorService;
    }

    /**
     * @param preferredDefinitionList 清晰度优先级列表，默认为 [_720P, SHD, HD, SD, _1080P, Audio]
     */
    public void setPreferredDefinitionList(List<VideoDefinition> preferredDefinitionList) {
        // Kept by reference and used by the overloads that take no explicit definition list.
        this.preferredDefinitionList = preferredDefinitionList;
    }


    /**
     * 加载之前下载的信息
     */
    public void loadDownloadInfo() {
        // Same as passing force false: a second call does nothing.
        loadDownloadInfo(false);
    }

    /**
     * 加载之前下载的信息
     *
     * @param force 是否强制重新加载，默认不强制, 只加载一次
     */
    public void loadDownloadInfo(boolean force) {
        // An empty name falls back to MMKV_BAIJIAYUN inside the full overload.
        loadDownloadInfo("", force);
    }

    /**
     * 加载之前下载的信息
     *
     * @param mmkvName mmkv的名字
     * @param force    是否强制重新加载，默认不强制, 只加载一次
     */
    public void loadDownloadInfo(String mmkvName, boolean force) {
        // An empty key opens the store without encryption.
        this.loadDownloadInfo(mmkvName, "", force);
    }

    /**
     * 加载之前下载的信息
     *
     * @param mmkvName mmkv的名字
     * @param key      MMKV数据加密
     * @param force    是否强制重新加载，默认不强制, 只加载一次
     */
    public void loadDownloadInfo(String mmkvName, String key, boolean force) {
        // The flag is set before the folder check, so a call that throws still counts as loaded
        // and a retry needs force.
        if (!isDownloadInfoLoaded || force) {
            isDownloadInfoLoaded = true;
        } else {
            return;
        }
        if (TextUtils.isEmpty(targetFolder)) {//需要在调用时检测
            throw new RuntimeException("targetFolder is null");
        }
        if (TextUtils.isEmpty(mmkvName)) {
            mmkvName = MMKV_BAIJIAYUN;
        }
        // A fresh loader is built on every load; both task-creation methods call through it, so
        // they must run after this.
        mDataLoader = new PlayerDataLoader(PBUtils.getUAString(context));
        mDataLoader.setIsDownload(1);
        // With a key the store is opened in single-process mode with that encryption key;
        // otherwise the default mode is used.
        if (!TextUtils.isEmpty(key)) {
            kv = MMKV.mmkvWithID(mmkvName, MMKV.SINGLE_PROCESS_MODE, key);
        } else {
            kv = MMKV.mmkvWithID(mmkvName);
        }

        // A forced reload drops every task from the previous load; task objects callers still hold
        // are no longer in the list.
        taskList.clear();
        modelList = new CopyOnWriteArrayList<>();
        String[] keys = kv.allKeys();
        // No stored keys leaves both lists empty.
        if (keys == null) {
            return;
        }

        for (String kKey : keys) {
            // This key is skipped because it is not a model record.
            if (kKey.equals("need_transfer")) {
                continue;
            }
            // Each value is parsed back into a full model, including any chained nextModel.
            DownloadModel model = JsonUtils.fromJson(kv.getString(kKey, ""), DownloadModel.class);
            modelList.add(model);
        }

        for (DownloadModel model : modelList) {
            // Cancelled models remain in modelList but get no task.
            if (model.status == TaskStatus.Cancel) {
                continue;
            }
            // Done before the task is built so the rebuilt task starts from a Pause state rather
            // than a stale Downloading one.
            resumeStatusFromProcessKilled(model);
            DownloadTaskImpl task = new DownloadTaskImpl(model);
            task.setExecutorService(defaultThreadPool);
            task.setInternalListener(globalInternalListener);
            // Runs after the task is created but changes the same model object, so the task sees
            // the corrected lengths.
            updateDownloadedLengthFromFile(model);
            taskList.add(task);
        }
    }

    /**
     * 通过回放room的id和session id获取Task
     *
     * @param roomId    回放room的id
     * @param sessionId 回放的session id
     * @return DownloadTask, 没有返回null
     */
    public DownloadTask getTaskByRoom(long roomId, long sessionId) {
        // Returns the first task whose head model matches both ids; the walk is linear and not
        // locked.
        for (DownloadTask task : taskList) {
            if (task.getVideoDownloadInfo().roomId == roomId && task.getVideoDownloadInfo().sessionId == sessionId) {
                return task;
            }
        }
        return null;
    }

    /**
     * 通过 VideoId 获取 Task
     *
     * @param videoId videoId
     * @return DownloadTask
     */
    public DownloadTask getTaskByVideoId(long videoId) {
        for (DownloadTask task : taskList) {
            if (task.getVideoDownloadInfo().videoId == videoId) {
                return task;
            }
        }
        return null;
    }

    /**
     * 获取所有的单文件 Task
     *
     * @return 所有的单文件 Task
     */
    public List<DownloadTask> getSingleTaskList() {
        List<DownloadTask> videoOnlyTasks = new ArrayList<>();
        for (DownloadTask task : taskList) {
            // A null nextModel means the task has no chained signal package, which is how
            // video-only tasks are built.
            if (task.getVideoDownloadInfo().nextModel == null) {
                videoOnlyTasks.add(task);
            }
        }
        return videoOnlyTasks;
    }

    /**
     * 获取所有DownloadTask
     *
     * @return 所有DownloadTask
     */
    public List<DownloadTask> getAllTasks() {
        // Returns the live list, so callers see later additions and any change they make alters
        // the manager's state.
        return taskList;
    }


    /**
     * 清除下载的文件以及它相关的所有信息
     *
     * @param task DownloadTask
     */
    public void deleteTask(DownloadTask task) {
        // Only a Downloading task is cancelled before its files are deleted. This method removes
        // it from taskList only and does not touch modelList or MMKV.
        if (task.getTaskStatus() == TaskStatus.Downloading) {
            task.cancel();
        }
        task.deleteFiles();
        taskList.remove(task);
    }

    /**
     * 获取下载文件的目录
     *
     * @return 下载文件的目录
     */
    public String getTargetFolder() {
        return targetFolder;
    }

    /**
     * 根据{@link VideoDefinition}, videoId, videoToken 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param videoId    视频 id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清，音频，默认加密
     */
    public Observable<DownloadTask> newVideoDownloadTask(String videoName, long videoId, String videoToken, String extraInfo) {
        // Uses an empty secret, the SDK-wide IS_ENCRYPT flag and the manager's preferred
        // definition list.
        return newVideoDownloadTask(videoName, videoId, videoToken, extraInfo, "");
    }

    /**
     * 根据{@link VideoDefinition}, videoId, videoToken 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param videoId    视频 id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @param secret     拓展字段
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清，音频，默认加密
     */
    public Observable<DownloadTask> newVideoDownloadTask(String videoName, long videoId, String videoToken, String extraInfo, String secret) {
        // Encryption defaults to BJYPlayerSDK.IS_ENCRYPT.
        return newVideoDownloadTask(videoName, videoId, videoToken, extraInfo, secret, IS_ENCRYPT);
    }

    /**
     * 根据{@link VideoDefinition}, videoId, videoToken 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param videoId    视频 id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @param secret     拓展字段
     * @param isEncrypt  是否加密, 加密的话无法直接播放下载的文件
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清，音频
     */
    public Observable<DownloadTask> newVideoDownloadTask(String videoName, long videoId, String videoToken, String extraInfo, String secret, boolean isEncrypt) {
        // Falls back to the list set through setPreferredDefinitionList.
        return newVideoDownloadTask(videoName, videoId, videoToken, extraInfo, secret, isEncrypt, preferredDefinitionList);
    }

    /**
     * 根据{@link VideoDefinition}, videoId, videoToken 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param videoId    视频 id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @param secret     拓展字段
     * @param isEncrypt  是否加密, 加密的话无法直接播放下载的文件
     * @param videoPreferredDefinitionList 需要下载的优先分辨率名称, 按顺序依次判断
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清，音频，默认加密
     */
    public Observable<DownloadTask> newVideoDownloadTask(String videoName, long videoId, String videoToken, String extraInfo, String secret,
                                                              boolean isEncrypt, List<VideoDefinition> videoPreferredDefinitionList) {
        // Fetches the item on the io scheduler and builds the task inside Observable.create. If no
        // definition matches, the stream ends with onError and no task is registered.
        return mDataLoader.fetchVideoItem(videoId, videoToken, secret).flatMap(videoItem -> Observable.create((ObservableOnSubscribe<DownloadTask>) e -> {
            VideoDefinition definition = null;
            for (VideoDefinition preferredDefinition : videoPreferredDefinitionList) {
                // Since && binds tighter than ||, Audio is taken when the item has an audio URL,
                // and any definition, Audio included, is taken when hasPlayInfo reports a stream
                // for it.
                if (preferredDefinition == Audio && !TextUtils.isEmpty(videoItem.audioUrl) || CdnInfoResolver.hasPlayInfo(videoItem, preferredDefinition)) {
                    definition = preferredDefinition;
                    break;
                }
            }
            if (definition == null) {
                e.onError(new Throwable("definition not found"));
                return;
            }
            // Builds a single-CDN PlayItem for audio so getCdnInfo and getPlayInfoByDefinition can
            // resolve audio like any other definition.
            if (definition == Audio) {
                videoItem.playInfo.audio = new PlayItem();
                videoItem.playInfo.audio.cdnList = new CDNInfo[1];
                CDNInfo cdnInfo = new CDNInfo();
                cdnInfo.url = videoItem.audioUrl;
                cdnInfo.size = videoItem.audioSize;
                videoItem.playInfo.audio.cdnList[0] = cdnInfo;
            }
            boolean existed = false;
            DownloadModel model = new DownloadModel();
            CDNInfo cdnInfo = CdnInfoResolver.getCdnInfo(videoItem, definition);
            // Audio uses its plain URL as the only CDN. Video uses the decoded enc_url of the
            // primary CDN, then adds every CDN of the definition as a fallback.
            if (definition == Audio) {//音频信息特殊处理
                model.url = cdnInfo.url;
                model.fileType = FileType.AUDIO;
                model.availableCDN.add(model.url);
            } else {
                model.url = decodeUrl(cdnInfo.enc_url);
                model.fileType = FileType.VIDEO;
                CDNInfo[] cdnInfos = new VideoDataSourceHelper().getPlayInfoByDefinition(videoItem, definition).cdnList;
                for (CDNInfo ci : cdnInfos) {
                    model.availableCDN.add(decodeUrl(ci.enc_url));
                }
            }
            // totalLength comes from the primary CDN entry's size.
            model.totalLength = cdnInfo.size;
            model.definition = definition;
            model.videoId = videoItem.videoId;
            model.videoToken = videoToken;
            model.extraInfo = extraInfo;
            model.playItem = new VideoDataSourceHelper().getPlayInfoByDefinition(videoItem, definition);
            model.partnerId = videoItem.videoInfo.partnerId;
            model.guid = videoItem.guid;
            model.subtitleItems = videoItem.subtitleItems;
            DownloadTaskImpl downloadTask = null;
            // The explicit lock is needed because iterating a synchronized list is not atomic by
            // itself.
            synchronized (taskList) {
                for (DownloadTask existedTask : taskList) {
                    // Equality is DownloadModel.equals, so any task with the same videoId is
                    // reused. It keeps its status, progress, file name and original definition;
                    // only URL, token and folder are refreshed.
                    if (existedTask.getVideoDownloadInfo().equals(model) && existedTask instanceof DownloadTaskImpl) {
                        downloadTask = (DownloadTaskImpl) existedTask;
                        //更新URL
                        downloadTask.downloadModel.url = model.url;
                        downloadTask.downloadModel.videoToken = model.videoToken;
                        downloadTask.downloadModel.targetFolder = targetFolder;
                        // From here the existing model is the one persisted and returned, not the
                        // freshly built one.
                        model = downloadTask.downloadModel;
                        existed = true;
                        break;
                    }
                }
            }
            // A new task starts at status New with zero downloaded bytes.
            if (!existed) {//单文件下载缓存
                String fileShortName = VideoPlayerUtils.replaceIllegalChar(videoName);
                // For example, videoName "Intro", videoId 42 and a URL ending in ".mp4" give
                // "Intro_42.mp4".
                model.targetName = fileShortName + "_" + videoId + "." + MimeTypeMap.getFileExtensionFromUrl(model.url);
                model.videoName = fileShortName;
                // fileType follows the chosen definition, so an audio download stays AUDIO.
                model.fileType = definition == Audio ? FileType.AUDIO : FileType.VIDEO;
                model.videoDuration = videoItem.duration;
                model.targetFolder = targetFolder;
                model.downloadLength = 0;
                model.isEncrypt = isEncrypt;
                model.status = TaskStatus.New;
                model.videoToken = videoToken;
                model.extraInfo = extraInfo;
                downloadTask = new DownloadTaskImpl(model);
                downloadTask.setExecutorService(defaultThreadPool);
                taskList.add(downloadTask);
            }
            // Set in both paths, and the following onModelChanged saves the model to MMKV before
            // the task is emitted.
            downloadTask.setInternalListener(globalInternalListener);
            globalInternalListener.onModelChanged(model);
            e.onNext(downloadTask);
            e.onComplete();
        })).subscribeOn(Schedulers.io());
    }

    /**
     * 根据{@link VideoDefinition}, roomId, sessionId 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param roomId     回放的room id
     * @param sessionId  回放的session id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清或者音频
     */
    public Observable<DownloadTask> newPlaybackDownloadTask(String videoName, long roomId, long sessionId, String videoToken, String extraInfo) {
        // Uses the SDK-wide encryption flag and the preferred definition list.
        return newPlaybackDownloadTask(videoName, roomId, sessionId, videoToken, extraInfo, BJYPlayerSDK.IS_ENCRYPT);
    }

    /**
     * 根据{@link VideoDefinition}, roomId, sessionId 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param roomId     回放的room id
     * @param sessionId  回放的session id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @param liveType   该视频直播的种类(现在只有1v1课程,小班课和大班课两种)
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清或者音频
     */
    public Observable<DownloadTask> newPlaybackDownloadTask(String videoName, long roomId, long sessionId, String videoToken, String extraInfo, int liveType) {
        // Passes the given liveType with the default encryption and definitions.
        return newPlaybackDownloadTask(videoName, roomId, sessionId, videoToken, extraInfo, IS_ENCRYPT, preferredDefinitionList, liveType);
    }

    /**
     * 根据{@link VideoDefinition}, roomId, sessionId 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param roomId     回放的room id
     * @param sessionId  回放的session id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @param isEncrypt  是否加密, 加密的话无法直接播放下载的文件
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清或者音频
     */
    public Observable<DownloadTask> newPlaybackDownloadTask(String videoName, long roomId, long sessionId, String videoToken, String extraInfo, boolean isEncrypt) {
        // Uses the manager's preferred definition list.
        return newPlaybackDownloadTask(videoName, roomId, sessionId, videoToken, extraInfo, isEncrypt, preferredDefinitionList);
    }

    /**
     * 根据{@link VideoDefinition}, roomId, sessionId 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param roomId     回放的room id
     * @param sessionId  回放的session id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @param isEncrypt  是否加密, 加密的话无法直接播放下载的文件
     * @param videoPreferredDefinitionList  需要下载的优先分辨率
     *
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清或者音频
     */
    public Observable<DownloadTask> newPlaybackDownloadTask(String videoName, long roomId, long sessionId, String videoToken, String extraInfo, boolean isEncrypt, List<VideoDefinition> videoPreferredDefinitionList) {
        // liveType -1 is the value passed when the caller gives none.
        return newPlaybackDownloadTask(videoName, roomId, sessionId, videoToken, extraInfo, isEncrypt, videoPreferredDefinitionList, -1);
    }
    /**
     * 根据{@link VideoDefinition}, roomId, sessionId 等参数新建一个{@link DownloadTask}
     *
     * @param videoName  视频名称
     * @param roomId     回放的room id
     * @param sessionId  回放的session id
     * @param videoToken 视频 token
     * @param extraInfo  拓展字段
     * @param isEncrypt  是否加密, 加密的话无法直接播放下载的文件
     * @param videoPreferredDefinitionList  需要下载的优先分辨率
     * @param liveType    该视频直播的种类(现在只有1v1课程和大班课两种)
     * @return {@link DownloadTask} 目前支持的下载视频类型包括 普清，高清，超清或者音频
     */
    public Observable<DownloadTask> newPlaybackDownloadTask(String videoName, long roomId, long sessionId, String videoToken, String extraInfo, boolean isEncrypt,
                                                                 List<VideoDefinition> videoPreferredDefinitionList, int liveType) {

        // Any exception thrown in the map steps becomes onError; a task is created only when both
        // a definition and the package signal are present.
        return mDataLoader.fetchRoomData(String.valueOf(roomId), sessionId, liveType, videoToken)
                .map(videoItem -> {
                    VideoDefinition definition = null;
                    for (VideoDefinition preferredDefinition : videoPreferredDefinitionList) {
                        if (preferredDefinition == Audio && !TextUtils.isEmpty(videoItem.audioUrl) || CdnInfoResolver.hasPlayInfo(videoItem, preferredDefinition)) {
                            definition = preferredDefinition;
                            break;
                        }
                    }
                    if (definition == null) {
                        throw new Exception("没有找到对应清晰度");
                    }
                    // Playback downloads require the offline package signal, so a missing one
                    // fails the whole request.
                    if (videoItem.packageSignal == null) {
                        throw new Exception("没有收到离线下载信令");
                    }
                    if (definition == Audio) {
                        videoItem.playInfo.audio = new PlayItem();
                        videoItem.playInfo.audio.cdnList = new CDNInfo[1];
                        CDNInfo cdnInfo = new CDNInfo();
                        cdnInfo.url = videoItem.audioUrl;
                        cdnInfo.size = videoItem.audioSize;
                        videoItem.playInfo.audio.cdnList[0] = cdnInfo;
                    }
                    DownloadModel model = new DownloadModel();
                    CDNInfo cdnInfo = CdnInfoResolver.getCdnInfo(videoItem, definition);
                    // Set before the branch because the video branch reads this PlayItem's cdnList
                    // for the fallback CDNs.
                    model.playItem = new VideoDataSourceHelper().getPlayInfoByDefinition(videoItem, definition);
                    if (definition == Audio) {//音频信息特殊处理
                        model.url = cdnInfo.url;
                        model.fileType = FileType.AUDIO;
                        model.availableCDN.add(model.url);
                    } else {
                        model.url = decodeUrl(cdnInfo.enc_url);
                        model.fileType = FileType.VIDEO;
                        for (CDNInfo ci : model.playItem.cdnList) {
                            model.availableCDN.add(decodeUrl(ci.enc_url));
                        }
                    }
                    model.definition = definition;
                    model.videoId = videoItem.videoId;
                    // roomId, sessionId and version let equals match this model to an earlier
                    // download of the same replay.
                    model.sessionId = sessionId;
                    model.version = videoItem.version;
                    model.videoDuration = videoItem.duration;
                    model.roomId = roomId;
                    String fileShortName = VideoPlayerUtils.replaceIllegalChar(videoName);
                    model.targetName = fileShortName + "_" + videoItem.videoId + "." + MimeTypeMap.getFileExtensionFromUrl(model.url);
                    model.videoName = fileShortName;
                    model.isEncrypt = isEncrypt;
                    model.videoToken = videoToken;
                    model.extraInfo = extraInfo;
                    model.totalLength = cdnInfo.size;
                    model.targetFolder = getTargetFolder();
                    model.recordType = videoItem.recordType;
                    model.templateName = videoItem.templateName;
                    model.smallCourseRecordType = videoItem.smallCourseRecordType;
                    model.live1v1BlackboardPages = videoItem.live1v1BlackboardPages;
                    model.whiteboardUrl = videoItem.whiteboardUrl;
                    model.partnerId = videoItem.videoInfo.partnerId;
                    model.guid = videoItem.guid;
                    model.partnerConfig = videoItem.partnerConfig;

                    // 处理离线包下载
                    DownloadModel signalModel = new DownloadModel();
                    // The signal model describes the offline package and is saved as the second
                    // link of the chain.
                    signalModel.url = videoItem.packageSignal.packageUrl;
                    signalModel.extraInfo = extraInfo;
                    signalModel.videoId = videoItem.videoId;
                    signalModel.sessionId = sessionId;
                    signalModel.version = videoItem.version;
                    signalModel.roomId = roomId;
                    signalModel.fileType = FileType.SIGNAL;
                    // Prefixed with "s_" and given no extension; for "Intro" and videoId 42 the
                    // file is "s_Intro_42".
                    signalModel.targetName = "s_" + fileShortName + "_" + videoItem.videoId;
                    signalModel.videoName = "s_" + fileShortName;
                    signalModel.isEncrypt = isEncrypt;
                    signalModel.videoToken = videoToken;
                    signalModel.totalLength = videoItem.packageSignal.packageSize;
                    signalModel.targetFolder = getTargetFolder();
                    signalModel.recordType = videoItem.recordType;
                    signalModel.templateName = videoItem.templateName;
                    signalModel.smallCourseRecordType = videoItem.smallCourseRecordType;
                    signalModel.live1v1BlackboardPages = videoItem.live1v1BlackboardPages;
                    signalModel.whiteboardUrl = videoItem.whiteboardUrl;
                    signalModel.partnerId = videoItem.videoInfo.partnerId;
                    signalModel.guid = videoItem.guid;
                    signalModel.partnerConfig = videoItem.partnerConfig;

                    // Links the package after the media model, so one task downloads both and the
                    // chain is persisted as one record.
                    model.nextModel = signalModel;
                    return model;
                })
                .map(model -> newPlayBackTask(model))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 注册网络变化监听器
     */
    public void registerNetReceiver(OnNetChangeListener onNetChangeListener) {
        // The receiver is registered once; later calls only replace the listener that receives
        // events.
        if (netChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netChangeReceiver = new NetChangeReceiver();
            context.registerReceiver(netChangeReceiver, intentFilter);
        }
        this.onNetChangeListener = onNetChangeListener;
    }

    /**
     * 取消注册网络变化监听器
     */
    public void unregisterNetReceiver() {
        // Unregisters only if registered and always clears the listener.
        if (netChangeReceiver != null) {
            context.unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
        onNetChangeListener = null;
    }

    /**
     * Maps each connectivity broadcast to exactly one listener callback; registerNetReceiver sets
     * that listener before the receiver is registered.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        public NetChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络类型: 3 为 wifi, 2 和 4 为移动网络, 不大于 1 为未连接
            int i = NetUtils.getNetworkType(context);
            // Values 2, 3 and 4 and anything up to 1 are handled by the branches above; any value
            // of 5 or more reaches onNoAvailable.
            if (i == 3) {
                onNetChangeListener.onWifi();
            } else if (i == 2 || i == 4) {
                onNetChangeListener.onMobile();
            } else if (i <= 1) {
                onNetChangeListener.onDisConnect();
            } else {
                onNetChangeListener.onNoAvailable();
            }
        }
    }


    /**
     * Registers a playback model, reusing an existing task when its head model equals this one,
     * and persists the result through the shared listener.
     */
    private DownloadTask newPlayBackTask(DownloadModel model) {
        DownloadTaskImpl downloadTask = null;
        synchronized (taskList) {
            for (DownloadTask existedTask : taskList) {
                if (existedTask.getVideoDownloadInfo().equals(model)) {
                    downloadTask = (DownloadTaskImpl) existedTask;
                    DownloadModel temp_model = downloadTask.downloadModel;
                    DownloadModel model1 = model;
                    //更新URL
                    while (temp_model != null) {
                        if (model1 == null) break;
                        temp_model.targetFolder = targetFolder;
                        temp_model.url = model1.url;
                        temp_model = temp_model.nextModel;
                        model1 = model1.nextModel;
                    }

                    model = downloadTask.downloadModel;
                    break;
                }
            }
        }
        // A new chain gets the current folder on every link, since the models were built with it
        // but the folder may have changed.
        if (downloadTask == null) {//缓存为空
            DownloadModel temp_model = model;
            while (temp_model != null) {
                temp_model.targetFolder = targetFolder;
                temp_model = temp_model.nextModel;
            }
            downloadTask = new DownloadTaskImpl(model);
            downloadTask.setExecutorService(defaultThreadPool);
            taskList.add(downloadTask);
        }
        // Attached in both paths, so a reused task from loadDownloadInfo also reports to this
        // listener.
        downloadTask.setInternalListener(globalInternalListener);
        globalInternalListener.onModelChanged(model);
        return downloadTask;
    }


    //处理程序杀死
    private void resumeStatusFromProcessKilled(DownloadModel model) {
        // Only the first Downloading link in the chain is set to Pause; at load time no download
        // is running, so a stored Downloading status cannot be live.
        while (model != null) {
            if (model.status == Downloading) {
                model.status = Pause;
                break;
            }
            model = model.nextModel;
        }
    }

    //更新已下载的长度
    private void updateDownloadedLengthFromFile(DownloadModel model) {
        // Each unfinished link takes its downloaded length from the actual file size, and a
        // missing file gives 0. Finished links keep their stored value.
        while (model != null) {
            if (model.status != Finish) {
                File targetFile = new File(model.targetFolder, model.targetName);
                model.downloadLength = targetFile.length();
            }
            model = model.nextModel;
        }
    }

}
