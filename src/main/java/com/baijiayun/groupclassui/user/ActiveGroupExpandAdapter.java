/*
 * Adapter for an expandable list of online users sorted into groups: each group header shows the
 * group's name, member count, colour and award total, and each child row shows one user with
 * award, media, permission, chat, seat and kick-out controls. Rows read their state from the
 * presenter when bound, and each control's click is forwarded to the presenter or to the listener,
 * which carry out the action. On icons, the selected state means "off" or "not granted", and
 * clicks send that state so each press asks for the opposite. The list of groups is replaced as a
 * whole through setDatas, which also refreshes the list.
 */
package com.baijiayun.groupclassui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ActiveGroupExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the chat forbid/unforbid, seat up/down and kick-out requests made from child rows.
     */
    private final IUserContract listener;
    private final OnlineUserPresenter presenter;
    /**
     * Shared by all rows and overwritten by initAward on every child bind. It depends only on the
     * presenter's award configs and not on the row, so the award click handler reads the current
     * value at click time.
     */
    private LPAwardConfig availableAward = null;
    /**
     * Created on the first award click that needs a choice, then reused for later clicks with the
     * new user set each time.
     */
    private AwardPopupWindow awardPopupWindow;
    /**
     * Each entry is one header row, and its userModelList holds that group's child rows.
     */
    protected List<LPGroupItem> lpGroupItems;

    public ActiveGroupExpandAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
        lpGroupItems = new ArrayList<>();
    }

    /**
     * Returns true here. When it returns false, mic and camera icons are hidden, every control
     * icon is disabled, and award is disabled for PC_H5 users.
     */
    protected boolean isActiveGroup() {
        return true;
    }

    /**
     * Picks the award icon for a row and decides between a one-tap award and the choice popup.
     * With a null config array it returns early and leaves the icon and availableAward as they
     * were.
     */
    private void initAward(Context context, final LPUserModel model, GroupChildHolder groupChildHolder) {
        LPAwardConfig[] awardArray = presenter.getAwardConfigs();
        if (awardArray == null) {
            return;
        }
        //取出可用的awardArray,
        LPAwardConfig currentAward = null;
        int count = 0;
        // Counts the enabled configs and keeps the last enabled one. For example, [enabled,
        // disabled] gives count 1 with that config, and [enabled, enabled] gives count 2.
        for (LPAwardConfig lpAwardConfig : awardArray) {
            if (lpAwardConfig.isEnable == 1) {
                count++;
                currentAward = lpAwardConfig;
            }

        }

        // Exactly one enabled config leads to the specific award icon and a direct award. Zero
        // enabled configs (currentAward still null) or several lead to the default icon and
        // availableAward null, so a click opens the popup.
        if (count <= 1 && currentAward != null) {
            if (!isActiveGroup() && model.getEndType() == LPConstants.LPEndType.PC_H5) {
                groupChildHolder.awardContainer.setEnabled(false);
                groupChildHolder.ivAwardIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bjysc_user_ic_award_disable));
            } else {
                groupChildHolder.ivAwardIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bjysc_user_ic_award));
            }
            availableAward = currentAward;
        } else {
            if (!isActiveGroup() && model.getEndType() == LPConstants.LPEndType.PC_H5) {
                groupChildHolder.awardContainer.setEnabled(false);
                groupChildHolder.ivAwardIcon.setImageResource(R.drawable.bjysc_ic_user_list_award_default_disable);
            } else {
                groupChildHolder.ivAwardIcon.setImageResource(R.drawable.bjysc_ic_user_list_award_default);
            }
            availableAward = null;
        }

    }

    /**
     * Compares by user id against the presenter's current user. TextUtils.equals treats two nulls
     * as equal.
     */
    private boolean isSelf(IUserModel model) {
        return TextUtils.equals(model.getUserId(), presenter.getCurrentUser().getUserId());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the user's number parsed as a long. A missing row, or a number that is null or
        // not numeric, gives 0, so such users share id 0.
        Object child = getChild(groupPosition, childPosition);
        if (child == null) return 0;
        LPUserModel model = (LPUserModel) child;
        try {
            return Long.parseLong(model.number);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        GroupChildHolder groupChildHolder;
        // Inflates a row and caches its views in a holder only for new views. Recycled views get
        // their holder back from the tag.
        if (convertView == null) {
            groupChildHolder = new GroupChildHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_online_user, parent, false);
            groupChildHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            groupChildHolder.tvUserLabel = convertView.findViewById(R.id.tv_user_label);
            groupChildHolder.userContainer = convertView.findViewById(R.id.ll_user_container);
            groupChildHolder.awardContainer = (LinearLayout) convertView.findViewById(R.id.ll_award_container);
            groupChildHolder.tvAward = (TextView) convertView.findViewById(R.id.tv_user_award);
            groupChildHolder.ivAwardIcon = (ImageView) convertView.findViewById(R.id.bjysc_online_user_award_icon);
            groupChildHolder.ivCamera = (ImageView) convertView.findViewById(R.id.iv_user_camera);
            groupChildHolder.ivMic = (ImageView) convertView.findViewById(R.id.iv_user_mic);
            groupChildHolder.ivPPTPaint = (ImageView) convertView.findViewById(R.id.iv_user_ppt_paint);
            groupChildHolder.ivPPTAuth = (ImageView) convertView.findViewById(R.id.iv_user_ppt_auth);
            groupChildHolder.ivChat = (ImageView) convertView.findViewById(R.id.iv_user_chat);
            groupChildHolder.ivScreenShare = (ImageView) convertView.findViewById(R.id.iv_user_screen_share);
            groupChildHolder.ivSpeakStauts = (ImageView) convertView.findViewById(R.id.iv_user_speak_status);
            groupChildHolder.ivKickout = (ImageView) convertView.findViewById(R.id.iv_user_kickout);
            convertView.setTag(groupChildHolder);
        } else {
            groupChildHolder = (GroupChildHolder) convertView.getTag();
        }
        Object o = getChild(groupPosition, childPosition);
        if (o != null) {
            LPUserModel model = (LPUserModel) o;
            // Award, kick-out and chat show only for students. INVISIBLE keeps their space in the
            // row for other user types.
            groupChildHolder.awardContainer.setVisibility(model.getType() == LPConstants.LPUserType.Student ? View.VISIBLE : View.INVISIBLE);
            groupChildHolder.ivKickout.setVisibility(groupChildHolder.awardContainer.getVisibility());
            groupChildHolder.ivChat.setVisibility(groupChildHolder.awardContainer.getVisibility());
            // Paint, PPT-auth and screen-share show only for students, and only outside study
            // gallery mode.
            groupChildHolder.ivPPTPaint.setVisibility(!presenter.isStudyGalleryMode() && model.getType() == LPConstants.LPUserType.Student ? View.VISIBLE : View.INVISIBLE);
            groupChildHolder.ivPPTAuth.setVisibility(groupChildHolder.ivPPTPaint.getVisibility());
            groupChildHolder.ivScreenShare.setVisibility(groupChildHolder.ivPPTPaint.getVisibility());

            // Teachers and assistants get a themed label. A teacher's controls show only when 1v1
            // teacher off-stage is enabled.
            if (model.getType() == LPConstants.LPUserType.Teacher) {
                groupChildHolder.userContainer.setVisibility(View.INVISIBLE);
                groupChildHolder.tvUserLabel.setText(presenter.getTeacherCustomLabelText());
                groupChildHolder.tvUserLabel.setBackground(ThemeDataUtil.getCustomLabelBg(parent.getContext(),
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(parent.getContext(), R.attr.base_theme_live_product_color)));
                groupChildHolder.tvUserLabel.setVisibility(View.VISIBLE);

                if (presenter.enable1v1TeacherOffStage()) {
                    groupChildHolder.userContainer.setVisibility(View.VISIBLE);
                } else {
                    groupChildHolder.userContainer.setVisibility(View.INVISIBLE);
                }
            } else if (model.getType() == LPConstants.LPUserType.Assistant) {
                groupChildHolder.userContainer.setVisibility(View.VISIBLE);
                groupChildHolder.tvUserLabel.setText(presenter.getAssistantCustomLabelText());
                groupChildHolder.tvUserLabel.setBackground(ThemeDataUtil.getCustomLabelBg(parent.getContext(),
                        ThemeDataUtil.getColorFromThemConfigByColorId(parent.getContext(), R.color.bjy_base_assistant_custom_label_bg_color)));
                groupChildHolder.tvUserLabel.setVisibility(View.VISIBLE);
            } else {
                groupChildHolder.userContainer.setVisibility(View.VISIBLE);
                groupChildHolder.tvUserLabel.setVisibility(View.GONE);
            }
            // Viewers who are neither teacher nor assistant never see the control container,
            // whatever the user type set above.
            if (!presenter.isTeacherOrAssistant()) {
                groupChildHolder.userContainer.setVisibility(View.GONE);
            }
            groupChildHolder.ivMic.setVisibility(isActiveGroup() ? View.VISIBLE : View.GONE);
            groupChildHolder.ivCamera.setVisibility(isActiveGroup() ? View.VISIBLE : View.GONE);
            groupChildHolder.tvUserName.setText(CommonUtils.getEncodePhoneNumber(model.getName()));

            // The current user's media state comes from the presenter's local flags. Other users'
            // state comes from their media model, and a missing model counts as audio and video
            // off.
            LPMediaModel lpMediaModel = presenter.getMediaModel(model);
            boolean isAudioOn, isVideoOn;
            if (isSelf(model)) {
                isAudioOn = presenter.isSelfAudioOn();
                isVideoOn = presenter.isSelfVideoOn();
            } else {
                isAudioOn = lpMediaModel != null && lpMediaModel.audioOn;
                isVideoOn = lpMediaModel != null && lpMediaModel.videoOn;
            }
            boolean isSingleTutor = presenter.isSingleTutorUser(model);
            // The seat control is disabled for PC_H5 users and single-tutor users.
            groupChildHolder.ivSpeakStauts.setEnabled(model.getEndType() != LPConstants.LPEndType.PC_H5 && !isSingleTutor);
            // Controls are enabled only for PC_H5-excluded users when isActiveGroup is true.
            // Within that, mic is also disabled in self-study mode or for single-tutor users, and
            // camera for single-tutor users.
            if (isActiveGroup() && model.getEndType() != LPConstants.LPEndType.PC_H5) {
                groupChildHolder.ivPPTPaint.setEnabled(true);
                groupChildHolder.ivPPTAuth.setEnabled(true);
                groupChildHolder.ivScreenShare.setEnabled(true);
                groupChildHolder.ivMic.setEnabled(!presenter.isSelfStudyMode() && !isSingleTutor);
                groupChildHolder.ivCamera.setEnabled(!isSingleTutor);
                groupChildHolder.tvAward.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(groupChildHolder.tvAward.getContext(),
                        R.attr.base_theme_window_main_text_color));
            } else {
                groupChildHolder.ivPPTPaint.setEnabled(false);
                groupChildHolder.ivPPTAuth.setEnabled(false);
                groupChildHolder.ivScreenShare.setEnabled(false);
                groupChildHolder.ivMic.setEnabled(false);
                groupChildHolder.ivCamera.setEnabled(false);
                groupChildHolder.tvAward.setTextColor(ContextCompat.getColor(groupChildHolder.tvAward.getContext(), R.color.base_icon_color));

            }

            // Selected means off or not granted, and the click handlers below depend on this.
            groupChildHolder.ivCamera.setSelected(!isVideoOn);
            groupChildHolder.ivMic.setSelected(!isAudioOn);
            groupChildHolder.ivPPTPaint.setSelected(!InteractiveUtils.hasDrawingAuth(presenter.getRouter().getLiveRoom(), model));
            groupChildHolder.ivPPTAuth.setSelected(!presenter.hasPPTAuth(model));
            groupChildHolder.ivScreenShare.setSelected(!presenter.hasScreenShare(model));
            groupChildHolder.ivSpeakStauts.setSelected(!presenter.isOnVideoSeat(model));
            groupChildHolder.ivChat.setSelected(model.isForbidChat);
            // The award count is looked up by the user's number.
            groupChildHolder.tvAward.setText(String.valueOf(presenter.getAwardCount(model.number)));

            // Runs on every bind, so the icon and availableAward follow the current configs.
            initAward(parent.getContext(), model, groupChildHolder);

            // Listeners are set again on every bind so they capture this row's model and holder
            // and not those of a recycled view.
            final GroupChildHolder finalGroupChildHolder = groupChildHolder;
            // With no single award, the popup lets the user choose, and the popup's choice goes to
            // requestAward. Otherwise the only enabled award is sent at once.
            groupChildHolder.awardContainer.setOnClickListener(v -> {
                if (availableAward == null) {
                    if (awardPopupWindow == null) {
                        awardPopupWindow =
                                new AwardPopupWindow(parent.getContext(), presenter::requestAward);
                    }
                    awardPopupWindow.setUserModel(model);
                    awardPopupWindow.show(finalGroupChildHolder.ivAwardIcon);
                } else {
                    // 直接点击就直接奖励
                    presenter.requestAward(model, availableAward.key);
                }
            });

            // Requests the opposite video state and keeps audio as shown. For example, camera off
            // (selected) and mic on (not selected) sends video true and audio true.
            groupChildHolder.ivCamera.setOnClickListener(v -> {
                presenter.controlRemoteSpeak(model.userId, finalGroupChildHolder.ivCamera.isSelected(), !finalGroupChildHolder.ivMic.isSelected());
            });

            // Requests the opposite audio state and keeps video as shown. For example, camera on
            // and mic off sends video true and audio true.
            groupChildHolder.ivMic.setOnClickListener(v -> {
                presenter.controlRemoteSpeak(model.userId, !finalGroupChildHolder.ivCamera.isSelected(), finalGroupChildHolder.ivMic.isSelected());
            });
            // Passes the current selected state, which is true when the user lacks PPT auth now.
            groupChildHolder.ivPPTAuth.setOnClickListener(v -> {
                presenter.changePPTAuth(finalGroupChildHolder.ivPPTAuth.isSelected(), model.number);
            });
            groupChildHolder.ivPPTPaint.setOnClickListener(v -> {
                presenter.changePPTPaint(finalGroupChildHolder.ivPPTPaint.isSelected(), model.number);
            });
            groupChildHolder.ivScreenShare.setOnClickListener(v -> {
                presenter.changeScreenShare(finalGroupChildHolder.ivScreenShare.isSelected(), model);
            });
            // Toggles on the model's forbid flag as read at click time.
            groupChildHolder.ivChat.setOnClickListener(v -> {
                if (model.isForbidChat) {
                    listener.unForbidChat(model);
                } else {
                    listener.forbidChat(model);
                }
            });
            // Asks for the opposite of the seat state, read from the presenter at click time and
            // not from the icon.
            groupChildHolder.ivSpeakStauts.setOnClickListener(v -> {
                listener.upOrDownSeatContainer(model, !presenter.isOnVideoSeat(model));
            });
            groupChildHolder.ivKickout.setOnClickListener(v -> {
                listener.kickUserOut(model);
            });

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are never selectable; actions come only from their icons.
        return false;
    }

    @Override
    public int getChildrenCount(int i) {
        Object o = getGroup(i);
        if (o == null) return 0;
        LPGroupItem lpGroupItem = (LPGroupItem) o;
        List<LPUserModel> listGroupUserModel = lpGroupItem.userModelList;
        return listGroupUserModel != null ? listGroupUserModel.size() : 0;
    }

    @Override
    public Object getChild(int i, int i1) {
        Object o = getGroup(i);
        if (o == null) return null;
        LPGroupItem lpGroupItem = (LPGroupItem) o;
        List<LPUserModel> lpChildItems = lpGroupItem.userModelList;
        // A child index past the end, or an empty list, returns null. getChildView then leaves the
        // row unbound.
        if (lpChildItems.isEmpty() || lpChildItems.size() <= i1)
            return null;
        return lpChildItems.get(i1);
    }

    @Override
    public Object getGroup(int i) {
        // Indexes past the end return null.
        if (i >= lpGroupItems.size()) return null;
        return lpGroupItems.get(i);
    }

    @Override
    public int getGroupCount() {
        return lpGroupItems.size();
    }

    @Override
    public long getGroupId(int i) {
        // The group's id is returned, and 0 when the index has no group.
        Object o = getGroup(i);
        if (o == null) return 0;
        LPGroupItem lpGroupItem = (LPGroupItem) o;
        return lpGroupItem.id;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int i, boolean isExpand, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_layout_group_info, parent, false);
            groupHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            groupHolder.tvGroupAwardCount = convertView.findViewById(R.id.tv_group_award_count);
            groupHolder.ivGroupAward = convertView.findViewById(R.id.iv_group_award);
            groupHolder.tvGroupExpand = (TextView) convertView.findViewById(R.id.tv_group_expand);
            groupHolder.viewGroupColor = (CircleColorView) convertView.findViewById(R.id.view_group_color);
            groupHolder.rlLayoutGroup = convertView.findViewById(R.id.rl_layout_group);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        Object o = getGroup(i);
        if (o == null) {
            return convertView;
        }
        LPGroupItem g = (LPGroupItem) o;
        // Only groups with a nonzero id and an info model get a visible header. Others are hidden
        // and shrunk to 1 px, so their users appear with no header.
        if (g.id != 0 && g.groupItemModel != null) {
            groupHolder.tvGroupExpand.setVisibility(View.VISIBLE);
            groupHolder.rlLayoutGroup.setVisibility(View.VISIBLE);
            groupHolder.tvGroupExpand.setSelected(isExpand);
            groupHolder.ivGroupAward.setVisibility(presenter.isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
            groupHolder.tvGroupAwardCount.setVisibility(presenter.isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
            groupHolder.tvGroupAwardCount.setText(String.valueOf(presenter.getAwardGroupCount(g.id)));
            // Resets the colour dot's left margin on every bind.
            RelativeLayout.LayoutParams colorViewPosition = (RelativeLayout.LayoutParams) groupHolder.viewGroupColor.getLayoutParams();
            colorViewPosition.leftMargin = 0;
            // Sets the full row height again because the else branch may have shrunk this recycled
            // view to 1 px.
            AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    parent.getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_content_height));
            groupHolder.rlLayoutGroup.setLayoutParams(newParams);
            LPResRoomGroupInfoModel.GroupItem groupItemModel = g.groupItemModel;
            // Shows the name with the member count, for example name "A" with 3 users gives
            // "A(3)". Color.parseColor throws on a colour string it cannot parse.
            groupHolder.tvGroupName.setText(groupItemModel.name + "(" + g.userModelList.size() + ")");
            groupHolder.viewGroupColor.setColor(Color.parseColor(groupItemModel.color));
        } else {
            AbsListView.LayoutParams newParams =
                    new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            groupHolder.rlLayoutGroup.setLayoutParams(newParams);
            groupHolder.rlLayoutGroup.setVisibility(View.GONE);
            groupHolder.tvGroupExpand.setVisibility(View.GONE);
            groupHolder.ivGroupAward.setVisibility(View.GONE);
            groupHolder.tvGroupAwardCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stores the caller's list itself and redraws. Later changes to that list show only after
     * another refresh.
     */
    public void setDatas(List<LPGroupItem> lpGroupItems) {
        this.lpGroupItems = lpGroupItems;
        notifyDataSetChanged();
    }

    /**
     * Cached views of one group header, kept in the row view's tag.
     */
    static class GroupHolder {

        TextView tvGroupName;
        TextView tvGroupAwardCount;
        View ivGroupAward;
        TextView tvGroupExpand;
        CircleColorView viewGroupColor;
        RelativeLayout rlLayoutGroup;
    }

    /**
     * Cached views of one user row, kept in the row view's tag and reused when the view is
     * recycled.
     */
    static class GroupChildHolder {

        TextView tvUserName;
        LinearLayout awardContainer;
        LinearLayout userContainer;
        TextView tvAward;
        TextView tvUserLabel;
        ImageView ivAwardIcon;
        ImageView ivCamera;
        ImageView ivMic;
        ImageView ivPPTPaint;
        ImageView ivPPTAuth;
        ImageView ivChat;
        ImageView ivScreenShare;
        ImageView ivSpeakStauts;
        ImageView ivKickout;
    }

}
