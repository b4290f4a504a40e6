// Part of the stand-in for the live-room servers: small helpers over Gson's JSON tree.
package com.baijiayun.standin.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;

/**
 * Lenient readers and builders over Gson's JSON tree: parsing and lookups give null or a fallback
 * instead of throwing, num also reads true and false as 1 and 0, and retype, array and
 * mergeAppending deep-copy what they take in, so the objects passed in are not shared.
 */
final class Json {

    private Json() {
    }

    /**
     * The object in a text frame, or null when the text is not a JSON object.
     */
    static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    static long num(JsonObject object, String key, long fallback) {
        String value = str(object, key);
        if (value == null) {
            return fallback;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return "true".equals(value) ? 1 : "false".equals(value) ? 0 : fallback;
        }
    }

    static boolean bool(JsonObject object, String key) {
        String value = str(object, key);
        return "true".equals(value) || (value != null && !"0".equals(value) && !"false".equals(value) && num(object, key, 0) != 0);
    }

    static JsonObject obj(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * A copy of the message under another message_type.
     */
    static JsonObject retype(JsonObject message, String type) {
        JsonObject copy = message.deepCopy();
        copy.addProperty("message_type", type);
        return copy;
    }

    static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("message_type", type);
        return message;
    }

    static JsonArray array(Collection<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item.deepCopy());
        }
        return array;
    }

    /**
     * Copies every field of from onto to; arrays present on both sides are joined.
     */
    static void mergeAppending(JsonObject to, JsonObject from) {
        for (String key : from.keySet()) {
            JsonElement value = from.get(key);
            JsonElement old = to.get(key);
            if (value.isJsonArray() && old != null && old.isJsonArray()) {
                old.getAsJsonArray().addAll(value.getAsJsonArray().deepCopy());
            } else {
                to.add(key, value.deepCopy());
            }
        }
    }
}
