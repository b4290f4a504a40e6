/*
 * Wraps an Android Uri so callers get an empty host rather than null; a null URL is parsed as an
 * empty string.
 */
package com.baijiayun.playback.util;

import android.net.Uri;

/**
 * The parts of a URL that the courseware views need.
 */
public class LPBJUrl {
    private final Uri uri;

    private LPBJUrl(Uri uri) {
        this.uri = uri;
    }

    public static LPBJUrl parse(String url) {
        return new LPBJUrl(Uri.parse(url == null ? "" : url));
    }

    /**
     * The host, or "" when the URL has none (a local path).
     */
    public String getHost() {
        return uri.getHost() == null ? "" : uri.getHost();
    }
}
