/*
 * Extends the BRTC engine's listener with callbacks for the BLive layer: entering and leaving the
 * BLive room, mixed CDN streams appearing, changing or going away, transcode start and stop per
 * stream, and a role switch.
 */
package com.baijiayun.blive.listener;

import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;

import org.jaltavia.sdk.BRTCListener;

/**
 * BRTC's events plus BLive's: the BLive room, mixed streams and role changes. Calls come on the
 * main thread.
 */
public interface BLiveListener extends BRTCListener {
    /** The room was entered after this many ms, or a negative error code. */
    void onEnterBLiveRoom(long elapsed);

    /** The room was left for this BLiveExitReason type. */
    void onExitBLiveRoom(int reason);

    void onMixStreamAdded(String streamId, MixSteamAddressBean mixSteamAddressBean);

    void onMixStreamUpdate(String streamId, MixSteamAddressBean mixSteamAddressBean);

    void onMixStreamRemoved(String streamId);

    void onStartTranscode(String streamId);

    void onStopTranscode(String streamId);

    /**
     * Reports the role the user now holds as one of BLiveDef's BLiveRoleType constants.
     */
    void onSwitchRole(BLiveDef.BLiveRoleType roleType);
}
