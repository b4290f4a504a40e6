/*
 * Keeps a row of video tiles in step with the live room's seated users. On activation,
 * onRoomActive reads room settings, subscribes to speak-queue, online-user, award and
 * authorisation streams, seats the local user and asks the room for its seats. Every event is
 * handled on the main thread and ends in addVideo, removeVideo or an update of a tile looked up by
 * user id in mSpeakVideos. Those two methods keep mSpeakVideos, mSpeakList and the child views
 * consistent, with the placeholder at child index 0 while hasPlaceHolder is set. onRoomInActive
 * and onDestroy tear every tile down; onMeasure and onLayout size and centre the children.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The row of seats: one video tile per user on stage (the active users), the local user's tile
 * publishing through the recorder, an empty seat while no teacher sits; hands-up shows on the
 * student's tile.
 */
public class SeatLayer extends BaseLayer {

    /**
     * A seat: the user's stream and the tile that shows it.
     */
    public static class SpeakItem {
        /**
         * Not final: publish events replace it with the latest stream of a remote user.
         */
        private IMediaModel mediaModel;
        private final VideoWindow videoWindow;

        SpeakItem(IMediaModel mediaModel, VideoWindow videoWindow) {
            this.mediaModel = mediaModel;
            this.videoWindow = videoWindow;
        }

        public IMediaModel getMediaModel() {
            return mediaModel;
        }

        public VideoWindow getVideoWindow() {
            return videoWindow;
        }
    }

    /**
     * The streams of seated users; showTeacherPlaceholder scans it for a teacher, and removeVideo
     * drops every entry with the leaving user's id.
     */
    protected final List<IMediaModel> mSpeakList = new ArrayList<>();
    /**
     * Seats by user id, in the order the tiles are children of the layer (after the placeholder).
     */
    protected final LinkedHashMap<String, SpeakItem> mSpeakVideos = new LinkedHashMap<>();
    /**
     * The room's seat limit, read from the live room in onRoomActive.
     */
    protected int maxSpeakers;
    protected boolean hasPlaceHolder;
    /**
     * True only when the room returns disable data that says so; set in onRoomActive.
     */
    protected boolean disableOtherStudentVideo;
    protected LPConstants.StudyRoomMode studyRoomMode = LPConstants.StudyRoomMode.Tutor;
    /**
     * Null until the room first becomes active, which onActiveUserDeny checks before use.
     */
    protected LiveRoom mLiveRoom;
    /**
     * The inflated placeholder, present exactly while hasPlaceHolder is true.
     */
    private View emptyView;
    private VideoDragLayer videoDragLayer;
    private boolean isBoardLayout = true;

    public SeatLayer(Context context) {
        super(context);
    }

    public SeatLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoDragLayer(VideoDragLayer videoDragLayer) {
        this.videoDragLayer = videoDragLayer;
    }

    public VideoDragLayer getVideoDragLayer() {
        return videoDragLayer;
    }

    /**
     * Students take a free seat on entering.
     */
    protected boolean autoOnStage() {
        return true;
    }

    /**
     * A student whose hands-up is agreed opens the mic at once.
     */
    protected boolean handsAutoAttachAudio() {
        return true;
    }

    protected boolean isBoardLayout() {
        return isBoardLayout;
    }

    /**
     * True when no seated stream belongs to a teacher, including when nobody is seated.
     */
    protected boolean showTeacherPlaceholder() {
        for (IMediaModel media : mSpeakList) {
            if (media.getUser().getType() == LPConstants.LPUserType.Teacher) {
                return false;
            }
        }
        return true;
    }

    public void switchLayoutMode(boolean isBoardLayout) {
        this.isBoardLayout = isBoardLayout;
        requestLayout();
    }

    @Override
    public void onRoomActive() {
        super.onRoomActive();
        // The room and its settings are read again on every activation, not once.
        mLiveRoom = router.getLiveRoom();
        maxSpeakers = mLiveRoom.getMaxActiveUsers();
        disableOtherStudentVideo = mLiveRoom.getDisableOtherStudentVideoData() != null
                && mLiveRoom.getDisableOtherStudentVideoData().isDisable();
        // On the first activation, or after onRoomInActive has released everything, no tile is
        // seated, so the placeholder goes in here; seating a teacher below removes it again.
        if (showTeacherPlaceholder()) {
            addEmptyView();
        }
        compositeDisposable.add(mLiveRoom.getSpeakQueueVM().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Only users not yet seated get a tile, appended at the end; users missing
                    // from the list keep their seats, since removal comes from the
                    // active-user-remove stream.
                    for (IMediaModel media : list) {
                        if (!mSpeakVideos.containsKey(media.getUser().getUserId())) {
                            addVideo(media, true);
                        }
                    }
                }));
        compositeDisposable.add(mLiveRoom.getSpeakQueueVM().getObservableOfMediaPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> {
                    SpeakItem item = mSpeakVideos.get(media.getUser().getUserId());
                    if (item == null) {
                        // An unseated user is seated only once the stream carries audio or video;
                        // for example, a publish with both off for an unseated user is ignored.
                        if (media.isAudioOn() || media.isVideoOn()) {
                            addVideo(media, true);
                        }
                    } else if (!item.videoWindow.isLocalVideo()) {
                        item.mediaModel = media;
                        item.videoWindow.setAudioOn(media.isAudioOn());
                        item.videoWindow.setVideoOn(media.isVideoOn());
                        item.videoWindow.changeVideoState(media);
                    }
                }));
        compositeDisposable.add(mLiveRoom.getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userIn -> {
                    if (!mSpeakVideos.containsKey(userIn.getUser().getUserId())) {
                        // The event carries a user, not a stream, so mediaOf builds one whose
                        // media id is the user id.
                        addVideo(mediaOf(userIn.getUser()), true);
                    }
                }));
        compositeDisposable.add(mLiveRoom.getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userIn -> {
                    SpeakItem item = mSpeakVideos.get(userIn.getUser().getUserId());
                    if (item != null) {
                        // Removal goes through the stored model, which carries the same user id
                        // used as the key.
                        removeVideo(item.mediaModel);
                    }
                }));
        compositeDisposable.add(mLiveRoom.getOnlineUserVM().getPublishSubjectOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActiveUserDeny));
        compositeDisposable.add(mLiveRoom.getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> {
                    SpeakItem item = mSpeakVideos.get(media.getUser().getUserId());
                    // Only the teacher or assistant sees the hands-up icon, and only on a seated
                    // applicant's tile.
                    if (item != null && mLiveRoom.isTeacherOrAssistant()) {
                        item.videoWindow.showHandsUpIcon(true);
                    }
                }));
        compositeDisposable.add(mLiveRoom.getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    SpeakItem item = mSpeakVideos.get(resp.getUser().getUserId());
                    if (item != null) {
                        // Any answer, agreed or not, clears the icon.
                        item.videoWindow.showHandsUpIcon(false);
                    }
                    // Only the local user's agreed request opens the mic, through the router's
                    // AttachAudio event, and only while handsAutoAttachAudio allows it.
                    if (resp.isApplyAgreed() && handsAutoAttachAudio()
                            && TextUtils.equals(resp.getUser().getUserId(), mLiveRoom.getCurrentUser().getUserId())) {
                        router.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
                    }
                }));
        compositeDisposable.add(router.getPublishSubjectByKey(EventCode.PublishDefaultStream)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> publishDefaultStream()));
        compositeDisposable.add(router.getSubjectByKey(EventKey.CloseVideoWindow)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaId -> {
                    // A copy is iterated because removeVideo removes from mSpeakVideos inside the
                    // loop; local tiles are never closed this way.
                    for (SpeakItem item : new ArrayList<>(mSpeakVideos.values())) {
                        if (TextUtils.equals(item.videoWindow.getMediaId(), mediaId) && !item.videoWindow.isLocalVideo()) {
                            removeVideo(item.mediaModel);
                        }
                    }
                }));
        // Each award updates the award counts on the tiles of the users it records.
        compositeDisposable.add(mLiveRoom.getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(award -> {
                    for (SpeakItem item : mSpeakVideos.values()) {
                        // The record is keyed by user number, not user id; tiles of users with no
                        // entry keep their count.
                        LPAwardUserInfo info = award.value.getRecordAward().get(item.mediaModel.getUser().getNumber());
                        if (info != null) {
                            item.videoWindow.setAwardCount(info.count);
                        }
                    }
                }));

        // The badges follow the room's drawing and courseware authorisations.
        compositeDisposable.add(Observable.merge(mLiveRoom.getSpeakQueueVM().getPublishSubjectOfDrawingAuth(),
                mLiveRoom.getDocListVM().getPublishSubjectOfStudentPPTAuth())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> {
                    // Either authorisation change refreshes every tile, and the event's own value
                    // is not used: showAuth reads the current state from the room.
                    for (SpeakItem item : mSpeakVideos.values()) {
                        showAuth(item.mediaModel.getUser(), item.videoWindow);
                    }
                }));

        // The teacher, or a student already seated, gets the local tile at the front of the row
        // (addToLastPosition false).
        IUserModel me = mLiveRoom.getCurrentUser();
        if (me.getType() == LPConstants.LPUserType.Teacher || mLiveRoom.getOnlineUserVM().isActiveUser(me)) {
            addVideo(mediaOf(me), false);
        }
        // The teacher always sits; students take a free seat when the layer seats them itself.
        if (!mLiveRoom.getOnlineUserVM().isActiveUser(me) && (me.getType() == LPConstants.LPUserType.Teacher
                || (autoOnStage() && me.getType() == LPConstants.LPUserType.Student))) {
            // A student seated this way gets a tile later from the active-user-add event, appended
            // at the end; a teacher already has one from above, so addVideo's duplicate check
            // ignores the later event.
            mLiveRoom.getOnlineUserVM().requestAddActiveUser(me);
        }
        // The answer arrives through the active-users subscription set up above, which is why all
        // subscriptions come before these requests.
        mLiveRoom.getSpeakQueueVM().requestActiveUsers();
    }

    /** A student's tile shows whether she may draw and turn the courseware. */
    private void showAuth(IUserModel user, VideoWindow videoWindow) {
        boolean student = user.getType() == LPConstants.LPUserType.Student;
        List<String> pptAuth = mLiveRoom.getDocListVM().getStudentPPTAuthList();
        // Non-students never show either badge.
        videoWindow.setDrawAuthOn(student && InteractiveUtils.hasDrawingAuth(mLiveRoom, user));
        // The courseware list holds user numbers; a null list means no badge.
        videoWindow.setPPTAuthOn(student && pptAuth != null && pptAuth.contains(user.getNumber()));
    }

    /**
     * An award from a tile, as the user list gives it: the room's award record, with one more of
     * the kind for the user.
     */
    private void requestAward(IUserModel user, String key) {
        // Nothing is sent before class starts, or from a user who is not teacher or assistant.
        if (!mLiveRoom.isClassStarted() || !mLiveRoom.isTeacherOrAssistant()) {
            return;
        }
        // A new map, so the room's own record map is not modified; it stays empty when the room
        // has no award yet.
        HashMap<String, LPAwardUserInfo> record = new HashMap<>();
        if (mLiveRoom.getAwardValue() != null) {
            record.putAll(mLiveRoom.getAwardValue().value.getRecordAward());
        }
        LPAwardUserInfo old = record.get(user.getNumber());
        Map<String, Integer> typeCount = new HashMap<>();
        if (old != null && old.typeCount != null) {
            typeCount.putAll(old.typeCount);
        }
        // Example: an old count of 2 with {key: 2} becomes 3 with {key: 3}; a user with no entry
        // gets count 1 and {key: 1}.
        Integer count = typeCount.get(key);
        typeCount.put(key, count == null ? 1 : count + 1);
        LPAwardUserInfo info = new LPAwardUserInfo(old == null ? 1 : old.count + 1, typeCount);
        info.name = user.getName();
        record.put(user.getNumber(), info);
        // The whole record is sent along with the user's number and the award kind.
        mLiveRoom.requestAward(user.getNumber(), key, record);
    }

    /**
     * Builds a stream for a user who has none; its media id equals the user id.
     */
    private IMediaModel mediaOf(IUserModel user) {
        LPMediaModel media = new LPMediaModel();
        if (user instanceof LPUserModel) {
            media.user = (LPUserModel) user;
        } else {
            // Other IUserModel types are copied into an LPUserModel by id, number, name and type.
            LPUserModel model = new LPUserModel(user.getUserId());
            model.number = user.getNumber();
            model.name = user.getName();
            model.type = user.getType();
            media.user = model;
        }
        media.mediaId = user.getUserId();
        return media;
    }

    /**
     * The local user's mic and camera open as the room's defaults allow.
     */
    private void publishDefaultStream() {
        // Nothing opens unless the local user is seated; then both mic and camera are requested
        // through the router.
        SpeakItem item = mSpeakVideos.get(mLiveRoom.getCurrentUser().getUserId());
        if (item == null) {
            return;
        }
        router.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
        router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
    }

    /**
     * Takes a seat for the stream's user; the local user's tile goes first.
     */
    public void addVideo(IMediaModel mediaModel, boolean addToLastPosition) {
        String userId = mediaModel.getUser().getUserId();
        // A user holds at most one seat; repeated events for a seated user do nothing.
        if (mSpeakVideos.containsKey(userId)) {
            return;
        }
        VideoWindow videoWindow = VideoWindow.newInstance(getContext(), router);
        videoWindow.setMediaModel(mediaModel);
        videoWindow.setAwardClickListener(this::requestAward);
        showAuth(mediaModel.getUser(), videoWindow);
        // Remote tiles get their stream state now; the local tile is not given a state here.
        if (!videoWindow.isLocalVideo()) {
            videoWindow.changeVideoState(mediaModel);
        }
        // The tile is registered as a lifecycle observer only when the context has a lifecycle;
        // removeVideo unregisters it.
        if (context instanceof androidx.lifecycle.LifecycleOwner) {
            ((androidx.lifecycle.LifecycleOwner) context).getLifecycle().addObserver(videoWindow);
        }
        mSpeakList.add(mediaModel);
        // A LinkedHashMap cannot insert at the front, so the map is rebuilt in the new order and
        // copied back; its order then matches child order after the placeholder.
        LinkedHashMap<String, SpeakItem> ordered = new LinkedHashMap<>();
        SpeakItem newItem = new SpeakItem(mediaModel, videoWindow);
        int placeholder = hasPlaceHolder ? 1 : 0;
        if (addToLastPosition) {
            ordered.putAll(mSpeakVideos);
            ordered.put(userId, newItem);
            // Example: with the placeholder and two tiles, the new view goes to child index 1 + 2
            // = 3.
            addView(videoWindow.getView(), placeholder + mSpeakVideos.size(), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ordered.put(userId, newItem);
            ordered.putAll(mSpeakVideos);
            // Goes right after the placeholder, at index 1, or at 0 when there is none.
            addView(videoWindow.getView(), placeholder, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSpeakVideos.clear();
        mSpeakVideos.putAll(ordered);
        // A seated teacher removes the empty seat; with hasPlaceHolder false, later indexes start
        // at 0.
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
            removeEmptyView();
        }
    }

    public void removeVideo(IMediaModel mediaModel) {
        SpeakItem item = mSpeakVideos.remove(mediaModel.getUser().getUserId());
        if (item == null) {
            return;
        }
        // Walked backwards so removals do not shift entries not yet visited.
        for (int i = mSpeakList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mSpeakList.get(i).getUser().getUserId(), mediaModel.getUser().getUserId())) {
                mSpeakList.remove(i);
            }
        }
        removeView(item.videoWindow.getView());
        if (context instanceof androidx.lifecycle.LifecycleOwner) {
            ((androidx.lifecycle.LifecycleOwner) context).getLifecycle().removeObserver(item.videoWindow);
        }
        // The tile is torn down only after it has left the view tree and the lifecycle.
        item.videoWindow.onDestroy();
        // The empty seat returns only when no teacher is left seated.
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher && showTeacherPlaceholder()) {
            addEmptyView();
        }
    }

    /**
     * The empty seat, first in the row.
     */
    protected void addEmptyView() {
        // At most one placeholder exists; index 0 keeps it ahead of every tile, matching
        // addVideo's offset.
        if (hasPlaceHolder) {
            return;
        }
        emptyView = View.inflate(getContext(), R.layout.bjysc_layout_video_empty, null);
        ((AppCompatImageView) emptyView.findViewById(R.id.window_video_container_to_seat_placeholder))
                .setImageResource(R.drawable.base_ic_video_default_head);
        ((TextView) emptyView.findViewById(R.id.window_video_container_seat_name))
                .setText(R.string.bjysc_study_room_video_empty);
        addView(emptyView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hasPlaceHolder = true;
    }

    protected void removeEmptyView() {
        if (!hasPlaceHolder) {
            return;
        }
        removeView(emptyView);
        emptyView = null;
        hasPlaceHolder = false;
    }

    /**
     * The room refused a seat: the user is told that the seats are full.
     */
    protected void onActiveUserDeny(LPResRoomUserInModel lpResRoomUserInModel) {
        // Only the local user's refusal shows the reminder, and only once the router and room are
        // set.
        if (router != null && mLiveRoom != null
                && TextUtils.equals(lpResRoomUserInModel.getUser().getUserId(), mLiveRoom.getCurrentUser().getUserId())) {
            router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_study_room_grab_seat_fail_main_tip));
        }
    }

    @Override
    public void onRoomInActive() {
        // Subscriptions end first, then every tile and the placeholder go.
        super.onRoomInActive();
        release();
    }

    private void release() {
        // A copy is iterated because removeVideo edits mSpeakVideos; removing a teacher can bring
        // the placeholder back, so removeEmptyView runs last.
        for (SpeakItem item : new ArrayList<>(mSpeakVideos.values())) {
            removeVideo(item.mediaModel);
        }
        removeEmptyView();
    }

    @Override
    public void onDestroy() {
        // Tiles go before the base unregisters and drops the router, since SeatLayer keeps
        // isDestroyRouter's default of true.
        release();
        super.onDestroy();
    }

    /**
     * Tiles side by side at the seat size: the layer's height times the video ratio, narrowed when
     * they would not fit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layer takes the size it is given; with no children nothing more is measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Each child gets the smaller of a 4:3 width at full height and an equal share of the
        // width. Example: height 300, width 1000 and three children give min(400, 333) = 333.
        int childWidth = Math.min(height * 4 / 3, width / count);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // The row is centred: three children of 333 leave (1000 - 999) / 2 = 0, while two children
        // of 400 give left = 100.
        int left = (getMeasuredWidth() - total) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }
}
