/*
 * Stand-in for Tencent's TXLivePlayConfig (the TXLivePlayer settings): plain data.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean mEnableMessage;

    public void setEnableMessage(boolean enable) {
        mEnableMessage = enable;
    }
}
