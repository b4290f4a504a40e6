/*
 * BaseDialogFragment calls unSubscribe when its view is destroyed and destroy when the fragment
 * is.
 */
package com.baijiayun.liveuibase.base;

/**
 * A presenter of the live UI: it starts listening when subscribed and stops when unsubscribed or
 * destroyed.
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();

    void destroy();
}
