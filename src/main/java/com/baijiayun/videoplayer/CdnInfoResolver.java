/*
 * Maps each VideoDefinition to the matching field of a VideoItem's playInfo. hasPlayInfo tests
 * that the field exists, and getCdnInfo is meant to be called after it returns true, taking the
 * first CDN entry of that field.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.VideoItem;

public class CdnInfoResolver {

    public static boolean hasPlayInfo(VideoItem item, VideoDefinition definition) {
        // A missing playInfo means no definition is available, so every definition answers false.
        if (item.playInfo == null) {
            return false;
        }
        switch (definition) {
            case SD:
                return item.playInfo.low != null;
            case HD:
                return item.playInfo.high != null;
            case SHD:
                return item.playInfo.superHD != null;
            case _720P:
                return item.playInfo._720p != null;
            case _1080P:
                return item.playInfo._1080p != null;
            case Audio:
                return item.playInfo.audio != null;
        }
        return false;
    }

    public static CDNInfo getCdnInfo(VideoItem item, VideoDefinition definition) {
        switch (definition) {
            case Audio:
                return item.playInfo.audio.cdnList[0];
            case SD:
                return item.playInfo.low.cdnList[0];
            case SHD:
                return item.playInfo.superHD.cdnList[0];
            case _720P:
                return item.playInfo._720p.cdnList[0];
            case _1080P:
                return item.playInfo._1080p.cdnList[0];
            // Any definition not listed above falls through to the high entry, so HD shares this
            // branch with any other value.
            default: //HD
                return item.playInfo.high.cdnList[0];
        }
    }
}
