/*
 * Everything needed to open one room's playback: ids, token and URL, read as given.
 */
package com.baijiayun.playback.bean.mixplayback;

/**
 * One room of a mixed playback; playUrl carries the record version in its "version" query.
 */
public class PBSubInfoModel {
    public String roomId;
    public String sessionId;
    public String token;
    public String playUrl;
}
