/*
 * Gson fills these fields by name from the reply JSON.
 */
package com.nj.baijiayun.module_common.base;

/**
 * The app API's reply: {"code": 200, "msg": "...", "data": ...}; code 200 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Any other code counts as refused, including 0 when the code is absent.
        return code == 200;
    }
}
