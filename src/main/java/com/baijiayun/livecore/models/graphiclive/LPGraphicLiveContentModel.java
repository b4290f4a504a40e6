/*
 * Carries a post's id, content and a long time value, with LPDataModel as its base.
 */
package com.baijiayun.livecore.models.graphiclive;

import com.baijiayun.livecore.models.LPDataModel;

/** A post of the graphic live; new ones arrive on the room server as graphic_live_new. */
public class LPGraphicLiveContentModel extends LPDataModel {
    public String id;
    public String content;
    public long time;
}
