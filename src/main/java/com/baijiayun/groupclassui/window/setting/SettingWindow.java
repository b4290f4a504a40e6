/*
 * Adapts the shared settings panel to the group class. It hides the camera, PPT and room-control
 * rows this window does not use and keeps the camera-quality and PPT-quality selectors. For users
 * who are not teachers or assistants, it shows a see-teacher switch in place of the mirror
 * controls. The base window calls the init hooks; the room-control, other-container and BLE-dialog
 * code dereferences iRouter, which only initChildData assigns, so that must run first. Changes go
 * out as router subject events or live-room requests. Three Rx subscriptions keep the panel in
 * step with room state and are disposed in onDestroy.
 */
package com.baijiayun.groupclassui.window.setting;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingPresenter;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingWindow;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SettingWindow extends BaseSettingWindow {

    /**
     * Set in initRoomControlContainer and initOtherContainer and held so that onDestroy can
     * dispose them.
     */
    protected Disposable disposableOfOtherStudentVideo;
    protected Disposable disposableOfMirrorMode;
    protected Disposable disposableOfAudioBitrate;
    /**
     * Taken from the hosting activity's router in initChildData; it is null until then.
     */
    private IRouter iRouter;

    public SettingWindow(Context context) {
        super(context);
    }

    /**
     * Leaves only the quality selector, which initCameraContainer wires.
     */
    private void updateCameraContainer() {
        // 摄像头选项收起
        $camera.id(R.id.bjy_base_setting_camera_open_text).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_open_switch).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_orientation_text).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_orientation_switch).visibility(View.GONE);
    }

    /**
     * Only the PPT quality selector and its tip stay visible; every other PPT row is hidden.
     */
    private void updatePPTContainer() {
        $ppt.id(R.id.bjy_base_setting_ppt_remark_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_remark_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_show_way_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_show_way_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_view_type_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_view_type_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_student_preview_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_student_preview_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_text).visibility(View.VISIBLE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).visibility(View.VISIBLE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_tip_text).visibility(View.VISIBLE);
    }

    private void updateRoomControlContainer() {
        // 收起一些选项
        $roomControl.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_all_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_all_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_auto_pip_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_auto_pip_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_upload_load_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_upload_load_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_download_load_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_download_load_switch).visibility(View.GONE);

        // Users who are not teachers or assistants get the see-teacher switch and lose all six
        // mirror controls. For teachers and assistants, those rows are left as they are.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            $roomControl.id(R.id.bjy_base_setting_see_teacher_text).visibility(View.VISIBLE);
            $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).visibility(View.VISIBLE);
            // 隐藏镜像设置
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE);
        }
    }

    /**
     * Empty override: the base version is not called, so no microphone rows are set up.
     */
    @Override
    protected void initMicContainer() {
    }

    @Override
    protected void initBeautyContainer() {
        super.initBeautyContainer();
    }

    @Override
    protected void initCameraContainer() {
        $camera.clearRefCache();
        updateCameraContainer();
        SettingSwitch settingSwitch = (SettingSwitch) $camera.id(R.id.bjy_base_setting_camera_quality_switch).view();
        // The resolution list and the shown labels both come from the same maximum definition, so
        // switch position i maps to resolutionType.get(i). If the current definition is not in the
        // list, indexOf yields -1 and that value is passed on.
        final List<LPConstants.LPResolutionType> resolutionType = getResolutionList(presenter.getMaxVideoDefinition());
        settingSwitch.setSubOptionList(getShowResolutionList(presenter.getMaxVideoDefinition()));
        settingSwitch.setCheckedPosition(resolutionType.indexOf(presenter.getVideoDefinition()));
        settingSwitch.setOnCheckedChangeListener((baseTabLayout, position) -> {
            // A non-null LPError means the capture change was refused, and its message is shown as
            // a toast.
            LPError lpError = presenter.setCaptureVideoDefinition(resolutionType.get(position));
            if (lpError != null) {
                showToastMessage(lpError.getMessage());
            }
        });
    }

    @Override
    protected BaseSettingPresenter initPresenter() {
        // The local audio and video attach and detach hooks do nothing here. The BLE dialog
        // request goes out on a router subject, and isStudentSpeakApply is always false.
        return new BaseSettingPresenter(this) {
            @Override
            public void attachLocalVideo() {

            }

            @Override
            public void attachLocalAudio() {

            }

            @Override
            public void detachLocalVideo() {

            }

            @Override
            public void showBleDialog() {
                SettingWindow.this.iRouter.getSubjectByKey(EventKey.DisPlayBleDialog).onNext(true);
            }

            @Override
            public boolean isStudentSpeakApply() {
                return false;
            }
        };
    }

    @Override
    protected void initChildData() {
        // The cast requires the window's context to be a GroupClassActivity; any other context
        // throws ClassCastException.
        iRouter = ((GroupClassActivity) context).getRouter();
        presenter.subscribe(iRouter.getLiveRoom());
    }

    @Override
    protected void onCloseWindow() {
        routerListener.onDismissSetting();
    }

    @Override
    protected void initOtherContainer() {
        // Runs the base setup first, then subscribes to the recorder's upload statistics. Although
        // the stream is named for packet loss, only audioBitrateSent is read and written to the
        // debug text on the main thread.
        super.initOtherContainer();
        // 显示本地音频码率
        disposableOfAudioBitrate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playUdpTrafficInfoModel -> $other.id(R.id.bjy_base_setting_music_mode_debug_tv).text("本地音频码率：" + playUdpTrafficInfoModel.audioBitrateSent + "Kbps"));
    }

    @Override
    protected void initPPTContainer() {
        $ppt.clearRefCache();
        updatePPTContainer();
        SettingSwitch settingSwitch = (SettingSwitch) $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).view();
        // Position 0 means original size and 1 means smooth, matching the listener below.
        // LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE is a static field, so the choice applies
        // process-wide, not per window.
        settingSwitch.setCheckedPosition(!LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE ? 1 : 0);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).setOnCheckedChangeListener((baseTabLayout, position) -> {
            // Each choice sets the flag, posts a reminder string and posts UpdatePPTView with the
            // same boolean as the flag.
            if (position == 0) {
                LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = true;
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.setting_ppt_definition_switch_to_original_tip));
                iRouter.getSubjectByKey(EventKey.UpdatePPTView).onNext(true);
            } else {
                LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.setting_ppt_definition_switch_to_smooth_tip));
                iRouter.getSubjectByKey(EventKey.UpdatePPTView).onNext(false);
            }
        });
    }

    @Override
    protected void initRoomControlContainer() {
        $roomControl.clearRefCache();
        updateRoomControlContainer();

        // The initial state comes from the HideOtherStudentVideo subject and defaults to false
        // when it holds no value.
        boolean isHideOtherStudentVideo = iRouter.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false);
        // 上来先赋初始值；
        $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).check(isHideOtherStudentVideo);
        // 只观看老师画面
        disposableOfOtherStudentVideo = iRouter.getLiveRoom().getObservableOfDisableOtherStudentVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpDisableOtherStuVideoModel -> {
                    // Each room push overwrites the switch, so a server change wins over a local
                    // choice.
                    $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).check(lpDisableOtherStuVideoModel.isDisable());
                });
        // Position 0 means hide other students' video; the choice goes back onto the subject that
        // the initial value was read from.
        $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).setOnCheckedChangeListener((baseTabLayout, position) -> iRouter.getSubjectByKey(EventKey.HideOtherStudentVideo).onNext(position == 0));

        // Mirror rows are drawn once from the presenter's current sets with a null model. After
        // that, each mirror-mode push redraws them from the speak queue's sets.
        onMirrorModeChange(null, presenter.getHorizontalMirrorModeSet(), presenter.getVerticalMirrorModeSet());
        disposableOfMirrorMode = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMirrorMode()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mirrorModeModel -> onMirrorModeChange(mirrorModeModel,
                        iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet(),
                        iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet()));


        // Each of the four mirror buttons changes one axis and keeps the other. It checks whether
        // the current user's number is in the other axis's set and sends that value along; for
        // example, opening horizontal while vertical is on sends (true, true).
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).clicked(v -> {
            boolean isVertical = iRouter.getLiveRoom().getSpeakQueueVM()
                    .getVerticalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber());
            iRouter.getLiveRoom().requestMirrorMode(true, isVertical);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_open_horizontal_mirror_mode_tip));
        });
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).clicked(v -> {
            boolean isHorizon = iRouter.getLiveRoom().getSpeakQueueVM()
                    .getHorizontalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber());
            iRouter.getLiveRoom().requestMirrorMode(isHorizon, true);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_open_vertical_mirror_mode_tip));
        });
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).clicked(v -> {
            boolean isVertical = iRouter.getLiveRoom().getSpeakQueueVM()
                    .getVerticalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber());
            iRouter.getLiveRoom().requestMirrorMode(false, isVertical);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_close_horizontal_mirror_mode_tip));
        });
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).clicked(v -> {
            boolean isHorizon = iRouter.getLiveRoom().getSpeakQueueVM()
                    .getHorizontalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber());
            iRouter.getLiveRoom().requestMirrorMode(isHorizon, false);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_close_vertical_mirror_mode_tip));
        });
    }

    @Override
    public void onDestroy() {
        // Disposes all three subscriptions before the base teardown, so later pushes no longer
        // write into a destroyed panel.
        RxUtils.dispose(disposableOfMirrorMode);
        RxUtils.dispose(disposableOfOtherStudentVideo);
        RxUtils.dispose(disposableOfAudioBitrate);
        super.onDestroy();
    }
}
