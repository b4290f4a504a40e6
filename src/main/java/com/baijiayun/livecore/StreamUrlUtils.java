/*
 * Builds the strings by plain concatenation with no checks: room "r1", user "u2" and index 0 give
 * "r1_u2_0", and a null part appears as "null".
 */
package com.baijiayun.livecore;

/**
 * Addresses of the legacy (non-WebRTC) streams: a stream is named after its room, user and publish
 * index; UDP streams go to a server address, TCP streams carry the name in the URL.
 */
public class StreamUrlUtils {

    private StreamUrlUtils() {
    }

    public static String getStreamName(String roomId, String userId, int index) {
        return roomId + "_" + userId + "_" + index;
    }

    public static String getUdpUrl(String ip, int port) {
        return "udp://" + ip + ":" + port;
    }

    /**
     * ipAndPort is used as given, so it must already contain the port.
     */
    public static String getTcpUrl(String ipAndPort, String streamName) {
        return "tcp://" + ipAndPort + "/" + streamName;
    }
}
