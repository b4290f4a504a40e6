/*
 * Declares the playback room contract: a caller binds a video player, enters the room with a
 * launch listener, reads room facts such as id, token, template, record types, signal and
 * whiteboard addresses and picture hosts, and quits when done. Feature logic is reached through
 * view models for documents, chat, online users and the tool box, and newShapeVM makes a ShapeVM
 * for a given listener. Changes are delivered as RxJava Observables for video status, media
 * playback, custom broadcasts and announcements, so subscribers receive pushes rather than
 * polling.
 */
package com.baijiayun.playback;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.OnlineUserVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.ToolBoxVM;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface PBRoom {
    IBJYVideoPlayer getPlayer();

    /**
     * Takes an IBJYVideoPlayer, the same type that getPlayer returns and that bindCloudVideoPlayer
     * takes.
     */
    void bindPlayer(IBJYVideoPlayer videoView);

    void enterRoom(LPLaunchListener launchListener);

    void requestAnnouncement();

    DocListVM getDocListVM();

    ChatVM getChatVM();

    OnlineUserVM getOnlineUserVM();

    ToolBoxVM getToolBoxVM();

    Observable<Boolean> getObservableOfVideoStatus();

    OnLiveRoomListener getPBRoomListener();

    IUserModel getCurrentUser();

    IUserModel getTeacherUser();

    PBConstants.TemplateType getTemplateType();

    PartnerConfig getPartnerConfig();

    long getRoomId();

    String getRoomToken();

    Observable<LPJsonModel> getObservableOfCustomBroadcast();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    /**
     * Both message filters, TA-only mode and group number, are set through this interface, and
     * neither has a matching getter here.
     */
    void setMessageModeTAOnly(boolean tAOnly);

    void setMessageGroup(int group);

    void quitRoom();

    Observable<Boolean> getObservableOfPlayMedia();

    int getRecordType();

    String getPackageSignalFile();

    String getWhiteboardUrl();

    String getAudioUrl();

    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);

    String getDefaultPicHost();

    List<String> getBackupPicHosts();

    boolean isPlaybackOffline();

    int getSmallCourseRecordType();

    int getSmallCourseBlackboardPage();

    /**
     * Returns the same HashMap<String, String> shape as PBRoomData.pptFiles.
     */
    HashMap<String, String> tryLocalPPTFile();

    boolean isSmallCourseSignalPlayback();

    Map<String, PBRoomData.UserVideo> getUserVideoInfo();

    void bindCloudVideoPlayer(IBJYVideoPlayer videoPlayer);

    void setOnSwitchPlaybackListener(OnSwitchPlaybackListener onSwitchPlaybackListener);

    boolean enablePlaybackQuestionAnswer();

    boolean enablePlaybackQuizAndAnswer();

    boolean enablePreventScreenCapture();
}
