/*
 * Binds BaseResponse's type parameter to CoursePackageBean for course package responses.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.CoursePackageBean;

public class CoursePackageResponse extends BaseResponse<CoursePackageBean> {
}
