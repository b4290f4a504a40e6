/*
 * Holds the quoted message's id, content, sender and payload.
 */
package com.baijiayun.livecore.models;

/**
 * The message that a reply quotes.
 */
public class LPMessageReferenceModel {
    public String id;
    public String content;
    public LPMessageUserModel from;
    public LPMessageDataModel data;
}
