/*
 * Holds a publish subject of debug video requests that the UI subscribes to and any holder of the
 * subject can push strings into.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;

import io.reactivex.subjects.PublishSubject;

/**
 * The room's debug channel: the debug video requests the UI listens to.
 */
public class LPDebugViewModel extends LPBaseViewModel {

    private final PublishSubject<String> publishSubjectOfDebugVideo = PublishSubject.create();

    public LPDebugViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return publishSubjectOfDebugVideo;
    }

    @Override
    public void onDestroy() {
        // Completing the subject ends every current subscription and ignores later values; clear
        // drops the subscriptions but leaves the container usable.
        publishSubjectOfDebugVideo.onComplete();
        compositeDisposable.clear();
    }
}
