/*
 * One callback per settings page; the implementing window switches to the page named by the method
 * called.
 */
package com.baijiayun.liveuibase.widgets.setting;

/**
 * What the settings navigation asks its window to show.
 */
public interface Navigation2OtherFragmentListener {

    void toCamera();

    void toMic();

    void toCoursewareRelated();

    void toRoomControl();

    void toRoomBeauty();

    void toOther();
}
