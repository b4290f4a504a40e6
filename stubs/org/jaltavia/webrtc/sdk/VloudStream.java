/*
 * Stand-in for a vloud WebRTC stream (org.jaltavia.webrtc.sdk.VloudStream): plain stand-in, no
 * media. It keeps its id and track switches and records each call in CALLS.
 */
package org.jaltavia.webrtc.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VloudStream {

    /** Every call made on a stream, in order, as "name(streamId, arg)". Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private final String streamId;

    public VloudStream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void enableAudioTrack(boolean enable) {
        CALLS.add("enableAudioTrack(" + streamId + ", " + enable + ")");
    }

    public void enableVideoTrack(boolean enable) {
        CALLS.add("enableVideoTrack(" + streamId + ", " + enable + ")");
    }

    public void publish() {
        CALLS.add("publish(" + streamId + ")");
    }

    public void unPublish() {
        CALLS.add("unPublish(" + streamId + ")");
    }

    public void release() {
        CALLS.add("release(" + streamId + ")");
    }
}
