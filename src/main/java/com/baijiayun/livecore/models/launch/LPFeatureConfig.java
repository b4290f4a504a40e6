package com.baijiayun.livecore.models.launch;

/**
 * Switches of the room's features (feature_config); values of the same keys in partner_config win.
 */
public class LPFeatureConfig {

}
