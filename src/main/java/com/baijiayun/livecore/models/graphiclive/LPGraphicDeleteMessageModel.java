/*
 * Extends LPDataModel with only the id of the post to remove.
 */
package com.baijiayun.livecore.models.graphiclive;

import com.baijiayun.livecore.models.LPDataModel;

/** A post of the graphic live deleted (graphic_live_delete on the room server). */
public class LPGraphicDeleteMessageModel extends LPDataModel {
    public String id;
}
