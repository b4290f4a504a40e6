/*
 * Converts models to JSON strings and parses JSON strings into given types.
 */
package com.baijiayun.livecore;

public interface JsonAdapter {
    String modelToJsonString(Object model);
    <T> T jsonStringToModel(Class<T> clazz,String raw);
}
