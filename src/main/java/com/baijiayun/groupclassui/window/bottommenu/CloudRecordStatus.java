/*
 * Maps a recording model onto three states, checking status before trigger.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.livecore.models.LPCloudRecordModel;

/**
 * Cloud recording state as the bottom menu shows it.
 */
public enum CloudRecordStatus {
    Stopped, Recording, Paused;

    /**
     * Status 1 is recording; status 2 or a "pause" trigger is a pause; anything else, and no
     * model, is stopped.
     */
    public static CloudRecordStatus getCloudRecordStatus(LPCloudRecordModel.LPRecordValueModel model) {
        if (model == null) {
            return Stopped;
        }
        if (model.status == 1) {
            return Recording;
        }
        // Status 1 wins over the trigger: status 1 with trigger "pause" is Recording, while status
        // 0 with it is Paused.
        if (model.status == 2 || "pause".equals(model.trigger)) {
            return Paused;
        }
        return Stopped;
    }
}
