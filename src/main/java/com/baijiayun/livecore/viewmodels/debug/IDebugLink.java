/*
 * Contract between a recorder and the debug UI: a subject to push commands into and a flowable of
 * show-or-hide states.
 */
package com.baijiayun.livecore.viewmodels.debug;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

/**
 * A recorder that takes debug commands (each recorder has its own command type) and tells the UI
 * whether its video is to be shown.
 */
public interface IDebugLink {

    PublishSubject<?> getDebugPublishSubject();

    Flowable<Boolean> getObservableDebugStateUI();
}
