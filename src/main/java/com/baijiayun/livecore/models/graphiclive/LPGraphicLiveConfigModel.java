/*
 * Holds whether the graphic live is enabled and its title.
 */
package com.baijiayun.livecore.models.graphiclive;

public class LPGraphicLiveConfigModel {
    public boolean enable;
    public String title;
}
