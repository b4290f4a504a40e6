/*
 * Common interface of the video items and the courseware, so the screen can move them between
 * places; PlaceholderItem is one implementation.
 */
package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/**
 * An item of the live screen that can move between the main video panel, the speaker list and
 * full screen: its view, what kind of item it is and where it is shown now.
 */
public interface Switchable {

    View getView();

    /**
     * True for the stand-in item that shows the presenter's status while no video is shown.
     */
    boolean isPlaceholderItem();

    SwitchableType getSwitchableType();

    SwitchableStatus getSwitchableStatus();

    void setSwitchableStatus(SwitchableStatus status);

    void switchToFullScreen(boolean isFullScreen);
}
