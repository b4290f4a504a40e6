/*
 * Stand-in for Tencent LiteAV's TXBeautyManager (the beauty filter that TRTCCloud.getBeautyManager
 * returns): plain stand-in, no video processing. It records the levels asked for in TRTCCloud.CALLS.
 */
package com.tencent.liteav.beauty;

import com.tencent.trtc.TRTCCloud;

public class TXBeautyManager {

    public void setBeautyLevel(float level) {
        TRTCCloud.CALLS.add("setBeautyLevel(" + level + ")");
    }

    public void setWhitenessLevel(float level) {
        TRTCCloud.CALLS.add("setWhitenessLevel(" + level + ")");
    }
}
