/*
 * Loads only the "course_setting" group and passes its recorded event to CourseManager.
 */
package com.nj.baijiayun.module_public.helper.config.task;

import com.nj.baijiayun.logger.log.AppLogger;
import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_public.bean.PublicAppConfigBean;
import com.nj.baijiayun.module_public.manager.CourseManager;

@Deprecated
public class CourseSettingTask extends ConfigTask {


    @Override
    protected void onSuccess(Object jsonObject) {
        try {
            // The untyped data is re-serialized and parsed as PublicAppConfigBean, then the
            // recorded event is read from its course setting.
            PublicAppConfigBean response = GsonUtils.getGson().fromJson(GsonUtils.getGson().toJson(jsonObject), PublicAppConfigBean.class);
            CourseManager.getInstance().setRecordedEvent(response.getPublicCourseSetting().getRecordedEvent());
            AppLogger.log("CourseSettingTask jsonObject");
        } catch (Exception e) {
            AppLogger.log("CourseSettingTask" + e.getMessage());
        }

    }

    @Override
    public void run() {
        requestConfig("course_setting");
    }
}
