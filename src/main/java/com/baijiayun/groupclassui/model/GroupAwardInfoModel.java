/*
 * A plain data holder that the caller fills and the popup reads; every field is public and nothing
 * checks it.
 */
package com.baijiayun.groupclassui.model;

/**
 * What the group award popup shows: the group's name, colour, member count, awards and rank.
 */
public class GroupAwardInfoModel {
    public int groupId;
    public String groupName;
    /**
     * Null while the group's colour could not be read.
     */
    public Integer groupColor;
    public int groupCount;
    public int groupAwardCount;
    public int groupRank;
}
