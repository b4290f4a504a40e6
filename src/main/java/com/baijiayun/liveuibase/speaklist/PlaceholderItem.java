/*
 * A Switchable that keeps one inflated video-tile view, with its status overlay visible, and moves
 * that view in and out of its container. replaceVideoSync puts it where a departing item was and
 * copies that item's status. When that item was maximised, it also takes the main video slot
 * through RouterViewModel. Going full screen is passed on, inverted, to the courseware held in the
 * router's PPT view data. onRemove detaches the view from whatever parent holds it.
 */
package com.baijiayun.liveuibase.speaklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * Stands in the main video panel while no video is shown there: a video tile that shows the
 * presenter's status (camera closed, teacher left) and name instead of a picture.
 */
public class PlaceholderItem implements Switchable {

    private final ViewGroup container;
    private final RouterViewModel routerViewModel;
    private final View view;
    /**
     * Starts as MainVideo; only setSwitchableStatus and replaceVideoSync change it afterwards.
     */
    private SwitchableStatus switchableStatus = SwitchableStatus.MainVideo;

    /**
     * The view is made here; it is added to the container by whoever shows the item.
     */
    public PlaceholderItem(ViewGroup container, RouterViewModel routerViewModel) {
        this.container = container;
        this.routerViewModel = routerViewModel;
        // attachToRoot is false, so the view is not in the container yet, but its layout params
        // still come from the container.
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.bjy_layout_item_video, container, false);
        // Turns on the tile's status overlay, which this item always shows in place of video.
        view.findViewById(R.id.item_status_placeholder_ll).setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isPlaceholderItem() {
        return true;
    }

    @Override
    public SwitchableType getSwitchableType() {
        return SwitchableType.MainItem;
    }

    @Override
    public SwitchableStatus getSwitchableStatus() {
        return switchableStatus;
    }

    @Override
    public void setSwitchableStatus(SwitchableStatus status) {
        switchableStatus = status;
    }

    /**
     * Maximised, the placeholder trades places with the courseware (which sets its status).
     */
    @Override
    public void switchToFullScreen(boolean isFullScreen) {
        // Does nothing while the PPT view data holds no Switchable. For example, isFullScreen true
        // asks the courseware to leave full screen, so the two swap.
        if (routerViewModel.getPptViewData().getValue() instanceof Switchable) {
            ((Switchable) routerViewModel.getPptViewData().getValue()).switchToFullScreen(!isFullScreen);
        }
    }

    /**
     * Takes the place of an item that has left: the placeholder shown again in its container, or
     * in the main area when the item was maximised there.
     */
    public void replaceVideoSync(Switchable switchable) {
        // Adding a view that already has a parent throws, so the view is added only when detached;
        // if it sits in another parent, it stays there.
        if (view.getParent() == null) {
            container.addView(view);
        }
        switchableStatus = switchable.getSwitchableStatus();
        // Only MaxScreen needs extra work: the placeholder becomes the main video item and the
        // courseware is told to leave full screen.
        if (switchableStatus == SwitchableStatus.MaxScreen) {
            routerViewModel.setMainVideoItem(this);
            switchToFullScreen(true);
        }
    }

    /**
     * Takes the placeholder off the screen.
     */
    public void onRemove() {
        // Removes the view from its current parent, which need not be the constructor's container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
