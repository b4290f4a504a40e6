/*
 * Read-only view that the notice model implements.
 */
package com.baijiayun.playback.bean.models.imodels;

/**
 * The room's announcement: its text and the link it points to.
 */
public interface IAnnouncementModel {
    String getContent();

    String getLink();
}
