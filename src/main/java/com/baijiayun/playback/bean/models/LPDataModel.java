package com.baijiayun.playback.bean.models;

import java.io.Serializable;

/**
 * Base of the models that the replayed room's messages are read into.
 */
public class LPDataModel implements Serializable {
}
