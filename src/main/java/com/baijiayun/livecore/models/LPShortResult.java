/*
 * data stays a raw JsonElement, so one envelope class serves every answer; callers check errNo and
 * then map data to their own model.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every HTTP API answer: an error number (0 for success), a message and the
 * payload, read from {"code", "msg", "data"} by LPJsonUtils.LPShortResultTypeAdapter and by Gson.
 */
public class LPShortResult {
    @SerializedName("code")
    public int errNo;
    @SerializedName("msg")
    public String message;
    public JsonElement data;
}
