/*
 * Static holders for the share channels and the school's share setting; they hold for the whole
 * process until replaced.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import java.util.List;

/**
 * The share sheet's settings: which channels it offers and the share settings of the school.
 */
public class CommonShareDialog {
    private static List<String> shareChannels;
    private static Object shareSetting;

    public static void setShareChannels(List<String> channels) {
        // The list is stored as given, not copied.
        shareChannels = channels;
    }

    public static void setShareSetting(Object setting) {
        shareSetting = setting;
    }
}
