/*
 * Wraps the raw Gson JsonObject so callers can read whichever keys a message has.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.JsonObject;

/**
 * A room message kept as it came, for messages that have no model of their own (broadcasts,
 * quizzes, document updates).
 */
public class LPJsonModel extends LPDataModel {
    public JsonObject data;
}
