/*
 * Declares the shared session context that room components are given. It offers the Android
 * Context, the room, chat and web servers, the audio-video manager, and the room and chat login
 * results. It also answers user and role queries and gives access to view models and feature
 * switches. A few pieces of session state are mutable through setter and getter pairs. Three
 * factories create task queues, and onDestroy is the teardown call. Because it extends
 * LPLaunchListener, any implementation also has to handle launch callbacks.
 */
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;

import java.util.ArrayList;
import java.util.List;

public interface LPSDKContext extends LPLaunchListener {

    Context getContext();

    RoomServer getRoomServer();

    ChatServer getChatServer();

    LPWebServer getWebServer();

    LPAVManager getAVManager();

    List<LPExpressionModel> getExpressions();

    /**
     * Sets the listener that getRoomErrorListener later returns; the two names differ, so search
     * for both.
     */
    void setErrorListener(OnLiveRoomListener listener);

    /**
     * Appends to the log that getDebugLog returns as an ArrayList of strings.
     */
    void updateDebugLog(String content);

    ArrayList<String> getDebugLog();

    OnLiveRoomListener getRoomErrorListener();

    String[] getAuditionEndInfo();

    boolean isMixModeOn();

    boolean isMockLive();

    boolean enableBLive();

    boolean enableMultiWhiteboard();

    boolean enableMyGroupUsersPublish();

    boolean enableGroupUsersPublic();

    boolean isGenerateCourseReport();

    /**
     * Its getter is spelled isDualStreamModelEnabled, so search for both spellings when tracing
     * this flag.
     */
    void setDualStreamModeEnabled(boolean enableDualStream);

    boolean isDualStreamModelEnabled();

    float getMicVolumeLevel();

    void setRoomStatusListener(LPRoomStatusListener roomStatusListener);

    float getBufferTime();

    /**
     * The room server and the chat server each have their own login response, exposed separately
     * here.
     */
    LPResRoomLoginModel getRoomLoginModel();

    LPResChatLoginModel getChatLoginModel();

    LPHubbleManager getHubbleManager();

    LPLoginModel getMasterInfo();

    IUserModel getPresenterUser();

    LPUserModel getCurrentUser();

    LPEnterRoomNative getEnterRoomConfig();

    String getRoomToken();

    String getPartnerId();

    LPRoomInfo getRoomInfo();

    LPMediaModel getMediaInfo();

    LPFeatureConfig getFeatureConfig();

    CloudFileVM getCloudFileVM();

    SpeakQueueVM getSpeakQueueVM();

    OnlineUserVM getOnlineUserVM();

    ChatVM getChatVM();

    /**
     * Group id, broadcasting flag and broadcast room id are session state with explicit setters.
     * Most other values here are read-only through this interface.
     */
    int getGroupId();

    void setGroupId(int groupId);

    boolean isBroadcasting();

    void setIsBroadcasting(boolean isBroadcasting);

    String getBroadcastRoomId();

    void setBroadcastRoomId(String broadcastRoomId);

    LPConstants.LPDeployType getDeployType();

    boolean isPushLive();

    boolean isDualTeacher();

    LPGlobalViewModel getGlobalVM();

    /**
     * Registers a launch listener in addition to the LPLaunchListener methods this interface
     * inherits; how the two relate is left to the implementation.
     */
    void setLaunchListener(LPLaunchListener launchListener);

    boolean isGroupLive();

    boolean isAudition();

    /**
     * Only the teacher user has a setter; getCurrentUser and getPresenterUser are read-only here.
     */
    void setTeacherUser(LPUserModel teacherUser);

    LPUserModel getTeacherUser();

    LPConstants.LPUserType getRole();

    boolean isTeacherOrAssistant();

    boolean isPresenter();

    boolean isGroupTeacherOrAssistant();

    LPMediaViewModel getMediaVM();

    /**
     * Three factories, one per queue kind (initial, room, chat), each taking the listener that the
     * returned queue reports to.
     */
    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPIpAddress getMasterServerIpAddress();

    /**
     * Gives one primary picture host; getBackupPicHosts supplies a list of alternatives.
     */
    String getDefaultPicHost();

    List<String> getBackupPicHosts();

    LPConstants.LPLinkType getLinkType();

    boolean getDisplayAccumulateUserSrc();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    String getVersion();

    /**
     * Teardown entry point with no arguments, so releasing servers, view models and listeners is
     * up to the implementation.
     */
    void onDestroy();
}
