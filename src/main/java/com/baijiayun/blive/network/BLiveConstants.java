package com.baijiayun.blive.network;

/**
 * BLive's service hosts by deploy type (0 production, 1 beta, 2 test). The setting
 * "blive.hostUrl" (a system property) replaces them.
 */
public class BLiveConstants {
    public static final String HOST_URL_PROPERTY = "blive.hostUrl";

    public static String getHostUrl(int deployType) {
        String configured = System.getProperty(HOST_URL_PROPERTY);
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }
        switch (deployType) {
            case 1:
                return "https://blive-beta.example/";
            case 2:
                return "https://blive-test.example/";
            default:
                return "https://blive-prod.example/";
        }
    }
}
