/*
 * Stand-in for the vloud WebRTC client (org.jaltavia.webrtc.sdk.VloudClient): plain stand-in, no
 * connection and no media. It records the streams removed from it in CALLS.
 */
package org.jaltavia.webrtc.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VloudClient {

    /** Every call made on a client, in order. Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public void removeStream(VloudStream stream) {
        CALLS.add("removeStream(" + stream.getStreamId() + ")");
    }
}
