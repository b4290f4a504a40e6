/*
 * WebSocket client for the master server. requestServerInfo packs the class, user and client
 * capability settings into one server_info_req login packet. Replies tagged server_info_res come
 * back as LPLoginModel on the main thread through a cached observable. Connection failures step
 * through the backup address list, reconnecting once per entry. When every entry has been used, an
 * LPError with code -49 is pushed to subjectOfFailure instead.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okio.ByteString;

public class MasterWsServer extends LPWSServer {

    private static final String SERVER_INFO_REQ = "server_info_req";
    private static final String SERVER_INFO_RES = "server_info_res";

    /**
     * Built on the first request and then reused, so all callers share one stream.
     */
    private Observable<LPLoginModel> serverInfoObservable;

    public MasterWsServer(String liveId, List<LPIpAddress> backupIPList) {
        super(liveId, backupIPList, false);
        setClientName(MasterWsServer.class.getSimpleName());
    }

    public Observable<LPLoginModel> getServerInfoObservable() {
        if (serverInfoObservable == null) {
            // observeOn moves delivery of parsed replies to the Android main thread.
            serverInfoObservable = LPObservable.create(new LPWSResponseEmitter<LPLoginModel>(this, LPLoginModel.class, SERVER_INFO_RES)).observeOn(AndroidSchedulers.mainThread());
        }
        return serverInfoObservable;
    }

    /**
     * msConfig and partnerClassId are optional; every other field is always written to the packet.
     */
    public void requestServerInfo(String classId,
                                  String partnerClassId, // the classId of the parent class
                                  int classType,
                                  int linkCapability,
                                  int udpForeignProxy,
                                  int tcpForeignProxy,
                                  int audioCodec,
                                  int webrtcType,
                                  Map<Object, Object> msConfig,
                                  String partnerId,
                                  LPUserModel user) {

        JsonObject object = new JsonObject();
        object.addProperty("message_type", SERVER_INFO_REQ);   //type
        object.addProperty("class_id", classId);//class id
        // teacher_number and user_type both come from the passed user.
        object.addProperty("teacher_number", user.getNumber());//房主账号
        object.addProperty("user_type", user.getType().getType());
        object.addProperty("class_type", classType);
        // end_type is fixed to Android for this client.
        object.addProperty("end_type", LPConstants.LPEndType.Android.getType());
        object.addProperty("link_capability", linkCapability);
        object.addProperty("udp_foreign_proxy", udpForeignProxy);
        object.addProperty("tcp_foreign_proxy", tcpForeignProxy);
        object.addProperty("audio_codec", audioCodec);
        object.addProperty("webrtc_type", webrtcType);
        object.addProperty("partner_id", partnerId);
        // parent_class_id is included only when partnerClassId is non-empty, and ms_config only
        // when msConfig is non-null; the map is serialized with gson and parsed back into a JSON
        // element.
        if (!TextUtils.isEmpty(partnerClassId))
            object.addProperty("parent_class_id", partnerClassId);
        if (msConfig != null)
            object.add("ms_config", LPJsonUtils.jsonParser.parse(LPJsonUtils.gson.toJson(msConfig)));

        object.add("user", LPJsonUtils.toJsonObject(user));
        String body = LPJsonUtils.toString(object);
        // Sent through sendLoginRequest, after which the full body is written to the verbose log.
        sendLoginRequest(body);
        AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + " 登录参数：" + body);
    }

    //备用地址挨个轮询重连

    @Override
    public void onFailure(IBJNetworkClient client, Throwable t) {
        // Once reconnectCount reaches the backup count, no further connect happens here and the
        // failure is reported if a subject exists. Example with three backups: failures one to
        // three advance backupIndex modulo 3 and reconnect, and the fourth reports LPError -49.
        // With an empty list the first failure reports at once. Nothing here resets
        // reconnectCount.
        if (reconnectCount >= backupIpAddrs.size()) {//说连接次数超过ip列表个数
            if (subjectOfFailure != null) {
                // 重连失败
                subjectOfFailure.onNext(new LPError(-49, t));
            }
        } else {
            if (backupIpAddrs.size() > 0)
                backupIndex = ++backupIndex % backupIpAddrs.size();//保证ip取值只在列表范围内
            reconnectCount++;
            connect();
            // Each retry logs the retry count, the current index and the list size.
            AliYunLogHelper.getInstance().addErrorLog(getWSServerName() + " onFailure " + "重连次数=" + reconnectCount + ", 当前备用地址下标=" + backupIndex + ", 备用地址个数：" + backupIpAddrs.size());
        }
    }

    @Override
    public String getWSServerName() {
        return "LPMasterServer";
    }

    /**
     * Binary frames, close events and state changes need no handling in this class.
     */
    @Override
    public void onMessage(IBJNetworkClient client, ByteString webSocket) {

    }

    @Override
    public void onClose(IBJNetworkClient client) {

    }

    @Override
    public void onStateChanged(IBJNetworkClient bjNetworkClient, BJNetworkClientState bjNetworkClientState) {

    }

}
