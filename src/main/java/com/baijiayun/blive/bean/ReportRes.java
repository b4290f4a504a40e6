/*
 * isSuccess is the same test as getCode() == 0; data stays raw JSON for the caller to read.
 */
package com.baijiayun.blive.bean;

import com.google.gson.JsonElement;

/**
 * The report service's answer: code 0 for success, and its data.
 */
public class ReportRes {
    private int code;
    private JsonElement data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
