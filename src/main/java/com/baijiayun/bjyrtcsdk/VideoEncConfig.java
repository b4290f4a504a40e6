/*
 * Subclasses fill lstVideoProps in initSupportedVideoPropList. Lookups scan the list in order, so
 * with duplicate sizes the earliest preset wins. The selection is a reference into the list, so
 * changing that preset by name changes the selection's values too.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of encoder presets an engine supports and the one selected. The first preset of the
 * list is selected until another is chosen by resolution.
 */
public abstract class VideoEncConfig {
    private static final String TAG = "bjyrtc-VideoEncConfig";

    /**
     * Initialised in its declaration, so it already exists when the constructor calls
     * initSupportedVideoPropList.
     */
    protected List<VideoBaseProps> lstVideoProps = new ArrayList<>();
    private VideoBaseProps selectedVideoProp;

    public VideoEncConfig() {
        // Called from the base constructor before the subclass's own field initialisers run, so
        // the override must not depend on subclass fields.
        initSupportedVideoPropList();
        // With an empty list nothing is selected, and getSelectedVideoProp returns null.
        if (!lstVideoProps.isEmpty()) {
            selectedVideoProp = lstVideoProps.get(0);
        }
    }

    protected abstract void initSupportedVideoPropList();

    public VideoBaseProps getSelectedVideoProp() {
        return selectedVideoProp;
    }

    /**
     * The first preset with exactly this size, or null.
     */
    public VideoBaseProps getVideoProp(int width, int height) {
        for (VideoBaseProps props : lstVideoProps) {
            if (props.resolution.width == width && props.resolution.height == height) {
                return props;
            }
        }
        return null;
    }

    /**
     * Selects the preset with this size; false, and the selection unchanged, when there is none.
     */
    public boolean selectVideoByResolution(int width, int height) {
        VideoBaseProps props = getVideoProp(width, height);
        if (props == null) {
            LogUtil.w(TAG, "No video prop for " + width + "x" + height);
            return false;
        }
        selectedVideoProp = props;
        return true;
    }

    /**
     * Changes the named preset; its bit rate becomes maxRate (minRate has no field of its own).
     */
    public void updateVideoPropByName(String name, int width, int height, int frameRate, int minRate, int maxRate) {
        for (VideoBaseProps props : lstVideoProps) {
            if (props.name.equals(name)) {
                // A new VideoResolution replaces the old one, so a resolution object taken earlier
                // keeps the old size.
                props.resolution = new VideoBaseProps.VideoResolution(width, height);
                props.frameRate = frameRate;
                props.bitRate = maxRate;
                props.updateProps();
                // Only the first preset with the name is changed; an unknown name changes nothing.
                return;
            }
        }
    }

    public void printSupportedVideoProps() {
        for (VideoBaseProps props : lstVideoProps) {
            LogUtil.i(TAG, props.toString());
        }
    }
}
