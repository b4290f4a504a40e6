/*
 * Shows one participant's audio/video tile in a live classroom. For the current user it previews
 * and publishes the local camera and mic through LPRecorder; for anyone else it plays the remote
 * stream through LPPlayer into an LPVideoView. The constructor binds the views and calls
 * subscribe(), which sets up the loss-rate queues and the room-wide subscriptions; setMediaModel
 * must then bind a participant, decide local versus remote, and add per-user subscriptions. For
 * remote tiles, changeVideoState reconciles playback with the shared fields remoteVideoStatus,
 * enablePullAudioOnly and isJoinBlackboard. onStop and onResume stop publishing and later restore
 * it through isVideoOnLast and isAudioOnLast, and onDestroy disposes subscriptions and closes the
 * media.
 */
package com.baijiayun.groupclassui.window.video;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.LPAspectRatio;
import com.baijiayun.livecore.context.LPConstants.MediaState;
import com.baijiayun.livecore.context.LPConstants.RoomLayoutMode;
import com.baijiayun.livecore.context.LPConstants.VolumeLevel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suppresses the lint warning raised because onCreateView inflates the layout with a null parent.
 */
@SuppressLint("InflateParams")
public class VideoWindow extends InteractiveBaseWindow
        implements Cloneable {

    /**
     * Tag for LPLogger calls, including those made from the inner LoadingListener.
     */
    private final String TAG = VideoWindow.class.getCanonicalName();

    /**
     * Delayed restore scheduled by onResume; disposed in onDestroy so it cannot fire after
     * mRecorder is nulled.
     */
    private Disposable timer;
    /**
     * Created lazily by the first showLoading call and registered with mPlayer once; onDestroy
     * removes it from the player.
     */
    private LoadingListener loadingListener;


    /**
     * Always false here. With isSingleTutorHelping also false, isShowSingleTutorMenu evaluates
     * (false && false) || (true && true), which is true.
     */
    public boolean isSelfSingleTutorHelping() {
        return false;
    }

    public boolean isSingleTutorHelping() {
        return false;
    }

    /**
     * Held only for callers through getGroupPosition and setGroupPosition; nothing else in this
     * class reads it.
     */
    private int groupPosition = 15;

    // 是否置于顶层
    private boolean isOverlay = false;

    // 是否显示音频
    protected boolean isAudioOn = false;
    // 是否显示视频
    protected boolean isVideoOn = false;
    // 是否允许绘图
    private boolean isDrawAuthOn = false;
    // 是否允许批注
    private boolean isPPTAuthOn = false;
    // 是否显示辅助摄像头
    private boolean isAssistCameraOn = false;
    // 是否正在共享屏幕
    private boolean isScreenShareOn = false;

    /**
     * Null until setMediaModel or changeVideoState runs. getUserId and getMediaId return "" while
     * it is null, but getUserModel, isScreenShare and getMediaSourceType dereference it directly.
     */
    protected IMediaModel mediaModel;

    // Player和Recorder以及对应的View
    protected LPPlayer mPlayer = iRouter.getLiveRoom().getPlayer();
    /**
     * Like mPlayer, this is set by a field initializer, which runs after the superclass
     * constructor and before the body of VideoWindow's constructor. onDestroy sets both to null,
     * which is why several paths check them before use.
     */
    protected LPRecorder mRecorder = iRouter.getLiveRoom().getRecorder();

    /**
     * Preview surface for the local user's camera; remote tiles use videoView instead.
     */
    protected LPCameraView cameraView;
    protected LPVideoView videoView;
    /**
     * Covers the tile whenever video is off or the remote video is closed; its visibility is
     * recomputed by changePlaceHolder, changePlaceholderState and setRemoteVideoStatus.
     */
    protected ViewGroup placeHolderContainer;
    protected AppCompatImageView ivMenu;
    protected AppCompatImageView ivPlaceholder;
    /**
     * Shown when remote video is closed but audio is not, so the tile still signals an audio-only
     * stream.
     */
    protected AppCompatImageView ivPlaceholderOnlyAudio;
    /**
     * Image level encodes mic state: 0 when audio is off, 1 to 4 from changeMicLevel while audio
     * is on.
     */
    protected AppCompatImageView ivSpeak;
    /**
     * Image level 0, 1 or 2, set by handlerNetworkUI from the averaged packet loss.
     */
    protected AppCompatImageView ivSignal;
    protected AppCompatImageView ivHandsUp;
    /**
     * Agree/disagree pair revealed by tapping the hands-up icon and hidden again by controlHansUp.
     */
    private View llHandsUpControl;
    protected AppCompatImageView ivDrawAuth;
    protected AppCompatImageView ivPPTAuth;
    private LinearLayout awardContainer;
    private ImageView awardIcon;
    private TextView awardCount;
    private ViewGroup clBottom;
    /**
     * Hidden in the constructor; setResolutionText still writes "width*height" into it.
     */
    private TextView resolutionTest;

    /**
     * Together with isVideoOnLast, records what was being published when the app went to the
     * background, whether from onStop or from publishLocalStream. onResume's timer consumes both
     * flags and resets them to false.
     */
    protected boolean isAudioOnLast;
    protected boolean isVideoOnLast;

    /**
     * True between resume and stop; media-control events from the server are filtered out while it
     * is false.
     */
    private boolean isActive;

    /**
     * Thresholds read from the partner config in subscribe. handlerNetworkUI can read indexes 0 to
     * 4, so the list needs at least five entries.
     */
    private List<Integer> packetLossRateLevel;

    /**
     * 是否显示菜单
     */
    private boolean isShowMenu;

    /**
     * 远端视频状态
     */
    protected int remoteVideoStatus;
    /**
     * 是否加入黑板
     */
    private boolean isJoinBlackboard;

    /**
     * 是否本地视频
     */
    private boolean isLocalVideo;

    /**
     * Source-only marker for the REMOTE_VIDEO_* values. It has no members and is discarded at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RemoteVideoStatus {
    }

    //远端视频状态
    public static final int REMOTE_VIDEO_AUTO_OPEN = 0;
    /**
     * isRemoteVideoClose treats every value except AUTO_OPEN (0) and HAND_OPEN (2) as closed, so
     * AUTO_CLOSE, HAND_CLOSE and AUDIO_CLOSE all hide videoView. Only AUDIO_CLOSE (4) also counts
     * as audio closed in isRemoteAVideoClose.
     */
    public static final int REMOTE_VIDEO_AUTO_CLOSE = 1;
    public static final int REMOTE_VIDEO_HAND_OPEN = 2;
    public static final int REMOTE_VIDEO_HAND_CLOSE = 3;
    public static final int REMOTE_VIDEO_AUDIO_CLOSE = 4;
    /**
     * Tap point relative to the window's on-screen origin, stored by showMenu(x, y) so
     * getMenuPosition can rebuild screen coordinates after the window moves.
     */
    public int currentX;
    public int currentY;

    /**
     * Returns the StudyVideoWindow subclass when the room is a study room, otherwise a plain
     * VideoWindow.
     */
    @NonNull
    public static VideoWindow newInstance(@NonNull Context context, @NonNull IRouter iRouter) {
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return new StudyVideoWindow(context);
        }
        return new VideoWindow(context);
    }

    /**
     * Created in subscribe, which the constructor calls, so setMediaModel can add to it
     * afterwards; cleared in onDestroy.
     */
    protected CompositeDisposable disposables;
    /**
     * Last applied videoFit of the remote user. The default of 0 matches the Fill ratio set in the
     * constructor, so only a non-zero value triggers the first switch.
     */
    private int videoFit;

    /**
     * True when this remote student's video should not be pulled, leaving audio only; recomputed
     * from the server disable flag and the local HideOtherStudentVideo setting.
     */
    private boolean enablePullAudioOnly = false;
    /**
     * Device states reported for the user, such as Unavailable or Backstage;
     * changePlaceholderState picks the placeholder image and text from them.
     */
    protected MediaState videoState = MediaState.Normal, audioState = MediaState.Normal;
    /**
     * Last stream type passed to setRemoteVideoStreamType; LoadingListener re-applies it each time
     * the player reports onReadyToPlay.
     */
    private BJYRtcCommon.DualStreamType defaultRemoteStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW;

    protected VideoWindow(Context context) {
        super(context);
        // Removes any touch listener set up by the base window before initListener installs this
        // tile's own.
        view.setOnTouchListener(null);
        cameraView = view.findViewById(R.id.window_video_camera_view);
        cameraView.setAspectRatio(LPAspectRatio.Fill);
        videoView = view.findViewById(R.id.window_video_video_view);
        videoView.setAspectRatio(LPAspectRatio.Fill);
        placeHolderContainer = view.findViewById(R.id.window_video_placerHolder_container);
        ivMenu = view.findViewById(R.id.window_video_menu);
        ivPlaceholder = view.findViewById(R.id.iv_video_placeholder);
        ivPlaceholderOnlyAudio = view.findViewById(R.id.iv_video_placeholder_only_audio);
        ivSpeak = view.findViewById(R.id.window_video_mic);
        ivSignal = view.findViewById(R.id.window_video_signal);
        ivHandsUp = view.findViewById(R.id.window_video_hands_up);
        llHandsUpControl = view.findViewById(R.id.window_video_hands_up_control);
        ivDrawAuth = view.findViewById(R.id.window_video_draw_auth);
        ivPPTAuth = view.findViewById(R.id.window_video_ppt_auth);
        awardContainer = view.findViewById(R.id.window_video_awards);
        awardIcon = view.findViewById(R.id.window_video_awards_icon);
        awardCount = view.findViewById(R.id.window_video_awards_count);
        clBottom = view.findViewById(R.id.cl_bottom);
        resolutionTest = view.findViewById(R.id.tv_test_resolution);
        resolutionTest.setVisibility(View.GONE);

        // No mediaModel or cover URL exists yet, so this shows the default camera-mute placeholder
        // and skips the state-specific branches.
        changePlaceholderState(false);
        ivSpeak.setImageLevel(0);
        ivSignal.setImageLevel(0);
        isActive = true;

        // Agree button gets a solid theme-colored background with 2dp rounded corners.
        view.findViewById(R.id.window_video_agree).setBackground(
                (new DrawableBuilder())
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(DisplayUtils.dip2px(context, 2f))
                        .build());
        // initListener must run before subscribe, and subscribe creates the disposables container
        // that setMediaModel later adds to.
        initListener();
        subscribe();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        // A confirmed single tap opens the video menu at the tap point shifted 40dp right and 2dp
        // down, but only when isShowMenu allows it.
        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getView().getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isShowMenu()) {
                    showMenu((int) e.getRawX() + DisplayUtils.dip2px(getView().getContext(), 40), (int) e.getRawY() + DisplayUtils.dip2px(getView().getContext(), 2));
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        // Every event goes through the gesture detector. Returning isTouchAble consumes the touch
        // only in gallery layout; in other layouts it passes on to views beneath.
        getView().setOnTouchListener((view12, motionEvent) -> {
            gestureDetector.onTouchEvent(motionEvent);
            return isTouchAble();
        });
        // Tapping the raised-hand icon swaps it for the agree/disagree controls.
        $.id(R.id.window_video_hands_up)
                .clicked(view1 -> {
                    llHandsUpControl.setVisibility(View.VISIBLE);
                    ivHandsUp.setVisibility(View.GONE);
                })
                .id(R.id.window_video_agree)
                .clicked(view12 -> controlHansUp(getUserId(), true))
                .id(R.id.window_video_disagree)
                .clicked(view13 -> controlHansUp(getUserId(), false))
                .id(R.id.window_video_mic)
                .clicked(view14 -> {
                    // Students cannot toggle microphones from the tile's mic icon.
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                        return;
                    }
                    // For the local tile, isAudioOn() already reads mRecorder.isAudioAttached, so
                    // this toggles the recorder's audio between attached and detached.
                    if (isLocalVideo()) {
                        if (isAudioOn() && mRecorder.isAudioAttached()) {
                            iRouter.getLiveRoom().getRecorder().detachAudio();
                        } else {
                            iRouter.getLiveRoom().getRecorder().attachAudio();
                        }
                    } else //远端用户音频操作
                    {
                        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant && getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                            // 助教不能操作老师
                            return;
                        }
                        // For a remote user, a request to flip their audio while keeping video as
                        // is goes to the server; the icon updates only when the resulting state
                        // arrives back.
                        iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(getUserId(), isVideoOn(), !isAudioOn());    //把操作结果发往服务器
                    }
                });
    }

    /**
     * Copies audio and video device states from the user model. A null field keeps the previous
     * value instead of resetting it to Normal.
     */
    private void initMediaState(IMediaModel mediaModel) {
        IUserModel iUserModel = mediaModel.getUser();
        if (iUserModel instanceof LPUserModel) {
            LPUserModel lpUserModel = (LPUserModel) iUserModel;
            if (lpUserModel.audioState != null) {
                audioState = lpUserModel.audioState;
            }
            if (lpUserModel.videoState != null) {
                videoState = lpUserModel.videoState;
            }
        }
    }

    protected boolean isAppForeground() {
        return CommonUtils.isAppForeground(view.getContext());
    }

    /**
     * Waits 300ms before restoring the streams published before onStop. The filter drops the tick
     * if onDestroy has already nulled mRecorder.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        isActive = true;
        if (isLocalVideo() && mRecorder != null) {
            timer = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(aLong -> mRecorder != null)
                    .subscribe(aLong -> {
                        // Both flags restore audio and video with one attachAVideo call, and
                        // camera permission is checked before either video path. The audio-only
                        // path publishes without a permission check.
                        if (isVideoOnLast && isAudioOnLast) {
                            if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                                mRecorder.setPreview(cameraView);
                                mRecorder.publish();
                                mRecorder.attachAVideo();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                            }
                        } else if (isVideoOnLast) {
                            if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                                mRecorder.setPreview(cameraView);
                                mRecorder.publish();
                                mRecorder.attachVideo();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                            }
                        } else if (isAudioOnLast) {
                            mRecorder.publish();
                            mRecorder.attachAudio();
                        }
                        // Flags are cleared after any branch, including when a permission request
                        // was issued instead of publishing.
                        isAudioOnLast = false;
                        isVideoOnLast = false;
                    }, throwable -> {
                    });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        // Cleared first so server media-control events are ignored while stopped.
        isActive = false;
        if (isLocalVideo()) {
            if (mRecorder != null) {
                // While screen sharing, publishing keeps running and no state is saved.
                if (mRecorder.isScreenSharing()) {
                    return;
                }

                //应用切到后台时保存当前推流状态
                LPLogger.d(TAG, "onStop() 停止推流");
                // Flags are only ever set to true here; they return to false in onResume.
                if (mRecorder.isVideoAttached()) {
                    isVideoOnLast = true;
                }
                if (mRecorder.isAudioAttached()) {
                    isAudioOnLast = true;
                }
                mRecorder.stopPublishing();
            }
        }
    }

    /**
     * Only a tile in Normal state with video off is switched to the Backstage placeholder.
     */
    public void changePlaceWhenStuBackStage2Active() {
        if (videoState == MediaState.Normal && !isVideoOn) {
            videoState = MediaState.Backstage;
            changePlaceHolder();
        }
    }

    /**
     * Hides ivPlaceholder while video is on. With video on but remote video closed, it stops the
     * loading bars and shows the placeholder container; with video on and open, the container is
     * hidden. With video off, the container shows and the audio-only icon is hidden.
     */
    private void changePlaceHolder() {
        ivPlaceholder.setVisibility(isVideoOn ? View.INVISIBLE : View.VISIBLE);
        //背景设置
        changePlaceholderState(isVideoOn);
        // 只有打开显示的时候出现loading，关闭显示时不显示
        if (isVideoOn) {
            //占位图显示：打开视频则消失，关闭则显示
            if (isRemoteVideoClose()) {
                hideLoading();
                placeHolderContainer.setVisibility(View.VISIBLE);
                if (!isRemoteVideoClose()) {
                    ivPlaceholderOnlyAudio.setVisibility(View.VISIBLE);
                }
            } else {
                placeHolderContainer.setVisibility(View.GONE);
            }
        } else {
            //隐藏视频时默认显示
            placeHolderContainer.setVisibility(View.VISIBLE);
            ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Maps volume to ivSpeak levels NONE→1, LOW→2, MIDDLE→3, HIGH→4; level 0 stays reserved for
     * mic off. An unlisted value falls back to 0. The call is ignored while audio is off.
     */
    private void changeMicLevel(VolumeLevel volumeLevel) {
        //只有打开的时候才能调节大小
        if (!isAudioOn()) {
            return;
        }
        int level = 0;
        switch (volumeLevel) {
            case NONE:
                level = 1;
                break;
            case LOW:
                level = 2;
                break;
            case MIDDLE:
                level = 3;
                break;
            case HIGH:
                level = 4;
                break;
            default:
                break;
        }
        ivSpeak.setImageLevel(level);
    }

    /**
     * A non-null videoCloseImageOriginParams means the big cover image is showing. The first big
     * image saves the original layout params and switches to match-parent, center-crop; going back
     * to small restores them with fit-center and clears the saved copy.
     */
    protected void setPlaceholderResource(boolean isBigImage, Drawable drawable) {
        if (iRouter == null) {
            return;
        }
        ConstraintLayout.LayoutParams params;
        if (isBigImage && videoCloseImageOriginParams == null) {
            videoCloseImageOriginParams = (ConstraintLayout.LayoutParams) ivPlaceholder.getLayoutParams();
            params = new ConstraintLayout.LayoutParams(videoCloseImageOriginParams);
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.bottomMargin = 0;
            ivPlaceholder.setLayoutParams(params);
            ivPlaceholder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (!isBigImage && videoCloseImageOriginParams != null) {
            ivPlaceholder.setLayoutParams(videoCloseImageOriginParams);
            ivPlaceholder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            videoCloseImageOriginParams = null;
        }
        ivPlaceholder.setImageDrawable(drawable);
    }

    private ConstraintLayout.LayoutParams videoCloseImageOriginParams;

    /**
     * Picks the placeholder background first. With video on or no cover URL, it uses the
     * camera-mute icon; otherwise Glide loads the cover and shows it full size, or falls back to
     * the mute icon on failure. Then, once a model is bound, a non-Normal video state and a muted
     * audio state override the image and mic icon.
     */
    protected void changePlaceholderState(boolean isVideoOn) {
        if (isVideoOn || TextUtils.isEmpty(videoCloseBackGroundUrl)) {
            setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_mute));
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
        } else {
            // The load finishes asynchronously, so its result is applied after the state checks
            // below have already run.
            simpleTarget = Glide.with(context).load(videoCloseBackGroundUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_mute));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    setPlaceholderResource(true, resource);
                }
            });
        }

        // Unavailable shows the camera-error image, Backstage shows the backstage image and forces
        // placeholder visibility, and any other non-Normal state shows the occupied image.
        if (mediaModel != null && videoState != MediaState.Normal) {
            if (videoState == MediaState.Unavailable) {
                setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_error));
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_canot_use);
            } else if (videoState == MediaState.Backstage) {
                setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_backstage));
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_backstage);
                ivPlaceholder.setVisibility(isVideoOn ? View.INVISIBLE : View.VISIBLE);
                placeHolderContainer.setVisibility(!isVideoOn ? View.VISIBLE : View.INVISIBLE);
                ivPlaceholderOnlyAudio.setVisibility(View.GONE);
            } else {
                setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_occupied));
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_canot_use);
            }
        }
        // With audio off, an Unavailable mic shows the error icon; otherwise the level drawable is
        // restored and set to 0.
        if (mediaModel != null && !isAudioOn) {
            if (audioState == MediaState.Unavailable) {
                ivSpeak.setImageResource(R.drawable.bjysc_video_ic_mic_error);
            } else {
                ivSpeak.setImageResource(R.drawable.level_ic_video_mic);
                ivSpeak.setImageLevel(0);
            }
        }
    }

    /**
     * 设置视频是否置于顶层
     */
    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        if (isDestroyed())
            return;
        this.isOverlay = zOrderMediaOverlay;

        // The current user's tile renders through cameraView and any other through videoView, so
        // only the matching surface gets the z-order. This needs mediaModel to be bound.
        if (getUserModel().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            cameraView.setZOrderMediaOverlay(zOrderMediaOverlay);
        } else {
            videoView.setZOrderMediaOverlay(zOrderMediaOverlay);
        }
    }

    public void showHandsUpIcon(boolean show) {
        // The hand stays hidden in the study room's gallery layout even when show is true.
        ivHandsUp.setVisibility(show && !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() ? View.VISIBLE : View.GONE);
    }

    public void showHandsUpControl(boolean show) {
        llHandsUpControl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * No-op in this class, as is showTutorHandleIcon.
     */
    public void showTutorHelpIcon(boolean show) {
    }

    public void showTutorHandleIcon(boolean show) {
    }

    /**
     * Sends the agree or disagree decision for the applicant and hides the control in both cases.
     */
    private void controlHansUp(String userId, boolean agreed) {
        if (agreed) {
            iRouter.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(userId);
        } else {
            iRouter.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
        }

        llHandsUpControl.setVisibility(View.GONE);
    }

    /**
     * Receives award clicks; a null award key is not passed from this class, since the popup path
     * supplies its own key.
     */
    public interface IVideoWindowCallback {
        void onAwardTvClicked(IUserModel userModel, String awardKey);
    }

    public void setMenuState(boolean show) {
        // The selected state acts as the open/closed flag that showMenu(x, y) toggles.
        ivMenu.setSelected(show);
    }

    public void setBottomVisibility(int visibility) {
        clBottom.setVisibility(visibility);
    }

    /**
     * Camera cover from the user model; while video is off and this is non-empty,
     * changePlaceholderState loads it as the placeholder image.
     */
    private String videoCloseBackGroundUrl;

    private AwardPopupWindow awardPopupWindow;
    /**
     * Set by initAward only when exactly one award is enabled; null means clicks open the award
     * popup instead.
     */
    private LPAwardConfig availableAward = null;

    /**
     * The five loading bars; showLoading drives their heights from one animated value with a phase
     * offset per bar.
     */
    private int[] loadingImgGroup = {R.id.item_speak_speaker_loading_img1,
            R.id.item_speak_speaker_loading_img2,
            R.id.item_speak_speaker_loading_img3,
            R.id.item_speak_speaker_loading_img4,
            R.id.item_speak_speaker_loading_img5,};

    private ValueAnimator animator;
    //For network
    private double recorderAverageUpLinkLossRate;
    /**
     * Both queues are sized to packetLossDuration in subscribe, and getAverage gives the mean of
     * the most recent samples.
     */
    private LimitedQueue<Double> downLinkLossRateQueue;
    private LimitedQueue<Double> upLossRateQueue;

    /**
     * Subscriptions are cleared first so no callback touches the fields nulled below. closeAV must
     * run while mPlayer and mRecorder are still set. Glide is cleared only while the hosting
     * Activity is alive.
     */
    @Override
    public void onDestroy() {
        disposables.clear();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        LPRxUtils.dispose(timer);
        closeAV();
        if (mPlayer != null) {
            mPlayer.removePlayerListener(loadingListener);
        }
        if (awardPopupWindow != null) {
            awardPopupWindow.dismiss();
            awardPopupWindow.onDestroy();
            awardPopupWindow = null;
            availableAward = null;
        }
        mPlayer = null;
        mRecorder = null;
        upLossRateQueue.clear();
        downLinkLossRateQueue.clear();
        if (simpleTarget != null) {
            if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                Glide.with(context).clear(simpleTarget);
            }
        }

        super.onDestroy();
    }

    private Target<Drawable> simpleTarget;

    /**
     * Adds an update listener on every call; hideLoading and onDestroy remove all of them. The
     * animator is created once and reused.
     */
    private void showLoading() {
        if (loadingListener == null) {
            loadingListener = new LoadingListener(this);
            mPlayer.addPlayerListener(loadingListener);
        }

        $.id(R.id.item_speak_speaker_loading_container).visible();
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.5f, 1.0f);
            animator.setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }

        // Each bar reads the value, then the value grows by 0.25 for the next bar. Above 1.5 it is
        // reduced by 1. From 0.5 the bars get 0.5, 0.75, 1.0, 0.75, 0.5. From 1.0 they get 1.0,
        // 0.75, 0.5, then 1.75 becomes 0.75, and the last bar gets 1.0.
        animator.addUpdateListener(animation -> {
            float animatorValue = (float) animation.getAnimatedValue();
            for (int id : loadingImgGroup) {
                if (animatorValue >= 0.5f && animatorValue <= 1.5f) {
                    $.id(id).view().setScaleY(animatorValue <= 1 ? animatorValue : 2 - animatorValue);
                } else {
                    animatorValue--;
                    $.id(id).view().setScaleY(animatorValue);
                }

                $.id(id).view().requestLayout();
                animatorValue += 0.25f;
            }
        });
        animator.start();
    }

    /**
     * Returns early when $ is null; otherwise hides the bars' container and stops the animator.
     */
    private void hideLoading() {
        if ($ == null) {
            return;
        }
        $.id(R.id.item_speak_speaker_loading_container).gone();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        for (int id : loadingImgGroup) {
            $.id(id).view().clearAnimation();
        }
    }

    /**
     * Resolves the window through a WeakReference and returns when it is gone or has no view. Only
     * events whose peer id equals the window's media id affect the loading bars.
     */
    public class LoadingListener implements LPPlayerListener {
        private WeakReference<VideoWindow> videoWindowWeakReference;

        LoadingListener(VideoWindow videoWindow) {
            videoWindowWeakReference = new WeakReference<>(videoWindow);
        }

        private void hideLoading(String peerId) {
            VideoWindow videoWindow = videoWindowWeakReference.get();
            if (videoWindow == null || videoWindow.getView() == null) {
                return;
            }
            if (TextUtils.equals(peerId, videoWindow.getMediaId())) {
                LPLogger.d(TAG, "hideLoading mediaId=" + peerId);
                videoWindow.hideLoading();
            }
        }

        @Override
        public void onPlayVideoSuccess(String peerId) {

        }

        @Override
        public void onPlayAudioSuccess(String peerId) {

        }

        @Override
        public void onPlayClose(String peerId) {
        }

        @Override
        public void onReadyToPlay(String peerId) {
            LPLogger.d(TAG, "onReadyToPlay mediaId=" + peerId);
            // Hides the loading bars for the matching peer. It then re-applies this window's
            // remembered stream type for its own media id, whichever peer became ready.
            hideLoading(peerId);
            setRemoteVideoStreamType(defaultRemoteStreamType);
        }

        /**
         * A disconnect on this window's stream brings the loading bars back; a reconnect hides
         * them.
         */
        @Override
        public void onStreamConnectionChange(String peerId, boolean isConnected) {
            VideoWindow videoWindow = videoWindowWeakReference.get();
            if (videoWindow == null || videoWindow.getView() == null) {
                return;
            }
            if (TextUtils.equals(peerId, videoWindow.getMediaId())) {
                if (!isConnected) {
                    videoWindow.showLoading();
                } else {
                    videoWindow.hideLoading();
                }
            }
        }
    }

    /**
     * Also stops the loading animation, which is not one of the subscriptions the base class
     * tracks.
     */
    @Override
    protected void unSubscribe() {
        super.unSubscribe();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Public entry that never forces the audio-stream variant.
     */
    public void changeVideoState(IMediaModel mediaModel) {
        changeVideoState(mediaModel, false);
    }

    /**
     * Binds the model and, for a remote tile, reconciles playback. A changed videoFit switches
     * between Fill (0) and Fit and stops the stream so it restarts below. AUDIO_CLOSE returns
     * early, leaving the player untouched. Otherwise video is restarted when it should play but
     * isn't, or audio when nothing plays, and mute flags are then applied.
     */
    private void changeVideoState(IMediaModel mediaModel, boolean isForceAudioStream) {
        this.mediaModel = mediaModel;
        initMediaState(mediaModel);
        if (mediaModel.getUser() instanceof LPUserModel) {
            videoCloseBackGroundUrl = ((LPUserModel) mediaModel.getUser()).cameraCover;

            int newVideoFit = ((LPUserModel) mediaModel.getUser()).videoFit;
            if (videoFit != newVideoFit) {
                if (newVideoFit == 0) {
                    videoView.setAspectRatio(LPAspectRatio.Fill);
                } else {
                    videoView.setAspectRatio(LPAspectRatio.Fit);
                }
                stopStreaming(this.mediaModel.getMediaId());
                videoFit = newVideoFit;
            }
        }
        setRemoteVideoStatus(remoteVideoStatus);
        //远端推流，考虑演播室情况
        if (isRemoteAVideoClose()) {
            return;
        }
        IUserModel replacedUserModel = iRouter.getLiveRoom().getSpeakQueueVM().getReplacedUser();
        // replacedUserModel is only dereferenced when hasAsCameraUser is true, thanks to the
        // short-circuit.
        boolean isStudioModeSwitchAndReplacedRemote =
                iRouter.getLiveRoom().getSpeakQueueVM().hasAsCameraUser() && getMediaId().equals(replacedUserModel.getUserId());
        if ((isStudioModeSwitchAndReplacedRemote || !mPlayer.isVideoPlaying(getMediaId())) && mediaModel.isVideoOn()) {
            stopStreaming(getMediaId());
            streamVideo(getMediaId());
        } else if (isStudioModeSwitchAndReplacedRemote || !mPlayer.isVideoPlaying(getMediaId()) && !mPlayer.isAudioPlaying(getMediaId())) {
            if (mediaModel.isAudioOn()) {
                stopStreaming(getMediaId());
                streamAudio(getMediaId());
            }
        }

        // With video on but closed, the stream stops entirely if audio is also off, or only its
        // video is muted. With video open, a forced call unmutes video; otherwise audio mute
        // follows the model.
        if (mediaModel.isVideoOn()) {
            if (isRemoteVideoClose()) {
                if (!mediaModel.isAudioOn()) {
                    stopStreaming(getMediaId());
                } else {
                    mPlayer.muteRemoteVideo(getMediaId(), true);
                }
            } else {
                if (isForceAudioStream) {
                    mPlayer.muteRemoteVideo(getMediaId(), false);
                } else {
                    mPlayer.muteRemoteAudio(getMediaId(), !mediaModel.isAudioOn());
                }
            }
        } else {
            if (!mediaModel.isAudioOn()) {
                stopStreaming(getMediaId());
            }
        }
    }

    /**
     * Each packetLoss* method compares the loss with one threshold, index 0 to 4. handlerNetworkUI
     * tests them in order, so the first threshold the loss does not exceed picks the level.
     */
    private boolean packetLossLow(double loss) {
        return loss <= packetLossRateLevel.get(0);
    }

    private boolean packetLossMiddle(double loss) {
        return loss <= packetLossRateLevel.get(1);
    }

    private boolean packetLossHigh(double loss) {
        return loss <= packetLossRateLevel.get(2);
    }

    private boolean packetLossVeryHigh(double loss) {
        return loss <= packetLossRateLevel.get(3);
    }

    private boolean packetLossTerrible(double loss) {
        return loss <= packetLossRateLevel.get(4);
    }

    /**
     * With levels [5, 10, 20, 30, 50], a loss of 15 fails the first two checks and passes the
     * third, showing the level-2 tip with signal level 1. A loss of 60 passes none and reaches the
     * last branch, which raises a dialog for recorder loss and otherwise shows the level-3 tip.
     */
    private void handlerNetworkUI(double lossRate, boolean isRecorderLossRate) {
        if (packetLossLow(lossRate)) {
            $.id(R.id.window_video_network_tips).text("");
            ivSignal.setImageLevel(0);
        } else if (packetLossMiddle(lossRate)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_1))
                    .textColor(R.color.bjysc_low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (packetLossHigh(lossRate)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_2))
                    .textColor(R.color.bjysc_low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (packetLossVeryHigh(lossRate) || packetLossTerrible(lossRate)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3))
                    .textColor(R.color.bjysc_low_network_tips_terrible);
            ivSignal.setImageLevel(2);
        } else {
            if (isRecorderLossRate) {
                iRouter.getSubjectByKey(EventKey.NetworkTipsDialog)
                        .onNext(getView().getContext().getString(R.string.bjysc_network_tips_level_5));
            } else {
                $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3))
                        .textColor(R.color.bjysc_low_network_tips_terrible);
                ivSignal.setImageLevel(2);
            }
        }
    }

    /**
     * The thresholds and the queue length come from the partner config, so it must be available
     * when the window is constructed.
     */
    protected void subscribe() {
        packetLossRateLevel = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;
        int packetLossDuration = iRouter.getLiveRoom().getPartnerConfig().packetLossDuration;
        upLossRateQueue = new LimitedQueue<>(packetLossDuration);
        downLinkLossRateQueue = new LimitedQueue<>(packetLossDuration);

        disposables = new CompositeDisposable();

        //仅拉音频时，上课后自动关闭远端视频
        disposables.add(iRouter.getLiveRoom().getObservableOfClassStart()
                .filter(o -> enablePullAudioOnly)
                .subscribe(o -> remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE));

        disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Ignores responses about other users. A rejection hides the hand and its
                    // controls; an approval sets the mic icon to level 1.
                    if (!mediaModel.getUser().getUserId()
                            .equals(resp.getUser().getUserId())) {
                        return;
                    }
                    if (!resp.isApplyAgreed()) {
                        showHandsUpIcon(false);
                        if (llHandsUpControl.getVisibility() == View.VISIBLE) {
                            llHandsUpControl.setVisibility(View.GONE);
                        }
                    } else {
                        changeMicLevel(VolumeLevel.NONE);
                    }
                }));

        // Debug toggle that attaches or detaches the local camera directly on the recorder.
        disposables.add(((IDebugLink) mRecorder).getObservableDebugStateUI()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> {
                    if (on) {
                        mRecorder.attachVideo();
                    } else {
                        mRecorder.detachVideo();
                    }
                }));

        disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachVideo)
                .ofType(Boolean.class)
                .filter(aBoolean -> isLocalVideo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attach -> {
                    // Attaching needs camera permission; without it a request with code 1 is made
                    // and nothing is published. Publishing must precede attachVideo.
                    if (attach) {
                        if (!hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                            return;
                        }
                        if (cameraView != null) {
                            cameraView.setVisibility(View.VISIBLE);
                            mRecorder.setPreview(cameraView);
                        }
                        mRecorder.publish();
                        mRecorder.attachVideo();
                    } else {
                        // Publishing stops only when no audio remains attached.
                        mRecorder.detachVideo();
                        if (!mRecorder.isAudioAttached()) {
                            mRecorder.stopPublishing();
                        }
                    }
                })
        );

        disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachAudio)
                .filter(o -> isLocalVideo)
                .filter(o -> canAttachAudio())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attach -> {
                    // Uses pushStreamPermissions with request code 2. Detaching audio stops
                    // publishing only when video is also detached.
                    if ((boolean) attach) {
                        if (!hasPermissions(pushStreamPermissions)) {
                            requestPermissions(pushStreamPermissions, 2);
                            return;
                        }
                        mRecorder.publish();
                        mRecorder.attachAudio();
                    } else {
                        mRecorder.detachAudio();
                        if (!mRecorder.isVideoAttached()) {
                            mRecorder.stopPublishing();
                        }
                    }
                })
        );

        //根据服务器下发的音视频状态同步本地推流
        disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMediaControl()
                .filter(speakControlResp -> isLocalVideo && isActive)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(speakControlResp -> {
                    // Changes go through the AttachVideo and AttachAudio subjects rather than the
                    // recorder, so the permission and publish/stop rules above apply, and an event
                    // is emitted only when the attached state differs.
                    if (speakControlResp.isVideoOn()) {
                        if (!mRecorder.isVideoAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
                        }
                    } else {
                        if (mRecorder.isVideoAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false);
                        }
                    }

                    if (speakControlResp.isAudioOn()) {
                        if (!mRecorder.isAudioAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
                        }
                    } else {
                        if (mRecorder.isAudioAttached()) {
                            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(false);
                        }
                    }
                }));

        //只有自己的显示关闭窗口
        disposables.add(iRouter.getSubjectByKey(EventKey.ScreenShare)
                .ofType(Boolean.class)
                .filter(aBoolean -> isLocalVideo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(needUpdate -> {
                    // Starting a share moves this tile to the blackboard maximized; stopping asks
                    // for the window to close. If sharing stops in the background, onStop halts
                    // publishing and isVideoOnLast is forced true so resume reopens the camera.
                    if (needUpdate) {
                        iRouter.getSubjectByKey(EventKey.VideoWindowToBlackboardAndMax).onNext(this);
                    } else {
                        iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(getMediaId());
                    }
                    if (!needUpdate && !CommonUtils.isAppForeground(context)) {
                        onStop();
                        isVideoOnLast = true;
                        iRouter.getLiveRoom().getOnlineUserVM().updateMediaState();
                    }
                }));
    }

    public boolean getEnablePullAudioOnly() {
        return enablePullAudioOnly;
    }

    /**
     * True only when asked for, a model is bound, the user is a student, and the tile is remote.
     */
    private boolean initEnablePullAudioOnly(boolean initEnable) {
        return iRouter != null && mediaModel != null && initEnable && mediaModel.getUser().getType() == LPConstants.LPUserType.Student && !isLocalVideo;
    }

    private void updateResolutionText(IUserModel user, LPVideoSizeModel videoSizeModel) throws Exception {
        // Applies the size only when it belongs to the given user.
        if (videoSizeModel.userId.equals(user.getUserId())) {
            setResolutionText(videoSizeModel.width, videoSizeModel.height);
        }
    }

    /**
     * The local tile stops publishing; a remote tile closes playback of its media id.
     */
    public void closeAV() {
        if (isLocalVideo()) {
            if (mRecorder != null) {
                mRecorder.stopPublishing();
            }
        } else {
            stopStreaming(getMediaId());

        }
    }

    protected void stopStreaming(String mediaId) {
        // Hides the loading bars before closing, so a stopped stream never leaves them animating.
        hideLoading();
        if (mPlayer != null) {
            mPlayer.playAVClose(mediaId);
        }
    }

    protected void streamVideo(String mediaId) {
        // The bars stay until LoadingListener sees onReadyToPlay or a reconnect for this media id.
        showLoading();
        if (mPlayer != null) {
            mPlayer.playVideo(mediaId, videoView);
        }
    }

    protected void streamAudio(String mediaId) {
        if (mPlayer != null) {
            mPlayer.playAudio(mediaId);
        }
    }

    public void muteRemoteVideo(boolean mute) {
        if (mPlayer != null) {
            // Unmuting when the remote video is not available restarts video playback; if the
            // model's audio is off, audio is muted first. In every other case only the video mute
            // flag changes.
            if (!mute && !mPlayer.isRemoteVideoAvailable(getMediaId())) {
                if (!mediaModel.isAudioOn()) {
                    mPlayer.muteRemoteAudio(getMediaId(), true);
                }
                streamVideo(getMediaId());
            } else {
                mPlayer.muteRemoteVideo(getMediaId(), mute);
            }
        }
    }

    public void clearGroupColor() {
        $.id(R.id.window_video_view_group).view().setVisibility(View.GONE);
    }

    public void setGroupColor(String colorString) {
        View view = $.id(R.id.window_video_view_group).view();
        view.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        view.setBackgroundColor(Color.parseColor(colorString));
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public boolean isDestroyed() {
        // Mirrors the base window's init flag; setZOrderMediaOverlay uses it to skip work after
        // teardown.
        return !isWindowInit;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public String getUserId() {
        return mediaModel != null ? mediaModel.getUser().getUserId() : "";
    }

    public IUserModel getUserModel() {
        return mediaModel.getUser();
    }

    public String getMediaId() {
        return mediaModel != null ? mediaModel.getMediaId() : "";
    }

    public String getName() {
        // Reads the name back from the label that setName wrote.
        return ((TextView) $.id(R.id.window_video_name).view()).getText().toString();
    }

    public String getSelfTutorId() {
        return iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
    }

    /**
     * isLocalVideo is decided here by comparing user ids, and subscribe's filters read it lazily,
     * so their events pass only after this runs. Remote tiles take AV state from the model, follow
     * player volume, and show awards when a teacher or assistant views a student. Local tiles
     * follow the recorder's volume, camera and mic.
     */
    public void setMediaModel(IMediaModel mediaModel) {
        this.mediaModel = mediaModel;
        initMediaState(mediaModel);
        ivPlaceholderOnlyAudio.setImageResource(isAudioOn ? R.drawable.ic_only_audio_normal : R.drawable.ic_only_audio_none);
        IUserModel userBean = mediaModel.getUser();
        if (userBean instanceof LPUserModel) {
            videoCloseBackGroundUrl = ((LPUserModel) userBean).cameraCover;
        }
        setName(CommonUtils.getEncodePhoneNumber(mediaModel.getUser().getName()));

        isLocalVideo = userBean.getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId());
        if (!isLocalVideo) {
            setAudioOn(mediaModel.isAudioOn());
            setVideoOn(mediaModel.isVideoOn());
            if (isGalleryLayout()) {
                // Gallery layout shows large tiles, so the high-quality remote stream is
                // requested.
                setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
            }
            if (iRouter.getLiveRoom().isTeacherOrAssistant() && userBean.getType() == LPConstants.LPUserType.Student) {
                setAwardTvVisibility(View.VISIBLE);
            }
            disposables.add(mPlayer
                    .getObservableOfVolume(getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(volumeLevel -> {
                        if (mRecorder == null) {
                            return;
                        }
                        changeMicLevel(volumeLevel);
                    }));
        } else {
            disposables.add(mRecorder
                    .getObservableOfVolume()
                    .filter(aVoid -> iRouter.getLiveRoom() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(volumeLevel -> {
                        if (mRecorder == null) {
                            return;
                        }
                        changeMicLevel(volumeLevel);
                    }));
            disposables.add(iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn()
                    .filter(aBoolean -> iRouter.getLiveRoom() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(on -> {
                        // The local tile renders through cameraView, so videoView is hidden
                        // whenever the camera state changes.
                        setVideoOn(on);
                        if (videoView.getVisibility() == View.VISIBLE) {
                            videoView.setVisibility(View.GONE);
                        }
                        changePlaceHolder();
                    }));

            disposables.add(iRouter.getLiveRoom().getRecorder().getObservableOfMicOn()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setAudioOn));
        }

        //资料更新监听
        disposables.add(iRouter.getLiveRoom().getOnlineUserVM().getObservableOfUserUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(updateModel -> TextUtils.equals(updateModel.userId, mediaModel.getUser().getUserId())
                        && !TextUtils.equals(updateModel.userId, iRouter.getLiveRoom().getCurrentUser().getUserId()))
                .subscribe(model -> {
                    // The filter passes only updates for this tile's remote user. Null device
                    // states are kept, but the cover URL is overwritten even with null. The
                    // placeholder is refreshed with video on taken as ivPlaceholder being not
                    // visible.
                    if (model.audioState != null) {
                        audioState = model.audioState;
                    }
                    if (model.videoState != null) {
                        videoState = model.videoState;
                    }
                    videoCloseBackGroundUrl = model.cameraCover;
                    changePlaceholderState(ivPlaceholder.getVisibility() != View.VISIBLE);
                }));

        //上行网络状态回调订阅
        Disposable upLossRateSubscription = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(networkQualityEvent -> {
                    // Samples video loss while video is on, audio loss otherwise; the rolling
                    // average is what the downlink handler compares against.
                    double lossRate = isVideoOn() ? networkQualityEvent.videoPacketsLostRateSent : networkQualityEvent.audioPacketsLostRateSent;
                    upLossRateQueue.add(lossRate);
                    recorderAverageUpLinkLossRate = upLossRateQueue.getAverage();
                });

        //下行网络状态回调订阅
        Disposable downLinkSubscription = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                .filter(networkQualityEvent -> !isLocalVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(networkQualityEvent -> {
                    // The presenter's tile always shows its loss. Otherwise, with an uplink
                    // average of 3, a downlink average of 8 exceeds 6 and is shown on this tile,
                    // while 5 is forwarded to NetWorkLossRateNotify for the local tile to show.
                    if (getUserId().equals(networkQualityEvent.uid)) {
                        //添加数据
                        downLinkLossRateQueue.add(isVideoOn() ? networkQualityEvent.receivedVideoLostRate : networkQualityEvent.receivedAudioLossRate);
                        //获取队列的平均值
                        double averageLossRate = downLinkLossRateQueue.getAverage();

                        if (getUserModel().equals(iRouter.getLiveRoom().getPresenterUser())) {
                            handlerNetworkUI(averageLossRate, false);
                        } else if (averageLossRate > recorderAverageUpLinkLossRate * 2) {
                            handlerNetworkUI(averageLossRate, false);
                        } else {
                            iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).onNext(averageLossRate);
                        }
                    }
                });

        //本地推流网络状态变化订阅
        Disposable netWorkLossSubscription = iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify)
                .ofType(Double.class)
                .filter(aDouble -> isLocalVideo)
                .subscribe(loss -> handlerNetworkUI(loss, false));

        disposables.add(iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomLayoutMode -> {
                    // Board layout requests the low stream and any other layout the high one;
                    // setJoinBlackboard then re-evaluates pull-audio-only.
                    if (roomLayoutMode == RoomLayoutMode.BOARD) {
                        setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
                    } else {
                        setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
                    }
                    setJoinBlackboard(isJoinBlackboard);
                }));

        disposables.add(iRouter.getSubjectByKey(EventKey.StudyRoomSwitch)
                .ofType(LPConstants.StudyRoomMode.class)
                .subscribe(mode -> {
                    if (mode.isGalleryLayout()) {
                        setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
                    } else {
                        setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
                    }
                }));

        // Any user who is neither teacher nor assistant counts as a student. The block below
        // applies only when a non-teacher, non-assistant views another student.
        boolean isStudent = mediaModel.getUser().getType() != LPConstants.LPUserType.Teacher && mediaModel.getUser().getType() != LPConstants.LPUserType.Assistant;
        if (!isLocalVideo && isStudent && !iRouter.getLiveRoom().isTeacherOrAssistant()) {
            disposables.add(iRouter.getLiveRoom().getObservableOfDisableOtherStudentVideo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        // Combines the server disable flag with the local HideOtherStudentVideo
                        // choice and returns early when the result is unchanged. A tile on the
                        // blackboard keeps its status when audio-only is enabled.
                        boolean enablePullAudioOnly = initEnablePullAudioOnly(model.isDisable() || iRouter.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false));
                        if (enablePullAudioOnly == this.enablePullAudioOnly) {
                            return;
                        }
                        this.enablePullAudioOnly = enablePullAudioOnly;
                        if (enablePullAudioOnly) {
                            if (!isJoinBlackboard) {
                                remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
                            }
                        } else {
                            remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
                        }
                        // Forcing the audio-stream path unmutes video when re-enabled. The setters
                        // then refresh the tile's visibility and menu.
                        changeVideoState(this.mediaModel, true);
                        //更新视频关闭UI
                        setVideoOn(isVideoOn());
                        setAudioOn(isAudioOn());
                    }));

            // The local hide toggle applies only while the server is not disabling video, and it
            // re-applies even when the value is unchanged.
            disposables.add(iRouter.getSubjectByKey(EventKey.HideOtherStudentVideo)
                    .ofType(Boolean.class)
                    .filter(aBoolean -> !iRouter.getLiveRoom().getDisableOtherStudentVideoData().isDisable())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disable -> {
                        enablePullAudioOnly = initEnablePullAudioOnly(disable);
                        if (enablePullAudioOnly) {
                            if (!isJoinBlackboard) {
                                remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
                            }
                        } else {
                            remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
                        }
                        changeVideoState(this.mediaModel, true);
                        //更新视频关闭UI
                        setVideoOn(isVideoOn());
                        setAudioOn(isAudioOn());
                    }));

            // Initial value at bind time; setJoinBlackboard posts the reconcile when audio-only is
            // on and video is on.
            enablePullAudioOnly = initEnablePullAudioOnly(iRouter.getLiveRoom().getDisableOtherStudentVideoData().isDisable());
            if (enablePullAudioOnly) {
                if (!isJoinBlackboard) {
                    remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
                }
            } else {
                remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
            }
            setJoinBlackboard(isJoinBlackboard);
        }

        // These three were already subscribed when created; adding them here only lets clear()
        // dispose them.
        disposables.add(upLossRateSubscription);
        disposables.add(downLinkSubscription);
        disposables.add(netWorkLossSubscription);
        // One-on-one classes always request the high-quality remote stream.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        }
    }

    /**
     * Hook checked before every AttachAudio event; always true in this class.
     */
    protected boolean canAttachAudio() {
        return true;
    }

    /**
     * Stores whether the tap menu may open; ivMenu itself is hidden regardless of show.
     */
    public void showMenu(boolean show) {
        isShowMenu = show;
        ivMenu.setVisibility(View.GONE);
    }

    public boolean isShowMenu() {
        // Menu opens only when allowed and the single-tutor check passes, which is always true in
        // this class.
        return isShowMenu && isShowSingleTutorMenu();
    }

    public boolean isShowSingleTutorMenu() {
        return (isSelfSingleTutorHelping() && isSingleTutorHelping()) || (!isSelfSingleTutorHelping() && !isSingleTutorHelping());
    }

    int[] getMenuPosition() {
        // Adds the stored offset to the window's current screen position, so the menu follows a
        // moved window.
        return new int[]{
                currentX + getWindowPosition()[0],
                currentY + getWindowPosition()[1]
        };
    }

    void showMenu(int x, int y) {
        // Acts as a toggle: an open menu is closed by emitting an empty model; otherwise the
        // offset is stored and a model naming this window and the tap point is emitted.
        if (ivMenu.isSelected()) {
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
            setMenuState(false);
        } else {
            currentX = x - getWindowPosition()[0];
            currentY = y - getWindowPosition()[1];
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel(this, x, y, true));
            setMenuState(true);
        }
    }

    public void setName(String name) {
        $.id(R.id.window_video_name).text(name);
    }

    /**
     * With HAND_CLOSE and video on, the container shows, the audio-only icon shows, and videoView
     * is hidden. With AUDIO_CLOSE the audio-only icon stays hidden. cameraView is always hidden,
     * because this status applies to remote tiles.
     */
    public void setRemoteVideoStatus(int remoteVideoStatus) {
        this.remoteVideoStatus = remoteVideoStatus;
        placeHolderContainer.setVisibility(!isRemoteVideoClose() && isVideoOn ? View.GONE : View.VISIBLE);
        ivPlaceholderOnlyAudio.setVisibility(isRemoteVideoClose() && !isRemoteAVideoClose() ? View.VISIBLE : View.GONE);
        videoView.setVisibility(isRemoteVideoClose() ? View.GONE : View.VISIBLE);
        if (cameraView.getVisibility() == View.VISIBLE) {
            cameraView.setVisibility(View.GONE);
        }
    }

    public void setVideoRemoteClose(int remoteVideoStatus) {
        // Stores the status without refreshing the UI; the next setRemoteVideoStatus or
        // changeVideoState applies it.
        this.remoteVideoStatus = remoteVideoStatus;
    }

    //视频音频关闭都算视频关闭
    public boolean isRemoteAVideoClose() {
        return remoteVideoStatus == REMOTE_VIDEO_AUDIO_CLOSE;
    }

    public boolean isRemoteVideoClose() {
        return remoteVideoStatus != REMOTE_VIDEO_AUTO_OPEN && remoteVideoStatus != REMOTE_VIDEO_HAND_OPEN;
    }

    public void setJoinBlackboard(boolean joinBlackboard) {
        isJoinBlackboard = joinBlackboard;

        // Acts only for an audio-only tile whose video is on. The posted task opens video when the
        // tile is on the blackboard or the layout is gallery, closes it otherwise, and reconciles
        // playback.
        if (enablePullAudioOnly && isVideoOn && videoView != null) {
            videoView.post(() -> {
                remoteVideoStatus = isJoinBlackboard || isGalleryLayout() ? REMOTE_VIDEO_AUTO_OPEN : REMOTE_VIDEO_AUTO_CLOSE;
                changeVideoState(mediaModel);
            });
        }
    }

    public boolean isJoinBlackboard() {
        return isJoinBlackboard;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public boolean isGalleryLayout() {
        // Unlike showHandsUpIcon, this checks the live room's layout, not the study room mode.
        return iRouter.getLiveRoom().getCurrentRoomLayout() == RoomLayoutMode.GALLERY;
    }

    public void setAudioOn(boolean audioOn) {
        isAudioOn = audioOn;
        // Mic level 1 when on, 0 when off, until changeMicLevel reports real volume.
        ivSpeak.setImageLevel(audioOn ? 1 : 0);
        ivPlaceholderOnlyAudio.setImageResource(isAudioOn ? R.drawable.ic_only_audio_normal : R.drawable.ic_only_audio_none);
        // The local tile always allows the menu and publishes its AV state. A student viewer gets
        // the menu only for tiles with video on. An assistant loses it on the teacher's tile
        // unless the teacher has both audio and video on. Any other viewer always gets it.
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(true);
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                showMenu(!(getUserModel().getType() == LPConstants.LPUserType.Teacher && (!isAudioOn() || !isVideoOn())));
            } else {
                showMenu(true);
            }
        }
    }

    public boolean isAudioOn() {
        // For the local tile the recorder is the source of truth, so the field set by setAudioOn
        // can differ from this result.
        if (isLocalVideo) {
            return mRecorder.isAudioAttached();
        } else {
            return isAudioOn;
        }
    }

    /**
     * Applies the same menu rules as setAudioOn. For remote tiles videoView is shown only when
     * video is on and not remotely closed.
     */
    public void setVideoOn(boolean canVideo) {
        isVideoOn = canVideo;
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(true);
            changePlaceHolder();
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else {
            videoView.setVisibility(isVideoOn && !isRemoteVideoClose() ? View.VISIBLE : View.GONE);
            changePlaceHolder();
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                showMenu(!(getUserModel().getType() == LPConstants.LPUserType.Teacher && (!isAudioOn() || !isVideoOn())));
            } else {
                showMenu(true);
            }
        }
    }

    /**
     * Local tiles read the recorder's attached state rather than the field.
     */
    public boolean isVideoOn() {
        if (isLocalVideo) {
            return mRecorder.isVideoAttached();
        } else {
            return isVideoOn;
        }
    }

    public boolean isDrawAuthOn() {
        return isDrawAuthOn;
    }

    public void setDrawAuthOn(boolean drawAuthOn) {
        isDrawAuthOn = drawAuthOn;
        ivDrawAuth.setVisibility(drawAuthOn ? View.VISIBLE : View.GONE);
    }

    public boolean isPPTAuthOn() {
        return isPPTAuthOn;
    }

    public void setPPTAuthOn(boolean PPTAuthOn) {
        isPPTAuthOn = PPTAuthOn;
        ivPPTAuth.setVisibility(PPTAuthOn ? View.VISIBLE : View.GONE);
    }

    public void setAwardTvVisibility(int visibility) {
        awardContainer.setVisibility(visibility);
    }

    public void setAwardCount(int count) {
        // A positive count forces the award container visible; zero leaves its visibility as is.
        // The text is always updated.
        if (count > 0) {
            awardContainer.setVisibility(View.VISIBLE);
        }
        awardCount.setText(String.valueOf(count));
    }

    /**
     * Recomputes the available award first. Without a single award, a click toggles one reused
     * popup, refreshing its user each time it shows. With a single award, a click grants it
     * directly, but only for a teacher or assistant.
     */
    public void setAwardClickListener(IVideoWindowCallback callback) {
        initAward(callback);
        $.id(R.id.window_video_awards).clicked(view -> {
            if (availableAward == null) {
                if (awardPopupWindow == null) {
                    awardPopupWindow = new AwardPopupWindow(context, getUserModel(), callback::onAwardTvClicked);
                }
                if (awardPopupWindow.isShowing()) {
                    awardPopupWindow.dismiss();
                } else {
                    awardPopupWindow.setUserModel(getUserModel());
                    awardPopupWindow.show($.id(R.id.window_video_awards).view());
                }
            } else {
                if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                    return;
                }
                callback.onAwardTvClicked(getUserModel(), availableAward.key);
            }
        });
    }

    /**
     * Counts awards with isEnable == 1. Two enabled awards give the default icon and the popup;
     * exactly one shows its logo and becomes availableAward; none gives the default icon. A null
     * config array leaves the icon unchanged.
     */
    private void initAward(IVideoWindowCallback callback) {
        LPAwardConfig[] awardConfigs = iRouter.getLiveRoom().getAwardConfigs();
        if (awardConfigs == null) {
            return;
        }

        int num = 0;
        LPAwardConfig needShowAward = null;

        for (LPAwardConfig awardConfig : awardConfigs) {
            if (awardConfig.isEnable == 1) {
                num++;
                needShowAward = awardConfig;
            }
        }

        if (num > 1 || needShowAward == null) {
            this.awardIcon.setImageResource(R.drawable.base_ic_video_award_default);
            availableAward = null;
        } else {
            this.awardIcon.setImageDrawable(LPConstants.getAwardTypeDrawable(needShowAward.key, LPConstants.AwardTypeDrawable.Logo));
            availableAward = needShowAward;
        }
    }

    public void setRemoteVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        // Local tiles have no remote stream, so the call is ignored and the default is not
        // updated.
        if (isLocalVideo()) {
            return;
        }
        mPlayer.setRemoteVideoStreamType(getMediaId(), streamType);
        defaultRemoteStreamType = streamType;
    }

    public void setResolutionText(int width, int height) {
        // For example, 640 and 360 are shown as "640*360".
        resolutionTest.setText(width + "*" + height);
    }

    /**
     * 是否显示辅助摄像头
     */
    public boolean isAssistCameraOn() {
        return isAssistCameraOn;
    }

    public void setAssistCameraOn(boolean assistCameraOn) {
        isAssistCameraOn = assistCameraOn;
    }

    /**
     * 是否正在共享屏幕
     */
    public boolean isScreenShare() {
        // Reads the bound model, while isScreenShareOn only returns whatever setScreenShareOn
        // stored.
        return mediaModel.isScreenShare();
    }

    /**
     * 是否开启屏幕共享
     */
    public boolean isScreenShareOn() {
        return isScreenShareOn;
    }

    public boolean isTouchAble() {
        return iRouter.getLiveRoom().getCurrentRoomLayout() == RoomLayoutMode.GALLERY;
    }

    public int[] getWindowPosition() {
        // Returns {0, 0} when the view is gone.
        int[] point = new int[2];
        if (getView() == null) {
            return point;
        }
        getView().getLocationOnScreen(point);
        return point;
    }

    public void setScreenShareOn(boolean canScreenShare) {
        isScreenShareOn = canScreenShare;
    }

    @Override
    protected View onCreateView(Context context) {
        // One-on-one classes use a separate layout unless the fixed 1v1 chat panel is enabled.
        return LayoutInflater.from(context).inflate(
                iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE && !iRouter.getLiveRoom().enableFixChatPanel1v1()
                        ? R.layout.bjy_group_window_video_one : R.layout.bjy_group_window_video, null);
    }

    /**
     * Requires a bound mediaModel.
     */
    public LPConstants.MediaSourceType getMediaSourceType() {
        return mediaModel.getMediaSourceType();
    }

    /**
     * Shows the camera preview in place of remote playback. In one-on-one, an assistant follows
     * enable1v1TeacherOffStage, attaching or detaching both streams, without changing the fields.
     * Other users there, and teachers in any class, open both. Students always get video, and
     * audio only after class start when liveStudentDefaultAudioOn is 1. In the background,
     * attaching is deferred through the Last flags.
     */
    public void publishLocalStream() {
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        // 要先pushable，才能按系统在不同状态下操作
        mRecorder.publish();
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (getUserModel().getType() == LPConstants.LPUserType.Assistant) {
                if (iRouter.getLiveRoom().getOnlineUserVM().enable1v1TeacherOffStage()) {
                    mRecorder.attachAVideo();
                } else {
                    mRecorder.detachAVideo();
                }
            } else {
                //自己就开启麦克风和摄像头   涉及到后台推流状态的记录
                if (isAppForeground()) {
                    // Both fields are set true even when attaching waits for resume, so the
                    // published AV state reflects the intent.
                    mRecorder.attachAVideo();
                } else {
                    isVideoOnLast = true;
                    isAudioOnLast = true;
                }
                isAudioOn = true;
                isVideoOn = true;
            }
        } else {
            if (getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                //自己就开启麦克风和摄像头   涉及到后台推流状态的记录
                if (isAppForeground()) {
                    mRecorder.attachAVideo();
                } else {
                    isAudioOnLast = true;
                    isVideoOnLast = true;
                }
                isAudioOn = true;
                isVideoOn = true;
            } else {
                if (isAppForeground()) {
                    if (iRouter.getLiveRoom().isClassStarted() && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1) {
                        mRecorder.attachAVideo();
                        isAudioOn = true;
                    } else {
                        mRecorder.attachVideo();
                    }
                    isVideoOn = true;
                } else {
                    isVideoOn = true;
                    isVideoOnLast = true;
                    // Audio is deferred under the same class-started and config rule the
                    // foreground path uses.
                    isAudioOn = iRouter.getLiveRoom().isClassStarted() && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1;
                    isAudioOnLast = isAudioOn;
                }
            }
        }
        // Every branch ends by publishing the resulting AV state for other components.
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }

    /**
     * Applies the exact requested combination in the foreground, attaching one stream and
     * explicitly detaching the other. In the background the pair is saved for onResume to restore.
     */
    public void publishLocalStream(boolean isAudioOn, boolean isVideoOn) {
        //如果没有处理播放的视频置换
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        //  要先pushable，才能按系统在不同状态下操作
        mRecorder.publish();

        this.isAudioOn = isAudioOn;
        this.isVideoOn = isVideoOn;

        if (isAppForeground()) {
            if (isAudioOn && isVideoOn) {
                mRecorder.attachAVideo();
            } else if (isAudioOn) {
                mRecorder.attachAudio();
                mRecorder.detachVideo();
            } else if (isVideoOn) {
                mRecorder.attachVideo();
                mRecorder.detachAudio();
            } else {
                mRecorder.detachAVideo();
            }
        } else {
            this.isAudioOnLast = isAudioOn;
            this.isVideoOnLast = isVideoOn;
        }
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }
}
