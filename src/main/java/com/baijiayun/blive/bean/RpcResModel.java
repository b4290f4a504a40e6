/*
 * T is the type of result, the only field exposed.
 */
package com.baijiayun.blive.bean;

/**
 * A JSON-RPC answer from the room server: {"id":n, "result":{...}}.
 */
public class RpcResModel<T> {
    private long id;
    private T result;

    public T getResult() {
        return result;
    }
}
