/*
 * The three display modes of the courseware view.
 */
package com.baijiayun.videoplayer;

/**
 * How PPTView shows the courseware: not yet, as images (static) or as the animated web page.
 */
public enum PPTViewType {
    NOT_INIT, STATIC, ANIM
}
