/*
 * Stores a default school. It takes the first school of the first city of the first province in a
 * school list response, serializes it with Gson and saves it as the school info in ConfigStore. If
 * the response is null, or any level is null or empty, nothing is saved.
 */
package com.nj.baijiayun.module_main.helper.disptachTask;

import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_public.bean.PublicSchoolBean;
import com.nj.baijiayun.module_public.bean.PublicSchoolWrapper;
import com.nj.baijiayun.module_public.bean.response.SchoolListResponse;
import com.nj.baijiayun.module_public.helper.config.ConfigStore;

import java.util.List;

public class SchoolCache {

    public static void saveFirstSchool(SchoolListResponse schoolListResponse) {
        if (schoolListResponse == null) {
            return;
        }
        List<PublicSchoolWrapper.Province> provinceList = schoolListResponse.getData();
        // Each level is checked for null and for at least one entry before get(0) is called.
        if (provinceList != null && provinceList.size() >= 1) {
            List<PublicSchoolWrapper.City> cityList = provinceList.get(0).getCity();
            if (cityList != null && cityList.size() >= 1) {
                List<PublicSchoolBean> schoolList = cityList.get(0).getSchools();
                if (schoolList != null && schoolList.size() >= 1) {
                    ConfigStore.getInstance().saveSchoolInfo(GsonUtils.getGson().toJson(schoolList.get(0)));
                }
            }
        }
    }

}
