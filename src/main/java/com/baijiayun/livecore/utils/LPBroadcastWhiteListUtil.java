/*
 * Builds the fixed list of broadcast keys, each paired with the value "*", as key-value models.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPKVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast keys that the room passes on to its subscribers although no view model handles them;
 * partner-configured keys are added to these.
 */
public class LPBroadcastWhiteListUtil {
    private static final String[] KEYS = {
            "bjy_product_shelf_change"
    };

    private LPBroadcastWhiteListUtil() {
    }

    /**
     * Each call builds a new list, so a caller can append partner keys to it without touching
     * KEYS.
     */
    public static List<LPKVModel> getList() {
        List<LPKVModel> list = new ArrayList<>();
        for (String key : KEYS) {
            list.add(new LPKVModel(key, "*"));
        }
        return list;
    }
}
