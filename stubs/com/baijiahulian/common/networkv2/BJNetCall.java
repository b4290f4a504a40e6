package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Stand-in for the maker's networkv2 call: one get, post or download request, run on OkHttp
 * either on the calling thread (executeSync) or on OkHttp's threads (executeAsync). The tag given
 * to execute is the one BJNetRequestManager.cancelCalls matches.
 */
public class BJNetCall {

    private static final long SEGMENT = 8 * 1024;

    private final BJNetRequestManager manager;
    private final String url;
    private final Map<String, String> headers;
    private final BJRequestBody body;
    private final File downloadFile;

    BJNetCall(BJNetRequestManager manager, String url, Map<String, String> headers, BJRequestBody body, File downloadFile) {
        this.manager = manager;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.downloadFile = downloadFile;
    }

    /**
     * Returns the answer whatever its status; throws when no answer came (or the call was
     * cancelled).
     */
    public BJResponse executeSync(Object tag) throws IOException {
        Call call = manager.newCall(buildRequest(tag, null));
        try {
            Response response = call.execute();
            return downloadFile != null ? new BJResponse(response) : BJResponse.buffered(response);
        } finally {
            manager.finished(call);
        }
    }

    /**
     * A BJProgressCallback is also told the upload progress of the request body.
     */
    public void executeAsync(Object tag, final BJNetCallback callback) {
        final Call call;
        try {
            BJProgressCallback progress = callback instanceof BJProgressCallback ? (BJProgressCallback) callback : null;
            call = manager.newCall(buildRequest(tag, progress));
        } catch (IOException e) {
            callback.onFailure(new HttpException(e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                manager.finished(c);
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                manager.finished(c);
                BJResponse bjResponse;
                try {
                    bjResponse = BJResponse.buffered(response);
                } catch (IOException e) {
                    callback.onFailure(new HttpException(e));
                    return;
                }
                if (bjResponse.isSuccessful()) {
                    callback.onResponse(bjResponse);
                } else {
                    callback.onFailure(new HttpException(bjResponse));
                }
            }
        });
    }

    /**
     * Writes the body into the file of newDownloadCall.
     */
    public void executeAsync(Object tag, final BJDownloadCallback callback) {
        final Call call;
        try {
            if (downloadFile == null) {
                throw new IOException("not a download call");
            }
            call = manager.newCall(buildRequest(tag, null));
        } catch (IOException e) {
            callback.onFailure(new HttpException(e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                manager.finished(c);
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                BJResponse bjResponse = new BJResponse(response);
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onFailure(new HttpException(bjResponse));
                        return;
                    }
                    writeBody(response, callback);
                } catch (IOException e) {
                    callback.onFailure(new HttpException(e));
                    return;
                } finally {
                    manager.finished(c);
                }
                callback.onDownloadFinish(bjResponse, downloadFile);
            }
        });
    }

    private void writeBody(Response response, BJDownloadCallback callback) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            throw new IOException("empty body");
        }
        long total = responseBody.contentLength();
        long done = 0;
        File parent = downloadFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (BufferedSource source = responseBody.source(); BufferedSink sink = Okio.buffer(Okio.sink(downloadFile))) {
            Buffer buffer = sink.buffer();
            long read;
            while ((read = source.read(buffer, SEGMENT)) != -1) {
                sink.emit();
                done += read;
                callback.onProgress(done, total);
            }
        }
    }

    private Request buildRequest(Object tag, BJProgressCallback progress) throws IOException {
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (body != null) {
                RequestBody requestBody = body.getRequestBody();
                builder.post(progress == null ? requestBody : new ProgressRequestBody(requestBody, progress));
            }
            return builder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            // A bad url or header value fails the call instead of the caller.
            throw new IOException("bad request: " + url, e);
        }
    }

    /**
     * Counts the bytes of the body as OkHttp writes them.
     */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final BJProgressCallback progress;

        ProgressRequestBody(RequestBody delegate, BJProgressCallback progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long done;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    progress.onProgress(done, total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
