/*
 * Shared base for players. It keeps a table of remote media models keyed by getMediaKey, video
 * views and sizes by id, and per-media KVO subjects for volume and network quality. The
 * constructor subscribes to the media VM's update and republish streams and to the global
 * cloud-video stream; each event first edits the table and then calls the subclass hook
 * handleMediaModel or handleCloudVideoModel, so subclasses always see the table already changed.
 * Subclasses feed volume and loss rate in through setVolumeLevel and setDownLinkLossRate and
 * announce play events through the notify methods. release drops sdkContext, so it has to be the
 * last call.
 */
package com.baijiayun.livecore.wrapper.impl;

import androidx.annotation.CallSuper;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LPPlayerBase implements LPPlayer {
    final static int STATE_INIT = 0;
    final static int STATE_READY = 1;
    final static int STATE_PLAYING = 2;
    final static int STATE_PAUSED = 3;
    final static int STATE_STOPPED = 4;
    final static int STATE_ERROR = 5;

    LPSDKContext sdkContext;

    /**
     * addPlayerListener keeps duplicates out; notify methods call listeners in the order they were
     * added.
     */
    ArrayList<LPPlayerListener> listeners;
    /**
     * mediaId (userId when not using WebRTC) : LPMediaModel
     */
    ConcurrentHashMap<String, LPMediaModel> mediaModels;
    ConcurrentHashMap<String, LPVideoView> videoViews;
    ConcurrentHashMap<String, LPVideoSizeModel> videoSizeModels;
    private LPKVOSubject<BJYRtcEventObserver.RemoteStreamStats> downLinkLossRateSubject;
    /**
     * Filled lazily by getObservableOfVolume; setVolumeLevel drops a value for any mediaId nobody
     * has asked a Flowable for.
     */
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.VolumeLevel>> volumeSubjects;
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.MediaNetworkQuality>> networkQualitySubjects;

    private Disposable mediaSubscription;
    private Disposable cloudVideoSubscription;

    LPPlayerBase(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        listeners = new ArrayList<>();
        mediaModels = new ConcurrentHashMap<>();
        videoViews = new ConcurrentHashMap<>();
        videoSizeModels = new ConcurrentHashMap<>();
        downLinkLossRateSubject = new LPKVOSubject<>();
        volumeSubjects = new ConcurrentHashMap<>();
        networkQualitySubjects = new ConcurrentHashMap<>();

        // Subscribing in the constructor means sdkContext and its media, global, speak-queue and
        // online-user VMs must be ready before any subclass is built.
        subscribeObservers();
    }

    private void subscribeObservers() {

        // Updates and republishes share one handler; with no observeOn it runs on the emitting
        // thread, while cloud video below is moved to the main thread.
        mediaSubscription = sdkContext.getMediaVM().getMediaUpdateSubject()
                .mergeWith(sdkContext.getMediaVM().getMediaRepublishSubject())
                .subscribe(this::updateMediaModel);

        cloudVideoSubscription = sdkContext.getGlobalVM().getObservableOfPlayCloudVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayCloudVideo);
    }

    private void updateMediaModel(LPMediaModel model) throws Exception {
        String key = getMediaKey(model);
        // Example: video off, audio off, keepAlive false removes the entry, except for the
        // presenter's MainCamera model, which stays stored so the presenter keeps an entry while
        // muted.
        if (!model.isVideoOn() && !model.isAudioOn() &&
                !model.keepAlive) {
            if (sdkContext.getSpeakQueueVM().isPresenterUser(model.user) && model.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                mediaModels.put(key, model);
            } else {
                mediaModels.remove(key);
            }
        } else {
            mediaModels.put(key, model);
        }
        // Runs for removed models too, after the table change.
        handleMediaModel(model);
    }

   private void onPlayCloudVideo(LPPlayCloudVideoModel model) throws Exception {
        // Replays from the broadcast cache are dropped when the sender is not found among online
        // users.
        if (model.isFromBroadcastCache) {
            LPUserModel userModel = (LPUserModel) sdkContext.getOnlineUserVM().getUserById(model.fromId);
            if (userModel == null) {
                return;
            }
        }
        // Example: fromId "1001" gives key "1001_4", while the synthetic model's own mediaId is
        // just "4".
        String mediaId = model.fromId + "_4";
        // Only a nonzero status with no entry yet adds a synthetic Teacher model with audio and
        // video on; status 0 removes nothing, and handleCloudVideoModel runs in every case past
        // the cache check.
        if (model.status != 0 && mediaModels.get(mediaId) == null) {
            final LPMediaModel cloudVideoMedia = new LPMediaModel();
            cloudVideoMedia.videoOn = true;
            cloudVideoMedia.audioOn = true;

            LPUserModel lpUserModel = new LPUserModel();
            lpUserModel.userId = model.fromId;
            lpUserModel.number = model.fromId;
            lpUserModel.type = LPConstants.LPUserType.Teacher;
            cloudVideoMedia.user = lpUserModel;
            cloudVideoMedia.mediaId = String.valueOf(4);
            mediaModels.put(mediaId, cloudVideoMedia);
        }
        handleCloudVideoModel(model);
    }

    abstract void handleMediaModel(LPMediaModel mediaModel);

    abstract void handleCloudVideoModel(LPPlayCloudVideoModel cloudVideoModel);

    /**
     * With WebRTC the full mediaId is the key; otherwise it is reduced to a user id, so ids
     * mapping to the same user overwrite each other.
     */
    private String getMediaKey(LPMediaModel mediaModel) {
        if (sdkContext.getAVManager().isUseWebRTC()) {
            return mediaModel.getMediaId();
        }
        return LPMediaIdUtils.getRealUserIdFromMediaId(mediaModel.getMediaId());
    }

    /**
     * The notify methods iterate the ArrayList directly, so a listener must not add or remove
     * listeners from inside a callback or the iteration throws ConcurrentModificationException.
     */
    void notifyReadyToPlay(String userId) {
        for (LPPlayerListener listener : listeners) {
            listener.onReadyToPlay(userId);
        }
    }

    void notifyPlayVideoSuccess(String userId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayVideoSuccess(userId);
        }
    }

    void notifyPlayAudioSuccess(String userId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayAudioSuccess(userId);
        }
    }

    void notifyPlayClose(String fromId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayClose(fromId);
        }
    }

    void notifyStreamConnectionChange(String streamId, boolean success) {
        for (LPPlayerListener listener : listeners) {
            listener.onStreamConnectionChange(streamId, success);
        }
    }

    @Override
    public final void addPlayerListener(LPPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel() {
        return mediaModels;
    }

    @Override
    public Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate() {
        return downLinkLossRateSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String mediaId) {
        // The first request for a mediaId stores a new subject; later requests reuse it.
        LPKVOSubject<LPConstants.MediaNetworkQuality> subject = networkQualitySubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            networkQualitySubjects.put(mediaId, subject);
        }
        return subject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String mediaId) {
        LPKVOSubject<LPConstants.VolumeLevel> subject = volumeSubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            volumeSubjects.put(mediaId, subject);
        }
        return subject.newObservableOfParameterChanged();
    }

    /**
     * Overrides must call this, since only this method disposes the two constructor subscriptions;
     * videoSizeModels and the subject maps are left as they are.
     */
    @CallSuper
    @Override
    public void release() {
        LPRxUtils.dispose(mediaSubscription);
        LPRxUtils.dispose(cloudVideoSubscription);
        videoViews.clear();
        listeners.clear();
        mediaModels.clear();
        // From here on, calls that read sdkContext, such as putOrRemoveMedia, throw
        // NullPointerException.
        sdkContext = null;
    }

    @Override
    public final void removePlayerListener(LPPlayerListener playerListener) {
        listeners.remove(playerListener);
    }

    /**
     * Same table rule as updateMediaModel but without calling handleMediaModel, so subclasses are
     * not told of the change.
     */
    public void putOrRemoveMedia(LPMediaModel mediaModel) {
        String key = getMediaKey(mediaModel);
        if (!mediaModel.isVideoOn() && !mediaModel.isAudioOn() && !mediaModel.keepAlive) {
            if (sdkContext.getSpeakQueueVM().isPresenterUser(mediaModel.user) && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                mediaModels.put(key, mediaModel);
            } else {
                mediaModels.remove(key);
            }
        } else {
            mediaModels.put(key, mediaModel);
        }
    }

    public void refreshMediaModel(LPMediaModel lpMediaModel) {
        putOrRemoveMedia(lpMediaModel);
    }

    void setVolumeLevel(String mediaId, LPConstants.VolumeLevel volumeLevel) {
        LPKVOSubject<LPConstants.VolumeLevel> volumeLevelLPKVOSubject = volumeSubjects.get(mediaId);
        if (volumeLevelLPKVOSubject != null) {
            volumeLevelLPKVOSubject.setParameter(volumeLevel);
        }
    }

    void setDownLinkLossRate(BJYRtcEventObserver.RemoteStreamStats remoteStreamStats) {
        downLinkLossRateSubject.setParameter(remoteStreamStats);
    }
}
