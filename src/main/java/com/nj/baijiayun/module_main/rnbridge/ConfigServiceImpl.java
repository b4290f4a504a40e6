/*
 * Serves app configuration to React Native and is registered at /rn/config. getConfig maps a type
 * key to a ConfigStore section and returns it as JSON. isProtectEyesOpen reports the stored
 * eye-protection flag and logs it.
 */
package com.nj.baijiayun.module_main.rnbridge;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.nj.baijiayun.logger.log.AppLogger;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;
import com.nj.baijiayun.module_public.helper.config.ProtectEyesConfig;
import com.nj.baijiayun.rn_interface.services.IConfigService;

import java.util.Map;

import kotlin.NotImplementedError;

@Route(path = "/rn/config")
public class ConfigServiceImpl implements IConfigService {

    public String toJsonOrEmpty(Object o) {
        // A missing section becomes an empty string rather than Gson's "null".
        if (o == null)
            return "";
        return new Gson().toJson(o);
    }

    @Override
    public String getConfig(String type) {
        // A null type throws NullPointerException from the string switch. Unknown keys fall
        // through and return null.
        switch (type) {
            case "oauth":
                return toJsonOrEmpty(ConfigStore.getInstance().getOauthConfig());
            case "app_base":
                return toJsonOrEmpty(ConfigStore.getInstance().getAppBaseConfig());
            case "system":
                return toJsonOrEmpty(ConfigStore.getInstance().getSystemConfig());
            case "share":
                throw new NotImplementedError("not implement share");
            case "other":
                return toJsonOrEmpty(ConfigStore.getInstance().getOtherConfig());
            case "school":
                return toJsonOrEmpty(ConfigStore.getInstance().getSchoolInfo());
            case "common_setting":
                // The common setting is returned as stored, without passing through Gson.
                return ConfigStore.getInstance().getCommonSetting();

        }
        return null;
    }

    @Override
    public Map<String, Integer> getIntConfigMap() {
        return null;
    }

    @Override
    public boolean isProtectEyesOpen() {
        boolean openProtectEyes = ProtectEyesConfig.isOpen();
        AppLogger.log("openProtectEyes" + openProtectEyes);
        return openProtectEyes;
    }

    @Override
    public void init(Context context) {

    }
}
