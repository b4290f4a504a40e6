/*
 * Both getters read the system properties on every call, so a property set later takes effect from
 * the next call on.
 */
package com.nj.baijiayun.module_public.config;

/**
 * Where the app's API and H5 pages are: the settings app.baseUrl and app.baseH5Url (system
 * properties), by default a server on this machine.
 */
public class UrlConfig {
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static String getBaseUrl() {
        return System.getProperty("app.baseUrl", DEFAULT_BASE_URL);
    }

    public static String getBaseH5Url() {
        // The H5 base defaults to the API base with "h5/" appended, so it follows app.baseUrl when
        // only that property is set.
        return System.getProperty("app.baseH5Url", getBaseUrl() + "h5/");
    }
}
