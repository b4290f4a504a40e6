/*
 * Fills the inherited preset list with named video encoder settings for the BRTC engines and ties
 * each preset to a BRTCDef.BRTCVideoEncParam. Each preset is built by createParam and wrapped in a
 * BRTCVideoProps, whose base resolution, frame rate and bit rate are taken from that param. Lookup
 * and selection stay in VideoEncConfig, which the overrides here call unchanged. When the base
 * fields change, updateProps copies them back so that the encoder param matches.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;

import org.jaltavia.sdk.BRTCDef;

public class BRTCVideoEncConfig extends VideoEncConfig {
    @Override
    protected void initSupportedVideoPropList() {
        // Every preset uses 15 fps, and the fourth argument serves as both bandwidth and initial
        // bit rate. For example, mobileVGA becomes 640x480 at 15 fps with bandWidth 300 and base
        // bitRate 300. Entries are appended in the order listed.
        lstVideoProps.add(new BRTCVideoProps("mobileQVGA", createParam(320, 240, 15, 250)));
        lstVideoProps.add(new BRTCVideoProps("mobileVGA", createParam(640, 480, 15, 300)));

        lstVideoProps.add(new BRTCVideoProps("mobileHD", createParam(1280, 720, 15, 1200)));
        lstVideoProps.add(new BRTCVideoProps("mobileFULLHD", createParam(1920, 1080, 15, 3000)));

        lstVideoProps.add(new BRTCVideoProps("mobile160x90", createParam(160, 90, 15, 100)));
        lstVideoProps.add(new BRTCVideoProps("mobile120x120", createParam(120, 120, 15, 80)));
        lstVideoProps.add(new BRTCVideoProps("mobile160x160", createParam(160, 160, 15, 100)));
        lstVideoProps.add(new BRTCVideoProps("mobile270x270", createParam(270, 270, 15, 200)));
        lstVideoProps.add(new BRTCVideoProps("mobile160x120", createParam(160, 120, 15, 100)));
        lstVideoProps.add(new BRTCVideoProps("mobile240x180", createParam(240, 180, 15, 150)));
        lstVideoProps.add(new BRTCVideoProps("mobile256x144", createParam(256, 144, 15, 150)));
        lstVideoProps.add(new BRTCVideoProps("mobile280x210", createParam(280, 210, 15, 200)));
        lstVideoProps.add(new BRTCVideoProps("mobile320x180", createParam(320, 180, 15, 250)));
        lstVideoProps.add(new BRTCVideoProps("mobile400x300", createParam(400, 300, 15, 300)));
        lstVideoProps.add(new BRTCVideoProps("mobile480x270", createParam(480, 270, 15, 350)));
        lstVideoProps.add(new BRTCVideoProps("mobile480x360", createParam(480, 360, 15, 400)));
        lstVideoProps.add(new BRTCVideoProps("mobile480x480", createParam(480, 480, 15, 350)));
        lstVideoProps.add(new BRTCVideoProps("mobile640x360", createParam(640, 360, 15, 550)));
        lstVideoProps.add(new BRTCVideoProps("mobile960x540", createParam(960, 540, 15, 850)));
        lstVideoProps.add(new BRTCVideoProps("mobile960x720", createParam(960, 720, 15, 1000)));
    }

    /**
     * Each override below only calls the base version and adds no behavior.
     */
    @Override
    public VideoBaseProps getSelectedVideoProp() {
        return super.getSelectedVideoProp();
    }

    @Override
    public VideoBaseProps getVideoProp(int width, int height) {
        return super.getVideoProp(width, height);
    }

    @Override
    public boolean selectVideoByResolution(int width, int height) {
        return super.selectVideoByResolution(width, height);
    }

    @Override
    public void updateVideoPropByName(String name, int width, int height, int frameRate, int minRate, int maxRate) {
        super.updateVideoPropByName(name, width, height, frameRate, minRate, maxRate);
    }

    @Override
    public void printSupportedVideoProps() {
        super.printSupportedVideoProps();
    }

    /**
     * The fourth argument, named minRate, is stored as bandWidth, which BRTCVideoProps then passes
     * to the base as its bit rate.
     */
    BRTCDef.BRTCVideoEncParam createParam(int width, int height, int frameRate, int minRate) {
        BRTCDef.BRTCVideoEncParam result = new BRTCDef.BRTCVideoEncParam();
        result.width = width;
        result.height = height;
        result.bandWidth = minRate;
        result.fps = frameRate;
        return result;
    }

    /**
     * An inner class, not a static one, so each instance keeps a reference to its enclosing
     * config.
     */
    public class BRTCVideoProps extends VideoBaseProps {
        public BRTCDef.BRTCVideoEncParam brtcVideoParam;

        public BRTCVideoProps(String name, BRTCDef.BRTCVideoEncParam brtcVideoParam) {
            super(name, new VideoResolution(brtcVideoParam.width, brtcVideoParam.height),
                    brtcVideoParam.fps, // frame Rate
                    brtcVideoParam.bandWidth); // pass max rate here to initialize
            this.brtcVideoParam = brtcVideoParam;
        }

        /**
         * Copies the base resolution, frame rate and bit rate back into the BRTC param. Without this,
         * updateVideoPropByName would change only the base fields and the encoder param would keep
         * its old values.
         */
        @Override
        public void updateProps() {
            brtcVideoParam.width = resolution.width;
            brtcVideoParam.height = resolution.height;
            brtcVideoParam.fps = frameRate;
            brtcVideoParam.bandWidth = bitRate;
        }

        @Override
        public String toString() {
            // min shows the param's bandWidth and max shows the base bitRate. They match after
            // construction and after updateProps, as in [mobileVGA, 640x480@15fps, min:300,
            // max:300], and differ only if bitRate has changed without updateProps being called.
            return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + frameRate + "fps" + ", min:" + brtcVideoParam.bandWidth + ", max:" + bitRate + "]";
        }
    }
}
