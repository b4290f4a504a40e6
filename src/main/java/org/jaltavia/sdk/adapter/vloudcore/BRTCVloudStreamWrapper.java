/*
 * Keeps one user's stream entries under the wrapper's own lock. addStream turns away a second
 * entry of the same kind, removeStream drops an entry by identity, and getAllStreams hands out a
 * copy.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;

/**
 * The streams of one user, in the order they were added; at most one main and one sub stream.
 */
public class BRTCVloudStreamWrapper {
    private final String userId;
    private final List<BRTCVloudStream> streams = new ArrayList<>();

    public BRTCVloudStreamWrapper(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** A copy, so callers may remove while they iterate. */
    public synchronized List<BRTCVloudStream> getAllStreams() {
        return new ArrayList<>(streams);
    }

    /**
     * 0 when added; -1 when the user already has a stream of that kind (main or sub).
     */
    public synchronized int addStream(String userId, String streamId, BRTCDef.BRTCVideoStreamType streamType) {
        // The entry takes its user id from the parameter, not from the wrapper's userId. It is
        // built before the check and discarded when refused.
        BRTCVloudStream stream = new BRTCVloudStream(userId, streamId);
        stream.setStreamType(streamType);
        for (BRTCVloudStream old : streams) {
            // Only the isMainStream flags are compared. With Big present, adding Small gives true
            // against true and returns -1, while adding Sub gives false against true and is added.
            if (old.isMainStream() == stream.isMainStream()) {
                return -1;
            }
        }
        streams.add(stream);
        return 0;
    }

    /** A null stream removes nothing. */
    public synchronized void removeStream(BRTCVloudStream stream) {
        // BRTCVloudStream does not override equals, so only that same instance is removed.
        streams.remove(stream);
    }

    public synchronized void removeAll() {
        streams.clear();
    }
}
