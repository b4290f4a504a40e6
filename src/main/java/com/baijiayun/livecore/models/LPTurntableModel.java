/*
 * A turntable's id, its item labels and an int result.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPTurntableModel {
    public String id;
    public List<String> items;
    public int result;
}
