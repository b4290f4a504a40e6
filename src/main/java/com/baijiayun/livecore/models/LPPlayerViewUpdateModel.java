/*
 * Lists each video window's id, its position and size as text, and its full and max flags; from is
 * transient, so Gson never reads or writes it.
 */
package com.baijiayun.livecore.models;

import java.util.List;

/**
 * Where the video windows sit (broadcast player_view_update).
 */
public class LPPlayerViewUpdateModel {
    public List<PlayerPosition> all;
    public transient String from;

    public static class PlayerPosition {
        public String id;
        public String x;
        public String y;
        public String width;
        public String height;
        public int full;
        public int max;
    }
}
