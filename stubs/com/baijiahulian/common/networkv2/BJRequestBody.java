package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for the maker's networkv2 request body: builds OkHttp bodies (url-encoded form, JSON,
 * multipart form with files). Parameters with a null name or value are left out.
 */
public class BJRequestBody {

    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final RequestBody requestBody;

    public BJRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    RequestBody getRequestBody() {
        return requestBody;
    }

    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithJson(String json) {
        return new BJRequestBody(RequestBody.create(MEDIA_TYPE_JSON, json));
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fileKey, File file, MediaType mediaType) {
        MultipartBody.Builder builder = multipart(params);
        addFile(builder, fileKey, file, mediaType);
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, Map<String, File> files, Map<String, MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFile(builder, entry.getKey(), entry.getValue(), mediaTypes == null ? null : mediaTypes.get(entry.getKey()));
            }
        }
        return new BJRequestBody(builder.build());
    }

    /**
     * Every file goes under the same form name, each with the media type at its index.
     */
    public static BJRequestBody batchUploadFileForm(Map<String, String> params, String fileKey, List<File> files, List<MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                MediaType mediaType = mediaTypes != null && i < mediaTypes.size() ? mediaTypes.get(i) : null;
                addFile(builder, fileKey, files.get(i), mediaType);
            }
        }
        return new BJRequestBody(builder.build());
    }

    private static MultipartBody.Builder multipart(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    private static void addFile(MultipartBody.Builder builder, String key, File file, MediaType mediaType) {
        if (key == null || file == null) {
            return;
        }
        MediaType type = mediaType == null ? MEDIA_TYPE_STREAM : mediaType;
        builder.addFormDataPart(key, file.getName(), RequestBody.create(type, file));
    }
}
