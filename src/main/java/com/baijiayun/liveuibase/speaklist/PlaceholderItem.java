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
    private final View view;
    private SwitchableStatus switchableStatus = SwitchableStatus.MainVideo;

    /**
     * The view is made here; it is added to the container by whoever shows the item.
     */
    public PlaceholderItem(ViewGroup container, RouterViewModel routerViewModel) {
        this.container = container;
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.bjy_layout_item_video, container, false);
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

    @Override
    public void switchToFullScreen(boolean isFullScreen) {
        switchableStatus = isFullScreen ? SwitchableStatus.MaxScreen : SwitchableStatus.MainVideo;
    }

    /**
     * Takes the place of an item that has left: its status, and the placeholder shown again in its
     * container.
     */
    public void replaceVideoSync(Switchable switchable) {
        switchableStatus = switchable.getSwitchableStatus();
        if (view.getParent() == null) {
            container.addView(view);
        }
    }

    /**
     * Takes the placeholder off the screen.
     */
    public void onRemove() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
