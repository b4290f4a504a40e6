/*
 * The reply type the API interfaces declare; it adds nothing to BaseResponse.
 */
package com.nj.baijiayun.module_common.base;

public class ApiResponse<T> extends BaseResponse<T> {
}
