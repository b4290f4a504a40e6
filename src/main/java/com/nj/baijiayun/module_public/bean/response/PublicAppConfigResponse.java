/*
 * The response of getAppConfig: the shared BaseResponse with its data typed as
 * PublicAppConfigBean.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.PublicAppConfigBean;

public class PublicAppConfigResponse extends BaseResponse<PublicAppConfigBean> {
}
