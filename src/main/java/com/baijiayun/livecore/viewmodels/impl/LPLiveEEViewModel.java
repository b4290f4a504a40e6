/*
 * Wraps a large event's graphic live posts and branch halls for the UI. The constructor bridges
 * two room-server message types into publish subjects, so their subscribers see only posts that
 * arrive after they subscribe. Each HTTP fetch made through requestGraphicLiveData pushes its
 * config, when present, into a replaying subject, and getGraphicConfig reads the same subject
 * synchronously. Branch hall data is not held here; both branch hall methods read the global view
 * model. destroy completes all three subjects before the base teardown runs.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBranchHallInfo;
import com.baijiayun.livecore.models.graphiclive.LPGraphicDeleteMessageModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.LiveEEVM;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Graphic live (text and picture posts) and the branch halls of a large event. The graphic
 * content is fetched over HTTP; its configuration is the one the last fetch brought. New and
 * deleted posts arrive on the room server (graphic_live_new, graphic_live_delete).
 */
public class LPLiveEEViewModel extends LPBaseViewModel implements LiveEEVM {

    /**
     * Replays its latest value to each new subscriber and serves getGraphicConfig; it holds
     * nothing until a fetch returns a non-null config.
     */
    private final BehaviorSubject<LPGraphicLiveConfigModel> configSubject = BehaviorSubject.create();
    /**
     * Publish subjects replay nothing, so a deletion that arrives before a subscriber attaches is
     * not seen by that subscriber.
     */
    private final PublishSubject<LPGraphicDeleteMessageModel> deleteMessageSubject = PublishSubject.create();
    private final PublishSubject<LPGraphicLiveContentModel> newMessageSubject = PublishSubject.create();

    public LPLiveEEViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        LPWSServer roomServer = (LPWSServer) sdkContext.getRoomServer();
        // Both subscriptions go into compositeDisposable with this model's other subscriptions,
        // and each one starts listening as soon as the object is built.
        compositeDisposable.add(LPObservable.create(new LPWSResponseEmitter<>(roomServer, LPGraphicLiveContentModel.class, "graphic_live_new"))
                .subscribe(newMessageSubject::onNext));
        compositeDisposable.add(LPObservable.create(new LPWSResponseEmitter<>(roomServer, LPGraphicDeleteMessageModel.class, "graphic_live_delete"))
                .subscribe(deleteMessageSubject::onNext));
    }

    @Override
    public Observable<LPGraphicLiveConfigModel> getObservableOfGraphicLiveConfigChange() {
        return configSubject;
    }

    @Override
    public Observable<LPGraphicDeleteMessageModel> getObservableOfGraphicLiveDeleteMessage() {
        return deleteMessageSubject;
    }

    @Override
    public Observable<LPGraphicLiveContentModel> getObservableOfGraphicLiveNewMessage() {
        return newMessageSubject;
    }

    @Override
    public Observable<List<LPBranchHallInfo>> getObservableOfBranchHallInfoList() {
        // This is the same stream that getBranchHallInfoList reads with getValue.
        return getLPSDKContext().getGlobalVM().getObservableOfBranchHallInfoList();
    }

    @Override
    public Observable<LPGraphicLiveDataModel> requestGraphicLiveData(int totalIndex) {
        // The web call is cold, so the config update below runs only when a caller subscribes, and
        // it runs again on every emission.
        return getLPSDKContext().getWebServer()
                .getGraphicLiveList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), totalIndex)
                .doOnNext(data -> {
                    // A page without a config keeps the previous config rather than clearing it.
                    if (data.config != null) {
                        configSubject.onNext(data.config);
                    }
                });
    }

    @Override
    public List<LPBranchHallInfo> getBranchHallInfoList() {
        // Before the global view model has a list this returns a new empty list; otherwise it
        // returns the global view model's list itself, not a copy.
        List<LPBranchHallInfo> list = getLPSDKContext().getGlobalVM().getObservableOfBranchHallInfoList().getValue();
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public LPGraphicLiveConfigModel getGraphicConfig() {
        // Null until some fetch has brought a config.
        return configSubject.getValue();
    }

    @Override
    public void destroy() {
        // Once completed, the subjects end their subscribers' streams and ignore any later onNext
        // from the room-server bridges.
        configSubject.onComplete();
        deleteMessageSubject.onComplete();
        newMessageSubject.onComplete();
        super.destroy();
    }
}
