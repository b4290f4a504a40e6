/*
 * Write-only: the setters fill id, method and params, and nothing here reads them back.
 */
package com.baijiayun.blive.bean;

import com.google.gson.JsonObject;

/**
 * A JSON-RPC request to the room server: {"id":n, "method":..., "params":{...}}.
 */
public class RpcReqModel {
    private long id;
    private String method;
    private JsonObject params;

    public void setId(long id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }
}
