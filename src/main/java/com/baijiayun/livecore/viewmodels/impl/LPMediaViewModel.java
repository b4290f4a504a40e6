/*
 * Connects the room server's media signalling to the local audio/video manager for one live room.
 * start() subscribes to the server's media, media-ext and republish streams. It converts media ids
 * and fans remote items out to several PublishSubjects, and the WebRTC flag decides which items
 * reach the legacy-player streams. It builds the local user's media model from recorder state and
 * sends it as publish or republish requests, and it updates the shared keepAlive flag on speak,
 * remote-control and class-end events. Player callbacks fill per-user lag maps and counters, which
 * three timers read, report to the hubble manager and reset.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiayun.livecore.RoomServerImpl;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPHeartBeatModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.exception.NotInitializedException;
import com.baijiayun.livecore.wrapper.impl.LPRTCPlayerReplaceImpl;
import com.baijiayun.livecore.wrapper.impl.LPRecorderImpl;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.google.gson.JsonObject;

import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The constructor calls start(), which reads the context's AV manager and room server at once, so
 * both must be available before this object is built.
 */
public class LPMediaViewModel extends LPBaseViewModel implements LPMediaVM {
    /**
     * Copied into outgoing publishes by createLocalMediaModel, except in NewSmallGroup rooms and
     * for replacement users. It is written by updateSpeakStatus, onApplyAgreed,
     * onMediaRemoteControl and onClassEnd, and read by onQuickMute.
     */
    private boolean keepAlive;
    private PublishSubject<LPMediaModel> mediaSubject;   // 媒体信息
    private PublishSubject<LPMediaModel> mediaUpdateSubject;  // 媒体信息更新
    /**
     * Gets republish items from two pipelines, the plain republish pipeline and the republish-ext
     * pipeline, in both cases only while WebRTC is off.
     */
    private PublishSubject<LPMediaModel> mediaExtUpdateSubject;
    /**
     * Gets every media-ext item with its id converted, whatever the player. It also gets
     * republish-ext items, but only while WebRTC is off.
     */
    private PublishSubject<LPMediaModel> mediaRepublishSubject;
    private PublishSubject<LPMediaModel> mediaPublishSubject;  // 播放器确认可播的媒体
    /**
     * Handed out through getObservableOfCloudVideo and getPlayCloudVideoPublishSubject; no code in
     * this class emits to it.
     */
    private PublishSubject<IMediaModel> cloudVideoSubject;

    /**
     * These five maps are keyed by user id and filled by onPlayLag and onRtmpLag, which uses the
     * fixed key "-1". reportLinkStatus joins each map into a comma-separated string and then
     * clears all five once a minute.
     */
    private HashMap<String, String> lagStatusMap = new HashMap();
    private HashMap<String, String> videoDefinitionMap = new HashMap();
    private HashMap<String, String> linkTypeMap = new HashMap();
    private HashMap<String, String> mediaTagMap = new HashMap();
    private HashMap<String, String> uplinkTagMap = new HashMap();

    /**
     * Holds one broadcast model per file id. Speed, status and time are set on the same cached
     * object, so each broadcast carries the latest values of all three. Entries are never removed
     * here.
     */
    private HashMap<String, LPPlayCloudVideoModel> cloudVideoModelMap = new HashMap<>();

    /**
     * Lag counters for the current 60-second window. They are split by whether the lagging stream
     * belongs to the local user, and reportLinkStatus sets them back to zero.
     */
    private int selfLagCount;
    private int otherLagCount;
    private int selfLagV1Count;
    private int otherLagV1Count;
    /**
     * Running sums of the getStreamCounts samples taken every 2 seconds. Example: with the local
     * mic on and 3 remote streams active, each tick adds 1 and 3, so a full window gives about 30
     * and 90.
     */
    private int audioOnCount;
    private int videoOnCount;
    /**
     * Holds the last volume bucket derived from onAVSpeechLevelReport; it starts at NONE.
     */
    private LPKVOSubject<LPConstants.VolumeLevel> volumeLevelSubject;
    private LPAVManager avManager;

    public LPMediaViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        volumeLevelSubject = new LPKVOSubject(LPConstants.VolumeLevel.NONE);
        // The subjects exist as soon as construction ends. If stop() and then start() run, the
        // getters return new subjects, and subscribers to the old ones only receive onComplete.
        start();
    }

    public Flowable<LPConstants.VolumeLevel> getVolumeLevelObservable() {
        return volumeLevelSubject.newObservableOfParameterChanged();
    }

    public PublishSubject<LPMediaModel> getMediaSubject() {
        return mediaSubject;
    }

    public PublishSubject<LPMediaModel> getMediaUpdateSubject() {
        return mediaUpdateSubject;
    }

    public PublishSubject<LPMediaModel> getMediaExtUpdateSubject() {
        return mediaExtUpdateSubject;
    }

    public PublishSubject<LPMediaModel> getMediaRepublishSubject() {
        return mediaRepublishSubject;
    }

    /**
     * Media the RTC player found ready to play (or closed); the player emits into it.
     */
    public PublishSubject<LPMediaModel> getMediaPublishSubject() {
        return mediaPublishSubject;
    }

    /**
     * Remote media that can be played: what the RTC player reports, and under the legacy player
     * the room's media.
     */
    public Observable<LPMediaModel> getObservableOfMediaPublish() {
        return mediaPublishSubject.mergeWith(mediaSubject);
    }

    /**
     * Remote media of every kind as the room sends it (media ids converted), whatever plays it.
     */
    public Observable<LPMediaModel> getObservableOfMediaModel() {
        return mediaUpdateSubject;
    }

    /**
     * The room's media while streams are mixed, when no RTC player reports them.
     */
    public Observable<LPMediaModel> getObservableOfMediaPublishForMix() {
        return mediaUpdateSubject;
    }

    /**
     * Remote republishes under WebRTC (the legacy player's already come with the room's media).
     */
    public Observable<LPMediaModel> getObservableOfMediaRepublishForMix() {
        // Subscribes to the raw room stream directly. There is no io/main-thread switch here, and
        // mediaId is not converted as it is in start().
        return getLPSDKContext().getRoomServer().getObservableOfMediaRepublish().toObservable()
                .filter(this::isRemoteMediaRepublish)
                .filter(mediaModel -> !isNotWebRTC(mediaModel));
    }

    /**
     * Publishes the local media with the camera (videoOn) and the screen share (screenShareOn)
     * as given.
     */
    public void sendScreenShareMediaPublish(boolean videoOn, boolean screenShareOn) {
        // A null recorder makes this return silently, and no request is sent.
        LPMediaModel mediaModel = createLocalMediaModel();
        if (mediaModel == null) {
            return;
        }
        mediaModel.videoOn = videoOn;
        mediaModel.isScreenSharing = screenShareOn;
        mediaModel.skipRelease = 0;
        // hasLowStream is 1 only when dual-stream mode is on; every publish path in this class
        // sets it this way.
        mediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaPublish(mediaModel);
    }

    public void republishMedia() {
        // The model is built exactly as for a publish but is sent as a republish request;
        // skipRelease is forced to 0.
        LPMediaModel mediaModel = createLocalMediaModel();
        if (mediaModel == null) {
            return;
        }
        mediaModel.skipRelease = 0;
        mediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaRepublish(mediaModel);
    }

    @Override
    public String getMediaCoursewareUrl(String fid) {
        // Returns "" when nothing matches. fid must not be null because fid.equals is called on
        // it, and a matched entry must have at least one URL because urls.get(0) is read.
        String url = "";
        for (LPMediaCoursewareModel model : getLPSDKContext().getGlobalVM().getMediaCoursewareList()) {
            if (fid.equals(model.videoInfo.fid)) {
                url = model.videoInfo.urls.get(0).url;
                break;
            }
        }

        // Cloud files are searched only when courseware gave no URL, and only for organization
        // users. Cloud entries without videoInfo are skipped.
        if (TextUtils.isEmpty(url) && getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
            for (LPCloudFileModel model : getLPSDKContext().getCloudFileVM().getCloudFileList()) {
                if (model.videoInfo != null) {
                    if (fid.equals(model.videoInfo.fid)) {
                        url = model.videoInfo.urls.get(0).url;
                        break;
                    }
                }
            }
        }
        return url;
    }

    @Override
    public Observable<IMediaModel> getObservableOfCloudVideo() {
        return cloudVideoSubject;
    }

    @Override
    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return getLPSDKContext().getGlobalVM().getObservableOfPlayerViewUpdate();
    }

    @Override
    public Observable<String> getObservableOfTerminateExtraStream() {
        return getLPSDKContext().getGlobalVM().getObservableOfTerminateExtraStream();
    }

    public PublishSubject<IMediaModel> getPlayCloudVideoPublishSubject() {
        return cloudVideoSubject;
    }

    @Override
    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return getLPSDKContext().getGlobalVM().getPlayerViewUpdate();
    }

    @Override
    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdate) {
        getLPSDKContext().getGlobalVM().requestPlayerViewUpdate(playerViewUpdate);
    }

    @Override
    public LPError sendBroadcastOfCloudVideoSpeed(String fid, float rate) {
        // Refusals come back as an LPError rather than an exception; a null return means the
        // broadcast was requested.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-13, "老师或助教才有权限");
        }
        LPPlayCloudVideoModel cloudVideoModel = cloudVideoModelMap.get(fid);
        if (cloudVideoModel == null) {
            // The first use of a fid creates a model with rate 1 and an mp4 URL looked up through
            // getMediaCoursewareUrl. It is cached so later calls reuse it.
            cloudVideoModel = createCloudVideoModel(fid);
            cloudVideoModelMap.put(fid, cloudVideoModel);
        }
        cloudVideoModel.playbackRate = rate;
        getLPSDKContext().getRoomServer().requestBroadcastSend("play_cloud_video", LPJsonUtils.toJsonObject(cloudVideoModel), true, true);
        return null;
    }

    @Override
    public LPError sendBroadcastOfCloudVideoStatus(String fid, LPConstants.LPCloudVideoStatus status) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-13, "老师或助教才有权限");
        }
        LPPlayCloudVideoModel cloudVideoModel = cloudVideoModelMap.get(fid);
        if (cloudVideoModel == null) {
            cloudVideoModel = createCloudVideoModel(fid);
            cloudVideoModelMap.put(fid, cloudVideoModel);
        }
        cloudVideoModel.status = status.getStatus();
        getLPSDKContext().getRoomServer().requestBroadcastSend("play_cloud_video", LPJsonUtils.toJsonObject(cloudVideoModel), true, true);
        return null;
    }

    @Override
    public LPError sendBroadcastOfCloudVideoTime(String fid, int second) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-13, "老师或助教才有权限");
        }
        LPPlayCloudVideoModel cloudVideoModel = cloudVideoModelMap.get(fid);
        if (cloudVideoModel == null) {
            cloudVideoModel = createCloudVideoModel(fid);
            cloudVideoModelMap.put(fid, cloudVideoModel);
        }
        // Seeks closer than 5 seconds to the last sent time are refused. Example: with 100 cached,
        // 103 returns error -27 and sends nothing; 106 is sent and becomes the new cached time.
        if (Math.abs(cloudVideoModelMap.get(fid).currentTime - second) < 5) {
            return LPError.getNewError(-27, "发送频率过快");
        }
        cloudVideoModel.currentTime = second;
        getLPSDKContext().getRoomServer().requestBroadcastSend("play_cloud_video", LPJsonUtils.toJsonObject(cloudVideoModel), true, true);
        return null;
    }

    @Override
    public LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType type) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();
            // The enum's numeric type goes through transferBackMediaId, the reverse of the
            // transferMediaId conversion applied to incoming media ids.
            jsonObject.addProperty("type", LPMediaIdUtils.transferBackMediaId(String.valueOf(type.getType())));
            getLPSDKContext().getRoomServer().requestBroadcastSend("terminate_extra_stream", jsonObject, false, true);
            return null;
        } else {
            return LPError.getNewError(-13, "老师或助教才有权限");
        }
    }

    @Override
    public void sendMediaPublish(boolean on) {
        LPMediaModel mediaModel = createLocalMediaModel();
        if (mediaModel == null) {
            return;
        }
        // on=true sends skipRelease 0 and false sends 1. The audio, video, link and resolution
        // fields come from the recorder via createLocalMediaModel.
        mediaModel.skipRelease = on ? 0 : 1;
        mediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaPublish(mediaModel);
    }

    public void start() {
        mediaSubject = PublishSubject.create();
        mediaUpdateSubject = PublishSubject.create();
        mediaExtUpdateSubject = PublishSubject.create();
        mediaRepublishSubject = PublishSubject.create();
        mediaPublishSubject = PublishSubject.create();
        cloudVideoSubject = PublishSubject.create();
        // The helpers and listener callbacks read this field, and stop() sets it to null. Methods
        // that dereference it, such as updateSpeakStatus, must not run after stop().
        avManager = getLPSDKContext().getAVManager();

        // Link-type changes are watched only if a recorder already exists when start() runs.
        if (avManager.getRecorder() != null) {
            compositeDisposable.add(
                    avManager.getRecorder().getObservableOfLinkType()
                            .subscribe(this::onLinkTypeChanged)
            );
        }

        // isNotWebRTC reads the flag from the context's AV manager for each item, so a change of
        // player mode applies to later items.
        Predicate<LPMediaModel> isNotWebRTC = this::isNotWebRTC;
        // Items from the local user are dropped first. convertMediaId runs before the WebRTC
        // filter, so mediaUpdateSubject gets every remote media item, with its id converted, under
        // either player. Only mediaSubject depends on the WebRTC filter.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMedia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isRemoteMedia)
                .doOnNext(this::convertMediaId)
                .filter(isNotWebRTC)
                .subscribe(this::forwardMedia));

        // This pipeline has no remote-user filter. convertMediaExtId pushes every media-ext item,
        // including the local user's, to mediaRepublishSubject. mediaSubject gets it afterwards
        // only while WebRTC is off.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaExt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::convertMediaExtId)
                .filter(isNotWebRTC)
                .subscribe(this::forwardMediaExt));

        // Republish events for remote users go to mediaUpdateSubject in the side-effect step, with
        // mediaId converted as in the media pipeline, and to mediaExtUpdateSubject at subscribe
        // time, both only when WebRTC is off.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRepublish()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isRemoteMediaRepublish)
                .filter(isNotWebRTC)
                .doOnNext(this::forwardMediaRepublishUpdate)
                .subscribe(this::forwardMediaRepublish));

        // This pipeline also observes on the main thread, so forwardMediaRepublishExt and
        // forwardMediaExtRepublish emit on the main thread.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRepublishExt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(isNotWebRTC)
                .doOnNext(this::forwardMediaRepublishExt)
                .subscribe(this::forwardMediaExtRepublish));

        // The first heartbeat comes after 10 seconds, then one every 30 seconds.
        compositeDisposable.add(Observable.interval(10, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reportHeartbeat));

        // Samples every 2 seconds, so one 60-second report window collects about 30 samples.
        compositeDisposable.add(Observable.interval(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::accumulateStreamCounts));

        // Every 60 seconds the lag maps and counters are reported and then reset.
        compositeDisposable.add(Observable.interval(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reportLinkStatus));

        // Room errors are posted to the main looper. The lag maps and counters are written on
        // whichever thread invokes the callback.
        avManager.setLPPlayerListener(new LPAVListener() {
            @Override
            public void onAVPublishFailed(String userId) {
                // The first argument is a type code passed unchanged to onUpLoadFail.
                // Down-disconnect and connect failure both use 3.
                reportUploadFail(5, userId);
            }

            @Override
            public void onAVPlayFailed(String userId) {
                reportUploadFail(4, userId);
                // Room error -17 is raised only under the legacy player; under WebRTC only the
                // upload report goes out.
                if (avManager != null && !avManager.isUseWebRTC()) {
                    new Handler(Looper.getMainLooper()).post(this::reportPlayError);
                }
            }

            @Override
            public void onAVDownDisconnect(String userId) {
                reportUploadFail(3, userId);
            }

            @Override
            public void onAVConnectFailed(String userId) {
                reportUploadFail(3, userId);
                if (avManager != null && !avManager.isUseWebRTC()) {
                    new Handler(Looper.getMainLooper()).post(this::reportConnectError);
                }
            }

            @Override
            public void onAVSpeechLevelReport(int volume) {
                // Example: 7 or more gives HIGH, 4 to 6 gives MIDDLE, 1 to 3 gives LOW and 0 gives
                // NONE. A negative value leaves the level unchanged.
                if (volume > 6) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.HIGH);
                } else if (volume > 3) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.MIDDLE);
                } else if (volume > 0) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.LOW);
                } else if (volume == 0) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.NONE);
                }
            }

            @Override
            public void onAVAudioData(byte[] audio) {
                ((LPRecorderImpl) avManager.getRecorder()).audioDataSubject.setParameter(audio);
            }

            @Override
            public void onRtmpLag(int delayTimeMs) {
                // Nothing is recorded while offline or when there is no player.
                if (avManager == null || avManager.getPlayer() == null) return;
                if (getLPSDKContext().getGlobalVM().isNetworkConnected()) {
                    // All RTMP lag is filed under the fixed key "-1" and counted as another user's
                    // lag. The delay in milliseconds goes into the definition map. The media tag
                    // is set to the play URL only for LPRTCPlayerReplaceImpl.
                    String userId = "-1";
                    lagStatusMap.put(userId, "1");
                    otherLagCount++;
                    LPPlayer player = avManager.getPlayer();
                    if (player instanceof LPRTCPlayerReplaceImpl) {
                        mediaTagMap.put(userId, (((LPRTCPlayerReplaceImpl) player).getPlayUrl()));
                    }

                    videoDefinitionMap.put(userId, String.valueOf(delayTimeMs));
                    linkTypeMap.put(userId, "1");
                }
            }

            @Override
            public void onPlayLag(String userId, int lagTimeMs) {
                if (avManager == null) {
                    return;
                }
                if (!getLPSDKContext().getGlobalVM().isNetworkConnected()) {
                    return;
                }
                // Lag on the local user's own stream is marked "0", records the uplink server tag
                // and counts as self lag. Any other user is marked "1" and counts as other lag.
                if (getLPSDKContext().getCurrentUser() != null && TextUtils.equals(getLPSDKContext().getCurrentUser().userId, userId)) {
                    lagStatusMap.put(userId, "0");
                    String uplinkTag = avManager.getRecorder().getUpLinkServer().tag;
                    uplinkTagMap.put(userId, uplinkTag);
                    selfLagCount++;
                } else {
                    lagStatusMap.put(userId, "1");
                    otherLagCount++;
                }
                LPAVMediaModel mediaModel = avManager.getPlayer().getChmUserStream().get(userId);
                // If the user's stream is gone, the status and counter stay recorded, but the tag,
                // definition and link type do not.
                if (mediaModel == null) return;

                String downlinkTag = mediaModel.tag;
                if (TextUtils.isEmpty(downlinkTag)) {
                    mediaTagMap.put(userId, "");
                } else {
                    mediaTagMap.put(userId, downlinkTag);
                }
                // Under WebRTC, definition and link type are both "-1" when there is no model or
                // both devices are off. Otherwise only the definition is written, and no link type
                // is stored for this user.
                if (avManager.isUseWebRTC()) {
                    LPMediaModel mediaModel2 = avManager.getPlayer().getChmUserMediaModel().get(userId);
                    if (mediaModel2 == null || !(mediaModel2.videoOn || mediaModel2.audioOn)) {
                        videoDefinitionMap.put(userId, "-1");
                        linkTypeMap.put(userId, "-1");
                    } else {
                        int definition = getDefinitionLevel(userId);
                        videoDefinitionMap.put(userId, String.valueOf(definition));
                    }
                } else {
                    // Example: video on at High gives "2", audio only gives "0", neither gives
                    // "-1". The link type is 1 for TCP, 0 for other types and "-1" when both
                    // devices are off.
                    int definition = 0;
                    if (mediaModel.isVideoOn) {
                        definition = getDefinitionLevel(userId);
                    } else if (mediaModel.isAudioOn) {
                        definition = 0;
                    } else {
                        definition = -1;
                    }
                    videoDefinitionMap.put(userId, String.valueOf(definition));
                    if (mediaModel.isVideoOn || mediaModel.isAudioOn) {
                        int linkType = mediaModel.userLinkType == LPConstants.LPLinkType.TCP ? 1 : 0;
                        linkTypeMap.put(userId, String.valueOf(linkType));
                    } else {
                        linkTypeMap.put(userId, "-1");
                    }
                }
                // Under the legacy player, each lag also raises room error -33 with the user id,
                // posted to the main thread.
                if ((avManager != null) && (! avManager.isUseWebRTC())) {
                    new Handler(Looper.getMainLooper()).post(() -> reportDownDisconnectError(userId));
                }

                // Only the teacher's lag is reported as a UDP down block. It carries the
                // audio-only flag, the address, the lag time and the link type from the stream
                // model.
                if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
                    getLPSDKContext().getHubbleManager()
                            .onUDPDownBlock(mediaModel.mediaType == LPConstants.LPMediaType.Audio,
                                    new LPIpAddress(mediaModel.userIpAddr, mediaModel.userPort).getAll(), userId, lagTimeMs, mediaModel.userLinkType);
                }
            }

            @Override
            public void onPlayLagV1(String userId, int lagCount) {
                // V1 lag only increases a counter; it writes nothing to the maps.
                if (getLPSDKContext().getCurrentUser() != null && TextUtils.equals(getLPSDKContext().getCurrentUser().userId, userId)) {
                    selfLagV1Count++;
                } else {
                    otherLagV1Count++;
                }
            }

            @Override
            public void onPlaySwitch(String oldUserId, LPConstants.LPLinkType linkType, LPConstants.LPMediaType mediaType, int delayTime) {
                // Nothing is sent if the old user's stream is gone. Both address arguments are the
                // same string, built from that stream.
                LPAVMediaModel model = avManager.getPlayer().getChmUserStream().get(oldUserId);
                if (model == null) return;

                String ipAll = new LPIpAddress(model.userIpAddr, model.userPort).getAll();
                getLPSDKContext().getHubbleManager().onMediaServerChange(
                        1, mediaType == LPConstants.LPMediaType.Audio, ipAll, ipAll,
                        delayTime, linkType
                );
            }

            private void reportConnectError() {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-16, "音视频服务器连接错误"));
            }

            private void reportMicOpenError() {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-8, "打开麦克风失败"));
            }

            private void reportCameraOpenError() {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-9, "打开摄像头失败"));
            }

            private void reportPlayError() {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-17, "音视频播放失败"));
            }

            private void reportDownDisconnectError(String userId) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-33, userId));
            }

            @Override
            public void onOpenAudioRecordFailed(boolean noMicPermission) {
                // A missing permission raises error -8. Otherwise audio is restarted by detaching
                // and reattaching it, and a NullPointerException is ignored, so a missing live
                // player leaves things as they are.
                if (noMicPermission) {
                    new Handler(Looper.getMainLooper()).post(this::reportMicOpenError);
                } else {
                    try {
                        avManager.getLivePlayer().detachAudio();
                        avManager.getLivePlayer().attachAudio();
                    } catch (NullPointerException ignore) {
                    }
                }
            }

            @Override
            public void onOpenCameraFailed(boolean noCameraPermission) {
                // Only the missing-permission case raises error -9; other camera failures produce
                // nothing here.
                if (noCameraPermission) {
                    new Handler(Looper.getMainLooper()).post(this::reportCameraOpenError);
                }
            }
        });

        compositeDisposable.add(getLPSDKContext().getGlobalVM().getObservableOfQuickMute()
                .filter(this::isStudentUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQuickMute));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onApplyAgreed));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaRemoteControl));

        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClassEnd));
    }

    public void stop() {
        // destroy() runs first. The listener is then removed so player callbacks stop reaching
        // this object, and then every subject completes, so subscribers get onComplete.
        destroy();
        if (avManager != null) {
            avManager.setLPPlayerListener(null);
        }
        avManager = null;
        mediaSubject.onComplete();
        mediaUpdateSubject.onComplete();
        mediaExtUpdateSubject.onComplete();
        mediaRepublishSubject.onComplete();
        mediaPublishSubject.onComplete();
        cloudVideoSubject.onComplete();
    }

    @Override
    public void updateSpeakStatus(boolean isSpeakEnabled) {
        keepAlive = isSpeakEnabled;
        // Turning the flag off while not publishing sends a publish at once so the room sees
        // keepAlive false. While publishing, the next publish carries the new value.
        if (!keepAlive && !avManager.getRecorder().isPublishing()) {
            sendMediaPublish(true);
        }
    }

    private void onLinkTypeChanged(LPConstants.LPLinkType linkType) throws Exception {
        // 正在推流且已开启音视频时，linkType 变化后重新发送 media publish
        if (avManager.getRecorder().isPublishing() && (avManager.getRecorder().isAudioAttached() || avManager.getRecorder().isVideoAttached())) {
            // A resend is needed because createLocalMediaModel derives link_type and publishServer
            // from the recorder's current link type.
            sendMediaPublish(true);
        }
    }

    private void forwardMediaRepublish(LPMediaModel mediaModel) throws Exception {
        mediaExtUpdateSubject.onNext(mediaModel);
    }

    private void forwardMediaRepublishUpdate(LPMediaModel mediaModel) throws Exception {
        // The incoming model is changed in place. mediaExtUpdateSubject later gets this same
        // object, so it also sees the converted id.
        mediaModel.mediaId = LPMediaIdUtils.transferMediaId(mediaModel.mediaId);
        mediaUpdateSubject.onNext(mediaModel);
    }

    private boolean isRemoteMediaRepublish(LPMediaModel mediaModel) throws Exception {
        // The model's user and the current user must both be non-null. Equal ids mark the local
        // user's own media, which is filtered out.
        return !mediaModel.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
    }

    private void forwardMediaExt(LPMediaModel mediaModel) throws Exception {
        mediaSubject.onNext(mediaModel);
    }

    private void convertMediaExtId(LPMediaModel mediaModel) throws Exception {
        // The id is converted in place before the emit, so mediaSubject further down also sees the
        // converted id.
        mediaModel.mediaId = LPMediaIdUtils.transferMediaId(mediaModel.mediaId);
        mediaRepublishSubject.onNext(mediaModel);
    }

    private void forwardMedia(LPMediaModel mediaModel) throws Exception {
        mediaSubject.onNext(mediaModel);
    }

    private void convertMediaId(LPMediaModel mediaModel) throws Exception {
        mediaModel.mediaId = LPMediaIdUtils.transferMediaId(mediaModel.mediaId);
        mediaUpdateSubject.onNext(mediaModel);
    }

    private boolean isRemoteMedia(LPMediaModel mediaModel) throws Exception {
        return !mediaModel.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
    }

    private boolean isNotWebRTC(LPMediaModel mediaModel) throws Exception {
        // The argument is ignored; the result depends only on the AV manager's flag at call time.
        return !getLPSDKContext().getAVManager().isUseWebRTC();
    }

    private void onQuickMute(Boolean active) throws Exception {
        LPRecorder recorder = avManager.getRecorder();
        if (active) {
            // Muting only detaches audio; the recorder's publishing state is left as it is.
            recorder.detachAudio();
        } else {
            // In NewSmallGroup rooms, permission to speak follows the current user's active
            // status; elsewhere it follows keepAlive. publish() runs before attachAudio when
            // speaking is allowed, and audio is reattached in either case.
            boolean speakEnable = getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup ? getLPSDKContext().getOnlineUserVM().isActiveUser(getLPSDKContext().getCurrentUser()) : keepAlive;
            if (speakEnable) {
                recorder.publish();
            }
            recorder.attachAudio();
        }
    }

    private boolean isStudentUser(Boolean aBoolean) throws Exception {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }

    private void accumulateStreamCounts(Long aLong) throws Exception {
        // All three timers use these same guards. When reportLinkStatus skips a tick, the counters
        // and maps keep growing until a tick where the guards pass.
        if (getLPSDKContext() == null || getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((RoomServerImpl) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJNetworkClientState.Connected) {
            return;
        }
        int[] counts = getStreamCounts();
        // Index 0 adds the local publishing flag, 0 or 1. Index 1 adds the remote active stream
        // count, or the presenter flag in mix mode.
        audioOnCount += counts[0];
        videoOnCount += counts[1];
    }

    private void forwardMediaExtRepublish(LPMediaModel mediaModel) throws Exception {
        mediaExtUpdateSubject.onNext(mediaModel);
    }

    private void reportLinkStatus(Long aLong) throws Exception {
        if (getLPSDKContext() == null || getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((RoomServerImpl) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJNetworkClientState.Connected) {
            return;
        }
        int[] counts = getStreamCounts();

        // An empty lagStatusMap means no lag this window, so a plain heartbeat goes out with the
        // counters. Otherwise a block report carries the joined map strings. Both combine the
        // current snapshot counts with the accumulated sums.
        if (lagStatusMap.isEmpty()) {
            getLPSDKContext().getHubbleManager().onNewHeartbeat(selfLagCount, otherLagCount,
                    counts[0], counts[1], selfLagV1Count, otherLagV1Count, audioOnCount, videoOnCount);
        } else {
            getLPSDKContext().getHubbleManager().onUpLoadBlock(joinValues(lagStatusMap), joinValues(videoDefinitionMap),
                    joinValues(linkTypeMap),
                    joinValues(mediaTagMap),
                    joinValues(uplinkTagMap),
                    selfLagCount, otherLagCount,
                    counts[0], counts[1], selfLagV1Count, otherLagV1Count, audioOnCount, videoOnCount);
        }
        // The reset runs after each report, so every window starts from zero. It is reached only
        // when the guards above pass.
        selfLagCount = 0;
        otherLagCount = 0;
        selfLagV1Count = 0;
        otherLagV1Count = 0;
        audioOnCount = 0;
        videoOnCount = 0;
        lagStatusMap.clear();
        videoDefinitionMap.clear();
        linkTypeMap.clear();
        mediaTagMap.clear();
        uplinkTagMap.clear();
    }

    private void reportHeartbeat(Long aLong) throws Exception {
        if (getLPSDKContext() == null || getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((RoomServerImpl) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJNetworkClientState.Connected) {
            return;
        }
        // Example: the local camera on plus 3 keys in the player's stream map gives a streamCount
        // of 4.
        int streamCount = 0;
        LPMediaModel localMediaModel = createLocalMediaModel();
        int publishers = localMediaModel != null && (localMediaModel.audioOn || localMediaModel.videoOn) ? 1 : 0;
        streamCount += publishers;
        // With no teacher, or when getting the teacher's id or the player fails, the heartbeat is
        // sent without a teacher model.
        if (getLPSDKContext().getTeacherUser() == null) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamCount);
            return;
        }

        String teacherId;
        try {
            teacherId = getLPSDKContext().getTeacherUser().getUserId();
        } catch (Exception ex) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamCount);
            return;
        }
        LPHeartBeatModel teacherBeatModel = null;
        LPPlayer player;
        try {
            player = avManager.getPlayer();
        } catch (NotInitializedException exception) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamCount);
            return;
        }
        // The teacher model is built only when the teacher's id appears in both the stream map and
        // the media-model map. upOrDownLink is fixed at 1.
        for (String key : player.getChmUserStream().keySet()) {
            streamCount++;
            if (player.getChmUserMediaModel().containsKey(key) && key.equals(teacherId)) {
                LPAVMediaModel mediaModel = player.getChmUserStream().get(key);
                LPMediaModel model = player.getChmUserMediaModel().get(key);

                teacherBeatModel = new LPHeartBeatModel();

                teacherBeatModel.audioOnly = mediaModel.mediaType == LPConstants.LPMediaType.Audio;

                teacherBeatModel.upOrDownLink = 1;
                teacherBeatModel.userId = key;
                teacherBeatModel.userNumber = model.getUser().getNumber();
                teacherBeatModel.userType = model.getUser().getType();
                teacherBeatModel.ls = mediaModel.playUrl;
                teacherBeatModel.linkType = mediaModel.userLinkType;

            }
        }
        // A teacher always reports a null model, even if one was built in the loop.
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, streamCount);
        } else {
            getLPSDKContext().getHubbleManager().onHeartbeat(teacherBeatModel, streamCount);
        }

    }

    private void onMediaRemoteControl(LPResRoomMediaControlModel model) throws Exception {
        LPLogger.d("getObservableOfMediaRemoteControl isApplyAgreed " + model.isApplyAgreed() + ", audioOn=" + model.audio_on + ", videoOn=" + model.video_on);
        // No user check is made: every remote-control message sets keepAlive to true when either
        // audio or video is on in it.
        keepAlive = model.audio_on || model.video_on;
    }

    private void forwardMediaRepublishExt(LPMediaModel mediaModel) throws Exception {
        mediaRepublishSubject.onNext(mediaModel);
    }

    private void onApplyAgreed(LPResRoomMediaControlModel model) throws Exception {
        // Only replies about the current user change keepAlive, which then follows isApplyAgreed.
        if (model.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId())) {
            keepAlive = model.isApplyAgreed();
        }
    }

    private void onClassEnd(LPResRoomClassEndModel model) throws Exception {
        // Steps in order: mark the class ended, detach video and stop publishing. Then, if
        // keep-alive is allowed and set, clear the flag before publishing, so
        // createLocalMediaModel writes false outside NewSmallGroup rooms and replacement users.
        // Last, emit 0 on the class-end subject after local media is shut down.
        getLPSDKContext().getGlobalVM().setClassEnd();
        if (getLPSDKContext().getAVManager().getRecorder().isVideoAttached()) {
            getLPSDKContext().getAVManager().getRecorder().detachVideo();
        }
        if (getLPSDKContext().getAVManager().getRecorder().isPublishing()) {
            getLPSDKContext().getAVManager().getRecorder().stopPublishing();
        }
        if (!getLPSDKContext().getPartnerConfig().disableKeepAlive && keepAlive) {
            keepAlive = false;
            sendMediaPublish(true);
        }
        getLPSDKContext().getGlobalVM().getPublishSubjectClassEnd().onNext(0);
    }

    private void reportUploadFail(int type, String userId) {
        // Nothing is sent while offline or when the user's stream is missing.
        if (getLPSDKContext().getGlobalVM().isNetworkConnected()) {
            LPAVMediaModel mediaModel = avManager.getPlayer().getChmUserStream().get(userId);
            if (mediaModel == null) {
                return;
            }

            String downLinkTag = mediaModel.tag;
            if (TextUtils.isEmpty(downLinkTag)) {
                downLinkTag = "";
            }
            String definition;
            String linkType = "-1";

            // Under WebRTC, link type "2" is sent only when the user's audio or video is on;
            // otherwise definition is "-1" and link type stays "-1". The legacy branch follows the
            // same rules as onPlayLag.
            if (avManager.isUseWebRTC()) {
                LPMediaModel mediaModel2 = avManager.getPlayer().getChmUserMediaModel().get(userId);
                if (mediaModel2 == null || !(mediaModel2.videoOn || mediaModel2.audioOn)) {
                    definition = "-1";
                } else {
                    definition = String.valueOf(getDefinitionLevel(userId));
                    linkType = "2"; // webrtc
                }
            } else {
                if (mediaModel.isVideoOn) {
                    definition = String.valueOf(getDefinitionLevel(userId));
                } else if (mediaModel.isAudioOn) {
                    definition = String.valueOf(0);
                } else {
                    definition = "-1";
                }
                if (mediaModel.isVideoOn || mediaModel.isAudioOn) {
                    linkType = String.valueOf(avManager.isUseWebRTC() ? 2 : mediaModel.userLinkType == LPConstants.LPLinkType.TCP ? 1 : 0);
                } else {
                    linkType = "-1";
                }
            }


            // The current counters are sent without being reset; only reportLinkStatus resets
            // them.
            int[] counters = getStreamCounts();
            getLPSDKContext().getHubbleManager().onUpLoadFail(type, definition, linkType, downLinkTag, selfLagCount, otherLagCount,
                    counters[0], counters[1], selfLagV1Count, otherLagV1Count,audioOnCount, videoOnCount);
        }
    }

    public void updateVideoState(boolean videoOn, boolean fit) {
        LPMediaModel mediaModel = createLocalMediaModel();
        if (mediaModel == null) {
            return;
        }
        // videoFit is 1 for fit and 0 otherwise. It is written on the user model, and the video
        // flag comes from the caller instead of the recorder.
        mediaModel.user.videoFit = fit ? 1 : 0;
        mediaModel.videoOn = videoOn;
        mediaModel.skipRelease = 0;
        mediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaPublish(mediaModel);
    }

    private LPUserModel applyPermissionStates(LPUserModel currentUser) {
        // In the background, both states become Backstage and no permissions are checked. The
        // states are written onto the given model, and that same object is returned.
        if (!CommonUtils.isAppForeground(getLPSDKContext().getContext())) {
            currentUser.videoState = LPConstants.MediaState.Backstage;
            currentUser.audioState = LPConstants.MediaState.Backstage;
            return currentUser;
        }

        if (ContextCompat.checkSelfPermission(getLPSDKContext().getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            currentUser.videoState = LPConstants.MediaState.PermissionDeny;
        } else {
            currentUser.videoState = LPConstants.MediaState.Normal;
        }

        if (ContextCompat.checkSelfPermission(getLPSDKContext().getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            currentUser.audioState = LPConstants.MediaState.PermissionDeny;
        } else {
            currentUser.audioState = LPConstants.MediaState.Normal;
        }
        return currentUser;
    }

    private LPMediaModel createLocalMediaModel() {
        LPRecorder recorder = avManager.getRecorder();
        // Returns null without a recorder; every caller in this class checks for that.
        if (recorder == null) {
            return null;
        }
        LPMediaModel mediaModel = new LPMediaModel();
        LPUserModel currentUser = getLPSDKContext().getCurrentUser();
        mediaModel.user = applyPermissionStates(currentUser);
        // The session and permission states are written onto the object from getCurrentUser, so
        // each call, including every 2-second sample, rewrites them.
        mediaModel.user.session = recorder.getPublishSession();
        mediaModel.publishIndex = recorder.getPublishIndex();
        mediaModel.link_type = recorder.getLinkType();
        // TCP uses the recorder's uplink IP with the fixed port 1935. UDP reuses the uplink server
        // object itself. Any other link type leaves publishServer unset.
        if (mediaModel.link_type == LPConstants.LPLinkType.TCP) {
            mediaModel.publishServer = new LPIpAddress();
            mediaModel.publishServer.ipAddr = recorder.getUpLinkServer().ipAddr;
            mediaModel.publishServer.port = 1935;
        } else if (mediaModel.link_type == LPConstants.LPLinkType.UDP) {
            mediaModel.publishServer = recorder.getUpLinkServer();
        }
        mediaModel.videoOn = recorder.isVideoAttached();
        mediaModel.audioOn = recorder.isAudioAttached();
        // Rules for keepAlive: a replacement user always gets true, NewSmallGroup rooms follow the
        // active status, and other rooms get false if the partner config disables keep-alive,
        // otherwise the field.
        if (TextUtils.isEmpty(getLPSDKContext().getCurrentUser().replaceUserNumber)) {
            if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
                mediaModel.keepAlive = getLPSDKContext().getOnlineUserVM().isActiveUser(getLPSDKContext().getCurrentUser());
            } else {
                if (getLPSDKContext().getPartnerConfig().disableKeepAlive) {
                    mediaModel.keepAlive = false;
                } else {
                    mediaModel.keepAlive = keepAlive;
                }
                // 不保持连接且未开音视频时，音视频状态置为 Normal
                if (!mediaModel.keepAlive && !mediaModel.audioOn && !mediaModel.videoOn) {
                    mediaModel.user.audioState = LPConstants.MediaState.Normal;
                    mediaModel.user.videoState = LPConstants.MediaState.Normal;
                }
            }
        } else {
            mediaModel.keepAlive = true;
        }
        // getResolution must not return null, since its width and height are read directly.
        LPMediaResolutionModel resolution = recorder.getResolution();
        mediaModel.width = resolution.width;
        mediaModel.height = resolution.height;
        mediaModel.setVideoResolution(resolution);
        return mediaModel;
    }

    /**
     * Joins the values in the map's iteration order, separated by commas, and skips entries with
     * an empty key. Each map is joined on its own. Example: {"u1":"1","u2":"0"} gives "1,0" or
     * "0,1", depending on hash order.
     */
    private String joinValues(HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        int size = map.size();
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            builder.append(entry.getValue());
            // A comma follows each appended value until the counter reaches size-1, and the
            // counter advances only for appended entries. Trace for size 2: after the first value
            // i=0, so a comma is added; after the second i=1, so none is.
            if (size > 1 && i < size - 1) {
                builder.append(",");
            }
            i++;
        }
        if (TextUtils.isEmpty(builder.toString())) {
            return "";
        } else {
            return builder.toString();
        }
    }

    private int[] getStreamCounts() {
        // Index 0 is 1 if the local user publishes audio or video, otherwise 0. Index 1 counts
        // remote media with audio or video on. In mix mode the result is [0, 1 if there is a
        // presenter, else 0].
        int[] counts = new int[2];
        // 混音模式下只看是否有主讲人
        if (getLPSDKContext().getSpeakQueueVM().isMixModeOn()) {
            counts[0] = 0;
            if (getLPSDKContext().getPresenterUser() != null || !TextUtils.isEmpty(getLPSDKContext().getSpeakQueueVM().getPresenter())) {
                counts[1] = 1;
            } else {
                counts[1] = 0;
            }
            return counts;
        }
        counts[0] = 0;
        counts[1] = 0;
        int audioLocal = 0;
        LPMediaModel localMediaModel = createLocalMediaModel();
        if (localMediaModel != null && (localMediaModel.audioOn || localMediaModel.videoOn)) {
            audioLocal = 1;
        }
        counts[0] += audioLocal;

        LPPlayer player = avManager.getPlayer();
        if (player == null || player.getChmUserMediaModel() == null) {
            return counts;
        }

        int videoCount = 0;

        // Null entries are skipped. Example: remote models with audio only, video only and both
        // off give a count of 2.
        for (HashMap.Entry<String, LPMediaModel> entry : player.getChmUserMediaModel().entrySet()) {
            LPMediaModel mediaModel = entry.getValue();
            if (mediaModel == null) {
                continue;
            }
            if (mediaModel.audioOn || mediaModel.videoOn) {
                videoCount++;
            }
        }

        counts[1] = videoCount;
        return counts;
    }

    private LPPlayCloudVideoModel createCloudVideoModel(String fid) {
        LPPlayCloudVideoModel model = new LPPlayCloudVideoModel();
        model.fid = fid;
        model.fromId = getLPSDKContext().getCurrentUser().userId;
        // The default rate is 1. The mp4 URL comes from getMediaCoursewareUrl and may be "".
        model.playbackRate = 1f;
        HashMap<String, String> urlMap = new HashMap<>();
        urlMap.put("mp4", getMediaCoursewareUrl(fid));
        model.urlList = urlMap;
        return model;
    }

    private int getDefinitionLevel(String userId) {
        // Without a player the level is -1, and with no definition it is 0. Low and Std map to 1,
        // High to 2, Super to 3, _720P to 4 and _1080P to 5; any other value maps to 0.
        LPPlayer player = avManager.getPlayer();
        if (player == null) return -1;
        LPConstants.VideoDefinition videoDefinition = player.getVideoDefinition(userId);
        if (videoDefinition == null) return 0;

        switch (videoDefinition) {
            default:
                return 0;
            case Low:
            case Std:
                return 1;
            case High:
                return 2;
            case Super:
                return 3;
            case _720P:
                return 4;
            case _1080P:
                return 5;
        }
    }
}
