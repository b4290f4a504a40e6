/*
 * onLaunchSteps reports progress as a count, so step 3 with totalStep 4 means three of four steps
 * are done. A failure arrives as an LPError whose code tells its kind.
 */
package com.baijiayun.playback.mocklive;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.LPError;

/**
 * Told how entering a playback room goes: each step done out of the total, then success or the
 * error.
 */
public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(PBRoom room);
}
