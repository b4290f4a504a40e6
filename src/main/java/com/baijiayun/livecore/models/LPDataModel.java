/*
 * Gives every socket message a common base: Gson fills messageType from "message_type", and
 * subclasses inherit it along with Java serialization.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every message of the room, chat and master sockets; message_type names the kind of
 * message.
 */
public class LPDataModel implements Serializable {
    @SerializedName("message_type")
    public String messageType;
}
