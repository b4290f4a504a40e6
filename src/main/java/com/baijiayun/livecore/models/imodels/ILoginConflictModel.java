/*
 * Gives only the LPEndType of the entry that caused the conflict.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * The same user entered the room elsewhere, so this entry is ended.
 */
public interface ILoginConflictModel {
    LPConstants.LPEndType getConflictEndType();
}
