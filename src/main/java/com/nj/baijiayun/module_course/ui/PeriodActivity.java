/*
 * Reads its route extras through ARouter injection, asks CourseApi.getRoom for the room of
 * periodsId and courseId, and then opens one screen or one download. It finishes on both success
 * and failure, so it never stays behind. The wrapper carries the ids, the type (the caller's if
 * non-zero, else the room's), the course type and the download flag. open then checks download,
 * playback or a missing url, small class, and big class, in that order.
 */
package com.nj.baijiayun.module_course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.LiveRoomPadActivity;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveuibase.base.LiveRoomActivity;
import com.baijiayun.videoplayer.ui.PlaybackActivity;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_common.util.RxSchedulers;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.bean.PeriodRoomBean;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_public.bean.DownloadExtraInfoBean;

import java.io.File;

/**
 * Opens a period (or a public course) as the app's API says: its live class (the group class for
 * a small class, the pad screen for a big one) while it can be entered, else its playback; with
 * "playback" its playback, with "download" a download of its recording. Shows nothing itself.
 */
@Route(path = "/course/period")
public class PeriodActivity extends AppCompatActivity {
    /**
     * Filled by ARouter.inject in onCreate from the extras of the same names; a missing extra
     * leaves 0 or false. The fields are not private, because ARouter's generated injector sets
     * them directly.
     */
    @Autowired
    int periodsId;
    @Autowired
    int courseId;
    /**
     * 0 means the caller gave no type, and the room's own type is used instead.
     */
    @Autowired
    int type;
    @Autowired
    boolean playback;
    @Autowired
    boolean download;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request, because the request reads the injected periodsId and
        // courseId.
        ARouter.getInstance().inject(this);
        HttpClient.getInstance().getRetrofit().create(CourseApi.class).getRoom(periodsId, courseId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<PeriodRoomBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<PeriodRoomBean> response) {
                        PeriodRoomBean room = response.getData();
                        // For example, the calendar's small-class playback button passes
                        // TYPE_SMALL, which wins over room.getType(); CourseRouter.openPeriod
                        // passes no type, so the 0 falls back to the room's type.
                        open(RoomApiWrapperBean.create().setPeriodsId(periodsId).setCourseId(courseId)
                                .setType(type != 0 ? type : room.getType()).setCourseType(room.getCourseType())
                                .setDownload(download), room);
                        // finish runs right after open has started the next screen or the download
                        // request.
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.showText(e.getMessage());
                        finish();
                    }
                });
    }

    private void open(RoomApiWrapperBean wrapper, PeriodRoomBean room) {
        // Download wins over every other flag; the course type and isMinClass travel with the task
        // as JSON extra info.
        if (wrapper.isDownload()) {
            DownloadExtraInfoBean extra = new DownloadExtraInfoBean(wrapper.getCourseType(), wrapper.isMinClass());
            DownloadManager manager = DownloadManager.getInstance(this);
            // Downloads go to a "downloads" folder inside the app's private files directory;
            // loadDownloadInfo(false) is called before the new task is created.
            manager.setTargetFolder(new File(getFilesDir(), "downloads").getPath());
            manager.loadDownloadInfo(false);
            manager.newPlaybackDownloadTask(room.getTitle(), room.getRoomId(), room.getSessionId(), room.getToken(),
                    GsonUtils.getGson().toJson(extra)).subscribe(task -> {
                task.start();
                ToastUtils.showText(extra.getShowTag() + room.getTitle());
            }, e -> ToastUtils.showText(e.getMessage()));
        } else if (playback || TextUtils.isEmpty(room.getUrl())) {
            startActivity(PlaybackActivity.newIntent(this, room.getRoomId(), room.getSessionId(), room.getToken()));
        } else if (wrapper.isMinClass()) {
            LPSignEnterRoomModel model = LiveSDK.parseEnterUrl(room.getUrl());
            startActivity(new Intent(this, GroupClassActivity.class)
                    .putExtra(GroupClassActivity.EXTRA_ROOM_ID, model.roomId)
                    .putExtra(GroupClassActivity.EXTRA_SIGN, model.sign)
                    .putExtra(GroupClassActivity.EXTRA_USER_NAME, model.userName)
                    .putExtra(GroupClassActivity.EXTRA_USER_NUMBER, model.userNumber)
                    .putExtra(GroupClassActivity.EXTRA_USER_AVATAR, model.userAvatar)
                    .putExtra(GroupClassActivity.EXTRA_USER_TYPE, model.userType.name())
                    .putExtra(GroupClassActivity.EXTRA_GROUP_ID, model.groupId));
        } else {
            // Any other case passes the raw enter url to the pad live room.
            startActivity(new Intent(this, LiveRoomPadActivity.class).putExtra(LiveRoomActivity.EXTRA_ENTER_URL, room.getUrl()));
        }
    }
}
