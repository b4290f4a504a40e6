package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;

/**
 * The envelope of every HTTP API answer: an error number (0 for success), a message and the
 * payload. LPJsonUtils.LPShortResultTypeAdapter reads it from {"code", "msg", "data"}.
 */
public class LPShortResult {
    public int errNo;
    public String message;
    public JsonElement data;
}
