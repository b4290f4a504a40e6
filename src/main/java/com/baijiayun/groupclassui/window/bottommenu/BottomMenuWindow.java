/*
 * Builds and drives the bottom toolbar of a group class or study room. It inflates the menu, shows
 * or hides buttons by user role, room kind and partner settings, and turns clicks into presenter
 * calls or into events on the router's subjects. The presenter is created in initView, which runs
 * when onRoomStatusChange reports entering the room, so every handler that calls it is wired only
 * after it exists; leaving the room runs onDestroy. The presenter reports state back through the
 * BottomMenuContract.View methods, which mostly restyle buttons or show hints and popups. Timers
 * and the re-enter subscription live in separate Disposable fields, each disposed before it is
 * replaced and again in onDestroy.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.HandsUpRemindPopupWindow;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.dialog.StudyHangDialog;
import com.baijiayun.groupclassui.dialog.StudyRankDialog;
import com.baijiayun.groupclassui.dialog.TimerNoteDialog;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.widget.ToggleSpeakerVolumeView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionNewWindow;
import com.baijiayun.groupclassui.window.study.QuestionSelectWindow;
import com.baijiayun.groupclassui.window.study.StudyModeWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow;
import com.baijiayun.liveuibase.toolbox.zxyb.WritingBoardWrapper;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.DotProgressView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;
import com.zxyb.zxybbaselib.c.a.a;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as a floating window and as the view side of the bottom-menu contract. Most of its
 * state is UI flags that decide which icon, text or red dot a button shows.
 */
public class BottomMenuWindow extends InteractiveBaseWindow implements BottomMenuContract.View {

    /**
     * Assigned in initView rather than in the constructor, so it stays null until the room has
     * been entered; setPresenter below leaves it untouched.
     */
    private BottomMenuContract.Presenter presenter;
    private BonusPointsPopupWindow bonusPointsPopupWindow;
    /**
     * Kept so a second tap on the hang button cannot open another dialog while this one is still
     * added to the fragment manager.
     */
    private StudyHangDialog studyHangDialog;

    /**
     * Recreated for every tutor reply; the 5-second auto-dismiss timer in disposableOfTimer refers
     * to the latest instance.
     */
    private QuestionNewWindow questionNewWindow;
    private StudyModeWindow studyModeWindow;

    /**
     * Together with isFloatChatWindowShowing, this suppresses the chat red dot while either chat
     * surface is already on screen.
     */
    private boolean isChatDialogShowing = false;
    private boolean isFloatChatWindowShowing;
    /**
     * Stays true until the first recording report with status 1 arrives, and blocks the status
     * toast until then, so reports received while joining do not announce a change the user did
     * not see.
     */
    private boolean isFirstCallRecordStatus = true;
    /**
     * Local mirror of the eye-care state, read once from the DisplayEyeCare subject in initView
     * and flipped on each click.
     */
    private boolean eyeCareIsEnable = false;
    /**
     * Only one set runs at a time: each toggle cancels the previous set and builds a fresh one
     * with its own listener.
     */
    private AnimatorSet animatorSet;
    private PopupWindow recordTipPopupWindow;
    private HandsUpRemindPopupWindow handsUpRemindPopupWindow;
    private ImageView ivMic, ivCamera;
    private WritingBoardWrapper writingboardWrapper;

    /**
     * Each timer has its own Disposable so that restarting one (for example a new bonus popup)
     * cancels only that pending dismissal.
     */
    private Disposable disposableOfBonusPointsTimer;
    /**
     * Forwards re-enter info to the StudyReEnterRoom subject after a switch into tutor mode;
     * disposed before each reassignment, in unSubscribe and in onDestroy.
     */
    private Disposable disposableOfReEnter;
    private Disposable disposableOfTimer;

    public BottomMenuWindow(Context context) {
        super(context);

        // This initial set never runs; it only makes animatorSet non-null until the first toggle
        // replaces it.
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationSetListener($.id(R.id.window_bottom_menu_container).view()));

        // Only the DEFAULT template, or a null template, repositions the window: it is pinned to
        // the bottom-end corner and raised above the navigation bar. The context must be an
        // AppCompatActivity for that measurement.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() != null && iRouter.getLiveRoom().getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.DEFAULT) {
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            // Margin = navigation bar height + the dimen value; for example a 48px bar and a 16px
            // dimen give a bottomMargin of 64px, truncated to int.
            layoutParams.bottomMargin = (int) (DisplayUtils.getNavigationBarHeight((AppCompatActivity) context) + context.getResources().getDimension(R.dimen.bjysc_bottom_menu_window_margin_bottom));
            this.view.setLayoutParams(layoutParams);
        }

        // Every toolbar icon is resized to the same square via changeTextDrawableSize, so the
        // drawables' intrinsic sizes never affect the layout.
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_mute_all_student).view(), R.drawable.ic_close_all_stu_mic);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_unmute_all_student).view(), R.drawable.ic_open_all_stu_mic);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_homework_enter).view(), R.drawable.base_ic_homework_enter);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_bonus_points).view(), R.drawable.bjy_group_ic_bonus_points);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.bjy_group_ic_chat_off);

        // Study rooms swap classroom controls (recording, mute-all) for the rank button and a mode
        // button whose icon reflects the self-study mode.
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            $.id(R.id.window_bottom_menu_record).gone();
            $.id(R.id.window_bottom_menu_mute_all_student).gone();
            $.id(R.id.window_bottom_menu_unmute_all_student).gone();

            $.id(R.id.window_bottom_menu_study_rank).visible();
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_study_rank).view(), R.drawable.bjysc_ic_study_rank);

            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_study);
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(this.view.getContext().getString(R.string.bjysc_study_room_mode_study));
            }

            // Only students and visitors get the hang and quick-question buttons; other roles keep
            // those items at their layout defaults.
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                    || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {
                $.id(R.id.window_bottom_menu_study_hang).visible();
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_quick_question).view(), R.drawable.bjysc_ic_study_quick_question);
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_study_hang).view(), R.drawable.bjysc_ic_study_hang);
            }
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);
        }

        // Partner settings run after the role and room-kind branches, so they can hide a button
        // those branches made visible, never the reverse.
        if (iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus()) {
            $.id(R.id.window_bottom_menu_record).gone();
        }

        if (!iRouter.getLiveRoom().getPartnerConfig().enableOperateAllMic) {
            $.id(R.id.window_bottom_menu_mute_all_student).gone();
            $.id(R.id.window_bottom_menu_unmute_all_student).gone();
        }

        if (!iRouter.getLiveRoom().getPartnerConfig().enableSwitchRoomLayout) {
            $.id(R.id.window_bottom_menu_gallery).gone();
        }

        if (!iRouter.getLiveRoom().getPartnerConfig().enableForbidRaiseHand) {
            $.id(R.id.window_bottom_menu_forbid_hands_up).gone();
        }

        // Bonus points is the only item set both ways here, so its visibility follows
        // enableUseBonusPoints() exactly.
        if (iRouter.getLiveRoom().getToolBoxVM().enableUseBonusPoints()) {
            $.id(R.id.window_bottom_menu_bonus_points).visible();
        } else {
            $.id(R.id.window_bottom_menu_bonus_points).gone();
        }
    }

    /**
     * Returns false only when all three hold: the current study-room mode uses a gallery layout,
     * no tutor id is stored under StudyStatusTutor, and the current user is active in the
     * online-user list. Any other combination allows a hands-up. The empty-string default means a
     * missing tutor value counts as "no tutor".
     */
    private boolean canHandsUp() {
        String tutorId = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
        return !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() || !TextUtils.isEmpty(tutorId) || !iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser());
    }

    /**
     * Toggles the menu container between expanded and collapsed with a 300 ms scale-and-fade,
     * while the copy container and both toggle buttons switch icons in step.
     */
    private void changeBottomMenuVisibility() {
        final View container = $.id(R.id.window_bottom_menu_container).view();
        // Pivot at the right edge, so scaleX shrinks the container toward its end side, where the
        // toggle button sits.
        container.setPivotX(container.getWidth());
        if (animatorSet != null) {
            // Animator.cancel() also fires the old listener's onAnimationEnd, so any visibility
            // change from the interrupted run is applied before the visibility check below reads
            // it.
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationSetListener(container));
        ObjectAnimator scaleAnimator;
        ObjectAnimator alphaAnimator;
        // The animations start from the current scale and alpha rather than fixed values, so
        // reversing mid-way continues from wherever the last run stopped instead of jumping.
        if (container.getVisibility() == View.VISIBLE) {
            // Collapses only to 20% width; the listener then hides the container with GONE at the
            // end.
            scaleAnimator = ObjectAnimator.ofFloat(container, "scaleX", container.getScaleX(), 0.2f);
            alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), 0.0f);

            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_off);

            // While the real container is collapsed, the copy container stays visible and holds
            // the second toggle button, so the menu can be reopened.
            $.id(R.id.window_bottom_menu_container_copy).visible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_off);

        } else {

            scaleAnimator = ObjectAnimator.ofFloat(container, "scaleX", container.getScaleX(), 1.0f);
            alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), 1.0f);

            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_on);

            $.id(R.id.window_bottom_menu_container_copy).invisible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_on);
        }

        animatorSet.play(scaleAnimator).with(alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * setCompoundDrawables needs explicit bounds, so the drawable is sized to the toolbar item
     * width as a square and placed on the left. A resource that resolves to null leaves the
     * TextView as it was.
     */
    private void changeTextDrawableSize(TextView textView, @DrawableRes int resId) {
        Context context = textView.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 结束指定辅导人的辅导关系后切换自习室模式
     * @param lpStudyRoomTutorModels 指定辅导人
     */
    private void endTutorHelp(List<LPStudyRoomTutorModel> lpStudyRoomTutorModels, LPConstants.StudyRoomMode selectMode){
        // Confirmation step before a mode switch that would break tutoring; only the positive
        // button ends the tutoring and switches, while the negative button just closes the dialog
        // with the mode unchanged.
        NoteDialog noteDialog = new NoteDialog();
        noteDialog.setMainText(context.getString(R.string.bjysc_study_switch_mode_tutor_end_tip));
        noteDialog.setHideAssistantText(true);
        noteDialog.setOnPositiveClickListener(new NoteDialog.OnClickListener() {
            @Override
            public void onClick(NoteDialog dialog, Boolean isSavePwd) {
                // Each listed tutor gets its own end request. An empty or null list only logs, and
                // the switch below still runs.
                if (lpStudyRoomTutorModels != null && !lpStudyRoomTutorModels.isEmpty()) {
                    for (LPStudyRoomTutorModel lpStudyRoomTutorModel : lpStudyRoomTutorModels) {
                        iRouter.getLiveRoom().getStudyRoomVM().requestTutorEnd(lpStudyRoomTutorModel.tutorId);
                    }
                }else{
                    LPLogger.e("lpStudyRoomTutorModels == null or empty");
                }

                switchStudyRoomMode(selectMode);
                noteDialog.dismissAllowingStateLoss();
            }
        });
        noteDialog.setOnNegativeClickListener(new NoteDialog.OnClickListener() {
            @Override
            public void onClick(NoteDialog dialog, Boolean isSavePwd) {
                noteDialog.dismissAllowingStateLoss();
            }
        });
        // Casts the context to FragmentActivity without checking, unlike the other dialog sites in
        // this class, which test instanceof first.
        noteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "endTutorHelp");
    }

    /**
     * Builds the toast text for a recording change; students and other roles always get an empty
     * string, which showRecordingStatus skips. Status 1 means started and anything else means
     * stopped. The operator refines the text: when a teacher acted and the viewer is not a
     * teacher, or an assistant acted and the viewer is the teacher, the message names who did it.
     * Example: status 1, operator Assistant, viewer is the teacher, so the text is "assistant
     * started".
     */
    private String getNeedShowMessage(LiveRoom liveRoom, LPCloudRecordModel.LPRecordValueModel recordModel) {
        String message = "";
        if (!liveRoom.isTeacherOrAssistant()) {
            return message;
        }

        if (recordModel.status == 1) {
            message = getString(R.string.bjy_group_bottom_menu_cloud_record_enable);
            if (recordModel.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_teacher_started_cloud_record);
            } else if (recordModel.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_assistant_started_cloud_record);
            }
        } else {
            message = getString(R.string.bjy_group_bottom_menu_cloud_record_disable);
            if (recordModel.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_teacher_stopped_cloud_record);
            } else if (recordModel.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_assistant_stopped_cloud_record);
            }
        }
        return message;
    }

    /**
     * The real and copy containers get identical themed backgrounds (brand fill, 1dp stroke,
     * common corner radius), so swapping between them looks seamless.
     */
    private void initDrawable() {
        view.findViewById(R.id.window_bottom_menu_container).setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_brand_container_color))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());
        view.findViewById(R.id.window_bottom_menu_container_copy).setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_brand_container_color))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());
    }

    @SuppressLint("NewApi")
    private void initView() {
        // The presenter is created first because every click handler wired below calls it.
        this.setBasePresenter(presenter = new BottomMenuPresenter(this, context));
        ShadowUtil.setViewBoundShadow(view.findViewById(R.id.window_bottom_menu_container_copy));

        // The three role checks are independent ifs on one type, so at most one of them applies;
        // visitors get none of the three role layouts.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showStudentView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showTeacherView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantView();
        }

        // The writing-board button shows at once when the board is enabled and either the
        // connection is not BLE or a recent BLE device exists; otherwise it appears later, when
        // the connect callback reports success.
        if (iRouter.getLiveRoom().getZXYBVM().enableUseHandWritingBoard()
                && (iRouter.getLiveRoom().getZXYBVM().getConnectType() != LPConstants.ZXYBConnectType.TYPE_BLE || !iRouter.getLiveRoom().getZXYBVM().getRecentBleDevices().isEmpty())
        ) {
            $.id(R.id.window_bottom_writingboard_container).visible();
        }

        // The wrapper updates the given ImageView itself, using the six drawables set in the
        // config for each connection type and state.
        writingboardWrapper = new WritingBoardWrapper((AppCompatActivity) context, iRouter.getLiveRoom(), (ImageView) $.id(R.id.window_bottom_writingboard).view());
        WritingBoardWrapper.Config config = new WritingBoardWrapper.Config();
        config.setBleConnectResId(R.drawable.bjy_group_ic_ble_connected);
        config.setBleDisconnectResId(R.drawable.bjy_group_ic_ble_disconnected);
        config.setBleSleepResId(R.drawable.bjy_group_ic_ble_sleep);
        config.setUsbConnectResId(R.drawable.bjy_group_ic_usb_connected);
        config.setUsbDisconnectResId(R.drawable.bjy_group_ic_usb_disconnected);
        config.setUsbSleepResId(R.drawable.bjy_group_ic_usb_sleep);
        writingboardWrapper.setConfig(config);
        writingboardWrapper.setDeviceScanCallback(new WritingBoardWrapper.DeviceScanCallback() {
            @Override
            public void onStartScan() {
                // invalidate() makes the dot animation redraw as soon as the progress view becomes
                // visible.
                $.id(R.id.window_bottom_writingboard_progress).visible();
                DotProgressView dotProgressView = (DotProgressView) $.id(R.id.window_bottom_writingboard_progress).view();
                dotProgressView.invalidate();
            }

            @Override
            public void onStopScan() {
                $.id(R.id.window_bottom_writingboard_progress).gone();
            }

            @Override
            public void onScanDevice(a device) {

            }
        });
        // A success status reveals the container, even if the start-up check above hid it. The
        // progress dots show only while connecting and are hidden for every other status.
        writingboardWrapper.setConnectStateCallback(connectStatus -> {
            if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                $.id(R.id.window_bottom_writingboard_container).visible();
            }
            if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING) {
                $.id(R.id.window_bottom_writingboard_progress).visible();
                DotProgressView dotProgressView = (DotProgressView) $.id(R.id.window_bottom_writingboard_progress).view();
                dotProgressView.invalidate();
            } else {
                $.id(R.id.window_bottom_writingboard_progress).gone();
            }
        });

        // Only true values on DisPlayBleDialog pass the filter; a false emission never closes a
        // dialog that is already open.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DisPlayBleDialog).ofType(Boolean.class)
                .filter(Boolean::booleanValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(display -> {
                    if (writingboardWrapper != null) {
                        writingboardWrapper.showBleDialogWithPermission();
                    }
                })
        );

        // 显示画廊面板
        compositeDisposable.add($.id(R.id.window_bottom_menu_gallery).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
                        // When both discuss and tutor modes are disabled, the study-room mode
                        // button does nothing.
                        if (!iRouter.getLiveRoom().getStudyRoomVM().enableDiscussMode() && !iRouter.getLiveRoom().getStudyRoomVM().enableTutorMode()) {
                            // 不允许切换到辅导或讨论模式
                            return;
                        }
                        studyModeWindow = new StudyModeWindow(context, iRouter);
                        studyModeWindow.setOutsideTouchable(true);
                        studyModeWindow.setFocusable(true);

                        studyModeWindow.setItemClickListener(selectMode -> {
                            // When single-tutor is enabled and a tutor group exists, the user must
                            // first confirm ending that tutoring in endTutorHelp; otherwise the
                            // switch happens directly.
                            boolean hasOneTutor = iRouter.getLiveRoom().getStudyRoomVM().enableSingleTutor();
                            List<LPStudyRoomTutorModel> lpStudyRoomTutorModels = iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup();
                            if (hasOneTutor && !lpStudyRoomTutorModels.isEmpty()){
                                endTutorHelp(lpStudyRoomTutorModels, selectMode);
                            }else{
                                switchStudyRoomMode(selectMode);
                            }
                        });

                        studyModeWindow.show($.id(R.id.window_bottom_menu_gallery).view());
                    } else {
                        // Switching layout while media courseware plays asks first; on confirm the
                        // layout changes and the media player window is told to close through the
                        // closeMediaPlayerWindow subject.
                        if (presenter.isMediaCoursewarePlaying()) {
                            new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                                    .setMainDisplayText(context.getString(R.string.bjy_group_switch_layout_tips))
                                    .setSubtitleDisplayText(context.getString(R.string.bjy_group_switch_layout_detail))
                                    .setPositive(context.getString(R.string.bjysc_confirm), (dialog, which) -> {
                                        presenter.navigateToGalleryMode();
                                        iRouter.getSubjectByKey(EventKey.closeMediaPlayerWindow).onNext(Boolean.TRUE);
                                        dialog.dismiss();
                                    })
                                    .setNegative(context.getString(R.string.bjysc_cancel), (dialog, which) -> dialog.dismiss())
                                    .show();
                        } else {
                            presenter.navigateToGalleryMode();
                        }
                    }
                }));

        compositeDisposable.add($.id(R.id.window_bottom_question_container).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view -> {
                    // The select window is told whether the question red dot is showing, so it can
                    // mark the record entry as having an unread reply.
                    QuestionSelectWindow selectWindow = new QuestionSelectWindow(context, iRouter, $.id(R.id.red_point_iv_question).view().getVisibility() == View.VISIBLE);
                    selectWindow.setOutsideTouchable(true);
                    selectWindow.setFocusable(true);
                    selectWindow.setItemClickListener(position -> {
                        // Position 0 is the quick question; every other position opens the record,
                        // and both go out as events on DisplayStudyQuestion.
                        if (position == 0) {
                            // 快捷提问
                            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Open);
                        } else {
                            // 提问记录
                            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
                        }
                    });

                    selectWindow.show($.id(R.id.window_bottom_question_container).view());
                }));

        // Hears every Question_Record_Open, including the ones this class emits, so opening the
        // record from any entry point clears the unread red dot.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).ofType(DisplayStudyQuestion.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayStudyQuestion -> {
                    if (displayStudyQuestion == DisplayStudyQuestion.Question_Record_Open) {
                        $.id(R.id.red_point_iv_question).gone();
                    }
                }));

        // 云录制
        compositeDisposable.add($.id(R.id.window_bottom_menu_record).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            // Recording cannot be toggled before class starts; teachers are told to start the
            // class, everyone else that it has not started.
            if (!iRouter.getLiveRoom().isClassStarted()) {
                showToastMessage(iRouter.getLiveRoom().isTeacher() ? "请先点击开始上课按钮" : "课程未开始");
            } else {
                presenter.changeRecordStatus();
            }

        }));
        //禁止举手
        compositeDisposable.add($.id(R.id.window_bottom_menu_forbid_hands_up).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            presenter.changeForbidHandsUpStatus();
        }));
        //举手上麦
        compositeDisposable.add($.id(R.id.window_bottom_speak_wrapper).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            if (!canHandsUp()) {
                return;
            }
            presenter.speakApply();
        }));

        // No observeOn here, so the view updates run on whatever thread emits on StudyRoomSwitch.
        // Students get their layout re-applied first, because the homework button depends on
        // whether the new mode uses a gallery layout.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.StudyRoomSwitch).ofType(LPConstants.StudyRoomMode.class)
                .subscribe(mode -> {
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                        showStudentView();
                    }
                    showStudyGalleryModel(mode);
                }));

        compositeDisposable.add(iRouter.getLiveRoom().getStudyRoomVM().getObservableOfTutorAnswer().observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpStudyRoomTutorAnswerModel -> {
                    // answerType 1 is a tutor reply: it shows an unread dot and a short-lived
                    // popup. answerType 2 starts a 1v1 countdown. Any other type is ignored.
                    switch (lpStudyRoomTutorAnswerModel.answerType) {
                        case 1:
                            // 辅导人回复
                            $.id(R.id.red_point_iv_question).visible();
                            // A new popup replaces the field, and the old timer is disposed before
                            // the new 5-second one starts, so an earlier timer cannot close the
                            // newer popup early.
                            questionNewWindow = new QuestionNewWindow(context, iRouter);

                            questionNewWindow.setItemClickListener(new QuestionNewWindow.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // 提问记录
                                    iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
                                    questionNewWindow.dismiss();
                                    LPRxUtils.dispose(disposableOfTimer);
                                }
                            });

                            questionNewWindow.show($.id(R.id.window_bottom_question_container).view());
                            LPRxUtils.dispose(disposableOfTimer);
                            disposableOfTimer = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> questionNewWindow.dismiss());
                            break;
                        case 2:
                            // 1v1 回复
                            final TimerNoteDialog timerDialog = new TimerNoteDialog();
                            timerDialog.setHasTimer(true);
                            timerDialog.setMainText(getString(R.string.bjysc_study_room_question_enter_1v1_tutor));
                            timerDialog.setAssistantText(getString(R.string.bjysc_study_room_question_enter_1v1_tutor_assistant_tip));
                            timerDialog.setPositiveText(context.getString(R.string.bjysc_study_room_question_enter_1v1_tutor_countdown, 5));

                            // The dialog is shown only when the context is a FragmentActivity, but
                            // its listeners are attached either way, after show().
                            if (context instanceof FragmentActivity) {
                                timerDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "enter1v1");
                            }

                            timerDialog.setOnPositiveClickListener((dialog, isSavePwd) -> {
                                timerDialog.dismissAllowingStateLoss();
                                iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(lpStudyRoomTutorAnswerModel.studentCode);
                            });

                            timerDialog.setCountDownListener(new OnCountDownListener() {

                                @Override
                                public void onTimeCountDown(int second, int cdTime) {
                                    // Shows the seconds left; for example cdTime 5 and second 2
                                    // give 3. The initial label is built with 5 to match.
                                    timerDialog.setText(context.getString(R.string.bjysc_study_room_question_enter_1v1_tutor_countdown, cdTime - second));
                                }

                                @Override
                                public void onTimeOut() {
                                    timerDialog.dismissAllowingStateLoss();
                                    iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(lpStudyRoomTutorAnswerModel.studentCode);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }));

        //麦克风
        ivMic = (ImageView) $.id(R.id.window_bottom_mic).view();
        //摄像头
        ivCamera = (ImageView) $.id(R.id.window_bottom_camera).view();
        //默认不可用
        ivMic.setSelected(true);
        ivCamera.setSelected(true);

        $.id(R.id.window_bottom_menu_user_list).clicked(v -> {
            presenter.navigateToUserList();
            // Opening the user list clears the hands-up count badge, the same as tapping the
            // hands-up popup.
            $.id(R.id.window_bottom_menu_user_count).invisible();
        });

        //聊天
        $.id(R.id.window_bottom_menu_user_chat).clicked(v -> {
            $.id(R.id.red_point_iv).visibility(View.INVISIBLE);
            presenter.navigateToChat();
        });
        //课后作业(学生)
        $.id(R.id.window_bottom_menu_homework_enter).clicked(v -> {
            presenter.navigateToHomework();
        });

        //积分
        $.id(R.id.window_bottom_menu_bonus_points).clicked(v -> {
            presenter.navigateToBonusPoints();
        });

        // Tablets label the bonus button by role: staff (including group staff) see the ranking,
        // everyone else their own points.
        if (DisplayUtils.isPad(context)) {
            if (iRouter.getLiveRoom().isTeacherOrAssistant() || iRouter.getLiveRoom().isGroupTeacherOrAssistant()) {
                $.id(R.id.window_bottom_menu_bonus_points).text(getString(R.string.base_bonus_points_rank));
            } else {
                $.id(R.id.window_bottom_menu_bonus_points).text(getString(R.string.base_my_bonus_points));
            }
        }

        // Both the real and the copy toggle buttons run the same toggle, so the menu can be
        // reopened from the copy while the real container is GONE.
        $.id(R.id.window_bottom_menu_btn).clicked(v -> {
            changeBottomMenuVisibility();
        });

        $.id(R.id.window_bottom_menu_btn_copy).clicked(v -> {
            changeBottomMenuVisibility();
        });

        //全体静麦
        compositeDisposable.add($.id(R.id.window_bottom_menu_mute_all_student).clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            presenter.quickMuteAllStudentMic(true);
        }));
        //解除全体静麦
        compositeDisposable.add($.id(R.id.window_bottom_menu_unmute_all_student).clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            presenter.quickMuteAllStudentMic(false);
        }));
        //静闻排行
        $.id(R.id.window_bottom_menu_study_rank).clicked(v -> {
            // The rank dialog takes the current value of StudyRankList when it opens; a null value
            // leaves the dialog's list unset, and later updates do not reach an open dialog.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                StudyRankDialog studyRankDialog = new StudyRankDialog();
                List list = (List) iRouter.getSubjectByKey(EventKey.StudyRankList).getValue();
                if (list != null) {
                    studyRankDialog.setStudyRankList(list);
                }
                studyRankDialog.show(activity.getSupportFragmentManager(), StudyRankDialog.class.getSimpleName());
            }
        });
        //暂离
        $.id(R.id.window_bottom_menu_study_hang).clicked(v -> {
            if (context instanceof FragmentActivity) {
                // While a hang dialog is attached, further taps return early, so only one hang
                // dialog and one hang request exist at a time.
                if (studyHangDialog != null && studyHangDialog.isAdded()) {
                    return;
                }
                // 求助中或辅导中不能挂机
                boolean isForHelping = iRouter.getSubjectValueByKey(EventKey.StudyStatusForHelping, Boolean.class, Boolean.FALSE);
                String tutorId = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
                // A pending help request (true under StudyStatusForHelping) or a non-empty tutor
                // id blocks hanging; the reason is logged and the user sees no message.
                if (isForHelping || !TextUtils.isEmpty(tutorId)) {
                    LPLogger.e("在求助中,辅导中...不能挂机");
                    return;
                }

                FragmentActivity activity = (FragmentActivity) context;
                studyHangDialog = new StudyHangDialog();
                studyHangDialog.setRouter(iRouter);

                // Ending the hang reverses the start steps below: clear the hang flag, republish
                // the default stream, and send the hang request with false.
                studyHangDialog.setEndHangListener(v1 -> {
                    if (studyHangDialog != null) {
                        studyHangDialog.dismissAllowingStateLoss();
                    }
                    iRouter.setObjectByKey(EventKey.StudyStatusHangUp, Boolean.FALSE);
                    iRouter.getPublishSubjectByKey(EventCode.PublishDefaultStream).onNext(Boolean.TRUE);
                    iRouter.getLiveRoom().getStudyRoomVM().requestHangUp(false, iRouter.getLiveRoom().getCurrentUser().getNumber());
                });
                // The order is show the dialog, then set the StudyStatusHangUp flag, then tell the
                // server, with the user's number identifying who is hanging.
                studyHangDialog.show(activity.getSupportFragmentManager(), studyHangDialog.getClass().getSimpleName());
                iRouter.setObjectByKey(EventKey.StudyStatusHangUp, Boolean.TRUE);
                iRouter.getLiveRoom().getStudyRoomVM().requestHangUp(true, iRouter.getLiveRoom().getCurrentUser().getNumber());
            }
        });

        initDrawable();

        //扬声器
        $.id(R.id.window_bottom_speaker).clicked(v -> {

            // Each tap builds a new volume view and popup. The popup's listener repaints the
            // speaker icon through showSpeakerIcon as the volume changes.
            ToggleSpeakerVolumeView toggleSpeakerVolumeView = new ToggleSpeakerVolumeView(getView().getContext());
            toggleSpeakerVolumeView.setListener(this::showSpeakerIcon);

            final PopupWindow popupWindow = new PopupWindow(toggleSpeakerVolumeView
                    , DisplayUtils.dip2px(getView().getContext(), 148)
                    , DisplayUtils.dip2px(getView().getContext(), 20)
            );
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A negative yoff of 60dp lifts the 20dp-high popup from below the speaker button to a
            // point above it.
            popupWindow.showAsDropDown($.id(R.id.window_bottom_speaker).view(), 0, -DisplayUtils.dip2px(getView().getContext(), 60));
        });

        //护眼
        eyeCareIsEnable = (Boolean) iRouter.getSubjectByKey(EventKey.DisplayEyeCare).getValue();
        $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
        $.id(R.id.ct_eye_care).clicked(v -> {
            // The presenter gets the new state before the local flag flips, so both the flag and
            // the selected state end up matching what was requested.
            presenter.navigateToEyeCare(!eyeCareIsEnable);
            eyeCareIsEnable = !eyeCareIsEnable;
            $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
        });

        //麦克风
        compositeDisposable.add($.id(R.id.window_bottom_mic).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            // Only active users can use the mic; the reminder text depends on whether class has
            // started.
            if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                String reminderText = iRouter.getLiveRoom().isClassStarted() ? getString(R.string.bjysc_microphone_not_up_seat) : getString(R.string.bjysc_microphone_class_not_not_start);
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(reminderText);

                return;
            }
            // For students the selected (unavailable) state means they must raise a hand first. In
            // a study room this applies only in Tutor or SelfStudy mode with no tutor assigned;
            // outside study rooms it applies whenever the icon is selected.
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
                    String tutorId = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
                    if ((iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy)
                            && TextUtils.isEmpty(tutorId) && ivMic.isSelected()) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_hands_up_pls));
                        return;
                    }
                } else {
                    if (ivMic.isSelected()) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_hands_up_pls));
                        return;
                    }
                }
            }
            //上下麦操作
            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(!iRouter.getLiveRoom().getRecorder().isAudioAttached());
        }));

        compositeDisposable.add($.id(R.id.window_bottom_camera).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                String reminderText = iRouter.getLiveRoom().isClassStarted() ? getString(R.string.bjysc_camera_not_up_seat) : getString(R.string.bjysc_camera_class_not_start);
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(reminderText);
                return;
            }
            // Unlike the mic, the camera also requires class to have started for active users.
            if (!iRouter.getLiveRoom().isClassStarted()) {
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_camera_class_not_start));
                return;
            }
            //开关摄像头操作
            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(!iRouter.getLiveRoom().getRecorder().isVideoAttached());
        }));

        // 静闻模式求助状态
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.StudyStatusForHelping).observeOn(AndroidSchedulers.mainThread()).ofType(Boolean.class)
                .subscribe(isForHelp -> showStudyHangUpState(!isForHelp)));
        // 静闻模式辅导状态
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.StudyStatusTutor).observeOn(AndroidSchedulers.mainThread()).ofType(String.class)
                .subscribe(tutorId -> showStudyHangUpState(TextUtils.isEmpty(tutorId))));
    }

    /**
     * Picks one of four speaker icons from the current volume, and returns without change when the
     * $ field is null. Example with min 0 and max 15: gaps = 15 / 3 + 1 = 6, so 0 shows level 0,
     * 1–6 level 1, 7–12 level 2 and 13–15 level 3. The bands are compared with the raw volume, not
     * with curVolume - min.
     */
    private void showSpeakerIcon(int curVolume, int min, int max) {
        if ($ == null) {
            return;
        }
        //扬声器
        int gaps = (max - min) / 3 + 1;
        if (curVolume == min) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        } else if (curVolume <= gaps) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        } else if (curVolume <= gaps * 2) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        } else {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
        }
    }

    @SuppressLint("NewApi")
    private void showStudyHangUpState(boolean hangUp) {
        if (!hangUp) {
            TextView textView = (TextView) $.id(R.id.window_bottom_menu_study_hang).view();
            textView.setTextColor(Color.GRAY);
            Context context = textView.getContext();

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bjysc_ic_study_hang);
            if (drawable != null) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
                // setTint on the loaded drawable needs API 21, hence the NewApi suppression on
                // this method.
                drawable.setTint(Color.GRAY);
                drawable.setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            TextView textView = (TextView) $.id(R.id.window_bottom_menu_study_hang).view();
            textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(textView.getContext(),R.attr.base_theme_bottom_menu_text_color));
            Context context = textView.getContext();

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bjysc_ic_study_hang);
            if (drawable != null) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
                drawable.setTint(0xFF9FA8B5);
                drawable.setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }


    private void switchStudyRoomMode(LPConstants.StudyRoomMode selectMode) {
        // Entering Tutor mode sets StudyReEnterRoom to true and subscribes to re-enter info,
        // forwarding each info's code on the same subject. A teacher who leaves Tutor mode for
        // another mode gets the same subscription. Both branches dispose any earlier subscription
        // first, so only one forwarder exists.
        if (selectMode == LPConstants.StudyRoomMode.Tutor) {
            // 切换到辅导模式时，监听重新进房信息
            iRouter.setObjectByKey(EventKey.StudyReEnterRoom, Boolean.TRUE);
            // The previous re-enter subscription is disposed before this assignment. The latest
            // one is disposed in onDestroy and unSubscribe.
            LPRxUtils.dispose(disposableOfReEnter);
            disposableOfReEnter = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfReEnterInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(studyReEnterInfo -> iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(studyReEnterInfo.code)
                            , e -> {
                            });
        } else {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                    && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor) {
                iRouter.setObjectByKey(EventKey.StudyReEnterRoom, Boolean.TRUE);
                LPRxUtils.dispose(disposableOfReEnter);
                disposableOfReEnter = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfReEnterInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(studyReEnterInfo -> iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(studyReEnterInfo.code)
                                , e -> {
                                });
            }
        }

        // The mode switch is requested only after the re-enter subscription is in place.
        iRouter.getLiveRoom().getStudyRoomVM().switchStudyRoomMode(selectMode);
    }

    @Override
    public void hideHandsUpCount() {
        // Hides the count badge and the hands-up popup together; either may already be hidden.
        $.id(R.id.window_bottom_menu_user_count).invisible();
        if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {

        // Always reports the touch as unhandled.
        return false;
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated without a parent, so the layout's root params are ignored; the constructor sets
        // params itself for the DEFAULT template.
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_bottom_menu, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel, so cancelling does not fire onAnimationEnd and
        // change the container's visibility during teardown. animatorSet is then nulled, which
        // makes the null check in changeBottomMenuVisibility skip the cancel.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        if (recordTipPopupWindow != null) {
            recordTipPopupWindow.dismiss();
            recordTipPopupWindow = null;
        }

        // Each pending timer and the re-enter forwarder are disposed here, since they are not part
        // of compositeDisposable.
        LPRxUtils.dispose(disposableOfReEnter);
        LPRxUtils.dispose(disposableOfTimer);
        LPRxUtils.dispose(disposableOfBonusPointsTimer);

        if (writingboardWrapper != null) {
            writingboardWrapper.onDestroy();
        }
    }

    @Override
    public boolean onRoomStatusChange(boolean inRoom) {
        // Acts only when the base class reports a real change; entering builds the view, leaving
        // tears it down. The return is true in every case.
        if (super.onRoomStatusChange(inRoom)) {
            if (inRoom) {
                initView();
            } else {
                onDestroy();
            }
        }
        return true;
    }

    @Override
    public void setPresenter(BottomMenuContract.Presenter presenter) {

    }

    @Override
    public void showAssistantView() {
        // Assistants, like teachers, get no hands-up button.
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }

    @Override
    public void showBonusPointsAdd(Integer addPoints) {
        // A newer award replaces the visible popup. Dismissing the old one runs its listener,
        // which disposes the pending timer; the new timer then closes the new popup after 2
        // seconds unless it was closed earlier.
        if (bonusPointsPopupWindow != null) {
            bonusPointsPopupWindow.dismiss();
        }
        bonusPointsPopupWindow = new BonusPointsPopupWindow(context, addPoints);
        bonusPointsPopupWindow.setOnDismissListener(() -> LPRxUtils.dispose(disposableOfBonusPointsTimer));
        bonusPointsPopupWindow.show($.id(R.id.window_bottom_menu_bonus_points).view());
        LPRxUtils.dispose(disposableOfBonusPointsTimer);
        disposableOfBonusPointsTimer = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (bonusPointsPopupWindow != null) {
                        bonusPointsPopupWindow.dismiss();
                    }
                });
    }


    @Override
    public void showCameraStatus(boolean enable) {
        if (ivCamera != null) {
            // Stores the inverse of enable, because the selected state marks the camera as
            // unavailable.
            ivCamera.setSelected(!enable);
        }
    }

    @Override
    public void showChatWindowRedPoint(boolean isVisible) {
        // Example: a new message with the floating chat open gives INVISIBLE, because the user is
        // already seeing the chat.
        $.id(R.id.red_point_iv).visibility((isVisible && !isChatDialogShowing && !isFloatChatWindowShowing) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showChatWindowShowingStatus(boolean chatWindowShowing) {
        // The flag is stored before the context check, so the red-dot logic stays correct even
        // when the icon cannot be updated.
        this.isChatDialogShowing = chatWindowShowing;
        if (view.getContext() == null) {
            return;
        }

        // Only the DEFAULT template swaps the chat icon between on and off.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.DEFAULT) {
        } else {
            if (chatWindowShowing) {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.ic_interactive_chat_on);
            } else {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.bjy_group_ic_chat_off);
            }
        }
    }

    @Override
    public void showCloudRecordButton(boolean enable) {
        // GONE rather than INVISIBLE, so the remaining toolbar items close the gap.
        $.id(R.id.window_bottom_menu_record).view().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCloudRecordHint() {
        // Waits 1 second, then checks again that the view still exists, the window is not
        // destroyed and the presenter still wants the hint; if any check fails, no popup is shown.
        getView().postDelayed(() -> {
            if (getView() == null || isDestroy() || !presenter.showCloudRecord()) {
                return;
            }

            String message = getView().getContext().getString(R.string.bjysc_record_on) + "\n"
                    + getView().getContext().getString(R.string.bjysc_record_hint);
            TextView textView = new TextView(getView().getContext());
            textView.setText(message);
            textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(),R.attr.base_theme_bottom_menu_text_color));
            textView.setLineSpacing(DisplayUtils.dip2px(getView().getContext(), 10), 1.0f);
            // A null shadow group aborts the hint quietly.
            ShadowUtil.ShadowGroup group = ShadowUtil.initShadowView(context, textView);
            if(group == null){
                return;
            }
            ShadowUtil.setViewBoundShadow(group.getShadowContainer());
            textView.setPadding(DisplayUtils.dip2px(getView().getContext(), 10), DisplayUtils.dip2px(getView().getContext(), 10)
                    , DisplayUtils.dip2px(getView().getContext(), 10), DisplayUtils.dip2px(getView().getContext(), 10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackground(new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_brand_container_color))
                    .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());

            // The 376×116dp popup is anchored under the record button, moved 180dp to the left,
            // with a vertical offset from the dimen resource, and is stored so onDestroy can
            // dismiss it.
            recordTipPopupWindow = new PopupWindow(group.getContentView(), DisplayUtils.dip2px(getView().getContext(), 376), DisplayUtils.dip2px(getView().getContext(), 116));
            recordTipPopupWindow.setOutsideTouchable(true);
            recordTipPopupWindow.setFocusable(true);
            recordTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recordTipPopupWindow.showAsDropDown($.id(R.id.window_bottom_menu_record).view(),
                    -DisplayUtils.dip2px(getView().getContext(), 180),
                    (int) getView().getContext().getResources().getDimension(R.dimen.bjysc_bottom_menu_record_pupup_offset));
        }, 1000);
    }

    @Override
    public void showCloudRecordRestartDialog() {
        // Resuming keeps the previous recording, while the negative button starts a new recording
        // instead of cancelling.
        new CommonDialog(getView().getContext(), CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(getString(R.string.bjysc_record_restart_hint))
                .setPositive(getString(R.string.bjysc_record_continue), (dialog, which) -> presenter.continueCloudRecord())
                .setNegative(getString(R.string.bjysc_record_new), (dialog, which) -> presenter.startNewCloudRecord())
                .show();
    }

    @Override
    public void showFloatChatWindowShowingStatus(boolean isShowing) {
        // Only records the state; the red dot updates on the next showChatWindowRedPoint call.
        this.isFloatChatWindowShowing = isShowing;
    }

    @Override
    public void showForbidHandsUpStatus(boolean forbidHandsUp) {
        // The icon always follows the flag, while the text label changes only on tablets in the
        // DEFAULT template. Every call sends a reminder, so repeated reports with the same state
        // repeat the toast.
        if (forbidHandsUp) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_on);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_un_forbid_hands_up);
            }
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_forbid_hands_up);
            }
        }
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(forbidHandsUp ? getString(R.string.bjysc_toast_hands_up_forbidden) : getString(R.string.bjysc_toast_hands_up_allowed));

        // Staff can never apply to speak, and students are disabled while hands-up is forbidden;
        // lifting the ban re-enables them only when canHandsUp() allows it.
        if ((iRouter.getLiveRoom().isTeacherOrAssistant()) || forbidHandsUp) {
            showSpeakApplyDisable();
        } else {
            showSpeakApplyNormal();
        }
    }

    @Override
    public void showGalleryModel(boolean state) {
        // Study rooms show their mode through showStudyGalleryModel instead, so gallery/board
        // reports are ignored there.
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }
        if (state) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);// 画廊模式
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(this.view.getContext().getString(R.string.bjysc_gallery_layout));
            }
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_board);
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(this.view.getContext().getString(R.string.bjysc_board_layout));
            }
        }
    }

    @Override
    public void showHandsUpRemind(int showCount, String remindText) {

        // On tablets the badge shows the count; on phones it shows without updating its text. The
        // popup is built once and then reused with new text.
        final View anchorView = $.id(R.id.window_bottom_menu_user_container).view();
        if (DisplayUtils.isPad(getView().getContext())) {
            $.id(R.id.window_bottom_menu_user_count).text(String.valueOf(showCount));
        }
        $.id(R.id.window_bottom_menu_user_count).visible();

        if (handsUpRemindPopupWindow == null) {
            handsUpRemindPopupWindow = new HandsUpRemindPopupWindow.Builder(getView().getContext()).build().setHandsUpCount(showCount, remindText).getPopupWindow();
        } else {
            handsUpRemindPopupWindow.setRemindText(showCount, remindText);
        }

        // measure(0, 0) measures with unspecified specs, which gives the popup's natural height
        // before it is shown, so the offset can be computed.
        handsUpRemindPopupWindow.getContentView().measure(0, 0);
        int xoff = -DisplayUtils.dip2px(context, 6);
        // Lifts the popup above the anchor with a 6dp overlap. Example at 2x density: popup 40px,
        // anchor 48px, 6dp = 12px, so yoff = -(40 + 48 - 12) = -76. The popup top is then 28px
        // above the anchor's top and its bottom 12px below it.
        int yoff = -(handsUpRemindPopupWindow.getContentView().getMeasuredHeight() + anchorView.getMeasuredHeight() - DisplayUtils.dip2px(context, 6));
        // Tapping the reminder opens the user list on the hands-up tab and clears the badge and
        // popup, the same as hideHandsUpCount.
        handsUpRemindPopupWindow.getContentView().setOnClickListener(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
            $.id(R.id.window_bottom_menu_user_count).invisible();
            if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
                handsUpRemindPopupWindow.dismiss();
            }
        });

        handsUpRemindPopupWindow.showAsDropDown(anchorView, xoff, yoff);
    }

    @Override
    public void showMicStatus(boolean enable) {
        if (ivMic != null) {
            ivMic.setSelected(!enable);
        }
    }

    @Override
    public void showMuteAllStateChange(boolean state) {
        // Only sends a reminder; the students' mic icons are updated through showMicStatus.
        if (state) {// 全体静麦
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_mute_all_tip));
        } else {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_unmute_all_tip));
        }
    }

    @Override
    public void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel recordModel) {
        // The toast check runs before the flag is cleared, so the first status-1 report is itself
        // silent. Example: stopped (silent, flag kept), recording (silent, flag cleared), stopped
        // (toast).
        if (!isFirstCallRecordStatus) {
            String needShowMessage = getNeedShowMessage(iRouter.getLiveRoom(), recordModel);
            if (!TextUtils.isEmpty(needShowMessage)) {
                new ToastUtil(context).setText(needShowMessage).create().show();
            }
        }
        if (isFirstCallRecordStatus && recordModel.status == 1) {
            isFirstCallRecordStatus = false;
        }

        CloudRecordStatus status = CloudRecordStatus.getCloudRecordStatus(recordModel);
        // In the DEFAULT template any state other than Stopped, paused included, shows the
        // recording icon.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            if (status != CloudRecordStatus.Stopped) {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_recording);
            } else {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);
            }
        }
        // Label text and color change only on tablets in the DEFAULT template; Paused and
        // Recording use the product color and Stopped the normal menu text color.
        switch (status) {
            case Stopped:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record).view()).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(),R.attr.base_theme_bottom_menu_text_color));
                }
                break;
            case Paused:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_paused).view()).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(),R.attr.base_theme_live_product_color));
                }
                break;
            case Recording:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_recording).view()).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(),R.attr.base_theme_live_product_color));
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_record_short_term));
    }

    @Override
    public void showSpeakApplyCountDown(int time, int totalTime) {
        $.id(R.id.window_bottom_hand_countdown).visible();
        ProgressCircleView progressCircleView = (ProgressCircleView) $.id(R.id.window_bottom_hand_countdown).view();
        // The cast to float keeps the fraction; for example time 3 and totalTime 10 give 0.3,
        // where integer division would give 0.
        progressCircleView.setRatio((float) time / totalTime);
        // During the countdown the button is enabled and selected, which is the "applying" look;
        // showSpeakApplyDisable and showSpeakApplyNormal both clear selected.
        $.id(R.id.window_bottom_speak_apply).view().setEnabled(true);
        $.id(R.id.window_bottom_speak_apply).view().setSelected(true);
    }

    @Override
    public void showSpeakApplyDisable() {
        $.id(R.id.window_bottom_speak_apply).view().setEnabled(false);
        $.id(R.id.window_bottom_speak_apply).view().setSelected(false);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyNormal() {
        // The countdown ring is hidden in every case, but the button is re-enabled only when
        // canHandsUp() allows it; otherwise it keeps its previous enabled state.
        if (canHandsUp()) {
            $.id(R.id.window_bottom_speak_apply).view().setEnabled(true);
            $.id(R.id.window_bottom_speak_apply).view().setSelected(false);
        }
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showStudentView() {
        // Removes the staff controls for students. Homework shows only when the partner value is
        // exactly 1 and the current mode is not a gallery layout; any other value leaves the
        // button as the layout set it.
        $.id(R.id.window_bottom_menu_record).gone();
        $.id(R.id.window_bottom_menu_forbid_hands_up).gone();
        if (iRouter.getLiveRoom().getPartnerConfig().enableUseHomeWork == 1) {
            if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                $.id(R.id.window_bottom_menu_homework_enter).gone();
            } else {
                $.id(R.id.window_bottom_menu_homework_enter).visible();
            }
        }
        // The question entry is only ever made visible here, never hidden.
        if (iRouter.getLiveRoom().getStudyRoomVM().enableTutorOutside()) {
            $.id(R.id.window_bottom_question_container).visible();
        }
        if (!iRouter.getLiveRoom().getPartnerConfig().enableStudentShowUserList) {
            $.id(R.id.window_bottom_menu_user_list).gone();
            $.id(R.id.window_bottom_menu_user_container).gone();
        }

        $.id(R.id.window_bottom_menu_gallery).gone();
        $.id(R.id.window_bottom_menu_mute_all_student).gone();
        $.id(R.id.window_bottom_menu_unmute_all_student).gone();
    }

    @Override
    public void showStudyGalleryModel(LPConstants.StudyRoomMode studyRoomMode) {
        // Outside study rooms, mode changes leave the button unchanged.
        if (!iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }

        switch (studyRoomMode) {
            case SelfStudy:
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_study);// 静闻模式
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(this.view.getContext().getString(R.string.bjysc_study_room_mode_study));
                }
                break;
            case Discuss:
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_discuss);// 讨论模式
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(this.view.getContext().getString(R.string.bjysc_study_room_mode_discuss));
                }
                break;
            // Tutor mode and any other mode not listed above share the tutor icon and label.
            default:
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_tutor);// 辅导模式
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(this.view.getContext().getString(R.string.bjysc_study_room_mode_tutor));
                }
                break;
        }

    }

    @Override
    public void showTeacherView() {
        // Teachers cannot apply to speak, so the hands-up wrapper is removed.
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }


    @Override
    public void showUserListStatus(boolean isShowing) {
        // GONE removes the user container from the row instead of leaving a blank space.
        $.id(R.id.window_bottom_menu_user_container).visibility(isShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserListWindowShowingStatus(boolean isShowing) {

        if (isShowing) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_on);
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);
        }
    }

    @Override
    protected void unSubscribe() {
        // The base class cleans up its own subscriptions first; the re-enter forwarder is not in
        // compositeDisposable, so it is disposed separately.
        super.unSubscribe();
        LPRxUtils.dispose(disposableOfReEnter);
    }

    /**
     * Sets the container's visibility around each toggle animation, through a weak reference so a
     * pending animation does not keep a detached view in memory. A GONE view at start means the
     * menu is expanding: it is made visible and marked to stay visible. At end a visible view is
     * hidden unless it was marked, and the mark is always reset.
     */
    private static class AnimationSetListener implements Animator.AnimatorListener {
        /**
         * true means "hide the view when the animation ends"; it is set to false only when the
         * view was GONE at start.
         */
        private boolean needToChangeVisibility = true;
        private WeakReference<View> weakReferenceView;

        AnimationSetListener(View view) {
            weakReferenceView = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (weakReferenceView.get() == null) {
                return;
            }

            View view = weakReferenceView.get();
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                // Expanding starts from GONE, so the view must be made visible before the scale-up
                // can be seen, and must not be hidden when it ends.
                needToChangeVisibility = false;
            }
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            if (weakReferenceView.get() == null) {
                return;
            }
            View view = weakReferenceView.get();
            if (view.getVisibility() == View.VISIBLE) {
                // In the collapsing case the view stays VISIBLE during the fade and becomes GONE
                // only after it ends, so it stops taking space and touches.
                if (needToChangeVisibility) {
                    view.setVisibility(View.GONE);
                }
            }
            // Reset so the same listener starts from its default if the animation runs again.
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled run counts as a collapse: Animator then calls onAnimationEnd, which
            // hides a visible view.
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
