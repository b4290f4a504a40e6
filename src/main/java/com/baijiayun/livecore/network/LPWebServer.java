/*
 * Wraps the live room's HTTP API: each public method builds a form, multipart, JSON or
 * query-string request for one endpoint and sends it through the shared LiveHttpRequestManager.
 * Most POSTs go through postForShortResult, which adds the common headers and turns a null reply
 * or a nonzero errNo into an error via checkErrorResult. It also subscribes on the io scheduler
 * and delivers on the Android main thread, after which a private parse method maps the reply's
 * data into a model. Room entry instead uses postForResponse plus unwrapResponse so the raw body
 * and headers can be read. Uploads and file-list calls use callback-style calls tagged with a call
 * id that cancelCall can abort.
 */
package com.baijiayun.livecore.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.LiveHttpRequestManager;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPBranchHallInfo;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPQuizListModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPQuizUrlModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.livecore.utils.MD5Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Per-instance state is limited to the date formatter, dualTeacher, version, host, apiBaseUrl and
 * requestManager, all fixed before requests are built. Everything else a request needs is created
 * per call, so separate instances built by getNewInstance do not share maps or headers.
 */
public class LPWebServer {


    /**
     * Shared formatter used only by reportChatMessage to render a message time as local
     * year-month-day hour:minute:second in the device's default locale.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final int DEFAULT_DUAL_TEACHER = 0;
    /**
     * Sent as the dual_teacher form field by enterRoom and quickEnterRoom. setDualTeacher keeps it
     * at 0 or 1, but the field is public and can be assigned any int directly.
     */
    public int dualTeacher = DEFAULT_DUAL_TEACHER;

    /**
     * Sent as the version header by addCommonHeaders on every request that uses it.
     */
    private String version;
    /**
     * The base URL exactly as given to the constructor. Endpoints are appended by plain
     * concatenation, so it must already end with a slash; routes outside appapi, such as web/...,
     * are built from it.
     */
    private String host;
    /**
     * host with appapi/ appended, so apiBaseUrl + "room/enter" and
     * host.concat("appapi/room/enter") produce the same address.
     */
    private String apiBaseUrl;

    /**
     * Built once in the constructor and used by every request; cancelCall relies on it to cancel
     * tagged calls.
     */
    public LiveHttpRequestManager requestManager;

    /**
     * Builds a dedicated BJNetworkClient with the app cache directory, HTTP/2 disabled, logging
     * that follows LPLogger.enable with bodies capped at 8 * 1024 = 8192 bytes, and 30-second
     * connect, read and write timeouts, then wraps it in a new instance.
     */
    public static LPWebServer getNewInstance(Context context, String baseUrl, String version) {
        BJNetworkClient networkClient = new BJNetworkClient.Builder()
                .setCacheDir(context.getCacheDir())
                .setEnableHttp2x(false)
                .setEnableLog(LPLogger.enable)
                .setBodyLogMaxSize(8 * 1024)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .build();
        return new LPWebServer(networkClient, baseUrl, version);
    }

    /**
     * The request manager decodes bodies with LPShortResultTypeAdapter, which is what lets the
     * helpers request LPShortResult directly. baseUrl must end with a slash because none is
     * inserted before appapi/.
     */
    public LPWebServer(BJNetworkClient networkClient, String baseUrl, String version) {
        requestManager = new LiveHttpRequestManager(networkClient, new LPJsonUtils.LPShortResultTypeAdapter());
        this.host = baseUrl;
        this.apiBaseUrl = baseUrl.concat("appapi/");
        this.version = version;
    }


    /**
     * Must run before enterRoom or quickEnterRoom to take effect, since they read the field while
     * building the form; true maps to 1 and false to 0.
     */
    public void setDualTeacher(boolean dualTeacher) {
        this.dualTeacher = dualTeacher ? 1 : 0;
    }

    /**
     * Posts the entry form through postForResponse and unwrapResponse, so the item is the reply's
     * data object, with special_environment added when the special-env header is present; a
     * nonzero errNo arrives as LPException. Runs on io and delivers on the main thread.
     */
    public Observable<JsonObject> enterRoom(long roomId, int userGroup, String userNumber, String userName, LPConstants.LPUserType userRole, String avatar, String sign, boolean userStatus, String replaceUserRole, String customStr) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("user_number", userNumber);
        params.put("user_name", userName);
        // The role enum travels as its numeric getType() value, not its name.
        params.put("user_role", String.valueOf(userRole.getType()));
        params.put("user_avatar", avatar);
        params.put("sign", sign);
        //分组id：-1 时不传，-2 时传空串，其余传实际值
        if (userGroup != -1) {
            if (userGroup == -2) {
                params.put("group_id", "");
            } else {
                params.put("group_id", String.valueOf(userGroup));
            }
        }
        //是否开启试听
        params.put("supports_audition", "1");
        // These capability flags are sent as 1 on every entry; quickEnterRoom sends the same set.
        params.put("support_tencent_webrtc", "1");
        params.put("dual_teacher", String.valueOf(dualTeacher));
        params.put("support_live_sell", "1");
        params.put("support_brtc", "1");
        // customstr and replace_user_role are left out entirely when null or empty, whereas avatar
        // and sign are always put, even when null.
        if (!TextUtils.isEmpty(customStr)) {
            params.put("customstr", customStr);
        }
        // The boolean travels as the text 1 or 0.
        params.put("user_status", userStatus ? "1" : "0");
        if (!TextUtils.isEmpty(replaceUserRole)) {
            params.put("replace_user_role", replaceUserRole);
        }
        params.put("always_return_lamp", "1");
        // postForResponse sets no schedulers of its own, which is why subscribeOn and observeOn
        // are added here.
        return postForResponse(apiBaseUrl + "room/enter", BJRequestBody.createWithFormEncode(params))
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * fids is forwarded as given. The item is the raw LPShortResult once verifyRequestResult has
     * accepted it; a nonzero errNo reaches onError instead.
     */
    public Observable<LPShortResult> requestDocumentImages(String roomId, String token, String fids) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fids", fids);
        return postForShortResult(apiBaseUrl + "doc/getImage", BJRequestBody.createWithFormEncode(params));
    }

    public Observable<LPShortResult> getPptRemark(String fid, String roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("room_id", roomId);
        params.put("token", token);
        // Unlike the neighbouring document calls, this address is passed through
        // CommonUtils.getTransFormUrl before posting.
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/getPPTRemark");
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params));
    }

    public Observable<LPShortResult> getDocProgress(String roomId, String token, String fids) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fids", fids);
        params.put("room_id", roomId);
        return postForShortResult(apiBaseUrl + "doc/getProgress", BJRequestBody.createWithFormEncode(params));
    }

    //撤回答题
    public Observable<Boolean> recallQuestion(String roomId, String token, String studentNumber) {
        // host.concat("appapi/...") yields the same prefix that apiBaseUrl provides.
        String fullUrl = this.host.concat("appapi/coach/recallQuestion");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        // recallResult ignores the payload, so any reply that passes verification emits true.
        // Network failures and nonzero errNo reach onError rather than producing false.
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::recallResult);
    }

    /**
     * Maps every verified reply to true; the payload is never read.
     */
    private static Boolean recallResult(LPShortResult shortResult) throws Exception {
        return true;
    }

    //获取问题和答案列表
    public Observable<List<LPStudyRoomQuestionModel>> getQuestionAndAnswerList(String roomId, String token, String studentNumber) {
        String fullUrl = this.host.concat("appapi/coach/getQuestionAndAnswerList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        // parseQuestionAndAnswerList reads the reply's data as a JSON array of
        // LPStudyRoomQuestionModel.
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(this::parseQuestionAndAnswerList);
    }

    //获取未回答的问题
    public Observable<LPStudyRoomQuestionModel> getQuestionNotAnswer(String roomId, String token, String studentNumber) {
        String fullUrl = this.host.concat("appapi/coach/getQuestionNotAnswer");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        // When data is not a JSON object, parseQuestionNotAnswer emits a model whose id is "-1".
        // Callers test that id rather than receiving an error.
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseQuestionNotAnswer);
    }

    //存储答题问题
    public Observable<Boolean> storeQuestion(String roomId, String token, String studentName, String studentNumber, List<String> commitPicUrlList, String questionContent, List<String> localAttachList) {

        // Text fields always travel. The two lists decide the body: picture URLs add indexed
        // fields, and local attachment paths switch the whole body to multipart.
        String fullUrl = this.host.concat("appapi/coach/storeQuestion");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        params.put("question_content", questionContent);
        params.put("student_name", studentName);
        // Picture URLs are indexed from 0 in list order; two URLs give pic[0] and pic[1]. A null
        // or empty list adds nothing.
        if (commitPicUrlList != null && !commitPicUrlList.isEmpty()) {
            for (int i = 0; i < commitPicUrlList.size(); i++) {
                params.put("pic[" + i + "]", commitPicUrlList.get(i));
            }
        }
        BJRequestBody bjRequestBody;
        // With attachments, each path becomes a file part attachment[i] typed multipart/form-data,
        // and the text and pic fields go as ordinary parts beside them. Without attachments the
        // same fields are sent form-encoded.
        if (localAttachList != null && !localAttachList.isEmpty()) {
            ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<>();
            HashMap<String, MediaType> mediaTypeMap = new HashMap<>();
            for (int i = 0; i < localAttachList.size(); i++) {
                String key = "attachment[" + i + "]";
                fileMap.put(key, new File(localAttachList.get(i)));
                mediaTypeMap.put(key, MediaType.parse("multipart/form-data"));
            }
            bjRequestBody = BJRequestBody.createWithMultiForm(params, fileMap, mediaTypeMap);
        } else {
            bjRequestBody = BJRequestBody.createWithFormEncode(params);
        }
        // storeQuestionResult discards the payload, so success emits true and failure arrives as
        // onError.
        return postForShortResult(fullUrl, bjRequestBody).map(LPWebServer::storeQuestionResult);
    }

    /**
     * Maps every verified reply to true; the payload is not read.
     */
    private static Boolean storeQuestionResult(LPShortResult shortResult) throws Exception {
        return true;
    }


    /**
     * Sent as a GET with task_no in the query string. Because requestManager.getModel is called
     * directly, no common headers, no errNo check and no scheduler switch apply. parseTaskStatus
     * reads data.task_status as an int.
     */
    public Observable<Integer> getTaskStateSegment(String taskNo) {
        String fullUrl = this.host.concat("appapi/task_state_segment/info");
        Map<String, String> params = new HashMap<>();
        params.put("task_no", taskNo);

        // Uri.Builder percent-encodes each appended value, so query text needs no manual escaping.
        Uri.Builder uriBuilder = Uri.parse(fullUrl).buildUpon();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return requestManager.getModel(uriBuilder.toString(), LPShortResult.class).map(LPWebServer::parseTaskStatus);
    }

    /**
     * Joins apiBaseUrl and the relative path, then returns the form CommonUtils.getTransFormUrl
     * gives it. For example, "doc/upload" is resolved under appapi/.
     */
    public String buildApiUrl(String url) {
        String fullUrl = apiBaseUrl + url;
        return CommonUtils.getTransFormUrl(fullUrl);
    }


    public Observable<LPCheckRecordStatusModel> getCheckRecordStatus(String roomId) {

        Map<String, String> params = new HashMap<>();
        // roomId is already a String, so String.valueOf only changes a null into the text null.
        params.put("room_id", String.valueOf(roomId));
        return postForShortResult(apiBaseUrl + "room/checkRecordStatus", BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseCheckRecordStatus);
    }

    public Observable<LPPlaybackProcessStatusModel> getPlaybackStatus(String roomId) {

        Map<String, String> params = new HashMap<>();
        // Same conversion as getCheckRecordStatus; the reply data is read as
        // LPPlaybackProcessStatusModel.
        params.put("room_id", String.valueOf(roomId));
        return postForShortResult(apiBaseUrl + "room/getPlaybackStatus", BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parsePlaybackStatus);
    }


    /***
     * 网络上传测试
     *
     * @param filePath
     * @param callback
     */
    public void testUploadNetSpeed(String filePath, BJProgressCallback callback) {
        // The file goes as a stream part named upload_net_test with no other fields. Progress and
        // completion reach only the BJProgressCallback, and nothing is returned to the caller.
        String fullUrl = this.host.concat("appapi/detection/upload");

        File file = new File(filePath);

        BJRequestBody bjRequestBody = BJRequestBody.createWithMultiForm(
                new HashMap<>(),
                "upload_net_test",
                file,
                BJRequestBody.MEDIA_TYPE_STREAM
        );

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        // The transform runs after the address is assembled and before the call is created, as in
        // the other callback uploads.
        fullUrl = CommonUtils.getTransFormUrl(fullUrl);
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(file, callback);
    }

    /**
     * Emits the questionnaire URL when data.is_need_fill is true and an empty string otherwise.
     * Callers check for "" rather than an error to learn that no form is required.
     */
    public Observable<String> checkQuestionnaireNeeded(String roomId, String uuid, String token) {
        String fullUrl = this.host.concat("appapi/questionnaire/isNeedFill");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("uuid", uuid);
        params.put("token", token);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseQuestionUrl);
    }

    /**
     * parseWarmingUpVideo round-trips the data through JSON text into LPWarmingUpVideoModel.
     */
    public Observable<LPWarmingUpVideoModel> getWarmingUpVideos(String roomId, String token) {
        String fullUrl = this.host.concat("appapi/video/getWarmingUpVideoList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseWarmingUpVideo);
    }

    /*
     * 获取视频文件资料路径
     * */
    public Observable<List<LPMediaCoursewareModel>> requestMediaCoursewareList(String roomId) {
        // Each element of data.list becomes an LPMediaCoursewareModel. A reply without list makes
        // the loop in parseCoursewareList throw, and the stream fails.
        String fullUrl = this.host.concat("appapi/doc/getVideoDocList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseCoursewareList);
    }

    /***
     * 根据房间号获取双师广播房间号，失败时为空串
     * @param roomId  房间号
     * @param token   token
     * @return
     */
    public Observable<String> getRoomBroadcast(String roomId, String token) {
        // Emits data.broadcast_room_id as text. A nonzero errNo has already become onError in
        // postForShortResult before parseBroadcastRoomId runs.
        String fullUrl = this.host.concat("appapi/room/getRoomBroadcast");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseBroadcastRoomId);
    }

    /**
     * Forwards a question asked before class to the room; emits the server's message.
     */
    public Observable<String> requestQuestionBeforeClass(String roomId, String question, String token) {
        // A null message becomes "", so a successful reply always emits a non-null string.
        String fullUrl = this.host.concat("appapi/room/questionBeforeClass");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("question", question);
        params.put("token", token);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params))
                .map(result -> result.message == null ? "" : result.message);
    }

    //获取学习报告列表
    public Observable<List<LPStudyReportModel>> getStudyReportList(String roomId, String token) {
        // Sent as a GET with fixed paging (page 1, 40 per page) plus today's date. getModel is
        // used directly, so there are no common headers, no errNo check and no thread switch.
        String fullUrl = this.host.concat("appapi/study_report/studyReportList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("page", "1");
        params.put("page_size", "40");
        // A local formatter gives a date-only value in the default locale, separate from the
        // shared date-time field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        params.put("date", sdf.format(new Date()));


        Uri.Builder uriBuilder = Uri.parse(fullUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // Each element of data.list becomes an LPStudyReportModel.
        return requestManager.getModel(uriBuilder.toString(), LPShortResult.class).map(LPWebServer::parseStudyReportList);
    }

    /**
     * The numeric room id is sent as decimal text. parseSelfStudyTip requires data to be an object
     * holding a tip object.
     */
    public Observable<LPStudyRoomNote> getSelfStudyTip(long roomId, String token) {
        String fullUrl = this.host.concat("appapi/room/getSelfStudyTip");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseSelfStudyTip);
    }

    /**
     * The endpoint comes from the caller, not from host. Quiz type goes as its numeric getType()
     * value, and the item is LPQuizUrlModel.downloadUrl from the reply data.
     */
    public Observable<String> getQuizDownloadUrl(String url, String userNumber, long quizId, LPConstants.LPExamQuizType quizType, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("type", String.valueOf(quizType.getType()));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseDownloadUrl);
    }

    /**
     * The video id is sent as fid and the user number as uid. The item is true only when the
     * reply's data.video_id equals the requested videoId.
     */
    public Observable<Boolean> deleteVideo(String roomId, String token, String userNumber, String videoId) {
        String fullUrl = this.host.concat("appapi/doc/deleteVideo");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fid", videoId);
        params.put("uid", userNumber);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(shortResult -> isSameVideo(videoId, shortResult));
    }

    /**
     * Same form as getQuizDownloadUrl without the type field, posted to the caller's URL; the
     * reply data becomes an LPQuizModel.
     */
    public Observable<LPQuizModel> getQuiz(String url, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseQuizDetail);
    }

    /**
     * A GET with room_id and token in the query. It emits data.task_no as text and, like the other
     * getModel calls, checks no errNo and switches no threads.
     */
    public Observable<String> createStudentReport(String token, String roomId) {
        String fullUrl = this.host.concat("appapi/study_report/createStudentReport");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        Uri.Builder uriBuilder = Uri.parse(fullUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return requestManager.getModel(uriBuilder.toString(), LPShortResult.class).map(LPWebServer::parseTaskNo);
    }

    /**
     * Entry by code: no room id, user number, role or sign is sent, and the avatar is sent only
     * when non-empty. Flags and dualTeacher match enterRoom, and the reply goes through
     * unwrapResponse, so errors arrive as LPException and data may carry special_environment.
     */
    public Observable<JsonObject> quickEnterRoom(String code,
                                                 String userName,
                                                 String avatar,
                                                 String customStr) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);

        params.put("user_name", userName);
        if (!TextUtils.isEmpty(avatar)) {
            params.put("user_avatar", avatar);
        }
        //是否开启试听
        params.put("supports_audition", "1");
        params.put("support_tencent_webrtc", "1");
        params.put("dual_teacher", String.valueOf(dualTeacher));
        params.put("support_live_sell", "1");
        params.put("support_brtc", "1");
        params.put("always_return_lamp", "1");
        if (!TextUtils.isEmpty(customStr)) {
            params.put("customstr", customStr);
        }
        return postForResponse(apiBaseUrl + "room/quickenter", BJRequestBody.createWithFormEncode(params))
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取体验课课后报告填写进度
    public Observable<LPExpReportProgressModel> getExpReportProgress(long roomId, String token) {
        // This route sits under web/ rather than appapi/ but still uses postForShortResult for
        // verification and threading.
        String fullUrl = this.host.concat("web/course/getExpReportProgress");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseExpReportProgress);
    }

    /**
     * Expects data to be an object whose list array holds LPBranchHallInfo entries. The anonymous
     * TypeToken carries the generic element type to Gson.
     */
    private List parseBranchHallList(LPShortResult shortResult) throws Exception {
        JsonArray array = LPJsonUtils.toJsonObject(shortResult.data).get("list").getAsJsonArray();
        return LPJsonUtils.gson.fromJson(array, new TypeToken<List<LPBranchHallInfo>>() {
        }.getType());
    }



    //获取商品列表
    public Observable<LPResSellProductModel> getRoomGoodsList(String roomId, int... optional) {
        // The varargs are positional: optional[0] is page and optional[1] is page_size, and later
        // values are ignored. For example, (id) sends neither, (id, 2) sends page=2, and (id, 2,
        // 20) sends page=2 and page_size=20.
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        if (optional.length > 0) {
            params.put("page", String.valueOf(optional[0]));
        }
        if (optional.length > 1) {
            params.put("page_size", String.valueOf(optional[1]));
        }

        return postForShortResult(apiBaseUrl + "room/getRoomGoodsList", BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseSellProduct);
    }

    //获取当前房间的商品详情
    public Observable<LPLiveProductModel> getRoomGoodInfo(String token, String partnerId, String roomId, String goodId) {
        // All four values are forwarded as given; the reply data becomes an LPLiveProductModel.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("partner_id", partnerId);
        params.put("room_id", roomId);
        params.put("good_id", goodId);
        return postForShortResult(apiBaseUrl + "room/getRoomGoodInfo", BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseLiveProduct);
    }

    //获取房间进入地址
    public Observable<String> getRoomEnterUrl(long roomId, String token, String mobile, int type, int role) {
        // Asks for an entry URL on behalf of another user, with replace_user_number,
        // replace_media_type and replace_user_role describing who enters. The avatar is sent
        // empty, and enter_type is always 1.
        String fullUrl = this.host.concat("web/room/getRoomEnterUrl");
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("replace_user_number", mobile);
        params.put("replace_media_type", String.valueOf(type));
        params.put("replace_user_role", String.valueOf(role));
        params.put("user_avatar", "");
        params.put("enter_type", "1");
        // Domain settings are read from LiveSDK static fields each time this runs, so changes made
        // before the call are picked up.
        params.put("private_domain_prefix", LiveSDK.customEnvironmentPrefix);
        params.put("private_domain_suffix", LiveSDK.customEnvironmentSuffix);
        params.put("api_domain_prefix", LiveSDK.customAPIPrefix);

        // Built directly on postModelWithHeaders: verifyRoomEnterUrl raises any error, and
        // parseEnterUrl emits "" when data is not an object or lacks enter_url. Headers and
        // threads are set here because postForShortResult is not used.
        return requestManager.postModelWithHeaders(fullUrl, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyRoomEnterUrl)
                .map(LPWebServer::parseEnterUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reply's data must hold both an admin and a teacher object; isAdmin chooses which one
     * becomes the LPStudyReEnterInfo.
     */
    public Observable<LPStudyReEnterInfo> getEntranceInfo(long roomId, boolean isAdmin) {
        String fullUrl = this.host.concat("appapi/room/getEntranceInfo");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(shortResult -> parseEnterInfo(isAdmin, shortResult));
    }


    /**
     * role is sent as a number. Each entry of data.list becomes a string with its double quotes
     * removed by parseQuickReplyList.
     */
    public Observable<List<String>> getChatQuickReplyList(String roomId, int role) {
        String fullUrl = this.host.concat("appapi/room/getChatQuickReplyList");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("role", String.valueOf(role));
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseQuickReplyList);
    }

    /**
     * Sender fields come from the message's getFrom(), the time from the shared formatter, and the
     * type is 2 for images and 1 for everything else. Success emits true. A nonzero errNo is
     * already onError from postForShortResult before isResultOkBoxed runs. reportReasons must not
     * be null.
     */
    public Observable<Boolean> reportChatMessage(List<String> reportReasons, String roomPartnerId, String roomId, IUserModel reporter, IMessageModel messageModel) {
        String fullUrl = this.host.concat("appapi/room/roomChatReport");
        Map<String, String> params = new HashMap<>(16);
        StringBuilder reportReasonStr = new StringBuilder();
        // Reasons are joined with a full-width comma and no trailing separator. ["a", "b", "c"]
        // becomes "a，b，c", a single reason stays unchanged, and an empty list sends an empty
        // reason.
        for (int i = 0; i < reportReasons.size(); i++) {
            String reason = reportReasons.get(i);
            reportReasonStr.append(reason);
            if (i < reportReasons.size() - 1) {
                reportReasonStr.append("，");
            }
        }
        params.put("partner_id", roomPartnerId);
        params.put("room_id", roomId);
        params.put("message", messageModel.getContent());
        params.put("sender", messageModel.getFrom().getNumber());
        params.put("sender_nickname", messageModel.getFrom().getName());
        params.put("sender_avatar", messageModel.getFrom().getAvatar());
        params.put("reporter", reporter.getNumber());
        // getTime() is formatted to second precision in local time.
        params.put("send_time", simpleDateFormat.format(messageModel.getTime()));
        params.put("type", (messageModel.getMessageType() == LPConstants.MessageType.Image) ? "2" : "1");
        params.put("reason", reportReasonStr.toString());
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::isResultOkBoxed);
    }

    //上传日志文件
    public void uploadLogFiles(Object callId, List<String> filePaths, BJProgressCallback callback) {
        // A null or empty list sends nothing, and the callback is never called. Otherwise all
        // files go in one batch request tagged with callId.
        if (filePaths != null && filePaths.size() > 0) {
            Map<String, String> params = new HashMap<>();
            long timestamp = System.currentTimeMillis();
            params.put("ts", String.valueOf(timestamp));
            // ts and token come from a single timestamp read, because the token is the MD5 of a
            // fixed prefix joined to that same value; two separate clock reads could make them
            // disagree.
            params.put("token", MD5Utils.getMD5("LOG_UPLOAD_SALT_PLACEHOLDER-" + timestamp));
            params.put("client", "android");
            // LiveSDK.getDeployType() selects the endpoint: one for Product and another for every
            // other deployment type.
            String url = LiveSDK.getDeployType() == LPConstants.LPDeployType.Product
                    ? "http://log-upload.example/upload.php" : "http://test-log-upload.example/upload.php";
            // Files and media types are built as parallel lists, one application/octet-stream
            // entry per path, and all are uploaded under the single field name file.
            List<File> files = new ArrayList<>();
            List<MediaType> mediaTypes = new ArrayList<>();
            for (String filePath : filePaths) {
                files.add(new File(filePath));
                mediaTypes.add(MediaType.parse("application/octet-stream"));
            }
            BJRequestBody bjRequestBody = BJRequestBody.batchUploadFileForm(params, "file", files, mediaTypes);
            // No common headers are added to this call. Tagging with callId lets
            // cancelCall(callId) abort the upload.
            requestManager.newPostCall(url, bjRequestBody).executeAsync(callId, callback);
        }
    }

    /**
     * Six keys are copied from data into bracketed fields such as data[camera_status]. A key
     * absent from the map yields null for its field, and a null map throws before any request.
     */
    public void saveDeviceInfo(String roomId, String token, String userNumber,
                               String userName, String userRole, Map<String, String> data) {
        String fullUrl = this.host.concat("appapi/detection/saveDeviceInfo");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("user_name", userName);
        params.put("user_role", userRole);
        params.put("data[camera_status]", data.get("camera_status"));
        params.put("data[mic_status]", data.get("mic_status"));
        params.put("data[speaker_status]", data.get("speaker_status"));
        params.put("data[os]", data.get("os"));
        params.put("data[client]", data.get("client"));
        params.put("data[ip]", data.get("ip"));
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        // Both callbacks have empty bodies, so the outcome is not passed back. The call is tagged
        // with this instance.
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    public Observable<List<LPBranchHallInfo>> getBranchHallInfo(String roomId, String userName, String userNumber, String userAvatar, String token) {
        String fullUrl = this.host.concat("appapi/room/getRoomBranchHallInfo");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("user_name", userName);
        params.put("user_number", userNumber);
        params.put("user_avatar", userAvatar);
        params.put("token", token);
        // After verification, isResultOkValue keeps only errNo 0 items; parseBranchHallList then
        // reads data.list.
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).filter(LPWebServer::isResultOkValue).map(this::parseBranchHallList);
    }

    //获取看点直播列表
    public Observable<LPGraphicLiveDataModel> getGraphicLiveList(String roomId, String token, int page) {
        // A GET whose page parameter is added only when positive, so 0 or a negative page sends no
        // page at all. getModel is called directly, so no headers, errNo check or thread switch
        // apply.
        String fullUrl = this.host.concat("appapi/room/getGraphicLiveList");

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }

        Uri.Builder uriBuilder = Uri.parse(fullUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return requestManager.getModel(uriBuilder.toString(), LPShortResult.class).map(LPWebServer::parseGraphicLiveData);
    }

    /**
     * A missing admin or teacher member makes getAsJsonObject run on null and throw, failing the
     * stream.
     */
    private static LPStudyReEnterInfo parseEnterInfo(boolean isAdmin, LPShortResult shortResult) throws Exception {
        JsonObject data = (JsonObject) shortResult.data;

        return LPJsonUtils.parseJsonObject(isAdmin ? data.get("admin").getAsJsonObject() : data.get("teacher").getAsJsonObject(), LPStudyReEnterInfo.class);
    }

    /**
     * Sends a JSON body with an Authorization: Token header plus the common headers. userType is
     * numeric, while position and type are sent as strings. Success here means errNo 201, not 0;
     * any other code becomes LPException in verifyScreenshotUpload.
     */
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String url, String token, String roomId, String userId, String userName, String userNumber, int userRole, int timeCount, int activeShoutType, String screenshotBase64Str) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Token " + token);
        addCommonHeaders(header);
        // A null or empty url returns an Observable that completes at once, with no item and no
        // request.
        if (TextUtils.isEmpty(url)) {
            return Observable.empty();
        }
        JsonObject params = new JsonObject();
        params.addProperty("courseId", roomId);
        params.addProperty("userId", userId);
        params.addProperty("userName", userName);
        params.addProperty("userNumber", userNumber);
        params.addProperty("userType", userRole);
        params.addProperty("position", String.valueOf(timeCount));
        params.addProperty("type", String.valueOf(activeShoutType));
        // The base64 text is prefixed to form a PNG data URI; the caller supplies only the encoded
        // bytes.
        params.addProperty("blob", "data:image/png;base64," + screenshotBase64Str);
        // The JSON is sent as a raw body typed MEDIA_TYPE_JSON and then wrapped in BJRequestBody
        // for the request manager.
        RequestBody body = RequestBody.create(BJRequestBody.MEDIA_TYPE_JSON, params.toString());
        BJRequestBody bjRequestBody = new BJRequestBody(body);
        LPLogger.d("requestUploadScreenshot", "requestUploadScreenshot: " + url);
        return requestManager.postModelWithHeaders(url, bjRequestBody, header, LPUploadScreenshotResult.class)
                .filter(LPWebServer::verifyScreenshotUpload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The file is sent as the multipart part Filedata typed MEDIA_TYPE_IMAGE, with token as the
     * only field. The reply data becomes an LPUploadDocModel.
     */
    public Observable<LPUploadDocModel> uploadDocument(String token, String filePath) {

        File file = new File(filePath);

        String fullUrl = apiBaseUrl + "doc/upload";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        return postForShortResult(fullUrl, BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE))
                .map(LPWebServer::parseUploadDocModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Callback counterpart of uploadDocument: same Filedata image part and token, plus common
     * headers and the transformed address. Progress is reported to the BJProgressCallback.
     */
    public void uploadDocumentAsync(String token, String filePath, Object callId, BJProgressCallback callback) {
        File file = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        BJRequestBody bjRequestBody = BJRequestBody.createWithMultiForm(
                params,
                "Filedata",
                file,
                BJRequestBody.MEDIA_TYPE_IMAGE
        );
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/upload");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(file, callback);
    }

    /**
     * Like uploadDocumentAsync but adds room_id and posts to doc/uploadChatFile. The call is
     * tagged with callId, so cancelCall(callId) can stop it.
     */
    public void uploadChatFile(String roomId, String token, String filePath, Object callId, BJProgressCallback callback) {
        File file = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        BJRequestBody bjRequestBody = BJRequestBody.createWithMultiForm(
                params,
                "Filedata",
                file,
                BJRequestBody.MEDIA_TYPE_IMAGE
        );
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadChatFile");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(callId, callback);
    }

    /**
     * The file goes as a generic stream rather than an image. ppt_animation=1 is sent only when
     * animation is requested; otherwise the field is absent.
     */
    public void uploadPptWithAnimation(String token, String filePath, boolean pptAnimation, Object callId, BJProgressCallback callback) {
        File file = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        if (pptAnimation) {
            params.put("ppt_animation", "1");
        }
        BJRequestBody bjRequestBody = BJRequestBody.createWithMultiForm(
                params,
                "Filedata",
                file,
                BJRequestBody.MEDIA_TYPE_STREAM
        );

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/upload");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(file, callback);
    }

    /**
     * User number, name and numeric role come from uploadHomeworkUserModel, which must be
     * non-null. The file goes as a stream part named Filedata.
     */
    public void uploadHomework(String token, String roomId,
                               String filePath, LPUploadHomeworkUserModel uploadHomeworkUserModel, BJProgressCallback callback) {
        File file = new File(filePath);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("user_number", uploadHomeworkUserModel.getUserNumber());
        params.put("user_name", uploadHomeworkUserModel.getUserName());
        params.put("user_role", String.valueOf(uploadHomeworkUserModel.getUserType().getType()));

        BJRequestBody bjRequestBody = BJRequestBody.createWithMultiForm(
                params,
                "Filedata",
                file,
                BJRequestBody.MEDIA_TYPE_STREAM
        );

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadHomework");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(file, callback);
    }

    /**
     * Does nothing, and never calls back, when the task or its getSelf() user is null. Unlike
     * uploadPptWithAnimation, ppt_animation is always present as 1 or 0, and the file part is
     * named attachment.
     */
    public void uploadCloudFile(String token, String roomId, LPUploadingDocumentModel uploadTask, BJProgressCallback callback) {
        if (uploadTask != null && uploadTask.getSelf() != null) {
            File file = new File(uploadTask.getFilePath());
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("room_id", roomId);
            params.put("user_number", uploadTask.getSelf().getNumber());
            params.put("ppt_animation", uploadTask.isAnimPPT() ? "1" : "0");
            BJRequestBody bjRequestBody = BJRequestBody.createWithMultiForm(
                    params,
                    "attachment",
                    file,
                    BJRequestBody.MEDIA_TYPE_STREAM
            );

            Map<String, String> headers = new HashMap<>();
            addCommonHeaders(headers);

            String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadCloudFile");
            requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(file, callback);
        }
    }

    /**
     * Returns without sending when callback is null. The search key decides the mode: a null or
     * empty key lists the folder named by parent_finder_id, otherwise query searches and no folder
     * id is sent. need_public_file is always 1.
     */
    public void getCloudFileList(LPReqCloudFileAllModel data, Object callId, BJNetCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", data.getRoomToken());
        params.put("room_id", data.getRoomId());
        params.put("user_number", data.getUserNumber());
        params.put("page", String.valueOf(data.getNowPage()));
        params.put("page_size", String.valueOf(data.getPageSize()));
        params.put("need_public_file", "1");
        if (TextUtils.isEmpty(data.getSearchKey())) {
            params.put("parent_finder_id", data.getParentFinderId());
        } else {
            params.put("query", data.getSearchKey());
        }
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/cloudFileListV2");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(callId, callback);
    }

    /**
     * Same null-callback guard as getCloudFileList. The file is identified by fid, alongside the
     * token, room and user number taken from data.
     */
    public void deleteCloudFile(LPReqCloudDeleteModel data, Object callId, BJNetCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", data.getToken());
        params.put("room_id", data.getRoomId());
        params.put("user_number", data.getUserNumber());
        params.put("fid", data.getFileId());
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/deleteCloudFile");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(callId, callback);
    }

    /**
     * Sends the homework id with the same user fields as uploadHomework; the reply is delivered to
     * the callback tagged with callId.
     */
    public void deleteHomework(String roomId, String token, String homeworkId, LPUploadHomeworkUserModel uploadHomeworkUserModel, Object callId, BJNetCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("homework_id", homeworkId);
        params.put("user_number", uploadHomeworkUserModel.getUserNumber());
        params.put("user_name", uploadHomeworkUserModel.getUserName());
        params.put("user_role", String.valueOf(uploadHomeworkUserModel.getUserType().getType()));

        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/deleteHomework");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(callId, callback);
    }

    /**
     * The caller supplies the whole form. This method only adds the common headers and the
     * transformed doc/downloadHomework address.
     */
    public void downloadHomework(Map<String, String> params, Object callId, BJNetCallback callback) {
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/downloadHomework");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(callId, callback);
    }

    /**
     * Cancels calls whose tag equals callId. The null check covers the public requestManager field
     * having been set to null.
     */
    public void cancelCall(Object callId) {
        if (this.requestManager != null) {
            requestManager.cancelCalls(callId);
        }
    }


    //刷新文档列表
    public void refreshDocList(String roomId, Object callId, BJNetCallback callback) {
        // Posts only room_id; interpreting the reply is left to the callback.
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        String fullUrl = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/refreshDocList");
        requestManager.newPostCall(fullUrl, bjRequestBody, headers).executeAsync(callId, callback);
    }

    /**
     * user is serialised with JsonObject.toString() into a single form field. With
     * verifyPackageRecord and the scheduler calls, this behaves like postForShortResult: a nonzero
     * errNo becomes LPException, work runs on io, and the raw LPShortResult arrives on the main
     * thread.
     */
    public Observable<LPShortResult> addRedPackageRecord(long roomId, String token, int packageId, JsonObject user) {
        String fullUrl = this.host.concat("web/red_package/addPackageRecord");
        Map<String, String> headers = new HashMap<>();
        this.addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("red_package_id", String.valueOf(packageId));
        params.put("user", user.toString());

        return requestManager.postModelWithHeaders(fullUrl, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyPackageRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * count is the number of packets, amount the total points, and time_length is passed through;
     * all go as decimal text. Verification and threading match addRedPackageRecord.
     */
    public Observable<LPShortResult> createRedPackage(long roomId, int totalPacket, int totalPoint, String partnerId, int timeLength, String token, JsonObject user) {
        String fullUrl = this.host.concat("web/red_package/create");
        Map<String, String> headers = new HashMap<>();
        this.addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("count", String.valueOf(totalPacket));
        params.put("amount", String.valueOf(totalPoint));
        params.put("partner_id", partnerId);
        params.put("time_length", String.valueOf(timeLength));
        params.put("token", token);
        params.put("user", user.toString());

        return requestManager.postModelWithHeaders(fullUrl, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyRedPackageCreate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * partnerId is already a String, so String.valueOf only turns a null into the text null.
     * Verification and threading follow the other red-package calls.
     */
    public Observable<LPShortResult> getRedPackageRankList(long roomId, String token, int packageId, String partnerId) {
        String fullUrl = this.host.concat("web/red_package/getPackageRankList");
        Map<String, String> headers = new HashMap<>();
        this.addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("red_package_id", String.valueOf(packageId));
        params.put("partner_id", String.valueOf(partnerId));

        return requestManager.postModelWithHeaders(fullUrl, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyPackageRankList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern as the other red-package calls; the raw result is emitted for the caller to
     * read.
     */
    public Observable<LPShortResult> exportStudentScore(long roomId, String token, String userNumber, String partnerId) {
        String fullUrl = this.host.concat("web/red_package/exportStudentScore");
        Map<String, String> headers = new HashMap<>();
        this.addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();

        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("partner_id", String.valueOf(partnerId));

        return requestManager.postModelWithHeaders(fullUrl, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyExportStudentScore)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posted to the caller's URL. The item is the quizModelList of the LPQuizListModel parsed from
     * data.
     */
    public Observable<List<LPQuizModel>> getQuizList(String url, String userNumber, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseQuizList);
    }

    /**
     * The quiz model is serialised to JSON text with LPJsonUtils.toString and sent as one form
     * field. On success the new data.quiz_id is emitted as text.
     */
    public Observable<String> submitQuiz(String url, String userNumber, long roomId, String token, LPQuizModel quizModel) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("quiz", LPJsonUtils.toString(quizModel));
        // Any upstream error is replaced by emitEmptyResult, including a network failure, a
        // nonzero errNo raised in verification, or a missing quiz_id. The subscriber then receives
        // "" and completion instead of onError.
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params))
                .filter(LPWebServer::isResultOkFlag)
                .map(LPWebServer::parseQuizId)
                .onErrorResumeNext(LPWebServer::emitEmptyResult);
    }

    /**
     * Failure, including a nonzero errNo, is delivered as onError by postForShortResult; emitted
     * values come from isResultOk on replies that passed that check.
     */
    public Observable<Boolean> checkQuizAnswer(String url, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::isResultOk);
    }

    /**
     * Same form and error path as checkQuizAnswer, posted to the caller's delete URL.
     */
    public Observable<Boolean> deleteQuiz(String url, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::isResultOk);
    }

    /**
     * Adds the numeric quiz type to the getQuiz form; data is parsed into LPQuizModel by
     * parseQuizModel.
     */
    public Observable<LPQuizModel> getQuizDetail(String url, String userNumber, long quizId, LPConstants.LPExamQuizType quizType, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("type", String.valueOf(quizType.getType()));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(url, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseQuizModel);
    }

    /**
     * Goes through postForResponse, so there is no errNo check: the item is whatever
     * BJResponse.isSuccessful() reports. The file part is named attachment and typed
     * multipart/form-data.
     */
    public Observable<Boolean> uploadAttachment(String url, String filePath, String userNumber, long roomId, String token) {
        File file = new File(filePath);
        Map<String, String> params = new HashMap<>();

        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        return postForResponse(url,
                BJRequestBody.createWithMultiForm(
                        params,
                        "attachment",
                        file,
                        MediaType.parse("multipart/form-data")
                ))
                .map(BJResponse::isSuccessful)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    //获取体验课课后报告填写任务
    public Observable<LPExpReportTaskModel> getExpReportTask(long roomId, String token) {
        LPLogger.d("******LPWebServer", "requestExpReportTask : " + roomId);
        // A web/ route; the reply data becomes an LPExpReportTaskModel via parseExpReportTask.
        String fullUrl = this.host.concat("web/course/getExpReportTask");
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postForShortResult(fullUrl, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseExpReportTask);
    }

    //保存联系人和手机号等信息
    public Observable<LPShortResult> saveAwardContact(long roomId, String token, String userNumber, String phoneNum, String name, long beginTime) {
        // beginTime is sent as decimal text and the phone number as mobile. Verification,
        // threading and the raw result match the red-package calls.
        String fullUrl = this.host.concat("web/award/saveAwardContact");
        Map<String, String> headers = new HashMap<>();
        this.addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();

        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("name", name);
        params.put("mobile", phoneNum);

        return requestManager.postModelWithHeaders(fullUrl, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifySaveAwardContact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Used as a filter but never returns false: a reply either passes through or is turned into
     * onError by the thrown exception.
     */
    private boolean verifySaveAwardContact(LPShortResult resultModel) throws Exception {
        RuntimeException exception = checkErrorResult(resultModel);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Sends with the common headers and returns the raw BJResponse, with no errNo check and no
     * scheduler change. Callers add unwrapResponse or isSuccessful and set their own threads.
     */
    private Observable<BJResponse> postForResponse(String url, BJRequestBody bodyStr) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return requestManager.postModelWithHeaders(url, bodyStr, headers, BJResponse.class);
    }

    /**
     * The shared path for most calls: common headers, decoding to LPShortResult, and
     * verifyRequestResult turning a null reply or nonzero errNo into onError. It subscribes on io
     * and observes on main, so parse methods mapped after it run on the main thread.
     */
    private Observable<LPShortResult> postForShortResult(String url, BJRequestBody bodyStr) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return requestManager.postModelWithHeaders(url, bodyStr, headers, LPShortResult.class)
                .filter(this::verifyRequestResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes three headers, replacing any earlier value under the same key: version from the
     * constructor, a fixed VERSION-CODE, and a User-Agent joining the http.agent system property
     * and the SDK version with |. When http.agent is unset, concatenation produces null| followed
     * by the version.
     */
    private void addCommonHeaders(Map<String, String> headers) {
        headers.put("version", version);
        headers.put("VERSION-CODE", String.valueOf(20221202));
        String userAgent = System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion();
        headers.put("User-Agent", userAgent);
    }

    /**
     * Never returns false; an error result is thrown, so the filter only passes or fails the
     * stream.
     */
    private boolean verifyRequestResult(LPShortResult resultModel) throws Exception {
        RuntimeException exception = checkErrorResult(resultModel);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Filter form of the errNo 0 test, used in getBranchHallInfo after verification.
     */
    private static boolean isResultOkValue(LPShortResult shortResult) throws Exception {
        return shortResult.errNo == 0;
    }

    /**
     * Boxed form for map, used by reportChatMessage to emit true or false.
     */
    private static Boolean isResultOkBoxed(LPShortResult shortResult) throws Exception {
        return shortResult.errNo == 0;
    }

    /**
     * Filter form used by submitQuiz ahead of parseQuizId.
     */
    private static boolean isResultOkFlag(LPShortResult shortResult) throws Exception {
        return shortResult.errNo == 0;
    }

    /**
     * Converts data to a JsonObject, then lets Gson bind it to LPGraphicLiveDataModel.
     */
    private static LPGraphicLiveDataModel parseGraphicLiveData(LPShortResult shortResult) throws Exception {
        JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
        return LPJsonUtils.gson.fromJson(data, LPGraphicLiveDataModel.class);
    }

    /**
     * Returns rather than throws, so every verify method can throw it the same way. A null reply
     * gives NullPointerException("response is null."), errNo 1003 gives LPException(1003,
     * message), and errNo 0 gives null.
     */
    private RuntimeException checkErrorResult(LPShortResult resultModel) {
        if (resultModel == null) {
            return new NullPointerException("response is null.");
        }
        if (resultModel.errNo != 0) {
            return new LPException(resultModel.errNo, resultModel.message);
        }
        return null;
    }

    private JsonObject unwrapResponse(BJResponse response) throws IOException {
        // A fresh LPShortResultTypeAdapter decodes the body text, because postForResponse hands
        // back the undecoded response; a nonzero errNo throws LPException.
        LPShortResult lpShortResult = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class, response.getResponseString());
        if (lpShortResult.errNo != 0) {
            throw new LPException(lpShortResult.errNo, lpShortResult.message);
        }
        // data must be a JSON object. It is modified in place and returned, so the added property
        // is part of what the subscriber receives.
        JsonObject data = (JsonObject) lpShortResult.data;
        // Only the first special-env value is copied; a header value x yields
        // data.special_environment = "x", and no header leaves data unchanged.
        List<String> value = response.headers().get("special-env");
        if (value != null && value.size() > 0) {
            data.addProperty("special_environment", value.get(0));
        }
        return data;
    }


    /**
     * Reads data.task_status as an int; a missing member makes get return null and the stream
     * fails.
     */
    private static Integer parseTaskStatus(LPShortResult shortResult) throws Exception {
        JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
        return data.get("task_status").getAsInt();
    }


    /**
     * Reads data.task_no as text; a missing member fails the stream in the same way.
     */
    private static String parseTaskNo(LPShortResult shortResult) throws Exception {
        JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
        return data.get("task_no").getAsString();
    }

    /**
     * Unlike checkErrorResult, success here is errNo 201. A reply with errNo 0 throws
     * LPException(0, message), and a null reply throws NullPointerException.
     */
    private static boolean verifyScreenshotUpload(LPUploadScreenshotResult resultModel) throws Exception {
        RuntimeException exception = null;
        if (resultModel == null) {
            exception = new NullPointerException("response is null.");
        } else if (resultModel.errNo != 201) {
            exception = new LPException(resultModel.errNo, resultModel.message);
        }
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Round-trips data through its JSON text so LPJsonUtils.parseString can bind it to
     * LPWarmingUpVideoModel.
     */
    private static LPWarmingUpVideoModel parseWarmingUpVideo(LPShortResult resultModel) throws Exception {
        String data = LPJsonUtils.toString(resultModel.data);
        return LPJsonUtils.parseString(data, LPWarmingUpVideoModel.class);
    }

    /**
     * Casting requires data to be a JSON object; an array or primitive throws ClassCastException
     * and fails the stream.
     */
    private static LPPlaybackProcessStatusModel parsePlaybackStatus(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPPlaybackProcessStatusModel.class);
    }

    /**
     * Same cast requirement as parsePlaybackStatus.
     */
    private static LPCheckRecordStatusModel parseCheckRecordStatus(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPCheckRecordStatusModel.class);
    }

    /**
     * Same cast requirement as parsePlaybackStatus.
     */
    private static LPUploadDocModel parseUploadDocModel(LPShortResult shortResult) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPUploadDocModel.class);
    }

    /**
     * True only when data.video_id equals the requested id as text: requesting abc and receiving
     * abc gives true, and anything else gives false. A null videoId throws NullPointerException.
     */
    private static Boolean isSameVideo(String videoId, LPShortResult shortResult) throws Exception {
        JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
        boolean isSuccess = videoId.equals(data.get("video_id").getAsString());
        return isSuccess;
    }


    /**
     * Builds the list element by element. The raw List return type lets it satisfy the
     * Observable<List<LPMediaCoursewareModel>> declared by requestMediaCoursewareList.
     */
    private static List parseCoursewareList(LPShortResult shortResult) throws Exception {
        List<LPMediaCoursewareModel> list = new ArrayList<>();

        JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
        JsonArray arr = data.getAsJsonArray("list");
        for (JsonElement element : arr) {
            list.add(LPJsonUtils.gson.fromJson(element, LPMediaCoursewareModel.class));
        }
        return list;
    }

    /**
     * Returns question_url only when is_need_fill is true; false or a nonzero errNo gives "".
     * is_need_fill must be present and convertible to a boolean.
     */
    private static String parseQuestionUrl(LPShortResult shortResult) throws Exception {
        //0：无需问卷调查   1:需要问卷
        if (shortResult.errNo == 0) {
            JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
            if (data.get("is_need_fill").getAsBoolean()) {
                return data.get("question_url").getAsString();
            }
        }
        return "";
    }

    /**
     * Returns broadcast_room_id as text when errNo is 0; a missing member makes get return null
     * and throws.
     */
    private static String parseBroadcastRoomId(LPShortResult shortResult) throws Exception {
        if (shortResult.errNo == 0) {
            JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
            String broadcastRoomId = data.get("broadcast_room_id").getAsString();
            return broadcastRoomId;
        }
        return "";
    }

    /**
     * Same element-by-element pattern as parseCoursewareList, producing LPStudyReportModel items.
     */
    private static List parseStudyReportList(LPShortResult shortResult) throws Exception {
        List<LPStudyReportModel> list = new ArrayList<>();

        JsonObject data = LPJsonUtils.toJsonObject(shortResult.data);
        JsonArray arr = data.getAsJsonArray("list");
        for (JsonElement element : arr) {
            list.add(LPJsonUtils.gson.fromJson(element, LPStudyReportModel.class));
        }
        return list;
    }

    /**
     * Casts data to a JSON object and binds it to LPQuizModel; parseQuizDetail does the same for
     * getQuiz.
     */
    private static LPQuizModel parseQuizModel(LPShortResult shortResult) throws Exception {
        LPQuizModel answer = ((LPQuizModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPQuizModel.class));
        return answer;
    }

    /**
     * Boxed errNo 0 test, mapped by checkQuizAnswer and deleteQuiz.
     */
    private static Boolean isResultOk(LPShortResult shortResult) throws Exception {
        return (shortResult.errNo == 0);
    }

    /**
     * data must be an object with quiz_id. If the member is missing, the throw is caught by
     * submitQuiz's onErrorResumeNext.
     */
    private static String parseQuizId(LPShortResult shortResult) throws Exception {
        return ((JsonObject) shortResult.data).get("quiz_id").getAsString();
    }

    /**
     * Acts as the ObservableSource for onErrorResumeNext and follows the Observer protocol. It
     * calls onSubscribe with a no-op Disposable before onNext, then emits one "" and completes.
     */
    private static void emitEmptyResult(Observer observer) {
        observer.onSubscribe(Disposables.empty());
        observer.onNext("");
        observer.onComplete();
    }

    /**
     * Casts data to a JSON object and returns the quizModelList of the parsed LPQuizListModel.
     */
    private static List parseQuizList(LPShortResult shortResult) throws Exception {
        return ((LPQuizListModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPQuizListModel.class)).quizModelList;
    }

    /**
     * Casts data to a JSON object and returns the downloadUrl of the parsed LPQuizUrlModel.
     */
    private static String parseDownloadUrl(LPShortResult shortResult) throws Exception {
        return ((LPQuizUrlModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPQuizUrlModel.class)).downloadUrl;
    }

    /**
     * Returns "" unless data is a JsonObject that has enter_url; the instanceof test also covers
     * null data.
     */
    private static String parseEnterUrl(LPShortResult resultModel) throws Exception {
        String url = "";
        if (resultModel.data instanceof JsonObject) {
            JsonObject roomUrlModel = (JsonObject) resultModel.data;
            if (roomUrlModel.has("enter_url")) {
                url = roomUrlModel.get("enter_url").getAsString();
            }
        }
        return url;
    }

    /**
     * Identical in effect to verifyRequestResult: passes or throws, never drops.
     */
    private boolean verifyRoomEnterUrl(LPShortResult resultModel) throws Exception {
        RuntimeException exception = checkErrorResult(resultModel);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Casts data to a JSON object and binds it to LPLiveProductModel.
     */
    private static LPLiveProductModel parseLiveProduct(LPShortResult shortResult) throws Exception {
        return ((LPLiveProductModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPLiveProductModel.class));
    }

    /**
     * Casts data to a JSON object and binds it to LPResSellProductModel.
     */
    private static LPResSellProductModel parseSellProduct(LPShortResult shortResult) throws Exception {
        return ((LPResSellProductModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPResSellProductModel.class));
    }

    /**
     * Casts data to a JSON object and binds it to LPExpReportProgressModel.
     */
    private static LPExpReportProgressModel parseExpReportProgress(LPShortResult shortResult) throws Exception {
        return ((LPExpReportProgressModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPExpReportProgressModel.class));

    }

    /**
     * Casts data to a JSON object and binds it to LPExpReportTaskModel.
     */
    private static LPExpReportTaskModel parseExpReportTask(LPShortResult shortResult) throws Exception {
        return ((LPExpReportTaskModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPExpReportTaskModel.class));
    }

    /**
     * Same binding as parseQuizModel, used by getQuiz.
     */
    private static LPQuizModel parseQuizDetail(LPShortResult shortResult) throws Exception {
        return ((LPQuizModel) LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPQuizModel.class));
    }

    /**
     * Reads data.list. A missing list yields a null array and the loop throws.
     */
    private static List parseQuickReplyList(LPShortResult shortResult) throws Exception {
        List<String> mList = new ArrayList<>();
        JsonObject response = LPJsonUtils.toJsonObject(shortResult.data);
        JsonArray array = response.getAsJsonArray("list");
        for (JsonElement ele : array) {
            // ele.toString() returns JSON text, so a string element Hi arrives as "Hi" and
            // stripping every double quote yields Hi. A number such as 5 passes through as 5.
            mList.add(ele.toString().replace("\"", ""));
        }
        return mList;
    }

    /**
     * Identical in effect to verifyRequestResult, used by addRedPackageRecord.
     */
    private boolean verifyPackageRecord(LPShortResult resultModel) throws Exception {
        RuntimeException exception = checkErrorResult(resultModel);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Identical in effect to verifyRequestResult, used by createRedPackage.
     */
    private boolean verifyRedPackageCreate(LPShortResult resultModel) throws Exception {
        RuntimeException exception = checkErrorResult(resultModel);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Identical in effect to verifyRequestResult, used by getRedPackageRankList.
     */
    private boolean verifyPackageRankList(LPShortResult resultModel) throws Exception {
        RuntimeException exception = checkErrorResult(resultModel);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Identical in effect to verifyRequestResult, used by exportStudentScore.
     */
    private boolean verifyExportStudentScore(LPShortResult resultModel) throws Exception {
        RuntimeException exception = checkErrorResult(resultModel);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * Requires data to be a JSON object containing a tip object, which becomes the
     * LPStudyRoomNote.
     */
    private static LPStudyRoomNote parseSelfStudyTip(LPShortResult shortResult) throws Exception {
        JsonObject data = (JsonObject) shortResult.data;
        return LPJsonUtils.parseJsonObject(data.getAsJsonObject("tip"), LPStudyRoomNote.class);
    }

    /**
     * An object data is reparsed through its JSON text. Any other shape, null included, yields a
     * new model with id "-1", so subscribers receive an item rather than an error.
     */
    private static LPStudyRoomQuestionModel parseQuestionNotAnswer(LPShortResult shortResult) throws Exception {
        if (shortResult.data instanceof JsonObject) {
            return LPJsonUtils.parseString(LPJsonUtils.toString(shortResult.data), LPStudyRoomQuestionModel.class);
        } else {
            LPStudyRoomQuestionModel questionModel = new LPStudyRoomQuestionModel();
            questionModel.setId("-1");
            return questionModel;
        }
    }

    /**
     * Treats data's JSON text as an array of LPStudyRoomQuestionModel, with TypeToken supplying
     * the generic element type to Gson.
     */
    private List parseQuestionAndAnswerList(LPShortResult shortResult) throws Exception {
        return LPJsonUtils.gson.fromJson(LPJsonUtils.toString(shortResult.data), new TypeToken<List<LPStudyRoomQuestionModel>>() {
        }.getType());
    }

    /**
     * Every model field becomes a query parameter on a GET to the caller's URL, with no common
     * headers; numeric fields go as decimal text.
     */
    public void reportSdkInfo(String reportUrl, LPSDKReportModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_name", model.sdkName);
        params.put("sdk_version", model.sdkVersion);
        params.put("app_id", model.appId);
        params.put("app_name", model.appName);
        params.put("app_version", model.appVersion);
        params.put("app_build_version", model.appBuildVersion);
        params.put("app_platform", String.valueOf(model.appPlatForm));
        params.put("partner_id", model.partnerId);
        params.put("room_id", model.roomId);
        params.put("room_type", String.valueOf(model.roomType));
        params.put("user_id", model.userId);
        params.put("user_number", model.userNumber);
        params.put("user_role", String.valueOf(model.userRole));
        params.put("user_group", String.valueOf(model.userGroup));
        params.put("network_type", model.networkType);
        params.put("carrier_name", model.carrierName);
        params.put("system_name", model.systemName);
        params.put("system_version", model.systemVersion);
        params.put("device_supplier", model.deviceSupplier);
        params.put("device_model", model.deviceModel);
        params.put("device_id", model.deviceId);
        params.put("screen_resolution", model.screenResolution);
        params.put("screen_size", model.screenSize);
        params.put("ext_info", model.extInfo);

        Uri.Builder uriBuilder = Uri.parse(reportUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // Both callbacks have empty bodies, so the outcome is not passed back. The call is tagged
        // with this instance.
        requestManager.newGetCall(uriBuilder.toString()).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {

            }

            @Override
            public void onFailure(HttpException error) {
            }
        });
    }

}
