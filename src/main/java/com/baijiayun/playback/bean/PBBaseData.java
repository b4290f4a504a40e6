/*
 * Generic Gson wrapper; the payload type comes from the type given when parsing, and message
 * accepts msg as well.
 */
package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An API answer: a code (0 is success), a message and the data.
 */
public class PBBaseData<T> {
    public int code;
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;
    @SerializedName("data")
    public T t;
}
