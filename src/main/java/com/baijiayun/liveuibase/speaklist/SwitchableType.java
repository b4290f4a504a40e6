/*
 * Two kinds; PlaceholderItem always reports MainItem.
 */
package com.baijiayun.liveuibase.speaklist;

/**
 * What a switchable item shows: a video that may take the main video panel, or the courseware.
 */
public enum SwitchableType {
    MainItem, PPT
}
