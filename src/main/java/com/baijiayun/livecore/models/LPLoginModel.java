/*
 * Holds the master server's login answer: the user, its ids and ip, WebRTC settings, the primary,
 * parent and proxy addresses of the chat and room servers, and the CDN and downlink lists.
 * Addresses come as LPIpAddress, and Gson fills each field from its snake_case key, leaving absent
 * ones null.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Answer of the master server (server_info_res): the user as the room knows it and the addresses
 * of the chat and room servers and of the media.
 */
public class LPLoginModel extends LPDataModel {
    public LPUserModel user;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("user_ip")
    public String userIp;
    @SerializedName("webrtc_info")
    public Map<String, Object> webRTCInfo;
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("parent_chat_server")
    public LPIpAddress parentChatServer;
    @SerializedName("chat_server_proxy_list")
    public List<LPIpAddress> chatServerProxyList;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("parent_room_server")
    public LPIpAddress parentRoomServer;
    @SerializedName("room_server_proxy_list")
    public List<LPIpAddress> roomServerProxyList;
    @SerializedName("webrtc_signal_url")
    public String webRTCSignalUrl;
    /**
     * Gson reads this JSON object's keys as integers, so each CDN is looked up by its number.
     */
    @SerializedName("cdn_domains")
    public Map<Integer, LPNetworkCDN> cdnDomains;
    @SerializedName("downlink_server_list")
    public List<LPIpAddress> downlinkServerList;

    /**
     * A CDN that carries the mixed stream: its pull host.
     */
    public static class LPNetworkCDN {
        public String pull;
        public String push;
    }
}
