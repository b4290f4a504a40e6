/*
 * Keeps user join and leave events and room count changes from the signal stream, and answers user
 * queries for time windows. doSelector stores matching items and returns true only when it kept
 * one. slice and getUsersUntil read the stored lists by position; slice walks forward from the
 * inherited cursor unless forceFull restarts it.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SignalCache extends BroadcastCache {
    public List<UserEvent> userEvents = new ArrayList<>();
    public List<BaseSignal> userCountEvents = new ArrayList<>();
    /**
     * Position of the first count above 200; Integer.MAX_VALUE means no cap has been reached yet.
     */
    public int userCapTime = Integer.MAX_VALUE;

    /**
     * Returns a new list with every user event from the start up to endPos.
     */
    public List<? extends BaseSignal> getUsersUntil(int endPos) {
        int end = CacheIndexUtils.findIndex(userEvents, endPos, false);
        return new ArrayList<>(CacheIndexUtils.subList(userEvents, 0, end));
    }

    @Override
    public void clear() {
        userEvents.clear();
        userCountEvents.clear();
    }

    @Override
    public boolean doSelector(String msg, int pos, JsonObject item) {
        if ("user_in".equals(msg)) {
            if (pos > userCapTime) return false;
            UserEvent event = new UserEvent(item, pos, msg);
            // Join events without a user object are dropped; the id is read from user.id.
            if (!item.has("user")) return false;
            event.setUserId(item.get("user").getAsJsonObject().get("id").getAsLong());
            userEvents.add(event);
            return true;
        } else if ("user_out".equals(msg)) {
            if (pos > userCapTime) return false;

            UserEvent event = new UserEvent(item, pos, msg);
            // Leave events carry the id directly as user_id.
            if (!item.has("user_id")) return false;
            event.setUserId(item.get("user_id").getAsLong());
            userEvents.add(event);
            return true;
        } else if ("user_count_change".equals(msg)) {
            // Count changes at position -1 are not stored.
            if (pos == -1) return false;

            BaseSignal signal = new BaseSignal(item, pos, msg);
            userCountEvents.add(signal);
            // once the room exceeds 200 users, later join/leave events are ignored
            if (item.get("user_count").getAsInt() > 200) {
                userCapTime = pos;
            }
            return true;
        }
        return false;
    }

    @Override
    public List<? extends BaseSignal> slice(int startPos, int endPos, boolean forceFull) {
        int start;
        int end;
        if (forceFull) {
            start = CacheIndexUtils.findIndex(userEvents, startPos, false);
            end = CacheIndexUtils.findIndex(userEvents, endPos, false);
            cursor = 0;
        } else {
            start = CacheIndexUtils.findIndexFrom(userEvents, cursor, startPos, false);
            end = CacheIndexUtils.findIndexFrom(userEvents, cursor, endPos, false);
            cursor = end;
        }

        List<UserEvent> userEvents = CacheIndexUtils.subList(this.userEvents, start, end);
        List<BaseSignal> events = new ArrayList<>();
        int index = CacheIndexUtils.findNearestIndex(userCountEvents, endPos);
        if (userCountEvents.size() > index) events.add(userCountEvents.get(index));
        events.addAll(userEvents);
        return events;
    }
}
