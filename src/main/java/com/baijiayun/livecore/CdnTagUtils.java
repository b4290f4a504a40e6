/*
 * Null or empty input gives an empty tag, and input with no host part, such as a bare path, is
 * returned whole as its own tag.
 */
package com.baijiayun.livecore;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The tag of the CDN a stream address points at, for the quality reports: the address's host.
 */
public class CdnTagUtils {

    private CdnTagUtils() {
    }

    public static String getCdnTag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }
}
