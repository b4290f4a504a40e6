/*
 * Loads only the "common_setting" group through the shared ConfigTask request. It stores that
 * group as JSON in ConfigStore together with its cs link.
 */
package com.nj.baijiayun.module_public.helper.config.task;

import com.nj.baijiayun.logger.log.AppLogger;
import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_public.bean.CommonSettingBean;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;

@Deprecated
public class CommonSettingTask extends ConfigTask {


    @Override
    protected void onSuccess(Object jsonObject) {
        try {
            AppLogger.log("PersonServiceTask jsonObject" +jsonObject);
            // The untyped response data is turned back into JSON, and that JSON is both stored and
            // parsed into CommonSettingBean.
            String commonSetting = GsonUtils.getGson().toJson(jsonObject);
            CommonSettingBean bean = GsonUtils.getGson().fromJson(commonSetting, CommonSettingBean.class);
            ConfigStore.getInstance().setCommonSetting(commonSetting);
            ConfigStore.getInstance().setCsLink(bean.getCsLink());
        } catch (Exception e) {
            AppLogger.log("PersonServiceTask" + e.getMessage());
            ConfigStore.getInstance().setCsLink("");
        }
    }

    @Override
    public void run() {
        requestConfig("common_setting");


    }
}
