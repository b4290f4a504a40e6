/*
 * Order of calls on a presenter: setRouter comes before subscribe, which needs the router's room,
 * and destroy comes last.
 */
package com.baijiayun.groupclassui.base;

import com.baijiayun.groupclassui.global.IRouter;

/**
 * A presenter of a group-class window: it is given the router, then subscribed, and destroyed with
 * its window.
 */
public interface BasePresenter {

    void setRouter(IRouter router);

    void subscribe();

    void destroy();
}
