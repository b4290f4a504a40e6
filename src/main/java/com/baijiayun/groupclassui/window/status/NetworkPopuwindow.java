/*
 * Shows a small popup with the uplink and downlink packet loss percentages. show subscribes to the
 * live room's recorder and player loss streams on the main thread. Each event stores the larger of
 * video and audio loss in upLoss or downLoss and redraws the text through showText. The
 * CompositeDisposable is cleared on every dismissal and at the start of every show, so at most one
 * pair of subscriptions is ever alive.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The network panel under the status bar's signal icon: the uplink and downlink packet loss, kept
 * up to date while it is open.
 */
public class NetworkPopuwindow {

    private final Context context;
    private final IRouter iRouter;
    private final PopupWindow popupWindow;
    private final TextView textView;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * These hold the last reported loss, 0 until the first event. They keep their values across
     * dismissals, so a reopened panel first shows the previous numbers.
     */
    private double upLoss;
    private double downLoss;

    public NetworkPopuwindow(Context context, IRouter iRouter) {
        this.context = context;
        this.iRouter = iRouter;
        textView = new TextView(context);
        int padding = DisplayUtils.dip2px(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC000000);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the back key close the popup, as a tap outside does, and both paths
        // run the dismiss listener.
        popupWindow.setFocusable(true);
        // The background drawable lets the popup take the touches outside it and dismiss itself.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every dismissal, by touch or through dismiss(), drops the loss subscriptions, so no
        // updates run while the panel is closed.
        popupWindow.setOnDismissListener(disposables::clear);
    }

    private void showText() {
        // For example, upLoss 1.5 and downLoss 0 give "↑ 1.50%  ↓ 0.00%"; each %% yields a literal
        // percent sign.
        textView.setText(String.format(Locale.getDefault(), "↑ %.2f%%  ↓ %.2f%%", upLoss, downLoss));
    }

    public void show(View anchor) {
        // Drops the subscriptions from an earlier show, so repeated calls never stack listeners.
        disposables.clear();
        // Without a router or live room the panel still opens and shows the stored values.
        if (iRouter != null && iRouter.getLiveRoom() != null) {
            disposables.add(iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                        // The worse of video and audio loss stands for the uplink; for example,
                        // video 3.2 and audio 0.8 give 3.2.
                        upLoss = Math.max(event.videoPacketsLostRateSent, event.audioPacketsLostRateSent);
                        showText();
                    }));
            disposables.add(iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                        downLoss = Math.max(event.receivedVideoLostRate, event.receivedAudioLossRate);
                        showText();
                    }));
        }
        // Fills the text before the popup is shown, since the streams may not emit at once.
        showText();
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
