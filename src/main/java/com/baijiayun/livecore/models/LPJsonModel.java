/*
 * Keeps a message's payload as a Gson JsonObject beside its message type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

/**
 * A socket message kept as its raw JSON object, for handlers that read keys by name.
 */
public class LPJsonModel extends LPDataModel {
    public JsonObject data;
}
