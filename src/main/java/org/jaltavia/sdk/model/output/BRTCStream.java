/*
 * An immutable value: the three final fields are set once by the constructor without checks, so
 * null ids or a null type pass through as given.
 */
package org.jaltavia.sdk.model.output;

import org.jaltavia.sdk.BRTCDef;

/**
 * A stream as BRTC names it: its user, its id and its type.
 */
public class BRTCStream {
    public final String userId;
    public final String streamId;
    public final BRTCDef.BRTCVideoStreamType streamType;

    public BRTCStream(String userId, String streamId, BRTCDef.BRTCVideoStreamType streamType) {
        this.userId = userId;
        this.streamId = streamId;
        this.streamType = streamType;
    }
}
