/*
 * NOT_INIT marks a view whose display mode is still unset.
 */
package com.baijiayun.livecore;

/**
 * How a PPTView shows its documents: not yet chosen, static page images or the animated web page.
 */
public enum PPTViewType {
    NOT_INIT,
    STATIC,
    ANIM
}
