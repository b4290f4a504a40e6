/*
 * Inflates the uibase_window_responder layout, or wraps a view already inflated from it, and holds
 * typed references to its ConstraintLayout root and twenty-five descendants, among them
 * StateButton, CircleColorView, ListView and a nested ConstraintLayout. Callers reach every view
 * through the public final fields instead of searching again. Both inflate overloads funnel into
 * bind, which checks the views one at a time in a fixed sequence and only then calls the private
 * constructor. A binding therefore either exists with all references set or is never created.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.StateButton;

/**
 * Each field is assigned once in the constructor and never changed, so a binding refers to exactly
 * one view tree for its whole life.
 */
public final class UibaseWindowResponderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView baseWindowTitleClose;

    @NonNull
    public final TextView baseWindowTitleName;

    /**
     * Typed as plain View, so the lookup in bind accepts whatever view class carries divider_view.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final LinearLayout llResponderWinnerContainer;

    @NonNull
    public final TextView responderBingoGroupTv;

    @NonNull
    public final TextView responderBingoUserTv;

    @NonNull
    public final TextView responderCountdownTimeTv;

    @NonNull
    public final StateButton responderEditAgainBtn;

    @NonNull
    public final StateButton responderFinishBtn;

    @NonNull
    public final TextView responderInviteAnswerBtn;

    @NonNull
    public final TextView responderPlusBtn;

    @NonNull
    public final StateButton responderPublishBtn;

    @NonNull
    public final TextView responderPublishSuccess;

    @NonNull
    public final RelativeLayout responderPublishingRl;

    @NonNull
    public final ListView responderRecordListview;

    @NonNull
    public final TextView responderRecordTv;

    @NonNull
    public final TextView responderReduceBtn;

    @NonNull
    public final StateButton responderResetBtn;

    @NonNull
    public final StateButton responderRevokeBtn;

    @NonNull
    public final LinearLayout responderToPublishContentLl;

    @NonNull
    public final LinearLayout responderToPublishLl;

    @NonNull
    public final RelativeLayout rlFooterContainer;

    /**
     * Has the same type as the root but is found by the top_cl ID; the root itself is reachable
     * only through getRoot.
     */
    @NonNull
    public final ConstraintLayout topCl;

    @NonNull
    public final CircleColorView viewGroupColor;

    @NonNull
    public final LinearLayout winnerGroupItem;

    /**
     * Takes the root and the 25 views in the order bind finds them and only stores them; because
     * it is private and bind calls it after every check passes, no binding has a null field.
     */
    private UibaseWindowResponderBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView baseWindowTitleClose, @NonNull TextView baseWindowTitleName,
            @NonNull View dividerView, @NonNull LinearLayout llResponderWinnerContainer,
            @NonNull TextView responderBingoGroupTv, @NonNull TextView responderBingoUserTv,
            @NonNull TextView responderCountdownTimeTv, @NonNull StateButton responderEditAgainBtn,
            @NonNull StateButton responderFinishBtn, @NonNull TextView responderInviteAnswerBtn,
            @NonNull TextView responderPlusBtn, @NonNull StateButton responderPublishBtn,
            @NonNull TextView responderPublishSuccess, @NonNull RelativeLayout responderPublishingRl,
            @NonNull ListView responderRecordListview, @NonNull TextView responderRecordTv,
            @NonNull TextView responderReduceBtn, @NonNull StateButton responderResetBtn,
            @NonNull StateButton responderRevokeBtn, @NonNull LinearLayout responderToPublishContentLl,
            @NonNull LinearLayout responderToPublishLl, @NonNull RelativeLayout rlFooterContainer,
            @NonNull ConstraintLayout topCl, @NonNull CircleColorView viewGroupColor,
            @NonNull LinearLayout winnerGroupItem) {
        this.rootView = rootView;
        this.baseWindowTitleClose = baseWindowTitleClose;
        this.baseWindowTitleName = baseWindowTitleName;
        this.dividerView = dividerView;
        this.llResponderWinnerContainer = llResponderWinnerContainer;
        this.responderBingoGroupTv = responderBingoGroupTv;
        this.responderBingoUserTv = responderBingoUserTv;
        this.responderCountdownTimeTv = responderCountdownTimeTv;
        this.responderEditAgainBtn = responderEditAgainBtn;
        this.responderFinishBtn = responderFinishBtn;
        this.responderInviteAnswerBtn = responderInviteAnswerBtn;
        this.responderPlusBtn = responderPlusBtn;
        this.responderPublishBtn = responderPublishBtn;
        this.responderPublishSuccess = responderPublishSuccess;
        this.responderPublishingRl = responderPublishingRl;
        this.responderRecordListview = responderRecordListview;
        this.responderRecordTv = responderRecordTv;
        this.responderReduceBtn = responderReduceBtn;
        this.responderResetBtn = responderResetBtn;
        this.responderRevokeBtn = responderRevokeBtn;
        this.responderToPublishContentLl = responderToPublishContentLl;
        this.responderToPublishLl = responderToPublishLl;
        this.rlFooterContainer = rlFooterContainer;
        this.topCl = topCl;
        this.viewGroupColor = viewGroupColor;
        this.winnerGroupItem = winnerGroupItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root passed to the constructor, which is the view to add to a container when
        // inflate was called without attaching.
        return rootView;
    }

    @NonNull
    public static UibaseWindowResponderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root has no container layout parameters
        // until someone adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UibaseWindowResponderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout's own root instead of the
        // parent, while a given parent still supplies layout parameters built from the root's XML
        // attributes.
        View root = inflater.inflate(R.layout.uibase_window_responder, parent, false);
        // A true attachToParent with a null parent makes addView throw NullPointerException, so
        // true must come together with a container.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a required view is absent, the root is already in
        // parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Works on any view inflated from uibase_window_responder, including one inflated elsewhere,
     * as long as the root is a ConstraintLayout and each of the 25 IDs resolves to a view of the
     * declared class.
     */
    @NonNull
    public static UibaseWindowResponderBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one is reported by its resource name.
        int id;
        // A break jumps past the return to the code after this block, with id left at the ID that
        // was not found; if every lookup succeeds, the block returns and that code never runs.
        missingId: {
            id = R.id.base_window_title_close;
            // findViewById searches the root and then its descendants depth first and returns the
            // first match, so an ID duplicated in the layout binds whichever copy that search
            // reaches first.
            AppCompatImageView baseWindowTitleClose = rootView.findViewById(id);
            if (baseWindowTitleClose == null) {
                break missingId;
            }

            id = R.id.base_window_title_name;
            TextView baseWindowTitleName = rootView.findViewById(id);
            if (baseWindowTitleName == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.ll_responder_winner_container;
            LinearLayout llResponderWinnerContainer = rootView.findViewById(id);
            if (llResponderWinnerContainer == null) {
                break missingId;
            }

            id = R.id.responder_bingo_group_tv;
            TextView responderBingoGroupTv = rootView.findViewById(id);
            if (responderBingoGroupTv == null) {
                break missingId;
            }

            id = R.id.responder_bingo_user_tv;
            TextView responderBingoUserTv = rootView.findViewById(id);
            if (responderBingoUserTv == null) {
                break missingId;
            }

            id = R.id.responder_countdown_time_tv;
            TextView responderCountdownTimeTv = rootView.findViewById(id);
            if (responderCountdownTimeTv == null) {
                break missingId;
            }

            id = R.id.responder_edit_again_btn;
            // The found view is cast to StateButton at this assignment, so a view with this ID but
            // an unrelated class throws ClassCastException instead of being reported as missing.
            StateButton responderEditAgainBtn = rootView.findViewById(id);
            if (responderEditAgainBtn == null) {
                break missingId;
            }

            id = R.id.responder_finish_btn;
            StateButton responderFinishBtn = rootView.findViewById(id);
            if (responderFinishBtn == null) {
                break missingId;
            }

            id = R.id.responder_invite_answer_btn;
            TextView responderInviteAnswerBtn = rootView.findViewById(id);
            if (responderInviteAnswerBtn == null) {
                break missingId;
            }

            id = R.id.responder_plus_btn;
            TextView responderPlusBtn = rootView.findViewById(id);
            if (responderPlusBtn == null) {
                break missingId;
            }

            id = R.id.responder_publish_btn;
            StateButton responderPublishBtn = rootView.findViewById(id);
            if (responderPublishBtn == null) {
                break missingId;
            }

            id = R.id.responder_publish_success;
            TextView responderPublishSuccess = rootView.findViewById(id);
            if (responderPublishSuccess == null) {
                break missingId;
            }

            id = R.id.responder_publishing_rl;
            RelativeLayout responderPublishingRl = rootView.findViewById(id);
            if (responderPublishingRl == null) {
                break missingId;
            }

            id = R.id.responder_record_listview;
            ListView responderRecordListview = rootView.findViewById(id);
            if (responderRecordListview == null) {
                break missingId;
            }

            id = R.id.responder_record_tv;
            TextView responderRecordTv = rootView.findViewById(id);
            if (responderRecordTv == null) {
                break missingId;
            }

            id = R.id.responder_reduce_btn;
            TextView responderReduceBtn = rootView.findViewById(id);
            if (responderReduceBtn == null) {
                break missingId;
            }

            // The fixed sequence decides which ID is reported when several are absent: with both
            // responder_reset_btn and top_cl missing, the break happens here and only
            // responder_reset_btn appears in the message.
            id = R.id.responder_reset_btn;
            StateButton responderResetBtn = rootView.findViewById(id);
            if (responderResetBtn == null) {
                break missingId;
            }

            id = R.id.responder_revoke_btn;
            StateButton responderRevokeBtn = rootView.findViewById(id);
            if (responderRevokeBtn == null) {
                break missingId;
            }

            id = R.id.responder_to_publish_content_ll;
            LinearLayout responderToPublishContentLl = rootView.findViewById(id);
            if (responderToPublishContentLl == null) {
                break missingId;
            }

            id = R.id.responder_to_publish_ll;
            LinearLayout responderToPublishLl = rootView.findViewById(id);
            if (responderToPublishLl == null) {
                break missingId;
            }

            id = R.id.rl_footer_container;
            RelativeLayout rlFooterContainer = rootView.findViewById(id);
            if (rlFooterContainer == null) {
                break missingId;
            }

            id = R.id.top_cl;
            ConstraintLayout topCl = rootView.findViewById(id);
            if (topCl == null) {
                break missingId;
            }

            id = R.id.view_group_color;
            CircleColorView viewGroupColor = rootView.findViewById(id);
            if (viewGroupColor == null) {
                break missingId;
            }

            id = R.id.winner_group_item;
            LinearLayout winnerGroupItem = rootView.findViewById(id);
            if (winnerGroupItem == null) {
                break missingId;
            }

            // The root cast comes last, so a root of another class passes all lookups above and
            // then fails here with ClassCastException.
            return new UibaseWindowResponderBinding((ConstraintLayout) rootView, baseWindowTitleClose,
                    baseWindowTitleName, dividerView, llResponderWinnerContainer,
                    responderBingoGroupTv, responderBingoUserTv,
                    responderCountdownTimeTv, responderEditAgainBtn,
                    responderFinishBtn, responderInviteAnswerBtn,
                    responderPlusBtn, responderPublishBtn,
                    responderPublishSuccess, responderPublishingRl,
                    responderRecordListview, responderRecordTv,
                    responderReduceBtn, responderResetBtn,
                    responderRevokeBtn, responderToPublishContentLl,
                    responderToPublishLl, rlFooterContainer,
                    topCl, viewGroupColor, winnerGroupItem);
        }
        // Every break follows an assignment to id, so it names the failed lookup; getResourceName
        // converts it to the package:type/entry string used below.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is signalled by an exception carrying the resource name rather than a null
        // return, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
