/*
 * Shows the room's online users as two expandable group lists (active and inactive, per their
 * title strings) plus a blocked-user list, with exactly one of the three sections open at a time.
 * onCreateView builds an OnlineUserPresenter with this fragment as its view and creates the three
 * adapters, which share that presenter. It then wires the views and listeners, opens the active
 * section and fills in the data. The presenter calls back through the IUserContract methods, and
 * the data-related ones rerun notifyDataChange, which rereads the counts and group lists. Row
 * actions from the adapters come back through IUserInteractionListener and go straight to the
 * presenter, while expandType records the open section.
 */
package com.baijiayun.groupclassui.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

public class AllOnlineUserListFragment extends Fragment implements IUserContract, IUserInteractionListener {
    private LinearLayout activeUserContainer, unActiveUserContainer;
    private TextView activeUserTextView, unActiveUserTextView;
    private View mIvFreeBlockAll;//解除全部禁言

    private LinearLayout activeUserLayout, unActiveUserLayout;
    private ExpandableListView activeListView, unActiveListView;

    private RelativeLayout mRlInteractiveClassBlacklist;
    private View mIvInteractiveClassUpIcon, mIvInteractiveClassDownIcon, mIvInteractiveClassBlacklistIcon;
    private View viewActiveDiv, viewUnActiveDiv, viewKickoutDiv;
    private RecyclerView mRlvInteractiveClassBlacklist;
    private TextView mTvInteractiveOnlineTitsle;
    private OnlineUserPresenter onlineUserPresenter;
    private BlockListRecyclerViewAdapter blockListRecyclerViewAdapter;
    private ActiveGroupExpandAdapter activeGroupExpandAdapter;
    private UnActiveGroupExpandAdapter unActiveGroupExpandAdapter;
    private IRouter iRouter;

    private RelativeLayout mRlClassBlacklist;//黑名单分类布局

    /**
     * Section selectors passed to expandLayout; each value shows exactly one of the active list,
     * the inactive list or the blacklist panel.
     */
    public static final int EXPAND_ACTIVE = 0;
    public static final int EXPAND_UNACTIVE = 1;
    public static final int EXPAND_KICKOUT = 2;//黑名单

    /**
     * Read by notifyDataChange as well as set by expandLayout, so a data refresh keeps the
     * lift-all button hidden unless the blocked section is the open one.
     */
    private int expandType = EXPAND_ACTIVE;//默认展开活跃用户

    public AllOnlineUserListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // iRouter stays null when the host does not implement RouterListener; setPresenter and
        // showStudyRoomItems, both called from onCreateView, read it, and the lifecycle runs
        // onAttach first.
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows only the chosen section and restyles the headers to match: the chosen header's arrow
     * icon is hidden and the others are shown, and its title is widened and bolded. Every view
     * field is dereferenced without checks, so this must only run after onCreateView has bound
     * them. Example: EXPAND_KICKOUT hides both ExpandableListViews and shows the blacklist panel,
     * and it shows the lift-all button only if the presenter reports at least one blocked user.
     */
    private void expandLayout(int expandType) {
        this.expandType = expandType;
        boolean expandActiveUser = expandType == EXPAND_ACTIVE;//活跃用户
        boolean expandUnActiveUser = expandType == EXPAND_UNACTIVE;//非活跃用户
        boolean expandKickoutUser = expandType == EXPAND_KICKOUT;//黑名单

        activeListView.setVisibility(expandActiveUser ? View.VISIBLE : View.GONE);
        unActiveListView.setVisibility(expandUnActiveUser ? View.VISIBLE : View.GONE);
        mRlInteractiveClassBlacklist.setVisibility(expandKickoutUser ? View.VISIBLE : View.GONE);

        mIvInteractiveClassUpIcon.setVisibility(expandActiveUser ? View.GONE : View.VISIBLE);
        mIvInteractiveClassDownIcon.setVisibility(expandUnActiveUser ? View.GONE : View.VISIBLE);
        mIvInteractiveClassBlacklistIcon.setVisibility(expandKickoutUser ? View.GONE : View.VISIBLE);

        zoomTextWidth(activeUserTextView, expandActiveUser);
        zoomTextWidth(unActiveUserTextView, expandUnActiveUser);

        // Column-header rows are toggled only for teachers or assistants; for other roles
        // showStudyRoomItems has already hidden both, and they stay hidden.
        if (onlineUserPresenter.isTeacherOrAssistant()) {
            activeUserContainer.setVisibility(expandActiveUser ? View.VISIBLE : View.GONE);
            unActiveUserContainer.setVisibility(expandUnActiveUser ? View.VISIBLE : View.GONE);
        }

        viewActiveDiv.setVisibility(expandActiveUser ? View.VISIBLE : View.GONE);
        viewUnActiveDiv.setVisibility(expandUnActiveUser ? View.VISIBLE : View.GONE);
        viewKickoutDiv.setVisibility(expandKickoutUser ? View.VISIBLE : View.GONE);
        // Same rule as the last line of notifyDataChange, so the button shows only with the
        // blocked section open and non-empty, whichever method ran last.
        mIvFreeBlockAll.setVisibility(!expandKickoutUser || onlineUserPresenter.getBlockedUserListCount() <= 0 ? View.GONE : View.VISIBLE);

        activeUserTextView.setTypeface(expandActiveUser ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        unActiveUserTextView.setTypeface(expandUnActiveUser ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTvInteractiveOnlineTitsle.setTypeface(expandKickoutUser ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }


    /**
     * Takes no arguments; the fragment gets its router in onAttach and its presenter in
     * onCreateView.
     */
    public static AllOnlineUserListFragment newInstance() {
        AllOnlineUserListFragment fragment = new AllOnlineUserListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bjysc_fragment_online_list, container, false);
        Context context = view.getContext();
        // The presenter must exist before the adapters, since each adapter is handed it. Once
        // subscribed it may call back before the views below are bound, and notifyDataChange
        // ignores such early calls through its null check.
        setPresenter(new OnlineUserPresenter(this));
        blockListRecyclerViewAdapter = new BlockListRecyclerViewAdapter(onlineUserPresenter, this);
        activeGroupExpandAdapter = new ActiveGroupExpandAdapter(onlineUserPresenter, this);
        unActiveGroupExpandAdapter = new UnActiveGroupExpandAdapter(onlineUserPresenter, this);

        mIvInteractiveClassUpIcon = view.findViewById(R.id.bjysc_ic_expand_online_up);
        mIvInteractiveClassDownIcon = view.findViewById(R.id.bjysc_ic_expand_online_down);
        mIvInteractiveClassBlacklistIcon = view.findViewById(R.id.bjysc_ic_expand_online_kickout);

        activeUserTextView = view.findViewById(R.id.bjysc_online_up_text);
        unActiveUserTextView = view.findViewById(R.id.bjysc_online_down_text);

        activeListView = (ExpandableListView) view.findViewById(R.id.active_listview);
        activeUserContainer = view.findViewById(R.id.bjysc_user_container_online_up);
        unActiveUserContainer = view.findViewById(R.id.bjysc_user_container_online_down);
        viewActiveDiv = view.findViewById(R.id.view_space_active);
        viewUnActiveDiv = view.findViewById(R.id.view_space_unactive);
        viewKickoutDiv = view.findViewById(R.id.view_space_kick_out);
        mIvFreeBlockAll = view.findViewById(R.id.bjysc_iv_remove_block_list);

        activeListView.setAdapter(activeGroupExpandAdapter);

        activeUserLayout = (LinearLayout) view.findViewById(R.id.bjysc_active_user_button);
        unActiveUserLayout = (LinearLayout) view.findViewById(R.id.bjysc_un_active_user_button);
        unActiveListView = (ExpandableListView) view.findViewById(R.id.unactive_listview);
        unActiveListView.setAdapter(unActiveGroupExpandAdapter);

        // The inactive header row never shows the camera and mic columns; the active row keeps
        // them.
        unActiveUserContainer.findViewById(R.id.tv_user_camera).setVisibility(View.GONE);
        unActiveUserContainer.findViewById(R.id.tv_user_mic).setVisibility(View.GONE);
        // Runs after both header containers are found, since it hides columns inside them.
        showStudyRoomItems();

        // Accordion behaviour: expanding a group with a non-zero id collapses every other
        // non-zero-id group and asks the presenter to refresh the opened group. Groups with id 0
        // are ignored both as trigger and as target, so the id-0 group that notifyDataChange
        // expands stays open. Example: with groups of ids 0, 5 and 7, expanding 7 collapses 5,
        // leaves 0 open and calls updateGroupInfo(7).
        activeListView.setOnGroupExpandListener(groupPosition -> {
            Object group = activeGroupExpandAdapter.getGroup(groupPosition);
            if (group == null) {
                return;
            }

            LPGroupItem lpGroupItem = (LPGroupItem) group;
            if (lpGroupItem.id == 0) {
                return;
            }

            for (int i = 0; i < activeGroupExpandAdapter.getGroupCount(); i++) {
                LPGroupItem lpGroupItem1 = (LPGroupItem) activeGroupExpandAdapter.getGroup(i);
                if (i != groupPosition && lpGroupItem1 != null && lpGroupItem1.id != 0) {
                    activeListView.collapseGroup(i);
                }
            }
            onlineUserPresenter.updateGroupInfo(lpGroupItem.id);
        });

        // Same accordion rule as the active list, applied to the inactive groups.
        unActiveListView.setOnGroupExpandListener(groupPosition -> {
            Object group = unActiveGroupExpandAdapter.getGroup(groupPosition);
            if (group == null) {
                return;
            }

            LPGroupItem lpGroupItem = (LPGroupItem) group;
            if (lpGroupItem.id == 0) {
                return;
            }

            for (int i = 0; i < unActiveGroupExpandAdapter.getGroupCount(); i++) {
                LPGroupItem lpGroupItem1 = (LPGroupItem) unActiveGroupExpandAdapter.getGroup(i);
                if (i != groupPosition && lpGroupItem1 != null && lpGroupItem1.id != 0) {
                    unActiveListView.collapseGroup(i);
                }
            }
            onlineUserPresenter.updateGroupInfo(lpGroupItem.id);
        });

        // Paging: when scrolling stops with the last row visible and the list holds more than 10
        // flattened rows (groups plus expanded children), the presenter loads more. Example: 11
        // rows with row 10 visible triggers loadMore, while 10 rows never do.
        activeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == activeListView.getCount() - 1 &&
                        activeListView.getCount() > 10) {
                    onlineUserPresenter.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Both lists call the same presenter.loadMore with the same 10-row threshold.
        unActiveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == unActiveListView.getCount() - 1 &&
                        unActiveListView.getCount() > 10) {
                    onlineUserPresenter.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mIvFreeBlockAll.setOnClickListener(v -> showConfirmFreeAll());

        //黑名单分类
        mRlClassBlacklist = view.findViewById(R.id.ll_interactive_class_blacklist);
        mTvInteractiveOnlineTitsle = view.findViewById(R.id.tv_interactive_online_title);
        mRlvInteractiveClassBlacklist = view.findViewById(R.id.rlv_interactive_class_blacklist);
        mRlInteractiveClassBlacklist = view.findViewById(R.id.rl_interactive_class_blacklist);
        mRlvInteractiveClassBlacklist.setLayoutManager(new LinearLayoutWrapManager(context));
        mRlvInteractiveClassBlacklist.setAdapter(blockListRecyclerViewAdapter);

        //学生端不显示黑名单
        if (!onlineUserPresenter.isTeacherOrAssistant()) {
            mRlClassBlacklist.setVisibility(View.GONE);
        }

        activeUserLayout.setOnClickListener(v -> {
            //展开活跃用户
            expandLayout(EXPAND_ACTIVE);
        });

        unActiveUserLayout.setOnClickListener(v -> {
            //展开非活跃用户
            expandLayout(EXPAND_UNACTIVE);
        });

        mRlClassBlacklist.setOnClickListener(v -> expandLayout(EXPAND_KICKOUT));

        // Initial state: the active section is open, then counts and lists are filled from the
        // presenter.
        expandLayout(EXPAND_ACTIVE);
        notifyDataChange();
        return view;
    }

    /**
     * Asks for confirmation before lifting every block. It returns without a dialog when the
     * context is not an Activity or the activity is finishing or destroyed, so no dialog is
     * attached to a closing window.
     */
    private void showConfirmFreeAll() {
        if (!(getContext() instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) getContext();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        CommonDialog builder = new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Blue);
        builder.setMainDisplayText(getString(R.string.bjysc_blocked_user_free_all))
                .setNegative(getString(R.string.bjysc_about_cancel), (dialog, which) -> dialog.dismiss())
                .setPositive(getString(R.string.bjysc_all_lift), (dialog, which) ->
                {
                    // Checked at click time, because the dialog can outlive the view that created
                    // it.
                    if (onlineUserPresenter != null) {
                        onlineUserPresenter.setBlockedUserFreeAll();
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Hides the PPT-auth, PPT-paint and screen-share columns in both header rows while the study
     * room is in gallery layout, and shows them otherwise. It also hides both header rows entirely
     * for users who are neither teacher nor assistant. notifyStudyRoomSwitch calls it again, and
     * the null check skips calls made before the views exist.
     */
    private void showStudyRoomItems() {
        if (activeUserContainer == null) {
            return;
        }
        int visible = iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() ? View.GONE : View.VISIBLE;
        activeUserContainer.findViewById(R.id.tv_user_ppt_auth).setVisibility(visible);
        activeUserContainer.findViewById(R.id.tv_user_ppt_paint).setVisibility(visible);
        activeUserContainer.findViewById(R.id.tv_user_screen_share).setVisibility(visible);

        unActiveUserContainer.findViewById(R.id.tv_user_ppt_auth).setVisibility(visible);
        unActiveUserContainer.findViewById(R.id.tv_user_ppt_paint).setVisibility(visible);
        unActiveUserContainer.findViewById(R.id.tv_user_screen_share).setVisibility(visible);
        if (!onlineUserPresenter.isTeacherOrAssistant()) {
            activeUserContainer.setVisibility(View.GONE);
            unActiveUserContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A presenter is created for each view in onCreateView and destroyed here, so a recreated view
     * gets a fresh subscription.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onlineUserPresenter != null) {
            onlineUserPresenter.destroy();
        }
    }

    /**
     * Row actions from the adapters arrive through these methods and are forwarded unchanged to
     * the presenter.
     */
    @Override
    public void kickUserOut(IUserModel model) {
        onlineUserPresenter.kickOutUser(model);
    }

    @Override
    public void forbidChat(IUserModel model) {
        onlineUserPresenter.forbidChat(model);
    }

    @Override
    public void unForbidChat(IUserModel model) {
        onlineUserPresenter.unForbidChat(model);
    }

    @Override
    public void upOrDownSeatContainer(IUserModel model, boolean inSeatContainer) {
        onlineUserPresenter.upOrDownFromSeatContainer(model, inSeatContainer);
    }


    @Override
    public void showBlockedUserFreeAllUI() {

    }

    /**
     * Callbacks about list contents, user data and forbid status all redraw through
     * notifyDataChange; the remaining callbacks do nothing in this fragment.
     */
    @Override
    public void notifyOnlineUserDataSetChange() {
        notifyDataChange();
    }

    @Override
    public void notifyActiveUserDataChange() {

    }

    @Override
    public void notifyHandsUpUserDataSetChange() {

    }

    @Override
    public void notifyForbidHandUp(boolean forbidHandUp) {
    }

    @Override
    public void notifySpeakApplyResult() {
    }

    @Override
    public void notifyUserDataChange() {
        notifyDataChange();
    }

    @Override
    public void notifyForbidStatus() {
        notifyDataChange();
    }

    @Override
    public void notifyOnlineUserCountChange() {
    }

    /**
     * Published as an event on the router's NotifyCurrentSeatFull subject for its subscribers;
     * skipped when no router was obtained.
     */
    @Override
    public void notifyCurrentSeatFull() {
        if (iRouter != null) {
            iRouter.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).onNext(Boolean.TRUE);
        }
    }

    @Override
    public void notifyStudyRoomSwitch() {
        showStudyRoomItems();
    }

    /**
     * Redraws the three title counts, replaces both adapters' group lists and refreshes the
     * blocked list. If the first group of either list has id 0, it is force-expanded here because
     * the accordion listeners never touch id-0 groups. Returns early until onCreateView has bound
     * the views.
     */
    private void notifyDataChange() {
        if (activeUserTextView == null) {
            return;
        }

        activeUserTextView.setText(getString(R.string.active_user, onlineUserPresenter.getUpUserCount()));
        unActiveUserTextView.setText(getString(R.string.un_active_user, onlineUserPresenter.getDownUserCount()));
        mTvInteractiveOnlineTitsle.setText(getString(R.string.string_blacklist, onlineUserPresenter.getBlockedUserListCount()));

        activeGroupExpandAdapter.setDatas(onlineUserPresenter.getActiveGroupList());
        unActiveGroupExpandAdapter.setDatas(onlineUserPresenter.getUnActiveGroupList());
        LPGroupItem lpActiveGroupItem = (LPGroupItem) activeGroupExpandAdapter.getGroup(0);
        if (lpActiveGroupItem != null && lpActiveGroupItem.id == 0) {
            activeListView.expandGroup(0);
        }
        LPGroupItem lpUnActiveGroupItem = (LPGroupItem) unActiveGroupExpandAdapter.getGroup(0);
        if (lpUnActiveGroupItem != null && lpUnActiveGroupItem.id == 0) {
            unActiveListView.expandGroup(0);
        }

        // The blocked adapter keeps no copy of the data, so this makes it reread both count and
        // rows from the presenter.
        blockListRecyclerViewAdapter.notifyDataSetChanged();

        mIvFreeBlockAll.setVisibility(expandType != EXPAND_KICKOUT || onlineUserPresenter.getBlockedUserListCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Hands the presenter the router obtained in onAttach, then subscribes it.
     */
    private void setPresenter(OnlineUserPresenter presenter) {
        this.onlineUserPresenter = presenter;
        onlineUserPresenter.setRouter(iRouter);
        onlineUserPresenter.subscribe();
    }


    /**
     * Public entry to reopen the active section; ignored until the lists are bound, because
     * expandLayout dereferences views without checks.
     */
    public void showActiveUser() {
        if (activeListView == null || unActiveListView == null) {
            return;
        }

        expandLayout(EXPAND_ACTIVE);
    }

    /**
     * Switches a title between the wide and normal width dimensions. The existing LinearLayout
     * params are mutated in place without calling setLayoutParams, and other param types are left
     * unchanged.
     */
    private void zoomTextWidth(TextView view, boolean open) {
        if (getContext() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (open) {
                params.width = getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_title_width);
            } else {
                params.width = getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_title_width_normal);
            }
        }
    }

}
