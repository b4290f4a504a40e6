/*
 * Reads the host name out of a URL text with java.net.URI, so picture addresses can be compared or
 * switched by host.
 */
package com.baijiayun.livecore.utils;

import java.net.URI;

/**
 * The parts of a URL that picture-host switching needs. A text that is not a URL (a local path)
 * has no host.
 */
public class LPBJUrl {
    private final String host;

    private LPBJUrl(String host) {
        this.host = host;
    }

    public static LPBJUrl parse(String url) {
        try {
            // A URISyntaxException from illegal characters and a text with no authority, such as a
            // file path, both end with a null host rather than an exception.
            return new LPBJUrl(url == null ? null : new URI(url).getHost());
        } catch (Exception e) {
            return new LPBJUrl(null);
        }
    }

    public String getHost() {
        return host;
    }
}
