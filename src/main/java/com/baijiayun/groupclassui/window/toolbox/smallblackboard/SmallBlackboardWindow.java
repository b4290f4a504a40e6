/*
 * A floating small-blackboard window for a live class. A teacher prepares a page, publishes it to
 * every student or to chosen students, watches them join and submit, then reviews each student's
 * page one by one. A student's copy of the same window lets them draw and submit. changeSbbStatus
 * is the state machine: for each SmallBlackboardStatus it rewires the footer buttons, their
 * visibility and the close action. The room subscriptions made in startObservable move the window
 * between states as publish, submit, pull and user events arrive. Shapes drawn on a page go
 * through the WhiteboardView callbacks into this window's own ShapeVM, tagged with windowId and
 * the current layer, and onPageChange switches that layer. Participants live in parallel lists
 * whose order must match the page order given to SmallBlackboardView.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.model.SbbStatusModel;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.smallblackboard.IWhiteboardViewCallback;
import com.baijiayun.livecore.ppt.smallblackboard.SmallBlackboardView;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the blackboard view's page callback, as a listener to the shared paint toolbar, and as
 * the sender for every shape a page produces. All three roles route through the same
 * shapeDispatcher and shapeVM built in attachLiveRoom.
 */
public class SmallBlackboardWindow extends BaseFixedRatioTitledWindow
        implements IWhiteboardViewCallback, ShapePaint.IShapePaintListener, WhiteboardView.LPShapeSendListener {
    /**
     * User number given to the placeholder teacher entry that fills the first page and layer.
     * sortSbbUserInternal keeps an entry at index 0 when its number equals this value.
     */
    private static final String FAKE_TEACHER_NUMBER = "0";
    /**
     * Participate and submit events add users on their own only while layerList holds fewer than
     * 20 pages. Past that point, users arrive only through loadMore paging.
     */
    private static final int MAX_AUTO_LOAD_COUNT = 20;
    /**
     * Generated window ids are this prefix followed by System.currentTimeMillis(). setCurrentLayer
     * uses the prefix to split a composite id.
     */
    public static final String SBB_ID_PREFIX = "s_0_";
    /**
     * Separates a user number from the window id in composite ids. For example, "12_s_0_42" splits
     * into the user number "12". Whiteboard identities join layer and windowId with it as well.
     */
    public static final String SBB_ID_INFIX = "_";
    public static final String FAKE_TEACHER_ID_PREFIX = "0_s_0";
    /**
     * Layer used when the part before the separator is not numeric. For non-teachers,
     * setCurrentLayer then replaces it with the user's own number.
     */
    private static final String NUM_ZERO = "0";
    private ImageView uploadImgIv, deleteIv, prePageIV, nextPageIv, publishSbbToAllIv, captureIv;
    private Button publishBtn;
    private Button takeBackBtn;
    private Button revokeBtn;
    private Button reselectBtn;
    private Button commitBtn;
    private CheckBox showNickNameCheckbox;
    private TextView takeBackCountingDownTv;
    private LinearLayout inputTimeLl;
    private LinearLayout pageContainer;
    private ExpandableListView commitExpandableListView;
    private SbbExpandableListViewAdapter adapter;
    private SmallBlackboardView smallBlackboardView;
    private SbbStudentSelectView sbbStudentSelectView;
    private RelativeLayout contentTopRl;
    private View ssbReviewStudentFl;
    private TextView pageTipTv;
    private EditText inputCountDownTimeEt;
    private TextView currentReviewPageTv;
    /**
     * Holds the room subscriptions, the publish-button click stream and the close timers.
     * onDestroy clears it, which disposes them all.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ShapeVM shapeVM;
    /**
     * Document id sent with every shape, publish and submit request. When empty, it is created on
     * demand as the prefix plus the current millis, so later requests reuse the same id.
     */
    private String windowId;
    /**
     * Start of the countdown in epoch seconds. Together with duration (in seconds),
     * startCountingDown uses it to work out the time left.
     */
    private long timeStart;
    /**
     * Once set by a timeout or a teacher take-back, the submit subscription ignores any further
     * submit events for this window.
     */
    private boolean isCloseByTeacher;
    private int duration;
    private int countDownLeftTime;
    /**
     * Value returned by getId, which every room-event filter compares against. It is frozen the
     * first time it is set.
     */
    private String originWindowId;
    /**
     * Holds the optional placeholder teacher, then the on-seat users, then the down-seat users, in
     * that order, so index i matches page i. The copy-on-write type lets the publish-to-all
     * handler remove entries while it iterates over the list.
     */
    private final List<SbbStatusModel> sbbAllList = new CopyOnWriteArrayList<>();
    /**
     * Users currently in the active user list; the adapter shows them as the first group.
     */
    private final List<SbbStatusModel> sbbOnSeatUserList = new CopyOnWriteArrayList<>();
    /**
     * Participants who are not in the active user list; the adapter shows them as the second
     * group.
     */
    private final List<SbbStatusModel> sbbDownSeatUserList = new CopyOnWriteArrayList<>();
    /**
     * Users whose page was pushed out as a separate window shown to everyone. When such a window
     * closes, the close subscriber uses this set to put the user back.
     */
    private final Set<IUserModel> sbbAllSubmitSet = new HashSet<>();
    /**
     * User numbers in page order, rebuilt in step with sbbAllList and handed to
     * SmallBlackboardView.initData.
     */
    private final List<String> layerList = new ArrayList<>();
    private CircleColorView circleColorView;
    /**
     * Last user number from the latest pull response, sent with the next pull request so paging
     * continues after it.
     */
    public String cursor = "";
    //分组信息
    private TextView tvGroupName;
    private View groupLayout;
    /**
     * True publishes to every student; false publishes only to selectUsers, which then fill
     * toUserList in each publish request.
     */
    private boolean toAll = true;
    private List<IUserModel> selectUsers = new ArrayList<>();
    /**
     * True while a pull request is waiting for its response, so scroll events don't start a second
     * one.
     */
    private boolean isLoadMore = false;
    private boolean hasMore = true;
    //上次加载更多的时间
    private long loadMoreTimeStamp = 0;
    private LiveRoom liveRoom;
    /**
     * Every path through changeSbbStatus reads this field, so it must be set before the UI for a
     * state is built.
     */
    private SmallBlackboardStatus windowStatus = SmallBlackboardStatus.TEACHER_INIT;
    /**
     * Makes sure the hint about a zero countdown is shown at most once per window.
     */
    private boolean hasNotice = false;
    private Disposable timerDisposable;
    private Disposable disposableOfPermission;
    /**
     * Number of the user whose page is on screen. Every shape request, erase and reposition event
     * carries it.
     */
    private String layer;

    private Disposable previewUpdateCountingDown;
    /**
     * Set by the republish button so that the next TEACHER_REVIEW entry hides the countdown
     * instead of restarting it; that entry clears it again.
     */
    private boolean isRePublish = false;
    /**
     * One-based page number shown in the footer, e.g. "2/5".
     */
    private int currentPage = 1;
    private TextView tvGroupNameSbb;
    private CircleColorView circleColorViewSbb;
    private ShapeDispatcher shapeDispatcher;
    private ShapePaint shapePaint;
    /**
     * When true, the window shows a single submission published to everyone. The teacher footer
     * and participant tracking are not used, and the teacher's moves and resizes are broadcast.
     */
    private boolean isPublishToAll;
    private boolean isShowPaintOwnerEnable;
    private Context context;
    private View viewContainer;

    /**
     * Registers as a paint listener so later toolbar changes reach the dispatcher. attachLiveRoom
     * runs before any view is bound because later steps need shapeDispatcher and shapeVM. Only the
     * footer that matches the role and mode is inflated, and initFooterView binds only that
     * footer's views.
     */
    public SmallBlackboardWindow(Context context, ShapePaint shapePaint, boolean isPublishToAll, boolean isShowPaintOwnerEnable) {
        super(context);
        this.shapePaint = shapePaint;
        shapePaint.registerShapePaintListener(this);
        this.isPublishToAll = isPublishToAll;
        this.isShowPaintOwnerEnable = isShowPaintOwnerEnable;
        this.context = context;
        // Layout params exist only once the view is attached, so the window size is recorded at
        // that point.
        getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                setWindowLayoutParams(v.getLayoutParams());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        attachLiveRoom();
        sbbOwnerTv = getView().findViewById(R.id.sbb_window_owner_tv);

        viewContainer = getView().findViewById(R.id.layout_group_container);
        tvGroupNameSbb = viewContainer.findViewById(R.id.tv_group_name);
        circleColorViewSbb = viewContainer.findViewById(R.id.view_group_color);

        if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
            initFooterView(LayoutInflater.from(context).inflate(R.layout.layout_small_blackboard_teacher_footer, rlFooterContainer), true);
        } else {
            initFooterView(LayoutInflater.from(context).inflate(R.layout.layout_small_blackboard_student_footer, rlFooterContainer), false);
        }
    }

    private TextView sbbOwnerTv;

    /**
     * Turns the user lists of a pull response into status entries. After a take-back
     * (ALL_COMMITTED), every participant counts as submitted. Otherwise participants start NORMAL
     * and submitters are marked COMMIT. The list form of sortSbbUser skips entries that sbbAllList
     * already contains.
     */
    private void addSbbUser(LPSnippetPullResModel pullResModel) {
        if (windowStatus == SmallBlackboardStatus.ALL_COMMITTED) {
            //查阅的时候显示全部学生都提交
            if (pullResModel.userParticipatedList != null) {
                List<SbbStatusModel> list = new ArrayList<>();
                for (IUserModel userModel : pullResModel.userParticipatedList) {
                    SbbStatusModel sbbStatusModel = new SbbStatusModel(userModel, SbbStatusModel.SbbStatus.COMMIT);
                    list.add(sbbStatusModel);
                }
                sortSbbUser(list);
            }

        } else {
            if (pullResModel.userParticipatedList != null) {
                List<SbbStatusModel> list = new ArrayList<>();
                for (IUserModel userModel : pullResModel.userParticipatedList) {
                    SbbStatusModel sbbStatusModel = new SbbStatusModel(userModel, SbbStatusModel.SbbStatus.NORMAL);
                    list.add(sbbStatusModel);
                }
                sortSbbUser(list);
            }

            if (pullResModel.userSubmittedList != null) {
                List<SbbStatusModel> list = new ArrayList<>();
                for (IUserModel userModel : pullResModel.userSubmittedList) {
                    SbbStatusModel sbbStatusModel = new SbbStatusModel(userModel, SbbStatusModel.SbbStatus.COMMIT);
                    list.add(sbbStatusModel);
                }
                sortSbbUser(list);
            }
        }
    }

    /**
     * Each window gets its own ShapeDispatcher in small-blackboard mode and a ShapeVM bound to it,
     * so shapes from different windows stay apart.
     */
    private void attachLiveRoom() {
        liveRoom = iRouter.getLiveRoom();
        shapeDispatcher = new ShapeDispatcher();
        shapeDispatcher.setIsInSbbMode(true);
        shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        shapeVM = liveRoom.newShapeVM(shapeDispatcher);
        setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
            @Override
            public void OnWindowScale(int rightBottomX, int rightBottomY) {
                // Only a teacher's publish-to-all window broadcasts its geometry, tagged with
                // layer, so other listeners can mirror the move or resize.
                if (iRouter.getLiveRoom().isTeacher() && isPublishToAll) {
                    iRouter.getSubjectByKey(EventKey.SbbRepositionWindow).onNext(new Tuple("scale", layer, rightBottomX, rightBottomY));
                }
            }

            @Override
            public void onWindowMove(int leftTopX, int leftTopY) {
                if (iRouter.getLiveRoom().isTeacher() && isPublishToAll) {
                    iRouter.getSubjectByKey(EventKey.SbbRepositionWindow).onNext(new Tuple("move", layer, leftTopX, leftTopY));
                }
            }
        });
    }

    private void cancelCountDown() {
        LPRxUtils.dispose(timerDisposable);
    }

    /**
     * Saves a screenshot of the window into the public Pictures directory. With an Activity
     * context it first requests write-storage permission, and any earlier request is disposed so
     * only one is pending. Otherwise it saves at once.
     */
    private void capture() {
        if (context instanceof Activity) {
            LPRxUtils.dispose(disposableOfPermission);
            disposableOfPermission = AppPermissions.newPermissions((Activity) context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            BaseUIUtils.saveViewCapture(
                                    getView(),
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                            showTips(getString(R.string.sbb_capture_tip), 3);
                        } else {
                            ToastCompat.showToast(context, context.getString(com.baijiayun.liveuibase.R.string.live_no_write_permission), Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            BaseUIUtils.saveViewCapture(
                    getView(),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            showTips(getString(R.string.sbb_capture_tip), 3);
        }

    }

    /**
     * Enters the given state. Each case sets visibility and installs fresh click listeners with
     * setOnClickListener, so the listeners from the previous state are replaced. Several buttons
     * serve different roles depending on the state; for example, revokeBtn and takeBackBtn act as
     * previous and next while selecting students.
     */
    private void changeSbbStatus(SmallBlackboardStatus windowStatus) {
        this.windowStatus = windowStatus;
        switch (windowStatus) {
            // Content is replaced by a chooser: the "few" choice goes to student selection with
            // toAll false, and the "all" choice goes straight to TEACHER_TO_PUBLISH with toAll
            // true. Closing announces SbbCloseWindow, then sends operate 3.
            case TEACHER_INIT:
                selectUsers.clear();
                rlFooterContainer.setVisibility(View.GONE);
                rlContentContainer.removeAllViews();
                sbbOwnerTv.setText(getString(R.string.small_blackboard));
                View statusInitInitView = LayoutInflater.from(context).inflate(R.layout.bjy_group_layout_sbb_window_init, rlContentContainer);

                statusInitInitView.findViewById(R.id.sbb_few_iv).setOnClickListener(v -> {
                    toAll = false;
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_SELECT);
                    sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_few));
                });
                statusInitInitView.findViewById(R.id.sbb_all_iv).setOnClickListener(v -> {
                    toAll = true;
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                    sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_all));
                });
                ivClose.setOnClickListener(v -> {
                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
                    requestSnippetPublish(3);
                });
                break;
            case TEACHER_SELECT:
                // Drops any earlier choice that is no longer among the online students, so a
                // student who left cannot be published to.
                if (!selectUsers.isEmpty()) {
                    Set<LPUserModel> activeUsers = iRouter.getLiveRoom().getOnlineUserVM().getStudentList();
                    Iterator<IUserModel> iterator = selectUsers.iterator();
                    while (iterator.hasNext()) {
                        IUserModel s = iterator.next();
                        if (!activeUsers.contains(s)) {
                            iterator.remove();
                        }
                    }
                }
                if (!sbbAllList.isEmpty() && FAKE_TEACHER_NUMBER.equals(sbbAllList.get(0).user.getNumber())) {
                    SbbStatusModel teacher = sbbAllList.get(0);
                    sbbAllList.clear();
                    sbbAllList.add(teacher);

                    sbbOnSeatUserList.clear();
                    sbbDownSeatUserList.clear();
                    sbbAllList.add(teacher);
                }
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);
                inputCountDownTimeEt.setVisibility(View.GONE);
                publishBtn.setVisibility(View.GONE);
                inputTimeLl.setVisibility(View.GONE);
                reselectBtn.setVisibility(View.GONE);
                publishSbbToAllIv.setVisibility(View.GONE);
                pageContainer.setVisibility(View.GONE);
                captureIv.setVisibility(View.GONE);

                revokeBtn.setVisibility(View.VISIBLE);
                takeBackBtn.setVisibility(View.VISIBLE);
                revokeBtn.setText(getString(R.string.bjy_group_sbb_previous_step));
                takeBackBtn.setText(getString(R.string.bjy_group_sbb_next_step));
                // The next step is enabled only with at least one student chosen; the select
                // listener keeps this in sync as picks change.
                takeBackBtn.setEnabled(!selectUsers.isEmpty());
                revokeBtn.setOnClickListener(v -> {
                    sbbStudentSelectView.destroy();
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_INIT);
                });
                // Moves to the publish stage. selectUsers is read only when publish is pressed, so
                // taking the view's selection afterwards still reaches the request.
                takeBackBtn.setOnClickListener(v -> {
                    sbbStudentSelectView.destroy();
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                    selectUsers = sbbStudentSelectView.getSelectUsers();
                });
                // The select view is created once and rebuilt each time. setSelectList restores
                // the previous picks after createView.
                if (sbbStudentSelectView == null) {
                    sbbStudentSelectView = new SbbStudentSelectView(iRouter, rlContentContainer);
                }
                ivClose.setOnClickListener(v -> {
                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
                    requestSnippetPublish(3);
                });
                sbbStudentSelectView.setSelectListener(list -> takeBackBtn.setEnabled(!list.isEmpty()));
                sbbStudentSelectView.createView();
                sbbStudentSelectView.setSelectList(selectUsers);
                rlFooterContainer.setVisibility(View.VISIBLE);
                break;
            // Rebuilds the content through onCreateContentView, which reuses the existing
            // blackboard view. Only a teacher's collecting window binds the participant list.
            case TEACHER_TO_PUBLISH:// 教师待发布
                rlContentContainer.removeAllViews();
                rlFooterContainer.setVisibility(View.VISIBLE);
                onCreateContentView(context);
                if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
                    initExpandableListView();
                }
                deleteIv.setVisibility(View.VISIBLE);
                publishSbbToAllIv.setVisibility(View.GONE);
                captureIv.setVisibility(View.GONE);
                inputCountDownTimeEt.setVisibility(View.VISIBLE);
                publishBtn.setVisibility(View.VISIBLE);
                inputTimeLl.setVisibility(View.VISIBLE);
                reselectBtn.setVisibility(View.VISIBLE);
                //返回布置
                revokeBtn.setVisibility(View.GONE);
                takeBackBtn.setVisibility(View.GONE);
                pageContainer.setVisibility(View.GONE);
                takeBackCountingDownTv.setVisibility(View.GONE);
                ssbReviewStudentFl.setVisibility(View.GONE);
                contentTopRl.setVisibility(View.GONE);
                // With toAll, the button reads "previous step" and returns to TEACHER_INIT;
                // otherwise it reads "reselect" and returns to TEACHER_SELECT.
                reselectBtn.setText(getString(toAll ? R.string.bjy_group_sbb_previous_step : R.string.bjy_group_sbb_reselect));
                shapeDispatcher.setTouchAble(true);
                ivClose.setOnClickListener(v -> {
                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
                    requestSnippetPublish(3);
                });
                reselectBtn.setOnClickListener(v -> changeSbbStatus(toAll ? SmallBlackboardStatus.TEACHER_INIT : SmallBlackboardStatus.TEACHER_SELECT));
                deleteIv.setOnClickListener(v -> clearAllShapeWithDialog());
                inputCountDownTimeEt.setOnFocusChangeListener((v, hasFocus) -> {
                    // Focusing a field that holds "0" shows the zero-countdown hint once per
                    // window.
                    if (hasFocus && "0".equals(inputCountDownTimeEt.getText().toString()) && !hasNotice) {
                        showToastMessage(getString(R.string.sbb_input_count_down_tip));
                        hasNotice = true;
                    }
                });
                inputCountDownTimeEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Caps the field at 150. setText fires this watcher again, but the second
                        // pass sees 150, which is not above 150, so it stops there.
                        if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) > 150) {
                            inputCountDownTimeEt.setText("150");
                        }
                    }
                });

                // throttleFirst drops extra taps within one second. The publish goes out with
                // operate 1, and the countdown starts locally at once. When the room echoes
                // operate 1, the publish subscriber moves to TEACHER_REVIEW, which continues the
                // same countdown from timeStart.
                Disposable disposable = QueryPlus.with(rlFooterContainer)
                        .id(R.id.sbb_publish_btn)
                        .clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(o -> {
                            LPSnippetPublishModel publishModel = new LPSnippetPublishModel();
                            // An empty field counts as 0. The value is in
                            // minutes and becomes seconds below, e.g. 5 gives 300.
                            String countDownText = inputCountDownTimeEt.getText().toString();
                            int max = TextUtils.isEmpty(countDownText) ? 0 : Integer.parseInt(countDownText);

                            if (TextUtils.isEmpty(windowId)) {
                                windowId = SBB_ID_PREFIX + System.currentTimeMillis();
                            }
                            publishModel.id = windowId;
                            publishModel.toAll = toAll;
                            max = max * 60;
                            publishModel.duration = max;
                            publishModel.operate = 1;

                            publishModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
                            if (!toAll) {
                                List<LPSnippetPublishModel.User> userList = new ArrayList<>();
                                for (IUserModel user : selectUsers) {
                                    userList.add(new LPSnippetPublishModel.User(user.getUserId(), user.getNumber()));
                                }
                                publishModel.toUserList = userList;
                            }
                            iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(publishModel);
                            long currentTimeStamp = System.currentTimeMillis() / 1000;
                            timeStart = currentTimeStamp;
                            duration = max;
                            startCountingDown(max, currentTimeStamp);
                            clearEditText();

                        });
                disposables.add(disposable);
                break;
            // Review is read-only: touch is off for the dispatcher, and instantiateWhiteboardView
            // turns it off for new pages as well. The footer shows revoke and take back instead of
            // publish.
            case TEACHER_REVIEW:
                captureIv.setVisibility(View.VISIBLE);
                publishSbbToAllIv.setVisibility(View.GONE);
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);
                inputCountDownTimeEt.setVisibility(View.GONE);
                publishBtn.setVisibility(View.GONE);
                inputTimeLl.setVisibility(View.GONE);
                reselectBtn.setVisibility(View.GONE);
                //返回布置
                revokeBtn.setVisibility(View.VISIBLE);
                takeBackBtn.setVisibility(View.VISIBLE);
                ssbReviewStudentFl.setVisibility(View.VISIBLE);
                contentTopRl.setVisibility(View.VISIBLE);

                shapeDispatcher.setTouchAble(false);
                updateCurrentReviewTips();
                updateFooterPageTips(currentPage);
                takeBackBtn.setText(getView().getContext().getString(R.string.sbb_take_back));
                revokeBtn.setText(getView().getContext().getString(R.string.sbb_revoke));


                // Closing during review first takes back (operate 0), then announces the close,
                // then sends operate 3, after the user confirms the dialog.
                ivClose.setOnClickListener(v -> {
                    SmallBlackboardDialogUtil.showDialog(getView(), getString(R.string.sbb_close_all_window_in_publish_status), confirmView -> {
                        requestSnippetPublish(0);
                        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
                        requestSnippetPublish(3);
                    });

                });
                captureIv.setOnClickListener(v -> capture());
                // Revoke sends operate 2, stops the countdown and erases every layer of this
                // document. The echoed operate 2 then returns the teacher to TEACHER_TO_PUBLISH.
                revokeBtn.setOnClickListener(v -> SmallBlackboardDialogUtil.showDialog(view, getString(R.string.sbb_revoke_hint), confirmView -> {
                    requestSnippetPublish(2);
                    cancelCountDown();
                    takeBackCountingDownTv.setVisibility(View.GONE);
                    eraseAllShape();
                }));

                takeBackBtn.setOnClickListener(v -> {
                    // Take back sends operate 0, stops the timer and moves to ALL_COMMITTED
                    // locally, without waiting for the echo.
                    SmallBlackboardDialogUtil.showDialog(getView(), getString(R.string.sbb_close_confirm), confirmView -> {
                        requestSnippetPublish(0);
                        cancelCountDown();
                        takeBackCountingDownTv.setVisibility(View.GONE);
                        changeSbbStatus(SmallBlackboardStatus.ALL_COMMITTED);
                    });
                });
                prePageIV.setOnClickListener(v -> smallBlackboardView.prePage());
                nextPageIv.setOnClickListener(v -> smallBlackboardView.nextPage());
                // The countdown resumes from the stored start. For example, duration 300 started
                // 120 s ago leaves 180 s. After a republish, which has no duration, the countdown
                // stays hidden.
                if (!isRePublish) {
                    startCountingDown(duration, timeStart);
                    takeBackCountingDownTv.setVisibility(View.VISIBLE);
                } else {
                    takeBackCountingDownTv.setVisibility(View.GONE);
                }
                isRePublish = false;
                break;

            // State after a take-back. The teacher can browse the submissions, capture a page,
            // push one page out to everyone, republish or edit again.
            case ALL_COMMITTED:
                revokeBtn.setVisibility(View.VISIBLE);//返回布置
                takeBackBtn.setVisibility(View.VISIBLE);
                contentTopRl.setVisibility(View.VISIBLE);
                ssbReviewStudentFl.setVisibility(View.VISIBLE);

                reselectBtn.setVisibility(View.GONE);

                updateCurrentReviewTips();
                updateFooterPageTips(currentPage);

                captureIv.setVisibility(View.VISIBLE);
                publishSbbToAllIv.setVisibility(View.VISIBLE);
                // Pushes the current page out as its own window. It finds the page index, removes
                // that user from all three lists and from the pages, adjusts the shown page, then
                // sends SbbAddWindow with a submit model for that user and records them in
                // sbbAllSubmitSet. Example: with layers ["0","12","34"] showing "12" (index 1),
                // removal leaves ["0","34"] and the view steps back one page.
                publishSbbToAllIv.setOnClickListener(v -> {
                    int index = -1;
                    for (int i = 0; i < layerList.size(); i++) {
                        if (layer.equals(layerList.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    IUserModel user = null;
                    for (SbbStatusModel statusModel : sbbAllList) {
                        if (statusModel.user.getNumber().equals(layer)) {
                            user = statusModel.user;
                            sbbAllList.remove(statusModel);
                            sbbOnSeatUserList.remove(statusModel);
                            sbbDownSeatUserList.remove(statusModel);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    layerList.remove(layer);
                    smallBlackboardView.initData(layerList);
                    if (index > 0) {
                        smallBlackboardView.prePage();
                    } else if (index == 0 && layerList.size() > 0) {
                        smallBlackboardView.goToPage(0);
                        layer = layerList.get(0);
                        updateCurrentReviewTips();
                        updateFooterPageTips(index + 1);
                    }
                    if (user != null) {
                        LPSnippetSubmitModel model = new LPSnippetSubmitModel();
                        model.id = windowId;
                        if (user instanceof LPUserModel) {
                            model.from = (LPUserModel) user;
                        }
                        iRouter.getSubjectByKey(EventKey.SbbAddWindow).onNext(model);
                        sbbAllSubmitSet.add(user);
                    }
                    // Once every page has been pushed out, nothing is left to review.
                    if (layerList.size() == 0) {
                        changeSbbStatus(SmallBlackboardStatus.EMPTY);
                    }
                });

                takeBackBtn.setText(getView().getContext().getString(R.string.sbb_republish));
                revokeBtn.setText(getView().getContext().getString(R.string.sbb_edit_again));
                // Republishes to the same recipients with duration 0, so there is no time limit.
                // isRePublish makes the next TEACHER_REVIEW entry hide the countdown.
                takeBackBtn.setOnClickListener(v -> {
                    //重新布置直接提交，不修改人
                    isRePublish = true;
                    LPSnippetPublishModel publishModel = new LPSnippetPublishModel();
                    if (TextUtils.isEmpty(windowId)) {
                        windowId = SBB_ID_PREFIX + System.currentTimeMillis();
                    }
                    publishModel.id = windowId;
                    publishModel.toAll = toAll;
                    publishModel.duration = 0;
                    publishModel.operate = 1;

                    publishModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
                    if (!toAll) {
                        List<LPSnippetPublishModel.User> userList = new ArrayList<>();
                        for (IUserModel user : selectUsers) {
                            userList.add(new LPSnippetPublishModel.User(user.getUserId(), user.getNumber()));
                        }
                        publishModel.toUserList = userList;
                    }
                    iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(publishModel);

                    clearEditText();
                });
                // Edit again returns to page 0 and the publish stage, and clears every layer of
                // this document.
                revokeBtn.setOnClickListener(v -> {
                    smallBlackboardView.goToPage(0);
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                    eraseAllShape();
                });
                shapeDispatcher.setTouchAble(true);

                ivClose.setOnClickListener(v -> {
                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
                    requestSnippetPublish(3);
                });

                prePageIV.setOnClickListener(v -> smallBlackboardView.prePage());
                nextPageIv.setOnClickListener(v -> smallBlackboardView.nextPage());

                captureIv.setOnClickListener(v -> capture());


                // After a take-back, every participant counts as submitted, except those whose
                // page was already viewed (READ).
                for (SbbStatusModel model : sbbAllList) {
                    if (model.sbbStatus != SbbStatusModel.SbbStatus.READ) {
                        model.sbbStatus = SbbStatusModel.SbbStatus.COMMIT;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Publish-to-all window. A teacher can close it from either the close or the commit
            // button, toggle owner names, and bring it to the front with a tap. A student gets no
            // close, resize or footer controls.
            case PUBLISH_TO_ALL:
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);

                takeBackCountingDownTv.setVisibility(View.GONE);
                cancelCountDown();
                shapeDispatcher.setTouchAble(true);

                if (iRouter.getLiveRoom().isTeacher()) {
                    View.OnClickListener onClickListener = v -> iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(
                            new SbbCloseWindowEvent(getId(), layer, true));
                    ivClose.setOnClickListener(onClickListener);
                    commitBtn.setOnClickListener(onClickListener);
                    commitBtn.setText(getView().getContext().getString(R.string.sbb_close));

                    showNickNameCheckbox.setVisibility(View.VISIBLE);
                    showNickNameCheckbox.setOnClickListener(v -> {
                        iRouter.getSubjectByKey(EventKey.SbbShowName).onNext(this);
                    });
                    setOnSingleTapListener(event -> {
                        if (iRouter == null) {
                            return;
                        }
                        //点击就置顶
                        iRouter.getSubjectByKey(EventKey.SbbBringToFront).onNext(getId());
                    });
                } else {
                    ivClose.setVisibility(View.GONE);
                    ivMaxSync.setVisibility(View.GONE);
                    minIv.setVisibility(View.GONE);
                    rlFooterContainer.setVisibility(View.GONE);
                }

                break;
            // Student drawing state. Close is hidden, and the maximize button is aligned to the
            // right edge in its place.
            case STUDENT_WRITING:
                ivClose.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivMaxSync.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                deleteIv.setOnClickListener(v -> clearAllShapeWithDialog());
                // The commit button disables itself so a page is submitted once, stops the timer
                // and submits. When the shared window count drops to zero, the toolbar is told to
                // hide and reset.
                commitBtn.setOnClickListener(v -> {
                    commitBtn.setEnabled(false);
                    cancelCountDown();
                    requestSnippetSubmit();
                    if (subSbbWindowCount() <= 0) {
                        iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(0);
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(Boolean.TRUE);
                    }
                });
                setAllowTouch(true);
                shapeDispatcher.setTouchAble(true);
                sbbOwnerTv.setText(getString(toAll ? R.string.bjy_group_sbb_all : R.string.bjy_group_sbb_few));
                break;
            // Shown when every page was pushed out. The review controls are hidden until a
            // pushed-out window closes and returns a user.
            case EMPTY:
                ssbReviewStudentFl.setVisibility(View.GONE);
                contentTopRl.setVisibility(View.GONE);
                takeBackBtn.setVisibility(View.GONE);
                revokeBtn.setVisibility(View.GONE);
                reselectBtn.setVisibility(View.GONE);
                break;
            default:

                break;
        }
    }

    /**
     * After confirmation, erases every shape on the current layer of this document only.
     * eraseAllShape instead targets all layers.
     */
    private void clearAllShapeWithDialog() {
        SmallBlackboardDialogUtil.showDialog(getView(), getString(R.string.sbb_clear_all_shape_tip), v -> {
            LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();
            shapeDelModel.docId = windowId;
            shapeDelModel.layer = layer;
            shapeVM.eraseAllShape(shapeDelModel, true);
        });
    }

    /**
     * Asks for any open text box to be cleared, but only while text drawing is enabled (the
     * DrawTextEnable value is true).
     */
    private void clearEditText() {
        Object value = iRouter.getSubjectByKey(EventKey.DrawTextEnable).getValue();
        if (value instanceof Boolean && ((Boolean) value)) {
            iRouter.getSubjectByKey(EventKey.ClearEditText).onNext(Boolean.TRUE);
        }
    }

    /**
     * Searches the online groups for a user with this number and returns the group's model with
     * groupItem attached, or null when no group holds that number. The returned object is the
     * group list's own model, so the groupItem assignment changes that shared model.
     */
    private LPUserModel convertGroupUser(String number) {
        List<LPGroupItem> grouItemList = iRouter.getLiveRoom().getOnlineUserVM().getGroupList();
        for (LPGroupItem item : grouItemList) {
            for (LPUserModel baseUserModel : item.userModelList) {
                if (number.equals(baseUserModel.getNumber())) {
                    baseUserModel.groupItem = item.groupItemModel;
                    return baseUserModel;
                }
            }
        }
        return null;
    }

    /**
     * A layer equals a user number, so this maps the shown page back to its participant; it
     * returns null for a layer with no entry.
     */
    private LPUserModel getUserByLayer(String layer) {
        for (SbbStatusModel sbbStatusModel : sbbAllList) {
            if (sbbStatusModel.user.getNumber().equals(layer)) {
                return (LPUserModel) sbbStatusModel.user;
            }
        }
        return null;
    }

    /**
     * Takes the text before the first separator. For example, "12_s_0_42" gives "12", "s_0_42"
     * gives "s", and an id without "_" gives "".
     */
    public static String getUserNumber(@NonNull String id) {
        int index = id.indexOf(SBB_ID_INFIX);
        if (index != -1) {
            return id.substring(0, index);
        }
        return "";
    }

    /**
     * Binds the participant list and the review header. The toggle collapses or expands the list
     * and swaps its icon.
     */
    private void initCommitStatusView(View contentView) {
        FrameLayout commitStatusToggleFl = (FrameLayout) contentView.findViewById(R.id.sbb_window_commit_status_toggle_fl);
        commitExpandableListView = (ExpandableListView) contentView.findViewById(R.id.sbb_window_commit_status_rl);
        commitStatusToggleFl.setOnClickListener(v -> {
            boolean isVisible = commitExpandableListView.getVisibility() == View.VISIBLE;
            commitExpandableListView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            $.id(R.id.sbb_window_commit_status_icon).image(isVisible ? R.drawable.ic_sbb_open : R.drawable.ic_sbb_close);
        });

        adapter = new SbbExpandableListViewAdapter();

        // Tapping a submitted student marks them read and opens their page. Group 1 (down-seat)
        // pages follow the on-seat ones, and the +1 skips page 0, which belongs to the header
        // entry. Example: with getActiveGroupCount() 3, down-seat child 1 opens page 3 + 1 + 1 =
        // 5.
        commitExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            SbbStatusModel model = (SbbStatusModel) adapter.getChild(groupPosition, childPosition);
            if (model.sbbStatus == SbbStatusModel.SbbStatus.COMMIT) {
                model.sbbStatus = SbbStatusModel.SbbStatus.READ;
                notifyList();
            }

            int page = groupPosition == 1 ? (adapter.getActiveGroupCount() + childPosition) + 1 : childPosition + 1;
            smallBlackboardView.goToPage(page);
            return false;
        });
        commitExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            commitExpandableListView.setSelectedGroup(groupPosition);
            return false;
        });
        commitExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages in more participants when scrolling stops at the last row, unless a pull
                // is already pending.
                if (!isLoadMore) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        //判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        contentTopRl = (RelativeLayout) contentView.findViewById(R.id.sbb_window_content_top_rl);
        currentReviewPageTv = (TextView) contentView.findViewById(R.id.sbb_current_page_owner_tv);

        groupLayout = contentView.findViewById(R.id.rl_layout_group);
        tvGroupName = (TextView) contentView.findViewById(R.id.tv_group_name);
        circleColorView = (CircleColorView) contentView.findViewById(R.id.view_group_color);
    }

    /**
     * Attaches group data, feeds both lists to the adapter, and adds a header row named after the
     * first sbbAllList entry that opens page 0. This needs sbbAllList to be non-empty and needs
     * the adapter and list from onCreateContentView.
     */
    private void initExpandableListView() {
        this.convertGroupUser(sbbOnSeatUserList);
        this.convertGroupUser(sbbDownSeatUserList);

        adapter.setData(sbbOnSeatUserList, sbbDownSeatUserList);

        LinearLayout groupHeader = new LinearLayout(context);
        groupHeader.setOrientation(LinearLayout.HORIZONTAL);

        TextView groupText = new TextView(context);
        groupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        groupText.setText(sbbAllList.get(0).user.getName());
        groupText.setGravity(Gravity.START);
        groupText.setMaxLines(1);
        groupText.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DisplayUtils.dip2px(context, 4);
        groupText.setPadding(padding, padding, padding, padding);

        groupText.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        groupHeader.addView(groupText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        groupHeader.setOnClickListener(v -> {
            smallBlackboardView.goToPage(0);
        });
        commitExpandableListView.addHeaderView(groupHeader);
        commitExpandableListView.setAdapter(adapter);
        commitExpandableListView.expandGroup(0);
    }

    /**
     * Binds the views of whichever footer the constructor inflated; the other role's fields are
     * not looked up here.
     */
    private void initFooterView(View footerView, boolean isTeacherView) {
        if (isTeacherView) {
            uploadImgIv = footerView.findViewById(R.id.window_sbb_teacher_upload_image_iv);
            deleteIv = footerView.findViewById(R.id.window_sbb_teacher_delete_iv);
            prePageIV = footerView.findViewById(R.id.window_titled_prev_page);
            nextPageIv = footerView.findViewById(R.id.window_titled_next_page);
            inputCountDownTimeEt = footerView.findViewById(R.id.sbb_count_down_et);
            pageContainer = footerView.findViewById(R.id.sbb_page_tip_ll);
            pageTipTv = footerView.findViewById(R.id.window_center_pageNumber);
            reselectBtn = footerView.findViewById(R.id.sbb_reselect_btn);
            publishBtn = footerView.findViewById(R.id.sbb_publish_btn);
            revokeBtn = footerView.findViewById(R.id.sbb_revoke_btn);
            takeBackBtn = footerView.findViewById(R.id.sbb_take_back_btn);
            inputTimeLl = footerView.findViewById(R.id.sbb_count_down_ll);
            publishSbbToAllIv = footerView.findViewById(R.id.sbb_publish_iv);
            captureIv = footerView.findViewById(R.id.sbb_capture_iv);
        } else {
            uploadImgIv = footerView.findViewById(R.id.window_sbb_student_upload_image_iv);
            deleteIv = footerView.findViewById(R.id.window_sbb_student_delete_iv);
            takeBackCountingDownTv = footerView.findViewById(R.id.sbb_student_counting_down_tv);
            showNickNameCheckbox = footerView.findViewById(R.id.sbb_show_nickname_cb);
            commitBtn = footerView.findViewById(R.id.sbb_commit_btn);
        }
    }

    /**
     * Posted so the measured size reflects the new layout after a resize. It then reloads every
     * shape of the current layer at that size.
     */
    private void invalidateCurrentPage() {
        smallBlackboardView.getView().post(() -> {
            shapeDispatcher.setWhiteboardWidthAndHeight(
                    smallBlackboardView.getView().getMeasuredWidth(),
                    smallBlackboardView.getView().getMeasuredHeight());
            shapeVM.requestPageAllShape(windowId, 0, layer, true);
        });
    }

    /**
     * Matches by user number against the room's active user list; it is a linear scan on each
     * call.
     */
    private boolean isActiveUser(IUserModel user) {
        List<IUserModel> userList = iRouter.getLiveRoom().getOnlineUserVM().getActiveUserList();
        for (IUserModel item : userList) {
            if (TextUtils.equals(item.getNumber(), user.getNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Teacher only. It runs when more pages exist, or when more than 5 s have passed since the
     * last attempt; for example, with hasMore false after a pull at 0 s, a call at 3 s is ignored
     * and one at 6 s goes out. It asks for 10 users after cursor, passes the active numbers except
     * the current user's own, and marks a pull as pending.
     */
    private void loadMore() {
        if (iRouter.getLiveRoom().isTeacher()) {
            if (hasMore || System.currentTimeMillis() - loadMoreTimeStamp > 5_000) {
                LPSnippetPullReqModel reqModel = new LPSnippetPullReqModel(windowId);
                reqModel.count = 10;
                reqModel.cursor = cursor;
                List<IUserModel> activeUserList = iRouter.getLiveRoom().getOnlineUserVM().getActiveUserList();
                List<String> activeUserNumberList = new ArrayList<>();
                for (int i = 0; i < activeUserList.size(); i++) {
                    if (!iRouter.getLiveRoom().getCurrentUser().equals(activeUserList.get(i))) {
                        activeUserNumberList.add(activeUserList.get(i).getNumber());
                    }
                }

                reqModel.activedUser = activeUserNumberList.toArray(new String[0]);
                iRouter.getLiveRoom().getToolBoxVM().requestSnippetPullReq(reqModel);

                isLoadMore = true;
                loadMoreTimeStamp = System.currentTimeMillis();
            }
        }
    }

    /**
     * Runs when the countdown reaches zero. A teacher takes everything back (operate 0) and a
     * student submits. In both cases the flag stops later submit events from being processed.
     */
    private void onTimeToSubmit() {
        this.isCloseByTeacher = true;
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            requestSnippetPublish(0);
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            requestSnippetSubmit();
        }
    }

    /**
     * Sends a publish request carrying operateType: 1 publish, 0 take back, 2 revoke, 3 sent on
     * close. An id is created if missing, and the recipient list is attached only when not
     * publishing to all.
     */
    private void requestSnippetPublish(int operateType) {
        LPSnippetPublishModel snippetPublishModel = new LPSnippetPublishModel();
        snippetPublishModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        snippetPublishModel.operate = operateType;
        if (TextUtils.isEmpty(windowId)) {
            windowId = SBB_ID_PREFIX + System.currentTimeMillis();
        }
        snippetPublishModel.id = windowId;
        snippetPublishModel.toAll = toAll;
        if (!toAll) {
            List<LPSnippetPublishModel.User> userList = new ArrayList<>();
            for (IUserModel user : selectUsers) {
                userList.add(new LPSnippetPublishModel.User(user.getUserId(), user.getNumber()));
            }
            snippetPublishModel.toUserList = userList;
        }
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(snippetPublishModel);
    }

    private void requestSnippetSubmit() {
        LPSnippetSubmitModel model = new LPSnippetSubmitModel();
        model.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        model.id = windowId;
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetSubmit(model);
    }

    /**
     * A minimized window cannot show its dialog, so the tip becomes a toast.
     */
    private void showTips(String tips, int textRes) {
        if (isMinInSync) {
            showToastMessage(tips);
        } else {
            SmallBlackboardDialogUtil.showTips(view, tips, textRes);
        }
    }

    /**
     * Moves one user into the right list. Any existing entry is removed from either list. With
     * autoStatus, the new entry inherits the old status, so a user going offline or online keeps
     * COMMIT or READ. The user is then appended to the on-seat list if active, or the down-seat
     * list if not, so a moved user goes to the end of that list. The combined list and pages are
     * rebuilt afterwards.
     */
    private void sortSbbUser(SbbStatusModel user, boolean autoStatus) {
        int onSeatPosition = sbbOnSeatUserList.indexOf(user);
        int downSeatPosition = sbbDownSeatUserList.indexOf(user);
        SbbStatusModel oldUser = null;
        if (onSeatPosition >= 0) {
            oldUser = sbbOnSeatUserList.get(onSeatPosition);
            sbbOnSeatUserList.remove(user);

        }
        if (downSeatPosition >= 0) {
            oldUser = sbbDownSeatUserList.get(downSeatPosition);
            sbbDownSeatUserList.remove(downSeatPosition);
        }
        if (autoStatus && oldUser != null) {
            user.sbbStatus = oldUser.sbbStatus;
        }
        if (isActiveUser(user.user)) {
            if (!sbbOnSeatUserList.contains(user)) {
                sbbOnSeatUserList.add(user);
            }
        } else {
            if (!sbbDownSeatUserList.contains(user)) {
                sbbDownSeatUserList.add(user);
            }
        }
        sortSbbUserInternal();
    }

    /**
     * Rebuilds sbbAllList and layerList from the placeholder teacher, the on-seat users and the
     * down-seat users, in that order. The two lists must stay aligned because page index i maps to
     * sbbAllList index i. Example: teacher, on-seat [12], down-seat [34] gives layers
     * ["0","12","34"].
     */
    private void sortSbbUserInternal() {
        SbbStatusModel teacher = null;
        if (!sbbAllList.isEmpty() && FAKE_TEACHER_NUMBER.equals(sbbAllList.get(0).user.getNumber())) {
            teacher = sbbAllList.get(0);
        }
        sbbAllList.clear();
        if (teacher != null) {
            sbbAllList.add(teacher);
        }
        sbbAllList.addAll(sbbOnSeatUserList);
        sbbAllList.addAll(sbbDownSeatUserList);
        notifyList();

        layerList.clear();
        if (teacher != null) {
            layerList.add(FAKE_TEACHER_NUMBER);
        }
        for (SbbStatusModel sbbStatusModel : sbbOnSeatUserList) {
            layerList.add(sbbStatusModel.user.getNumber());
        }

        for (SbbStatusModel sbbStatusModel : sbbDownSeatUserList) {
            layerList.add(sbbStatusModel.user.getNumber());
        }
        smallBlackboardView.initData(layerList);
        updateFooterPageTips(currentPage);
    }

    /**
     * Zero duration means no limit, so the timer view is hidden. Otherwise the time left is
     * duration minus elapsed seconds; for example, 300 - (1120 - 1000) = 180. If nothing is left,
     * the submit happens at once. The first tick fires immediately and decrements, so the display
     * starts at 179.
     */
    private void startCountingDown(int duration, long timeStart) {
        LPRxUtils.dispose(timerDisposable);
        if (duration == 0) {
            takeBackCountingDownTv.setVisibility(View.GONE);
        } else {
            long currentTime = System.currentTimeMillis() / 1000;
            countDownLeftTime = (int) (duration - (currentTime - timeStart));

            if (countDownLeftTime <= 0) {
                onTimeToSubmit();
            } else {
                timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            --countDownLeftTime;
                            // On reaching zero, the view is hidden, the submit or take-back runs,
                            // and the timer is disposed so it does not tick below zero.
                            if (countDownLeftTime == 0) {
                                takeBackCountingDownTv.setVisibility(View.GONE);
                                onTimeToSubmit();
                                timerDisposable.dispose();
                            } else {
                                if (iRouter.getLiveRoom().isTeacher()) {
                                    takeBackCountingDownTv.setText(getView().getContext().getString(R.string.sbb_counting_down_sec_time, BaseUIUtils.formatTime(countDownLeftTime)));
                                } else {
                                    takeBackCountingDownTv.setText(BaseUIUtils.formatTime(countDownLeftTime));
                                }
                            }
                        });
            }
            takeBackCountingDownTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subscribes this window to room events once the room is ready. Every document-level stream is
     * filtered by getId(), so events for other windows are ignored.
     */
    private void startObservable() {
        // A new participant appears as NORMAL, but only in a teacher's collecting window that is
        // still under the auto-load limit.
        Disposable participateDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetParticipate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpSnippetParticipateResModel -> TextUtils.equals(lpSnippetParticipateResModel.id, getId()))
                .filter(lpSnippetParticipateResModel -> iRouter.getLiveRoom().isTeacher() && !isPublishToAll && layerList.size() < MAX_AUTO_LOAD_COUNT)
                .subscribe(lpSnippetParticipateResModel ->
                        sortSbbUser(new SbbStatusModel(lpSnippetParticipateResModel.from, SbbStatusModel.SbbStatus.NORMAL), false));


        // A teacher marks the sender as submitted. A student who sees their own submission gets a
        // closing tip, and the window closes.
        Disposable submitDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetSubmit()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpSnippetSubmitModel -> TextUtils.equals(lpSnippetSubmitModel.id, getId()))
                .filter(lpSnippetSubmitModel -> !isPublishToAll && !isCloseByTeacher && layerList.size() < MAX_AUTO_LOAD_COUNT)
                .subscribe(lpSnippetSubmitModel -> {
                    if (iRouter.getLiveRoom().isTeacher()) {
                        sortSbbUser(new SbbStatusModel(lpSnippetSubmitModel.from, SbbStatusModel.SbbStatus.COMMIT), false);
                    } else {
                        String number = lpSnippetSubmitModel.from.getNumber();
                        if (number.equals(iRouter.getLiveRoom().getCurrentUser().getNumber())) {
                            TextView tipsView = SmallBlackboardDialogUtil.showTips(getView(), getView().getContext().getString(R.string.sbb_submit_close_tip, 3)).findViewById(R.id.lp_sbb_tip_content_tv);
                            tipsView.setVisibility(isMinInSync ? View.GONE : View.VISIBLE);
                            // 3 秒倒计时后关闭窗口
                            Disposable disposable = Observable.interval(1, TimeUnit.SECONDS)
                                    .take(3)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        tipsView.setVisibility(isMinInSync ? View.GONE : View.VISIBLE);
                                        tipsView.setText(getView().getContext().getString(R.string.sbb_submit_close_tip, 2 - aLong));
                                        if (aLong == 2) {
                                            iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
                                        }
                                    });
                            disposables.add(disposable);
                        }
                    }

                });

        // Handles a page of pulled users: the cursor advances, the users are sorted in, the list
        // refreshes and the pending flag clears. hasMore then gates the next loadMore.
        Disposable pullResDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullRes()
                .filter(lpSnippetPullResModel -> TextUtils.equals(lpSnippetPullResModel.id, getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpSnippetPullResModel -> liveRoom.isTeacher())
                .subscribe(lpSnippetPullResModel -> {
                    cursor = BaseUIUtils.getLastUserNumber(lpSnippetPullResModel);
                    addSbbUser(lpSnippetPullResModel);
                    notifyList();
                    isLoadMore = false;
                    hasMore = lpSnippetPullResModel.hasMore;
                });
        disposables.add(pullResDisposable);

        Disposable groupDisposable = iRouter.getLiveRoom().getOnlineUserVM().getObservableOfOnGroupItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpGroupItems -> {
                    notifyList();
                });
        disposables.add(groupDisposable);


        // An online change re-sorts the user between the on-seat and down-seat lists while keeping
        // their status. The current user is excluded. This subject has no observeOn, so it runs on
        // whatever thread emits it.
        Disposable activeAddDisposable = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .filter(lpUserModel -> !isPublishToAll && liveRoom.isTeacher() && !liveRoom.getCurrentUser().getNumber().equals(lpUserModel.getUser().getNumber()))
                .subscribe(singleUserInModel -> {
                    sortSbbUser(new SbbStatusModel(singleUserInModel.getUser()), true);
                });
        disposables.add(activeAddDisposable);


        Disposable activeRemoveDisposable = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(lpUserModel -> !isPublishToAll && liveRoom.isTeacher() && !liveRoom.getCurrentUser().getNumber().equals(lpUserModel.getUser().getNumber()))
                .subscribe(singleUserOutModel -> {
                    sortSbbUser(new SbbStatusModel(singleUserOutModel.getUser()), true);
                });
        disposables.add(activeRemoveDisposable);


        // Room echo of a publish request. A publish-to-all copy closes when a new publish (operate
        // 1) arrives. A teacher moves to the matching state. A student forced to stop (operate 0)
        // submits, sees a tip and closes 3 s later; on a revoke (operate 2) the student's window
        // closes at once.
        Disposable snippetPublishDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetPublish()
                .filter(lpSnippetPublishModel -> TextUtils.equals(lpSnippetPublishModel.id, getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snippetPublishModel -> {
                    if (isPublishToAll) {
                        if (snippetPublishModel.operate == 1) {
                            iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
                        }
                    } else {
                        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                            switch (snippetPublishModel.operate) {
                                case 1:
                                    changeSbbStatus(SmallBlackboardStatus.TEACHER_REVIEW);
                                    break;
                                case 0:
                                    showTips(getString(R.string.sbb_all_take_back), 1);
                                    changeSbbStatus(SmallBlackboardStatus.ALL_COMMITTED);
                                    break;
                                case 2:
                                    smallBlackboardView.goToPage(0);
                                    changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                                    break;
                            }

                        } else {
                            switch (snippetPublishModel.operate) {
                                case 0:
                                    commitBtn.setEnabled(false);
                                    isCloseByTeacher = true;
                                    cancelCountDown();
                                    requestSnippetSubmit();
                                    showTips(getString(R.string.sbb_student_revoke_tip), 3);
                                    if (iRouter != null && subSbbWindowCount() <= 0) {
                                        iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(-1);
                                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(Boolean.TRUE);
                                    }
                                    Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(aLong -> {
                                                if (iRouter != null) {
                                                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(
                                                            new SbbCloseWindowEvent(getId(), layer, true));
                                                }
                                            });
                                    disposables.add(disposable);
                                    break;
                                case 2:
                                    cancelCountDown();
                                    if (subSbbWindowCount() <= 0) {
                                        iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(0);
                                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(Boolean.TRUE);
                                    }
                                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(
                                            new SbbCloseWindowEvent(getId(), layer, true));
                                    break;
                            }
                        }
                    }
                });


        // Only a teacher's collecting window in ALL_COMMITTED or EMPTY reacts. When a pushed-out
        // window closes, its user comes back: the real teacher's page is inserted at the front as
        // NORMAL, and others are re-sorted as READ.
        Disposable closeWindow = iRouter.getSubjectByKey(EventKey.SbbCloseWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(SbbCloseWindowEvent.class)

                .filter(o -> iRouter.getLiveRoom().isTeacher() && !isPublishToAll)
                .subscribe(o -> {
                    if (windowStatus != SmallBlackboardStatus.ALL_COMMITTED &&
                            windowStatus != SmallBlackboardStatus.EMPTY) {
                        return;
                    }
                    String layer = o.layer;
                    IUserModel userModel = null;
                    for (IUserModel userModel1 : sbbAllSubmitSet) {
                        if (userModel1.getNumber().equals(layer)) {
                            userModel = userModel1;
                            break;
                        }
                    }
                    if (userModel != null) {
                        IUserModel teacher = iRouter.getLiveRoom().getTeacherUser();
                        if (teacher != null && TextUtils.equals(teacher.getNumber(), layer)) {
                            sbbAllList.add(0, new SbbStatusModel(userModel, SbbStatusModel.SbbStatus.NORMAL));
                            sortSbbUserInternal();
                        } else {
                            sortSbbUser(new SbbStatusModel(userModel, SbbStatusModel.SbbStatus.READ), true);
                        }

                    }

                    // Returning a page to an empty window brings the review controls back.
                    if (windowStatus == SmallBlackboardStatus.EMPTY) {
                        windowStatus = SmallBlackboardStatus.ALL_COMMITTED;
                        changeSbbStatus(windowStatus);
                    }
                    updateCurrentReviewTips();
                    // currentPage is one-based, while goToPage takes a zero-based index.
                    smallBlackboardView.goToPage(currentPage - 1);
                });

        // When class ends, a teacher or assistant takes everything back and stops the timer.
        Disposable classClose = iRouter.getLiveRoom().getObservableOfClassEnd()
                .filter(o -> iRouter.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    requestSnippetPublish(0);
                    cancelCountDown();
                });
        disposables.add(participateDisposable);
        disposables.add(submitDisposable);
        disposables.add(snippetPublishDisposable);
        disposables.add(closeWindow);
        disposables.add(classClose);
    }

    /**
     * Shows the owner's name over the page briefly. Ticks come at 0, 1, 2 and 3 s, and the name is
     * hidden on the tick at 3 s. Each call cancels the previous timer.
     */
    private void startReviewPageUpdateCountingDown(String name) {
        currentReviewPageTv.setVisibility(View.VISIBLE);
        currentReviewPageTv.setText(name);
        LPRxUtils.dispose(previewUpdateCountingDown);
        previewUpdateCountingDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (aLong >= 3) {
                        currentReviewPageTv.setVisibility(View.INVISIBLE);
                        LPRxUtils.dispose(previewUpdateCountingDown);
                    }
                });
    }

    /**
     * Decrements the shared window count without going below zero and returns the new value. For
     * example, 1 becomes 0 and returns 0, which tells callers this was the last window; 0 stays 0.
     */
    private int subSbbWindowCount() {
        int count = iRouter.getValueByKey(EventKey.SbbWindowCount, Integer.class, 0);
        iRouter.setObjectByKey(EventKey.SbbWindowCount, Math.max(--count, 0));
        return Math.max(count, 0);
    }

    /**
     * Updates the name banner and group badge for the shown page. Group data is looked up live,
     * and the badge appears only for a student whose group id and group item are both set.
     */
    private void updateCurrentReviewTips() {
        LPUserModel user = getUserByLayer(layer);
        if (user != null) {
            startReviewPageUpdateCountingDown(user.getName());
        } else {
            currentReviewPageTv.setVisibility(View.INVISIBLE);
        }

        if (user == null || user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant) {
            groupLayout.setVisibility(View.GONE);
        } else {
            LPUserModel groupUser = convertGroupUser(user.number);
            if (groupUser != null) {
                user = groupUser;
            }
            if (user.groupId == 0 || user.groupItem == null) {
                groupLayout.setVisibility(View.GONE);
            } else {
                groupLayout.setVisibility(View.VISIBLE);
                tvGroupName.setText(user.groupItem.name);
                circleColorView.setColor(Color.parseColor(user.groupItem.color));
            }
        }
    }

    /**
     * Does nothing during preparation states, so currentPage keeps its value there. The page
     * counter is shown only when there is more than one page.
     */
    private void updateFooterPageTips(int index) {

        if (pageContainer != null) {
            if (windowStatus == SmallBlackboardStatus.TEACHER_TO_PUBLISH
                    || windowStatus == SmallBlackboardStatus.TEACHER_INIT
                    || windowStatus == SmallBlackboardStatus.TEACHER_SELECT) {
                return;
            }


            currentPage = index;
            if (smallBlackboardView.getItemCount() <= 1) {
                pageContainer.setVisibility(View.GONE);
            } else {
                pageContainer.setVisibility(View.VISIBLE);
                pageTipTv.setText(index + "/" + smallBlackboardView.getItemCount());
            }
        }
    }

    @Override
    public void destroyWhiteboardView(WhiteboardView whiteboardView) {
        shapeDispatcher.removeWhiteboard(whiteboardView);
    }

    /**
     * Two windows compare equal when their layer strings match. A window whose layer is null
     * equals no window.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SmallBlackboardWindow)) {
            return false;
        }
        if (this.layer == null) {
            return false;
        }
        return this.layer.equals(((SmallBlackboardWindow) obj).layer);
    }

    /**
     * Page 0, layer "all" and an empty shape id ask ShapeVM to clear every layer of this document.
     */
    public void eraseAllShape() {
        LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();

        shapeDelModel.docId = windowId;
        shapeDelModel.page = 0;
        shapeDelModel.layer = "all";
        shapeDelModel.shapeId = "";
        shapeVM.eraseShape(shapeDelModel, true);
    }

    @Override
    public boolean eraseShape(Shape shape, String s, int i) {
        LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();

        shapeDelModel.docId = windowId;
        shapeDelModel.page = i;
        shapeDelModel.shapeId = shape.id;
        shapeDelModel.layer = layer;
        shapeVM.eraseShape(shapeDelModel, true);
        return true;
    }

    /**
     * Erases the selected shapes on the current page. Teachers, assistants, or anyone when the
     * partner config allows it, erase everything selected. Others erase only shapes not drawn by a
     * teacher or assistant. The key joins layer and windowId, matching the identity set in
     * instantiateWhiteboardView. Nothing is sent when no ids come back.
     */
    public void eraseShapes() {
        String ids;
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher ||
                liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            ids = shapeDispatcher.eraseShapes(layer + SBB_ID_INFIX + windowId, 0);
        } else if (liveRoom.getPartnerConfig().enableEraseTeacherPaint) {
            ids = shapeDispatcher.eraseShapes(layer + SBB_ID_INFIX + windowId, 0);
        } else {
            ids = shapeDispatcher.eraseFilterShapes(layer + SBB_ID_INFIX + windowId, 0,
                    LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant);
        }
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        LPResRoomShapeDelModel shapeDelModel = new LPResRoomShapeDelModel();

        shapeDelModel.docId = windowId;
        shapeDelModel.page = 0;
        shapeDelModel.shapeId = ids;
        shapeDelModel.layer = layer;
        shapeVM.eraseShape(shapeDelModel, true);
    }

    /**
     * Copies windowId on first use so the id stays fixed even if windowId changes later.
     */
    @Override
    public String getId() {
        if (TextUtils.isEmpty(originWindowId)) {
            originWindowId = windowId;
        }
        return originWindowId;
    }

    /**
     * Sets up a fresh teacher window with one placeholder page numbered "0", named after the
     * current user and carrying their user id, then opens the chooser.
     */
    public void init() {
        layerList.clear();
        sbbAllList.clear();
        sbbAllSubmitSet.clear();
        layerList.add(FAKE_TEACHER_NUMBER);
        LPUserModel currentUser = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        LPUserModel temp = new LPUserModel();
        temp.number = FAKE_TEACHER_NUMBER;
        temp.name = currentUser.name;
        temp.userId = currentUser.userId;

        sbbAllList.add(new SbbStatusModel(temp, SbbStatusModel.SbbStatus.NORMAL));

        smallBlackboardView.initData(layerList);
        initExpandableListView();
        changeSbbStatus(SmallBlackboardStatus.TEACHER_INIT);
    }

    /**
     * Restores a window from a pull response. A teacher's collecting window gets the placeholder
     * page unless the response says the teacher is already publishing, then its participants. Any
     * other window shows one page, its own layer. An active session resumes its countdown, and a
     * teacher with no pages lands in EMPTY.
     */
    public void initStatus(LPSnippetPullResModel pullResModel, SmallBlackboardStatus status) {
        layerList.clear();
        sbbAllList.clear();
        sbbAllSubmitSet.clear();
        if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
            LPUserModel currentUser = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
            LPUserModel temp = new LPUserModel();
            temp.number = FAKE_TEACHER_NUMBER;
            temp.name = currentUser.name;
            temp.userId = currentUser.userId;
            //教师处于发布状态时不添加教师自己的页面
            if (!pullResModel.isTeacherInPublishStatus) {
                layerList.add(FAKE_TEACHER_NUMBER);
                sbbAllList.add(new SbbStatusModel(temp, SbbStatusModel.SbbStatus.NORMAL));
            }

            initExpandableListView();
            addSbbUser(pullResModel);
        } else {
            layerList.add(layer);
        }

        if (!isPublishToAll) {
            if (pullResModel.isActive) {
                duration = (int) pullResModel.duration;
                timeStart = pullResModel.timeStart;
                startCountingDown(duration, timeStart);
            }
        }
        smallBlackboardView.initData(layerList);
        // While the teacher is publishing there is no placeholder page, so the first participant's
        // layer is shown.
        if (pullResModel.isTeacherInPublishStatus && layerList.size() > 0) {
            layer = layerList.get(0);
        }
        shapeVM.requestPageAllShape(windowId, 0, layer, true);
        if (layerList.isEmpty() && iRouter.getLiveRoom().isTeacher()) {
            status = SmallBlackboardStatus.EMPTY;
        }
        this.changeSbbStatus(status);
        if (status != SmallBlackboardStatus.PUBLISH_TO_ALL) {
            iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(1);
        }
    }

    @Override
    protected void initTopTitleView() {
        ivClose = dragScaleRelativeLayout.findViewById(R.id.window_titled_close);
        ivMaxSync = dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_sync_layer);
        minIv = dragScaleRelativeLayout.findViewById(R.id.window_titled_min_in_sync_layer);
        // The button cycles through states: from minimized it restores, from maximized it resets,
        // and otherwise it maximizes.
        ivMaxSync.setOnClickListener(v -> {
            isReceiveOrder = false;
            if (isMinInSync) {
                resetMinInSync();
            } else if (isMaxInSync) {
                resetInSync();
            } else {
                maxInSync();
            }
        });
        minIv.setOnClickListener(v -> minInSync());
    }

    /**
     * Called for each page view the blackboard creates. The page gets an identity of md5Key plus
     * windowId and the toolbar's current paint settings, so new pages match the toolbar. During
     * review the page is read-only. currentPage and current are passed to
     * setWhiteboardWidthAndHeight, and the page's shapes are then requested with md5Key as the
     * layer.
     */
    @Override
    public void instantiateWhiteboardView(WhiteboardView whiteboardView, String md5Key, int currentPage, int current) {
        whiteboardView.setShapeSendListener(this);
        whiteboardView.setIdentity(md5Key + SBB_ID_INFIX + windowId, 0, 0);
        if (windowStatus == SmallBlackboardStatus.TEACHER_REVIEW) {
            whiteboardView.setTouchAble(false);
        }

        whiteboardView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
        whiteboardView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
        whiteboardView.setShapeColor(shapePaint.getShapeColor());
        whiteboardView.setPaintTextSize(shapePaint.getTextSize());
        whiteboardView.setCustomShapeType(shapePaint.getShapeType());
        whiteboardView.setPPTEditMode(shapePaint.getPPtEditMode());
        whiteboardView.setUserRole(liveRoom.getCurrentUser().getType());
        whiteboardView.setEnableEraseTeacherPaint(liveRoom.getPartnerConfig().enableEraseTeacherPaint);
        whiteboardView.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public void onDoubleTapConfirmed() {

            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                // A double tap on a shape sends its text out for editing.
                iRouter.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape) shape).getText());
            }
        });
        shapeDispatcher.addWhiteboard(whiteboardView);
        shapeDispatcher.setWhiteboardWidthAndHeight(currentPage, current);
        shapeVM.requestPageAllShape(windowId, 0, md5Key, true);
    }

    public void invalidateTextBoundary() {
        shapeDispatcher.invalidateCurrentPage();
    }

    /**
     * Sends a laser update. Hover traces are dropped unless the partner config shows the trace
     * before drawing; in that case the trace is sent as a Doodle in the paint's colour. Only
     * LaserShape updates are sent.
     */
    @Override
    public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo) {
        if (shape == null) {
            return;
        }
        if (shape.isHoverTrace && !liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            return;
        }

        LPResRoomShapeSingleModel lpResRoomShapeSingleModel = new LPResRoomShapeSingleModel();
        lpResRoomShapeSingleModel.docId = windowId;
        lpResRoomShapeSingleModel.layer = layer;
        lpResRoomShapeSingleModel.shape = LPShapeConverter.getModelFromShape(shape,
                whiteboardViewInfo.viewWidth, whiteboardViewInfo.viewHeight,
                whiteboardViewInfo.offsetWidth, whiteboardViewInfo.offsetHeight,
                1);
        if (shape.isHoverTrace && liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            lpResRoomShapeSingleModel.shape.setShapeType(LPConstants.ShapeType.Doodle);
            lpResRoomShapeSingleModel.shape.strokeStyle = LPShapeConverter.getColorHex(shape.getPaint().getColor());
        }
        if (shape instanceof LaserShape) {
            shapeVM.requestShapeLaserUpdate(lpResRoomShapeSingleModel, true);
        }

    }

    /**
     * Each resize override calls the base class and then reloads the page at the new size.
     */
    @Override
    public void maxInFull() {
        super.maxInFull();
        invalidateCurrentPage();
    }

    @Override
    public void maxInSync() {
        super.maxInSync();
        invalidateCurrentPage();
    }

    /**
     * Adds this window to the shared minimized list. With more than one minimized, the title
     * switches to the "multi" label, the old text is kept in the tag, and the first minimized
     * window is switched as well.
     */
    @Override
    public void minInSync() {
        List<SmallBlackboardWindow> minList = iRouter.getListByKey(EventKey.MinimizeWindows, SmallBlackboardWindow.class);
        minList.add(this);
        //修改'小黑板'的文字
        iRouter.setObjectByKey(EventKey.MinimizeWindows, minList);
        if (minList.size() > 1) {
            String content = sbbOwnerTv.getText().toString();
            sbbOwnerTv.setTag(content);
            sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_multi));
            SmallBlackboardWindow w = minList.get(0);
            w.minSbbOwner();
        }
        super.minInSync();
    }

    /**
     * Returns early when the label is already set, so the saved tag is not overwritten with it.
     */
    public void minSbbOwner() {
        if (sbbOwnerTv.getText().toString().equals(getString(R.string.bjy_group_sbb_multi))) {
            return;
        }
        List<SmallBlackboardWindow> minList = iRouter.getListByKey(EventKey.MinimizeWindows, SmallBlackboardWindow.class);
        if (minList.size() > 1) {
            String content = sbbOwnerTv.getText().toString();
            sbbOwnerTv.setTag(content);
            sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_multi));
        }
    }

    /**
     * Refreshes group data on both lists before redrawing the adapter.
     */
    public void notifyList() {
        this.convertGroupUser(sbbOnSeatUserList);
        this.convertGroupUser(sbbDownSeatUserList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The blackboard view is created once. On each rebuild it is removed from its old container
     * before being added to the new one, because an Android view can have only one parent.
     */
    @Override
    protected void onCreateContentView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_sbb_window_content, rlContentContainer);
        if (this.smallBlackboardView == null) {
            this.smallBlackboardView = new SmallBlackboardView(context, this);
            this.smallBlackboardView.initViewpager(CommonUtils.getResourceIdByAttributeId(context, R.attr.base_theme_blackboard_color));
            this.smallBlackboardView.setMaxPage(2);
            this.smallBlackboardView.setOnShapeSelectedListener(shape -> iRouter.getSubjectByKey(EventKey.Action2ShapeSelected).onNext(shape));
        }

        ssbReviewStudentFl = rootView.findViewById(R.id.sbb_window_commit_status_root_ll);

        FrameLayout smallBlackboardContainer = rootView.findViewById(R.id.sbb_window_content_container);
        CommonUtils.removeSelfFromParent(smallBlackboardView.getView());
        smallBlackboardContainer.addView(smallBlackboardView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initCommitStatusView(rootView);

    }

    @Override
    protected void onCreateFooterView(Context context) {

    }

    @Override
    protected void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sbb_top_title, rlTitleContainer);
        takeBackCountingDownTv = rlTitleContainer.findViewById(R.id.sbb_counting_down_iv);
    }

    @Override
    protected boolean canBringToForeground() {
        return true;
    }

    /**
     * DEFAULT_MIN_SIZE is static, so changing it here affects every titled window created
     * afterwards.
     */
    @Override
    protected View onCreateView(Context context) {
        BaseTitledWindow.DEFAULT_MIN_SIZE = 192;
        otherSizeRatio = 1.875f;
        View view = super.onCreateView(context);
        return view;
    }


    /**
     * Releases the paint listener, dispatcher, subscriptions and timers before the base class
     * tears down the view.
     */
    @Override
    public void onDestroy() {
        smallBlackboardView = null;
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }

        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }


        if (liveRoom != null) {
            liveRoom = null;
        }

        disposables.clear();

        cancelCountDown();

        LPRxUtils.dispose(previewUpdateCountingDown);
        LPRxUtils.dispose(disposableOfPermission);

        super.onDestroy();
    }

    /**
     * Switches to the layer of the new page, updates the tips, marks a submitted page as read
     * (page index equals the sbbAllList index), and loads that layer's shapes.
     */
    @Override
    public void onPageChange(int index, String layer) {
        LPLogger.e("sbb", "shape onPageChange position=" + index + ", layer=" + layer);
        this.layer = layer;
        updateCurrentReviewTips();
        updateFooterPageTips(index + 1);

        if (index < sbbAllList.size()
                && sbbAllList.get(index).sbbStatus == SbbStatusModel.SbbStatus.COMMIT) {
            sbbAllList.get(index).sbbStatus = SbbStatusModel.SbbStatus.READ;
            adapter.notifyDataSetChanged();
        }
        shapeVM.requestPageAllShape(windowId, 0, layer, true);
    }

    /**
     * Subscriptions start only once the base class accepts the ready status; the method always
     * returns true.
     */
    @Override
    public boolean onRoomStatusChange(boolean ready) {
        if (super.onRoomStatusChange(ready)) {
            if (ready) {
                startObservable();
            }
        }
        return true;
    }

    /**
     * The toolbar callbacks below forward each paint change to the dispatcher, which applies it to
     * every page of this window.
     */
    @Override
    public void onSendDrawTextConfirmed(String text, String snapShot) {
        shapeDispatcher.sendDrawTextConfirmed(text, snapShot);
    }

    @Override
    public void onShapeColorChange(int shapeColor) {
        shapeDispatcher.setPaintColor(shapeColor);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float customStrokeWidth) {
        shapeDispatcher.setCustomShapeStrokeWidth(customStrokeWidth);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float doodleStrokeWidth) {
        shapeDispatcher.setShapeStrokeWidth(doodleStrokeWidth);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode editMode) {
        shapeDispatcher.setPPTEditMode(editMode);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        shapeDispatcher.setPaintTextSize(textSize);
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType shapeType) {
        shapeDispatcher.setCustomShapeType(shapeType);
    }

    public void onViewTap(View view, float x, float y) {
        if (iRouter != null) {
            iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(Boolean.TRUE);
        }
    }

    @Override
    public void resetInFull() {
        super.resetInFull();
        invalidateCurrentPage();
    }

    @Override
    public void resetInSync() {
        super.resetInSync();
        invalidateCurrentPage();
    }

    /**
     * A student still writing must not see the close button after restoring.
     */
    @Override
    public void resetMinInSync() {
        super.resetMinInSync();
        if (windowStatus == SmallBlackboardStatus.STUDENT_WRITING) {
            ivClose.setVisibility(View.GONE);
        }
    }


    /**
     * Restores a minimized window directly through its views, without calling the base restore,
     * then reapplies the maximized or full-screen state with the matching icon.
     */
    public void resetMinInSyncWithoutEvent() {
        if (isMinInSync) {
            contentOuterContainer.setVisibility(View.VISIBLE);
            rlFooterContainer.setVisibility(View.VISIBLE);
            minIv.setVisibility(View.VISIBLE);
            ivScale.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
        }
        ivMaxSync.setImageDrawable(maxDrawable);
        if (isMaxInSync) {
            maxInSync();
            ivMaxSync.setImageDrawable(maxResetDrawable);
        } else if (isMaxInFull) {
            maxInFull();
            ivMaxSync.setImageDrawable(fullResetDrawable);
        }
        isMinInSync = false;
        if (windowStatus == SmallBlackboardStatus.STUDENT_WRITING) {
            ivClose.setVisibility(View.GONE);
        }
    }


    /**
     * Puts back the title saved in the tag, but only while the "multi" label is still shown.
     */
    public void resetMinSbbOwner() {

        Object content = sbbOwnerTv.getTag();
        if (content instanceof String) {
            if (sbbOwnerTv.getText().toString().equals(getString(R.string.bjy_group_sbb_multi))) {
                sbbOwnerTv.setText((String) content);
            }
        }
    }

    /**
     * Sends a new shape for page 0 of the current layer. Doodles are converted with 0 as the last
     * argument and other shapes with 1.
     */
    @Override
    public void sendShape(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo) {
        LPResRoomShapeSingleModel shapeSingleModel = new LPResRoomShapeSingleModel();
        shapeSingleModel.shape = LPShapeConverter.getModelFromShape(shape,
                whiteboardViewInfo.viewWidth,
                whiteboardViewInfo.viewHeight,
                whiteboardViewInfo.offsetWidth,
                whiteboardViewInfo.offsetHeight,
                (shape instanceof DoodleShape) ? 0 : 1);

        shapeSingleModel.docId = windowId;
        shapeSingleModel.page = 0;
        shapeSingleModel.layer = layer;

        shapeSingleModel.shape.dashType = whiteboardViewInfo.dashType;
        shapeVM.requestShapeAdd(shapeSingleModel, whiteboardViewInfo.hasAppend, true);
    }

    /**
     * Sends a segment added to a stroke in progress; index and isEnd mark its position in the
     * stroke and whether it is the last.
     */
    @Override
    public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo, int index) {
        LPResRoomShapeSingleModel shapeSingleModel = new LPResRoomShapeSingleModel();
        shapeSingleModel.docId = windowId;
        shapeSingleModel.layer = layer;
        LPShapeModel shapeModel = LPShapeConverter.getModelFromShape(
                shape,
                whiteboardViewInfo.viewWidth,
                whiteboardViewInfo.viewHeight,
                whiteboardViewInfo.offsetWidth,
                whiteboardViewInfo.offsetHeight,
                0);
        shapeSingleModel.shape = shapeModel;
        shapeModel.index = index;
        shapeModel.isEnd = whiteboardViewInfo.isEnd;
        shapeVM.requestShapeAppend(shapeSingleModel, true);
    }

    /**
     * Derives windowId, originWindowId and layer from a composite id. "12_s_0_42" gives windowId
     * "s_0_42", origin "12_s_0_42" and layer "12". "s_0_42" gives both ids "s_0_42"; the part
     * before "_" is "s", which is not numeric, so the layer becomes "0", and for non-teachers it
     * becomes their own number.
     */
    public void setCurrentLayer(String layer) {
        if (layer.startsWith(SBB_ID_PREFIX)) {
            originWindowId = layer;
            windowId = originWindowId;
        } else {
            int index = layer.indexOf(SBB_ID_PREFIX);
            if (index != -1) {
                windowId = layer.substring(index);
            } else {
                windowId = layer;
            }
            originWindowId = layer;
        }

        int index = layer.indexOf(SBB_ID_INFIX);
        if (index != -1) {
            this.layer = layer.substring(0, index);
            if (!StringUtils.isNumeric(this.layer)) {
                this.layer = NUM_ZERO;
            }
        }

        if (NUM_ZERO.equals(this.layer) && !iRouter.getLiveRoom().isTeacher()) {
            this.layer = iRouter.getLiveRoom().getCurrentUser().getNumber();
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode PPTEditMode) {
        shapeDispatcher.setPPTEditMode(PPTEditMode);
    }

    public void setToAll(boolean toAll) {
        this.toAll = toAll;
    }

    /**
     * Sends a batch update for moved or edited shapes; an empty batch sends nothing.
     */
    @Override
    public void shapeUpdate(List<Shape> list, LPWhiteboardViewInfo whiteboardViewInfo) {
        if (list == null || list.size() == 0) {
            return;
        }

        LPResRoomShapeMultipleModel multipleModel = new LPResRoomShapeMultipleModel();
        multipleModel.docId = windowId;
        multipleModel.layer = layer;
        List<LPShapeModel> shapeModelList = new ArrayList<>();
        for (Shape s : list) {
            LPShapeModel shapeModel = LPShapeConverter.getModelFromShape(
                    s,
                    whiteboardViewInfo.viewWidth,
                    whiteboardViewInfo.viewHeight,
                    whiteboardViewInfo.offsetWidth,
                    whiteboardViewInfo.offsetHeight,
                    1);
            shapeModelList.add(shapeModel);
        }
        multipleModel.shapeList = shapeModelList;

        shapeVM.requestShapeUpdate(multipleModel, true);
    }

    /**
     * Owner names are shown only in publish-to-all mode and when the nickname box exists and is
     * checked.
     */
    public boolean shouldShowOwnerName() {
        return isPublishToAll && showNickNameCheckbox != null && showNickNameCheckbox.isChecked();
    }

    /**
     * An empty name resets the title. Otherwise the owner number before the first separator in
     * docId picks the group badge, and the name is shown masked by getEncodePhoneNumber.
     */
    public void showWindowOwnerName(LPDocViewElementModel value) {
        if (TextUtils.isEmpty(value.name)) {
            sbbOwnerTv.setText(getString(R.string.small_blackboard));
            viewContainer.setVisibility(View.GONE);
        } else {
            int index = value.docId.indexOf(SmallBlackboardWindow.SBB_ID_INFIX);
            LPUserModel user = convertGroupUser(value.docId.substring(0, index));
            if (user == null || user.groupId == 0 || user.groupItem == null) {
                viewContainer.setVisibility(View.GONE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
                tvGroupNameSbb.setText(user.groupItem.name);
                circleColorViewSbb.setColor(Color.parseColor(user.groupItem.color));
            }
            sbbOwnerTv.setText(getView().getContext().getString(R.string.sbb_owner_name, CommonUtils.getEncodePhoneNumber(value.name)));
        }
    }

    /**
     * Flattens every group's users, tagging each with its group, then copies group id and item
     * onto the matching entries of the list. The cost grows with participants times online users.
     */
    private void convertGroupUser(List<SbbStatusModel> list) {
        List<LPGroupItem> grouItemList = iRouter.getLiveRoom().getOnlineUserVM().getGroupList();
        List<LPUserModel> baseUserModels = new ArrayList<>();
        for (LPGroupItem item : grouItemList) {
            for (LPUserModel baseUserModel : item.userModelList) {
                baseUserModel.groupItem = item.groupItemModel;
                baseUserModels.add(baseUserModel);
            }
        }
        for (SbbStatusModel mo : list) {
            for (LPUserModel baseUserModel : baseUserModels) {
                if (mo.user.getNumber().equals(baseUserModel.getNumber())) {
                    ((LPUserModel) mo.user).groupId = baseUserModel.groupId;
                    ((LPUserModel) mo.user).groupItem = baseUserModel.groupItem;
                }
            }
        }
    }

    /**
     * Batch form: entries already in sbbAllList are skipped, each new one is placed by online
     * status, and the lists are rebuilt once at the end.
     */
    private void sortSbbUser(List<SbbStatusModel> list) {
        for (SbbStatusModel user : list) {
            if (sbbAllList.contains(user)) {
                continue;
            }
            if (isActiveUser(user.user)) {
                if (!sbbOnSeatUserList.contains(user)) {
                    sbbOnSeatUserList.add(user);
                }
            } else {
                if (!sbbDownSeatUserList.contains(user)) {
                    sbbDownSeatUserList.add(user);
                }
            }
        }
        sortSbbUserInternal();
    }
}
