/*
 * Stand-in for Tencent's TXLivePlayer (the live-stream player): plain stand-in, no media. It
 * keeps the config it is given; nothing is played.
 */
package com.tencent.rtmp;

import android.content.Context;

public class TXLivePlayer {
    private TXLivePlayConfig mConfig;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }
}
