/*
 * Sends analytics reports as JSON over HTTP through one shared instance. initReport must run
 * first. It stores room, user and role data, builds the OkHttp client and the Retrofit service for
 * the given report URL, reads a device id and registers a connectivity receiver. Each
 * reportRetrofit call wraps its event with shared session fields and a rising sequence number. It
 * may drop low-priority events for audience members, then posts the rest after a short random
 * delay on an IO thread. Connectivity changes update the shared network label and send a report of
 * their own; destory unregisters the receiver and drops the instance.
 */
package com.baijiayun.blive.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baijiayun.blive.context.BLive;
import com.baijiayun.blive.context.BLiveDef;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Report数据上报
 */
public class ReportManager {
    private final String TAG = "ReportAction";

    /**
     * Created lazily by getInstance and cleared by destory; a getInstance after destory builds a
     * fresh, uninitialised manager whose reports are refused until initReport runs again.
     */
    private static ReportManager instance;

    /**
     * Timeout in seconds, applied to connect, read and write on the report client.
     */
    private final int TIME_OUT = 10;
    /**
     * Sent unchanged as the source field of every report.
     */
    private final int SOURCE = 11;
    private final String PLATFORM = "Android";
    private final String VERSION = BLive.getSDKVersion();
    private String deviceIMEI = "";
    private String room = "";
    private String callId = "";
    private String userId = "";
    private String userNumber = "";
    private String eid = "";
    /**
     * wrapData stamps the current value and then increments it, so the first report carries 0; it
     * also advances for reports that reportRetrofit later drops.
     */
    private int seq = 0;
    /**
     * Written by setNetworkType on each connectivity broadcast and copied into every report; it
     * stays unknown until the first broadcast that finds an active network.
     */
    public String networkType = "unknown";
    /**
     * Together with roleType, this decides whether reports with priority below 2 are sent; see
     * reportRetrofit.
     */
    private int logLevel;
    private int roleType;
    /**
     * Only initRetrofit reads this, as the Retrofit base URL.
     */
    private String reportUrl = "";

    private NetChangeBroadcastReceiver netChangeBroadcastReceiver;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private ApiService reportBLiveService;
    /**
     * The context passed to initReport; registering and unregistering the receiver and the
     * empty-string branch of setNetworkType all use it, so they need initReport to have run.
     */
    private Context context;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    /**
     * Holds only the timer of the latest report.
     */
    private Disposable disposable;

    /**
     * Synchronized so that threads racing past the null check in getInstance create only one
     * instance.
     */
    private static synchronized void createReportManager() {
        if (instance == null) {
            instance = new ReportManager();
        }
    }

    /**
     * Unregisters the connectivity receiver before dropping the instance. Skipping the unregister
     * would leave the receiver registered on the saved context. A report still pending, such as
     * the exit report queued just before this, is still sent.
     */
    public static void destory() {
        if (instance != null) {
            instance.unregisterNetChangeReceiver();
            instance = null;
        }
    }

    /**
     * 获取设备IMEI号
     */
    private void getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 21 it calls getDeviceId directly. From API 21 on it looks the method up by
        // reflection, and any failure falls back to ANDROID_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deviceIMEI = telephonyManager.getDeviceId();
            Log.i(TAG, "telephonyManager getIMEI: " + deviceIMEI);
        } else {
            try {
                Method getImei = telephonyManager.getClass().getMethod("getImei");
                deviceIMEI = (String) getImei.invoke(telephonyManager);
                Log.i(TAG, "telephonyManager reflect getIMEI: " + deviceIMEI);
            } catch (Exception e) {
                Log.e(TAG, "telephonyManager throw: " + e.getMessage());
                deviceIMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.i(TAG, "ANDROID_ID getIMEI: " + deviceIMEI);
            }
        }
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            createReportManager();
        }
        return instance;
    }

    private void initOkHttp() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and the full JSON body of every report request and response.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                //log拦截器
                .addInterceptor(interceptor);

        okHttpClient = builder.build();
    }

    private void initRetrofit() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects an empty or malformed base URL, so a bad reportUrl makes initReport
        // throw here, before the device id is read and the receiver is registered.
        retrofitBuilder.baseUrl(reportUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(okHttpClient);//传入okhttpclient
        retrofit = retrofitBuilder.build();
        // Once this is non-null, reportRetrofit stops refusing reports.
        reportBLiveService = retrofit.create(ApiService.class);
    }

    /**
     * 监听网络变化事件
     */
    class NetChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This is an inner, non-static class so it can call the outer setNetworkType. Wifi,
            // WiMAX and Ethernet report the system type name, mobile links are mapped by subtype
            // to 2G, 3G or 4G, and anything else becomes unknown. For example, an LTE subtype
            // yields 4G and an IWLAN subtype yields unknown.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            // With no active network nothing changes and no report is sent, so the previous label
            // is kept.
            if (activeNetwork != null) {
                switch (activeNetwork.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                    case ConnectivityManager.TYPE_ETHERNET: {
                        setNetworkType(activeNetwork.getTypeName());
                        break;
                    }
                    case ConnectivityManager.TYPE_MOBILE: {
                        switch (activeNetwork.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:    // 联通2g
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:    // 专网
                            case TelephonyManager.NETWORK_TYPE_1xRTT:   // 电信2g
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                setNetworkType("2G");
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:    // 联通3g
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:  // 电信3g
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:    // 3.5G HSPAP
                                setNetworkType("3G");
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:     // 4g
                                setNetworkType("4G");
                                break;
                            case TelephonyManager.NETWORK_TYPE_IWLAN:
                            default:
                                setNetworkType("unknown");
                                break;
                        }
                        break;
                    }
                    case ConnectivityManager.TYPE_BLUETOOTH:    // 蓝牙
                    case ConnectivityManager.TYPE_DUMMY:        // 模拟的连接，用于测试
                    default:
                        setNetworkType("unknown");
                        break;
                }
                Log.i(TAG, "NetChangeBroadcastReceiver onReceive: " + networkType);
            }
        }
    }

    private void setNetworkType(String networkType) {
        // One timestamp serves as ts, sendTs and receiveTs of the networkChange report. That
        // report uses priority 2, so the audience filter in reportRetrofit never drops it, though
        // it is still refused if the service has not been built.
        long ts = System.currentTimeMillis();
        // The receiver always passes a non-empty string; an empty string instead reads the active
        // network's type name and keeps the old label if no network is active.
        if (networkType.isEmpty()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                this.networkType = networkInfo.getTypeName();
            }
        } else {
            this.networkType = networkType;
        }
        // 网络状态变化上报
        reportRetrofit("action", "networkChange", ts, 1, ts, ts, "", 200, new JsonObject(), 2);
        Log.i(TAG, "setNetworkType: " + this.networkType);
    }

    /**
     * Returns a body of the form {"reports":[one object]}, mixing this call's event fields with
     * session fields set by initReport, setCallId and the receiver.
     */
    private JsonObject wrapData(String type, String action, long ts, int success, long sendTs, long receiveTs, String comment, int errorCode, JsonObject options) {
        JsonObject dataJson = new JsonObject();
        try {
            JsonObject json = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            json.addProperty("type", type);
            json.addProperty("source", SOURCE);
            json.addProperty("room", room);
            json.addProperty("callId", callId);                             // 呼叫ID
            json.addProperty("userId", userId);
            json.addProperty("ts", ts);                                     // 时间戳
            json.addProperty("action", action);
            json.addProperty("sendTs", sendTs);                             // 发送
            json.addProperty("receiveTs", receiveTs);                       // 接收
            json.addProperty("success", success);
            // A new random UUID is drawn for each report, so two otherwise identical reports still
            // get distinct eids.
            eid = UUID.randomUUID().toString();
            json.addProperty("eid", eid);
            json.addProperty("userNum", userNumber);
            // For example, the third report wrapped since the manager was created carries seq 2.
            json.addProperty("seq", seq);                                   // 报告顺序
            seq++;
            json.addProperty("platform", PLATFORM);
            json.addProperty("deviceId", deviceIMEI);
            json.addProperty("version", VERSION);                           // 当前版本
            json.addProperty("network", networkType);                       // 网络
            json.addProperty("comment", "");
            json.addProperty("errorCode", errorCode);
            json.add("options", options);

            jsonArray.add(json);
            dataJson.add("reports", jsonArray);

        } catch (JsonIOException e) {
            e.printStackTrace();
            Log.d(TAG, "error: " + e.getMessage());
        }
        Log.d(TAG, "wrap: " + dataJson);
        return dataJson;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * 初始化
     */
    public void initReport(String room, String partnerId, String userId, String userNumber, int roleType, String reportUrl, int logLevel, Context context) {
        // Empty ids fall back to the current local time: an empty room becomes an eight-digit day
        // stamp, and an empty userId becomes a fourteen-digit stamp down to the second.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatRoom = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatUser = new SimpleDateFormat("yyyyMMddHHmmss");
        if (room.isEmpty()) {
            room = formatRoom.format(date);
        }
        if (userId.isEmpty()) {
            userId = formatUser.format(date);
        }
        // The room is always suffixed with the partner id; for example, room r1 and partnerId p9
        // give r1@p9. partnerId is used only here.
        this.room = room + "@" + partnerId;
        this.userId = userId;
        this.roleType = roleType;
        this.reportUrl = reportUrl;
        this.logLevel = logLevel;
        this.userNumber = userNumber;

        Log.d(TAG, "startReport:  url: " + reportUrl + " level: " + logLevel + " userId: " + userId + " userNumber: " + userNumber);
        // The context is stored before registerNetChangeReceiver runs, because that method
        // registers on it.
        this.context = context;

        // Order matters: initRetrofit hands okHttpClient to the builder, so the client must exist
        // first.
        initOkHttp();
        initRetrofit();
        getIMEI(context);
        registerNetChangeReceiver();
    }

    protected void registerNetChangeReceiver() {
        // At most one receiver is registered. Calling initReport again on the same instance
        // updates the fields and rebuilds the clients but does not register a second receiver.
        if (netChangeBroadcastReceiver == null) {
            netChangeBroadcastReceiver = new NetChangeBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(netChangeBroadcastReceiver, filter);
        }
    }

    public void reportRetrofit(String type, String action, long ts, int success, long sendTs, long receiveTs, String comment, int errorCode, JsonObject options, int priority) {
        // Reports sent before initReport, or after an initReport that threw, are logged and
        // discarded.
        if (reportBLiveService == null) {
            Log.e(TAG, "reportRetrofit: not initial");
            return;
        }
        JsonObject reportBody = wrapData(type, action, ts, success, sendTs, receiveTs, comment, errorCode, options);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(reportBody));
        // A report is skipped only when priority is below 2, logLevel is 2 or more, and the
        // current role is audience. For example, priority 1 with logLevel 2 as audience returns
        // here, while the same report from another role, or with logLevel 1, is sent. By this
        // point the body is already built and seq has already advanced.
        if (priority < 2) {
            if (logLevel >= 2) {
                if (roleType == BLiveDef.BLiveRoleType.BLiveRoleAudience.getType()) {   // 非重要数据，观众端不进行上报
                    return;
                }
            }
        }
        // The delay is 0 to 99 ms before posting, which spreads out reports fired at the same
        // moment.
        int delayMs = random.nextInt(100);
        Log.i("bLiveAction", "random delayMs: " + delayMs);
        // The timer runs on an IO thread, then the POST is subscribed on IO and its result handled
        // on the main thread; failures are only logged and never retried.
        disposable = Observable.timer(delayMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).subscribe(time ->
                reportBLiveService.getBLiveReportRes(requestBody).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe((response -> {
                    if (response.isSuccess()) {
                        Log.d(TAG, "report response success code: " + response.getCode());
                    } else {
                        Log.d(TAG, "report response error code: " + response.getCode() + " data: " + response.getData() + " msg: " + response.getData());
                    }
                }), throwable -> {
                    Log.e(TAG, "report throw error: " + throwable.getMessage());
                }));
    }

    public void setCallId(String callId) {
        // An empty callId is ignored and the previous value is kept.
        if (!callId.isEmpty()) this.callId = callId;
    }

    public void switchRole(int type) {
        // This only affects reports made after the call, through the audience filter in
        // reportRetrofit.
        roleType = type;
    }

    protected void unregisterNetChangeReceiver() {
        if (netChangeBroadcastReceiver != null) {
            // Uses the context stored by initReport; once the field is cleared, repeated calls do
            // nothing.
            context.unregisterReceiver(netChangeBroadcastReceiver);
            netChangeBroadcastReceiver = null;
        }
    }
}
