/*
 * Picks the BLive service host for a deploy type number and lets a system property override the
 * result.
 */
package com.baijiayun.blive.network;

/**
 * BLive's service hosts by deploy type (0 production, 1 beta, 2 test). The setting
 * "blive.hostUrl" (a system property) replaces them, and the BRTC engine's api host too.
 */
public class BLiveConstants {
    public static final String HOST_URL_PROPERTY = "blive.hostUrl";

    /**
     * Any number other than 1 or 2, including negative ones, falls to the default host; every
     * branch goes through getConfiguredHost, so the property wins for all types.
     */
    public static String getHostUrl(int deployType) {
        switch (deployType) {
            case 1:
                return getConfiguredHost("https://blive-beta.example/");
            case 2:
                return getConfiguredHost("https://blive-test.example/");
            default:
                return getConfiguredHost("https://blive-prod.example/");
        }
    }

    /** The "blive.hostUrl" setting when it is given, else the host passed in. */
    public static String getConfiguredHost(String host) {
        String configured = System.getProperty(HOST_URL_PROPERTY);
        // A property set to an empty string counts as not given, so the passed host is kept.
        return configured != null && !configured.isEmpty() ? configured : host;
    }
}
