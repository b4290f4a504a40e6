/*
 * A mutable preset. VideoEncConfig.updateVideoPropByName writes the public fields and then calls
 * updateProps, so an override there is how engine-specific values follow those changes.
 */
package com.baijiayun.bjyrtcsdk;

/**
 * One encoder preset: a name, a resolution, a frame rate and a bit rate (kbps). Engine-specific
 * presets extend it and copy the values into their own encoder parameters in updateProps.
 */
public class VideoBaseProps {
    public String name;
    public VideoResolution resolution;
    public int frameRate;
    /**
     * In kbps; updateVideoPropByName stores its maxRate here.
     */
    public int bitRate;

    public VideoBaseProps(String name, VideoResolution resolution, int frameRate, int bitRate) {
        this.name = name;
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    /**
     * Called after the base fields changed; the base preset has nothing else to update.
     */
    public void updateProps() {
    }

    @Override
    public String toString() {
        // A preset named 720p of 1280x720 at 15 fps and 1000 kbps prints as [720p, 1280x720@15fps,
        // 1000kbps]; resolution must not be null.
        return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + frameRate + "fps, " + bitRate + "kbps]";
    }

    public static class VideoResolution {
        public int width;
        public int height;

        public VideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
