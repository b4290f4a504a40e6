/*
 * Plain JSON holder of a red packet rain's id and a list of items, each a user's number, name and
 * score.
 */
package com.baijiayun.livecore.models;

import java.util.List;

/**
 * The users who caught most in a red packet rain.
 */
public class RedPacketTopList {
    public String id;
    public List<RedPacketTopListItem> list;

    public static class RedPacketTopListItem {
        public String number;
        public String name;
        public int score;
    }
}
