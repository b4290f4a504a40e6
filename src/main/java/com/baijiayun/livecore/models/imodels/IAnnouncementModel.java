/*
 * Exposes the announcement's text and its link, both read only.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * The room's announcement.
 */
public interface IAnnouncementModel {
    String getContent();

    String getLink();
}
