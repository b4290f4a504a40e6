/*
 * Appends resize parameters to an image URL, or returns it unchanged when it is empty, already
 * processed, or the size is not positive.
 */
package com.baijiayun.livecore.ppt.util;

import android.text.TextUtils;

/**
 * Asks the image host (an object store with image processing) for a scaled copy of an image: the
 * resize parameters go in the query, e.g. m_lfit (fit inside) or m_mfit (cover) with a width and
 * a height.
 */
public class AliCloudImageUtil {

    private static final String PROCESS_KEY = "x-oss-process=";

    private AliCloudImageUtil() {
    }

    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (TextUtils.isEmpty(url) || url.contains(PROCESS_KEY) || width <= 0 || height <= 0) {
            return url;
        }
        // Example: "a.png", "m_lfit", 200, 100 give
        // "a.png?x-oss-process=image/resize,m_lfit,w_200,h_100"; a URL that already has a query
        // gets & instead.
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + PROCESS_KEY + "image/resize," + mode + ",w_" + width + ",h_" + height;
    }
}
