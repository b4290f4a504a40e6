/*
 * String helpers for media ids that may hold an underscore followed by a trailing digit. They turn
 * such ids back into a user id and build them from one. They also map the trailing digit to a
 * media source type and swap the codes 2, 3 and 4 between two numberings.
 */
package com.baijiayun.livecore.utils;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;

public class LPMediaIdUtils {
    private LPMediaIdUtils() {
    }

    /**
     * 转换iOS 的 mediaId,即 iOS本地 getMediaId 不同,服务端发出的消息需要转换才能用到本地video标识
     *
     * @param mediaId iOS原始mediaId
     * @return 转换成本地video标识
     */
    public static String getIOSMediaIdFromMediaId(String mediaId) {
        // Needs a non-null id with at least one character before the first underscore. That
        // character is dropped and the last character is remapped, so "12340_2" becomes "1234"
        // plus "3", giving "12343".
        if (!mediaId.contains("_")) {
            return mediaId;
        }
        return mediaId.substring(0, mediaId.indexOf("_") - 1)
                .concat(transferBackMediaId(mediaId.substring(mediaId.length() - 1)));
    }

    public static String getMediaIdFromFakeUserId(String fakeMediaId) {
        // This reverses getRealUserIdFromMediaId: "12341" becomes "12340_1", while an id that
        // already ends in 0 is returned unchanged.
        if (fakeMediaId.endsWith("0")) {
            return fakeMediaId;
        }
        return fakeMediaId.substring(0, fakeMediaId.length() - 1) + "0_" + fakeMediaId.charAt(fakeMediaId.length() - 1);
    }

    public static LPConstants.MediaSourceType getMediaSourceType(String mediaId) {
        // Null, empty or underscore-free ids, and any unknown last character, all count as the
        // main camera. Only the final character is examined.
        if (TextUtils.isEmpty(mediaId) || !mediaId.contains("_")) return LPConstants.MediaSourceType.MainCamera;
        switch (mediaId.substring(mediaId.length() - 1)) {
            case "0":
                return LPConstants.MediaSourceType.MainCamera;
            case "1":
                return LPConstants.MediaSourceType.ExtCamera;
            case "2":
                return LPConstants.MediaSourceType.MainScreenShare;
            case "3":
                return LPConstants.MediaSourceType.ExtScreenShare;
            case "4":
                return LPConstants.MediaSourceType.Media;
            case "5":
                return LPConstants.MediaSourceType.ExtMedia;
            default:
                return LPConstants.MediaSourceType.MainCamera;
        }
    }

    public static String getRealUserIdFromMediaId(String mediaId) {
        if (!mediaId.contains("_")) {
            return mediaId;
        }
        String[] mediaIdSegs = mediaId.split("_");
        if (mediaIdSegs.length < 2) {
            return mediaIdSegs[0];
        }
        // A one-character second segment replaces the last character of the first, so "12340_1"
        // gives "12341". "abc_" splits into one segment and gives "abc", and a longer second
        // segment is discarded.
        if (mediaIdSegs[1].length() == 1) {
            return mediaIdSegs[0].substring(0, mediaIdSegs[0].length() - 1).concat(mediaIdSegs[1]);
        }
        return mediaIdSegs[0];
    }

    /**
     * 传入android 的 mediaId,根据需要转换返回iOS本地 getMediaId 对应的mediaId
     *
     * @param mediaId 为android 的 mediaId
     */
    public static String transferBackMediaId(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        // transferMediaId and this method are inverse permutations of 2, 3 and 4, so applying one
        // after the other returns the input. Every other value, including multi-character strings,
        // passes through.
        switch (mediaId) {
            case "2":
                return "3";
            case "3":
                return "4";
            case "4":
                return "2";
            default:
                return mediaId;
        }
    }

    public static String transferMediaId(final String mediaId) {
        if (mediaId == null) {
            return null;
        }
        switch (mediaId) {
            case "2":
                return "4";
            case "3":
                return "2";
            case "4":
                return "3";
            default:
                return mediaId;
        }
    }
}
