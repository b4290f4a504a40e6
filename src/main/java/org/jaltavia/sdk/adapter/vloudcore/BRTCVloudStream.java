/*
 * Holds one stream's identity and classifies it by type alone. The type is Big until setStreamType
 * changes it, and the vloud stream is attached later through setVloudStream.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.webrtc.sdk.VloudStream;

/**
 * One stream of a user in the vloud core: its id, its BRTC type (Big and Small are the main
 * stream, Sub the screen) and the vloud stream once there is one.
 */
public class BRTCVloudStream {
    private final String userId;
    private final String streamId;
    /**
     * Because the default is Big, a new entry counts as a main stream until it is given another
     * type.
     */
    private BRTCDef.BRTCVideoStreamType streamType = BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
    private VloudStream vloudStream;

    public BRTCVloudStream(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public BRTCDef.BRTCVideoStreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(BRTCDef.BRTCVideoStreamType streamType) {
        this.streamType = streamType;
    }

    /**
     * Big and Small both count as main, so a Small entry conflicts with a Big one in
     * BRTCVloudStreamWrapper. A null type is neither main nor sub.
     */
    public boolean isMainStream() {
        return streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig
                || streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
    }

    public boolean isSubStream() {
        return streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
    }

    public VloudStream getVloudStream() {
        return vloudStream;
    }

    public void setVloudStream(VloudStream vloudStream) {
        this.vloudStream = vloudStream;
    }

    /**
     * Builds a new snapshot on each call, without the vloud stream, so a later setStreamType does
     * not change snapshots already handed out.
     */
    public BRTCStream getBRTCStream() {
        return new BRTCStream(userId, streamId, streamType);
    }
}
