/*
 * Stateless static helpers. One clips a view to rounded corners through its outline. The other
 * decides whether a user may draw, from the user's type and the room's set of students with
 * drawing authority.
 */
package com.baijiayun.groupclassui.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * View helpers of the group-class windows and dialogs.
 */
public class InteractiveUtils {

    private InteractiveUtils() {
    }

    /**
     * Clips the view to a rectangle with rounded corners of the given radius in pixels; the
     * outline follows the view's size.
     */
    public static void setRoundCorner(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The view's size is read each time the outline is asked for, so the corners stay
                // right after a resize.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping turned on, the outline would only shape the shadow and not the drawn
        // content.
        view.setClipToOutline(true);
    }

    /**
     * Overload for radii held as int; it widens the value and delegates.
     */
    public static void setRoundCorner(View view, int radius) {
        setRoundCorner(view, (float) radius);
    }

    /**
     * Teachers and assistants always draw; a student draws once the teacher has given the
     * drawing authority.
     */
    public static boolean hasDrawingAuth(LiveRoom liveRoom, IUserModel user) {
        if (liveRoom == null || user == null) {
            return false;
        }
        if (user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant) {
            return true;
        }
        // An entry under either the user id or the number grants drawing, so both are looked up.
        return liveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet().contains(user.getUserId())
                || liveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet().contains(user.getNumber());
    }
}
