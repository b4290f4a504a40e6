/*
 * A plain event object built in one constructor call and handed to whoever handles the closing
 * window; its fields stay public and writable.
 */
package com.baijiayun.groupclassui.model;

/**
 * A small blackboard window closes: its window id, the layer (user number) it shows and whether
 * it was published to all.
 */
public class SbbCloseWindowEvent {
    public String id;
    public String layer;
    public boolean publishToAll;

    public SbbCloseWindowEvent(String id, String layer, boolean publishToAll) {
        this.id = id;
        this.layer = layer;
        this.publishToAll = publishToAll;
    }
}
