/*
 * Runs a playback room: it loads room data, emoji lists and signal files, feeds the signals
 * through a signal engine, and keeps a main video player and an optional cloud-video player in
 * step with them. The constructor used picks the source: an online room fetched over HTTP, an
 * offline room read from downloaded files, or a mixed playback whose sub-rooms are resolved later
 * in enterRoom. Each source builds an RxJava chain that reports launch steps to the launch
 * listener and ends by calling the player, so bindPlayer must run before that chain finishes. In
 * mixed playback, mixedRooms lays several sub-rooms on one continuous timeline; currentIndex names
 * the active segment, toRelativeTime converts positions for the signal engine, and switchPlayback
 * reloads signals when the segment changes. quitRoom releases view models, players and
 * subscriptions, deletes signal folders and saves the offline cache list.
 */
package com.baijiayun.playback.mocklive;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.ExpressionBean;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.PBSDKReportModel;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.mixplayback.PBSubInfoModel;
import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPPlayCloudVideoModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.OnlineUserVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.ToolBoxVM;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.ChatViewModelImpl;
import com.baijiayun.videoplayer.DocListViewModelImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.OfflineRoomLoader;
import com.baijiayun.videoplayer.OnlineUserViewModelImpl;
import com.baijiayun.videoplayer.PlaybackRoomLoader;
import com.baijiayun.videoplayer.PlayerDataLoader;
import com.baijiayun.videoplayer.SdkReporter;
import com.baijiayun.videoplayer.ShapeViewModelImpl;
import com.baijiayun.videoplayer.ToolBoxViewModelImpl;
import com.baijiayun.videoplayer.VideoPlayerContext;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the room listener of its SDK context, so room events come back into this
 * object, and getPBRoomListener returns the same instance.
 */
public class PBRoomImpl implements PBRoom, OnLiveRoomListener {
    // 基本信息
    public String roomToken;
    public long roomId;
    /**
     * Zero when the two-argument constructor is used; obtainOfflineEntry adds it to the cache key
     * only when it is above zero.
     */
    public long sessionId;
    public String getSessionIdString(){
        return String.valueOf(sessionId);
    }

    /**
     * Data of the room being played; in mixed playback it is replaced with the active segment's
     * data on each switch. Most getters return a default while it is still null.
     */
    public PBRoomData roomData;
    /**
     * Maps a user ID to that user's last video-on flag. recordMediaUser writes it on the thread
     * that emits media events, before the hop to the main thread, while onPresenterChanged reads
     * it on the main thread.
     */
    public Map<String, Boolean> presenterVideoStates;
    /**
     * Stays empty until a presenter change arrives; while empty, isPresenterMedia accepts media
     * from any user of teacher type.
     */
    public String currentPresenterId = "";
    /**
     * Combined with playbackVideoOn by OR whenever a video status is published, so either source
     * being on reports video as on.
     */
    public boolean liveVideoOn;
    public boolean playbackVideoOn;

    // SDK模块
    public LPSDKContext sdkContext;
    public SAEngine signalEngine;
    /**
     * Told when a mixed-playback switch starts and when it has finished.
     */
    public OnSwitchPlaybackListener switchListener;

    // 核心组件
    public PlayerDataLoader httpClient;
    /**
     * Set by bindPlayer; the launch chains call it at their last step, and quitRoom releases it
     * and sets it to null.
     */
    public IBJYVideoPlayer player;
    public IBJYVideoPlayer cloudVideoPlayer;
    /**
     * File ID of the cloud video loaded into cloudVideoPlayer; onCloudVideoSync compares incoming
     * sync messages with it to decide between adjusting and reloading.
     */
    public String cloudFid;

    // 存储管理
    public SharedPreferences prefs;
    /**
     * Offline cache records, most recently opened first, saved as JSON under the "playback_record"
     * preference key when the room is quit.
     */
    public LinkedList<OfflineEntry> offlineEntries = new LinkedList<>();
    /**
     * Folder named after the current time in milliseconds, so each instance downloads signals into
     * its own folder; quitRoom deletes it.
     */
    public File signalDir;
    /**
     * Set only by the offline constructor; quitRoom uses its presence to decide whether to trim
     * and save the offline records.
     */
    public File offlineDir;
    /**
     * Keeps the log upload URL and level written by initPartnerConfig.
     */
    public MMKV logStore = MMKV.mmkvWithID("aliLog");

    // 回放控制
    public boolean playbackOffline;

    // UI状态
    public LPLaunchListener launchListener;
    /**
     * Guards the 1-of-4 launch step, which both the room-info and the emoji callbacks try to
     * report; whichever arrives first reports it and the other skips it.
     */
    public boolean launchStepDone;
    /**
     * Created on the first call to getObservableOfVideoStatus; until then the status handlers skip
     * publishing and the values are lost.
     */
    public PublishSubject<Boolean> videoStatusSubject;

    // 数据源
    public Observable<PBRoomData> roomObservable;
    /**
     * Built only by the offline constructor and subscribed to by enterRoom.
     */
    public Observable<PBRoomData> offlineObservable;

    // ViewModel
    public ChatVM chatVM;
    public DocListVM docListVM;
    public ToolBoxVM toolBoxVM;
    public OnlineUserVM onlineUserVM;

    public List<String> backupPicHosts;
    public String defaultPicHost;

    // 混合回放
    public String mixedId;
    public String mixedToken;
    public PBMixedInfoModel mixedInfo;
    /**
     * Stays empty outside mixed playback and also for a mixed playback with one sub-room, because
     * prepareSingleMixedRoom adds nothing; hasMixedRooms therefore reports false in those cases.
     */
    public final List<PBRoomData> mixedRooms = new ArrayList<>();
    /**
     * Folders for the sub-rooms' signals, added by prepareMixedRooms in the same order as
     * mixedRooms, so one index selects both a room and its folder.
     */
    public final List<File> mixedFiles = new ArrayList<>();
    /**
     * Index in mixedRooms of the segment being played; changed on completion and on seeks that
     * cross a segment boundary.
     */
    public int currentIndex;
    /**
     * Set while the next segment's signal is downloading, so playing-time ticks do not start a
     * second download.
     */
    public boolean preloadingNext;
    /**
     * Held apart from the composite so quitRoom disposes it on its own; each switch with an
     * already loaded signal overwrites it.
     */
    public Disposable switchDisposable;
    /**
     * Created only by the mixed-playback constructor; the other constructors leave it null.
     */
    public PlaybackRoomLoader signalLoader;

    /**
     * Collects the room's subscriptions so quitRoom can cancel them all in one call.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    // ========== 数据类 ==========

    public static class OfflineEntry {
        /**
         * Room ID alone, or room ID and session ID joined by an underscore, as built by
         * obtainOfflineEntry.
         */
        public String key;
        /**
         * Summed over all records in quitRoom and compared with the cache size limit.
         */
        public long signalSize;

        public OfflineEntry(String key, long signalSize) {
            this.key = key;
            this.signalSize = signalSize;
        }

        /**
         * Compares keys only, so indexOf in obtainOfflineEntry finds an earlier record of the same
         * room and session whatever its stored size.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof OfflineEntry &&
                   ((OfflineEntry) obj).key.equals(this.key);
        }

        @Override
        public int hashCode() {
            // Hashes the key alone, matching equals.
            return Objects.hash(this.key);
        }
    }

    // ========== 构造函数 ==========

    public PBRoomImpl(Context context, long roomId, String roomToken) {
        // A session ID of 0 means no session.
        this(context, roomId, 0, roomToken);
    }

    public PBRoomImpl(Context context, long roomId, long sessionId, String roomToken) {
        // A record type of -1 is passed on to the room-data request and to the log reporter.
        this(context, roomId, sessionId, -1, roomToken);
    }

    /**
     * Builds the online chain without starting it; enterRoom subscribes to it later.
     */
    public PBRoomImpl(Context context, long roomId, long sessionId, int recordType, String roomToken) {
        this.roomToken = roomToken;
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.playbackOffline = false;

        signalEngine = new SAEngine();
        sdkContext = new VideoPlayerContext(context, signalEngine);
        sdkContext.setRoomListener(this);

        httpClient = new PlayerDataLoader(PBUtils.getUAString(context));
        presenterVideoStates = new ConcurrentHashMap<>();

        // The folder is created at once so the signal download has somewhere to write.
        signalDir = new File(context.getFilesDir() + File.separator + "baijiacloud/" + System.currentTimeMillis());
        signalDir.mkdirs();

        LogReporter.getInstance()
                .setClassInfo(String.valueOf(roomId), roomToken, String.valueOf(sessionId), recordType)
                .setTopic("回放");

        // A loader bound to this instance's signal engine; the chain's last step hands it roomData
        // once the signal file is on disk.
        PlaybackRoomLoader loader = new PlaybackRoomLoader(signalEngine);
        launchStepDone = false;

        // Observers are bound before any data arrives, so media and presenter events from the
        // first loaded signals are seen.
        bindRoomObservers();

        // zip waits for both the room data and the emoji list, each fetched on the IO scheduler
        // with its step callback on the main thread. The combined room data then drives the signal
        // download, whose completion sets roomData, and finally the loader parses the signals for
        // that room.
        roomObservable = Observable.zip(
                // 回放房间信息
                httpClient.fetchRoomData(String.valueOf(roomId), sessionId, recordType, roomToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onPlaybackRoomInfo),
                // 表情包
                httpClient.fetchExpression(String.valueOf(roomId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onEmojiStepStarted),
                (data, expressions) -> applyExpressionsToRoom(data, expressions)
        ).observeOn(Schedulers.io())
                .flatMap(this::loadSignalForPlayback)
                .observeOn(Schedulers.io())
                .flatMap(signalFile -> fetchPlaybackSignal(loader, signalFile));
    }

    /**
     * Sets up playback from a downloaded video and a downloaded signal archive, leaving httpClient
     * null.
     */
    public PBRoomImpl(Context context, DownloadModel videoModel, DownloadModel signalModel) {
        this.playbackOffline = true;

        signalEngine = new SAEngine();
        sdkContext = new VideoPlayerContext(context, signalEngine);
        sdkContext.setRoomListener(this);

        presenterVideoStates = new ConcurrentHashMap<>();

        bindRoomObservers();

        String separator = File.separator;
        // Fixed folder shared by every offline room; the per-room content inside it is keyed by
        // the offline record.
        offlineDir = new File(context.getFilesDir() + separator + "baijiayun/playback/offline");
        BJLog.v("offlinePlaybackDir isCreated=" + offlineDir.mkdirs() + ", isExist=" + offlineDir.exists());

        roomId = videoModel.roomId;
        sessionId = videoModel.sessionId;
        // Joins the folder and file name, adding the separator only when the folder does not end
        // with one; a folder "a/b" and name "s.zip" give "a/b/s.zip", and "a/b/" gives the same.
        String signalPath = (signalModel.targetFolder.endsWith(separator)
                ? signalModel.targetFolder : signalModel.targetFolder + separator) + signalModel.targetName;

        LogReporter.getInstance()
                .setClassInfo(String.valueOf(roomId), "", String.valueOf(sessionId))
                .setTopic("回放");

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("playback_offline_record", 0);
        // Needs prefs set just above, since it reads the saved records and moves this room's
        // record to the front.
        OfflineEntry entry = obtainOfflineEntry(roomId, sessionId);

        // The offline loader emits room data from the signal archive, step 1 of 3 is reported, the
        // download model is attached and the signals are parsed, and step 2 of 3 is reported back
        // on the main thread.
        offlineObservable = Observable.<PBRoomData>create(emitter -> downloadOfflineRoom(signalPath, videoModel, entry, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onOfflineSignalUnzipped)
                .observeOn(Schedulers.io())
                .flatMap(data -> loadDownloadedRoom(videoModel, data))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onOfflineSignalProcessed);
    }

    /**
     * Stores only the mixed ID and token; the sub-rooms and the load chain are built by
     * onMixedInfo once enterRoom has fetched the mixed info.
     */
    public PBRoomImpl(Context context, String mixedId, String mixedToken) {
        this.mixedId = mixedId;
        this.mixedToken = mixedToken;
        this.playbackOffline = false;

        signalEngine = new SAEngine();
        sdkContext = new VideoPlayerContext(context, signalEngine);
        sdkContext.setRoomListener(this);

        httpClient = new PlayerDataLoader(PBUtils.getUAString(context));
        presenterVideoStates = new ConcurrentHashMap<>();
        signalLoader = new PlaybackRoomLoader(signalEngine);
        launchStepDone = false;

        bindRoomObservers();
    }

    // ========== Observer 绑定 ==========

    public final void bindRoomObservers() {
        // 监听视频状态变化
        disposables.add(sdkContext.getRoomServer().getObservableOfMedia()
                .mergeWith(sdkContext.getRoomServer().getObservableOfMediaRepublish())
                .map(this::recordMediaUser)
                .filter(this::isPresenterMedia)
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLiveVideoStatus));

        // 监听回放视频状态
        disposables.add(sdkContext.getRoomServer().getObservableOfMediaExt()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaybackVideoStatus));

        // 监听清除缓存
        disposables.add(sdkContext.getGlobalVM().getObservableOfMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::clearVideoFlag));

        // 监听换主讲者
        disposables.add(sdkContext.getRoomServer().getObservableOfPresenterChange()
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::updatePresenter)
                .filter(this::hasPresenterVideoState)
                .subscribe(this::onPresenterChanged));

        // 监听云视频播放
        disposables.add(sdkContext.getGlobalVM().getObservableOfPlayCloudVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloudVideoSync));
    }

    // ========== UI交互步骤 ==========

    private void onPlaybackRoomInfo(PBRoomData data) throws Exception {
        // Applies the partner's log settings and creates the document view model before the first
        // launch step is reported.
        initPartnerConfig(data);

        LogReporter.getInstance().logError("请求回放房间信息，进度25%");
        // Step 1 of 4 is reported once, by this callback or the emoji one, whichever completes
        // first.
        if (!launchStepDone) {
            launchListener.onLaunchSteps(1, 4);
            launchStepDone = true;
        }

        // Keeps the picture host fallbacks from the partner config for getBackupPicHosts and
        // getDefaultPicHost.
        if (data.partnerConfig != null) {
            backupPicHosts = data.partnerConfig.cdnHostFallbacks;
            defaultPicHost = data.partnerConfig.cdnHostDefault;
        }
    }

    private void onEmojiStepStarted(ExpressionBean expressions) throws Exception {
        LogReporter.getInstance().logError("请求emoji信息，进度25%");
        if (!launchStepDone) {
            launchListener.onLaunchSteps(1, 4);
            launchStepDone = true;
        }
    }

    private void onOfflineSignalUnzipped(PBRoomData data) throws Exception {
        // Offline launches report three steps instead of four.
        launchListener.onLaunchSteps(1, 3);
        LogReporter.getInstance().logError("离线回放，解压信令33%");
    }

    private void onOfflineSignalProcessed(PBRoomData data) throws Exception {
        launchListener.onLaunchSteps(2, 3);
        LogReporter.getInstance().logError("离线回放，处理信令66%");
    }

    @Override
    public void enterRoom(final LPLaunchListener launchListener) {
        // Stored first because every step and error callback in all three chains goes through it.
        this.launchListener = launchListener;

        // A mixed ID and token take precedence over the offline flag and the online chain.
        if (!TextUtils.isEmpty(mixedId) && !TextUtils.isEmpty(mixedToken)) {
            // A response with no sub-rooms is dropped by the filter, so neither onMixedInfo nor
            // the error handler runs for it.
            disposables.add(
                    httpClient.fetchMixedInfo(mixedId, mixedToken)
                            .subscribeOn(Schedulers.io())
                            .filter(model -> !model.subInfo.isEmpty())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onMixedInfo, this::handleMergeError)
            );
        } else if (playbackOffline) {
            // Subscribing starts the offline chain; onOfflineRoomLoaded finishes the launch on
            // success.
            disposables.add(offlineObservable.subscribe(this::onOfflineRoomLoaded, this::handleOfflineEnterError));
        } else {
            // onTerminateDetach drops the references the chain holds once it ends, and the result
            // is handled on the main thread.
            disposables.add(roomObservable.onTerminateDetach()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::startOnlineRoom, this::handleEnterRoomError));
        }
    }

    /**
     * Builds and starts the load chain for a mixed playback; the first sub-room's token and IDs
     * become this room's identity until switchPlayback changes them.
     */
    public final void onMixedInfo(PBMixedInfoModel mixedInfo) {
        this.mixedInfo = mixedInfo;

        PBSubInfoModel first = mixedInfo.subInfo.get(0);
        roomToken = first.token;
        // Long.parseLong throws NumberFormatException for non-numeric IDs; thrown here, the error
        // reaches handleMergeError through the subscriber.
        roomId = Long.parseLong(first.roomId);
        sessionId = Long.parseLong(first.sessionId);

        // The record type passed to the log reporter is the version number read from the
        // sub-room's play URL.
        LogReporter.getInstance()
                .setClassInfo(String.valueOf(roomId), roomToken, String.valueOf(sessionId), parseVersion(first.playUrl))
                .setTopic("回放");

        // Shared by all three branches below, so room info and step 1 are handled the same way
        // whatever the sub-room count.
        Observable<PBRoomData> firstRoom = httpClient.fetchRoomData(String.valueOf(roomId), sessionId, parseVersion(first.playUrl), roomToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onRoomInfoLoaded);
        // The emoji list is fetched for the first sub-room only and serves the whole mixed
        // playback.
        Observable<ExpressionBean> expressions = httpClient.fetchExpression(String.valueOf(roomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onEmojiInfoLoaded);

        // 根据子房间数量构建不同的初始化逻辑
        if (mixedInfo.subInfo.size() == 1) {
            // 单房间逻辑
            roomObservable = Observable.zip(
                    firstRoom,
                    expressions,
                    this::prepareSingleMixedRoom
            ).observeOn(Schedulers.io())
                    .flatMap(this::loadSignalForRoom)
                    .observeOn(Schedulers.io())
                    .flatMap(this::loadSignalFromInstance);
        } else if (mixedInfo.subInfo.size() == 2) {
            // 双房间逻辑
            PBSubInfoModel second = mixedInfo.subInfo.get(1);
            // Fetches both sub-rooms at once; the combiner keeps both in mixedRooms and returns
            // the first, so the first sub-room's signal is downloaded and played first.
            roomObservable = Observable.zip(
                    firstRoom,
                    httpClient.fetchRoomData(String.valueOf(second.roomId), Long.parseLong(second.sessionId), parseVersion(second.playUrl), second.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    expressions,
                    this::prepareDualMixedRoom
            ).observeOn(Schedulers.io()).flatMap(this::loadMixedSignalOne).observeOn(Schedulers.io()).flatMap(this::loadSignalFromAgent);
        } else if (mixedInfo.subInfo.size() == 3) {
            // 三房间逻辑
            PBSubInfoModel second = mixedInfo.subInfo.get(1);
            PBSubInfoModel third = mixedInfo.subInfo.get(2);
            // Same as the two-room case with a third room fetch added to the zip.
            roomObservable = Observable.zip(
                    firstRoom,
                    httpClient.fetchRoomData(String.valueOf(second.roomId), Long.parseLong(second.sessionId), parseVersion(second.playUrl), second.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    httpClient.fetchRoomData(String.valueOf(third.roomId), Long.parseLong(third.sessionId), parseVersion(third.playUrl), third.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    expressions,
                    this::prepareTripleMixedRoom
            ).observeOn(Schedulers.io()).flatMap(this::loadMixedSignalTwo).observeOn(Schedulers.io()).flatMap(this::loadSignalFromHolder);
        } else {
            LogReporter.getInstance().logInfo("合并回放数量出错");
            // Reached for four or more sub-rooms, since empty lists are filtered out before this
            // method; the exception reaches the subscriber's error handler.
            throw new RuntimeException("合并回放数量出错");
        }

        // Starts the chain; completeOnlineLaunch sets up the player and reports step 4 of 4.
        disposables.add(roomObservable
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::completeOnlineLaunch, this::handleEnterRoomFailure)
        );
    }

    private void onRoomInfoLoaded(PBRoomData data) throws Exception {
        // Same work as onPlaybackRoomInfo, but for the first sub-room of a mixed playback.
        initPartnerConfig(data);

        LogReporter.getInstance().logError("getRoomInfo success,enterRoom 1/4");
        if (!launchStepDone) {
            launchListener.onLaunchSteps(1, 4);
            launchStepDone = true;
        }

        if (data.partnerConfig != null) {
            backupPicHosts = data.partnerConfig.cdnHostFallbacks;
            defaultPicHost = data.partnerConfig.cdnHostDefault;
        }
    }

    private void onEmojiInfoLoaded(ExpressionBean expressions) throws Exception {
        LogReporter.getInstance().logError("getEmojiInfo success,enterRoom 1/4");
        // Shares the launchStepDone guard with onRoomInfoLoaded, so step 1 is reported once.
        if (!launchStepDone) {
            launchListener.onLaunchSteps(1, 4);
            launchStepDone = true;
        }
    }

    @Override
    public void quitRoom() {
        // View models are destroyed before the SDK context they were built on.
        if (chatVM != null) {
            chatVM.destroy();
        }

        if (docListVM != null) {
            docListVM.destroy();
        }

        if (toolBoxVM != null) {
            toolBoxVM.destroy();
        }

        if (onlineUserVM != null) {
            onlineUserVM.destroy();
        }

        if (sdkContext != null) {
            sdkContext.onDestroy();
        }

        if (signalEngine != null) {
            signalEngine.reset();
        }

        // Players are released and nulled so later callbacks see no player.
        if (player != null) {
            player.release();
            player = null;
        }

        if (cloudVideoPlayer != null) {
            cloudVideoPlayer.release();
            cloudVideoPlayer = null;
        }

        if (launchListener != null) {
            launchListener = null;
        }

        // Pending HTTP requests are cancelled before the subscriptions are disposed.
        if (httpClient != null) {
            httpClient.cancelAll();
            httpClient = null;
        }

        // Ends every subscription in the composite, including the observers bound at construction;
        // a disposed composite also disposes anything added to it later.
        disposables.dispose();

        if (switchDisposable != null) {
            switchDisposable.dispose();
        }

        // File errors are caught and printed, so quitRoom still reaches its final log line when a
        // delete or save fails.
        try {
            FileUtils.safeDeleteFile(signalDir);
            for (File file : mixedFiles) {
                FileUtils.safeDeleteFile(file);
            }

            // Only the offline constructor sets offlineDir, so online and mixed rooms skip the
            // cache trim.
            if (offlineDir != null) {
                // Sums the recorded signal sizes; for example 300 MB and 250 MB make 550 MB, above
                // the 524,288,000-byte limit, so the record at the end of the list is removed with
                // its folder.
                long totalSize = 0;
                for (OfflineEntry item : offlineEntries) {
                    totalSize += item.signalSize;
                }
                // 离线信令总大小超过500MB时删除最旧的一条
                if (totalSize > 1024 * 1024 * 500) {
                    // The list's tail is the record opened least recently, because
                    // obtainOfflineEntry puts each opened room at the head.
                    OfflineEntry removed = offlineEntries.removeLast();
                    FileUtils.safeDeleteFile(new File(offlineDir, removed.key));
                }

                // Saves the list after trimming, so the next obtainOfflineEntry reads the trimmed
                // order.
                prefs.edit()
                        .putString("playback_record", PBJsonUtils.gson.toJson(offlineEntries))
                        .apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogReporter.getInstance().logError("退出房间");
    }

    // ========== 数据加载 ==========

    private ObservableSource<File> loadSignalForPlayback(PBRoomData data) throws Exception {
        // Downloads the room's signal files into signalDir and hops to the main thread for the
        // progress callback.
        return httpClient.downloadSignal(data.signal, signalDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onSignalDownloaded(data, file));
    }

    private void onSignalDownloaded(PBRoomData data, File file) throws Exception {
        LogReporter.getInstance().logError("下载信令，进度75%");
        launchListener.onLaunchSteps(3, 4);
        // roomData must be set here, because the next step in the chain reads the field rather
        // than the downloaded file.
        this.roomData = data;
    }

    private ObservableSource<File> loadSignalForRoom(PBRoomData data) throws Exception {
        // Single sub-room downloads use the signalDir that prepareSingleMixedRoom just created.
        return httpClient.downloadSignal(data.signal, signalDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onMixedSignalReady(data, file));
    }

    private void onMixedSignalReady(PBRoomData data, File file) throws Exception {
        LogReporter.getInstance().logError("downloadSignal enterRoom 3/4");
        launchListener.onLaunchSteps(3, 4);
        // Marks the signal as downloaded so switchPlayback can skip the download for this room.
        data.isSignalLoadSuccess = true;
        this.roomData = data;
    }

    private ObservableSource<File> loadMixedSignalOne(PBRoomData data) throws Exception {
        // Downloads into the first sub-room's folder, which prepareMixedRooms created during the
        // zip step just before.
        File destDir = mixedFiles.get(0);
        return httpClient.downloadSignal(data.signal, destDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onOfflineSignalDownloaded(data, file));
    }

    private void onOfflineSignalDownloaded(PBRoomData data, File file) throws Exception {
        LogReporter.getInstance().logError("downloadSignal enterRoom 3/4");
        launchListener.onLaunchSteps(3, 4);
        data.isSignalLoadSuccess = true;
        // Also sets roomData, which loadSignalFromAgent reads in the next step.
        this.roomData = data;
    }

    private ObservableSource<File> loadMixedSignalTwo(PBRoomData data) throws Exception {
        // Same folder choice as the two-room case: the first sub-room's folder from
        // prepareMixedRooms.
        File destDir = mixedFiles.get(0);
        return httpClient.downloadSignal(data.signal, destDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onSignalSetReady(data, file));
    }

    private void onSignalSetReady(PBRoomData data, File file) throws Exception {
        LogReporter.getInstance().logError("下载信令，进度75%");
        launchListener.onLaunchSteps(3, 4);
        data.isSignalLoadSuccess = true;
        this.roomData = data;
    }

    /**
     * The downloaded file only signals that the download finished; the loader reads the signal
     * locations from roomData, which the caller sets beforehand.
     */
    private ObservableSource<PBRoomData> loadSignalForRoomFile(File file) throws Exception {
        return signalLoader.load(roomData);
    }

    /**
     * Like the three methods below, this ignores the file and parses the signals of the room
     * stored in roomData.
     */
    private ObservableSource<PBRoomData> loadSignalFromInstance(File file) throws Exception {
        return signalLoader.load(roomData);
    }

    private ObservableSource<PBRoomData> loadSignalFromHolder(File file) throws Exception {
        return signalLoader.load(roomData);
    }

    private ObservableSource<PBRoomData> loadSignalFromAgent(File file) throws Exception {
        return signalLoader.load(roomData);
    }

    private ObservableSource<PBRoomData> fetchPlaybackSignal(PlaybackRoomLoader loader, File file) throws Exception {
        return loader.load(roomData);
    }

    /**
     * Attaches the download model and its partner config to the room data before parsing, since
     * the offline getters read settings from the download model.
     */
    private ObservableSource<PBRoomData> loadDownloadedRoom(DownloadModel model, PBRoomData data) throws Exception {
        data.videoDownloadModel = model;
        data.partnerConfig = model.partnerConfig;
        PlaybackRoomLoader loader = new PlaybackRoomLoader(signalEngine);
        return loader.load(data);
    }

    // ========== 数据处理 ==========

    private PBRoomData applyExpressionsToRoom(PBRoomData data, ExpressionBean expressionData) throws Exception {
        // Step 2 of 4 is the zip of room data and emoji list; a response without data gives the
        // chat an empty emoji list.
        launchListener.onLaunchSteps(2, 4);
        if (expressionData.data != null) {
            getChatVM().setExpressions(expressionData.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        LogReporter.getInstance().logError("进房间进度50%");
        return data;
    }

    private PBRoomData prepareSingleMixedRoom(PBRoomData data, ExpressionBean expressionData) throws Exception {
        launchListener.onLaunchSteps(2, 4);
        if (expressionData.data != null) {
            getChatVM().setExpressions(expressionData.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        // Leaves mixedRooms empty so a single sub-room plays as an ordinary room, with no time
        // offsets and no segment switching.
        mixedRooms.clear();
        // A fresh time-named folder replaces the one the field held, and the signal is downloaded
        // into it.
        signalDir = new File(sdkContext.getContext().getFilesDir() + File.separator + "baijiacloud/" + System.currentTimeMillis());
        signalDir.mkdirs();
        return data;
    }

    private PBRoomData prepareDualMixedRoom(PBRoomData first, PBRoomData second, ExpressionBean expressionData) throws Exception {
        launchListener.onLaunchSteps(2, 4);
        if (expressionData.data != null) {
            getChatVM().setExpressions(expressionData.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        mixedRooms.clear();
        mixedRooms.add(first);
        mixedRooms.add(second);
        // Assigns the timeline ranges and creates each sub-room's folder before the first signal
        // download starts.
        prepareMixedRooms(sdkContext.getContext());
        return first;
    }

    private PBRoomData prepareTripleMixedRoom(PBRoomData first, PBRoomData second, PBRoomData third, ExpressionBean expressionData) throws Exception {
        launchListener.onLaunchSteps(2, 4);
        if (expressionData.data != null) {
            getChatVM().setExpressions(expressionData.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        mixedRooms.clear();
        mixedRooms.add(first);
        mixedRooms.add(second);
        mixedRooms.add(third);
        // Needs mixedInfo, set by onMixedInfo, and the rooms added just above.
        prepareMixedRooms(sdkContext.getContext());
        LogReporter.getInstance().logError("进房间进度50%");
        return first;
    }

    /**
     * Lays the sub-rooms end to end on one timeline. For durations 600, 900 and 300, the total is
     * 1800 and the segments span 0 to 600, 600 to 1500 and 1500 to 1800. Each room also gets the
     * mixed ID and total duration and a signal folder named after its video ID.
     */
    public final void prepareMixedRooms(Context context) {
        long mixedId = 0;
        try {
            // An ID that is not a number leaves mixedId at 0.
            mixedId = Long.parseLong(mixedInfo.id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        long totalDuration = 0;
        for (PBRoomData data : mixedRooms) {
            // Every sub-room shows the mixed playback's title.
            data.videoInfo.title = mixedInfo.title;
            totalDuration += data.duration;
        }

        long currentStart = 0;
        for (PBRoomData data : mixedRooms) {
            data.mixedId = mixedId;
            data.mixedDuration = totalDuration;
            data.mixedStartTime = currentStart;
            currentStart += data.duration;
            data.mixedEndTime = currentStart;

            File dataDir = new File(context.getFilesDir() + File.separator + "baijiacloud/" + data.videoId);
            dataDir.mkdirs();
            mixedFiles.add(dataDir);
        }
    }

    private void onOfflineRoomLoaded(PBRoomData data) throws Exception {
        roomData = data;

        if (data.videoDownloadModel != null) {
            // Points the player at the downloaded video file when the room data carries a download
            // model.
            player.setupLocalVideoWithDownloadModel(data.videoDownloadModel);
        }

        // Offline emoji lists come from the downloaded signal files, not from the server.
        getChatVM().setExpressions(loadExpressions(data));
        // Step 3 of 3 is reported just before success.
        launchListener.onLaunchSteps(3, 3);
        launchListener.onLaunchSuccess(this);
        LogReporter.getInstance().logError("离线回放，进房间成功100%");
    }

    private void completeOnlineLaunch(PBRoomData data) throws Exception {
        // Used for mixed playback; unlike startOnlineRoom, it does not request cloud videos or the
        // course outline.
        player.setupOnlineVideoWithVideoItem(data);
        launchListener.onLaunchSteps(4, 4);
        launchListener.onLaunchSuccess(this);
        LogReporter.getInstance().logError("在线进入房间成功");
        reportSdkVersion();
    }

    private void startOnlineRoom(PBRoomData data) throws Exception {
        // After the signal engine reports its signals loaded, cloud video items are requested and
        // the course outline is fetched and handed to the document view model; outline errors are
        // only logged.
        disposables.add(signalEngine.getObservableOfSignalLoaded()
                .observeOn(Schedulers.io())
                .flatMap(this::subscribeSignalRooms)
                .subscribe(this::handleOutlineList,
                        e -> LogReporter.getInstance().logInfo("请求课件大纲出错，出错信息：" + e.getMessage())));

        // The player, the final launch steps and the SDK report follow at once, without waiting
        // for the outline.
        player.setupOnlineVideoWithVideoItem(data);
        launchListener.onLaunchSteps(4, 4);
        launchListener.onLaunchSuccess(this);
        LogReporter.getInstance().logError("在线进入房间成功");
        reportSdkVersion();
    }

    private void handleOfflineEnterError(Throwable throwable) throws Exception {
        // Converts the throwable to an LPError; the listener is null only after quitRoom, in which
        // case the error is logged.
        LPError error = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(error);
        } else {
            LogReporter.getInstance().logInfo("lpLaunchListener == null");
        }
        LogReporter.getInstance().logInfo("离线回放进房间失败,code:" + error.getCode() + " msg:" + error.getMessage());
    }

    private void handleMergeError(Throwable throwable) throws Exception {
        // Handles failures of the mixed-info request and of onMixedInfo itself.
        LPError error = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(error);
        } else {
            LogReporter.getInstance().logInfo("lpLaunchListener == null");
        }
        LogReporter.getInstance().logInfo("获取回放合并出错:" + throwable.getMessage() + throwable);
    }

    private void handleEnterRoomFailure(Throwable throwable) throws Exception {
        // Handles failures of the mixed-playback load chain.
        LPError error = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(error);
        } else {
            LogReporter.getInstance().logInfo("lpLaunchListener == null");
        }
        LogReporter.getInstance().logInfo("进入房间失败,code:" + error.getCode() + " msg:" + error.getMessage());
    }

    private void handleEnterRoomError(Throwable throwable) throws Exception {
        // Handles failures of the online load chain.
        LPError error = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(error);
        } else {
            LogReporter.getInstance().logInfo("lpLaunchListener == null");
        }
        LogReporter.getInstance().logInfo("进入房间失败,code:" + error.getCode() + " msg:" + error.getMessage());
    }

    // ========== 播放器控制 ==========

    @Override
    public void bindPlayer(IBJYVideoPlayer player) {
        // Wires player events into the signal engine and the segment logic; the last listener lets
        // this class handle seeks that may land in another segment.
        this.player = player;

        player.addOnPlayingTimeChangeListener((position, duration) -> onPlayingTimeChange(position, duration));
        player.addOnPlayerStatusChangeListener(status -> onPlayerStatusChange(player, status));
        player.addOnSeekCompleteListener((position, duration) -> onSeekComplete(position, duration));
        player.addOnSeekSwitchVideoListener((oldTime, position) -> onSeekSwitch(player, oldTime, position));
    }

    private void onPlayingTimeChange(int currentTime, int totalDuration) {
        // Outside mixed playback the player time goes to the signal engine unchanged.
        if (!hasMixedRooms()) {
            signalEngine.updatePlayTime(currentTime);
            return;
        }

        // Ticks that fall outside the active segment, such as those between a seek and the switch
        // it causes, are ignored.
        if (findMixedIndex(currentTime) != currentIndex) {
            return;
        }

        int totalCount = mixedRooms.size();
        // Wraps to the first segment after the last one; with three segments, index 2 gives 0.
        int nextIndex = (currentIndex + 1) % totalCount;
        VideoItem current = mixedRooms.get(currentIndex);
        PBRoomData next = mixedRooms.get(nextIndex);

        // 当前段剩余不足60时预加载下一段信令
        if (!preloadingNext && !next.isSignalLoadSuccess && current.mixedEndTime - currentTime <= 60) {
            preloadingNext = true;
            disposables.add(httpClient.downloadSignal(next.signal, mixedFiles.get(nextIndex))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> onPreloadComplete(nextIndex, next, file), e -> {
                        // Clears the flag on failure so a later tick can try again.
                        preloadingNext = false;
                        LogReporter.getInstance().logInfo("预加载下一个回放出错:" + e.getMessage());
                    }));
        }

        // The signal engine gets time relative to the segment start; 1445 in the segment starting
        // at 600 becomes 845.
        signalEngine.updatePlayTime(toRelativeTime(currentTime));
    }

    private void onPreloadComplete(int index, PBRoomData data, File file) throws Exception {
        Log.d("PBRoom", "预加载下一个回放完成:" + mixedFiles.get(index).getName());
        // switchPlayback later sees the flag and parses the signal without downloading it again.
        data.isSignalLoadSuccess = true;
        preloadingNext = false;
    }

    /**
     * 判断给定时间属于哪个混合回放段落
     */
    public final int findMixedIndex(int timeMs) {
        // Walks the segments in order and returns the first whose range holds the time.
        for (int i = 0; i < mixedRooms.size(); i++) {
            VideoItem item = mixedRooms.get(i);
            // The end is exclusive but for the last segment. A time that sits exactly on a
            // boundary, such as 600 in the example above, belongs to the later segment, which
            // the completion of the earlier one moves to.
            if (timeMs >= item.mixedStartTime && (timeMs < item.mixedEndTime || i == mixedRooms.size() - 1 && timeMs == item.mixedEndTime)) {
                return i;
            }
        }
        // Times before the first segment or past the total duration fall back to index 0.
        LogReporter.getInstance().logInfo("没找到对应的回放");
        return 0;
    }

    private void onPlayerStatusChange(IBJYVideoPlayer player, PlayerStatus status) {
        // The cloud-video player follows the main player: stopped on error, paused on pause,
        // resumed on start, stopped at the end.
        switch (status) {
            case STATE_ERROR:
                // 播放错误，停止云视频
                if (cloudVideoPlayer != null) {
                    cloudVideoPlayer.stop();
                }
                break;
            case STATE_PAUSED:
                if (cloudVideoPlayer != null && cloudVideoPlayer.isPlaying()) {
                    cloudVideoPlayer.pause();
                }
                break;
            case STATE_STARTED:
                // Resumes the cloud video only when it was paused, not when it was stopped or
                // never loaded.
                if (cloudVideoPlayer != null && cloudVideoPlayer.getPlayerStatus() == PlayerStatus.STATE_PAUSED) {
                    cloudVideoPlayer.play();
                }
                break;
            case STATE_PLAYBACK_COMPLETED:
                if (cloudVideoPlayer != null) {
                    cloudVideoPlayer.stop();
                }
                if (hasMixedRooms()) {
                    // At the end of a segment, playback moves to the next one; after the last
                    // segment it goes back to the first, which plays only when the player supports
                    // looping.
                    int total = mixedRooms.size();
                    // Whether this is the last segment is read before currentIndex advances and
                    // before the posted task runs. A segment that played to its end was playing.
                    boolean isLastEntire = currentIndex == total - 1;
                    boolean shouldResume = true;
                    currentIndex = (currentIndex + 1) % total;
                    // The seek or play runs on the main thread after this status callback has
                    // returned.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if (isLastEntire) {
                            if (player.getSupportLooping()) {
                                player.play((int) mixedRooms.get(currentIndex).mixedStartTime);
                            } else {
                                player.pause();
                            }
                        } else {
                            player.seek((int) mixedRooms.get(currentIndex).mixedStartTime);
                        }
                        if (!shouldResume) {
                            player.pause();
                        }
                        // Arguments of -1 tell the signal engine that playback moved to a new
                        // start rather than by an ordinary seek.
                        signalEngine.onSeek(-1, -1);
                    });
                } else {
                    // A single room reaching its end also resets the signal engine through the
                    // same call.
                    signalEngine.onSeek(-1, -1);
                }
                break;
            default:
                break;
        }
    }

    private void onCloudPlayerStatus(PlayerStatus status) {
        // Stops the cloud video from running while the main player is not playing, such as when it
        // starts right after the main player was paused.
        if (status == PlayerStatus.STATE_STARTED && !player.isPlaying()) {
            cloudVideoPlayer.pause();
        }
    }

    private void onSeekSwitch(IBJYVideoPlayer player, int oldTime, int newTime) {
        // Only seeks that land in another segment are handled here; seeks within the active
        // segment reach the signal engine through onSeekComplete.
        int targetIndex = findMixedIndex(newTime);
        if (targetIndex == currentIndex) {
            return;
        }
        currentIndex = targetIndex;
        // Reads the play state before the seek so playback stays paused if it was paused.
        boolean shouldResume = player.isPlaying();
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            player.seek(newTime);
            if (!shouldResume) {
                player.pause();
            }
            // Both times are converted against the segment that currentIndex now names.
            signalEngine.onSeek(toRelativeTime(oldTime), toRelativeTime(newTime));
        });
    }

    private void onSeekComplete(int oldTime, int newTime) {
        // Converts both positions to segment-relative time before telling the signal engine.
        signalEngine.onSeek(toRelativeTime(oldTime), toRelativeTime(newTime));
    }

    @Override
    public void bindCloudVideoPlayer(IBJYVideoPlayer cloudVideoPlayer) {
        this.cloudVideoPlayer = cloudVideoPlayer;
    }

    @Override
    public void setOnSwitchPlaybackListener(OnSwitchPlaybackListener listener) {
        switchListener = listener;
    }

    @Override
    public void setMessageModeTAOnly(boolean enable) {
        // Null checks cover calls made after the fields were cleared.
        if (signalEngine != null) {
            signalEngine.setMessageModeTAOnly(enable);
        }
    }

    @Override
    public void setMessageGroup(int groupId) {
        if (signalEngine != null) {
            signalEngine.setMessageGroup(groupId);
        }
    }

    // ========== 回放切换 ==========

    public interface SwitchPlaybackCallback {
        /**
         * Called by switchPlayback once the new segment's video has been set up.
         */
        void onSwitchPlaybackSuccess();
    }

    /**
     * Moves playback to the segment at currentIndex: the signal engine is cleared, the room
     * identity is switched to that sub-room, and its signals are parsed, after a download if they
     * are not yet on disk.
     */
    public final void switchPlayback(SwitchPlaybackCallback callback) {
        signalEngine.reset();
        if (switchListener != null) {
            switchListener.onSwitchPlaybackReady();
        }

        // Must be set before the load below, because loadSignalForRoomFile and the loader read the
        // field.
        roomData = mixedRooms.get(currentIndex);
        PBSubInfoModel sub = mixedInfo.subInfo.get(currentIndex);
        roomToken = sub.token;
        roomId = Long.parseLong(sub.roomId);
        sessionId = Long.parseLong(sub.sessionId);

        // A signal that was preloaded or loaded at launch is parsed straight away; otherwise it is
        // downloaded into the segment's folder first.
        if (roomData.isSignalLoadSuccess) {
            switchDisposable = signalLoader.load(roomData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> applySwitchData(callback, data),
                            e -> LogReporter.getInstance().logInfo("切换回放出错:" + e.getMessage()));
        } else {
            disposables.add(httpClient.downloadSignal(roomData.signal, mixedFiles.get(currentIndex))
                    .flatMap(this::loadSignalForRoomFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> onSwitchDataLoaded(callback, data),
                            e -> LogReporter.getInstance().logInfo("切换回放出错:" + e.getMessage())));
        }
    }

    private void onSwitchDataLoaded(SwitchPlaybackCallback callback, PBRoomData data) throws Exception {
        // Marks the freshly downloaded signal so a later switch back to this room skips the
        // download.
        data.isSignalLoadSuccess = true;
        applySwitchResult(data, callback);
    }

    private void applySwitchData(SwitchPlaybackCallback callback, PBRoomData data) throws Exception {
        applySwitchResult(data, callback);
    }

    /**
     * Clears the old segment's chat and document state, resets a mixed player, loads the new
     * segment's video, then notifies the callback and the listener in that order.
     */
    public final void applySwitchResult(PBRoomData data, SwitchPlaybackCallback callback) {
        if (docListVM != null) {
            docListVM.release();
        }
        if (chatVM != null) {
            chatVM.release();
        }

        data.isSignalLoadSuccess = true;
        if (player instanceof BJYVideoPlayerMixedImpl) {
            ((BJYVideoPlayerMixedImpl) player).resetForSwitch();
        }
        player.setupOnlineVideoWithVideoItem(data);

        if (callback != null) {
            callback.onSwitchPlaybackSuccess();
        }
        if (switchListener != null) {
            switchListener.onSwitchPlaybackSuccess();
        }
    }

    /**
     * Subtracts the active segment's start; 1445 in a segment starting at 600 gives 845. Outside
     * mixed playback the time is returned unchanged.
     */
    public final int toRelativeTime(int absoluteTime) {
        if (hasMixedRooms()) {
            return (int) (absoluteTime - mixedRooms.get(currentIndex).mixedStartTime);
        }
        return absoluteTime;
    }

    public final boolean hasMixedRooms() {
        return !mixedRooms.isEmpty();
    }

    // ========== 云视频 ==========

    public final void loadCloudVideo(LPPlayCloudVideoModel cloudVideo) {
        // The item comes from cloud videos added by addCloudVideo; an unknown file ID leaves the
        // cloud player unchanged.
        VideoItem item = sdkContext.getCloudVideoInfo(cloudVideo.fid);
        if (item == null) {
            return;
        }
        cloudVideoPlayer.setupOnlineVideoWithVideoItem(item);
        cloudVideoPlayer.setPlayRate(cloudVideo.playbackRate);
        cloudVideoPlayer.seek(cloudVideo.currentTime);
        cloudFid = cloudVideo.fid;
        // The status listener keeps the cloud video paused whenever it starts while the main
        // player is not playing.
        cloudVideoPlayer.addOnPlayerStatusChangeListener(this::onCloudPlayerStatus);
    }

    private void onCloudVideoSync(LPPlayCloudVideoModel cloudVideo) throws Exception {
        // Status 0 stops the cloud video, 1 plays or resyncs it, and 2 pauses it.
        switch (cloudVideo.status) {
            case 0:
                cloudVideoPlayer.stop();
                break;
            case 1:
                if (cloudVideo.fid.equals(cloudFid)) {
                    if (cloudVideoPlayer.isPlaying()) {
                        // Corrects drift only when it exceeds 5; a position of 120 against a
                        // synced time of 127 differs by 7 and is sought.
                        if (Math.abs(cloudVideoPlayer.getCurrentPosition() - cloudVideo.currentTime) > 5) {
                            cloudVideoPlayer.seek(cloudVideo.currentTime);
                        }
                        if (cloudVideoPlayer.getPlayRate() != cloudVideo.playbackRate) {
                            cloudVideoPlayer.setPlayRate(cloudVideo.playbackRate);
                        }
                    } else {
                        // A paused video resumes at the synced time; any other idle state reloads
                        // it through loadCloudVideo.
                        if (cloudVideoPlayer.getPlayerStatus() == PlayerStatus.STATE_PAUSED) {
                            cloudVideoPlayer.play(cloudVideo.currentTime);
                            cloudVideoPlayer.setPlayRate(cloudVideo.playbackRate);
                        } else {
                            loadCloudVideo(cloudVideo);
                        }
                    }
                } else {
                    // A different file ID means another video, so the current one is stopped and
                    // the new one loaded.
                    cloudVideoPlayer.stop();
                    loadCloudVideo(cloudVideo);
                }
                break;
            case 2:
                if (cloudVideoPlayer != null) {
                    cloudVideoPlayer.pause();
                }
                break;
        }
    }

    // ========== 离线记录 ==========

    public final OfflineEntry obtainOfflineEntry(long roomId, long sessionId) {
        // Replaces the in-memory list with the saved one, if any, then moves this room's record to
        // the head.
        offlineEntries.clear();
        String recordData = prefs.getString("playback_record", "");

        if (!TextUtils.isEmpty(recordData)) {
            offlineEntries = PBJsonUtils.gson.fromJson(recordData,
                    new com.google.gson.reflect.TypeToken<LinkedList<OfflineEntry>>() {
                    }.getType());
        }

        // Room 123 with session 45 gives the key "123_45"; with session 0 the key is "123".
        String entryKey = String.valueOf(roomId);
        if (sessionId > 0) {
            entryKey = entryKey + "_" + sessionId;
        }

        OfflineEntry entry = new OfflineEntry(entryKey, 0);
        // Finds an earlier record by key alone, and it is removed so the room appears once.
        int oldIndex = offlineEntries.indexOf(entry);
        if (oldIndex != -1) {
            offlineEntries.remove(oldIndex);
        }
        // The new record starts with size 0 and goes to the head, so the tail holds the room
        // opened least recently.
        offlineEntries.addFirst(entry);

        return entry;
    }

    // ========== 回放类型 ==========

    @Override
    public boolean isPlaybackOffline() {
        return playbackOffline;
    }

    @Override
    public boolean isSmallCourseSignalPlayback() {
        if (roomData == null) {
            return false;
        }
        // Offline playback reads the record types from the download model rather than from the
        // room data.
        if (playbackOffline) {
            return roomData.videoDownloadModel.recordType == 2 &&
                   roomData.videoDownloadModel.smallCourseRecordType == 1;
        } else {
            return roomData.recordType == 2 && roomData.smallCourseRecordType == 1;
        }
    }

    // ========== Observable 和 ViewModel ==========

    @Override
    public Observable<Boolean> getObservableOfVideoStatus() {
        // Each call returns a new throttled view of one shared subject; only the last value in
        // each 500 ms window is passed on.
        if (videoStatusSubject == null) {
            videoStatusSubject = PublishSubject.create();
        }
        return videoStatusSubject.throttleLast(500, TimeUnit.MILLISECONDS);
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        // Repeated notices that are equal to the previous one are dropped; the map only widens the
        // element type to IAnnouncementModel.
        return sdkContext.getRoomServer().getObservableOfNoticeChange()
                .distinctUntilChanged((it1, it2) -> it1.equals(it2))
                .map(model -> model);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfCustomBroadcast() {
        return sdkContext.getGlobalVM().getObservableOfCustomBroadcast();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return sdkContext.getGlobalVM().getObservableOfPlayMedia();
    }

    @Override
    public ChatVM getChatVM() {
        // Created on first use and reused; quitRoom destroys it.
        if (chatVM == null) {
            chatVM = new ChatViewModelImpl(sdkContext);
        }
        return chatVM;
    }

    @Override
    public DocListVM getDocListVM() {
        if (docListVM == null) {
            docListVM = new DocListViewModelImpl(sdkContext);
        }
        return docListVM;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            onlineUserVM = new OnlineUserViewModelImpl(sdkContext, sdkContext.getGlobalVM());
        }
        return onlineUserVM;
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new ToolBoxViewModelImpl(sdkContext);
        }
        return toolBoxVM;
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        // Builds a new shape view model for each listener rather than sharing one.
        return new ShapeViewModelImpl(sdkContext, listener);
    }

    // ========== 表情包 ==========

    public final List<LPExpressionModel> loadExpressions(PBRoomData data) {
        List<LPExpressionModel> result = new ArrayList<>();
        // Offline signals carry an emoji file; without one an empty list is returned.
        PBRoomData.FileUrl expFile = data.signal.expression;

        if (expFile == null) {
            return result;
        }

        String signalContent = PBJsonUtils.getJsonFileAsString(expFile.localFile);
        if (!TextUtils.isEmpty(signalContent)) {
            ExpressionBean bean = PBJsonUtils.parseString(signalContent, ExpressionBean.class);
            // The list is taken from the parsed file, replacing the empty default.
            result = bean.data.expression;

            if (playbackOffline) {
                String expDir = data.signal.expressionDir.localFile + File.separator;
                for (LPExpressionModel expression : result) {
                    String url = expression.url;
                    // URLs of three characters or fewer are left as they are.
                    if (url.length() > 3) {
                        String format = url.substring(url.length() - 4);
                        String separator = File.separator;
                        expression.url = "file:" + separator + separator + expDir + expression.key + format;
                    }
                }
            }
        }

        return result;
    }

    // ========== 视频状态 ==========

    private LPMediaModel recordMediaUser(final LPMediaModel mediaModel) throws Exception {
        // Records every user's video flag before the presenter filter, so a later presenter change
        // can look up the new presenter's state.
        presenterVideoStates.put(mediaModel.getUser().getUserId(), mediaModel.videoOn);
        return mediaModel;
    }

    private void clearVideoFlag(LPMockClearCacheModel clearCache) throws Exception {
        // A cache-clear event turns the playback video flag off without publishing a status.
        playbackVideoOn = false;
    }

    private LPPresenterChangeModel updatePresenter(final LPPresenterChangeModel changeModel) throws Exception {
        currentPresenterId = changeModel.presenterId;
        return changeModel;
    }

    private boolean isPresenterMedia(LPMediaModel model) throws Exception {
        // Before any presenter change, media from a teacher counts; afterwards only the current
        // presenter's media does.
        return (TextUtils.isEmpty(currentPresenterId) &&
                model.getUser().getType() == PBConstants.LPUserType.Teacher) ||
               currentPresenterId.equals(model.getUser().getUserId());
    }

    private boolean hasPresenterVideoState(LPPresenterChangeModel changeModel) throws Exception {
        // Presenter changes are passed on only for users whose video state was already seen.
        return presenterVideoStates.containsKey(changeModel.presenterId);
    }

    private void onPresenterChanged(LPPresenterChangeModel changeModel) throws Exception {
        if (videoStatusSubject != null) {
            // Publishes the new presenter's video flag combined with the playback video flag.
            Boolean presenterVideo = presenterVideoStates.get(currentPresenterId);
            if (presenterVideo != null) {
                videoStatusSubject.onNext(presenterVideo || playbackVideoOn);
            }
        }
    }

    private void onLiveVideoStatus(LPMediaModel model) throws Exception {
        // Publishes the OR of the live and playback flags.
        liveVideoOn = model.videoOn;
        if (videoStatusSubject != null) {
            videoStatusSubject.onNext(liveVideoOn || playbackVideoOn);
        }
    }

    private void onPlaybackVideoStatus(LPMediaModel model) throws Exception {
        // Publishes the same OR as onLiveVideoStatus after updating the playback flag.
        playbackVideoOn = model.videoOn;
        if (videoStatusSubject != null) {
            videoStatusSubject.onNext(liveVideoOn || playbackVideoOn);
        }
    }

    // ========== 基础信息 ==========

    @Override
    public IUserModel getCurrentUser() {
        return sdkContext.getCurrentUser();
    }

    @Override
    public IUserModel getTeacherUser() {
        return sdkContext.getTeacherUser();
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public String getWhiteboardUrl() {
        // Returns null before room data exists; offline rooms read the URL from the download
        // model.
        if (roomData == null) {
            return null;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.whiteboardUrl;
        }
        return roomData.whiteboardUrl;
    }

    @Override
    public PartnerConfig getPartnerConfig() {
        // Offline rooms read the config from the download model; the enable flags below return
        // false while this is null.
        if (roomData == null) {
            return null;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.partnerConfig;
        }
        return roomData.partnerConfig;
    }

    @Override
    public boolean enablePlaybackQuestionAnswer() {
        PartnerConfig config = getPartnerConfig();
        if (config == null) {
            return false;
        }
        // The flag counts as enabled only when it equals 1.
        return getPartnerConfig().enablePlaybackQuestionAnswer == 1;
    }

    @Override
    public boolean enablePlaybackQuizAndAnswer() {
        PartnerConfig config = getPartnerConfig();
        if (config == null) {
            return false;
        }
        return getPartnerConfig().isEnablePlaybackQuizAndAnswer();
    }

    @Override
    public boolean enablePreventScreenCapture() {
        PartnerConfig config = getPartnerConfig();
        if (config == null) {
            return false;
        }
        return getPartnerConfig().enablePreventScreenCapture;
    }

    @Override
    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    @Override
    public String getAudioUrl() {
        return roomData == null ? null : roomData.audioUrl;
    }

    @Override
    public OnLiveRoomListener getPBRoomListener() {
        // The room is its own listener, as registered in the constructors.
        return this;
    }

    @Override
    public void requestAnnouncement() {
        sdkContext.getRoomServer().requestNotice();
    }

    @Override
    public List<String> getBackupPicHosts() {
        return backupPicHosts;
    }

    @Override
    public String getDefaultPicHost() {
        return defaultPicHost;
    }

    @Override
    public int getRecordType() {
        // -1 before room data exists; offline rooms read the type from the download model.
        if (roomData == null) {
            return -1;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.recordType;
        }
        return roomData.recordType;
    }

    @Override
    public String getPackageSignalFile() {
        // Null when there is no room data or no package signal.
        if (roomData != null && roomData.packageSignal != null) {
            return roomData.packageSignal.packageUrl;
        }
        return null;
    }

    @Override
    public Map<String, PBRoomData.UserVideo> getUserVideoInfo() {
        // Requires roomData to be set.
        return roomData.userVideoMap;
    }

    @Override
    public int getSmallCourseBlackboardPage() {
        // 0 before room data exists; offline rooms read the page count from the download model.
        if (roomData == null) {
            return 0;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.live1v1BlackboardPages;
        }
        return roomData.live1v1BlackboardPages;
    }

    @Override
    public int getSmallCourseRecordType() {
        if (roomData == null) {
            return 0;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.smallCourseRecordType;
        }
        return roomData.smallCourseRecordType;
    }

    @Override
    public PBConstants.TemplateType getTemplateType() {
        // Falls back to the double-camera template before room data exists.
        if (roomData == null) {
            return PBConstants.TemplateType.DOUBLE_CAMERA;
        } else if (playbackOffline) {
            return roomData.videoDownloadModel.templateName;
        } else {
            return roomData.templateName;
        }
    }

    // ========== 工具方法 ==========

    public final void initPartnerConfig(PBRoomData data) {
        // The config is merged before its values are read, and it must be present on the room
        // data.
        data.partnerConfig.mergeConfig();

        LogReporter.getInstance().configureUpload(data.partnerConfig.getStringConfig("ali_log_url"),
                data.partnerConfig.getIntConfig("ali_log_level"));
        // Saves the log URL and level alongside applying them to the log reporter.
        logStore.encode("ali_log_url", data.partnerConfig.getStringConfig("ali_log_url"));
        logStore.encode("ali_log_level", data.partnerConfig.getIntConfig("ali_log_level"));

        // Creates the document view model early, so handleOutlineList finds it when the outline
        // arrives.
        getDocListVM();
    }

    private void downloadOfflineRoom(String cacheDir, DownloadModel model, OfflineEntry entry,
                                      ObservableEmitter<PBRoomData> emitter) throws Exception {
        // The loader works from the signal archive path and the offline folder, and receives the
        // room's offline record; it emits the room data to the emitter.
        OfflineRoomLoader dm = new OfflineRoomLoader(cacheDir, offlineDir, roomId, sessionId,
                model.version, entry);
        dm.start(emitter);
    }

    private void addCloudVideo(CloudVideoItem item) throws Exception {
        sdkContext.addCloudVideoInfo(item);
    }

    private void handleOutlineList(List list) throws Exception {
        // Relies on docListVM having been created by initPartnerConfig during the launch.
        docListVM.handleRoomOutlineList(list);
    }

    private ObservableSource<? extends List> subscribeSignalRooms(Boolean isPPTReady) throws Exception {
        // Starts one request per cloud video ID found in the signals; each result is added to the
        // SDK context for loadCloudVideo, and failures are only logged.
        for (String helperId : signalEngine.getCloudVideoIds()) {
            disposables.add(httpClient.fetchCloudVideoItem(String.valueOf(roomId), helperId, roomToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cloudVideoItem -> addCloudVideo(cloudVideoItem),
                            e -> LogReporter.getInstance().logInfo("请求云视频出错:" + e.getMessage()))
            );
        }
        // The course outline request is returned into the chain while the cloud video requests run
        // on their own.
        return httpClient.fetchRoomOutline(roomId, roomToken, signalEngine.getOutlineParams());
    }

    /**
     * Reports SDK and room details after a successful online launch; it needs roomData with its
     * video info and partner config.
     */
    public final void reportSdkVersion() {
        PBSDKReportModel sdkInfo = new PBSDKReportModel(sdkContext.getContext());
        sdkInfo.sdkName = "BJVideoPlayerCore";
        sdkInfo.sdkVersion = "3.18.1";
        sdkInfo.appBuildVersion = "release-" + sdkInfo.appVersion;
        sdkInfo.partnerId = String.valueOf(roomData.videoInfo.partnerId);
        sdkInfo.videoId = String.valueOf(roomData.videoInfo.videoId);
        sdkInfo.roomId = String.valueOf(roomId);
        sdkInfo.sessionId = String.valueOf(sessionId);
        sdkInfo.clipVersion = roomData.version;
        sdkInfo.roomType = roomData.partnerConfig.roomType;

        // The report is sent to the partner's report URL with "/sdkreport" appended.
        SdkReporter.instance()
                .report(roomData.partnerConfig.reportSDKUrl + "/sdkreport", sdkInfo, true);
    }

    /**
     * Reads the "version" query parameter; a play URL whose query has version=3 gives 3, while an
     * empty URL, a missing parameter or a non-numeric value gives -1.
     */
    public final int parseVersion(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        String versionStr = Uri.parse(playUrl).getQueryParameter("version");
        if (TextUtils.isEmpty(versionStr)) {
            return -1;
        }
        try {
            return Integer.parseInt(versionStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public HashMap<String, String> tryLocalPPTFile() {
        // Returns the room data's map of PPT files and needs roomData to be set.
        return roomData.pptFiles;
    }
}
