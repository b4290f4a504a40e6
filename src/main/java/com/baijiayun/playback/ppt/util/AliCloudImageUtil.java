/*
 * Builds the URL of a resized image by appending the image host's processing suffix. For example,
 * .../a.png with mode m, width 200 and height 100 becomes .../a.png@m,w_200,h_100.
 */
package com.baijiayun.playback.ppt.util;

import android.text.TextUtils;

/**
 * Asks the image host for a scaled copy: the processing is written after the URL as
 * "@<mode>,w_<width>,h_<height>" (the image name ends at the "@").
 */
public class AliCloudImageUtil {

    private AliCloudImageUtil() {
    }

    public static String getScaledUrl(String url, String mode, int width, int height) {
        // The URL comes back unchanged when it is empty, does not start with http, or already
        // holds an "@", so a suffix is never added twice.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("@")) {
            return url;
        }
        return url + "@" + mode + ",w_" + width + ",h_" + height;
    }
}
