/*
 * Talks to the player's web API and storage for playback: it builds endpoint addresses from SDK
 * settings, then wraps each request in a cold RxJava Observable whose create lambda runs a
 * blocking POST and pushes one parsed result or an LPError to the emitter. Downloads of signal and
 * chat files stream response bodies to disk with retries. parseFileInfo decrypts the last 112
 * bytes of a local or remote file into a PBEv2FileData. Every network call is tagged with this
 * loader, so cancelAll stops them together. HostConfig.HOSTS_WEB is shared static state that the
 * constructor rebuilds and every URL getter reads.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.HostConfig;
import com.baijiayun.playback.bean.Data;
import com.baijiayun.playback.bean.ExpressionBean;
import com.baijiayun.playback.bean.PBBaseData;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineResponseData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.VideoData;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;
import com.baijiayun.videoplayer.bean.VideoQuizBean;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class PlayerDataLoader {
    /**
     * Reused by sendIjkLog to stamp the renamed log file, for example "14:05:09". The same
     * formatter and Date are mutated on every upload, so concurrent uploads on one loader share
     * them.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Holds no fixed time: sendIjkLog overwrites it with the current millis before each format
     * call.
     */
    public final Date currentDate = new Date();

    /**
     * Every call made through this manager passes the loader as its tag, which is what lets
     * cancelAll cancel them as a group.
     */
    public BJNetRequestManager requestManager;
    /**
     * Has a single thread, so remote parseFileInfo lookups run one at a time. The caller still
     * blocks on the Future until its GET finishes.
     */
    public final ExecutorService executor;
    /**
     * Null means requests send an empty User-Agent header; otherwise the value is encoded before
     * it is sent.
     */
    public String userAgent;
    /**
     * Sent as is_download in the room data request only; it defaults to 0 until setIsDownload is
     * called.
     */
    public int isDownload;

    /**
     * Every instance rewrites the static HostConfig.HOSTS_WEB from the current BJYPlayerSDK
     * fields, so SDK settings changed before construction take effect for all loaders.
     */
    public PlayerDataLoader() {
        new LPError(-1, "连接超时,请检查网络连接");
        requestManager = RequestManagerProvider.getRequestManager();
        initHosts();
        executor=Executors.newSingleThreadExecutor();
    }

    /**
     * Fills HostConfig.HOSTS_WEB with three base addresses, which the URL getters index by
     * DEPLOY_TYPE.getType(). A custom domain takes precedence and returns early. With infix "at"
     * the three entries use "test-" plus infix, "beta-" plus infix and the bare infix. Any other
     * infix yields three identical entries. Without a custom domain, prefix "www" gives test-,
     * beta- and plain variants, and any other prefix gives three identical entries.
     */
    public static void initHosts() {
        // An empty customEnvironmentSuffix falls back to the built-in domain. Both host branches
        // and getIjkLogUploadUrl use this same rule.
        String domainString = TextUtils.isEmpty(BJYPlayerSDK.customEnvironmentSuffix) ? "player-cloud.example" : BJYPlayerSDK.customEnvironmentSuffix;
        if (!TextUtils.isEmpty(BJYPlayerSDK.CUSTOM_DOMAIN)) {
            if ("at".equals(BJYPlayerSDK.customEnvironmentInfix)) {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".test-").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(domainString),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".beta-").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(domainString),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(domainString),};
            } else {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(domainString),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(domainString),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(domainString),};
            }
            return;
        }
        // Here the first, second and third entries differ only when the prefix is exactly "www".
        // For example, the prefix "api" maps every deploy type to the same host.
        HostConfig.HOSTS_WEB = "www".equals(BJYPlayerSDK.customAPIPrefix) ?
                new String[]{"https://test-".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(domainString),
                        "https://".concat("beta-").concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(domainString),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(domainString)} :
                new String[]{"https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(domainString),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(domainString),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(domainString)};
    }

    /**
     * Chooses between two endpoints on the same host. loadRoomData passes true for the play-info
     * endpoint, and loadVideoItem passes false for the play-URL endpoint. The deploy type index
     * must be 0 to 2, since HOSTS_WEB always has three entries.
     */
    public final String buildPlayUrl(boolean isPlayInfo) {
        int deployIndex = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return !isPlayInfo ? HostConfig.HOSTS_WEB[deployIndex].concat("/vod/video/getPlayUrl") :
                HostConfig.HOSTS_WEB[deployIndex].concat("/appapi/playback/getPlayInfo");
    }

    public final String getVideoPlayInfoUrl() {
        return HostConfig.HOSTS_WEB[BJYPlayerSDK.DEPLOY_TYPE.getType()].concat("/appapi/playback/getVideoPlayInfo");
    }

    public final String getExpressionInfoUrl() {
        int deployIndex = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[deployIndex].concat("/appapi/playback/getExpressionInfo");
    }

    public final String getMixedInfoUrl() {
        return HostConfig.HOSTS_WEB[BJYPlayerSDK.DEPLOY_TYPE.getType()].concat("/appapi/mixed_playback/getInfo");
    }

    public final String getRoomOutlineUrl() {
        int deployIndex = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[deployIndex].concat("/appapi/playback/getRoomOutline");
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * this() runs first, so hosts are set up before the user agent is stored. Stored afterwards,
     * the user agent is read fresh for each request.
     */
    public PlayerDataLoader(String userAgent) {
        this();
        this.userAgent = userAgent;
    }

    /**
     * Observable.create keeps this cold: nothing is sent until subscription, and each subscriber
     * triggers its own request. Any exception that escapes the lambda is delivered by RxJava as
     * onError.
     */
    public Observable<PBMixedInfoModel> fetchMixedInfo(String roomId,String accessKey) {
        return Observable.create(t -> loadMixedInfo(roomId, accessKey, t));
    }

    /**
     * Makes one synchronous POST on the subscribing thread and emits at most one item. onComplete
     * is not called, so subscribers get either one onNext or an error.
     */
    private void loadMixedInfo(String roomId,String accessKey, ObservableEmitter<PBMixedInfoModel> observableEmitter) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", roomId);
        map.put("token", accessKey);
        BJRequestBody request = BJRequestBody.createWithFormEncode(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall bjNetCall = requestManager.newPostCall(getMixedInfoUrl(), request, headers);

        try {
            // executeSync blocks until the response arrives, and the tag this is what cancelAll
            // later cancels.
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                // The anonymous TypeToken keeps the generic argument at runtime, so Gson can build
                // data.t as a PBMixedInfoModel and not as a bare map.
                PBBaseData<PBMixedInfoModel> data = PBJsonUtils.gson.fromJson(content, new TypeToken<PBBaseData<PBMixedInfoModel>>() {
                }.getType());
                // An HTTP 200 can still carry a business error: only code 0 emits, and any other
                // code becomes an LPError with the server message.
                if (data.code == 0) {
                    observableEmitter.onNext(data.t);
                } else {
                    LPRxUtils.onError(observableEmitter, new LPError(data.code, data.message));
                }
            } else {
                LPRxUtils.onError(observableEmitter, new LPError(response.code(), response.message()));
            }
        } catch (Exception e) {
            //网络错误
            e.printStackTrace();
            // Every exception here, including parse failures and null dereferences on a malformed
            // body, is reported with code -4 and the exception as cause.
            LPRxUtils.onError(observableEmitter, new LPError(-4, e));
        }

    }

    /**
     * The public group argument is sent to the server as the version field.
     */
    public Observable<PBRoomData> fetchRoomData(String classId, long sessionId, int group, String accessKey) {
        return Observable.create(t -> loadRoomData(classId, sessionId, accessKey, group, t));
    }

    /**
     * Negative sessionId or version values leave those fields out of the form entirely. For
     * example, sessionId -1 and version 2 send version but no session_id.
     */
    private void loadRoomData(String classId, long sessionId, String accessKey, int version, ObservableEmitter<PBRoomData> observableEmitter) throws Exception {

        HashMap<String, String> map = new HashMap<>();
        map.put("class_id", classId);
        if (sessionId >= 0) {
            map.put("session_id", String.valueOf(sessionId));
        }
        map.put("token", accessKey);
        if (version >= 0) {
            map.put("version", String.valueOf(version));
        }
        map.put("type", String.valueOf(1));
        map.put("skip_verify", String.valueOf(1));
        map.put("ver", String.valueOf(3));
        // Reflects the global BJYPlayerSDK.IS_ENCRYPT at request time, not at loader construction.
        map.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        map.put("client_type", "android");
        map.put("is_download", String.valueOf(isDownload));
        map.put("supports_https", "1");

        BJRequestBody request = BJRequestBody.createWithFormEncode(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        // Posts to the play-info endpoint, and Data.roomData is what the subscriber receives on
        // success.
        BJNetCall bjNetCall = requestManager.newPostCall(buildPlayUrl(true), request, headers);
        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                Data data = PBJsonUtils.parseString(content, Data.class);
                if (data.code == 0) {
                    observableEmitter.onNext(data.roomData);
                } else {
                    LPRxUtils.onError(observableEmitter, new LPError(data.code, data.message));
                }
            } else {
                LPRxUtils.onError(observableEmitter, new LPError(response.code(), response.message()));
            }
        } catch (Exception e) {
            //网络错误
            e.printStackTrace();
            LPRxUtils.onError(observableEmitter, new LPError(-4, e));
        }

    }

    /**
     * Arguments are passed through in order, and loadVideoItem decides which form field each one
     * fills.
     */
    public Observable<VideoItem> fetchVideoItem(long classId, String videoId, String accessKey) {
        return Observable.create(t -> loadVideoItem(classId, videoId, accessKey, t));
    }

    /**
     * The form fields are filled positionally: vid carries classId, token carries the videoId
     * argument, and access_key carries accessKey. access_key is only sent when non-empty.
     */
    private void loadVideoItem(long classId, String videoId, String accessKey, ObservableEmitter<VideoItem> observableEmitter) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("vid", String.valueOf(classId));
        map.put("client_type", "android");
        map.put("token", videoId);
        map.put("supports_format", "ev2, ev1, flv, mp4");
        map.put("ver", "4");
        map.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        if (!TextUtils.isEmpty(accessKey))
            map.put("access_key", accessKey);
        map.put("supports_https", "1");

        Map<String, String> headers = new HashMap<>();
        // This loader encodes the header with VideoPlayerUtils, while the room and mixed requests
        // use PBUtils. The Version header is a fixed string.
        headers.put("User-Agent", getUserAgent() == null ? "" : VideoPlayerUtils.encodeHeadInfo(getUserAgent()));
        headers.put("Version","3.18.1");
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(map);
        BJNetCall bjNetCall = requestManager.newPostCall(buildPlayUrl(false), bjRequestBody, headers);
        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                VideoData videoData = PBJsonUtils.parseString(content, VideoData.class);
                if (videoData.code == 0) {
                    observableEmitter.onNext(videoData.data);
                } else if (videoData.code == 5300) {
                    LPRxUtils.onError(observableEmitter, new LPError(videoData.code, videoData.data.url));
                } else {
                    LPRxUtils.onError(observableEmitter, new LPError(videoData.code, videoData.msg));//业务错误
                }
            } else {
                //网络错误
                LPRxUtils.onError(observableEmitter, new LPError(response.code(), response.message()));
            }
        } catch (Exception e) {
            //网络错误
            e.printStackTrace();
            LPRxUtils.onError(observableEmitter, new LPError(-4, e));
        }

    }

    /**
     * fetchCloudVideoItem takes roomId first but hands fileId first to the loader, whose
     * parameters are in the opposite order.
     */
    public Observable<CloudVideoItem> fetchCloudVideoItem(String roomId, String fileId, String accessKey) {
        return Observable.create(t -> loadCloudVideoItem(fileId, roomId, accessKey, t));
    }

    private void loadCloudVideoItem(String fileId, String roomId, String accessKey, ObservableEmitter<CloudVideoItem> observableEmitter) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("fid", fileId);
        map.put("room_id", roomId);
        map.put("token", accessKey);
        BJRequestBody request = BJRequestBody.createWithFormEncode(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall bjNetCall = requestManager.newPostCall(getVideoPlayInfoUrl(), request, headers);

        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                // Parses the payload as a generic JsonObject first, because only its video_info
                // member is mapped to CloudVideoItem.
                Type type = new TypeToken<PBBaseData<JsonObject>>() {
                }.getType();
                PBBaseData<JsonObject> data = PBJsonUtils.gson.fromJson(content, type);
                if (data.code == 0) {
                    JsonObject jsonObject = data.t;
                    // If video_info is absent, get returns null and getAsJsonObject throws. That
                    // is caught below and reported as error -4.
                    JsonObject videoInfo = jsonObject.get("video_info").getAsJsonObject();
                    CloudVideoItem cloudVideoItem = PBJsonUtils.parseJsonObject(videoInfo, CloudVideoItem.class);
                    observableEmitter.onNext(cloudVideoItem);
                } else {
                    LPRxUtils.onError(observableEmitter, new LPError(data.code, data.message));
                }
            } else {
                LPRxUtils.onError(observableEmitter, new LPError(response.code(), response.message()));
            }
        } catch (Exception e) {
            //网络错误
            e.printStackTrace();
            LPRxUtils.onError(observableEmitter, new LPError(-4, e));
        }
    }

    public Observable<ChatFileTask> downloadChatJson(ChatFileTask task) {
        return Observable.create(tObservableEmitter -> downloadChatJsonFile(task, tObservableEmitter));
    }

    /**
     * A task with an empty URL passes straight through unchanged, so callers can chain tasks
     * without filtering them first.
     */
    private void downloadChatJsonFile(ChatFileTask task, ObservableEmitter<ChatFileTask> downloadCall) throws Exception {
        if (TextUtils.isEmpty(task.url)) {
            downloadCall.onNext(task);
            return;
        }

        BJLog.d("PlayerDataLoader", "download chat.json " + task.url);
        // One attempt plus up to three retries, for at most four downloads. If the first two fail
        // and the third succeeds, the loop exits with i equal to 2 and the task is emitted.
        LPError error = downloadFile(task.url, task.file);
        int i = 0;
        while (error != null && i < 3) {
            error = downloadFile(task.url, task.file);
            i++;
        }
        // Only the error from the last attempt is reported; earlier failures are dropped.
        if (error != null) {
            BJLog.e("PlayerDataLoader", "error " + error.getMessage());
            LPRxUtils.onError(downloadCall, error);
        } else {
            BJLog.d("PlayerDataLoader", "done download chat.json " + task.url);
            downloadCall.onNext(task);
        }
    }


    public Observable<File> downloadSignal(PBRoomData.PBSignal task, File dir) {
        return Observable.create(t -> downloadSignalFiles(task, dir, t));
    }

    /**
     * Resolves which signal files to fetch, names each local copy by the MD5 hex of its URL inside
     * dir, downloads the message and user files, and emits the message file. Chat entries only get
     * their localFile set here and are not downloaded. An identical URL always maps to the same
     * file name, so a repeated download overwrites the same path.
     */
    private void downloadSignalFiles(PBRoomData.PBSignal signal, File dir, ObservableEmitter<File> downloadCall) throws Exception {
        PBRoomData.FileUrl messageUrl = signal.all;
        PBRoomData.FileUrl userUrl = signal.user;
        // The command file replaces all only when command has a non-empty URL and there is at
        // least one chat file. Otherwise signal.all is used, and a null all throws inside the
        // lambda, which RxJava routes to onError.
        if (signal.command != null && !TextUtils.isEmpty(signal.command.url) && signal.chat != null && signal.chat.length > 0) {
            messageUrl = signal.command;
        }
        messageUrl.localFile = new File(dir, PBUtils.md5Hex(messageUrl.url));
        if (userUrl != null)
            userUrl.localFile = new File(dir, PBUtils.md5Hex(userUrl.url));
        if (signal.chat != null) {
            for (PBRoomData.FileUrl url : signal.chat) {
                url.localFile = new File(dir, PBUtils.md5Hex(url.url));
            }
        }

        BJLog.d("PlayerDataLoader", "download " + messageUrl.url);
        // The user file is still attempted when the message download failed. The message error
        // takes priority, and the user error is reported only if the message succeeded.
        LPError error = downloadWithRetry(messageUrl.url, messageUrl.localFile);
        if (userUrl != null) {
            BJLog.d("PlayerDataLoader", "download " + userUrl.url);
            LPError userError = downloadWithRetry(userUrl.url, userUrl.localFile);
            if (error == null) {
                error = userError;
            }
        }


        if (error != null) {
            LPRxUtils.onError(downloadCall, error);
        } else {
            downloadCall.onNext(messageUrl.localFile);
        }
        // Logged after the result is emitted, whether that was success or error.
        BJLog.d("PlayerDataLoader", "done " + messageUrl.url);
    }


    /**
     * Calls downloadFile up to four times in total and returns null on the first success.
     * Otherwise it returns the error from the last attempt. It never sleeps between attempts.
     */
    public final LPError downloadWithRetry(String url, File file) {
        LPError error = downloadFile(url, file);
        int i = 0;
        while (error != null && i < 3) {
            error = downloadFile(url, file);
            i++;
        }
        return error;
    }

    /**
     * Returns null on success and an LPError on failure, instead of throwing. An HTTP error keeps
     * the response code and message, and IOExceptions become -4. Exceptions other than IOException
     * propagate to the caller.
     */
    public LPError downloadFile(String url, File file) {
        BJResponse response;
        try {
            BJNetCall bjNetCall = requestManager.newDownloadCall(url, file, null);
            response = bjNetCall.executeSync(this);
            if (!response.isSuccessful()) {
                return new LPError(response.code(), response.message());
            }
        } catch (IOException e) {
            return new LPError(-4, e);
        }
        BufferedSink sink = null;
        BufferedSource source = null;
        try {
            // Opens the target file for writing, replacing any previous contents. A failure
            // partway through can leave a partial file on disk.
            sink = Okio.buffer(Okio.sink(file));
            Buffer sinkBuffer = sink.buffer();
            source = response.getResponse().body().source();
            // Each read moves at most 200 KiB (204800 bytes) into the sink buffer. emit then
            // flushes it to the file, so memory stays bounded whatever the file size.
            final long BUFFER_SIZE = 200L * 1024L;
            while (source.read(sinkBuffer, BUFFER_SIZE) != -1) {
                sink.emit();
            }
        } catch (IOException e) {
            return new LPError(-4, e);
        } finally {
            if (source != null) {
                Util.closeQuietly(source);
            }
            if (sink != null) {
                Util.closeQuietly(sink);
            }
        }

        return null;
    }


    public Observable<VideoQuizListModel> fetchVideoQuizList(String videoId, String userNumber, String accessKey) {
        return Observable.create(emitter -> loadVideoQuizList(accessKey, userNumber, videoId, emitter));
    }

    /**
     * An empty body returns without calling onNext or onError, so subscribers see no event at all.
     * Only IOException is caught, and parse exceptions escape the lambda to RxJava's onError.
     */
    private void loadVideoQuizList(String accessKey, String userNumber, String videoId, ObservableEmitter<VideoQuizListModel> emitter) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("token", accessKey);
        map.put("user_number", userNumber);
        map.put("video_unique", videoId);
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : VideoPlayerUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall bjNetCall = requestManager.newPostCall(getVideoQuizListUrl(), bjRequestBody, headers);
        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                VideoQuizBean videoQuizBean = PBJsonUtils.parseString(content, VideoQuizBean.class);
                // Emits the data field as it is; the wrapper's code is not checked, unlike the
                // room and video loaders.
                emitter.onNext(videoQuizBean.data);
            } else {
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LPRxUtils.onError(emitter, new LPError(-4, e));
        }
    }

    public final String getVideoQuizListUrl() {
        return HostConfig.HOSTS_WEB[BJYPlayerSDK.DEPLOY_TYPE.getType()].concat("/appapi/video/getVideoQuizList");
    }


    /**
     * Affects only later room data requests, because loadRoomData reads the field when it builds
     * the form.
     */
    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public Observable<String> saveQuizAnswer(VideoQuizAnswerModel model) {
        return Observable.create(emitter -> postQuizAnswer(model, emitter));
    }

    /**
     * A null model is reported as error -4 before any request is built.
     */
    private void postQuizAnswer(VideoQuizAnswerModel model, ObservableEmitter<String> emitter) throws Exception {
        if (model == null) {
            LPRxUtils.onError(emitter, new LPError(-4, "params is null"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", model.token);
        map.put("user_number", model.userNumber);
        map.put("user_name", model.userName);
        map.put("video_unique", model.videoId);
        map.put("question_id", model.questionId);
        map.put("solution", model.solution);
        // isRight is sent as its string form, for example "true" or "false" if it is a boolean
        // field.
        map.put("is_right", String.valueOf(model.isRight));
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : VideoPlayerUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall bjNetCall = requestManager.newPostCall(getSaveQuizAnswerUrl(), bjRequestBody, headers);
        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                // Emits the raw response text without parsing it, so any server-side result code
                // is left for the subscriber to interpret.
                emitter.onNext(content);
            } else {
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LPRxUtils.onError(emitter, new LPError(-4, e));
        }
    }

    public final String getSaveQuizAnswerUrl() {
        return HostConfig.HOSTS_WEB[BJYPlayerSDK.DEPLOY_TYPE.getType()].concat("/appapi/video/saveVideoQuizStuAnswer");
    }


    /**
     * 读取文件末尾 112 字节，用由 (文件大小 - 112) 的 md5 反转得到的密钥解密
     */
    @Nullable
    public PBEv2FileData parseFileInfo(String path) {
        // Any failure in either branch, such as a bad header, a network error, a short file or a
        // decryption error, falls through to the catch and yields null.
        try {
            byte[] key;
            byte[] encrypt;
            long size = 0;
            if (path.startsWith("http")) {
                Map map = new HashMap();
                map.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
                // A suffix byte range asks the server for only the final 112 bytes. The total size
                // comes back in the content-range header.
                map.put("Range", "bytes=-112");
                // Runs the GET on the single-thread executor, and get() blocks this thread until
                // it returns. An execution failure surfaces as an exception and ends in null.
                Future<BJResponse> future=executor.submit(() -> executeGet(path, map));
                BJResponse response = future.get();
                List<String> range = (List<String>) response.headers().get("content-range");
                String md5Name = "";
                if (range != null && !range.isEmpty()) {
                    // A header such as "bytes 1000-1111/1112" splits on "/", so the last part
                    // gives size 1112 and md5Name "1000", which is the offset where the trailing
                    // block starts.
                    String[] s = range.get(0).split("/");
                    if (s != null && s.length > 1) {
                        size = Long.parseLong(s[s.length - 1]);
                        md5Name = String.valueOf(size - 112);
                    }
                }
                key = VideoPlayerUtils.md5WithByte(md5Name);
                VideoPlayerUtils.reverse(key);
                // The body of the range response is taken as the ciphertext, so it must be exactly
                // the trailing block the server returned.
                encrypt = Objects.requireNonNull(response.getResponse().body()).bytes();
            } else {
                File file = new File(path);
                size = file.length();
                // Same key rule as the remote branch, except the size comes straight from the file
                // length.
                key = VideoPlayerUtils.md5WithByte(String.valueOf(size - 112));
                VideoPlayerUtils.reverse(key);
                encrypt = new byte[112];
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                    long fileLength = file.length();
                    // A file shorter than 112 bytes makes the seek offset negative, and
                    // RandomAccessFile throws, so the method returns null.
                    randomAccessFile.seek(fileLength - 112);
                    randomAccessFile.read(encrypt, 0, 112);
                }
            }
            byte[] decrypt = VideoPlayerUtils.aesDecrypt(key, encrypt);
            // The decrypted bytes are mapped one-to-one to chars with ISO-8859-1 and stored with
            // the size found above.
            if (decrypt != null) return new PBEv2FileData(VideoPlayerUtils.getChars(decrypt, StandardCharsets.ISO_8859_1), size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取表情包
     */
    public Observable<ExpressionBean> fetchExpression(String classId) {
        return Observable.create(t -> loadExpression(classId, t));
    }


    /**
     * Like the quiz list, an empty body emits nothing and only IOException is turned into error
     * -4. The parsed bean is emitted without checking a result code.
     */
    private void loadExpression(String classId, ObservableEmitter<ExpressionBean> observableEmitter) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("class_id", classId);

        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall bjNetCall = requestManager.newPostCall(getExpressionInfoUrl(), bjRequestBody, headers);
        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                ExpressionBean expressionBean = PBJsonUtils.parseString(content, ExpressionBean.class);
                observableEmitter.onNext(expressionBean);
            } else {
                //网络错误
                LPRxUtils.onError(observableEmitter, new LPError(response.code(), response.message()));
            }
        } catch (IOException e) {
            //网络错误
            e.printStackTrace();
            LPRxUtils.onError(observableEmitter, new LPError(-4, e));
        }

    }


    /**
     * 课件大纲数据查询
     */
    public Observable<List<RoomOutlineListBean.RoomOutlineData>> fetchRoomOutline(long roomId, String accessKey, String docIds) {
        return Observable.create(emitter -> loadRoomOutline(roomId, accessKey, docIds, emitter));
    }

    /**
     * Returns the server outline list with one placeholder entry added for each requested doc id
     * that the server did not return. An empty body produces no event.
     */
    private void loadRoomOutline(long roomId, String accessKey, String docIds, ObservableEmitter<List<RoomOutlineListBean.RoomOutlineData>> observableEmitter) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("room_id", String.valueOf(roomId));
        map.put("token", accessKey);
        map.put("fids", docIds);

        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall bjNetCall = requestManager.newPostCall(getRoomOutlineUrl(), bjRequestBody, headers);
        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                String content = response.getResponseString();
                if (!TextUtils.isEmpty(content)) {
                    RoomOutlineResponseData responseData = PBJsonUtils.parseString(content, RoomOutlineResponseData.class);
                    if (responseData.code == 0) {
                        // This is the list inside the parsed response, and placeholders are
                        // appended to it in place.
                        List<RoomOutlineListBean.RoomOutlineData> outlineList = responseData.roomOutlineList.getRoomOutline();
                        // docIds is expected as a comma-separated list. For example, "a,b" with
                        // only "a" returned yields the entry for a, followed by a new
                        // RoomOutlineData for b.
                        String[] split = docIds.split(",");
                        for (String docId : split) {
                            boolean isExist = false;
                            for (RoomOutlineListBean.RoomOutlineData outlineData : outlineList) {
                                // TextUtils.equals also treats two nulls as equal, so a null doc
                                // id matches a null id.
                                if (TextUtils.equals(outlineData.getDocId(), docId)) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                outlineList.add(new RoomOutlineListBean.RoomOutlineData(docId));
                            }
                        }
                        observableEmitter.onNext(outlineList);
                    } else {
                        LPRxUtils.onError(observableEmitter, new LPError(responseData.code, responseData.message));
                    }
                }
            } else {
                LPRxUtils.onError(observableEmitter, new LPError(response.code(), response.message()));
            }
        } catch (IOException e) {
            LPRxUtils.onError(observableEmitter, new LPError(-4, e));
        }
    }


    public Observable<String> uploadIjkLog(Context context, String appId, String deviceId, String videoId) {
        return Observable.create(emitter -> sendIjkLog(appId, deviceId, context, videoId, emitter));
    }


    /**
     * Renames the current log file to a timestamped name, adds a device header at its start, and
     * uploads it as multipart form data. Both files are deleted only after a successful upload. If
     * the rename fails, the method logs and returns without emitting anything.
     */
    private void sendIjkLog(String appId, String deviceId, Context context, String videoId, ObservableEmitter<String> emitter) throws Exception {
        Map<String, String> map = new HashMap<>();
        long timeMillis = System.currentTimeMillis();
        map.put("ts", String.valueOf(timeMillis));
        // ts and the token are derived from the same timeMillis, so the token always pairs with
        // the ts sent alongside it.
        map.put("token", VideoPlayerUtils.md5("YOUR_LOG_UPLOAD_SALT-".concat(String.valueOf(timeMillis))));
        map.put("client", "android");
        map.put("type", "ijk");
        map.put("partner_id", appId);
        map.put("user_id", deviceId);
        List<File> files = new ArrayList<>();
        currentDate.setTime(timeMillis);
        String timeString = timeFormat.format(currentDate);
        File fileDir = context.getFilesDir();
        File sourceFile = new File(fileDir, "ijk_-10000");
        // At 14:05:09 the file becomes ijk_-10000_14:05:09.txt in the app files directory. Two
        // uploads in the same second produce the same name.
        String filePath = "ijk_-10000" + "_" + timeString + ".txt";
        File newFile = new File(fileDir, filePath);
        // Registers the renamed file for deletion when the JVM exits, in case the upload path
        // never reaches the explicit delete.
        newFile.deleteOnExit();
        boolean isRenameSuccess = sourceFile.renameTo(newFile);
        if (!isRenameSuccess) {
            BJLog.e("PlayerDataLoader", "upload ijk log fail");
            return;
        }
        BJLog.d("PlayerDataLoader", "文件名：" + filePath);
        String deviceNameString = VideoPlayerUtils.getDeviceName();
        String systemVersionString = Build.VERSION.RELEASE;
        String networkString = VideoPlayerUtils.getAPNType(context);
        // Four lines with a blank line after them. They give phone model, Android release, network
        // type from getAPNType, and the video id.
        String head = "phone_model:" + deviceNameString + "\n" + "system_version:Android " + systemVersionString +
                "\n" + "network_type:" + networkString + "\n" + "video_id:" + videoId + "\n\n";

        //上传时在日志开头插入头信息
        FileUtils.insert(newFile.getAbsolutePath(), 0, head);

        List<MediaType> fileMediaTypes = new ArrayList<>();
        files.add(newFile);
        fileMediaTypes.add(MediaType.parse("application/octet-stream"));
        BJRequestBody requestBody = BJRequestBody.batchUploadFileForm(map,
                "file", files, fileMediaTypes);
        // Unlike the other POSTs, this one sends no User-Agent header and goes to the log host
        // from getIjkLogUploadUrl, not HOSTS_WEB.
        BJNetCall bjNetCall = requestManager.newPostCall(getIjkLogUploadUrl(), requestBody);
        try {
            BJResponse response = bjNetCall.executeSync(this);
            if (response.isSuccessful()) {
                // Deletes both the original path and the renamed file; the log records whether
                // each delete returned true. onNext carries an empty string as the success signal.
                boolean isDeleteSource = sourceFile.delete();
                boolean isDeleteNew = newFile.delete();
                BJLog.d("PlayerDataLoader", "delete:" + isDeleteSource + "---" + isDeleteNew);
                emitter.onNext("");
            } else {
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPRxUtils.onError(emitter, new LPError(-4, e));
        }

    }

    /**
     * The log host of the player's domain, or with a custom API prefix the API host, as initHosts
     * builds them.
     */
    public final String getIjkLogUploadUrl() {
        // Same suffix fallback as initHosts, so a custom suffix moves log uploads to the same
        // domain as the API.
        String domainString = TextUtils.isEmpty(BJYPlayerSDK.customEnvironmentSuffix) ? "player-cloud.example" : BJYPlayerSDK.customEnvironmentSuffix;
        String prefix = "www".equals(BJYPlayerSDK.customAPIPrefix) ? "log-upload" : BJYPlayerSDK.customAPIPrefix;
        return "https://".concat(prefix).concat(".").concat(domainString).concat("/upload.php");
    }

    /**
     * Runs on the executor thread for parseFileInfo. The raw header map goes to newGetCall as
     * given, and the call is tagged with this loader.
     */
    private BJResponse executeGet(String path, Map header) throws Exception {
        BJNetCall bjNetCall = requestManager.newGetCall(path, header);
        return bjNetCall.executeSync(this);
    }

    /**
     * Cancels every request made with this loader as tag, including a pending parseFileInfo GET. A
     * cancelled call surfaces as an exception in the waiting method.
     */
    public void cancelAll() {
        requestManager.cancelCalls(this);
    }
}
