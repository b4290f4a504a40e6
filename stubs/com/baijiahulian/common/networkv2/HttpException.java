package com.baijiahulian.common.networkv2;

/**
 * Stand-in for the maker's networkv2 error: an HTTP status code (or -1 when no answer came, e.g.
 * an IOException from OkHttp) and a message.
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(BJResponse response) {
        super(response == null ? "no response" : response.code() + " " + response.message());
        this.code = response == null ? -1 : response.code();
    }

    public HttpException(Exception e) {
        super(e == null ? null : e.getMessage(), e);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
