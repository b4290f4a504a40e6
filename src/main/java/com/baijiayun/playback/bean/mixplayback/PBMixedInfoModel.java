/*
 * Plain Gson fields; subInfo is null when the answer lacks that key.
 */
package com.baijiayun.playback.bean.mixplayback;

import java.util.List;

/**
 * A mixed playback: the rooms that play one after another.
 */
public class PBMixedInfoModel {
    public String id;
    public String title;
    public List<PBSubInfoModel> subInfo;
}
