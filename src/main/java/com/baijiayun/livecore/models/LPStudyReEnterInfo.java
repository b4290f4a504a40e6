/*
 * Parsed from JSON with a single code key.
 */
package com.baijiayun.livecore.models;

/**
 * Where to enter the study room again: a join code.
 */
public class LPStudyReEnterInfo {
    public String code;
}
