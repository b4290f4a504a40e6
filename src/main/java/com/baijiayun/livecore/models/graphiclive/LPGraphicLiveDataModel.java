/*
 * Bundles the graphic live's config with its list of posts.
 */
package com.baijiayun.livecore.models.graphiclive;

import java.util.List;

public class LPGraphicLiveDataModel {
    public LPGraphicLiveConfigModel config;
    public List<LPGraphicLiveContentModel> list;
}
