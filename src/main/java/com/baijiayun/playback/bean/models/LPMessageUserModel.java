package com.baijiayun.playback.bean.models;

/**
 * The sender or the addressee of a chat message.
 */
public class LPMessageUserModel extends LPUserModel {
}
