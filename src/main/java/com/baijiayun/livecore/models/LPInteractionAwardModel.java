/*
 * Carries an award broadcast: who sent it, the target, the award type and the room-wide tally.
 * value and options start as empty objects, so code that builds an award can set their fields at
 * once. getRecord and getRecordAward read the tally from record_award_all and never from the plain
 * record map.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An award given to a user (broadcast interaction, type "award"). The record keeps every user's
 * awards, by user number.
 */
public class LPInteractionAwardModel extends LPDataModel {
    public String key;
    @SerializedName("from")
    public String userId;
    public LPAwardValueModel value = new LPAwardValueModel();
    public LPBroadcastOptionModel options = new LPBroadcastOptionModel();
    /**
     * Transient, so Gson skips it; it stays false unless code sets it.
     */
    public transient boolean isFromCache;

    public static class LPAwardValueModel {
        public String to;
        @SerializedName("to_students")
        public List<String> toStudents;
        public String type;
        @SerializedName("award_type")
        public String awardType;
        public HashMap<String, Integer> record;
        @SerializedName("record_award_all")
        public LPAwardAllRecord recordAwardAll;

        /**
         * The total award count of each user, by number.
         */
        public HashMap<String, Integer> getRecord() {
            // Builds a new map on each call, so edits to it never reach the award; a null entry
            // counts as 0, so {"a": count 3, "b": null} gives {"a": 3, "b": 0}.
            HashMap<String, Integer> counts = new HashMap<>();
            for (Map.Entry<String, LPAwardUserInfo> entry : getRecordAward().entrySet()) {
                counts.put(entry.getKey(), entry.getValue() == null ? 0 : entry.getValue().count);
            }
            return counts;
        }

        public HashMap<String, LPAwardUserInfo> getRecordAward() {
            // Returns the stored map itself when present, so edits reach it; otherwise returns a
            // new empty map that is not kept.
            return recordAwardAll == null || recordAwardAll.recordAward == null ? new HashMap<>() : recordAwardAll.recordAward;
        }
    }

    /**
     * Whether a broadcast is cached and sent to everyone.
     */
    public static class LPBroadcastOptionModel {
        public boolean cache;
        public boolean all;
    }
}
