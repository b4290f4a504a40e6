/*
 * Shows a popup listing each enabled award type of the live room, with the chosen user's count
 * beside it, and reports a tapped type to the caller when the current user may give awards. On
 * show, the window subscribes to the room's award and layout-switch streams and reads the user's
 * current counts into awardUserInfo. It then builds one row per award type and keeps each count
 * TextView in a map keyed by award type. Award events update awardUserInfo and then rewrite the
 * matching TextViews on the main thread. Dismissal records its time, drops the rows and clears the
 * subscriptions, so every show starts from an empty layout.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class AwardPopupWindow extends BaseAutoArrangePopupWindow {
    public interface IOnItemClickListener {
        void onItemClick(IUserModel userModel, String awardType);
    }

    private RouterListener routerListener;
    private IUserModel userModel;
    private boolean isGalleryLayout;
    /**
     * Cleared rather than disposed on dismiss, so the next show can add new subscriptions to it;
     * clear still disposes the current ones.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Replaced on each generateContentView call and maps an award type key to the count view of
     * its row, so events for types with no row are ignored.
     */
    private HashMap<String, TextView> tvAwardCounts;

    private IOnItemClickListener onItemClickListener;

    private RelativeLayout contentView;

    /**
     * Record of the shown user's awards, replaced by each award event; while null, every count
     * shows "0".
     */
    private LPAwardUserInfo awardUserInfo;

    /**
     * A null room or a class not yet started always denies. In a Multi room running a group class,
     * a teacher or assistant may award anyone, a group teacher or assistant may award only users
     * of their own group, and anyone else may award no one. In every other room only a teacher or
     * assistant may award.
     */
    private boolean canAward(IUserModel userModel) {
        if (routerListener.getLiveRoom() == null || !routerListener.getLiveRoom().isClassStarted()) {
            return false;
        } else if (routerListener.getLiveRoom().getRoomInfo().roomType == LPConstants.LPRoomType.Multi && routerListener.getLiveRoom().isGroupClass()) {
            if (routerListener.getLiveRoom().isTeacherOrAssistant()) {
                return true;
            } else if (routerListener.getLiveRoom().isGroupTeacherOrAssistant()) {
                return userModel != null && routerListener.getLiveRoom().getCurrentUser().getGroup() == userModel.getGroup();
            } else {
                return false;
            }
        } else {
            return routerListener.getLiveRoom().isTeacherOrAssistant();
        }
    }

    /**
     * Starts at -1 so the first show always passes the 200 ms check in show.
     */
    private long lastDismissTime = -1;

    public AwardPopupWindow(Context context, IOnItemClickListener onItemClickListener) {
        // Starts with an empty LPUserModel, so show is not blocked by the null-user check before
        // setUserModel is called.
        this(context, new LPUserModel(), onItemClickListener);
    }

    public AwardPopupWindow(Context context, IUserModel userModel, IOnItemClickListener onItemClickListener) {
        super(context);
        init(context, userModel, onItemClickListener);
    }

    public AwardPopupWindow(Context context, Lifecycle lifecycle, IOnItemClickListener onItemClickListener) {
        // No user is set here, so show does nothing until setUserModel supplies one.
        this(context, null, lifecycle, onItemClickListener);
    }

    public AwardPopupWindow(Context context, IUserModel userModel, Lifecycle lifecycle, IOnItemClickListener onItemClickListener) {
        super(context, lifecycle);
        init(context, userModel, onItemClickListener);
    }

    /**
     * The context must implement RouterListener, since every room lookup goes through it;
     * otherwise this throws before any view is made.
     */
    private void init(Context context, IUserModel userModel, IOnItemClickListener onItemClickListener) {
        this.userModel = userModel;
        if (context instanceof RouterListener) {
            this.routerListener = (RouterListener) context;
        } else {
            throw new RuntimeException("context is not extends RouterListener");
        }
        this.onItemClickListener = onItemClickListener;
        contentView = new RelativeLayout(context);
        initCustomOffset(-8, -4);
        createView(contentView, false);
        setDirectionMode(1);
        // Runs on every dismissal, however it is triggered. The time stamp feeds the 200 ms check
        // in show, and removing the rows and subscriptions leaves the next show to rebuild both.
        setOnDismissListener(() -> {
            lastDismissTime = System.currentTimeMillis();
            contentView.removeAllViews();
            unSubscribe();
        });
    }

    /**
     * The permission is checked again at tap time, since the room or class state may have changed
     * after the popup opened; the popup is dismissed whether or not the listener is told.
     */
    private void onItemClick(String awardType) {
        if (routerListener.getLiveRoom() == null) {
            dismiss();
            return;
        }
        if (!canAward(userModel)) {
            dismiss();
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(userModel, awardType);
        }
        dismiss();
    }

    private void subscribe() {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        // Read before the content is built so that show can pick its display direction from it.
        isGalleryLayout = routerListener.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY;
        updateAwardCount(routerListener.getLiveRoom().getAwardValue());
        // Any layout switch closes the popup while it is open.
        compositeDisposable.add(routerListener.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mode -> dismiss()));
        // Passes cached events, events aimed at the shown user's number, and events whose target
        // is "-1"; all others are dropped before they reach the main thread.
        compositeDisposable.add(routerListener.getLiveRoom().getObservableOfAward()
                .ofType(LPInteractionAwardModel.class)
                .filter(lpInteractionAwardModel -> lpInteractionAwardModel.isFromCache ||
                        lpInteractionAwardModel.value.to.equals(userModel.getNumber()) ||
                        lpInteractionAwardModel.value.to.equals("-1"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpInteractionAwardModel -> {
                    updateAwardCount(lpInteractionAwardModel);
                    if (lpInteractionAwardModel.isFromCache) {
                        // A cached event replaces the whole record, so every row is rewritten; a
                        // live event changes one award type, so only that row is.
                        for (Map.Entry<String, TextView> entry : tvAwardCounts.entrySet()) {
                            entry.getValue().setText(getCountFromModel(entry.getKey()));
                        }
                    } else {
                        TextView tvAwardView = tvAwardCounts.get(lpInteractionAwardModel.value.awardType);
                        if (tvAwardView != null) {
                            tvAwardView.setText(getCountFromModel(lpInteractionAwardModel.value.awardType));
                        }
                    }
                }));
    }

    private void unSubscribe() {
        compositeDisposable.clear();
    }

    private void updateAwardCount(LPInteractionAwardModel lpInteractionAwardModel) {
        if (lpInteractionAwardModel == null) {
            return;
        }
        // Looks up the shown user's entry by number in the full award record; when the user has
        // none, awardUserInfo becomes null and the counts fall back to "0".
        awardUserInfo = lpInteractionAwardModel.value.recordAwardAll.recordAward.get(userModel.getNumber());
    }

    /**
     * Returns one award type's count as text: a typeCount of {key: 3} gives "3", while a missing
     * record, map or key gives "0".
     */
    private String getCountFromModel(String key) {
        String count = "0";
        if (awardUserInfo != null && awardUserInfo.typeCount != null) {
            Integer c = awardUserInfo.typeCount.get(key);
            if (c != null) {
                count = String.valueOf(c);
            }
        }
        return count;
    }

    private void generateContentView(RelativeLayout contentView) {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        contentView.setBackground(ThemeDataUtil.getCommonWindowBgWithBorder(context));
        // A new map for each build, so views removed on dismiss are no longer updated.
        tvAwardCounts = new HashMap<>();
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.bjy_base_award_popup_window_item_margin);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_award_popup_window_icon_size);
        int tvAwardWidth = context.getResources().getDimensionPixelOffset(R.dimen.bjy_base_award_popup_window_award_count_tv_width);
        int mainTextColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color);
        LPAwardConfig[] awardConfigs = routerListener.getLiveRoom().getAwardConfigs();
        RelativeLayout lastItemLayout = null;
        for (LPAwardConfig awardConfig : awardConfigs) {
            // Only configs with isEnable equal to 1 get a row; the others get neither a view nor a
            // map entry.
            if (awardConfig.isEnable == 1) {
                RelativeLayout itemLayout = new RelativeLayout(context);
                // iconView
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(LPConstants.getAwardTypeDrawable(awardConfig.key, LPConstants.AwardTypeDrawable.Logo));
                iconView.setId(View.generateViewId());

                itemLayout.addView(iconView, new RelativeLayout.LayoutParams(iconSize, iconSize));

                // tvAwardCount
                TextView tvAwardCount = new TextView(context);
                RelativeLayout.LayoutParams awardCountLayoutParams = new RelativeLayout.LayoutParams(tvAwardWidth, iconSize);
                awardCountLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                awardCountLayoutParams.addRule(RelativeLayout.END_OF, iconView.getId());
                tvAwardCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bjy_base_award_popup_window_text_size));
                tvAwardCount.setTextColor(mainTextColor);
                tvAwardCount.setText(getCountFromModel(awardConfig.key));
                tvAwardCount.setLayoutParams(awardCountLayoutParams);
                tvAwardCount.setGravity(Gravity.CENTER_VERTICAL);
                itemLayout.addView(tvAwardCount, awardCountLayoutParams);

                // add to tvAwardHashMap
                tvAwardCounts.put(awardConfig.key, tvAwardCount);

                // ~~  layoutParams and OnClickListener ~~
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The generated id lets the following row reference this one; the first row has no
                // rule and sits at the top.
                itemLayout.setId(View.generateViewId());
                // stack each item below the previous one
                if (lastItemLayout != null) {
                    layoutParams.addRule(RelativeLayout.BELOW, lastItemLayout.getId());
                }
                layoutParams.setMargins(margin, margin, margin, margin);
                // The lambda captures this config's key, so each row reports its own award type.
                itemLayout.setOnClickListener(view -> onItemClick(awardConfig.key));

                contentView.addView(itemLayout, layoutParams);
                lastItemLayout = itemLayout;
            }
        }
    }

    /**
     * Does not rebuild an open popup's rows, but award events that arrive afterwards are filtered
     * and looked up by the new user's number.
     */
    public void setUserModel(IUserModel userModel) {
        this.userModel = userModel;
    }

    @Override
    public void show(View anchor) {
        // Without a user there is nothing to show, so the call is ignored.
        if (userModel == null) {
            return;
        }
        // A show within 200 ms after a dismissal is ignored; for example, dismissed at t=1000 ms,
        // a show at t=1150 ms gives 150, which is not above 200, so nothing happens.
        if (System.currentTimeMillis() - lastDismissTime > 200) {
            // subscribe first takes the counts of the user it is shown for, so the views are built
            // with that user's counts, not the previous user's; later awards reach them on the
            // main thread, after they exist.
            subscribe();
            generateContentView(contentView);
            showWithViewOfDirection(anchor, isGalleryLayout ? 1 : -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the streams and drops the listener and router; show and item clicks read
        // routerListener, so they must not be called after this.
        compositeDisposable.clear();
        onItemClickListener = null;
        routerListener = null;
    }

    @Override
    protected void initViewDataHashMap() {

    }

}
