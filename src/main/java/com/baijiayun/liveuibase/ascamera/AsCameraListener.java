/*
 * The contract the error panel calls back into. `showError` and `dismissErrorDlg` open and close
 * it, the tech-support flag has a setter and a getter, and `reEnterRoom` starts the way back into
 * the room.
 */
package com.baijiayun.liveuibase.ascamera;

import com.baijiayun.livecore.context.LPError;

/**
 * What the as-camera screen offers its error panel: the error shown, the partner's suggestion
 * text, and the way back into the room (reconnect the same room or enter it anew).
 */
public interface AsCameraListener {
    String getErrorSuggestion();

    void dismissErrorDlg();

    void showError(LPError error);

    void setShowTechSupport(boolean showTechSupport);

    boolean getShowTechSupport();

    /**
     * True while the last way back was a reconnect of the same room.
     */
    boolean isReconnect();

    void reEnterRoom(boolean checkTeacherUnique, boolean quitRoom);
}
