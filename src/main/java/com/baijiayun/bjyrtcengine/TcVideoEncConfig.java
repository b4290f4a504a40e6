/*
 * Fills the shared VideoEncConfig preset list with Tencent presets, each carrying a ready TRTC
 * encoder param next to the generic size, frame rate and bit rate. The first four presets match
 * the BJY engine's sizes and bit rates, followed by smaller, square and in-between sizes.
 * TcVideoProps keeps its encParam in step with the base fields through updateProps, which the
 * constructor calls once.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Tencent encoder presets: the same sizes, frame rate (15 fps) and bit rates as the BRTC presets,
 * each as the engine's resolution constant.
 */
public class TcVideoEncConfig extends VideoEncConfig {
    /**
     * The engine's resolution mode (0 landscape, 1 portrait) written into every encoder param the
     * adapter sends; one value for all adapters.
     */
    public static int mode = 0;

    @Override
    protected void initSupportedVideoPropList() {
        // Arguments are the name, width, height, the engine's constant for that size and the bit
        // rate; TcVideoProps fixes the frame rate at 15.
        lstVideoProps.add(new TcVideoProps("mobileQVGA", 320, 240, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240, 250));
        lstVideoProps.add(new TcVideoProps("mobileVGA", 640, 480, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480, 300));

        lstVideoProps.add(new TcVideoProps("mobileHD", 1280, 720, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720, 1200));
        lstVideoProps.add(new TcVideoProps("mobileFULLHD", 1920, 1080, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080, 3000));

        // Presets are kept in the order they are added here.
        lstVideoProps.add(new TcVideoProps("mobile160x90", 160, 90, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90, 100));
        lstVideoProps.add(new TcVideoProps("mobile120x120", 120, 120, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120, 80));
        lstVideoProps.add(new TcVideoProps("mobile160x160", 160, 160, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160, 100));
        lstVideoProps.add(new TcVideoProps("mobile270x270", 270, 270, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270, 200));
        lstVideoProps.add(new TcVideoProps("mobile160x120", 160, 120, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120, 100));
        lstVideoProps.add(new TcVideoProps("mobile240x180", 240, 180, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180, 150));
        lstVideoProps.add(new TcVideoProps("mobile256x144", 256, 144, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144, 150));
        lstVideoProps.add(new TcVideoProps("mobile280x210", 280, 210, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_280_210, 200));
        lstVideoProps.add(new TcVideoProps("mobile320x180", 320, 180, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180, 250));
        lstVideoProps.add(new TcVideoProps("mobile400x300", 400, 300, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_400_300, 300));
        lstVideoProps.add(new TcVideoProps("mobile480x270", 480, 270, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270, 350));
        lstVideoProps.add(new TcVideoProps("mobile480x360", 480, 360, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360, 400));
        lstVideoProps.add(new TcVideoProps("mobile480x480", 480, 480, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480, 350));
        lstVideoProps.add(new TcVideoProps("mobile640x360", 640, 360, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360, 550));
        lstVideoProps.add(new TcVideoProps("mobile960x540", 960, 540, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540, 850));
        lstVideoProps.add(new TcVideoProps("mobile960x720", 960, 720, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720, 1000));
    }

    public static class TcVideoProps extends VideoBaseProps {
        /**
         * Created with each preset, so every preset owns its own param.
         */
        public TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();

        public TcVideoProps(String name, int width, int height, int videoResolution, int bitRate) {
            super(name, new VideoResolution(width, height), 15, bitRate);
            // The resolution constant is set only here; updateProps changes only the frame rate
            // and bit rate.
            encParam.videoResolution = videoResolution;
            // Copies the base values straight away, so a new preset's param is complete;
            // mobileVGA, for example, gets 15 fps and a bit rate of 300.
            updateProps();
        }

        /**
         * Copies the frame rate and bit rate into the engine's encoder param.
         */
        @Override
        public void updateProps() {
            // Must be called again after frameRate or bitRate change, or the param keeps the old
            // values.
            encParam.videoFps = frameRate;
            encParam.videoBitrate = bitRate;
        }
    }
}
