/*
 * Collects SDK identifier strings in a static set. On every addition it hands AliYunLogHelper a
 * user agent made of the http.agent property, "|", and the joined identifiers. The core's own
 * identifier is added when the class loads.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.alilog.AliYunLogHelper;

import java.util.HashSet;
import java.util.Set;

public class LPSdkVersionUtils {
    private static final String LIVE_CORE = "BJLiveCore";
    public static final String LIVE_APP = "APP";
    public static final String MULTI_CLASS_UI = "BJLiveUI";
    public static final String SMALL_CLASS_UI = "BJLiveUISClass";
    private static final Set<String> uiSdkVersions = new HashSet<>();

    static {
        setSdkVersion(LIVE_CORE.concat("3.18.4"));
    }

    private LPSdkVersionUtils() {
    }

    public static String getSdkVersion() {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String key : uiSdkVersions) {
            builder.append(key);
            // The separator is skipped after the last entry, so two entries give "A|B". HashSet
            // order is unspecified, and a duplicate add leaves the string unchanged.
            if (index++ != uiSdkVersions.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    public static void setSdkVersion(String model) {
        uiSdkVersions.add(model);
        final String userAgent = System.getProperty("http.agent")
                + "|" +
                getSdkVersion();
        AliYunLogHelper.getInstance().setUserAgent(userAgent);
    }
}
