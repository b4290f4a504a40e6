/*
 * Holds one API host string per deploy type in a public, mutable array of three entries, each an
 * empty string until it is filled.
 */
package com.baijiayun.constant;

/**
 * API hosts by deploy type; PlayerDataLoader.initHosts fills it from the BJYPlayerSDK settings.
 */
public class HostConfig {
    public static String[] HOSTS_WEB = new String[]{"", "", ""};

    /**
     * Private, so the class is used only through its static field.
     */
    private HostConfig() {
    }
}
