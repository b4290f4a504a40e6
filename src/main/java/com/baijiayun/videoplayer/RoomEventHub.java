/*
 * Turns the room server's broadcast streams into four hot streams. The first getter call
 * subscribes once to the broadcast, broadcast-cache, custom-cast and clear-cache streams, and
 * later items reach the matching PublishSubject. Live and cached broadcasts share one parser that
 * reads key and value, while custom casts and clear-cache signals pass through unchanged. Upstream
 * errors are swallowed, so the subjects never end, and destroy disposes the upstream
 * subscriptions.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPPlayCloudVideoModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room-wide events of a class playback, read from the replayed room's broadcasts: the cloud
 * video the teacher plays (key play_cloud_video), whether a media file plays (key play_media),
 * custom broadcasts, and the replay's clear-cache signal.
 */
public class RoomEventHub {
    private final LPSDKContext context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PublishSubject<LPPlayCloudVideoModel> playCloudVideo = PublishSubject.create();
    private final PublishSubject<Boolean> playMedia = PublishSubject.create();
    private final PublishSubject<LPJsonModel> customBroadcast = PublishSubject.create();
    private final PublishSubject<LPMockClearCacheModel> mockClearCache = PublishSubject.create();
    private boolean subscribed;

    public RoomEventHub(LPSDKContext context) {
        this.context = context;
    }

    /**
     * synchronized together with the flag, so concurrent first getters subscribe upstream only
     * once. subscribed stays true after destroy, so getters never subscribe again.
     */
    private synchronized void subscribe() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        disposables.add(context.getRoomServer().getObservableOfBroadcastReceive()
                .subscribe(this::onBroadcast, e -> {
                }));
        disposables.add(context.getRoomServer().getObservableOfBroadcastCache()
                .subscribe(model -> onBroadcastCache(model), e -> {
                }));
        disposables.add(context.getRoomServer().getObservableOfCustomCastReceive()
                .subscribe(customBroadcast::onNext, e -> {
                }));
        disposables.add(context.getRoomServer().getObservableOfMockClearCache()
                .subscribe(mockClearCache::onNext, e -> {
                }));
    }

    private void onBroadcastCache(LPJsonModel model) {
        onBroadcast(model, true);
    }

    private void onBroadcast(LPJsonModel model) {
        onBroadcast(model, false);
    }

    /**
     * Broadcasts without data or a key, and keys other than the two handled here, are ignored.
     * fromCache marks a cloud-video model replayed from the broadcast cache rather than received
     * live.
     */
    private void onBroadcast(LPJsonModel model, boolean fromCache) {
        JsonObject json = model.data;
        if (json == null || !json.has("key")) {
            return;
        }
        String key = json.get("key").getAsString();
        JsonElement value = json.get("value");
        if (KeywordSelector.KEY_PLAY_CLOUD_VIDEO.equals(key) && value != null && value.isJsonObject()) {
            LPPlayCloudVideoModel cloudVideo = PBJsonUtils.parseJsonObject(value.getAsJsonObject(), LPPlayCloudVideoModel.class);
            cloudVideo.isFromBroadcastCache = fromCache;
            playCloudVideo.onNext(cloudVideo);
        } else if ("play_media".equals(key) && value != null && value.isJsonPrimitive()) {
            // Gson reads a string primitive with Boolean.parseBoolean, so "true" gives true while
            // the number 1 gives false.
            playMedia.onNext(value.getAsBoolean());
        }
    }

    public Observable<LPPlayCloudVideoModel> getObservableOfPlayCloudVideo() {
        // Upstream is subscribed before the caller subscribes to the returned subject, and a
        // PublishSubject passes on only later items, so anything emitted in between reaches no
        // one.
        subscribe();
        return playCloudVideo;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        subscribe();
        return playMedia;
    }

    public Observable<LPJsonModel> getObservableOfCustomBroadcast() {
        subscribe();
        return customBroadcast;
    }

    public Observable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        subscribe();
        return mockClearCache;
    }

    public void destroy() {
        disposables.dispose();
    }
}
