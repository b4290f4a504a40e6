/*
 * Static helpers that convert the SDK's session-type enum into the engine's enum and choose video
 * resolutions. One resolution comes from an aspect-ratio flag and a height, the other from a fixed
 * level number. The methods share no state and need no call order.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;

public class Utility {
    /**
     * Backup session types become the engine's SLAVE values, and any unmatched constant leaves
     * UNKNOWN. A null argument throws NullPointerException at the switch.
     */
    public static BJYRtcCommon.BJYSessionType convertFromSDKSessionType(Enums.BJYSessionType sdkType){
        BJYRtcCommon.BJYSessionType sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN;
        switch (sdkType){
            case BJY_SESSION_CAMERA_MASTER:{
                sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                break;
            }
            case BJY_SESSION_CAMERA_BACKUP:{
                sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_SLAVE;
                break;
            }
            case BJY_SESSION_SCREEN_MASTER:{
                sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_SCREEN_MASTER;
                break;
            }
            case BJY_SESSION_SCREEN_BACKUP:{
                sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_SCREEN_SLAVE;
                break;
            }
            case BJY_SESSION_FILE_MASTER:{
                sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_FILE_MASTER;
                break;
            }
            case BJY_SESSION_FILE_BACKUP:{
                sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_FILE_SLAVE;
                break;
            }
            default:break;
        }
        return sessionType;
    }

    // 根据宽高比（0 为 4:3，否则 16:9）和高度获取小流分辨率
    public static VideoBaseProps.VideoResolution getSmallVideoResolution(int videoRatio, int height)
    {
        int width = 0;
        // Integer arithmetic truncates here. For height 180, ratio 0 gives 180*4/3 = 240 and any
        // other ratio gives 180*16/9 = 320.
        width = videoRatio == 0 ? (height*4/3):(height*16/9);
        switch (height)
        {
            // At height 180 the width is snapped to exactly 240 or 320, so ratio 0 yields 240x180
            // and ratio 16:9 yields 320x180.
            case 180:width = width <= 240 ? 240: (width > 240&&width < 320 ? 240:(width >= 320? 320 :width));
                break;
            // Heights 270, 240, 480 and 1080 ignore the ratio and get a fixed width.
            case 270:width = 480;
                break;
            case 240:width = 320;
                break;
            // At height 360 the same snapping applies: 4:3 gives 480 and 16:9 gives 360*16/9 =
            // 640.
            case 360:width = width <= 480 ? 480: (width > 480&&width < 640 ? 480:(width >= 640? 640 :width));

                break;
            case 480:width = 640;
                break;
            // At height 720, 4:3 gives 960 and 16:9 gives 1280.
            case 720:width = width <= 960 ? 960: (width > 960&&width < 1280 ? 960:(width >= 1280? 1280 :width));
                break;
            case 1080:width = 1920;
                break;
            // Any other height overwrites both dimensions, so the caller's height is discarded.
            default:{
                //默认为320*240
                width  = 320;
                height = 240;
                break;
            }
        }
        return new VideoBaseProps.VideoResolution(width,height);
    }

    /**档位：0 为 320*240，1 为 640*480，2 为 1280*720，3 为 1920*1080，4 为 480*360*/
    public static VideoBaseProps.VideoResolution getVideoResolutionByLevel(int level){
        // Each call builds a new resolution object.
        switch (level){
            case 0:
                return new VideoBaseProps.VideoResolution(320,240);
            case 1:
                return new VideoBaseProps.VideoResolution(640,480);
            case 2:
                return new VideoBaseProps.VideoResolution(1280,720);
            case 3:
                return new VideoBaseProps.VideoResolution(1920,1080);
            case 4:
                return new VideoBaseProps.VideoResolution(480,360);
            default:
                //默认为320*240
                return new VideoBaseProps.VideoResolution(320,240);
        }
    }
}
