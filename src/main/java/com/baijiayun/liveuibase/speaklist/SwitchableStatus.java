/*
 * PlaceholderItem starts as MainVideo and treats only MaxScreen specially.
 */
package com.baijiayun.liveuibase.speaklist;

/**
 * Where a switchable item is shown now: the main video panel, maximised, in the speaker list, or
 * nowhere.
 */
public enum SwitchableStatus {
    MainVideo, MaxScreen, SpeakList, None
}
