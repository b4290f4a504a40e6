/*
 * Holds the allowed share channels as a list of strings and the share settings as a
 * string-to-string map; both getters return the fields themselves, not copies.
 */
package com.nj.baijiayun.module_public.bean;

import java.util.List;
import java.util.Map;

/**
 * The share channels the school allows, and its share settings.
 */
public class PublicShareAvaiableBean {
    private List<String> channels;
    private Map<String, String> setting;

    public List<String> getChannels() {
        return channels;
    }

    public Map<String, String> getSetting() {
        return setting;
    }
}
