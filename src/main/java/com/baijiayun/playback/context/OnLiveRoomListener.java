package com.baijiayun.playback.context;

import com.baijiayun.videoplayer.bean.PartnerConfig;

/**
 * The room as its view models reach it through the SDK context.
 */
public interface OnLiveRoomListener {
    /**
     * The partner's settings of the room that is playing, or null before it is entered.
     */
    PartnerConfig getPartnerConfig();
}
