/*
 * Status bar window that is the view for a presenter it builds itself. Clicks on its setting,
 * close, help and network containers go to the presenter or open a network popup, and room status
 * changes subscribe or unsubscribe the presenter. Of the rate callbacks only the worst-quality one
 * is used, becoming a coloured label and signal icon tint. Class time text is coloured by its
 * prefix, so it depends on the label strings the presenter puts first.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public class StatusBarWindow extends InteractiveBaseWindow implements StatusBarContract.View {

    private StatusBarContract.Presenter presenter;
    private NetworkPopuwindow networkPopuwindow;

    public StatusBarWindow(Context context) {
        super(context);
        // Built here with this window as its view, which is why setPresenter has nothing to do.
        presenter = new StatusBarPresenter(this, context);
        $.id(R.id.container_status_bar_setting).visible().clicked(v -> presenter.setting());
        $.id(R.id.container_status_bar_close).clicked(v -> presenter.exit());

        $.id(R.id.container_status_bar_help).clicked(v -> presenter.help());
        $.id(R.id.container_status_bar_class_signal).clicked(v -> showNetworkStatePanel());
        $.id(R.id.container_status_bar_network_status).clicked(v -> showNetworkStatePanel());
        // The bar starts in the unknown state until the presenter reports a quality.
        showResetStatusBarText();
        // The presenter needs the router before subscribe and before any of the clicks wired
        // above.
        presenter.setRouter(iRouter);
    }

    private void showNetworkStatePanel() {
        // Created once on first use and reused; both entry points anchor it to the signal icon.
        if (networkPopuwindow == null) {
            networkPopuwindow = new NetworkPopuwindow(context, iRouter);
        }
        networkPopuwindow.show($.id(R.id.container_status_bar_class_signal).view());
    }

    /**
     * Ignored; the presenter is fixed in the constructor.
     */
    @Override
    public void setPresenter(StatusBarContract.Presenter presenter) {
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bjy_group_window_status_bar, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onRoomStatusChange(boolean isSuccess) {
        // Acts only when the base class returns true: success subscribes the presenter, failure
        // unsubscribes it and puts the bar back to its unknown state. Always returns true.
        if (super.onRoomStatusChange(isSuccess)) {
            if (isSuccess) {
                BasePresenter basePresenter = presenter;
                if (basePresenter != null) {
                    basePresenter.subscribe();
                }
            } else {
                if (presenter != null) {
                    presenter.unSubscribe();
                    showResetStatusBarText();
                }
            }
        }
        return true;
    }

    @Override
    public void showClassName(String name) {
        $.id(R.id.container_status_bar_class_name).text(name);
    }

    @Override
    public void showClassTime(String text) {
        TextView classTime = (TextView) $.id(R.id.container_status_bar_class_time).view();
        classTime.setText(text);
        // Countdown and overtime labels get the warning colour, found by matching the start of the
        // text against those two strings; every other label uses the theme's main text colour.
        classTime.setTextColor(text.startsWith(context.getString(R.string.bjysc_status_bar_distance_from_class)) || text.startsWith(context.getString(R.string.bjysc_status_bar_overtime)) ?
                ContextCompat.getColor(context, R.color.bjysc_warning_color) :
                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
    }

    /**
     * Shows "--" in the unknown colour for network status, tints the icon the same way, and puts
     * the class time back to its default label.
     */
    @Override
    public void showResetStatusBarText() {
        ((TextView) $.id(R.id.container_status_bar_network_status).text("--").view()).setTextColor(ContextCompat.getColor(context, R.color.bjysc_net_unknown));
        showClassTime(context.getString(R.string.bjysc_status_bar_class_time));
        ((ImageView) ($.id(R.id.container_status_bar_class_signal).view())).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_unknown));
    }

    @Override
    public void updateWorstNetworkQuality(LPConstants.MediaNetworkQuality quality1, LPConstants.MediaNetworkQuality quality2) {
        // Null means that direction has no fresh sample: both null resets the bar, one null shows
        // the other, and otherwise the larger getQuality() value wins, with ties going to
        // quality2.
        if (quality1 == null && quality2 == null) {
            showResetStatusBarText();
        } else if (quality1 == null) {
            updateNetworkStatusLabel(quality2);
        } else if (quality2 == null) {
            updateNetworkStatusLabel(quality1);
        } else {
            if (quality1.getQuality() > quality2.getQuality()) {
                updateNetworkStatusLabel(quality1);
            } else {
                updateNetworkStatusLabel(quality2);
            }
        }
    }

    private void updateNetworkStatusLabel(LPConstants.MediaNetworkQuality quality) {
        // EXCELLENT uses the good resources and GOOD the normal ones; any other constant leaves
        // the label and icon unchanged.
        switch (quality) {
            case EXCELLENT:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_good).text(R.string.bjysc_net_good);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_good));
                break;
            case GOOD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_normal).text(R.string.bjysc_net_normal);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_normal));
                break;
            case BAD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_bad).text(R.string.bjysc_net_bad);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_bad));
                break;
            case TERRIBLE:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_terrible).text(R.string.bjysc_net_terrible);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_terrible));
                break;
        }
    }

    /**
     * Per-metric readings are not shown in this bar; only updateWorstNetworkQuality changes it.
     */
    @Override
    public void showUpLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality) {

    }

    @Override
    public void showDownLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality) {

    }

    @Override
    public void showUpVideoBitrate(double bitrate, LPConstants.MediaNetworkQuality quality) {

    }

    @Override
    public void showUpAudioBitrate(double bitrate, LPConstants.MediaNetworkQuality quality) {

    }

    @Override
    public void showDownVideoBitrate(double bitrate, LPConstants.MediaNetworkQuality quality) {

    }

    @Override
    public void showDownAudioBitrate(double bitrate, LPConstants.MediaNetworkQuality quality) {

    }
}
