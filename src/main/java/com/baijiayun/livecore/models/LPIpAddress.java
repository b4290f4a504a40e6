/*
 * Holds one server address in any of three forms; getAll renders the ip form or falls back to url.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A server address: a full URL for WebSocket servers, a KCP address, or an ip and port with a tag
 * naming the node.
 */
public class LPIpAddress implements Serializable {
    public String url;
    @SerializedName("kcp_server")
    public String kcpServer;
    @SerializedName("ip")
    public String ipAddr;
    public int port;
    public String tag;

    public LPIpAddress() {
    }

    public LPIpAddress(String ipAddr, int port) {
        this.ipAddr = ipAddr;
        this.port = port;
    }

    /**
     * "ip:port", or the url when no ip is set.
     */
    public String getAll() {
        // Only a null ip falls back; an empty ip gives ":" plus the port, and url may itself be
        // null.
        if (ipAddr == null) {
            return url;
        }
        // With no port sent, port is 0, so ip "a" gives "a:0", while port 80 gives "a:80".
        return ipAddr + ":" + port;
    }
}
