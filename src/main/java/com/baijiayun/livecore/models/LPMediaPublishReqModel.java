/*
 * Builds a request to the media server for a publish slot: the session, user, link type, qualities
 * offered, proxy flags, media-server settings and preferred CDN. Gson writes each field under its
 * snake_case key, and definitions holds one entry per quality the stream can go out in.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A request for a place on the media server to publish to (legacy media path).
 */
public class LPMediaPublishReqModel extends LPResRoomModel {
    public String session;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    public List<LPMediaPublishReqDefinitionModel> definitions;
    @SerializedName("special_customer")
    public String specialCustomer;
    @SerializedName("udp_foreign_proxy")
    public int udpForeignProxy;
    @SerializedName("tcp_foreign_proxy")
    public int tcpForeignProxy;
    @SerializedName("ms_config")
    public Map<Object, Object> msConfig;
    @SerializedName("preferred_cdn")
    public String preferredCDN;

    /**
     * One quality that the stream can be published in.
     */
    public static class LPMediaPublishReqDefinitionModel {
        /**
         * Gson writes this as the constant's name under "definition".
         */
        public LPConstants.VideoDefinition definition;
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        @SerializedName("audio_codec")
        public int audioCodec;

        /**
         * Sets every field at once, so each definition is complete when it is added to the list.
         */
        public LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition definition, int width, int height, int fps,
                                                int bitrate, int audioCodec) {
            this.definition = definition;
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
            this.audioCodec = audioCodec;
        }
    }
}
