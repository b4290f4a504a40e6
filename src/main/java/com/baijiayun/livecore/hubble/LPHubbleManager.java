/*
 * Builds analytics payloads for a live room session and sends them through the shared ApiClient.
 * The public callbacks fall into two groups. Room-level events go through fillCommonParam and
 * onEvent to requestVideoInfo. Heartbeat, block and failure reports go through addCommonParams and
 * onNewEvent to sendHeartbeat. Each report fills a fresh map, except enterRoom, which fills the
 * long-lived enterRoomPayload; later down-block reports read that map back. initLiveRoom must run
 * before addCommonParams can report recorder and player details, and onDestroy releases the client
 * so later reports are built but not sent.
 */
package com.baijiayun.livecore.hubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.ApiClient;
import com.baijiayun.livecore.CdnTagUtils;
import com.baijiayun.livecore.DeviceInfoUtils;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPHeartBeatModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPDeviceUuidFactory;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPRTCPlayerReplaceImpl;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the SDK context, the live room and one ApiClient reference for the whole session. Every
 * reporting method shares this state, so the manager is not usable for sending after onDestroy.
 */
public class LPHubbleManager {
    public static final String TAG = "LPHubbleManager";

    /**
     * Failure codes copied into the "failType" field of failure reports; addCommonParams defaults
     * that field to -1 when no failure applies.
     */
    public static final int FAIL_WWW = 0;
    public static final int FAIL_MS = 1;
    public static final int FAIL_RS = 2;
    public static final int FAIL_MEDIA_CONNECT = 3;
    public static final int FAIL_AV_PLAY = 4;
    public static final int FAIL_MEDIA_PUBLISH = 5;

    /**
     * Values written to the "event" field by addCommonParams, so the receiver can tell heartbeat
     * (0), block (1) and failure (2) reports apart.
     */
    public static final int EVENT_HEART = 0;
    public static final int EVENT_BLOCK = 1;
    public static final int EVENT_FAIL = 2;
    /**
     * Lives across calls, unlike the per-report maps. enterRoomPayloadPut adds to it, enterRoom
     * sends it, onUDPDownBlock reads "time_rs_login" from it, and onDestroy clears it.
     */
    private HashMap<String, Object> enterRoomPayload = new HashMap<>();
    private LPSDKContext lpsdkContext;
    private Context context;
    private LiveRoom liveRoom;
    /**
     * Set once in the constructor and nulled by onDestroy; both send paths check it for null, so
     * reports made after destroy are dropped silently.
     */
    private ApiClient hubbleWebServer;
    /**
     * Read from the manifest meta-data and reused as "sdk", "sdk_version" and "app_version" in the
     * payloads; it stays null if the key is missing.
     */
    private String version;

    /**
     * Reads the SDK version from the application meta-data before fetching the ApiClient
     * singleton. A failed lookup, including a missing metaData bundle, is only printed, so
     * construction always finishes.
     */
    public LPHubbleManager(Context context, LPSDKContext lpsdkContext) {
        this.context = context;
        this.lpsdkContext = lpsdkContext;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = appInfo.metaData.getString("BJHLLivePlayerCoreVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        hubbleWebServer = ApiClient.getInstance();
    }

    /**
     * Source-retention marker for event-type int parameters such as addCommonParams' first
     * argument; it has no members and leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    /**
     * Source-retention marker for failure-code parameters of onUpLoadFail.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FailType {
    }

    /**
     * 设置基本上报参数
     */
    @SuppressLint("DefaultLocale")
    private void addCommonParams(@EventType int eventType, HashMap<String, Object> map, int upBlockCnt, int downBlockCnt, int upCnt, int downCnt, int upBlockCntOp, int downBlockCntOp, int upAccCnt, int downAccCnt) {
        // The whole fill runs inside one try, so an exception part way through leaves the keys set
        // so far, and the caller still sends the partial map.
        try {
            map.put("event", eventType);
            map.put("sdk", "BJHLLivePlayerCoreVersion " + this.version);
            map.put("client", LPConstants.LPEndType.Android.getType());
            map.put("device", DeviceInfoUtils.getDeviceName());

            // The partner is sent as "0" when the context is gone or has no partner id, so the
            // field is never absent.
            if (this.lpsdkContext != null && !TextUtils.isEmpty(this.lpsdkContext.getPartnerId())) {
                map.put("partner", this.lpsdkContext.getPartnerId());
            } else {
                map.put("partner", "0");
            }
            if (lpsdkContext != null && lpsdkContext.getRoomInfo() != null) {
                // "product" is 1 only for NewSmallGroup rooms and 0 for any other room type; -1 in
                // the else branch marks missing room info.
                map.put("product", lpsdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup ? 1 : 0);
                map.put("room", lpsdkContext.getRoomInfo().roomId);
                map.put("roomType", lpsdkContext.getRoomInfo().liveRoomType);
                map.put("webrtcType", lpsdkContext.getRoomInfo().webRTCType);
            } else {
                map.put("product", -1);
                map.put("room", -1);
                map.put("roomType", -1);
                map.put("webrtcType", -1);
            }
            // Without a current user the ids fall back to the string "-1" and the role to the int
            // -1, so the value type of these keys depends on the branch taken.
            if (lpsdkContext != null && lpsdkContext.getCurrentUser() != null) {
                map.put("uid", TextUtils.isEmpty(lpsdkContext.getCurrentUser().userId) ? "" : lpsdkContext.getCurrentUser().userId);
                map.put("unum", lpsdkContext.getCurrentUser().number);
                String nickName = lpsdkContext.getCurrentUser().name;
                // The nickname is URL-encoded as UTF-8, so a name with spaces or non-ASCII
                // characters arrives percent-encoded.
                map.put("uname", URLEncoder.encode(TextUtils.isEmpty(nickName) ? "" : nickName, "UTF-8"));
                if (lpsdkContext.getCurrentUser().getType() == null) {
                    map.put("urole", -1);
                } else {
                    map.put("urole", lpsdkContext.getCurrentUser().getType().getType());
                }
            } else {
                map.put("uid", "-1");
                map.put("unum", "-1");
                map.put("uname", "");
                map.put("urole", -1);
            }

            // Recorder details need the LiveRoom set by initLiveRoom; before that call, the else
            // branch below sends placeholder values instead.
            if (liveRoom != null && liveRoom.getRecorder() != null) {
                LPRecorder recorder = liveRoom.getRecorder();
                map.put("presenter", isPresenter() ? 1 : 0);
                // With neither audio nor video attached, the uplink is reported as the string
                // "-1". Otherwise it is 2 for WebRTC, 1 for a TCP recorder and 0 for any other
                // link type.
                if (!recorder.isAudioAttached() && !recorder.isVideoAttached()) {
                    map.put("upLink", "-1");
                } else {
                    map.put("upLink", liveRoom.isUseWebRTC() ? 2 : liveRoom.getRecorder().getLinkType() == LPConstants.LPLinkType.TCP ? 1 : 0);
                }
                // The node tag is sent only when the uplink server has a non-empty IP and
                // something is being published; all other cases send an empty string.
                if (recorder.getUpLinkServer() != null && !TextUtils.isEmpty(recorder.getUpLinkServer().ipAddr)) {
                    if (!recorder.isVideoAttached() && !recorder.isAudioAttached()) {
                        map.put("upNodeList", "");
                    } else {
                        map.put("upNodeList", liveRoom.getRecorder().getUpLinkServer().tag);
                    }
                } else {
                    map.put("upNodeList", "");
                }
                map.put("upWh", getVideoDefinition());

                // Frame rate and loss come from one of two sources. In WebRTC mode they come from
                // the last local stream stats; otherwise they come from the native player's info
                // for this recorder's stream. Zero is reported whenever the source is absent.
                if (lpsdkContext.getAVManager() == null) {
                    map.put("fps", 0);
                    map.put("lossRate", 0);
                } else if (lpsdkContext.getAVManager().isUseWebRTC()) {
                    // Relies on the recorder being an LPRTCRecorderImpl whenever the AV manager
                    // uses WebRTC, because the cast reads its packet-loss subject.
                    LPRTCRecorderImpl recorderImpl = (LPRTCRecorderImpl) recorder;
                    BJYRtcEventObserver.LocalStreamStats floatInfo = (BJYRtcEventObserver.LocalStreamStats) recorderImpl.getPacketLossSubject().getParameter();
                    if (floatInfo == null) {
                        map.put("fps", 0);
                        map.put("lossRate", 0);
                    } else {
                        map.put("fps", floatInfo.fpsSent);
                        // Video loss is reported while video is attached, and audio loss
                        // otherwise.
                        map.put("lossRate", recorderImpl.isVideoAttached() ? floatInfo.videoPacketsLostRateSent : floatInfo.audioPacketsLostRateSent);
                    }
                } else if (lpsdkContext.getAVManager().getLivePlayer() == null) {
                    map.put("fps", 0);
                    map.put("lossRate", 0);
                } else {
                    // For a non-WebRTC session, the recorder's stream id picks its entry in the
                    // live player's stream info.
                    LivePlayerInfo livePlayerInfo = lpsdkContext.getAVManager().getLivePlayer().getStreamInfo(recorder.getStreamId());
                    if (livePlayerInfo == null) {
                        map.put("fps", 0);
                        map.put("lossRate", 0);
                    } else {
                        map.put("fps", livePlayerInfo.getCaptureFps());
                        map.put("lossRate", recorder.isVideoAttached() ? livePlayerInfo.getVideoLossRate() : livePlayerInfo.getAudioLossRate());
                    }
                }
            } else {
                map.put("presenter", -1);
                map.put("upLink", -1);
                map.put("upNodeList", "");
                map.put("upWh", -1);
                map.put("fps", 0);
                map.put("lossRate", 0);
            }

            // Counts the downstream tags appended so far, which decides whether a comma separator
            // follows.
            int index = 0;
            if (liveRoom != null && liveRoom.getPlayer() != null) {
                // In mix mode there is one mixed stream. Its play URL is the node list when a
                // presenter exists and the player is the RTC replacement implementation; otherwise
                // the list is empty.
                if (liveRoom.getSpeakQueueVM().isMixModeOn()) {
                    if (TextUtils.isEmpty(liveRoom.getSpeakQueueVM().getPresenter()) &&
                            liveRoom.getPresenterUser() == null) {
                        map.put("downNodeList", "");
                    } else {
                        LPPlayer player = liveRoom.getPlayer();
                        map.put("downNodeList", player instanceof LPRTCPlayerReplaceImpl ? ((LPRTCPlayerReplaceImpl) player).getPlayUrl() : "");
                    }
                } else {
                    // Outside mix mode, the stream map supplies node tags and the media-model map,
                    // keyed the same way, says whether each user still has audio or video on.
                    ConcurrentHashMap<String, LPAVMediaModel> avMap = liveRoom.getPlayer().getChmUserStream();
                    ConcurrentHashMap<String, LPMediaModel> mediaModelConcurrentHashMap = liveRoom
                            .getPlayer()
                            .getChmUserMediaModel();
                    if (avMap == null || avMap.size() == 0) {
                        map.put("downNodeList", "");
                    } else {
                        StringBuilder downNodeList = new StringBuilder();
                        int playingDownStreamLength = avMap.size();
                        for (ConcurrentHashMap.Entry<String, LPAVMediaModel> next : avMap.entrySet()) {
                            LPAVMediaModel model = next.getValue();
                            LPMediaModel mediaModel = mediaModelConcurrentHashMap.get(next.getKey());
                            // A stream contributes its tag only if it has a media model, a
                            // non-empty tag and audio or video on. For example, three qualifying
                            // streams tagged a, b and c yield "a,b,c".
                            if (mediaModel != null && model != null && !TextUtils.isEmpty(model.tag) && (mediaModel.videoOn || mediaModel.audioOn)) {
                                downNodeList.append(model.tag);

                                // A comma is added while the number of appended tags is below the
                                // stream map's size minus one.
                                if (playingDownStreamLength > 1 && index < playingDownStreamLength - 1) {
                                    downNodeList.append(",");
                                }
                                index++;
                            }
                        }
                        map.put("downNodeList", downNodeList.toString());
                    }
                }
            } else {
                map.put("downNodeList", "");
            }

            // Counters are copied from the caller unchanged; onUpLoadFail's short form passes all
            // zeros.
            map.put("upBlockCnt", upBlockCnt);
            map.put("downBlockCnt", downBlockCnt);
            map.put("upBlockCntOp", upBlockCntOp);
            map.put("downBlockCntOp", downBlockCntOp);
            map.put("upAccCnt", upAccCnt);
            map.put("downAccCnt", downAccCnt);
            map.put("upCnt", upCnt);
            map.put("downCnt", downCnt);
            // Defaults for the block and failure fields. onUpLoadBlock and onUpLoadFail overwrite
            // them after this method returns, so heartbeats carry these neutral values.
            map.put("blockType", "");
            map.put("failType", -1);
            map.put("downWh", "-1");
            map.put("downLink", "-1");
            map.put("downServer", "");
            map.put("cpu", -1);
            // Memory usage needs the SDK context for the Android Context; without it -1 is sent.
            if (lpsdkContext == null) {
                map.put("mem", -1);
            } else {
                map.put("mem", DeviceInfoUtils.getMemoryUsagePercent(lpsdkContext.getContext()));
            }
        } catch (Exception e) {
            // Errors are only printed, so a failed fill never stops the report from being sent.
            e.printStackTrace();
        }

    }

    /**
     * Adds app and device descriptors; only enterRoom calls it, so these fields appear only in the
     * enter-room report.
     */
    private void fillAdditionalInformation(HashMap<String, Object> map) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info;
        PackageInfo pInfoObj = null;
        try {
            // Both lookups share one try. If the first lookup throws, the package info also stays
            // null, and the name and version fall back to the placeholder strings below.
            info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            pInfoObj = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        // 应用名称
        String appName = (String) (info == null ? "(unknown)" : packageManager.getApplicationLabel(info));
        // 版本名称
        String appVersionName = pInfoObj == null ? "(unknow)" : pInfoObj.versionName;
        // 包名
        String packageName = context.getPackageName();
        // 设备分辨率
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager or display, the Point stays at 0,0 and the resolution is sent
        // as "0*0".
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        Point point = new Point();
        if (display != null)
            display.getSize(point);
        // 网络运营商
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();

        map.put("app_name", appName);
        map.put("app_version", appVersionName);
        map.put("app_id", packageName);
        map.put("sdk_version", version);
        map.put("mob_model", DeviceInfoUtils.getDeviceName());
        // The resolution is written as width*height from Display.getSize, for example "1080*2340".
        map.put("mob_resolution", point.x + "*" + point.y);
        map.put("mob_firm", android.os.Build.MANUFACTURER);
        map.put("mob_os", DeviceInfoUtils.getOsVersion());
        map.put("mob_cpu", android.os.Build.HARDWARE + " " + android.os.Build.BOARD + " " + android.os.Build.CPU_ABI);
        map.put("mob_ram", DeviceInfoUtils.getTotalMemoryText(context));
        // When no operator name is available, the network is reported as "unknown" without the
        // network type. Otherwise it is the operator name followed by a space and DeviceInfoUtils'
        // network type.
        map.put("mob_network", TextUtils.isEmpty(networkOperator) ? "unknown" : networkOperator + " " + DeviceInfoUtils.getNetworkType(context));
    }

    // 填充通用的数据
    private void fillCommonParam(HashMap<String, Object> payload) {
        // Sets the fields shared by every onEvent report. "time" is the send moment in epoch
        // milliseconds as a string, and "class_type" is "1" for Single rooms and "2" for any other
        // type.
        try {
            payload.put("client_type", "3");
            payload.put("platform", "android");
            payload.put("time", String.valueOf(System.currentTimeMillis()));
            payload.put("fe_version", "");
            payload.put("cef_version", "");
            payload.put("app_version", version);
            payload.put("app_tag", "BJLiveCore");

            // The room fields are skipped when room info is missing. The user lookups below have
            // no such guard, so a null context or user throws into the catch and leaves only the
            // keys already set.
            if (lpsdkContext.getRoomInfo() != null) {
                payload.put("class_id", String.valueOf(lpsdkContext.getRoomInfo().roomId));
                payload.put("class_type", lpsdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.Single ? "1" : "2");
            }
            payload.put("user_name", lpsdkContext.getCurrentUser().name);
            // User id, number and type are added only when present, so consumers must treat these
            // keys as optional.
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().userId)) {
                payload.put("user_id", String.valueOf(lpsdkContext.getCurrentUser().userId));
            }
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().number)) {
                payload.put("user_number", String.valueOf(lpsdkContext.getCurrentUser().number));
            }
            if (lpsdkContext.getCurrentUser().type != null) {
                payload.put("user_type", String.valueOf(lpsdkContext.getCurrentUser().type.getType()));
            }
            payload.put("partner_id", lpsdkContext.getPartnerId());
            // The device UUID comes from a new LPDeviceUuidFactory on each call.
            payload.put("uuid", getUUID(context));
            payload.put("device_unique", LiveSDK.getDeviceUnique());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a factory from the given context on every call and returns its device UUID as a
     * string.
     */
    private static String getUUID(Context context) {
        return new LPDeviceUuidFactory(context).getDeviceUuid().toString();
    }

    /**
     * Maps the recorder state to a numeric definition code. It returns 0 for audio-only and 1, 2,
     * 4 or 5 for LOW, HIGH, _720 and _1080. Any other resolution, or nothing attached, gives -1.
     * Callers must have checked that the live room and its recorder are non-null.
     */
    private int getVideoDefinition() {
        // Audio-only is tested first, so a recorder with just audio reports 0 without reading the
        // video definition.
        if (!liveRoom.getRecorder().isVideoAttached() && liveRoom.getRecorder().isAudioAttached()) {
            return 0;
        } else if (liveRoom.getRecorder().isVideoAttached() || liveRoom.getRecorder().isAudioAttached()) {
            LPConstants.LPResolutionType definition = liveRoom.getRecorder().getVideoDefinition();
            switch (definition) {
                case LOW:
                    return 1;
                case HIGH:
                    return 2;
                case _720:
                    return 4;
                case _1080:
                    return 5;
                default:
                    return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 事件打点上报接口
     */
    private void onEvent(String eventId, HashMap<String, Object> payload) {
        // Marks each report and derives its tags from the event id, for example id "3" becomes
        // event_tag "live_3". Every caller also sets info_type to the same id.
        payload.put("bjy", "1");
        payload.put("event_id", eventId);
        payload.put("event_tag", "live_" + eventId);
        if (hubbleWebServer != null) {
            hubbleWebServer.requestVideoInfo(payload, null);
        }
        // The debug print runs only for the Test deploy type and goes to the single-argument
        // printPayload overload.
        if (lpsdkContext != null && lpsdkContext.getDeployType() == LPConstants.LPDeployType.Test) {
            printPayload(payload);
        }
    }

    /**
     * 端上数据报表上报
     */
    private void onNewEvent(HashMap<String, Object> payload) {
        // Heartbeat, block and failure reports use the sendHeartbeat endpoint rather than
        // requestVideoInfo; like onEvent, it sends nothing after onDestroy.
        if (hubbleWebServer != null) {
            hubbleWebServer.sendHeartbeat(payload, null);
        }
    }

    /**
     * Logs each key and value under the given tag as "hubble:key:value".
     */
    private void printPayload(String tag, HashMap<String, Object> payload) {
        for (String key : payload.keySet()) {
            Log.d(tag, "hubble:" + key + ":" + payload.get(key));
        }
    }

    /**
     * 获取步入房间数据 (进入教室)
     */
    public void enterRoom() {
        // Anything stored with enterRoomPayloadPut before this call is sent along, and common keys
        // put here overwrite earlier values with the same name.
        fillCommonParam(enterRoomPayload);
        // Server addresses are read without null checks, so the master info, room server and chat
        // server must already exist when this is called.
        enterRoomPayload.put("ms", lpsdkContext.getMasterServerIpAddress().getAll());
        enterRoomPayload.put("rs", lpsdkContext.getRoomServer().getCurrentIpAddress());
        enterRoomPayload.put("cs", lpsdkContext.getMasterInfo().chatServer.url);
        enterRoomPayload.put("status", "0");
        enterRoomPayload.put("info_type", "1");
        fillAdditionalInformation(enterRoomPayload);

        // The map is sent but not cleared, so onUDPDownBlock can still read "time_rs_login" from
        // it afterwards.
        onEvent("1", enterRoomPayload);
    }

    /**
     * Stores extra enter-room fields. Values put before enterRoom are included in its report, and
     * "time_rs_login" is also copied into later down-block reports as enter_stamp.
     */
    public void enterRoomPayloadPut(String key, String value) {
        enterRoomPayload.put(key, value);
    }

    /**
     * 离开教室
     */
    public void exitRoom() {
        // Exit reports carry only the common fields plus info_type "2".
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("info_type", "2");

        onEvent("2", payload);
    }

    /**
     * Supplies the room that addCommonParams and isPresenter read. Until this is called, recorder,
     * player and presenter fields are reported as placeholders.
     */
    public void initLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * True only when both the current and the presenter user exist and their ids match.
     * TextUtils.equals makes two null ids count as equal.
     */
    public boolean isPresenter() {
        return liveRoom != null
                && liveRoom.getCurrentUser() != null
                && liveRoom.getPresenterUser() != null
                && TextUtils.equals(liveRoom.getCurrentUser().getUserId(), liveRoom.getPresenterUser().getUserId());
    }

    /**
     * 事件打点上报
     */
    public void onClickEvent(String optType) {
        // opt_type is passed through unchanged as the click event's operation.
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("opt_type", optType);
        payload.put("info_type", "7");

        onEvent("7", payload);
    }

    /**
     * Clears the shared enter-room data and drops the contexts and client. Later reports are still
     * built, but the null client check in onEvent and onNewEvent stops them from being sent.
     */
    public void onDestroy() {
        enterRoomPayload.clear();
        context = null;
        lpsdkContext = null;
        // Releases the client before clearing the reference, so no later send can reach it.
        if (hubbleWebServer != null) {
            hubbleWebServer.release();
            hubbleWebServer = null;
        }
    }

    /**
     * 断开连接上报
     */
    public void onDisConnect() {
        // Disconnect reports carry only the common fields plus info_type "10".
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("info_type", "10");

        onEvent("10", payload);
    }

    /**
     * 心跳数据上报接口
     */
    public void onHeartbeat(LPHeartBeatModel model, int linkCount) {
        // link_count is always sent. The per-link fields, suffixed 0 for the first link, are added
        // only when a model is given.
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("link_count", String.valueOf(linkCount));
        if (model != null) {
            payload.put("link_type0", String.valueOf(model.upOrDownLink));
            payload.put("av_type0", model.audioOnly ? "0" : "1");
            payload.put("watch_number0", model.userNumber);
            // model.userType is dereferenced without a check here and is outside any try, so a
            // model with a null user type throws to the caller.
            payload.put("watch_user_type0", String.valueOf(model.userType.getType()));
            payload.put("ls0", model.ls);
            // A TCP link is reported as CDN with a tag derived from the stream server; any other
            // link type is reported as UDP with no tag.
            if (model.linkType == LPConstants.LPLinkType.TCP) {
                payload.put("use_udp", "0");
                payload.put("cdn", "1");
                payload.put("cdn_tag", CdnTagUtils.getCdnTag(model.ls));
            } else {
                payload.put("cdn", "0");
                payload.put("use_udp", "1");
            }
        }
        payload.put("info_type", "3");

        onEvent("3", payload);
    }

    /**
     * 流媒体切换
     *
     * @param type        TCP 走 cdn  UDP 走 udp
     */
    public void onMediaServerChange(int linkType, boolean isAudio, String lsFrom, String lsTo, int switchCount, LPConstants.LPLinkType type) {
        // Records a stream server switch from lsFrom to lsTo along with how many switches have
        // happened.
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("link_type", String.valueOf(linkType));
        payload.put("av_type", isAudio ? "0" : "1");
        payload.put("ls_from", lsFrom);
        payload.put("ls_to", lsTo);
        payload.put("switch_count", String.valueOf(switchCount));
        // use_udp is "1" only for UDP, and the CDN tag is taken from the server being left,
        // lsFrom, only for TCP.
        payload.put("use_udp", type == LPConstants.LPLinkType.UDP ? "1" : "0");
        if (type == LPConstants.LPLinkType.TCP) {
            payload.put("cdn_tag", CdnTagUtils.getCdnTag(lsFrom));
        }
        payload.put("info_type", "4");

        onEvent("4", payload);
    }

    /**
     * 心跳上报
     */
    public void onNewHeartbeat(int upBlockCnt, int downBlockCnt, int upCnt, int downCnt, int upBlockCntOp, int downBlockCntOp, int upAccCnt, int downAccCnt) {
        // Heartbeat reports consist only of addCommonParams output with the event set to 0.
        HashMap<String, Object> payload = new HashMap<>();
        addCommonParams(EVENT_HEART, payload, upBlockCnt, downBlockCnt, upCnt, downCnt, upBlockCntOp, downBlockCntOp, upAccCnt, downAccCnt);
        onNewEvent(payload);
    }

    /**
     * 下行播放卡顿上报
     *
     * @param type         TCP 走 cdn  UDP 走 udp
     */
    public void onUDPDownBlock(boolean isAudio, String ls, String watchNumber, int blockCounter, LPConstants.LPLinkType type) {
        // Reports a downlink stall, with link_type fixed to "1" and the running stall count as a
        // string.
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("link_type", "1");
        payload.put("av_type", isAudio ? "0" : "1");
        payload.put("ls", ls);
        payload.put("watch_number", watchNumber);
        payload.put("block_counter", String.valueOf(blockCounter));
        // The enter timestamp is added only if a caller stored "time_rs_login" with
        // enterRoomPayloadPut; otherwise the key is left out.
        if (enterRoomPayload.containsKey("time_rs_login")) {
            payload.put("enter_stamp", enterRoomPayload.get("time_rs_login"));
        }
        payload.put("use_udp", type == LPConstants.LPLinkType.UDP ? "1" : "0");
        // cdn is "0" only for UDP, so a null type counts as CDN. The CDN tag, however, is added
        // only for an explicit TCP type.
        payload.put("cdn", type == LPConstants.LPLinkType.UDP ? "0" : "1");
        if (type == LPConstants.LPLinkType.TCP) {
            payload.put("cdn_tag", CdnTagUtils.getCdnTag(ls));
        }
        payload.put("info_type", "6");

        onEvent("6", payload);
    }

    /**
     * 卡顿上报
     */
    public void onUpLoadBlock(String blockType, String downWh, String downLink, String downServer, String upServer, int upBlockCnt, int downBlockCnt, int upCnt, int downCnt, int upBlockCntOp, int downBlockCntOp, int upAccCnt, int downAccCnt) {
        // Builds a block report from the common fields with event 1, then replaces the block
        // defaults with the caller's values.
        HashMap<String, Object> payload = new HashMap<>();
        addCommonParams(EVENT_BLOCK, payload, upBlockCnt, downBlockCnt, upCnt, downCnt, upBlockCntOp, downBlockCntOp, upAccCnt, downAccCnt);
        // These puts must follow addCommonParams, which writes neutral defaults for the same keys;
        // upServer has no default and is added only here.
        payload.put("blockType", blockType);
        payload.put("downWh", downWh);
        payload.put("downLink", downLink);
        payload.put("downServer", downServer);
        payload.put("upServer", upServer);
        onNewEvent(payload);
    }

    /**
     * 失败上报
     */
    public void onUpLoadFail(@FailType int failType) {
        // Short form for failures with no counters: all counters are zero and the downlink fields
        // stay at their neutral values.
        HashMap<String, Object> payload = new HashMap<>();
        addCommonParams(EVENT_FAIL, payload, 0, 0, 0, 0, 0, 0, 0, 0);
        payload.put("failType", failType);
        payload.put("downWh", "-1");
        payload.put("downLink", "-1");
        payload.put("downServer", "");
        onNewEvent(payload);
    }

    /**
     * Full form that carries counters and downlink details.
     */
    public void onUpLoadFail(@FailType int failType, String downWh, String downLink, String downServer, int upBlockCnt, int downBlockCnt, int upCnt, int downCnt, int upBlockCntOp, int downBlockCntOp, int upAccCnt, int downAccCnt) {
        HashMap<String, Object> payload = new HashMap<>();
        addCommonParams(EVENT_FAIL, payload, upBlockCnt, downBlockCnt, upCnt, downCnt, upBlockCntOp, downBlockCntOp, upAccCnt, downAccCnt);
        payload.put("failType", failType);
        // String.valueOf turns a null argument into the text "null" instead of omitting the field.
        payload.put("downWh", String.valueOf(downWh));
        payload.put("downLink", String.valueOf(downLink));
        payload.put("downServer", String.valueOf(downServer));
        onNewEvent(payload);
    }

    private void printPayload(HashMap<String, Object> payload) {
    }

}
