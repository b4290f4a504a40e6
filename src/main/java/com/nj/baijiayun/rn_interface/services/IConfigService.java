/*
 * An ARouter provider: getConfig returns one section as text chosen by type, next to integer
 * settings keyed by string and the eye-protection flag.
 */
package com.nj.baijiayun.rn_interface.services;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * The app's stored configuration, as JSON text for the RN pages.
 */
public interface IConfigService extends IProvider {

    String getConfig(String type);

    Map<String, Integer> getIntConfigMap();

    boolean isProtectEyesOpen();
}
