/*
 * Places an animated PPT web view and a whiteboard view inside a given PPTView and forwards room,
 * paging, size, visibility and tap calls to them. attachRoom creates both views, then lays them
 * out full size with the whiteboard above the animated view. release destroys both, after which a
 * new attachRoom can create fresh ones. Most forwarding methods check for null views first, but
 * setDocList and gotoPage need attachRoom to have run.
 */
package com.baijiayun.videoplayer;

import android.view.GestureDetector;
import android.widget.RelativeLayout;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTView;
import com.baijiayun.playback.ppt.photoview.OnViewTapListener;

import java.util.List;

public class PPTViewController {
    public LPAnimPPTView animPpt;
    public WhiteboardView whiteboard;
    public PPTView pptView;

    public PPTViewController(PPTView pptView) {
        this.pptView = pptView;
    }

    public void attachRoom(PBRoom playback) {
        createViews(playback);
        layoutViews();
    }

    /**
     * Does nothing while either view exists, so a second attachRoom reuses the views of the first
     * room; new views are made only after release.
     */
    public final void createViews(PBRoom playback) {
        if (animPpt != null || whiteboard != null) {
            return;
        }
        animPpt = new LPAnimPPTView(pptView.getContext());
        animPpt.setPBRoom(playback);
        whiteboard = new WhiteboardView(pptView.getContext());
        whiteboard.attachPBRoom(playback);
        whiteboard.setAnimPPT(true);

        // pptView receives routing events from the animated view.
        animPpt.setRouterListener(pptView);

        // Builds the page URL from the room id, session id and token (0 when the token is null),
        // plus fixed user and option parameters. The cast needs playback to be a PBRoomImpl, and
        // any exception is printed so that view creation still completes.
        try {
            String url = PBConstants.BASE_ANIM_PPT_URL + "?class_id=" + playback.getRoomId()
                    + "&session_id=".concat(((PBRoomImpl) playback).getSessionIdString())
                    + "&token=" + (playback.getRoomToken() == null ? "0" : playback.getRoomToken())
                    + "&user_avatar=" + ""
                    + "&user_group=0"
                    + "&user_id=" + 926180
                    + "&user_name=" + "PlaybackStudent"
                    + "&user_number=" + 10086
                    + "&user_type=0"
                    + "&can_page=0"
                    + "&has_whiteboard=1"
                    + "&need_all_doc=1";
            animPpt.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WhiteboardView getWhiteboard() {
        return whiteboard;
    }

    public void refreshSize() {
        if (animPpt != null) {
            animPpt.sizeChange();
        }
    }

    /**
     * Views that already have a parent are removed from pptView before being added again, so
     * repeated calls don't add them twice. animPpt goes in first, leaving the whiteboard above it,
     * both matching the parent's size.
     */
    public final void layoutViews() {
        if (pptView == null || whiteboard == null || animPpt == null) {
            return;
        }
        if (whiteboard.getParent() != null) {
            pptView.removeView(whiteboard);
        }
        if (animPpt.getParent() != null) {
            pptView.removeView(animPpt);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pptView.addView(animPpt, lp);
        pptView.addView(whiteboard, lp);
        animPpt.sizeChange();
    }

    public void setVisibility(int visibility) {
        if (pptView == null || whiteboard == null || animPpt == null) {
            return;
        }
        animPpt.setVisibility(visibility);
        whiteboard.setVisibility(visibility);
    }

    /**
     * Needs attachRoom first; whiteboard is null before it and after release.
     */
    public void setDocList(List<DocListViewModelImpl.DocItem> docList) {
        whiteboard.setDocList(docList);
    }

    /**
     * Needs attachRoom first; animPpt is null before it and after release.
     */
    public void gotoPage(LPAnimChangeModel changeModel) {
        animPpt.gotoPage(changeModel);
    }

    public void setViewTapListener(OnViewTapListener onViewTapListener) {
        if (whiteboard != null) {
            whiteboard.setOnViewTapListener(onViewTapListener);
        }
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener doubleTapListener) {
        if (whiteboard != null) {
            whiteboard.setOnDoubleTapListener(doubleTapListener);
        }
    }

    /**
     * Destroys and nulls both views so that createViews may build them again; until then
     * setVisibility and layoutViews return early.
     */
    public void release() {
        if (animPpt != null) {
            animPpt.destroy();
            animPpt = null;
        }
        if (whiteboard != null) {
            whiteboard.destroy();
            whiteboard = null;
        }
    }
}
