/*
 * Maps each video definition to its string type and back; fromType scans values() in declaration
 * order and returns null for an unknown type, and also for a null type, since equals on a null
 * argument is false.
 */
package com.baijiayun.constant;

/**
 * Video definitions; the type is the key of the definition in a video item's definition list and
 * play info.
 */
public enum VideoDefinition {
    SD("low"), HD("high"), SHD("superHD"), _720P("720p"), _1080P("1080p"), Audio("audio");

    private final String type;

    VideoDefinition(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The definition with this type, or null.
     */
    public static VideoDefinition fromType(String type) {
        for (VideoDefinition definition : values()) {
            if (definition.type.equals(type)) {
                return definition;
            }
        }
        return null;
    }
}
