package com.baijiayun.bjyrtcsdk.Common;

/**
 * Device settings of the WebRTC engine.
 */
public class Configs {
    /**
     * Boards (Build.BOARD, compared ignoring case) whose VP8 hardware encoder is not used: the
     * player falls back to software coding there. None is listed.
     */
    public static final String[] VP8_HW_EXCEPTION_BOARDS = {};
}
