/*
 * A display model pairing a colour resource and a text, with an optional icon resource set later.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder.status;

/**
 * How a live status shows: its colour, its text and its icon (0 for none).
 */
public class StatusItem {
    private final int colorRes;
    private final String text;
    /**
     * Not final and not set in the constructor: it stays 0, meaning no icon, until setIconRes is
     * called.
     */
    private int iconRes;

    public StatusItem(int colorRes, String text) {
        this.colorRes = colorRes;
        this.text = text;
    }

    public int getColorRes() {
        return colorRes;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
