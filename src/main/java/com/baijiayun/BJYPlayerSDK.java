/*
 * Process-wide settings kept as mutable public statics, which other code reads and may overwrite
 * at any time. The class only stores values and holds no logic.
 */
package com.baijiayun;

import com.baijiayun.constant.DeployType;

/**
 * The player SDK's settings, read by the player, class playback and downloads. The API host is
 * built from them by PlayerDataLoader.initHosts: "https://" + customAPIPrefix + "." +
 * customEnvironmentSuffix, or with CUSTOM_DOMAIN set "https://" + CUSTOM_DOMAIN + "." +
 * customEnvironmentInfix + "." + customEnvironmentSuffix; DEPLOY_TYPE picks the test, beta or
 * product entry.
 */
public class BJYPlayerSDK {
    public static DeployType DEPLOY_TYPE = DeployType.PRODUCT;
    public static String CUSTOM_DOMAIN = "";
    public static String customAPIPrefix = "www";
    public static String customEnvironmentInfix = "";
    public static String customEnvironmentSuffix = "";
    /**
     * Asks the server for encrypted (ev2) media.
     */
    public static boolean IS_ENCRYPT = true;
    /**
     * Replays the user join and leave signals of a class playback.
     */
    public static boolean enablePlaybackUserSignal = false;
    public static boolean DISABLE_ANIM_PPT = false;
    /**
     * Longest side, in pixels, of the static courseware images asked of the image host.
     */
    public static int STATIC_PPT_DEFAULT_SIZE = 1024;

    /**
     * The private constructor means the class is never instantiated; everything is used through
     * its statics.
     */
    private BJYPlayerSDK() {
    }
}
