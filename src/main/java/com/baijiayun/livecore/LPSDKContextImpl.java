/*
 * Holds the state of one live-room session and drives its login: the entered room, current user,
 * token and partner config. It lazily builds the view models and server clients, each given this
 * object. Login steps are LPSDKTaskQueue items that pass data through shared fields: a
 * connectivity check, an enter-room web call that fills enterRoomConfig, partnerConfig, roomInfo
 * and msIpAddress, a master server lookup that fills masterInfo and the user, and a room server
 * login that starts media and the speak queue. The master lookup also starts the chat view model's
 * queue, whose task logs into the chat server.
 */
package com.baijiayun.livecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.LPDeployType;
import com.baijiayun.livecore.context.LPConstants.LPEndType;
import com.baijiayun.livecore.context.LPConstants.LPRoomType;
import com.baijiayun.livecore.context.LPConstants.LPSpeakState;
import com.baijiayun.livecore.context.LPConstants.LPUserState;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.OnLiveRoomListener;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPRoomServerAdditionUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative.LPPartnerConfig;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.utils.NetUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPCloudFileViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPAVManagerImpl;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;
import com.bjy.kcp.BJKCPClient;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fields are plain shared state for the task items, their Rx callbacks and the teardown methods;
 * only debugLogList is wrapped for concurrent use. onDestroy, reconnect and releaseRoomResources
 * set built objects back to null, so the lazy getters rebuild them on the next call.
 */
public class LPSDKContextImpl implements LPSDKContext {

    private Context context;
    private LPConstants.LPDeployType deployType;
    private LPMediaViewModel mediaVM;
    private ChatVM chatVM;
    private CloudFileVM cloudFileVM;
    private OnlineUserVM onlineUserVM;
    private SpeakQueueVM speakQueueVM;
    private LPGlobalViewModel globalVM;
    private LPLaunchListener launchListener;
    private LPResRoomLoginModel roomLoginModel;
    private LPResChatLoginModel chatLoginModel;
    private LPLoginModel masterInfo;
    private List<String> debugLogList;
    private LPRoomInfo roomInfo;
    private LPEnterRoomNative.LPParentRoomInfo parentRoomInfo;
    /**
     * -1 means the manifest flag has not been read yet; isDualTeacher stores the read value, or 0
     * on failure, here on its first call.
     */
    private int dualTeacherFlag = -1;
    private String sign;
    private String partnerId;
    private String roomToken;
    private LPEnterRoomNative enterRoomConfig;
    private String joinCode;
    private String masterServerIp;
    private LPEnterRoomNative.LPPartnerConfig partnerConfig;
    private LPMediaModel mediaInfo;
    private LPUserModel currentUser;
    private LPUserModel teacherUser;
    private String version;
    private LPRoomStatusListener lpRoomStatusListener;
    private LPAVManager avManager;
    private boolean parentRoom;
    private boolean allInParentRoom;
    private LPConstants.LPLinkType linkType;
    private LPConstants.LPLinkType pushLinkType;
    /**
     * Extra buffer added when pulling over TCP while the presenter pushes over UDP; initBufferTime
     * copies it from partner config.
     */
    private float udp2tcpDelay;
    /**
     * Base value from the partner's bufferTcpDefault. bufferTime below is recomputed by
     * updateBufferTime and overwritten by getBufferTime in mix mode.
     */
    private float defaultBufferTime;
    private float bufferTime;
    private boolean broadcasting;
    private String broadcastRoomId;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Sent with the sign-based enter-room request. setCurrentUser only replaces it with a
     * non-empty role, so an earlier role survives a later empty one.
     */
    private String replaceUserRole = "";
    private OnLiveRoomListener roomErrorListener;
    private LPSDKTaskQueue initialTaskQueue;
    /**
     * Created on demand by ensureRoomServer. It is set back to null on teardown, after a failed
     * connect and on a parent-room switch, so the next ensureRoomServer call builds a new client.
     */
    private RoomServerImpl roomServerClient;
    private ChatWsServer chatServerClient;
    private LPWebServer webServer;
    private LPHubbleManager hubbleManager;
    /**
     * Once true, ensureRoomServer builds non-KCP clients. It is set after a KCP connect exception,
     * after a -69 room failure, or through setKcpDisabled.
     */
    private boolean kcpDisabled;
    private boolean dualStreamEnabled;
    private LPRoomServerAdditionUserModel roomServerAdditionUser;
    /**
     * Filled by applyEnterRoomConfig only when the partner config carries a non-empty ms.wssIp;
     * while it is null, MasterServerTask fails with -6.
     */
    private LPIpAddress msIpAddress;
    /**
     * The current room-client failure stream. Each RoomServerTask run and the parent-room switch
     * dispose it before subscribing again, so one subscription at a time feeds onRoomFailure.
     */
    private Disposable failureSubscription;

    /**
     * Player link-type streams watched by subscribeLinkType; each call replaces them, and
     * onDestroy disposes them.
     */
    private Disposable linkTypeSubscription, presenterLinkTypeSubscription;

    /**
     * Rebuilds the global web host list from LiveSDK settings on every construction, so
     * getWebServer picks its host from the values current then. The log list is synchronized
     * because the room client's signalling listener and many task callbacks append to it while
     * getDebugLog copies it.
     */
    public LPSDKContextImpl(Context context, LPConstants.LPDeployType deployType) {
        this.context = context;
        this.deployType = deployType;
        debugLogList = Collections.synchronizedList(new ArrayList<>());
        initHostsWeb();
        BJKCPClient.setLogPath(context);
    }

    /**
     * The single ChatServerTask reads masterInfo, roomInfo and currentUser, so a master server
     * lookup must already have filled masterInfo.
     */
    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener queueListener) {
        LPSDKTaskQueue chatTaskQueue = new LPSDKTaskQueue(queueListener);
        chatTaskQueue.addTaskItem(new LPSDKContextImpl.ChatServerTask(null));
        return chatTaskQueue;
    }
    /**
     * The order is fixed: connectivity, enter room, master server, room server; each step reads
     * fields that the previous one set. A non-empty join code selects the code-based entry;
     * otherwise the sign-based entry runs and needs roomInfo and currentUser set beforehand. The
     * queue is kept in initialTaskQueue so onDestroy and reconnect can stop it.
     */
    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener queueListener) {
        initialTaskQueue = new LPSDKTaskQueue(queueListener);
        initialTaskQueue.addTaskItem(new LPSDKContextImpl.NetCheckTask(null));
        if (TextUtils.isEmpty(joinCode)) {
            initialTaskQueue.addTaskItem(new LPSDKContextImpl.EnterRoomWithSignTask(null));
        } else {
            initialTaskQueue.addTaskItem(new LPSDKContextImpl.EnterRoomWithCodeTask(null));
        }
        initialTaskQueue.addTaskItem(new LPSDKContextImpl.MasterServerTask(null));
        initialTaskQueue.addTaskItem(new LPSDKContextImpl.RoomServerTask(null));
        return initialTaskQueue;
    }
    /**
     * Skips the connectivity and enter-room steps and reuses the stored enterRoomConfig,
     * partnerConfig and msIpAddress. Unlike the initial and resume queues, it is not kept in
     * initialTaskQueue, so teardown does not stop it.
     */
    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener queueListener) {
        LPSDKTaskQueue roomTaskQueue = new LPSDKTaskQueue(queueListener);
        roomTaskQueue.addTaskItem(new LPSDKContextImpl.MasterServerTask(null));
        roomTaskQueue.addTaskItem(new LPSDKContextImpl.RoomServerTask(null));
        return roomTaskQueue;
    }
    /**
     * All four conditions must hold: class live type 2, webRTC type 4 or 5, pure large-class flag
     * 0, and a Multi room. For example, webRTC type 4 in a Multi room with class type 2 but a pure
     * flag of 1 gives false.
     */
    @Override
    public boolean enableBLive() {
        return (partnerConfig.classLiveType == 2
                && (roomInfo.webRTCType == 4
                || roomInfo.webRTCType == 5)
                && partnerConfig.pureWebrtcLargeClass == 0
                && roomInfo.roomType == LPRoomType.Multi);

    }

    /**
     * A NewSmallGroup room returns true before any other check. Otherwise an old-style group room
     * (isGroupLive not 0) gives false, and the rest needs newGroupLive 1 or 2 plus
     * liveClassSwitchKeepGroupNew 1. Example: isGroupLive 0, newGroupLive 2 and keep flag 0 give
     * false.
     */
    @Override
    public boolean enableGroupUsersPublic() {
        if (roomInfo.roomType == LPRoomType.NewSmallGroup) {
            return true;
        } else if (roomInfo.isGroupLive != 0) {
            return false;
        }
        boolean enableNewGroupLiveClass = roomInfo.newGroupLive == 2 || roomInfo.newGroupLive == 1;
        return enableNewGroupLiveClass && partnerConfig.liveClassSwitchKeepGroupNew == 1;
    }

    /**
     * Any value other than the string "0", null included, enables it.
     */
    @Override
    public boolean enableMultiWhiteboard() {
        // 默认支持多个画板
        return !"0".equals(partnerConfig.enableMultiWhiteboard);
    }

    /**
     * False in NewSmallGroup rooms and for a main-room teacher or assistant. Otherwise true only
     * when the room info's own enableGroupUsersPublic field is 0; that field is separate from the
     * method of the same name.
     */
    @Override
    public boolean enableMyGroupUsersPublish() {
        if (getRoomInfo().roomType == LPRoomType.NewSmallGroup) return false;
        if (isTeacherOrAssistant()) return false;
        return roomInfo.enableGroupUsersPublic == 0;
    }

    /**
     * Built on first use and set to null by onDestroy, reconnect and releaseRoomResources, so a
     * call after teardown yields a new manager bound to this context.
     */
    @Override
    public LPAVManager getAVManager() {
        if (avManager == null) {
            avManager = new LPAVManagerImpl(this);
        }
        return avManager;
    }

    /**
     * Element 0 is the tip text and element 1 the link; both come straight from partner config and
     * may be null.
     */
    @Override
    public String[] getAuditionEndInfo() {
        return new String[]{partnerConfig.auditionEndTip, partnerConfig.auditionEndLink};
    }

    /**
     * Returns an empty array rather than null when the config has no awards; partnerConfig itself
     * must be set.
     */
    public LPAwardConfig[] getAwardConfigs() {
        return partnerConfig.awardConfig == null ? new LPAwardConfig[0] : partnerConfig.awardConfig;
    }

    @Override
    public List<String> getBackupPicHosts() {
        return partnerConfig.backupPicHosts;
    }

    @Override
    public String getBroadcastRoomId() {
        return broadcastRoomId;
    }

    /**
     * In mix mode the partner's webrtc2TcpDelayV2 is written into bufferTime, so that value stays
     * until a link-type change makes updateBufferTime overwrite it. Outside mix mode the last
     * computed value is returned.
     */
    @Override
    public float getBufferTime() {
        if (isMixModeOn()) {
            bufferTime = getPartnerConfig().webrtc2TcpDelayV2;
        }
        return bufferTime;
    }

    /**
     * Until a chat login stores a real model, this returns and keeps an empty placeholder.
     * reconnect and releaseRoomResources set it to null, so a new placeholder follows.
     */
    @Override
    public LPResChatLoginModel getChatLoginModel() {
        if (chatLoginModel == null) {
            chatLoginModel = new LPResChatLoginModel();
        }
        return chatLoginModel;
    }

    /**
     * Creates the chat client if needed, so this does not return null.
     */
    @Override
    public ChatServer getChatServer() {
        ensureChatServer();
        return chatServerClient;
    }

    @Override
    public ChatVM getChatVM() {
        if (chatVM == null) {
            chatVM = new LPChatViewModel(this);
        }
        return chatVM;
    }

    @Override
    public CloudFileVM getCloudFileVM() {
        if (cloudFileVM == null) {
            cloudFileVM = new LPCloudFileViewModel(this);
        }
        return cloudFileVM;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while tasks keep appending.
     */
    @Override
    public ArrayList<String> getDebugLog() {
        return new ArrayList<>(debugLogList);
    }

    @Override
    public String getDefaultPicHost() {
        return partnerConfig.defaultPicHost;
    }

    @Override
    public LPDeployType getDeployType() {
        return deployType;
    }

    @Override
    public boolean getDisplayAccumulateUserSrc() {
        return partnerConfig.displayAccumulateUsers == 1;
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig() {
        return enterRoomConfig;
    }

    /**
     * A missing config or a missing expression list yields a fresh empty list on each call, not a
     * stored one.
     */
    @Override
    public List<LPExpressionModel> getExpressions() {
        return partnerConfig == null || partnerConfig.expressions == null ? new ArrayList<>() : partnerConfig.expressions;
    }

    /**
     * Reads the feature config merged during room entry, so enterRoomConfig must be set.
     */
    @Override
    public LPFeatureConfig getFeatureConfig() {
        return enterRoomConfig.featureConfig;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        if (globalVM == null) {
            globalVM = new LPGlobalViewModel(this);
        }
        return globalVM;
    }

    /**
     * Needs currentUser. RoomServerTask overwrites groupId with the group from the room login
     * reply.
     */
    @Override
    public int getGroupId() {
        return currentUser.groupId;
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        if (hubbleManager == null) {
            hubbleManager = new LPHubbleManager(context, this);
        }
        return hubbleManager;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkType;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return masterInfo;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        LPIpAddress ipAddress = new LPIpAddress();
        if (!TextUtils.isEmpty(masterServerIp)) {
            String[] temp = masterServerIp.split(":");

            if (temp.length == 3) {
                ipAddress.ipAddr = temp[1];
                ipAddress.port = Integer.parseInt(temp[2]);
            } else if (temp.length == 2) {
                ipAddress.ipAddr = temp[0];
                ipAddress.port = Integer.parseInt(temp[1]);
            }
        }
        return ipAddress;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        if (mediaInfo == null) {
            mediaInfo = new LPMediaModel();
        }
        return mediaInfo;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        if (mediaVM == null) {
            mediaVM = new LPMediaViewModel(this);
        }
        return mediaVM;
    }

    /**
     * With no user the level is 100. Teachers use liveTeacherSpeakerCustomVolume and every other
     * role uses the student value. The result is clamped to 0..100, so -5 gives 0, 150 gives 100
     * and 60 stays 60.
     */
    @Override
    public float getMicVolumeLevel() {
        if (getCurrentUser() == null) {
            return 100f;
        }

        float customVolume = getCurrentUser().getType() == LPConstants.LPUserType.Teacher ? partnerConfig.liveTeacherSpeakerCustomVolume : partnerConfig.liveStudentSpeakerCustomVolume;
        return customVolume < 0 ? 0f : customVolume > 100f ? 100f : customVolume;
    }

    /**
     * Built with the global view model, which getGlobalVM creates first if needed.
     */
    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            onlineUserVM = new LPOnlineUsersViewModel(this, getGlobalVM());
        }
        return onlineUserVM;
    }

    @Override
    public LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * An empty presenter id falls back to the teacher, which may be null. Otherwise the speak
     * queue is searched first and the online-user list second; that second lookup decides the
     * result when the presenter is not in the speak queue.
     */
    @Override
    public IUserModel getPresenterUser() {
        if (TextUtils.isEmpty(getSpeakQueueVM().getPresenter())) {
            return getTeacherUser();
        }
        List<IMediaModel> list = getSpeakQueueVM().getSpeakQueueList();
        for (IMediaModel item : list) {
            if (item.getUser().getUserId().equals(getSpeakQueueVM().getPresenter())) {
                return item.getUser();
            }
        }
        return getOnlineUserVM().getUserById(getSpeakQueueVM().getPresenter());
    }

    /**
     * Needs currentUser to be set.
     */
    @Override
    public LPUserType getRole() {
        return getCurrentUser().type;
    }

    /**
     * Without a listener from setErrorListener, errors go only to the Android log. RoomServerTask
     * reports through this listener when its task has no queue.
     */
    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        if (roomErrorListener == null) {
            roomErrorListener = new OnLiveRoomListener() {
                @Override
                public void onError(@NonNull LPError error) {
                    LPSDKContextImpl.logRoomError(error);
                }
            };
        }
        return roomErrorListener;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Uses the same placeholder scheme as the chat model: an empty model until RoomServerTask
     * stores the real login reply. onDestroy sets it to null.
     */
    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        if (roomLoginModel == null) {
            roomLoginModel = new LPResRoomLoginModel();
        }
        return roomLoginModel;
    }

    @Override
    public RoomServer getRoomServer() {
        ensureRoomServer();
        return roomServerClient;
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        if (speakQueueVM == null) {
            speakQueueVM = new LPSpeakQueueViewModel(this);
        }
        return speakQueueVM;
    }

    @Override
    public LPUserModel getTeacherUser() {
        return teacherUser;
    }

    public LPConstants.TemplateType getTemplateType() {
        return partnerConfig.templateName;
    }

    /**
     * Reads the host app's BJHLLivePlayerCoreVersion manifest meta-data. When the package is not
     * found the error is printed and version stays null, so the lookup runs again on the next
     * call; a found value is cached.
     */
    @Override
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            try {
                version = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BJHLLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Created once with the host at this deploy type's index in LPConstants.HOSTS_WEB and with the
     * dual-teacher flag at that moment. Later host or flag changes do not reach the existing
     * instance.
     */
    @Override
    public LPWebServer getWebServer() {
        if (webServer == null) {
            webServer = LPWebServer.getNewInstance(context, LPConstants.HOSTS_WEB[deployType.getType()], getVersion());
            webServer.setDualTeacher(isDualTeacher());
        }

        return webServer;
    }

    public boolean isAllInParentRoom() {
        return allInParentRoom;
    }

    /**
     * Only an assistant in group 0 counts; isGroupTeacherOrAssistant covers group assistants.
     */
    public boolean isAssistant() {
        if (currentUser == null) {
            return false;
        }
        if (currentUser.getType() == LPConstants.LPUserType.Assistant) {
            return currentUser.groupId == 0;
        }
        return false;
    }

    @Override
    public boolean isAudition() {
        return currentUser.isAudition;
    }

    @Override
    public boolean isBroadcasting() {
        return broadcasting;
    }

    @Override
    public boolean isDualStreamModelEnabled() {
        return dualStreamEnabled;
    }

    /**
     * Reads the "dualTeacher" manifest meta-data as an int once. Any exception, such as the key
     * being absent, stores 0; only a stored 1 returns true.
     */
    @Override
    public boolean isDualTeacher() {
        if (dualTeacherFlag < 0) {
            try {
                dualTeacherFlag = (int) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("dualTeacher");
            } catch (Exception e) {
                e.printStackTrace();
                dualTeacherFlag = 0;
            }
        }
        return dualTeacherFlag == 1;
    }

    @Override
    public boolean isGenerateCourseReport() {
        return partnerConfig != null && partnerConfig.enableGenerateCourseExp == 1;
    }

    /**
     * True when either the old group flag or newGroupLive is non-zero.
     */
    @Override
    public boolean isGroupLive() {
        return roomInfo.isGroupLive != 0 || roomInfo.newGroupLive != 0;
    }

    /**
     * True for a teacher or assistant in a non-zero group, the opposite of isTeacherOrAssistant
     * for those two roles.
     */
    @Override
    public boolean isGroupTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        }
        if (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant) {
            return currentUser.groupId != 0;
        }
        return false;
    }

    /**
     * Reads the existing speak queue model without creating one, so after teardown it returns
     * false and getBufferTime skips the mix-mode override.
     */
    @Override
    public boolean isMixModeOn() {
        if (speakQueueVM == null) {
            return false;
        }
        return speakQueueVM.isMixModeOn();
    }

    /**
     * Reads the room info from the enter-room reply, not the current roomInfo, which points at the
     * parent room after a switch.
     */
    @Override
    public boolean isMockLive() {
        return enterRoomConfig.roomInfo.isMockLive;
    }

    public boolean isNewGroupClass() {
        return roomInfo.newGroupLive == 2;
    }

    public boolean isParentRoom() {
        return parentRoom;
    }

    /**
     * Creates the speak queue model as a side effect when none exists.
     */
    @Override
    public boolean isPresenter() {
        return getSpeakQueueVM().isPresenterUser(currentUser);
    }

    /**
     * Like isMockLive, reads the entered room's info rather than the current roomInfo.
     */
    @Override
    public boolean isPushLive() {
        return enterRoomConfig.roomInfo.isPushLive;
    }

    /**
     * True only for a teacher in group 0.
     */
    public boolean isTeacher() {
        if (currentUser == null) {
            return false;
        }
        if (currentUser.getType() == LPConstants.LPUserType.Teacher) {
            return currentUser.groupId == 0;
        }
        return false;
    }

    /**
     * True for a teacher or assistant in group 0 only; members of a group return false.
     */
    @Override
    public boolean isTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        }
        if (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant) {
            return currentUser.groupId == 0;
        }
        return false;
    }

    /**
     * 一定要调用，否则会泄漏
     */
    @Override
    public void onDestroy() {
        // The initial queue is stopped only once it has left the Initial state, that is, after it
        // has started. View models are destroyed before the room and chat clients are
        // disconnected.
        if (initialTaskQueue != null && initialTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initialTaskQueue.stop();
        }
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }
        if (roomServerClient != null) {
            roomServerClient.disconnect();
            roomServerClient = null;
        }
        LPRxUtils.dispose(failureSubscription);
        if (chatVM != null) {
            chatVM.destroy();
            chatVM = null;
        }
        if (chatServerClient != null) {
            chatServerClient.disconnect();
            chatServerClient = null;
        }
        // Session data is cleared here but not in reconnect, which keeps masterInfo,
        // roomLoginModel and the debug log. The hubble manager exits the room before it is
        // destroyed.
        if (debugLogList != null) debugLogList.clear();
        masterInfo = null;
        roomLoginModel = null;
        if (hubbleManager != null) {
            hubbleManager.exitRoom();
            hubbleManager.onDestroy();
            hubbleManager = null;
        }
        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }

        // The status listener hears onQuitRoom after resources are released and is then dropped
        // along with the launch listener, so neither gets later callbacks.
        if (lpRoomStatusListener != null) lpRoomStatusListener.onQuitRoom();

        lpRoomStatusListener = null;

        launchListener = null;
        LPRxUtils.dispose(linkTypeSubscription);
        LPRxUtils.dispose(presenterLinkTypeSubscription);
        // The receiver exists only if a KCP room client was built. Releasing the KCP log path
        // pairs with the constructor's setLogPath, and the award drawable cache filled by
        // preloadAwardDrawables is cleared.
        unregisterNetworkReceiver();
        BJKCPClient.releaseKCPLogPath();
        LPConstants.clearAwardDrawableCache();
    }

    /**
     * Both the launch listener and the room status listener get the error; either may be null.
     */
    @Override
    public void onLaunchError(LPError error) {
        if (launchListener != null) {
            launchListener.onLaunchError(error);
        }

        if (lpRoomStatusListener != null) {
            lpRoomStatusListener.onLaunchError(error);
        }
    }

    @Override
    public void onLaunchSteps(int step, int max) {
        if (launchListener != null) {
            launchListener.onLaunchSteps(step, max);
        }

        if (lpRoomStatusListener != null) {
            lpRoomStatusListener.onLaunchSteps(step, max);
        }
    }

    /**
     * After both listeners are told, the global SHOW_STATIC_PPT_ORIGIN_SIZE flag is reset to
     * false.
     */
    @Override
    public void onLaunchSuccess(LiveRoom room) {
        if (launchListener != null) {
            launchListener.onLaunchSuccess(room);
        }

        if (lpRoomStatusListener != null) {
            lpRoomStatusListener.onLaunchSuccess(room);
        }
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
    }

    /**
     * Tears down the per-connection objects as onDestroy does, but keeps the listeners, hubble
     * manager, masterInfo, roomLoginModel, debug log, network receiver and link-type
     * subscriptions. The chat login model is dropped so getChatLoginModel returns a fresh
     * placeholder; a following resume or room queue rebuilds the rest through the lazy getters.
     */
    public void reconnect() {
        if (initialTaskQueue != null && initialTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initialTaskQueue.stop();
        }
        LPRxUtils.dispose(failureSubscription);
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (roomServerClient != null) {
            roomServerClient.disconnect();
            roomServerClient = null;
        }
        if (chatVM != null) {
            chatVM.destroy();
            chatVM = null;
        }
        if (chatServerClient != null) {
            chatServerClient.disconnect();
            chatServerClient = null;
        }
        if (chatLoginModel != null) {
            chatLoginModel = null;
        }
    }

    @Override
    public void setBroadcastRoomId(String roomId) {
        broadcastRoomId = roomId;
    }

    @Override
    public void setDualStreamModeEnabled(boolean enable) {
        dualStreamEnabled = enable;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener listener) {
        roomErrorListener = listener;
    }

    /**
     * Needs currentUser. It writes into the shared user object that the room and chat tasks send.
     */
    @Override
    public void setGroupId(int groupId) {
        this.currentUser.groupId = groupId;
    }

    @Override
    public void setIsBroadcasting(boolean broadcasting) {
        this.broadcasting = broadcasting;
    }

    @Override
    public void setLaunchListener(LPLaunchListener listener) {
        launchListener = listener;
    }

    @Override
    public void setRoomStatusListener(LPRoomStatusListener lpRoomStatusListener) {
        this.lpRoomStatusListener = lpRoomStatusListener;
    }

    @Override
    public void setTeacherUser(LPUserModel user) {
        this.teacherUser = user;
    }

    /**
     * Appends the text as given; appendRoomLog adds the timestamp and room id.
     */
    @Override
    public void updateDebugLog(String log) {
        if (debugLogList != null) {
            debugLogList.add(log);
        }
    }

    /**
     * The format is millis, "#", room id, "-", text, for example "<millis>#42-text" for room 42;
     * it needs roomInfo. ensureRoomServer sets this as the room client's debug signalling
     * listener.
     */
    private void appendRoomLog(String e) {
        updateDebugLog(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + e);
    }

    /**
     * Runs only for webRTCType 0 rooms; other rooms keep the buffer set by initBufferTime. It
     * reads the player's current link type, then replaces both subscriptions so repeated room
     * logins do not stack listeners.
     */
    private void subscribeLinkType() {
        if (getRoomInfo().webRTCType != 0) return;
        LPPlayer player = getAVManager().getPlayer();
        LPLogger.d("lpLinkType=" + player.getLinkType());
        linkType = player.getLinkType();
        LPRxUtils.dispose(linkTypeSubscription);
        LPRxUtils.dispose(presenterLinkTypeSubscription);
        linkTypeSubscription = player.getObservableOfLinkType().subscribe(lpLinkType -> onLinkTypeChanged(player, lpLinkType));
        presenterLinkTypeSubscription = player.getObservableOfPresenterUpStreamLinkType().subscribe(lpLinkType -> onPushLinkTypeChanged(lpLinkType));
    }

    /**
     * The emitted value is ignored; the player is read again so linkType matches its current
     * state.
     */
    private void onLinkTypeChanged(LPPlayer player, LPConstants.LPLinkType lpLinkType) throws Exception {
        linkType = player.getLinkType();
        updateBufferTime();
    }

    /**
     * pushLinkType stays null until the first emission, which sends updateBufferTime to its
     * default branch.
     */
    private void onPushLinkTypeChanged(LPConstants.LPLinkType type) throws Exception {
        pushLinkType = type;
        updateBufferTime();
    }

    /**
     * Only the pair of TCP pull and UDP push adds the delay: a default of 1.5 and a delay of 0.5
     * give 2.0. Any other pair, unset values included, uses the default alone.
     */
    private void updateBufferTime() {
        if (linkType == LPConstants.LPLinkType.TCP && pushLinkType == LPConstants.LPLinkType.UDP) {
            bufferTime = defaultBufferTime + udp2tcpDelay;
            LPLogger.d("tcp pull, udp push. new buffer=" + bufferTime);
        } else {
            bufferTime = defaultBufferTime;
            LPLogger.d("pull=" + linkType + ", push=" + pushLinkType + ", buffer=" + bufferTime);
        }
    }

    /**
     * A second call while registered does nothing. It listens for connectivity broadcasts on the
     * stored context; ensureRoomServer calls it only when it builds a KCP client.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * The field is set to null after unregistering, so a second call does nothing.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * KCP is chosen only when it has not been disabled and the partner config's switchSigtran is
     * "kcp"; a missing config gives false. The new client's debug signalling feeds appendRoomLog,
     * and KCP clients also get the network receiver.
     */
    public RoomServerImpl ensureRoomServer() {
        if (roomServerClient == null) {
            boolean enableKcp = !kcpDisabled && partnerConfig != null && "kcp".equals(partnerConfig.switchSigtran);
            roomServerClient = new RoomServerImpl(this, enableKcp);
            roomServerClient.setDebugSignallingListener(this::appendRoomLog);
            if (enableKcp) {
                registerNetworkReceiver();
            }
        }
        return roomServerClient;
    }

    /**
     * The chat client is built lazily and kept until teardown sets it to null.
     */
    public ChatWsServer ensureChatServer() {
        if (chatServerClient == null) {
            chatServerClient = new ChatWsServer(this);
        }
        return chatServerClient;
    }

    public LPEnterRoomNative.LPParentRoomInfo getParentRoomInfo() {
        return parentRoomInfo;
    }

    /**
     * -1 means the enter-room reply had no parent room info.
     */
    public long getParentRoomId() {
        if (this.parentRoomInfo == null) {
            return -1;
        }
        return parentRoomInfo.parentRoomInfo.roomId;
    }

    /**
     * Switches identity between the entered room and its parent according to the current
     * parentRoom flag. In the parent room it restores the entered room's user data, room info and
     * token; otherwise it adopts the parent-room user, room info and token. parentRoom itself is
     * left unchanged, because RoomServerTask recomputes it after the next connect. teacherUser is
     * cleared so the next master login can set it again.
     */
    public void applyEnterRoomUser() {
        if (parentRoom) {
            currentUser.groupId = getEnterRoomConfig().userData.groupId;
            currentUser.name = getEnterRoomConfig().userData.name;
            currentUser.avatar = getEnterRoomConfig().userData.avatar;
            currentUser.type = getEnterRoomConfig().userData.type;
            currentUser.number = getOrCreateUserNumber(getEnterRoomConfig().userData.number);
            roomInfo = getEnterRoomConfig().roomInfo;
            roomToken = getEnterRoomConfig().token;
        } else {
            currentUser.groupId = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
            currentUser.type = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.type;
            // An empty or "0" parent number keeps the current number, which getOrCreateUserNumber
            // then passes through or replaces with the stored generated one.
            currentUser.number = getOrCreateUserNumber(TextUtils.isEmpty(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number)
                    || "0".equals(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number) ? currentUser.number : getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number);
            currentUser.avatar = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.avatar;
            currentUser.name = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.name;
            roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
            roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
        }
        teacherUser = null;


    }

    public void toggleAllInParentRoom() {
        this.allInParentRoom = !allInParentRoom;
    }


    /**
     * Must follow AV manager init, because subscribeLinkType asks the AV manager for its player.
     * Both the current and the default buffer start at the partner's bufferTcpDefault.
     */
    public void initBufferTime() {
        bufferTime = defaultBufferTime = getPartnerConfig().avConfig.bufferTcpDefault;
        udp2tcpDelay = getPartnerConfig().udp2tcpDelay;

        subscribeLinkType();
    }

    public static void initHostsWeb() {
        String host = TextUtils.isEmpty(LiveSDK.customEnvironmentSuffix) ? "baijiayun.com" : LiveSDK.customEnvironmentSuffix;
        if (TextUtils.isEmpty(LiveSDK.customEnvironmentPrefix)) {
            if ("www".equals(LiveSDK.customAPIPrefix)) {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat("test-".concat(LiveSDK.customAPIPrefix).concat("." + host)) + "/",
                        "https://".concat("beta-".concat(LiveSDK.customAPIPrefix).concat("." + host)) + "/",
                        "https://".concat(LiveSDK.customAPIPrefix.concat("." + host)) + "/"
                };
            } else {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat(LiveSDK.customAPIPrefix.concat("." + host)) + "/",
                        "https://".concat(LiveSDK.customAPIPrefix.concat("." + host)) + "/",
                        "https://".concat(LiveSDK.customAPIPrefix.concat("." + host)) + "/"
                };
            }

        } else {
            if ("at".equals(LiveSDK.customEnvironmentInfix)) {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat(LiveSDK.customEnvironmentPrefix.concat(".test-".concat(LiveSDK.customEnvironmentInfix.concat("." + host)))) + "/",
                        "https://".concat(LiveSDK.customEnvironmentPrefix.concat(".beta-".concat(LiveSDK.customEnvironmentInfix.concat("." + host)))) + "/",
                        "https://".concat(LiveSDK.customEnvironmentPrefix.concat("." + LiveSDK.customEnvironmentInfix.concat("." + host))) + "/"
                };
            } else {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat(LiveSDK.customEnvironmentPrefix.concat("." + LiveSDK.customEnvironmentInfix.concat("." + host))) + "/",
                        "https://".concat(LiveSDK.customEnvironmentPrefix.concat("." + LiveSDK.customEnvironmentInfix.concat("." + host))) + "/",
                        "https://".concat(LiveSDK.customEnvironmentPrefix.concat("." + LiveSDK.customEnvironmentInfix.concat("." + host))) + "/"
                };
            }
        }
    }

    /**
     * Overrides the global animated PPT URL only with a non-empty partner value; otherwise the
     * earlier global value stays.
     */
    private void applyPptWebviewUrl() {
        if (!TextUtils.isEmpty(partnerConfig.livePPTWebviewUrl)) {
            LPConstants.BASE_ANIM_PPT_URL = partnerConfig.livePPTWebviewUrl;
        }
    }

    /**
     * Performs the same teardown as reconnect, except that it does not stop the initial queue. The
     * failure subscription is disposed first, before the room client disconnects.
     */
    public void releaseRoomResources() {
        LPRxUtils.dispose(failureSubscription);
        if (chatLoginModel != null) {
            chatLoginModel = null;
        }
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }
        if (roomServerClient != null) {
            roomServerClient.disconnect();
            roomServerClient = null;
        }
        if (chatVM != null) {
            chatVM.destroy();
            chatVM = null;
        }
        if (chatServerClient != null) {
            chatServerClient.disconnect();
            chatServerClient = null;
        }
        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
    }


    /**
     * An empty or "0" number is replaced by one persisted value: millis times 1000 plus a random
     * 0..999, so millis 5 yields 5000 to 5999. Later calls return the stored value. The
     * preferences file is named after the user type at first use and the util is cached, so later
     * calls reuse that file even if the type changes. The first creation needs currentUser.
     */
    private String getOrCreateUserNumber(String userNumber) {
        if (TextUtils.isEmpty(userNumber) || userNumber.equals("0")) {
            if (sharePreferenceUtil == null) {
                sharePreferenceUtil = new SharePreferenceUtil(context, "liveplayer_sp_usernumber" + getCurrentUser().getType().getType());
            }
            String savedNumber = sharePreferenceUtil.getStringValue("userNumber", "");
            if (TextUtils.isEmpty(savedNumber)) {
                savedNumber = String.valueOf(System.currentTimeMillis() * 1000L + new Random().nextInt(1000));
                sharePreferenceUtil.putString("userNumber", savedNumber);
            }
            return savedNumber;
        }
        return userNumber;
    }

    private SharePreferenceUtil sharePreferenceUtil;

    /**
     * Set before the sign-based entry, whose request reads roomInfo.roomId; applyEnterRoomConfig
     * later replaces it.
     */
    public void setRoomInfo(LPRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * The sign passed to the sign-based enter-room request.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Marks the user as an Android end with the current join time. A replace number makes the user
     * Invisible, which the sign-based entry sends as its invisible flag. MasterServerTask later
     * swaps in the user model from the master reply.
     */
    public void setCurrentUser(LPUserModel currentUser, String replaceRole) {
        this.currentUser = currentUser;
        this.currentUser.endType = LPEndType.Android;
        this.currentUser.joinTime = new Date();
        if (TextUtils.isEmpty(this.currentUser.replaceUserNumber)) {
            this.currentUser.status = LPUserState.Online;
        } else {
            this.currentUser.status = LPUserState.Invisible;
        }

        if (!TextUtils.isEmpty(replaceRole)) {
            this.replaceUserRole = replaceRole;
        }
    }



    private static void logRoomError(LPError error) {
        Log.e("LiveRoomError", "code:" + error.getCode() + " message:" + error.getMessage());
    }


    /**
     * A non-empty code makes createInitialTaskQueue use the code-based entry.
     */
    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    // 将 mobile_config / android_config 覆盖项合并进 partner_config、class_data 和 feature_config
    void parseRoomConfig(JsonObject rs) {
        // Mutates rs in place, so applyEnterRoomConfig later reads the merged partner_config, and
        // enterRoomConfig must already be parsed from rs. Precedence: android_config beats
        // mobile_config. Mobile keys overwrite class_data only where class_data already has them,
        // but are always added to partner_config. Then class_data values overwrite shared
        // partner_config keys, and partner_config values overwrite shared feature_config keys.
        // Example: mobile x=1, class_data x=0 and partner x=2 end with x=1 in both class_data and
        // partner_config.
        JsonObject partnerConfigJson = rs.getAsJsonObject("partner_config");
        JsonObject mobileConfig;
        if (partnerConfigJson.has("mobile_config")) {
            mobileConfig = partnerConfigJson.getAsJsonObject("mobile_config");
            if (partnerConfigJson.has("android_config")) {
                for (Map.Entry<String, JsonElement> entry : partnerConfigJson.getAsJsonObject("android_config").entrySet()) {
                    mobileConfig.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            mobileConfig = null;
        }
        JsonObject classData = rs.getAsJsonObject("class_data");
        if (mobileConfig != null) {
            for (Map.Entry<String, JsonElement> entry : mobileConfig.entrySet()) {
                if (classData.has(entry.getKey())) {
                    classData.add(entry.getKey(), entry.getValue());
                }
                partnerConfigJson.add(entry.getKey(), entry.getValue());
            }
        }
        // roomInfo is parsed after the mobile overrides but before class_data is copied into the
        // partner config.
        enterRoomConfig.roomInfo = LPJsonUtils.parseJsonObject(classData, LPRoomInfo.class);
        for (Map.Entry<String, JsonElement> entry : classData.entrySet()) {
            if (partnerConfigJson.has(entry.getKey())) {
                partnerConfigJson.add(entry.getKey(), entry.getValue());
            }
        }
        enterRoomConfig.partnerConfig = partnerConfigJson;
        JsonObject featureConfigJson = rs.getAsJsonObject("feature_config");
        for (Map.Entry<String, JsonElement> entry : partnerConfigJson.entrySet()) {
            if (featureConfigJson.has(entry.getKey())) {
                featureConfigJson.add(entry.getKey(), entry.getValue());
            }
        }
        enterRoomConfig.featureConfig = LPJsonUtils.parseJsonObject(featureConfigJson, LPFeatureConfig.class);
    }

    /**
     * Returns an error to abort entry, or null on success. NewSmallGroup rooms are rejected with
     * -23 when the special environment is "www" in any case, or when webRTCType is 0. LivePlayer
     * parameters, the parsed partnerConfig, award preloading and log settings are applied before
     * the -24 and -65 checks, so they stay in effect after those rejections.
     */
    private LPError applyEnterRoomConfig(JsonObject rs) {
        if (enterRoomConfig.roomInfo.roomType == LPRoomType.NewSmallGroup
                && (!TextUtils.isEmpty(enterRoomConfig.specialEnvironment) && enterRoomConfig.specialEnvironment.equalsIgnoreCase("www")
                || enterRoomConfig.roomInfo.webRTCType == 0)) {
            return new LPError(-23, "请使用pc客户端进入该课程");
        }
        try {
            JsonElement jsonPartnerConfig = rs.getAsJsonObject("partner_config");
            LivePlayer.setParameter(new JSONObject(jsonPartnerConfig.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        partnerConfig = LPJsonUtils.parseJsonObject(enterRoomConfig.partnerConfig, LPEnterRoomNative.LPPartnerConfig.class);
        preloadAwardDrawables(partnerConfig.awardConfig);
        AliYunLogHelper.getInstance().setConfig(partnerConfig.aliLogUrl, partnerConfig.aliLogLevel, isDualTeacher());

        // Returns -24 when the room's forbidden end types include Android, and -65 below for
        // webRTCType 2.
        List<Integer> list = enterRoomConfig.roomInfo.forbiddenEndTypes;
        if (list != null) {
            for (Integer type : list) {
                if (type == LPEndType.Android.getType()) {
                    Log.e("ENTER_ROOM_FORBIDDEN", "前方自爆，请非战斗人员撤离");
                    return new LPError(-24, "禁止进入教室");
                }
            }
        }
        if (enterRoomConfig.roomInfo.webRTCType == 2) {
            return new LPError(-65, "不支持此webrtc类型");
        }
        // From here the entered room's data replace roomInfo, the token, the partner id and the
        // user fields; an audition user also becomes Invisible.
        roomInfo = enterRoomConfig.roomInfo;
        parentRoomInfo = enterRoomConfig.parentRoomInfo;
        partnerId = enterRoomConfig.partnerId;
        currentUser.avatar = enterRoomConfig.userData.avatar;
        currentUser.name = enterRoomConfig.userData.name;
        currentUser.groupId = enterRoomConfig.userData.groupId;
        currentUser.type = enterRoomConfig.userData.type;
        currentUser.number = getOrCreateUserNumber(enterRoomConfig.userData.number);
        if (enterRoomConfig.userData.isAudition == 1) {
            currentUser.isAudition = true;
            currentUser.status = LPUserState.Invisible;
        }
        currentUser.audition_duration = enterRoomConfig.userData.auditionDuration;
        currentUser.extraInfo = enterRoomConfig.userData.extraInfo;
        roomToken = enterRoomConfig.token;

        // Only the URL is copied; MasterServerTask hands this object to its client with
        // setAddress.
        if (partnerConfig != null && partnerConfig.ms != null && !TextUtils.isEmpty(partnerConfig.ms.wssIp)) {
            msIpAddress = new LPIpAddress();
            msIpAddress.url = partnerConfig.ms.url;
        }
        applyPptWebviewUrl();
        // Copies two global drawing flags from the partner config.
        LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR = partnerConfig.enableShowShapeAppendCursor;
        LPConstants.DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE = partnerConfig.disableDrawingDoodleInHandwritingStyle;
        return null;
    }

    /**
     * Works like the initial queue without the enter-room step and reuses the stored entry data.
     * It replaces initialTaskQueue, so onDestroy and reconnect stop this queue instead.
     */
    public LPSDKTaskQueue createResumeTaskQueue(LPSDKTaskQueue.LPTaskQueueListener queueListener) {
        initialTaskQueue = new LPSDKTaskQueue(queueListener);
        initialTaskQueue.addTaskItem(new LPSDKContextImpl.NetCheckTask(null));
        initialTaskQueue.addTaskItem(new LPSDKContextImpl.MasterServerTask(null));
        initialTaskQueue.addTaskItem(new LPSDKContextImpl.RoomServerTask(null));

        return initialTaskQueue;
    }

    /**
     * Takes effect on the next RoomServerTask run, which drops a KCP client and builds another one
     * through ensureRoomServer.
     */
    public void setKcpDisabled(boolean disabled) {
        kcpDisabled = disabled;
    }

    /**
     * Runs only with the LiveSDK auto-load switch on. Each award starts two Glide loads, one for
     * the picture and one for the logo, whose targets fill the global cache that onDestroy clears.
     */
    private void preloadAwardDrawables(LPAwardConfig[] awardConfigs) {
        if (LiveSDK.ENABLE_AUTO_LOAD_AWARD_DRAWABLE && awardConfigs != null) {
            for (LPAwardConfig awardConfig : awardConfigs) {
                Glide.with(context).asBitmap()
                        .load(awardConfig.picUrl)
                        .into(new AwardDrawableTarget(context, awardConfig, LPConstants.AwardTypeDrawable.Picture));
                Glide.with(context).asBitmap()
                        .load(awardConfig.logoUrl)
                        .into(new AwardDrawableTarget(context, awardConfig, LPConstants.AwardTypeDrawable.Logo));
            }
        }
    }

    public void setAllInParentRoom(boolean allInParentRoom) {
        this.allInParentRoom = allInParentRoom;
    }

    /**
     * Only onResourceReady is overridden, so a drawable is stored only after a successful load. It
     * is tiled with REPEAT on both axes and saved under the award key and drawable type.
     */
    static class AwardDrawableTarget extends SimpleTarget<Bitmap> {
        private Context context;
        private LPAwardConfig award;
        private LPConstants.AwardTypeDrawable drawableType;

        public AwardDrawableTarget(Context context, LPAwardConfig awardConfig, LPConstants.AwardTypeDrawable drawableType) {
            this.context = context;
            this.award = awardConfig;
            this.drawableType = drawableType;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            LPConstants.saveAwardTypeDrawable(award.key, drawable, drawableType);
        }
    }

    //初始检测网络状态
    public class NetCheckTask extends LPSDKTaskQueue.TaskItem<Boolean> {
        /**
         * Disposed only in onCancel, so the connectivity stream stays subscribed after the task
         * settles.
         */
        private Disposable networkSubscription;

        NetCheckTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(networkSubscription);
        }

        @Override
        public void run() {
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onNetworkState);
        }

        /**
         * DISCONNECTED and UNKNOWN fail the task with -1 and the network type name, and CONNECTED
         * completes it with TRUE. Other states, such as CONNECTING, wait for the next emission.
         */
        private void onNetworkState(Connectivity networkInfo) throws Exception {
            if (networkInfo.state() == NetworkInfo.State.DISCONNECTED || networkInfo.state() == NetworkInfo.State.UNKNOWN) {
                if (debugLogList != null)
                    debugLogList.add(System.currentTimeMillis() + "#离开教室，原因： 网络错误");
                setError(LPError.getNewError(-1, context.getString(R.string.bjy_live_network_failure, networkInfo.typeName())));
            } else if (networkInfo.state() == NetworkInfo.State.CONNECTED) {
                setResult(Boolean.TRUE);
            }
        }

        @Override
        public String getTaskName() {
            return "TaskItemNetCheck";
        }
    }

    public class EnterRoomWithSignTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {
        private Disposable enterRoomSubscription;

        EnterRoomWithSignTask(LPSDKTaskQueue.LPTaskItemListener taskItemListener) {
            super(taskItemListener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(enterRoomSubscription);
        }

        /**
         * Needs roomInfo and currentUser from setRoomInfo and setCurrentUser. The invisible flag
         * is derived from the user's status.
         */
        @Override
        public void run() {
            enterRoomSubscription = getWebServer().enterRoom(
                    roomInfo.roomId,
                    currentUser.groupId,
                    currentUser.number,
                    currentUser.name,
                    currentUser.type,
                    currentUser.avatar,
                    sign,
                    currentUser.status == LPUserState.Invisible,
                    replaceUserRole,
                    currentUser.customStr)
                    .subscribe(this::onEnterRoomSuccess, this::onEnterRoomError);
        }

        /**
         * setError and onLaunchError each get a separate LPError built from the same throwable;
         * the log line needs roomInfo.
         */
        private void onEnterRoomError(Throwable throwable) throws Exception {
            if (getRoomInfo() != null) {
                debugLogList.add(System.currentTimeMillis() + "#连接教室失败");
            }
            setError(LPError.getNewError(throwable));
            onLaunchError(LPError.getNewError(throwable));
        }

        /**
         * Parsing, merging and applying must run in this order, because parseRoomConfig writes
         * into enterRoomConfig and applyEnterRoomConfig reads both. A rejection notifies the
         * launch listeners before it fails the task.
         */
        private void onEnterRoomSuccess(JsonObject rs) throws Exception {
            enterRoomConfig = LPJsonUtils.parseJsonObject(rs, LPEnterRoomNative.class);
            parseRoomConfig(rs);
            LPError lpError = applyEnterRoomConfig(rs);
            if (lpError == null) {
                setResult(enterRoomConfig);
            } else {
                onLaunchError(lpError);
                setError(lpError);
            }
        }

        @Override
        public String getTaskName() {
            return "EnterRoomWithSignTask";
        }
    }

    public class EnterRoomWithCodeTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {
        private Disposable enterRoomSubscription;

        EnterRoomWithCodeTask(LPSDKTaskQueue.LPTaskItemListener taskItemListener) {
            super(taskItemListener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(enterRoomSubscription);
        }

        /**
         * Entry by code sends only the join code and the user's name, avatar and custom string; no
         * sign or room id is needed.
         */
        @Override
        public void run() {
            enterRoomSubscription = getWebServer().quickEnterRoom(joinCode, currentUser.name, currentUser.avatar, currentUser.customStr)
                    .subscribe(this::onEnterRoomSuccess, this::onEnterRoomError);
        }

        /**
         * Unlike in the sign task, the log line is written without checking roomInfo.
         */
        private void onEnterRoomError(Throwable throwable) throws Exception {
            debugLogList.add(System.currentTimeMillis() + "#连接教室失败");
            setError(LPError.getNewError(throwable));
            onLaunchError(LPError.getNewError(throwable));
        }

        /**
         * Handled the same way as the sign-based success path.
         */
        private void onEnterRoomSuccess(JsonObject rs) throws Exception {
            enterRoomConfig = LPJsonUtils.parseJsonObject(rs, LPEnterRoomNative.class);
            parseRoomConfig(rs);
            LPError lpError = applyEnterRoomConfig(rs);
            if (lpError == null) {
                setResult(enterRoomConfig);
            } else {
                onLaunchError(lpError);
                setError(lpError);
            }
        }

        @Override
        public String getTaskName() {
            return "EnterRoomWithCodeTask";
        }
    }

    /**
     * The master client belongs to this task instance. It is disconnected once server info
     * arrives, or on cancel.
     */
    public class MasterServerTask extends LPSDKTaskQueue.TaskItem<LPLoginModel> {
        private MasterWsServer masterServerClient;
        private Disposable masterStateSubscription;
        private Disposable masterFailureSubscription;

        MasterServerTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        /**
         * Cancelling sets the client to null, so a later run of this instance builds and
         * subscribes a new one.
         */
        @Override
        public void onCancel() {
            if (masterServerClient != null) {
                masterServerClient.disconnect();
                masterServerClient = null;
            }
            LPRxUtils.dispose(masterStateSubscription);
            LPRxUtils.dispose(masterFailureSubscription);
        }

        @Override
        public void run() {
            // A null msIpAddress (no ms.wssIp in the partner config) fails the task with -6 before
            // any client exists.
            if (masterServerClient == null) {
                if (msIpAddress == null) {
                    setError(new LPError(-6, "master server is null"));
                    return;
                } else {
                    masterServerClient = new MasterWsServer(msIpAddress.url, partnerConfig.ms.proxy);
                    masterServerClient.setAddress(msIpAddress);
                    masterFailureSubscription = masterServerClient.getSubjectOfFailure()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onMasterFailure);
                }
            }
            // An open connection is closed first, so each run connects fresh.
            if (masterServerClient.getWSConnectionState() == BJNetworkClientState.Connected) {
                masterServerClient.disconnect();
            }
            try {
                masterServerClient.connect();
            } catch (Exception e) {
                masterServerClient.disconnect();
                // A connect failure reports -48 and ends this run; the retry connects again.
                setError(LPError.getNewError(-48));
                e.printStackTrace();
                return;
            }
            if (getRoomInfo() != null)
                debugLogList.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-尝试连接MasterServer");

            // Stored for getMasterServerIpAddress.
            masterServerIp = masterServerClient.getCurrentIpAddress();

            // Subscribed after connect and before requestServerInfo is sent.
            masterStateSubscription = masterServerClient.getServerInfoObservable()
                    .subscribe(this::onMasterLoginResult);

            // A missing room type defaults to Multi in the shared roomInfo; the room login later
            // derives its speak state from that type.
            if (roomInfo.roomType == null) {
                roomInfo.roomType = LPRoomType.Multi;
            }
            // Without a parent room, the parent id is sent as an empty string; otherwise both ids
            // are sent.
            if (parentRoomInfo == null || parentRoomInfo.parentRoomInfo == null) {
                masterServerClient.requestServerInfo(
                        String.valueOf(roomInfo.roomId),
                        "",
                        roomInfo.roomType.getType(),
                        roomInfo.linkCapability,
                        partnerConfig.liveUDPForeignProxy,
                        partnerConfig.liveTCPForeignProxy,
                        roomInfo.audioCodec,
                        roomInfo.webRTCType,
                        partnerConfig.msConfig,
                        partnerId,
                        currentUser);
            } else {
                masterServerClient.requestServerInfo(
                        String.valueOf(roomInfo.roomId),
                        String.valueOf(parentRoomInfo.parentRoomInfo.roomId),
                        roomInfo.roomType.getType(),
                        roomInfo.linkCapability,
                        partnerConfig.liveUDPForeignProxy,
                        partnerConfig.liveTCPForeignProxy,
                        roomInfo.audioCodec,
                        roomInfo.webRTCType,
                        partnerConfig.msConfig,
                        partnerId,
                        currentUser);
            }
        }

        /**
         * Replaces currentUser with the user model from the master reply, then fills in its id,
         * its WebRTC info and the entered room's extra info. Fields set earlier, such as status or
         * join time, now come from that model.
         */
        private void onMasterLoginResult(LPLoginModel loginModel) throws Exception {
            getHubbleManager().enterRoomPayloadPut("time_ms_connect", String.valueOf(System.currentTimeMillis()));
            masterInfo = loginModel;
            currentUser = loginModel.user;
            currentUser.userId = String.valueOf(loginModel.userId);
            currentUser.webRTCInfo = loginModel.webRTCInfo;
            currentUser.extraInfo = enterRoomConfig.userData.extraInfo;
            if (currentUser.type == LPConstants.LPUserType.Teacher) {
                setTeacherUser(currentUser);
            }
            setResult(loginModel);
            if (getRoomInfo() != null)
                debugLogList.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-MasterServer连接成功");

            // After the result is set, the master client is closed and the chat view model's queue
            // is started, which runs the chat login on its own.
            masterServerClient.disconnect();

            ((LPChatViewModel) getChatVM()).startTaskQueue();
        }

        /**
         * The incoming error is replaced by -49.
         */
        private void onMasterFailure(LPError lpError) throws Exception {
            setError(LPError.getNewError(-49, "ms 服务已断开，请确认网络连接，并尝试重连"));
        }

        @Override
        public String getTaskName() {
            return "TaskItemMasterServer";
        }
    }

    class ChatServerTask extends LPSDKTaskQueue.TaskItem<LPResChatLoginModel> {
        private Disposable chatSubscription;

        ChatServerTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(chatSubscription);
        }

        /**
         * Reads masterInfo for the addresses, so it needs a finished master lookup.
         */
        @Override
        public void run() {
            ensureChatServer();
            if (chatServerClient.getWSConnectionState() == BJNetworkClientState.Connected) {
                chatServerClient.disconnect();
            }
            try {
                // In the parent room the parent chat server is used when it has a URL. Any
                // exception, such as missing parent info, falls back to masterInfo.chatServer.
                if (getEnterRoomConfig().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId) {
                    if (masterInfo.parentChatServer != null && !TextUtils.isEmpty(masterInfo.parentChatServer.url)) {
                        chatServerClient.setAddress(masterInfo.parentChatServer);
                    } else {
                        chatServerClient.setAddress(masterInfo.chatServer);
                    }
                } else {
                    chatServerClient.setAddress(masterInfo.chatServer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                chatServerClient.setAddress(masterInfo.chatServer);
            }
            chatServerClient.setBackupIpAddrs(masterInfo.chatServerProxyList);
            chatServerClient.connect();
            getHubbleManager().enterRoomPayloadPut("time_cs_connect", String.valueOf(System.currentTimeMillis()));
            // Replies pass only while context is non-null and are handled on the main thread. The
            // subscription is made before the login message is sent.
            chatSubscription = chatServerClient.getObservableOfLoginResponse()
                    .filter(this::isContextReady)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onChatLoginResult);
            chatServerClient.sendLoginMessage(roomInfo.roomId + "", currentUser, partnerId);
        }

        private boolean isContextReady(LPResChatLoginModel loginModel) throws Exception {
            return context != null;
        }

        /**
         * Resets the client's reconnect delay after a successful login and stores the reply for
         * getChatLoginModel.
         */
        private void onChatLoginResult(LPResChatLoginModel loginModel) throws Exception {
            getHubbleManager().enterRoomPayloadPut("time_cs_login", String.valueOf(System.currentTimeMillis()));
            if (chatServerClient != null) {
                chatServerClient.resetReconnectDelay();
            }
            chatLoginModel = loginModel;
            setResult(loginModel);
        }

        @Override
        public String getTaskName() {
            return "TaskItemChatServer";
        }
    }

    public class RoomServerTask extends LPSDKTaskQueue.TaskItem<LPResRoomLoginModel> {
        private Disposable roomStateSubscription;

        RoomServerTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        /**
         * Only the login subscription is disposed here; the room client and failure subscription
         * stay. onRoomLoginResult calls this itself before a parent-room switch.
         */
        @Override
        public void onCancel() {
            LPRxUtils.dispose(roomStateSubscription);
        }

        @Override
        public void run() {
            if (kcpDisabled && roomServerClient != null && roomServerClient.getClientType() == BJNetworkClientType.KCP) {
                // A KCP failure (-69) turned KCP off: as after a failed KCP connect, the KCP client
                // is dropped, so this try builds a WebSocket client, and the global VM listens to it.
                roomServerClient.disconnect();
                roomServerClient = null;
                if (globalVM != null) {
                    globalVM.onDestroy();
                    globalVM.subscribeObservers();
                }
            }
            ensureRoomServer();
            if (roomServerClient.getWSConnectionState() == BJNetworkClientState.Connected) {
                roomServerClient.disconnect();
            }
            // The client is reset and its failure stream resubscribed on every run, including runs
            // that reuse an existing client.
            roomServerClient.reset();
            LPRxUtils.dispose(failureSubscription);
            failureSubscription = ensureRoomServer().getSubjectOfFailure()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRoomFailure);
            // In the parent room the parent room server is used only when it names a kcpServer.
            // Any exception falls back to masterInfo.roomServer.
            try {
                if (getEnterRoomConfig().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId) {

                    if (masterInfo.parentRoomServer != null && !TextUtils.isEmpty(masterInfo.parentRoomServer.kcpServer)) {
                        roomServerClient.setAddress(masterInfo.parentRoomServer);
                    } else {
                        roomServerClient.setAddress(masterInfo.roomServer);
                    }
                } else {
                    roomServerClient.setAddress(masterInfo.roomServer);
                }
            } catch (Exception e) {
                roomServerClient.setAddress(masterInfo.roomServer);
            }
            roomServerClient.setBackupIpAddrs(masterInfo.roomServerProxyList);

            // The common params carry class_id, user_id and a signal_send_by block built from the
            // master user id and the current user; class_id is empty when roomInfo is null.
            roomServerAdditionUser = new LPRoomServerAdditionUserModel();
            roomServerAdditionUser.userId = String.valueOf(masterInfo.userId);
            roomServerAdditionUser.groupId = currentUser.groupId;
            roomServerAdditionUser.number = currentUser.number;
            roomServerAdditionUser.type = currentUser.type;

            HashMap<String, Object> map = new HashMap<>();
            map.put("class_id", roomInfo == null ? "" : String.valueOf(roomInfo.roomId));
            map.put("user_id", String.valueOf(masterInfo.userId));
            map.put("signal_send_by", LPJsonUtils.toJsonObject(roomServerAdditionUser));
            roomServerClient.setCommonParams(map);
            try {
                roomServerClient.connect();
            } catch (Exception e) {
                // A failing KCP connect disables KCP, drops the client and fails the task with -48
                // plus the exception message, so the next run builds a non-KCP client.
                if (roomServerClient.getClientType() == BJNetworkClientType.KCP) {
                    kcpDisabled = true;
                }
                roomServerClient.disconnect();
                roomServerClient = null;
                setError(LPError.getNewError(-48, e.getMessage()));
                e.printStackTrace();
                return;
            }

            // parentRoom is true when the current room differs from the entered one, for example
            // after applyEnterRoomUser has moved the session to the parent.
            parentRoom = roomInfo != null && roomInfo.roomId != enterRoomConfig.roomInfo.roomId;

            // Multi rooms log in with the Limit speak state and all other rooms with Free.
            LPSpeakState speakState = LPSpeakState.Free;
            if (roomInfo != null && roomInfo.roomType == LPRoomType.Multi) {
                speakState = LPSpeakState.Limit;
            }
            getHubbleManager().enterRoomPayloadPut("time_rs_connect", String.valueOf(System.currentTimeMillis()));
            // Builds the global view model before the login request goes out.
            getGlobalVM();
            roomStateSubscription = roomServerClient.getObservableOfLogin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRoomLoginResult);

            // A global static; once it is cleared for a non-teacher, nothing here sets it back.
            if (currentUser != null && currentUser.type != LPConstants.LPUserType.Teacher) {
                LiveSDK.checkTeacherUnique = false;
            }

            roomServerClient.sendLoginRequest2(
                    roomInfo.title,
                    speakState,
                    currentUser,
                    roomToken,
                    partnerConfig.liveTeacherPreferredLinkType.getType(),
                    partnerConfig.liveLinkTypeConsistency,
                    partnerId,
                    LiveSDK.checkTeacherUnique,
                    getRoomInfo().roomType == LPRoomType.NewSmallGroup);
        }

        /**
         * A non-zero code fails the launch: 2 gives -10, 3 gives -21, 5 gives -40 with the
         * audition tip and link, 6 gives -52, and any other code gives -7. Code 4 only calls
         * onLaunchError with -39 for a teacher, and it sets neither a result nor an error.
         */
        private void onRoomLoginResult(LPResRoomLoginModel loginModel) throws Exception {
            if (loginModel.code != 0) {
                AliYunLogHelper.getInstance().addErrorLog("RoomServer进房间失败，错误码： " + loginModel.code);
                String debugLog = "";
                if (loginModel.code == 2) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() == null) {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 房间人数超过限制";
                        } else {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 房间人数超过限制";
                        }
                    }
                    LPError newError = LPError.getNewError(-10, "房间人数超过限制");
                    setError(newError);
                    onLaunchError(newError);
                } else if (loginModel.code == 3) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() == null) {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 您已被踢出房间";
                        } else {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 您已被踢出房间";
                        }
                    }
                    LPError newError = LPError.getNewError(-21, context.getString(R.string.bjy_live_logout_kick_out));
                    setError(newError);
                    onLaunchError(newError);
                } else if (loginModel.code == 4) {
                    if (currentUser != null && currentUser.type == LPUserType.Teacher)
                        onLaunchError(LPError.getNewError(-39));
                } else if (loginModel.code == 5) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() == null) {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 试听参加码过期";
                        } else {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 试听参加码过期";
                        }
                    }
                    LPError lpError = LPError.getNewError(-40, partnerConfig.auditionEndTip, partnerConfig.auditionEndLink);
                    setError(lpError);
                    onLaunchError(lpError);
                } else if (loginModel.code == 6) {

                    LPError lpError = LPError.getNewError(-52, context.getString(R.string.class_expired));
                    setError(lpError);
                    onLaunchError(lpError);
                } else {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() == null) {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-roomserver登录失败";
                        } else {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-roomserver登录失败";
                        }
                    }
                    LPError lpError = LPError.getNewError(-7, "roomserver登录失败");
                    setError(lpError);
                    onLaunchError(lpError);
                }
                // Codes without their own log text, 4 and 6, fall back to a generic line, which is
                // written only when roomInfo exists.
                if (TextUtils.isEmpty(debugLog)) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() == null) {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败";
                        } else {
                            debugLog = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败";
                        }
                        debugLogList.add(debugLog);
                    }
                } else {
                    debugLogList.add(debugLog);
                }
                return;
            }
            if (getRoomInfo() != null) {
                if (currentUser.getUserId() == null) {
                    debugLogList.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接成功");
                } else {
                    debugLogList.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接成功");
                }
            }
            // A switchClass of 1 while still in the entered room moves the session to the parent
            // room. This login subscription is disposed, the user takes the parent-room identity,
            // the room client is dropped and the global view model resubscribes. Then a master
            // task and a room task are appended to the paused queue, and no result is set. An
            // exception during the switch falls through to the normal success path.
            allInParentRoom = loginModel.switchClass == 1;
            if (loginModel.switchClass == 1 && !parentRoom) {
                onCancel();
                try {
                    LPEnterRoomNative.LPEnterRoomParentUser enterRoomParentUser = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser;
                    currentUser.groupId = enterRoomParentUser.groupId;
                    currentUser.name = enterRoomParentUser.name;
                    currentUser.type = enterRoomParentUser.type;
                    currentUser.number = getOrCreateUserNumber(TextUtils.isEmpty(enterRoomParentUser.number)
                            || "0".equals(enterRoomParentUser.number) ? currentUser.number : enterRoomParentUser.number);
                    currentUser.avatar = enterRoomParentUser.avatar;
                    roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
                    roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;

                    LPRxUtils.dispose(failureSubscription);
                    roomServerClient.disconnect();
                    getGlobalVM().onDestroy();
                    roomServerClient = null;
                    getGlobalVM().subscribeObservers();
                    getQueue().pause();
                    getQueue().appendTaskItemAtTailDuringProcessing(new MasterServerTask(null));
                    getQueue().appendTaskItemAtTailDuringProcessing(new RoomServerTask(null));
                    getQueue().resume();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // On the success path, the media server info takes the room id and RTC type, plus the
            // WebRTC, signalling, CDN and downlink data from the master reply.
            roomLoginModel = loginModel;
            getHubbleManager().enterRoomPayloadPut("time_rs_login", String.valueOf(System.currentTimeMillis()));
            LPMediaServerInfoModel serverInfoModel = new LPMediaServerInfoModel();
            serverInfoModel.roomId = roomInfo.roomId;
            serverInfoModel.rtcType = roomInfo.webRTCType;
            serverInfoModel.webRTCInfo = masterInfo.webRTCInfo;
            serverInfoModel.webRTCSignalUrl = masterInfo.webRTCSignalUrl;
            serverInfoModel.cdnDomains = masterInfo.cdnDomains;
            // With link-type consistency 1, both directions use the login reply's link type.
            // Otherwise teachers and assistants download with the teacher preference and everyone
            // else with the student preference, while upload always uses the teacher preference.
            // Example: a student with consistency 0 downloads over liveStudentPreferredLinkType.
            if (partnerConfig.liveLinkTypeConsistency == 1) {
                serverInfoModel.downLinkType = serverInfoModel.upLinkType = loginModel.linkType;
            } else {
                serverInfoModel.downLinkType = (currentUser.getType() == LPUserType.Teacher || currentUser.getType() == LPUserType.Assistant) ? partnerConfig.liveTeacherPreferredLinkType : partnerConfig.liveStudentPreferredLinkType;
                serverInfoModel.upLinkType = partnerConfig.liveTeacherPreferredLinkType;
            }
            serverInfoModel.downLinkServerList = masterInfo.downlinkServerList;
            // AV init comes before the speak queue starts and before initBufferTime, which needs
            // the player; the user id is narrowed to int. The group id from the reply replaces the
            // one that was sent.
            getAVManager().init((int) masterInfo.userId, serverInfoModel);
            currentUser.groupId = loginModel.groupId;
            getSpeakQueueVM().start();
            if (getAVManager().getRecorder() instanceof LPRTCRecorderImpl)
                ((LPRTCRecorderImpl) getAVManager().getRecorder()).subscribeMirrorMode();


            roomServerClient.applyPartnerConfig(getPartnerConfig());
            initBufferTime();
            // setResult comes last, so the queue moves on only after media and buffer setup.
            setResult(loginModel);
        }

        /**
         * A -69 error disables KCP and becomes -11 with the original message appended. When the
         * task has no queue, the error also goes to the room error listener.
         */
        private void onRoomFailure(LPError lpError) throws Exception {
            AliYunLogHelper.getInstance().addErrorLog("roomServer 连接失败：" + lpError.getCode() + " 回调到外层：" + (getQueue() == null));
            if (lpError.getCode() == -69) {
                kcpDisabled = true;
                lpError = new LPError(-11, "rs服务已断开，请确认网络连接，并尝试重连 " + lpError.getMessage());
            }
            if (getQueue() == null) {
                getRoomErrorListener().onError(lpError);
            }
            setError(lpError);
        }

        @Override
        public String getTaskName() {
            return "TaskItemRoomServer";
        }
    }


    /**
     * Maps NetUtils network types: 3 notifies the room client with 1, 2 and 4 notify it with 0,
     * and other types are ignored. ensureRoomServer builds a client if none exists when the
     * broadcast arrives.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int networkType = NetUtils.getNetworkType(context);
            if (networkType == 3) {
                ensureRoomServer().notifyNetworkSwitch(1);
            } else if (networkType == 2 || networkType == 4) {
                ensureRoomServer().notifyNetworkSwitch(0);
            }
        }
    }
}
