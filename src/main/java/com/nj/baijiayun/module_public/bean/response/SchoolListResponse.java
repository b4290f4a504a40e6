/*
 * A BaseResponse whose data is the list of provinces, each of which holds its cities and their
 * schools.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.PublicSchoolWrapper;

import java.util.List;

public class SchoolListResponse extends BaseResponse<List<PublicSchoolWrapper.Province>> {
}
