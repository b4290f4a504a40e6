package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the maker's networkv2 response: wraps an OkHttp Response. For get and post calls
 * the body is read once into memory, so getResponseString() and getResponse().body() both work
 * after the call; for a download call the body is left to stream.
 */
public class BJResponse {

    private final Response response;
    private final byte[] bodyBytes;
    private String bodyString;

    BJResponse(Response response) {
        this(response, null);
    }

    private BJResponse(Response response, byte[] bodyBytes) {
        this.response = response;
        this.bodyBytes = bodyBytes;
    }

    /**
     * Reads the body of the response and closes it; the returned response carries a copy.
     */
    static BJResponse buffered(Response raw) throws IOException {
        ResponseBody rawBody = raw.body();
        if (rawBody == null) {
            return new BJResponse(raw, new byte[0]);
        }
        MediaType contentType = rawBody.contentType();
        byte[] bytes = rawBody.bytes();
        Response copy = raw.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
        return new BJResponse(copy, bytes);
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Header names in lower case, each with all its values.
     */
    public Map<String, List<String>> headers() {
        return response.headers().toMultimap();
    }

    /**
     * The body as text, in the charset of its content type (UTF-8 by default); null when a
     * streamed body cannot be read.
     */
    public synchronized String getResponseString() {
        if (bodyString != null) {
            return bodyString;
        }
        if (bodyBytes != null) {
            ResponseBody body = response.body();
            MediaType contentType = body == null ? null : body.contentType();
            Charset charset = contentType == null ? StandardCharsets.UTF_8 : contentType.charset(StandardCharsets.UTF_8);
            bodyString = new String(bodyBytes, charset);
            return bodyString;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            bodyString = body.string();
        } catch (IOException e) {
            return null;
        }
        return bodyString;
    }
}
