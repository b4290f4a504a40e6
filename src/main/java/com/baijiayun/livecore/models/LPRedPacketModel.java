/*
 * count and amount are ints; sensitivity stays 1 when the JSON omits it.
 */
package com.baijiayun.livecore.models;

/**
 * A red packet rain started by the teacher; sensitivity is the chance to catch a packet.
 */
public class LPRedPacketModel {
    public String id;
    public int amount;
    public int count;
    public long duration;
    public float sensitivity = 1f;
}
